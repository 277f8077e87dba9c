package com.sollenor.appsafe.adapters;

public class VehicleEntry {
	public String code;
	public String owner;
	public String text;
	public String data;
	public String plate;
	public String extra;
	
    private boolean header = false;

    // Creates a group header entry
    public VehicleEntry(String data){
    	this.text = data;
    	this.code = "0";
    	this.header = true;
    	
    }
    /**
     * The data argument is stored in text and status in data; VehicleListAdapter splits data on
     * ';'.
     */
    public VehicleEntry(String code,String owner,String data, String status,String plate,String extra ){
    	this.code = code;
    	this.owner = owner;
    	this.text = data;
    	this.data = status;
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
