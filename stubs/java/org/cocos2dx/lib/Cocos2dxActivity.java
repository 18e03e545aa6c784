/* Stand-in for the cocos2d-x engine's Java side (outside code, not available here): a plain Activity holding the game's GL view. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;

public class Cocos2dxActivity extends Activity {
	protected Cocos2dxGLSurfaceView mGLView;
	private String packageName;

	/** The engine keeps the package name to find the app's files. */
	protected void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/** Tells the player why the game must stop, then ends it. */
	public void alertAndExit(String title, String content, String url) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(content).setCancelable(false)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> terminateProcess()).show();
	}

	/** Finishes the activity and ends the app's process (a no-op under a test host). */
	public void terminateProcess() {
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
