/*
 * Builds a screen in code for testing push by hand. Its buttons register or unregister through
 * OfflinePushManager, or rewrite the NPush phase file to beta, alpha or release. While the
 * activity is in the foreground, a push receiver shows each incoming push or device registration
 * in a dialog.
 */
package jp.quatenex.SJLGBUBBLE.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import jp.quatenex.SJLGBUBBLE.UserData;
import jp.quatenex.SJLGBUBBLE.push.OfflinePushManager;
import jp.quatenex.SJLGBUBBLE.push.PushController;
import jp.quatenex.SJLGBUBBLE.push.PushReceiver;
import jp.quatenex.SJLGBUBBLE.push.core.NNIPushManager;
import jp.quatenex.SJLGBUBBLE.push.data.PushData;
import jp.quatenex.android.commons.lang.Phase;

public class PushTestActivity extends Activity {

	/**
	 * Push data is shown as Gson JSON. A device registration shows the token together with
	 * UserData.bid and UserData.mid.
	 */
	private PushReceiver mPushReceiver = new PushReceiver() {
		@Override
		public void onReceivePush(PushData pushData) {
			String message = new Gson().toJson(pushData);
			showDialog(message);
		}
		
		@Override
		public void onDeviceRegistered(String deviceToken) {
			showDialog(deviceToken 
	                   + "\nBid: " + UserData.bid + " mid :" + UserData.mid);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout is created in code with one vertical column of buttons, so no layout resource
		// is needed.
		LinearLayout parent = new LinearLayout(this);
		parent.setOrientation(LinearLayout.VERTICAL);
		
		Button registNNIBtn = new Button(this);
		registNNIBtn.setText("Register to NNI server");
		registNNIBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OfflinePushManager.register(PushTestActivity.this);
			}
		});
		
		Button unregistNNIBtn = new Button(this);
		unregistNNIBtn.setText("Unregister to NNI server");
		unregistNNIBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OfflinePushManager.unregister(PushTestActivity.this);
			}
		});
		
		Button betaBtn = new Button(this);
		betaBtn.setText("Change phase Beta");
		betaBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The phase buttons only write npush.properties to external storage. They do not
				// register again.
				NNIPushManager.changePhase(PushTestActivity.this, Phase.BETA);
			}
		});
		
		Button alphaBtn = new Button(this);
		alphaBtn.setText("Change phase Alpha");
		alphaBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NNIPushManager.changePhase(PushTestActivity.this, Phase.ALPHA);
			}
		});
		
		Button releaseBtn = new Button(this);
		releaseBtn.setText("Change phase Release");
		releaseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NNIPushManager.changePhase(PushTestActivity.this, Phase.RELEASE);
			}
		});
		
		// The order of addView calls sets the order of the buttons from top to bottom.
		parent.addView(registNNIBtn);
		parent.addView(unregistNNIBtn);
		parent.addView(betaBtn);
		parent.addView(alphaBtn);
		parent.addView(releaseBtn);
		
		setContentView(parent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is added in onResume and removed in onPause, so dialogs appear only while
		// this screen is in the foreground and the listener is not kept after the screen pauses.
		PushController.addPushReceiver(this, mPushReceiver);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PushController.removePushReceiver(this, mPushReceiver);
	}
	
	/**
	 * Uses the activity as the dialog's context, so the dialog belongs to this screen. The OK
	 * button has a null listener, so pressing it only dismisses the dialog.
	 */
	private void showDialog(String messageString) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(messageString);
		builder.setPositiveButton("OK", null);
		builder.show();
	}
}
