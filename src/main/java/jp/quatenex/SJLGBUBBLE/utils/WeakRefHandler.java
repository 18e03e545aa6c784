package jp.quatenex.SJLGBUBBLE.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its target weakly and drops messages once it is gone.
 */
public class WeakRefHandler extends Handler {
	public interface WeakRefHandlerMessage {
		void handleMessage(Message msg);
	}

	private final WeakReference<WeakRefHandlerMessage> mTarget;

	public WeakRefHandler(WeakRefHandlerMessage target) {
		super(Looper.getMainLooper());
		mTarget = new WeakReference<WeakRefHandlerMessage>(target);
	}

	@Override
	public void handleMessage(Message msg) {
		WeakRefHandlerMessage target = mTarget.get();
		if (target != null) {
			target.handleMessage(msg);
		}
	}
}
