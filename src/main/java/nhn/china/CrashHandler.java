/*
 * Serves as an uncaught-exception handler that turns a crash into a report. Device details from
 * DeviceInfo and the stack trace are written into one byte array. That array is sent through
 * Transport on a separate thread, and the crash is then passed on to Transport.handleCrash.
 */
package nhn.china;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Transport transport = null; 
	
	public CrashHandler(Transport transport) {
		this.transport = transport;
	}
	
	/**
	 * Any error while building the report is printed and swallowed, so handleCrash at the end
	 * still runs for every crash.
	 */
	public void uncaughtException(Thread thread, final Throwable ex) {

		PrintStream printStream = null;
		ByteArrayOutputStream baos = null;

		try {
			baos = new ByteArrayOutputStream(); 
			printStream = new PrintStream(baos);

			printStream.print(DeviceInfo.getDeviceInformationString(transport.getNeloHandle()));
			ex.printStackTrace(printStream);
			printStream.close();
			final byte[] data = baos.toByteArray();

			Thread sendThread = 
					new Thread() {
					public void run() { 
						try {
							transport.sendCrashReport(0, ex.toString(), "-", data);
						} catch (NeloException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} };
			sendThread.start();

		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(printStream != null) {
					printStream.close();
				}
				if(baos != null) {
					baos.close();
				}

			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		transport.handleCrash(thread, ex);

	}

}
