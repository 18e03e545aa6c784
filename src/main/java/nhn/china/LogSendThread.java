/*
 * Consumer loop that blocks on the LogQueue and forwards each entry to Transport over TCP or UDP,
 * as the entry asks, and never returns.
 */
package nhn.china;

class LogSendThread extends Thread {

	private LogQueue logQueue = null;
	/**
	 * Volatile, so a transport swapped in by setTransport from another thread is seen on a later
	 * pass.
	 */
	private volatile Transport transport = null;

	public LogSendThread(LogQueue logQueue, Transport transport) {
		this.logQueue = logQueue;
		this.transport = transport;
	}

	public void setTransport(Transport transport) {
		this.transport = transport;
	}

	@Override
	public void run() {

		while(true) {
			Log log = logQueue.get();
			if(log != null) {
				try {
					if(log.useTCP) {
						transport.sendLogTcp(log.message, log.errorLevel, log.errorCode, log.errorLocation, log.userID);
					} else {
						transport.sendLogUdp(log.message, log.errorLevel, log.errorCode, log.errorLocation, log.userID);
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}  
			}
		}

	}
}
