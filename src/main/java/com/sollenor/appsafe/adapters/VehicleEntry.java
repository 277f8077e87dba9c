/*
 * Holds one vehicle list row: either a group header with only a label in text, or a vehicle with
 * code, owner, text, a ';'-separated data string, plate and extra.
 */
package com.sollenor.appsafe.adapters;

public class VehicleEntry {
	public String code;
	public String owner;
	public String text;
	public String data;
	public String plate;
	public String extra;
	
    /**
     * Only the one-argument constructor sets this to true.
     */
    private boolean header = false;

    // Creates a group header entry
    public VehicleEntry(String text){
    	this.text = text;
    	this.code = "0";
    	this.header = true;
    	
    }
    /**
     * VehicleListAdapter splits data on ';'.
     */
    public VehicleEntry(String code,String owner,String text, String data,String plate,String extra ){
    	this.code = code;
    	this.owner = owner;
    	this.text = text;
    	this.data = data;
    	this.plate= plate;
    	this.extra  = extra;
    }
    public boolean getHeader(){
    	return this.header;
    }
    
    public String toString() {
        return text;
    }
}
