/*
 * Callback interface that receives event data as a JSON object.
 */
package com.telrezo.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	
	public void onDataReceived(JSONObject eventData);

}
