/*
 * Lets the user request a block for the vehicle at VeiculoListActivity.instance.selectedPosition.
 * Pressing the keyboard's done action in the CPF field hides the keyboard and calls submitBlock.
 * submitBlock checks canSendBlock and the CPF length, shows a progress dialog and hands the
 * parameters to sendBlockRequest. sendBlockRequest posts them to the service; its JSON callback
 * dismisses that dialog and passes the first array element to handleResponse. handleResponse shows
 * the outcome and, on success, clears canSendBlock for 95 seconds. Because the flag is static,
 * that wait covers every BlockFragment in the process.
 */
package com.sollenor.appsafe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.e;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sollenor.appsafe.adapters.VehicleEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockFragment extends e {

	/**
	 * Set to false by handleResponse after a success, and back to true by a Handler callback 95000
	 * ms later.
	 */
	private static boolean canSendBlock = true;

	private EditText cpfInput;

	private View sharedView;

	private BlockListener listener;
	private ProgressDialog progressDialog;

	private Activity activity;

	public BlockFragment() {

	}

	/**
	 * Must be implemented by the hosting activity.
	 */
	public interface BlockListener {

	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		activity = c();

		// If the inflate below throws, the old sharedView is returned as it is, so it must first
		// have no parent, since a view with a parent cannot be added to a container again.
		if (sharedView != null) {
			ViewGroup parent = (ViewGroup) sharedView.getParent();

			if (parent != null)
				parent.removeView(sharedView);
		}

		try {

			sharedView = inflater.inflate(R.layout.fragment_bloqueio,
					container, false);

			cpfInput = (EditText) sharedView.findViewById(R.id.cpf_field);

			if (cpfInput != null) {
				cpfInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView,
							int actionId, KeyEvent event) {
						// Only the done action submits; returning false for any other action
						// leaves it to the default handling.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							InputMethodManager imm = (InputMethodManager) activity
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(cpfInput.getWindowToken(), 0);

							submitBlock();
							return true;
						}

						return false;
					}
				});
			}

		} catch (Exception e) {

		}

		return sharedView;
	}

	@Override
	public void a(Activity activity) {
		super.a(activity);

		try {
			listener = (BlockListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement BlockListener");
		}
	}

	public void sendBlockRequest(AsyncHttpClient client, RequestParams params) throws JSONException {

		System.out.println(" SERVER start");

		// The URL is serviceUrl plus a fixed path with role=B. The post returns at once and the
		// handler runs later. Both callbacks dismiss the progressDialog that submitBlock created
		// before calling here.
		client.post(VeiculoListActivity.instance.serviceUrl+"/DeviceService.php?role=B", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error) {
						// canSendBlock is left unchanged here, so the user can retry at once after
						// a network or HTTP failure.
						System.out.println(" SERVER error " + error.toString());
						progressDialog.dismiss();
						new AlertDialog.Builder(activity)
								.setTitle("Ooops")
								.setMessage(
										"Não foi possível registrar, por favor tente novamente.")
								.setNeutralButton("OK", null).show();
					}

					@Override
					public void onSuccess(JSONArray response) {

						System.out.println(" SERVER end");

						progressDialog.dismiss();

						try {

							System.out.println(response.toString());

							// Only the first element is used. An empty array, or a first element that
							// is not an object, throws JSONException, which shows the error dialog.
							JSONObject object = response.getJSONObject(0);

							System.out.println(" SERVER proc");

							handleResponse(object);

						} catch (JSONException e) {
							System.out.println(e.toString());
							new AlertDialog.Builder(activity)
									.setTitle("Ooops")
									.setMessage(
											"Não foi possível solicitar o bloqueio, por favor tente novamente.")
									.setNeutralButton("OK", null).show();
						}
					}
				});

	}

	/**
	 * Any sts containing OK, such as "OK" or "OK-1", counts as success. Otherwise msg is shown
	 * when it is longer than two characters, and a generic retry text is shown for "", "-" or
	 * "ab". A missing sts or msg key throws JSONException, which the catch turns into the
	 * internal-failure dialog.
	 */
	public void handleResponse(JSONObject response) {

		try {

			String status = response.getString("sts");

			boolean isOk = status.indexOf("OK") != -1;

			if (isOk) {

				System.out.println("Registrado...");
				System.out.println(response.toString());

				new AlertDialog.Builder(activity)
						.setTitle("Sucesso")
						.setMessage(
								"Solicitação de bloqueio enviada.")
						.setNeutralButton("OK", null).show();

				// Allow a new block request only after 95 seconds.
				canSendBlock = false;
				// The Handler is bound to the thread that runs handleResponse. The runnable resets
				// the static flag even if this fragment is gone by then.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						canSendBlock = true;
					}
				}, 95000);

			} else {

				String msg = response.getString("msg");

				System.out.println(msg);

				if (msg.length() > 2) {

					System.out.println(response.toString());

					new AlertDialog.Builder(activity)
							.setTitle("Ooops")
							.setMessage(
									msg)
							.setNeutralButton("OK", null).show();
				} else {
					new AlertDialog.Builder(activity)
							.setTitle("Ooops")
							.setMessage(
									"Não foi possível registrar, por favor tente novamente.")
							.setNeutralButton("OK", null).show();
				}
			}
		} catch (Exception e) {

			new AlertDialog.Builder(activity)
					.setTitle("Ooops")
					.setMessage(
							"Houve uma falha interna, por favor tente novamente.")
					.setNeutralButton("OK", null).show();
		}

	}

	@Override
	public void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
	}

	@Override
	public void n() {
		super.n();
		// Drops the reference taken in a(Activity).
		listener = null;
	}

	public void submitBlock() {

		if (!canSendBlock) {
			new AlertDialog.Builder(activity)
					.setTitle("Aguarde...")
					.setMessage(
							"Você enviou o comando de bloqueio a poucos minutos, aguarde pelo menos 2 minutos para uma nova tentativa.")
					.setNeutralButton("OK", null).show();
			return;
		}

		String cpf = cpfInput.getText().toString();

		// The length is checked before trim, so spaces count toward the 11. " 1234567890" passes
		// this check and is sent as ten characters; "123456789" is rejected.
		if (cpf.length() < 11) {
			new AlertDialog.Builder(activity).setTitle("Ooops")
					.setMessage("CPF inválido!!").setNeutralButton("OK", null)
					.show();
		} else {

			// Process it.

			progressDialog = new ProgressDialog(activity);
			// The dialog stays open until a callback in sendBlockRequest, or the catch below,
			// dismisses it.
			progressDialog.setTitle("Bloqueando");
			progressDialog.setMessage("Por favor aguarde...");
			progressDialog.show();

			AsyncHttpClient client = new AsyncHttpClient();

			// selectedPosition must be a valid index into vehicles, or get throws
			// IndexOutOfBoundsException.
			ArrayList<VehicleEntry> vehicles = VeiculoListActivity.instance.vehicles;
			int id = VeiculoListActivity.instance.selectedPosition;
			VehicleEntry vehicle = vehicles.get(id);

			RequestParams params = new RequestParams();
			// Sends the access key, the fixed os value ADR, the selected vehicle's code and the
			// trimmed CPF.
			params.put("key", VeiculoListActivity.instance.accessKey);
			params.put("os", "ADR");
			params.put("veic", vehicle.code);
			params.put("cpf", cpf.trim());
			try {
				// This catch covers only a JSONException thrown while queuing the post; errors in
				// the reply are handled inside the callbacks.
				sendBlockRequest(client, params);
			} catch (JSONException e) {
				System.out.println(e.toString());

				progressDialog.dismiss();
				new AlertDialog.Builder(activity)
						.setTitle("Ooops")
						.setMessage(
								"Não foi possível solicitar o bloqueio, por favor tente novamente.")
						.setNeutralButton("OK", null).show();
			}

		}
	}

}
