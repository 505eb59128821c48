/*
 * Captures the current date and time as two strings when constructed, reports whether both are
 * set, and copies them to and from a JSON object under the "date" and "time" keys.
 */
package com.telrezo.analytics.model;

import com.telrezo.common.Log;
import com.telrezo.common.util.DateUtils;

import org.json.JSONObject;

public class DateTimeInfo {
	public String date; //Date info
	public String time; //Time info
	
	protected final String DATE_KEY = "date";
	protected final String TIME_KEY = "time";
	
	public DateTimeInfo(){
		String datetime = DateUtils.getDateTime();
		// Expects DateUtils.getDateTime to put a space between date and time; without a space,
		// index 1 below throws ArrayIndexOutOfBoundsException.
		date = datetime.split(" ")[0];
		time = datetime.split(" ")[1];
	}
	
	public boolean isValid(){
		boolean ret = true;
		if(date == null || time == null){
			Log.log("bjohmd", "Date or Time is not initialized");
			ret = false;
		}
		return ret;
	}
	
	public void toJson(JSONObject json) throws Exception{
		json.put(DATE_KEY, date);
		json.put(TIME_KEY, time);
	}
	
	public void fromJson(JSONObject json) throws Exception{
		date = json.getString(DATE_KEY);
		time = json.getString(TIME_KEY);
	}
}
