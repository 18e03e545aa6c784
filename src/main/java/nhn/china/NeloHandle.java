/*
 * Mutable settings holder returned by Transport; DeviceInfo reads its activityManager, which must
 * be set before a crash report is built.
 */
package nhn.china;

import android.app.ActivityManager;

class NeloHandle {
	
	public String appId = null;
	public String appVersion = null;
	public String appDisplayName = null;
	public String reportServer = null;
	public int reportPort = -1; 
	public String userId = null;
	public int timeOut = 3000;
	
	public ActivityManager activityManager = null;
	
	public NeloHandle() {
		
	}
}
