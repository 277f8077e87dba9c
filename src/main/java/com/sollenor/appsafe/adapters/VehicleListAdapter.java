/*
 * Builds the vehicle list rows from a list of VehicleEntry. Header entries get the group layout
 * with their text as the title; other entries get the item layout, filled from their fields and
 * their ';'-separated data string. Each getView call inflates a new view and ignores convertView,
 * so nothing carries over between rows.
 */
package com.sollenor.appsafe.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sollenor.appsafe.R;

import java.util.ArrayList;

public class VehicleListAdapter extends ArrayAdapter<VehicleEntry> {
	private final Context context;
    private final ArrayList<VehicleEntry> items;
    
	public VehicleListAdapter(Context context, ArrayList<VehicleEntry> items) {
		super(context, R.layout.list_item, items);
		this.context = context;
		this.items = items;
    }
	@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
		    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    View rowView;
		    
		    if (!(items.get(position).getHeader())){
		    	rowView = inflater.inflate(R.layout.list_item, parent, false);
		    	// Row details come from fields 1, 2, 6 and 7 of data; with fewer than eight fields
		    	// only the plate is set, and the other views keep the layout's text.
		    	String[] fields = items.get(position).data.split("\\;");
		    	
		    	TextView veiplaca = (TextView) rowView.findViewById(R.id.v_placa);
		    	veiplaca.setText(items.get(position).plate);
		    	
		    	if (fields.length >= 8){
		    			    		
		    		TextView dtsinc = (TextView) rowView.findViewById(R.id.v_data);
		    		dtsinc.setText(fields[6]);
		    	
		    		TextView veiname = (TextView) rowView.findViewById(R.id.v_nome);
		    		// Joins text and owner with a space, so "A" and "B" show as "A B".
		    		veiname.setText(items.get(position).text+" "+items.get(position).owner);
		    		    	
		    		TextView veiign = (TextView) rowView.findViewById(R.id.v_ign);
		    		// Only the first five characters of the ignition and block fields are shown.
		    		veiign.setText(fields[1].substring(0,5));
		    	
		    		TextView veibl = (TextView) rowView.findViewById(R.id.v_bloq);
		    		veibl.setText(fields[2].substring(0,5));
		    	
		    		TextView veiaddress = (TextView) rowView.findViewById(R.id.v_addr);
		    		veiaddress.setText(fields[7]);
		    	}
		    }else{
		    	rowView = inflater.inflate(R.layout.list_group, parent, false);
		    	TextView labelView = (TextView) rowView.findViewById(R.id.header_title);
		    	labelView.setText(items.get(position).text);
		    }

		    return rowView;
		  }
}
