/*
 * Static entry point for the logging library, backed by one eagerly created instance. init builds
 * a Transport and, on the first success, a LogQueue and a LogSendThread that drains it. Each send
 * only queues a Log marked for TCP and returns, so the network work happens on that thread. Every
 * send and setUserID path reaches initCheck, which throws until an init has succeeded.
 */
package nhn.china;

import android.content.Context;

public class NeloLog {
	
	/**
	 * Passed unchanged as errorLevel by the helpers below; for example debug sends 7 and fatal
	 * sends 0.
	 */
	public static final int NELO_LL_FATAL = 0; 
	public static final int NELO_LL_ERROR = 3;
	public static final int NELO_LL_WARN = 4; 
	public static final int NELO_LL_INFO = 5; 
	public static final int NELO_LL_DEBUG = 7;
	
	private static NeloLog defaultInstance = new NeloLog();
	
	private Transport transport = null;
	private LogQueue logQueue = null;
	private LogSendThread logSendThread = null;
	/**
	 * Set only after a Transport was built, so a failed re-init leaves an earlier success in
	 * place.
	 */
	private boolean isInitialized = false;
	
	private NeloLog() {
		
	}
	
	private NeloLog(Context context, 
			String reportServer, int serverPort, String appId, String appVersion, String userId) {
		init(context, reportServer, serverPort, appId, appVersion, userId);
	} 
	
	private static NeloLog getInstance() {
		return defaultInstance;
	}
	
	private void initCheck() {
		if(isInitialized) {
			return;
		} else {
			throw new RuntimeException("NeloLog: NeloLog is uninitialized!");
		}
	}
	
	/**
	 * Returns false when the Transport constructor throws NeloException; the transport field then
	 * keeps its old value, because the assignment never completes.
	 */
	private boolean initInternal(Context context, 
			String reportServer, int serverPort, String appId, String appVersion, String userId) {
		
		boolean rc = false;
		
		try {
			String appDisplayName = "-"; 
			transport = new Transport(context, appId, appVersion, appDisplayName, reportServer, serverPort, userId);
			
			// A second init hands the new transport to the running sender thread, which never ends.
			if (logSendThread != null) {
				logSendThread.setTransport(transport);
			} else {
				logQueue = new LogQueue();
				logSendThread = new LogSendThread(logQueue, transport); 
				logSendThread.start();
			}
			rc = true;
			isInitialized = true;
		} catch (NeloException e) {
			e.printStackTrace();
		}
		
		return rc;
	}
	
	private void sendInternal(int errorLevel, String errorCode, 
			String message, String errorLocation, String userID) {
		
		// Every log queued here is marked for TCP, so LogSendThread calls sendLogTcp for it.
		boolean useTCP = true;
		Log log = new Log(message, errorLevel, errorCode, errorLocation, useTCP, userID);
		
		initCheck();
		// When 500 entries are already waiting, put drops the log and this method still returns
		// normally.
		logQueue.put(log); 
	}
	
	private void setUserIDInternal(String userID) {
		initCheck();
		try {
			transport.setUserID(userID);
		} catch (NeloException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean init(Context context, 
			String reportServer, int serverPort, String appId, String appVersion, String userId) { 
		return getInstance().initInternal(context, reportServer, serverPort, appId, appVersion, userId);
	}

	public static void setUserID(String userID) {
		getInstance().setUserIDInternal(userID);
	}
	
	public static void send(int errorLevel, String errorCode, 
			String message, String errorLocation) {
		// Checked first because the next line reads transport, which is null until an init
		// succeeds; the user ID is read from the transport at call time.
		getInstance().initCheck();
		getInstance().sendInternal(errorLevel, errorCode, message, errorLocation, getInstance().transport.getUserID());
	}
	
	public static void send(int errorLevel, String errorCode, 
			String message, String errorLocation, String userID) {
		// Uses the caller's userID for this entry instead of asking the transport.
		getInstance().sendInternal(errorLevel, errorCode, message, errorLocation, userID);
	}
	
	/**
	 * Each level helper forwards to send with its constant; the three-argument forms use the
	 * transport's user ID and the four-argument forms use the given one.
	 */
	public static void debug(String errorCode, String message, String errorLocation) {
		send(NELO_LL_DEBUG, errorCode, message, errorLocation);
	}
	
	public static void debug(String errorCode, String message, String errorLocation, String userID) {
		send(NELO_LL_DEBUG, errorCode, message, errorLocation, userID);
	}
	
	public static void info(String errorCode, String message, String errorLocation) {
		send(NELO_LL_INFO, errorCode, message, errorLocation);
	}
	
	public static void info(String errorCode, String message, String errorLocation, String userID) {
		send(NELO_LL_INFO, errorCode, message, errorLocation, userID);
	}
	
	public static void warn(String errorCode, String message, String errorLocation) {
		send(NELO_LL_WARN, errorCode, message, errorLocation);
	}
	
	public static void warn(String errorCode, String message, String errorLocation, String userID) {
		send(NELO_LL_WARN, errorCode, message, errorLocation, userID);
	}
	
	public static void error(String errorCode, String message, String errorLocation) {
		send(NELO_LL_ERROR, errorCode, message, errorLocation);
	}
	
	public static void error(String errorCode, String message, String errorLocation, String userID) {
		send(NELO_LL_ERROR, errorCode, message, errorLocation, userID);
	}
	
	public static void fatal(String errorCode, String message, String errorLocation) {
		send(NELO_LL_FATAL, errorCode, message, errorLocation);
	}
	
	public static void fatal(String errorCode, String message, String errorLocation, String userID) {
		send(NELO_LL_FATAL, errorCode, message, errorLocation, userID);
	}
}
