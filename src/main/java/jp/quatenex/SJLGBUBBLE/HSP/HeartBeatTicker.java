/*
 * Runs on its own thread and, until onDestroy, repeatedly posts onHeartBeatTick to the Handler
 * created in the constructor, sleeps mIntervalMilli, then blocks while paused. The first tick is
 * posted before any sleep, so it fires at once.
 */
package jp.quatenex.SJLGBUBBLE.HSP;

import android.os.Handler;
import android.os.SystemClock;

public class HeartBeatTicker implements Runnable{
	private HeartBeatTickListener mListener;
	private Handler mHandler;
	private Object mPauseLock;
	private boolean mPaused;
	private boolean mFinished;
	private long mIntervalMilli = 120000; // 2min


	public HeartBeatTicker(HeartBeatTickListener heartbeatTickListener) {
		this.mListener = heartbeatTickListener;
		// Handler() binds to the Looper of the constructing thread, so ticks run there rather than
		// on the ticker thread.
		mHandler = new Handler();
		mPauseLock = new Object();
		mPaused = false;
		mFinished = false;
	}

	@Override
	public void run() {
		while(!mFinished) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(mListener != null) {
						mListener.onHeartBeatTick();
					}
				}
			});
			
			SystemClock.sleep(mIntervalMilli);
			
			// Block the ticker thread while paused.
			synchronized (mPauseLock) {
				while (mPaused) {
					try {
						// Wait until object is notified, else continue.
						mPauseLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	public void onPause() {
		synchronized (mPauseLock) {
			mPaused = true;
		}
	}
	
	public void onResume() {
		synchronized (mPauseLock) {
			mPaused = false;
			// Wake the ticker thread waiting on mPauseLock.
			mPauseLock.notifyAll();
		}
	}
	
	public void onDestroy() {
		// Read only at the top of the loop, so the thread exits only after its current sleep ends.
		mFinished = true;
	}

	public void setHeartBeatListener(HeartBeatTickListener listener) {
		this.mListener = listener;
	}
	
	public static interface HeartBeatTickListener {
		void onHeartBeatTick(); 
	}
}
