/*
 * Callback that receives a status change as an int and a long.
 */
package com.telrezo.analytics.onlineconfig;

public interface ConfigStatusListener {
	
    public void onStatusChanged(int byUrlConnection, long bySource);
}
