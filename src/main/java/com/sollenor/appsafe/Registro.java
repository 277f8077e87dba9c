/*
 * Registers the device with the service using a code the user types, then stores what the service
 * returns and opens the vehicle list. Pressing Done on the keyboard calls register(), which checks
 * the code, shows a progress dialog and builds the request through addDeviceInfo. sendRegistration
 * then posts the request asynchronously. Its handler closes the dialog and passes the first object
 * of the reply to handleResponse. On success, saveSettings writes the returned values to
 * preferences and to VeiculoListActivity.instance, and openVehicleList sets the list's refresh
 * flags before starting it, so that activity instance must already exist.
 */
package com.sollenor.appsafe;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Registro extends android.support.v7.a.b {
	
	public static Registro instance;

	/**
	 * Set by the first Back press and cleared 2000 ms later; a second press inside that window
	 * exits.
	 */
	private boolean backPressedOnce = false;
	/**
	 * Read again in saveSettings, so the stored key is the same trimmed text that was sent.
	 */
	private EditText codeField;
	/**
	 * Replaced on every register() call and dismissed by whichever callback ends that request.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registro);
		setTitle("Registro de dispositivo");
		
        codeField = (EditText) findViewById(R.id.cod_field);
        // Only the Done action is handled: it hides the soft keyboard and submits the code. Other
        // actions return false and keep their default behaviour.
        codeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {                
                	 InputMethodManager imm = (InputMethodManager)getSystemService(
                             Context.INPUT_METHOD_SERVICE);
                     imm.hideSoftInputFromWindow(codeField.getWindowToken(), 0);
                	register();
                    handled = true;
                }
                return handled;
            }
        });
	}
	
	@Override
	public void onBackPressed() {
		if (backPressedOnce) {
	        finish();
	        System.exit(0);
	    } else {
	        this.backPressedOnce = true;
	        Toast.makeText(this, "Pressione novamente para sair", Toast.LENGTH_SHORT).show();
	
	        // The Handler runs on the current thread's looper, so the reset happens on the UI
	        // thread after two seconds.
	        new Handler().postDelayed(new Runnable() {
	
	            @Override
	            public void run() {
	                backPressedOnce = false;
	            }
	        }, 2000);
	    }
	}
	
	/**
	 * Returns as soon as the post has started; the outcome arrives later in the handler callbacks.
	 */
	public void register() {
		String code = codeField.getText().toString();
		// The length check runs on the untrimmed text, so spaces count: " abc1234" (8 chars)
		// passes and is sent as "abc1234".
		if (code.length() < 8) {
			new AlertDialog.Builder(this)
	        .setTitle("Ooops")
	        .setMessage("C"+(char)243+"digo inv"+(char)225+"lido!!")
	        .setNeutralButton("OK", null)
	        .show();
			return;
		}
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Registrando");
		progressDialog.setMessage("Por favor aguarde...");
		progressDialog.show();
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		// The same "key" and "os" parameter names are used by the vehicle refresh request.
		rp.put("key", code.trim());
		rp.put("os", "ADR");
		// addDeviceInfo adds to the same RequestParams object and returns it.
		rp = addDeviceInfo(rp);
		
		// Only exceptions thrown while the post is being started reach this catch; network and
		// parse errors go through the handler's onFailure instead.
		try {
			sendRegistration(client, rp);
		} catch (JSONException e) {
			System.out.println(e.toString());
			progressDialog.dismiss();
			
			new AlertDialog.Builder(this)
	        .setTitle("Ooops")
	        .setMessage("N"+(char)227+"o foi poss"+(char)237+"vel registrar, por favor tente novamente.")
	        .setNeutralButton("OK", null)
	        .show();
		}
	}
	
	/**
	 * The URL is built from two string resources plus "?role=Register", and the reply must be a
	 * JSON array whose first element holds the result.
	 */
	public void sendRegistration(final AsyncHttpClient asyncHttpClient, final RequestParams rp) throws JSONException {

	    asyncHttpClient.post(
	        getResources().getString(R.string.httpService) + getResources().getString(R.string.httpService_DeviceRegisger) + "?role=Register",
	        rp,
	        new JsonHttpResponseHandler() {
	        	
	        	// Called for network or HTTP errors, and also called directly when the reply
	        	// cannot be parsed, so every failure shows the same retry message.
	        	@Override
	        	public void onFailure(Throwable e) {
	        		progressDialog.dismiss();
	        		
					new AlertDialog.Builder(Registro.this)
	        		.setTitle("Ooops")
	        		.setMessage("N"+(char)227+"o foi poss"+(char)237+"vel registrar, por favor tente novamente.")
	        		.setNeutralButton("OK", null)
	        		.show();
	            }
	            
	        	@Override
				public void onSuccess(JSONArray jArray) {
	        		// The dialog is closed before parsing, so it goes away whatever the result.
	        		progressDialog.dismiss();
	        		try {
	        			// An empty array throws here and is passed to onFailure.
	        			JSONObject object = jArray.getJSONObject(0);
	        			handleResponse(object);
	    			} catch (JSONException e) {
	    				System.out.println(e.toString());
	    				onFailure(e);
	    			}
	            }
	        });

	}
	
	/**
	 * Any "sts" value that contains "OK" counts as success, e.g. "OK" or "REG_OK". A missing "sts"
	 * or "msg" key throws, and the catch shows the internal-failure alert.
	 */
	public void handleResponse(JSONObject json) {
		try {
			if (json.getString("sts").indexOf("OK") != -1) {
				// The list opens only after saving succeeds; if saving fails the user stays on
				// this screen and can try again.
				if (saveSettings(json) != true) {
					new AlertDialog.Builder(Registro.this)
						.setTitle("Ooops")
						.setMessage("Houve uma falha interna, por favor tente novamente.")
						.setNeutralButton("OK", null)
						.show();
				} else {
					openVehicleList();
					finish();
				}
			} else {
				String msg = json.getString("msg");
				System.out.println(msg);
				
				// A server message of two characters or fewer, such as "" or "-", is replaced by
				// the generic message.
				if (msg.length() > 2) {
					new AlertDialog.Builder(Registro.this)
						.setTitle("Ooops")
						.setMessage(msg)
						.setNeutralButton("OK", null)
						.show();
				} else {
					new AlertDialog.Builder(Registro.this)
						.setTitle("Ooops")
						.setMessage("N"+(char)227+"o foi poss"+(char)237+"vel registrar, por favor tente novamente.")
						.setNeutralButton("OK", null)
						.show();
				}
			}
		} catch (Exception ex) {
			new AlertDialog.Builder(Registro.this)
            .setTitle("Ooops")
            .setMessage("Houve uma falha interna, por favor tente novamente.")
            .setNeutralButton("OK", null)
            .show();
		}
	}
	
	/**
	 * Returns true only when "comp" has more than one character after trimming, "fk_comp" and
	 * "fk_cli" are not blank, and the commit succeeds. A missing key such as "nome" or
	 * "webservice" throws, is caught, and gives false.
	 */
	private boolean saveSettings(JSONObject json) {
		boolean success = false;
		try {
			if (json.getString("comp").trim().length() > 1) {
				if (json.getString("fk_comp").trim().length() != 0) {
					if (json.getString("fk_cli").trim().length() != 0) {
						
						SharedPreferences settings = getSharedPreferences("Appsafe",MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("fk_comp", json.getString("fk_comp").trim());
						editor.putString("comp", json.getString("comp").trim());
						editor.putString("fk_cli", json.getString("fk_cli").trim());
						editor.putString("key", codeField.getText().toString().trim());
						editor.putString("nome", json.getString("nome").trim());
						editor.putString("webservice", "http://"+json.getString("webservice").trim());
						
						// These assignments happen before the commit, so the list activity has the
						// new key and company even when the commit then fails.
						VeiculoListActivity.instance.accessKey = codeField.getText().toString().trim();
						VeiculoListActivity.instance.company = json.getString("comp").trim();
						
						// commit() writes synchronously and reports whether the write succeeded.
						if (editor.commit()) {
							success = true;
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println(e);
		}
		return success;
	}
	
	public RequestParams addDeviceInfo(RequestParams rp) {
		// Three values joined with ';', e.g. "3.4.0;REL;sdk".
		String osString = System.getProperty("os.version") + ";" + Build.VERSION.CODENAME + ";" + Build.PRODUCT;
		rp.put("os_info", osString);
		
		rp.put("device_nome", Build.MODEL);
		// The line number can be null or empty on many devices; it is sent as returned.
		String deviceNumber = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		rp.put("device_tel", deviceNumber);
		
		// Pseudo device id built from the lengths of the build properties
		String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
		// The value is the prefix "35" followed by 13 single digits, each a build string's length
		// mod 10 (e.g. BRAND "google" adds 6), so it is always 15 characters and is the same on
		// devices with identical build strings.
		rp.put("device_id", m_szDevIDShort);
		
		return rp;
	}
	
	/**
	 * registered lets refreshVehicles run, and the two refresh flags make the list fragment load
	 * vehicles as soon as its view is set up.
	 */
	public void openVehicleList() {
		VeiculoListActivity.instance.refreshAllowed = true;
		VeiculoListActivity.instance.refreshPending = true;
		VeiculoListActivity.instance.registered = true;
		SharedPreferences settings = getSharedPreferences("CALCULATOR_PREFS", MODE_PRIVATE);
		boolean hasCode = settings.getBoolean("HAS_CODE", false);
		Context context = getApplicationContext();
		Intent intent = null;
		
		if (hasCode == false) {
			intent = new Intent(context, VeiculoListActivity.class); 
		} else {
			intent = new Intent(context, VeiculoListActivity.class);
		}
		
		// NEW_TASK is needed because the activity is started from the application context, not
		// from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
