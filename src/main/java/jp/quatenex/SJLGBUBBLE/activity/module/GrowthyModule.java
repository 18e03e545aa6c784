/*
 * Wraps a shared GrowthyManager behind a lazily created singleton driven by module lifecycle
 * calls. createInstance must run first to build the manager. startService and stopService then act
 * on it, and onDestroy stops it. Until the manager exists, start and stop do nothing.
 */
package jp.quatenex.SJLGBUBBLE.activity.module;

import android.content.Context;

import com.linecorp.common.android.growthy.GrowthyManager;

import jp.quatenex.SJLGBUBBLE.utils.LogObjects;

public class GrowthyModule implements LineCocos2dxModule {

	private static GrowthyModule mInstance = null;
	/**
	 * Static and set only by createInstance, apart from getInstance. It stays null if building it
	 * threw.
	 */
	private static GrowthyManager mGrowthyManager;
	
	private GrowthyModule () {		
	}
		
	public static void createInstance(Context aContext, String id, boolean isGuest) {
		try {
			// isGuest true selects GUEST_LOGIN, and false selects LINE_LOGIN.
			mGrowthyManager = GrowthyManager.getInstance(aContext, id, isGuest ? GrowthyManager.LoginType.GUEST_LOGIN : GrowthyManager.LoginType.LINE_LOGIN);
			LogObjects.GROWTHY_LOG.debug("GROWTHY create!");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static GrowthyModule getInstance() {
		if (GrowthyModule.mInstance == null) {
			GrowthyModule.mInstance = new GrowthyModule();
		}
		return GrowthyModule.mInstance;
	}

	public void onCreate(Context context) {

	}

	public void onResume() {

	}

	public void onPause() {

	}

	public void onDestroy() {
		stopService();
	}

	public void startService() {
		if (mGrowthyManager != null) {
			mGrowthyManager.start();
			LogObjects.GROWTHY_LOG.debug("GROWTHY start!");
		}
	}
	
	public void stopService() {
		if (mGrowthyManager != null) {
			mGrowthyManager.stop();	
			LogObjects.GROWTHY_LOG.debug("GROWTHY stop!");
		}
	}

}
