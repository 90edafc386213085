/*
 * Shows the user's profile and lets them update it. On creation it fetches user/info with a GET
 * and fills the form. Pressing the button sends the edited form back with a PUT. Both calls go
 * through the app's REST handler, which answers on a Handler, and each handler parses as JSON the
 * bundle entry named by its "task" value. A reply without an ERROR key stores the new email and
 * the submitted password in the obscured preferences and in the app, then closes the screen.
 */
package com.lorlario.coincode;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorlario.util.ObscuredSharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetail extends Activity {
	/**
	 * Last form data sent by the button; the save handler takes the password from here because
	 * only the email is read from the server reply.
	 */
	private JSONObject indata = null;
	private Button btnUpdate;
	private EditText txtEmail;
	public static final String MY_PREFS_FILE_NAME = "CoinCodeData";
	private CoinCodeApp app;
	Handler saveHandler;
	Handler getHandler;
	private SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    app = (CoinCodeApp)getApplication();
	    // Wraps the private "CoinCodeData" preferences; the stored password fills the password
	    // field and is overwritten after a successful save.
	    prefs = new ObscuredSharedPreferences(this, getSharedPreferences(MY_PREFS_FILE_NAME, Context.MODE_PRIVATE));

	    setContentView(R.layout.user_profile);
	    txtEmail = (EditText) findViewById(R.id.regEmail);
	    btnUpdate = (Button)findViewById(R.id.btnContinue);
		btnUpdate.setText("Update");
	
		btnUpdate.setOnClickListener(
				new View.OnClickListener() {		
					public void onClick(View v) {
						indata = getFieldData();
						saveUser(indata);
					}
				}
			);
		
		saveHandler = new Handler() {
			public void handleMessage(Message msg) {
				String task = msg.getData().getString("task");
				// The reply payload sits under the key whose name is the task value, so two
				// lookups are needed.
				String dataStr = msg.getData().getString(task);
				try { 
					JSONObject data = new JSONObject(dataStr);
					// Any reply without an ERROR key counts as success; a reply with ERROR leaves
					// the screen open and shows nothing.
					if (!data.has("ERROR")) {
						prefs.edit().putString("email", data.getString("email")).commit();
						prefs.edit().putString("password", indata.getString("password")).commit();
						app.setLogin(data.getString("email"));
						app.setPassword(indata.getString("password"));
						UserDetail.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		getHandler = new Handler() {
			public void handleMessage(Message msg) {
				String task = msg.getData().getString("task");
				String dataStr = msg.getData().getString(task);
				try {
					JSONObject data = new JSONObject(dataStr);
					setFieldData(data);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}  
			}
		};
		
    	// Called last, so both handlers already exist when a reply arrives.
    	getUserInfo();
	}


	private void getUserInfo() {
		app.getRestHandler().execute(this,"get", getHandler, "user", "info" );
	}


	private void saveUser(JSONObject msg) {
		app.getRestHandler().execute(this,"put", saveHandler, "user/info", msg );
	}

	private void setFieldData(JSONObject data) {
		// Fields are filled in order; if a key is missing, getString throws and every later field,
		// including the stored password, stays unset.
		try {
			((EditText) findViewById(R.id.regFirstName)).setText(data.getString("firstName"));
			((EditText) findViewById(R.id.regLastName)).setText(data.getString("lastName"));
			((EditText) findViewById(R.id.regCardNumber)).setText(data.getString("cardNumber"));
			txtEmail.setText(data.getString("EMAIL"));
			((EditText) findViewById(R.id.regPassword)).setText(prefs.getString("password", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private JSONObject getFieldData() {

		JSONObject data = new JSONObject();
		try {
			data.put("firstName", ((EditText) findViewById(R.id.regFirstName)).getText().toString());
			data.put("lastName", ((EditText) findViewById(R.id.regLastName)).getText().toString());
			// The card number is shown but not sent back.
			data.put("email", txtEmail.getText().toString());
			data.put("password", ((EditText) findViewById(R.id.regPassword)).getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;

	}
	public final static boolean isValidEmail(CharSequence target) {
			boolean rt = false;
			try {
				// A null target throws NullPointerException, which is caught, so null gives false
				// like an invalid address.
				rt = Patterns.EMAIL_ADDRESS.matcher(target).matches();
			} catch (NullPointerException npe) {
				
			}
		    return rt;
	}
}
