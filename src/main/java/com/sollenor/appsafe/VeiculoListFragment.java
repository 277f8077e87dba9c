/*
 * Loads the vehicles for the stored access key from the service, groups them by type, and shows
 * them as one list with a header before each group. The loaded rows go into
 * VeiculoListActivity.vehicles, which is used both to build the adapter and to look up clicked
 * positions. Three static flags on VeiculoListActivity control loading: registered, refreshAllowed
 * for the cooldown and refreshPending for a wanted load. A load starts either when the view is set
 * up or when the menu asks for one. Clicks are sent to the host through SelectionCallbacks.
 */
package com.sollenor.appsafe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.k;
import android.view.View;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sollenor.appsafe.adapters.VehicleEntry;
import com.sollenor.appsafe.adapters.VehicleListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VeiculoListFragment extends k {

	/**
	 * Set in the constructor; VeiculoListActivity calls refreshVehicles through it.
	 */
	public static VeiculoListFragment instance;
	private ProgressDialog progressDialog;
	/**
	 * Keyed by the first ';' field of each entry's data. It is set to null at the start of every
	 * refresh and filled by addVehicle. Because it is a HashMap, the order of the groups is not
	 * fixed.
	 */
	Map<String, ArrayList<VehicleEntry>> vehiclesByType;
	/**
	 * Starts as the no-op implementation, so a click before the host is attached calls nothing.
	 */
	private SelectionCallbacks callbacks = noopCallbacks;
	private int activatedPosition = ListView.INVALID_POSITION;

	private static SelectionCallbacks noopCallbacks = new SelectionCallbacks() {
		@Override
		public void onItemSelected(int id) {}
	};

	public interface SelectionCallbacks {
		public void onItemSelected(int id);
	}

	public VeiculoListFragment() {
		instance = this;
	}

	/**
	 * Requires the host activity to implement SelectionCallbacks and throws IllegalStateException
	 * otherwise. The host is then kept as the target for clicks.
	 */
	@Override
	public void a(Activity activity) {
		super.a(activity);
		if (!(activity instanceof SelectionCallbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}

		callbacks = (SelectionCallbacks) activity;
	}

	@Override
	public void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.containsKey("activated_position")) {
			setActivatedPosition(savedInstanceState.getInt("activated_position"));
		}
		
		// With both flags set, a load is scheduled after 900 ms. Otherwise the adapter is rebuilt
		// from the vehicles already held in VeiculoListActivity.
		if ( (VeiculoListActivity.instance.refreshAllowed) && (VeiculoListActivity.instance.refreshPending) ) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshVehicles();
				}
			}, 900);
		} else {
			VehicleListAdapter adapter = new VehicleListAdapter(this.c(), VeiculoListActivity.instance.vehicles);
			this.a(adapter);
		}
		
	}

	@Override
	public void a(ListView listView, View view, int position, long id) {
		super.a(listView, view, position, id);
		// Positions index VeiculoListActivity.vehicles, the same list the adapter was built from,
		// so header rows can be recognised and ignored here.
		if (VeiculoListActivity.instance.vehicles.get(position).getHeader())
			return;
		callbacks.onItemSelected(position);
		view.setBackgroundColor(Color.parseColor("#77DDFF"));
	}
	
	@Override
	public void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
	}

	public void setChoiceEnabled(boolean enabled) {
		this.y().setChoiceMode(enabled ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
	}

	@Override
	public void f(Bundle outState) {
		super.f(outState);
		// The position is saved only when one has been set, and restored in the view setup above.
		if (activatedPosition != ListView.INVALID_POSITION) {
			outState.putInt("activated_position", activatedPosition);
		}
	}

	@Override
	public void n() {
		super.n();
		// Switching back to the no-op callbacks means later clicks no longer reach the previous
		// host.
		callbacks = noopCallbacks;
	}

	private void setActivatedPosition(int position) {
		VeiculoListFragment.instance.y().getChildAt(position).setBackgroundColor(Color.BLUE);
		// INVALID_POSITION clears the check on the previously activated row; any other value
		// checks the given row.
		if (position == ListView.INVALID_POSITION) {
			this.y().setItemChecked(activatedPosition, false);
		} else {
			this.y().setItemChecked(position, true);
		}

		activatedPosition = position;
	}
	
	/**
	 * Does nothing for an unregistered device. If loading is both allowed and pending, it starts
	 * the request and returns; otherwise it shows the wait alert.
	 */
	public void refreshVehicles() {
		if (VeiculoListActivity.instance.registered) {
			if (VeiculoListActivity.instance.refreshAllowed) {
				if (VeiculoListActivity.instance.refreshPending) {
					// The shared list and the grouping are reset before the request, so the
					// callback always builds from empty state.
					VeiculoListActivity.instance.vehicles = new ArrayList<VehicleEntry>();
					vehiclesByType = null;
					
					progressDialog = new ProgressDialog(this.c());
					progressDialog.setTitle("Atualizando");
					progressDialog.setMessage("Por favor aguarde...");
					progressDialog.show();
					
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams rp = new RequestParams();
					rp.put("key", VeiculoListActivity.instance.accessKey);
					rp.put("os", "ADR");
					
					String httpService = this.d().getString(R.string.httpService);
					client.post(httpService + "DeviceService.php", rp, new JsonHttpResponseHandler() {
						
						@Override
						public void onSuccess(JSONArray response) {
							int l = response.length();
							JSONObject jObj = null;
							String[] fields;
							
							// Each element becomes a VehicleEntry built from six short keys. An
							// element is grouped only if its data has at least six ';' fields,
							// e.g. "CAR;..." goes under "CAR". Elements that fail to parse are
							// skipped one by one, and the rest are still used.
							for(int i=0; i<l; i++) {
								try {
									 jObj = response.getJSONObject(i);
									 VehicleEntry v = new VehicleEntry(
											 jObj.getString("i"),
											 jObj.getString("mr"),
											 jObj.getString("nm"),
											 jObj.getString("p"),
											 jObj.getString("pl"),
											 jObj.getString("r")
									 );
									 fields = v.data.split("\\;");
									 if (fields.length >= 6) {
										 addVehicle(fields[0], v);
									 }
								} catch (JSONException e) {
									e.printStackTrace();
									System.out.println(e.toString());
								}
								
							}
							
							// When no element was grouped, the list shows a single placeholder
							// entry and an alert.
							if ((vehiclesByType == null) || vehiclesByType.size() <= 0) {
								VeiculoListActivity.instance.vehicles.clear();
								VehicleEntry fv = new VehicleEntry("Nenhum veículo encontrado...");
								VeiculoListActivity.instance.vehicles.add(fv);
								VehicleListAdapter adapter = new VehicleListAdapter(VeiculoListFragment.this.c(), VeiculoListActivity.instance.vehicles);
								VeiculoListFragment.this.a(adapter);
								
								new AlertDialog.Builder(VeiculoListFragment.this.c())
									.setTitle("Oops")
									.setMessage("Não foram encontrados veículos para o seu dispositivo.")
									.setNeutralButton("OK", null)
									.show();
							} else {
								VeiculoListActivity.instance.vehicles.clear();
								
								if (vehiclesByType.size() > 0) {
									// Flattens the groups with a label before each one, e.g.
									// {CAR:[a,b], MOT:[c]} becomes [Carros, a, b, Motos, c].
									for (Map.Entry<String, ArrayList<VehicleEntry>> entry : vehiclesByType.entrySet()) {
										ArrayList<VehicleEntry> list = entry.getValue();
										int len = list.size();
										VehicleEntry v = new VehicleEntry(typeLabel(entry.getKey()));
										VeiculoListActivity.instance.vehicles.add(v);
										for (int i=0; i<len; ++i) {
											VeiculoListActivity.instance.vehicles.add(list.get(i));
										}
									}
								}
								
								if (VeiculoListActivity.instance.vehicles.size() > 0) {
									VehicleListAdapter vla = new VehicleListAdapter(VeiculoListFragment.this.c(), VeiculoListActivity.instance.vehicles);
									VeiculoListFragment.this.a(vla);
								} else {
									VeiculoListActivity.instance.vehicles.clear();
									VehicleEntry v = new VehicleEntry("Lista vazia...");
									VeiculoListActivity.instance.vehicles.add(v);
									VehicleListAdapter vla = new VehicleListAdapter(VeiculoListFragment.this.c(), VeiculoListActivity.instance.vehicles);
									VeiculoListFragment.this.a(vla);
									
									VeiculoListActivity.instance.refreshAllowed = true;
									VeiculoListActivity.instance.refreshPending = false;
									
									new AlertDialog.Builder(VeiculoListFragment.this.c())
										.setTitle("Oops")
										.setMessage("Houve uma falha ao atualizar a lista de veículos, tente novamente.")
										.setNeutralButton("OK", null)
										.show();
								}
							}
							
							// After every successful reply, further refreshes are blocked and the
							// pending load is cleared; refreshAllowed is set back to true after
							// 35000 ms.
							VeiculoListActivity.instance.refreshAllowed = false;
							VeiculoListActivity.instance.refreshPending = false;
							progressDialog.dismiss();
							
							// Allow another refresh after a cooldown
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									VeiculoListActivity.instance.refreshAllowed = true;
								}
							}, 35000);
						}
						
						@Override
						public void onFailure(Throwable error) {
							// After a failure refreshAllowed is set back to true at once and
							// refreshPending is left as it was, so the user can retry right away.
							VeiculoListActivity.instance.refreshAllowed = true;
							progressDialog.dismiss();
							
							new AlertDialog.Builder(VeiculoListFragment.this.c())
								.setTitle("Oops")
								.setMessage("Ocorreu um erro ao atualizar os veículos, tente novamente mais tarde.")
								.setNeutralButton("OK", null)
								.show();
							System.out.println("Erro: " + error.toString());
						}
					});
					return;
				}
			}
			// Reached when the device is registered but either refreshAllowed or refreshPending is
			// false.
			new AlertDialog.Builder(this.c())
				.setTitle("Ainda não")
				.setMessage("Aguarde pelo menos um minuto para atualizar a lista de veículos novamente.")
				.setNeutralButton("OK", null)
				.show();
		}
	}
	
	/**
	 * Maps a type code to its display label; an unknown code such as "VAN" gives "Desconhecido".
	 * The codes are distinct, so at most one of the assignments changes the label.
	 */
	private String typeLabel(String type) {
		String s = "Desconhecido";
		s = type.equals("CAR") ? "Carros" : s;
		s = type.equals("MOT") ? "Motos" : s;
		s = type.equals("BUS") ? "Ônibus" : s;
		s = type.equals("SUV") ? "SUV" : s;
		s = type.equals("CAM") ? "Caminhões" : s;
		s = type.equals("CMI") ? "Caminhonetes" : s;
		return s;
	}
	
	/**
	 * Creates the map and the per-type list the first time each is needed, keeping entries in the
	 * order they arrived.
	 */
	private void addVehicle(String type, VehicleEntry vehicle) {
		if (vehiclesByType == null) {
			vehiclesByType = new HashMap<String, ArrayList<VehicleEntry>>();
		}
		if (vehiclesByType.containsKey(type) != true) {
			vehiclesByType.put(type, new ArrayList<VehicleEntry>());
		}
		vehiclesByType.get(type).add(vehicle);
	}
}
