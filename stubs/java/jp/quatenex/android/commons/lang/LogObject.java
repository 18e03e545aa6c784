/* Stand-in for the commons library (outside code, not available here): a tagged logger writing to android.util.Log. */
package jp.quatenex.android.commons.lang;

import android.util.Log;
import jp.quatenex.android.commons.AppConfig;

public class LogObject {
	private final String tag;

	public LogObject(String tag) {
		this.tag = tag;
	}

	/** Debug lines are written only when the app config says debug. */
	public void debug(Object msg) {
		if (AppConfig.isDebug()) log(Log.DEBUG, msg, null);
	}

	public void info(Object msg) {
		log(Log.INFO, msg, null);
	}

	public void warn(Object msg) {
		log(Log.WARN, msg, null);
	}

	public void warn(Object msg, Throwable t) {
		log(Log.WARN, msg, t);
	}

	public void error(Object msg) {
		log(Log.ERROR, msg, null);
	}

	public void error(Object msg, Throwable t) {
		log(Log.ERROR, msg, t);
	}

	private void log(int priority, Object msg, Throwable t) {
		String text = msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
		if (t != null) text += "\n" + Log.getStackTraceString(t);
		Log.println(priority, tag, text);
	}
}
