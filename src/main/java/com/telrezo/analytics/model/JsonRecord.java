/*
 * Contract for a record that writes its fields into a JSONObject, reads them back, and reports
 * whether it is valid.
 */
package com.telrezo.analytics.model;

import org.json.JSONObject;

public interface JsonRecord {
	void toJson(JSONObject json) throws Exception;

	void fromJson(JSONObject json) throws Exception;

	boolean isValid();
}
