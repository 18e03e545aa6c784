/*
 * Shows a bridge layout and closes itself shortly after resuming, with no close animation.
 */
package jp.quatenex.SJLGBUBBLE.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import jp.quatenex.SJLGBUBBLE.R;

public class ResumeBridgeActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resume_bridge);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Thread() {
            @Override
            public void run() {
                // A background thread waits 200 ms so the layout appears briefly before finish()
                // runs, without blocking the UI thread.
                SystemClock.sleep(200);
                finish();
                overridePendingTransition(0, 0);
            }
        }.start();
    }
}
