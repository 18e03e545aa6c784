/*
 * Bounded FIFO that hands Log entries from callers to the sender thread; put and get share one
 * monitor.
 */
package nhn.china;

class LogQueue {

	private static int MAX_QUEUE_SIZE = 500;
	private java.util.LinkedList<Log> queue = null;

	public LogQueue() {
		queue = new java.util.LinkedList<Log>();
	}

	/**
	 * Returns false and drops the log when it is null or 500 entries are already waiting;
	 * notifyAll wakes a blocked get.
	 */
	public synchronized boolean put(Log log) {
		boolean retVal = false;

		if(queue.size() < MAX_QUEUE_SIZE  && log != null) {
			queue.offer(log);
			notifyAll();
			retVal = true;
		}

		return retVal;
	}

	public synchronized Log get() {
		Log poppedLog = queue.poll();
		while(poppedLog == null) {
			try {
				wait();
				poppedLog = queue.poll();
			} catch(InterruptedException e){
				e.printStackTrace();
			}
		}

		return poppedLog;
	}

}
