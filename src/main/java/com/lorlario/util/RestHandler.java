/*
 * Sends calls to the app's REST service on a background thread and hands each JSON reply back to
 * the caller's Handler. Each execute overload records the HTTP method, checks connectivity and
 * starts a CodeTask with a fixed argument layout: Handler, two custom fields, service path,
 * argument and an optional extra value. CodeTask builds the URL and body and runs the request
 * through a client on the shared connection pool, and RestResponseHandler turns the reply into
 * JSON. Offline calls, failed requests and error replies are shown to the user in an alert.
 */
package com.lorlario.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorlario.coincode.CoinCodeApp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class RestHandler {
	/**
	 * Supplies the connectivity service, server host, login, password and API level used by every
	 * request.
	 */
	CoinCodeApp app;
	/**
	 * Shared by the connection manager and by each task's client, so all requests use HTTP/1.1 and
	 * UTF-8.
	 */
	HttpParams params;
	/**
	 * One thread-safe pool reused by every CodeTask's client, so concurrent tasks draw from the
	 * same 30 connections.
	 */
	ClientConnectionManager cm;
	/**
	 * HTTP method of the latest execute call, compared ignoring case against get, post, put and
	 * delete; each task copies it when it is created.
	 */
	String _method = "get";

	/**
	 * Registers http on port 80 and https on 443, caps the pool at 30 connections in total and per
	 * route, and turns off Expect: 100-continue so request bodies go out without waiting for an
	 * interim reply.
	 */
	public RestHandler(CoinCodeApp c) {
		app = c;
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		params = new BasicHttpParams();
		params.setParameter("http.conn-manager.max-total", 30);
		params.setParameter("http.conn-manager.max-per-route",
				new ConnPerRouteBean(30));
		params.setParameter("http.protocol.expect-continue", false);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpProtocolParams.setHttpElementCharset(params, HTTP.UTF_8);
		cm = new ThreadSafeClientConnManager(params, schemeRegistry);

	}

	/**
	 * Puts the JSON object in the argument slot, which post and put turn into a form body; for get
	 * it becomes a path segment through its string form.
	 */
	public void execute(Context context, String method, Handler parent, String service, JSONObject obj) {
		_method = method;
		if (isOnline()) {
			// The varargs order is fixed: index 0 Handler, 1 and 2 custom fields, 3 service, 4
			// argument, 5 optional extra; doInBackground reads them by these positions.
			new CodeTask(context).execute(parent, null, null, service, obj);
		} else {
			// When offline no task runs and the caller's Handler never gets a message; only the
			// alert appears.
			showError(
					context,
					"{\"ERROR\":\"No internet connection\",\"DETAIL\":\"YOu can't use NFC without a net connection!\", \"TAGCONTEXT\":\"\"}");
		}

	} // END execute

	public void execute(Context context, String method, Handler parent, String service, String argument) {
		_method = method;
		if (isOnline()) {
			new CodeTask(context).execute(parent, null, null, service, argument);
		} else {
			showError(
					context,
					"{\"ERROR\":\"No internet connection\",\"DETAIL\":\"YOu can't use NFC without a net connection!\", \"TAGCONTEXT\":\"\"}");
		}

	} // END execute

	/**
	 * Non-empty custom field values are added to a get query as custom1Value and custom2Value;
	 * other methods ignore them.
	 */
	public void execute(Context context, String method, Handler parent, String service, String argument, String custom1Field,
			String custom2Field) {
		_method = method;
		if (isOnline()) {
			new CodeTask(context).execute(parent, custom1Field, custom2Field, service, argument);
		} else {
			showError(
					context,
					"{\"ERROR\":\"No internet connection\",\"DETAIL\":\"YOu can't use NFC without a net connection!\", \"TAGCONTEXT\":\"\"}");
		}

	} // END execute

	/**
	 * For get, numUnits becomes a sixth path segment: service "a", argument "b" and 3 give /a/b/3.
	 */
	public void execute(Context context, String method, Handler parent, String service, String argument, int numUnits) {
		_method = method;
		if (isOnline())
			new CodeTask(context).execute(parent, null, null, service, argument, numUnits);
		else {
			showError(
					context,
					"{\"ERROR\":\"No internet connection\",\"DETAIL\":\"YOu can't use NFC without a net connection!\", \"TAGCONTEXT\":\"\"}");
		}
	} // END execute

	public void execute(Context context, String method, Handler parent, String service, String argument, int numUnits,
			String custom1Field, String custom2Field) {
		_method = method;
		if (isOnline()) {
			new CodeTask(context).execute(parent, custom1Field, custom2Field, service, argument, numUnits);
		} else {
			showError(
					context,
					"{\"ERROR\":\"No internet connection\",\"DETAIL\":\"YOu can't use NFC without a net connection!\", \"TAGCONTEXT\":\"\"}");
		}

	} // END execute


	/**
	 * For get, the code becomes the sixth path segment and is encoded like the argument.
	 */
	public void execute(Context context, String method, Handler parent, String service, String argument, String code) {
		_method = method;
		if (isOnline()) {
			new CodeTask(context).execute(parent, null, null, service, argument, code);
		} else {
			showError(
					context,
					"{\"ERROR\":\"No internet connection\",\"DETAIL\":\"YOu can't use NFC without a net connection!\", \"TAGCONTEXT\":\"\"}");
		}

	} // END execute
	public void execute(Context context, String method, Handler parent, String service, String argument, String code, String custom1Field,
			String custom2Field) {
		_method = method;
		if (isOnline()) {
			new CodeTask(context).execute(parent, custom1Field, custom2Field, service, argument, code);
		} else {
			showError(
					context,
					"{\"ERROR\":\"No internet connection\",\"DETAIL\":\"YOu can't use NFC without a net connection!\", \"TAGCONTEXT\":\"\"}");
		}

	} // END execute

	/**
	 * True while a network is connected or still connecting, so a request may start before the
	 * link is fully up; false when there is no active network.
	 */
	public boolean isOnline() {

		ConnectivityManager cm = (ConnectivityManager) app
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		if (netInfo != null && netInfo.isConnectedOrConnecting())
			return true;

		return false;

	}

	/**
	 * Builds the alert text from the ERROR, DETAIL and TAGCONTEXT keys; if any of them is missing,
	 * no alert is shown.
	 */
	private void showError(Context context, JSONObject data) {
		String msg = "";
		try {
			msg += "Error: " + data.getString("ERROR");
			msg += "\nDetails: " + data.getString("DETAIL");
			msg += "\nContext: " + data.getString("TAGCONTEXT");
		} catch (JSONException e) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Server error");
		builder.setMessage(msg);
		builder.setPositiveButton("Ok", null);
		builder.show();
	}

	/**
	 * Text that is not valid JSON is dropped without an alert.
	 */
	private void showError(Context context, String message) {
		JSONObject data;
		try {
			data = new JSONObject(message);
		} catch (JSONException e) {
			return;
		}

		showError(context, data);
	}

	// --------------------Inner class CodeTask extends AsyncTask
	// ------------------------
	private class CodeTask extends AsyncTask<Object, Void, JSONObject> {
		/**
		 * Base URL of every request, always https; doInBackground appends the path and query to
		 * it.
		 */
		private final String service = "https://" + app.getServer()
				+ "/user/api/index.cfm";
		private HttpClient client = null;
		/**
		 * Turns each reply body into a JSONObject, so client.execute returns JSON rather than a
		 * raw response.
		 */
		private RestResponseHandler handler = null;
		/**
		 * Service path, reused in onPostExecute as the Bundle key for the reply.
		 */
		private String task = null;
		private ProgressDialog dialog = null;
		private Handler initiator = null;
		private Context _context;
		// The method of the call that made this task: the next call changes the handler's.
		private final String _method = RestHandler.this._method;

		/**
		 * Must run on a thread that can build UI, because it creates a ProgressDialog on _context;
		 * the dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
		 */
		public CodeTask(Context context) {
			_context = context;
			client = new DefaultHttpClient(cm, params);
			client.getParams().setParameter("http.protocol.content-charset", "UTF-8");
			handler = new RestResponseHandler();
			dialog = new ProgressDialog(_context);
			dialog.setMessage("Connecting to server...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
		}

		@Override
		public void onPreExecute() {
			dialog.show();
		}

		@Override
		public JSONObject doInBackground(Object... params) {
			String resource = "";
			initiator = (Handler) params[0];
			task = (String) params[3];
			String customField1 = (String) params[1];
			String customField2 = (String) params[2];
			HttpRequestBase request = null;
			if (_method.equalsIgnoreCase("get")) {
				// The service keeps its slashes; each argument and value is encoded.
				for (int i = 3; i < params.length; i++)
					resource += "/" + Uri.encode(String.valueOf(params[i]), i == 3 ? "/" : null);

				// Credentials and API level go in the get query string; for example service "x"
				// and argument "a b" give /x/a%20b?login=...&pass=...&apiLevel=....
				resource += "?login=" + Uri.encode(app.getLogin());
				resource += "&pass=" + Uri.encode(app.getPassword());
				resource += "&apiLevel=" + app.getApiLevel();
				// Null or empty custom fields are left out of the query entirely.
				if(customField1 != null && !customField1.isEmpty())
					resource += "&custom1Value=" + Uri.encode(customField1);
				if(customField2 != null && !customField2.isEmpty())
					resource += "&custom2Value=" + Uri.encode(customField2);
			} else {
				// Other methods put only the service in the path, unencoded; the argument goes in
				// the body or is not sent.
				if(params[3] != null)
					resource += "/" + params[3];
			}
			request = getRequestObject(service + resource);

			// For 'post' and 'put', send the JSON fields as a form body
			if(
			(_method.equalsIgnoreCase("post") || _method.equalsIgnoreCase("put"))
					&& (params[4] instanceof JSONObject)) {
				// Each value is sent in its toString form, so nested objects and arrays arrive as
				// JSON text.
				JSONObject p = (JSONObject)params[4];
				String key;
				Iterator <String>i = p.keys();
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				while(i.hasNext()) {
					key = i.next();
					try {
						String value = p.get(key).toString();
						nameValuePairs.add(new BasicNameValuePair(key, value));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Log.d("Name value pairs: ", nameValuePairs.toString());
				// Only put adds the credentials to the form body; a post body holds just the
				// object's own fields.
				if(_method.equalsIgnoreCase("put")) {
					nameValuePairs.add(new BasicNameValuePair("login", app.getLogin()));
					nameValuePairs.add(new BasicNameValuePair("pass", app.getPassword()));
					nameValuePairs.add(new BasicNameValuePair("apiLevel", app.getApiLevel()+""));
				}
				UrlEncodedFormEntity formEntity = null;
				try {
					formEntity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				((HttpEntityEnclosingRequestBase)request).setEntity(formEntity);
			}

			// After an I/O or protocol failure the method returns null, which onPostExecute
			// reports as an unreachable server.
			try {
				return client.execute(request, handler);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Picks the request class from the method copied when the task was created, ignoring case.
		 */
		private HttpRequestBase getRequestObject(String path) {
			HttpRequestBase ro = null;
			if (_method.equalsIgnoreCase("get")) {
				ro = new HttpGet(path);
			} else if (_method.equalsIgnoreCase("post")) {
				ro = new HttpPost(path);
			} else if (_method.equalsIgnoreCase("put")) {
				ro = new HttpPut(path);
			} else if (_method.equalsIgnoreCase("delete")) {
				ro = new HttpDelete(path);
			}
			return ro;

		} // END getRequestObject

		/**
		 * Runs on the main thread once the request has finished, so it can dismiss the dialog and
		 * show alerts.
		 */
		@Override
		public void onPostExecute(JSONObject ro) {
			dialog.dismiss();
			Message message = new Message();
			Bundle bundle = new Bundle();
			// The receiver reads the service name under "task" and then the reply JSON under that
			// name: task "users" means key users holds the JSON text.
			bundle.putCharSequence("task", task);
			// A request that failed on the way has no reply; the user is told so.
			if (ro == null) {
				showError(
						_context,
						"{\"ERROR\":\"No connection to the server\",\"DETAIL\":\"The server could not be reached.\", \"TAGCONTEXT\":\"\"}");
				return;
			}
			try {
				// An error reply still reaches the Handler after its alert is shown.
				if (ro.has("ERROR")) {
					showError(_context, ro);
				}
			} catch (Exception e) {
				return;
			}
			bundle.putCharSequence(task, ro.toString());
			message.setData(bundle);
			initiator.sendMessage(message);

		}

	} // END CodeTask

}
