/*
 * Shows one row per report record: getView splits the record string at the row's position on ';'
 * and fills the row's text views with the vehicle name and the record's fields. The row count
 * comes from the count passed in, not from records.length, so count must not exceed the array
 * length or getView fails on a missing index.
 */
package com.sollenor.appsafe.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollenor.appsafe.R;

public class ReportAdapter extends BaseAdapter {
	private Activity activity;
	private String vehicleName;
	private String title;
	private LayoutInflater inflater=null;

	private int    count=0;
	private String[] records;
    public ReportAdapter(Activity a,String VehicleName, String Title, int count, String[] records) {
        activity     = a;
        vehicleName  = VehicleName;
        title        = Title;
        
        this.count   = count;
        this.records = records;
        
        inflater     = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the position itself as an Integer, not the record string, and getItemId returns the
     * same number, so items and ids are plain row indexes.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
	
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        // A recycled view is reused as is; only a null convertView leads to a fresh inflate, with
        // no parent given.
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.fragment_relatorio, null);
        // ';'-separated record: ign at 0, bloq at 1, speed at 4, date at 5, address at 6
        String dt = records[position];
        String[] arr = dt.split("\\;");
        // With fewer than seven fields a recycled row is inflated anew, so it does not keep its
        // earlier text.
        if (arr.length > 6){
        	TextView vei_name = (TextView)vi.findViewById(R.id.rlnome_veiculo);
        	vei_name.setText(vehicleName);
        	
        	TextView vei_ign  = (TextView)vi.findViewById(R.id.rlvei_ign);
        	vei_ign.setText(arr[0]);

        	// Ignition text containing "Desli" gets one color and any other text another; both
        	// branches set a color, so a recycled row never keeps the earlier row's color.
        	if (arr[0].indexOf("Desli")>-1){
        		vei_ign.setTextColor(Color.parseColor("#ff870017"));
        	}else{
        		vei_ign.setTextColor(Color.parseColor("#ff4e8745"));
        	}
        	
        	TextView vei_bloq = (TextView)vi.findViewById(R.id.rlvei_bloq);
        	vei_bloq.setText(arr[1]);
        	
        	// The block field works the same way, keyed on "Desblo".
        	if (arr[1].indexOf("Desblo")>-1){
        		vei_bloq.setTextColor(Color.parseColor("#ff585955"));
        	}else{
        		vei_bloq.setTextColor(Color.parseColor("#ff870017"));
        	}
        	
        	TextView vei_vel  = (TextView)vi.findViewById(R.id.rlvei_vel);
        	// Fields 2 and 3 are skipped; field 4 gets a " Km/h" suffix, so "60" shows as "60
        	// Km/h".
        	vei_vel.setText(arr[4] + " Km/h");
        	
        	TextView vei_data = (TextView)vi.findViewById(R.id.rlvei_data);
        	vei_data.setText(arr[5]);
        	
        	TextView vei_addr = (TextView)vi.findViewById(R.id.rlendereco);
        	vei_addr.setText(arr[6]);
        	

        } else if (convertView != null) {
            vi = inflater.inflate(R.layout.fragment_relatorio, null);
        }
        return vi;
    }
}
