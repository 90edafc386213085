/*
 * Turns an HTTP reply body into a JSONObject without checking the status code; text that does not
 * parse becomes an error object with the keys the alert code reads.
 */
package com.lorlario.util;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RestResponseHandler implements ResponseHandler<JSONObject> {

	@Override
	public JSONObject handleResponse(HttpResponse response)
			throws ClientProtocolException, IOException {

		HttpEntity entity = response.getEntity();
		// A reply without a body reads as an empty one.
		String msg = entity == null ? "" : EntityUtils.toString(entity);
		JSONObject ret;
		try {
			ret = new JSONObject(msg);
		} catch (JSONException e) {
			// An empty or non-JSON body, such as an HTML error page, is wrapped with the raw text
			// as DETAIL, so onPostExecute shows it in an alert.
			ret = new JSONObject();
			try {
				ret.put("ERROR", "Unknown error");
				ret.put("DETAIL",  msg);
				ret.put("TAGCONTEXT", "Unknown context");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		return ret;
	}

}
