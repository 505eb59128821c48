/*
 * Extends the date and time record with a session id that must be set through setSessionId.
 * Validation checks the id first and then the date and time. JSON adds the id under "session_id"
 * after the parent's two keys.
 */
package com.telrezo.analytics.model;

import com.telrezo.common.Log;

import org.json.JSONObject;

public class SessionInfo extends DateTimeInfo {
	public static final String SESSION_ID_KEY = "session_id";
	public String sessionId; //Session id info
	
	public void setSessionId(String id){
		sessionId = id;
	}
	
	@Override
	public boolean isValid(){
		boolean ret = true;
		if(sessionId == null){
			Log.log("bjohmd", "Session id is not initialized");
			ret = false;
		}
		else{
			// The id is checked first, so a missing id is logged without the date and time check.
			ret = super.isValid();
		}
		return ret;
	}
	
	@Override
	public void toJson(JSONObject json) throws Exception{
		super.toJson(json);
		json.put(SESSION_ID_KEY, sessionId);
	}
	
	@Override
	public void fromJson(JSONObject json) throws Exception{
		super.fromJson(json);
		sessionId = json.getString(SESSION_ID_KEY);
	}
}
