/*
 * Keeps one shared reporting session to a BI server alive. initHeartBeat must run first: it stores
 * the URL and mid and caches the uppercased country code, the app versionName, the SIM operator
 * name and the network type. Without it, startHeartBeat returns false. startHeartBeat posts a
 * login log and, whether that succeeds or fails, calls restartHeartBeat, which starts a fresh
 * HeartBeatTicker thread. Each tick then reads mSno, the shared serial number, where 0 means none
 * is held: it first fetches a serial number, and once one is held it sends a heartbeat.
 */
package jp.quatenex.SJLGBUBBLE.HSP;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;

import jp.quatenex.SJLGBUBBLE.cocos2dx.model.HeartBeatData;
import jp.quatenex.SJLGBUBBLE.http.HttpUtils;
import jp.quatenex.SJLGBUBBLE.http.listener.HttpListener;
import jp.quatenex.SJLGBUBBLE.http.model.HttpResultModel;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;
import jp.quatenex.SJLGBUBBLE.utils.NationUtil;
import jp.quatenex.line.android.sdk.commons.StringUtils;

public class HeartBeat implements HeartBeatTicker.HeartBeatTickListener{

	/**
	 * Created eagerly; the private constructor leaves getInstance as the only way in, and the
	 * ticker gets this same instance as its listener.
	 */
	private static HeartBeat mInstance = new HeartBeat();
	
	private String mTelecom;
	private String mNetType;
	private String mCountry;
	private String mGameVersion;
	private String mMid;
	/**
	 * 0 means no serial number is held; the login and getSno callbacks write it, and the logout
	 * sends it.
	 */
	private long mSno;
	private HeartBeatTicker mTicker;
	private String mBiUrl;

	
	private HeartBeat() {
		mSno = 0;
	};
	
	public static HeartBeat getInstance() {
		return mInstance;
	}
	
	public boolean initHeartBeat(Context context, String url, String mid) throws Exception {
		// Returns false and leaves every field untouched when any argument is missing;
		// getPackageInfo can still throw out of this method after the URL and mid are already set.
		if ((context == null) || StringUtils.isEmpty(url) || StringUtils.isEmpty(mid)) {
			return false;
		}
		mBiUrl = url;
		mMid = mid;
		mCountry = NationUtil.getNationCode(context);
		if(StringUtils.isNotEmpty(mCountry)) {
			mCountry = mCountry.toUpperCase();
		} else {
			mCountry = "";
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
		mGameVersion = pi.versionName;
		
		TelephonyManager tpm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		mTelecom = tpm.getSimOperatorName();
		mTelecom = (mTelecom == null)?"":mTelecom;
		
		mNetType = HttpUtils.getNetType(context);

		return true;
	}

	public boolean startHeartBeat() {
		if (StringUtils.isEmpty(mBiUrl) || StringUtils.isEmpty(mMid)) {
			return false;
		}
		// sendLoginLog
		LogObjects.HEARTBEAT_LOG.debug("Send LoginLog!!!!");
		HeartBeatConnector.loginLogAsync(mBiUrl, mMid, mTelecom, mNetType, mGameVersion, mCountry, new HttpListener() {
			@Override
			public void onHttpLoadSuccess(HttpResultModel data) {
				// Reset before parsing so that an empty or unsuccessful response leaves 0, which
				// makes the first tick request a serial number.
				mSno = 0;
				if (data != null) {
					Gson gson = new Gson();
					HeartBeatData res = gson.fromJson(data.getResponseToString(), HeartBeatData.class);
					if (res != null && res.returnCode == 0) {
						mSno = res.sNo;
						LogObjects.HEARTBEAT_LOG.debug("Success loginLog!");
					} 
				}
				// Called on both outcomes, so heartbeats start even when the login log fails.
				restartHeartBeat();
			}
			
			@Override
			public void onHttpLoadFailure(Exception e) {
				mSno = 0;
				LogObjects.HEARTBEAT_LOG.error(e);
				restartHeartBeat();				
			}
		});
		
		return true;
	}
	
	/**
	 * stopHeartBeat always leaves mTicker null, so the check below always passes and each call
	 * replaces the ticker with a new thread; the ticker's Handler binds to the thread running this
	 * method.
	 */
	private void restartHeartBeat() {
		// stopTicker
		stopHeartBeat();
		
		if(mTicker == null) {
			mTicker = new HeartBeatTicker(HeartBeat.getInstance());
			Thread ticker = new Thread(mTicker);
			ticker.start();
			LogObjects.HEARTBEAT_LOG.debug("Start HeartBeat!!!!");
		}
	}
	
	/**
	 * Acts only when a ticker exists; the logout carries the current mSno, which is not reset
	 * here.
	 */
	public void stopHeartBeat() {
		// sendLogoutLog
		if(mTicker != null) {
			LogObjects.HEARTBEAT_LOG.debug("Stop HeartBeat!!!!");
			mTicker.onDestroy();
			mTicker = null;
			try {
				HeartBeatConnector.logoutLogAsync(mBiUrl, mSno);
			} catch (Exception e) {
				LogObjects.HEARTBEAT_LOG.debug(e);
			}
		}
	}
	
	@Override
	public void onHeartBeatTick() {
		try {
			// send getSno or HeartBeat
			if(mSno == 0) {
				LogObjects.HEARTBEAT_LOG.debug("Send getSno!!!!");
				try {
					HeartBeatConnector.getSNOAsync(mBiUrl, mMid, mCountry, new HttpListener() {
						
						@Override
						public void onHttpLoadSuccess(HttpResultModel data) {
							mSno = 0;
							if (data == null) {
								LogObjects.HTTP_LOG.error("HeartBeat getSno Error");
							} else {
								Gson gson = new Gson();
								HeartBeatData res = gson.fromJson(data.getResponseToString(), HeartBeatData.class);
								if (res != null && res.returnCode == 0) {
									mSno = res.sNo;
									LogObjects.HEARTBEAT_LOG.debug("Send HeartBeat!!!!");
									try {
										// Sent through heartBeatTick, which takes no listener, so
										// a failure shows only as a thrown exception that is
										// logged here.
										HeartBeatConnector.heartBeatTick(mBiUrl, mSno, mTelecom, mCountry, mGameVersion);
									} catch (Exception e) {
										LogObjects.HEARTBEAT_LOG.debug(e);
									}
								} else {
									LogObjects.HTTP_LOG.error("HeartBeat getSno Error");									
								}
							}
						}
						
						@Override
						public void onHttpLoadFailure(Exception e) {
							LogObjects.HEARTBEAT_LOG.debug(e);
						}
					});
				} catch (Exception e) {
					LogObjects.HEARTBEAT_LOG.debug(e);
				}
			} else {
				LogObjects.HEARTBEAT_LOG.debug("Send HeartBeat!!!!");
				// With a serial number held, the response body is ignored; failures are only
				// logged and mSno is kept.
				HeartBeatConnector.heartBeatTickAsync(mBiUrl, mSno, mTelecom, mCountry, mGameVersion, new HttpListener() {
					
					@Override
					public void onHttpLoadSuccess(HttpResultModel data) {
					}
					
					@Override
					public void onHttpLoadFailure(Exception e) {
						LogObjects.HEARTBEAT_LOG.debug(e);
					}
				});
			}
		} catch (Exception e) {
			LogObjects.HEARTBEAT_LOG.debug(e);
		}
		
	}
	
	
	
		
}
