/*
 * Hosts the Cocos2d-x game view and ties it to billing, push messages, an in-app notice banner and
 * an integrity-check module, and runs the dialog that ends the process. onCreate builds the GL
 * view only on devices with OpenGL ES 2.0, then sets up the banner and handles any launch URL.
 * onPause pauses the GL view and the SCCListener and unregisters the unlock receiver and the push
 * receiver. onResume registers the unlock receiver again, but resumes the rest only when the
 * screen is unlocked; otherwise the unlock broadcast resumes them later. setSkipPause makes the
 * next pause/resume pair skip all of this.
 */
package jp.quatenex.SJLGBUBBLE.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import jp.quatenex.SJLGBUBBLE.HostUrl;
import jp.quatenex.SJLGBUBBLE.LineBubbleConstants;
import jp.quatenex.SJLGBUBBLE.R;
import jp.quatenex.SJLGBUBBLE.activity.module.LitmusModule;
import jp.quatenex.SJLGBUBBLE.cocos2dx.AppToCocos2dx;
import jp.quatenex.SJLGBUBBLE.cocos2dx.Cocos2dxToApp;
import jp.quatenex.SJLGBUBBLE.cocos2dx.LANCocos2dxToApp;
import jp.quatenex.SJLGBUBBLE.cocos2dx.handler.ForceExitListener;
import jp.quatenex.SJLGBUBBLE.cocos2dx.model.LoginData;
import jp.quatenex.SJLGBUBBLE.line.LineAuthAPI;
import jp.quatenex.SJLGBUBBLE.push.PushController;
import jp.quatenex.SJLGBUBBLE.push.PushReceiver;
import jp.quatenex.SJLGBUBBLE.push.data.PushData;
import jp.quatenex.SJLGBUBBLE.push.view.OnlinePushShowingHelper;
import jp.quatenex.SJLGBUBBLE.receiver.ScreenReceiver;
import jp.quatenex.SJLGBUBBLE.test.TestActivity;
import jp.quatenex.SJLGBUBBLE.utils.LogObjects;
import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.common.android.billing.InAppBilling;
import jp.quatenex.common.android.billing.PG;
import jp.quatenex.common.android.billing.google.BillingManagerGooglePlugin;
import jp.quatenex.common.android.billing.google.GoogleConfig;
import jp.quatenex.common.android.billing.google.iab3.IabHelper;
import jp.quatenex.common.android.billing.google.iab3.IabResult;
import jp.quatenex.common.android.notice.AbstractLineNoticeListener;
import jp.quatenex.common.android.notice.LineNotice;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.view.BannerView;
import jp.quatenex.line.freecoin.sdk.CLog;
import jp.quatenex.line.freecoin.sdk.LineTracker;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class LineBubble extends Cocos2dxActivity implements LitmusModule.LitmusDetectListener, BannerView.BannerEventListener{
	private BillingManagerGooglePlugin mPlugin;
	private SCCListener mSCCListener;
	/**
	 * Set by setSkipPause; the next onPause returns before tearing anything down, and the next
	 * onResume clears it and returns before registering again, so the receivers stay registered
	 * across that pair.
	 */
	private boolean bSkipPause = false;
	private BroadcastReceiver mReceiver;
	private IntentFilter mFilter ;
	private LitmusModule mLitmusModule = null;
	/**
	 * Shared by LitmusModule and LANCocos2dxToApp, so either one can show the blocking dialog and
	 * end the process through alertAndExit.
	 */
	private ForceExitListener mForceExitListener  = new ForceExitListener() {
		@Override
		public void onForceExit(String title, String contents, String url) {
			alertAndExit(title, contents, url);
		}
	};
	
	/**
	 * Set when onNewIntent receives ACTION_MAIN; the next onResume reads it and then clears it.
	 */
	private boolean bReLaunchFromMain = false;
	private OnlinePushShowingHelper notificationHelper = new OnlinePushShowingHelper();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//
		// S: Litmus	
		//
		if(LineBubbleConstants.LITMUS_ON && mLitmusModule == null){
			mLitmusModule = new LitmusModule(mForceExitListener);
			mLitmusModule.setListener(this);
			mLitmusModule.onCreate(this);	
		}
		//
		// E: Litmus	
		//
		// monitoring screen unlock
		mFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		// Fires on ACTION_USER_PRESENT, when the user unlocks the device. It resumes what onResume
		// skipped while the keyguard was showing.
		mReceiver = new ScreenReceiver(new ScreenReceiver.ScreenListener() {
			@Override
			public void onScreen() {
				LogObjects.MAIN_LOG.debug("RESUME!!!!!");
				if (mGLView != null) {
					// end onPause() ex)screen off/on , phone activ
                    mGLView.onResume();
                }
				if(mSCCListener != null){
					mSCCListener.onResume();
				}

				PushController.addPushReceiver(LineBubble.this, pushReceiver);
			}
		});
		
		// The same plugin instance is disposed in onDestroy. A failed setup is only logged and
		// does not stop start-up.
		mPlugin = (BillingManagerGooglePlugin)PG.GOOGLE.getPlugin();
		mPlugin.setupIAB(this, new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					LogObjects.MAIN_LOG.debug("setupIAB success");
				} else {
					LogObjects.MAIN_LOG.error("setupIAB fail " + result.getResponse() + " " + result.getMessage());
				}
			}
		});
	    // Without ES 2.0 no GL view is built; the user sees the ROOTING_MSG dialog and the process
	    // ends.
	    if (detectOpenGLES20()) {
	        // 获得包名
	    	try{
		        String packageName = this.getApplication().getPackageName();
		        super.setPackageName(packageName);
		 
		        // FrameLayout
		        ViewGroup.LayoutParams framelayout_params =
		            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
		                                       ViewGroup.LayoutParams.FILL_PARENT);
		        FrameLayout framelayout = new FrameLayout(this);
		        framelayout.setLayoutParams(framelayout_params);
		 
		        // ...add to FrameLayout
		        mGLView = new Cocos2dxGLSurfaceView(this);
		        
		        // The GL view is added before the banner that initLANSetting adds to the content
		        // frame, so the banner draws above the game.
		        mGLView.bringToFront();
		        framelayout.addView(mGLView);
		 
		        // Cocos2dxGLSurfaceView
		        mGLView.setEGLContextClientVersion(2);
		        if (Build.VERSION.SDK_INT > 8){
		            // Arguments are red, green, blue, alpha, depth and stencil sizes: RGB565, no
		            // alpha, 16-bit depth and an 8-bit stencil buffer.
		            mGLView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		        }
		        mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());
		 		setContentView(framelayout);
				// This runs after setContentView, once the GL view exists.
				Cocos2dxToApp.getInstance().initHandler(this);
				try {
					// If the version lookup or the native call throws, the error is logged and
					// native init is skipped; start-up goes on.
					String appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
					AppToCocos2dx.nativeNeloInit(HostUrl.getNeloAppId(),
							appVersion,
							HostUrl.getNeloServerUrl(), 
							HostUrl.getNeloNdkServerPort(),
							Build.MODEL);
				} catch (Exception e) {
					LogObjects.MAIN_LOG.debug(e);
				}
	    	}catch(LinkageError e){
	    		alertAndExit("Notification", getString(R.string.INIT_CRASH_MSG), "");
	    	}

	    } else {
	    	alertAndExit("Notification", getString(R.string.ROOTING_MSG), "");
	    }
	       
	    // Runs on both branches, so the banner is added to the content frame even when no GL view
	    // was built.
	    initLANSetting();
	    // a cold start through the URL scheme is handled as onNewIntent handles a warm one
	    onHandleURL(getIntent());
	}
		
	/**
	 * 针对于LAN情况的处理
	 */
	private void initLANSetting() {
		//S: LINE APP NOTICE module
		LineNoticeConfig.setBoardActivity(LANCustomBoardActivity.class);
		//自定义广告条
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams (
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		final float scale = this.getResources().getDisplayMetrics().density;
		// Converts dp to pixels, and the +0.5 rounds. At density 2.0, 320 × 2.0 + 0.5 = 640.5,
		// which truncates to 640 px wide; 70 dp gives 140 px high.
		params.width =(int) (320 * scale + 0.5f);
		params.height =(int) (70 * scale + 0.5f);	
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		
		banner = new BannerView(this);
		banner.setLayoutParams(params);
		// Stays hidden until the notice listener calls showBanner.
		banner.setVisibility(View.GONE);
		banner.setOnBannerEventListener(this);
		FrameLayout layout = (FrameLayout)findViewById(android.R.id.content);
		layout.addView(banner);
		LineNotice.setNoticeListener(new AbstractLineNoticeListener() {

			@Override
			public void onShowBanner(NotificationData notice) {
				LogObjects.TEST.debug("onShowBanner!!!!!!!!!");
				banner.showBanner(notice);
			}
			
			@Override
			public void onReceiveAppLink(String appLinkStirng) {
				
			}
			
			@Override
			public void onMoveTaskToBack() {
				
			}
			
			@Override
			public void onFinishShowNotifications(){
				LogObjects.TEST.debug("onFinishShowNotice!!!!!!!!!!!!!");
				// The native side receives the JSON {"result":true} under the key
				// onFinishShowNotiAndroid.
				Map<String, Boolean> result = new HashMap<String, Boolean>();
				result.put("result", true);
				AppToCocos2dx.response("onFinishShowNotiAndroid",new Gson().toJson(result));
			}
		});
		
		LANCocos2dxToApp.init(mForceExitListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Tracker errors are logged and swallowed so they cannot stop onStart.
		try {
			CLog.showTestLog(AppConfig.isDebug());
			LineTracker.showLog(AppConfig.isDebug());
	        LineTracker.startTracker(this);
	        LineTracker.getInstance().sendInstallEvent();
	        LogObjects.MAIN_LOG.debug("LineFreeCoinSDK LineTracker.sendInstallEvent done.");
        } catch (Exception e) {
        	LogObjects.MAIN_LOG.debug(e);
        }
	}
	
	@Override
	protected void onStop() {
		try {
	        // Stops the tracker before super.onStop, matching the start in onStart.
	        LineTracker.stopTracker();
		} catch (Exception e) {
			LogObjects.MAIN_LOG.debug(e);
		}
		super.onStop();
	}
	
	
	/**
	 * pushReceiver asks this method first; returning false suppresses the notification view. Here
	 * it always returns true.
	 */
	public boolean onReceivePush(PushData pushData) {
		return true;
	}
	
	/**
	 * Added in onResume when the screen is unlocked or on the unlock broadcast, and removed in
	 * onPause.
	 */
	private PushReceiver pushReceiver = new PushReceiver() {
		@Override
		public void onReceivePush(PushData pushData) {
			if (!LineBubble.this.onReceivePush(pushData)) {
				return;
			}
			notificationHelper.showNotificationView(LineBubble.this, pushData);
		}

		@Override
		public void onDeviceRegistered(String pushToken) {
		}
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//line login result
		LineAuthAPI.getInstance().setPendingLineAuth(false);
		
		// Purchase results go to the billing plugin even when data is null.
		if (requestCode == GoogleConfig.requestCodePurchase) {
			BillingManagerGooglePlugin mPlugin = (BillingManagerGooglePlugin) PG.GOOGLE.getPlugin();
			mPlugin.handleActivityResult(requestCode, resultCode, data);
		} else if (data != null) {
			// terms of use result
			if (requestCode == LineBubbleConstants.RESULT_CODE_TEARMS_OF_USE) {
				String key = data.getStringExtra("KEY");
				String value = data.getStringExtra("VALUE");
				if (resultCode == Activity.RESULT_OK) {
					//同意
					Cocos2dxToApp.tearmsOfUseSuccess(key, value);
				} else if (resultCode == Activity.RESULT_CANCELED) {
					//取消
					Cocos2dxToApp.tearmsOfUseCancel(key, value);
				}
			}
		} else {
			// A null result for a request that is not a purchase is reported to the native side as
			// a cancelled "login", with an empty lb_ac and userType serialized by Gson.
			LogObjects.MAIN_LOG.debug("onActivityResult data null");

			LoginData loginData = new LoginData();
			loginData.setLb_ac("");
			loginData.setUserType("");
			Cocos2dxToApp.tearmsOfUseCancel("login", new Gson().toJson(loginData));
		}
	}
	
	@Override
	protected void onPause() {
		LogObjects.TEST.debug("onPause()!!!!!!!!!!!!!!!!!!!");
		super.onPause();
		// The skip check comes after super.onPause, which the framework requires in every case.
		if (bSkipPause) return;

		if (mGLView != null) {
            mGLView.onPause();
        }
		if(mSCCListener != null){
			mSCCListener.onPause();
		}
		try {
			// unregisterReceiver throws if the receiver is not registered, for example when
			// registration in onResume failed; the catch only logs it, and the push receiver is
			// not removed in that case.
			unregisterReceiver(mReceiver);
			PushController.removePushReceiver(this, pushReceiver);
		} catch (Exception e) {
			LogObjects.MAIN_LOG.error(e.getMessage(), e);
		}
		// Leaving the activity when a login is about to run marks that login as pending.
		if (LineAuthAPI.getInstance().isWillExecuteLineLogin()) {
			LineAuthAPI.getInstance().setPendingLineAuth(true);
			LineAuthAPI.getInstance().setWillExecuteLineLogin(false);
		}
	}

	@Override
	protected void onResume() {
		LogObjects.TEST.debug("onResume()!!!!!!!!!!!!!!!!!!!");
		super.onResume();
		if (LineBubbleConstants.LITMUS_ON){ 	
			if(mLitmusModule != null){
				mLitmusModule.onResume();		
			}
		}
		
		if (bReLaunchFromMain){
			LogObjects.MAIN_LOG.debug("onResume IN MAIN!!!");
		}else {
			// A resume that did not come from ACTION_MAIN drops a pending login flag.
			if (LineAuthAPI.getInstance().isPendingLineAuth()) {
				LineAuthAPI.getInstance().setPendingLineAuth(false);
			}
			LogObjects.MAIN_LOG.debug("onResume NOT MAIN");
		}
		bReLaunchFromMain = false;
		
		// Consumes the flag set by setSkipPause. The receivers registered before the skipped pause
		// are still in place.
		if (bSkipPause) {
			bSkipPause = false;
			return;
		}
		
		try{
			registerReceiver(mReceiver, mFilter);
		}catch(Exception e){
			LogObjects.MAIN_LOG.error(e.getMessage(), e);
		}


		KeyguardManager km = (KeyguardManager)getSystemService(Activity.KEYGUARD_SERVICE);
		// While the keyguard is up, the GL view and push stay paused until ScreenReceiver reports
		// the unlock.
		if(km.inKeyguardRestrictedInputMode()) {
			//not open screen
		} else {
			//unlock screen
			if (mGLView != null) {
                mGLView.onResume();
            }
			if(mSCCListener != null){
				mSCCListener.onResume();
			}

		    PushController.addPushReceiver(this, pushReceiver);
		    
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Compared without case; onResume reads and clears the flag.
			if (Intent.ACTION_MAIN.equalsIgnoreCase(intent.getAction())) {
				bReLaunchFromMain = true;
			}
			onHandleURL(intent);		
		}
	}
	
	private void onHandleURL(Intent intent) {
		LogObjects.MAIN_LOG.debug("intent "+intent);
		if(intent != null && intent.getData() != null){
			String host = intent.getData().getHost();
			// Only a URI whose host is exactly "alert" shows the dialog; other hosts and intents
			// without data are ignored.
			if("alert".equals(host)){
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						AlertDialog alertDialog = 
							new AlertDialog.Builder(LineBubble.this).setMessage(
									getResources().getString(
											R.string.alert_msg_sticker_require_attend))
									.setPositiveButton(getResources().getString(
											R.string.ok), new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).setCancelable(true).create();

								alertDialog.show();
					
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy() {
		if(mSCCListener != null){
			mSCCListener.onDestroy();
		}
		InAppBilling.onDestroyContext();
		// mPlugin is assigned in onCreate before anything else that can fail.
		mPlugin.disposeIab();
		super.onDestroy();
	}
    private boolean detectOpenGLES20() {
        ActivityManager am =
            (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in the upper 16 bits and the minor version in the
        // lower 16 bits. An ES 3.0 device reports 0x30000 and passes; an ES 1.1 device reports
        // 0x10001 and fails.
        return (info.reqGlEsVersion >= 0x20000);
    }
    @Override
	public void onLowMemory() {
		super.onLowMemory();
		LogObjects.MAIN_LOG.debug("LOW MEMORY DETECT!!");
		if (mGLView != null) {
			mGLView.onLowMemory();
		}
	}

	/**
	 * Call just before starting a screen that will return here, so the next pause/resume pair
	 * leaves the game state and receivers as they are.
	 */
	public void setSkipPause() {
		LogObjects.TEST.debug("setSkipPause()!!!!!!!!!!!!!!!!!!!");
		bSkipPause = true;
	}
	
	/**
	 * Gets the same pause, resume and destroy events as the GL view, in the same places.
	 */
	public interface SCCListener {
		void onResume();
		void onPause();
		void onDestroy();
	}
	
	public void setSCCListener(SCCListener listener){
		mSCCListener = listener;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// the test screen is for debug builds only
		if (AppConfig.isDebug()) {
			Intent intent = new Intent(this, TestActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
		return false;
	}	
	@Override
	public void onDetectRooting() {
		
	}
	@Override
	public void onDetectBluestacks() {
		
	}
	@Override
	public void onDetectCheating() {
		 // Shows a blocking dialog; the process ends when the user taps OK.
		 alertAndExit("Notification", getString(R.string.cheating_popup_desc), "");
	}
	
	@Override
	public void alertAndExit(String title, String content, final String url){
		// Builds the dialog on the calling thread; onDetectModified posts to the UI thread before
		// calling this.
		AlertDialog.Builder builder = new AlertDialog.Builder(LineBubble.this);
		builder.setTitle(title);
		builder.setMessage(content);
		// The dialog cannot be cancelled, so OK is the only way out, and OK always ends the
		// process.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A non-blank url is opened in a viewer first, and then the process ends.
				if(!StringUtils.isBlank(url)){
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
					overridePendingTransition(0, 0);
				}
				terminateProcess();
				
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onDetectModified() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alertAndExit("Notification", getString(R.string.cheating_popup_modified), "");
			}
		});
		
	}
	
	/**
	 * Created and attached in initLANSetting; onShowBanner fills it in.
	 */
	public BannerView banner = null;
	@Override
	public void onBannerLink(String appLinkString) {
		// Shows the banner's app link as a short toast.
		Toast.makeText(LineBubble.this, appLinkString, Toast.LENGTH_SHORT).show();	
	}
}
