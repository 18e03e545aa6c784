/*
 * Holds one queued log entry as public fields; LogSendThread reads them to pick TCP or UDP and to
 * fill the send call.
 */
package nhn.china;

class Log {
	
	public String message = null;
	public int errorLevel = 0;
	public String errorCode = null;
	public String errorLocation = null;
	public String userID = null;
	public boolean useTCP = false;
	
	public Log(String message, int errorLevel, String errorCode, String errorLocation, boolean useTCP) {
		this.message = message; 
		this.errorLevel = errorLevel;
		this.errorCode = errorCode;
		this.errorLocation = errorLocation;
		this.useTCP = useTCP;
	}
	
	/**
	 * Only this constructor sets userID; the other leaves it null.
	 */
	public Log(String message, int errorLevel, String errorCode, String errorLocation, boolean useTCP, String userID) {
		this(message, errorLevel, errorCode, errorLocation, useTCP);
		this.userID = userID;
	}
	
}
