package nhn.china;

import android.app.ActivityManager;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is to send log and crash report to server.
 * 
 */
public class Transport {

	/** Fatal error logging */
	public static final int NELO_LL_FATAL = 0;
	/** Error logging */
	public static final int NELO_LL_ERROR = 3;
	/** Warring logging */
	public static final int NELO_LL_WARN = 4;
	/** Info logging */
	public static final int NELO_LL_INFO = 5;
	/** Debug logging */
	public static final int NELO_LL_DEBUG = 7;

	/*
	 * TCP send/receive data chunk size.
	 */
	public static final int CHUNK_SIZE = 32768;

	private NeloHandle handle;
	/**
	 * Each public send method sets this just before sending, and sendSocketData reads it. The
	 * transport choice is therefore instance state shared by every call on this object, and the
	 * send methods are synchronized so that no other call changes it before the send.
	 */
	private boolean useTCP;
	private CrashHandler crashHandler;
	/**
	 * This is the handler that was the default before ours was installed. Crashes are passed on to
	 * it, and it is put back when crash reporting is turned off.
	 */
	private Thread.UncaughtExceptionHandler defaultCrashHandler;

	/**
	 * Construct a Nelo instance
	 * 
	 * @exception NeloException
	 */
	public Transport(Context context, String appId, String appVersion, String appDisplayName)
			throws NeloException {

		handle = new NeloHandle();
		useTCP = true;
		crashHandler = null;
		defaultCrashHandler = null;

		// The version is checked before the crash handler is installed, so a rejected version
		// leaves the process-wide default handler untouched.
		versionStringCheck(appVersion);

		handle.appId = appId;
		handle.appVersion = appVersion;
		handle.appDisplayName = appDisplayName;

		handle.activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// This installs a process-wide default handler. A second Transport finds a CrashHandler
		// already installed and does not chain another one.
		enableCrashReport();
	}

	/**
	 * Construct a Nelo instance
	 * 
	 * @exception NeloException
	 */
	public Transport(Context context, String appId, String appVersion, String appDisplayName,
			String reportServer, int serverPort, String userId) throws NeloException {

		handle = new NeloHandle();
		useTCP = true;
		crashHandler = null;
		defaultCrashHandler = null;

		versionStringCheck(appVersion);

		handle.appId = appId;
		handle.appVersion = appVersion;
		handle.appDisplayName = appDisplayName;
		handle.reportServer = reportServer;
		handle.reportPort = serverPort;
		handle.userId = userId;

		handle.activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		enableCrashReport();
	}

	/**
	 * This puts back the previous default handler, but only if ours is still the default.
	 */
	protected void finalize() throws Throwable {
		enableCrashReport(false);
		super.finalize();
	}

	/**
	 * Validates the input, builds the field map keyed by protocol field number, and sends it over
	 * the transport last chosen in useTCP. A null userID falls back to the instance user ID.
	 */
	private boolean sendMessage(String message, int errorLevel, String errorCode,
			String errorLocation, String userID) throws NeloException, IOException {
		// message check
		if (message == null || message.length() == 0) {
			throw new NeloException("Message is invalid");
		}

		// errorLevel check
		if (errorLevel != NELO_LL_DEBUG &&
				errorLevel != NELO_LL_FATAL &&
				errorLevel != NELO_LL_ERROR &&
				errorLevel != NELO_LL_INFO &&
				errorLevel != NELO_LL_WARN) {
			// Only the five NELO_LL_* values pass, so levels 1, 2 and 6 are rejected.
			throw new NeloException("Error level is invalid");
		}

		// errorCode check
		if (errorCode == null || errorCode.length() == 0) {
			errorCode = "-";
		}

		// Reject incomplete info and set the mandatory map data.
		handleCheck();

		// Set the all map data
		Map<Object, Object> dataMap = new HashMap<Object, Object>();
		// Protocol version
		dataMap.put(new Integer(0), URLEncoder.encode(new String("1")));
		// Application ID
		dataMap.put(new Integer(1), URLEncoder.encode(handle.appId));
		// Application version
		dataMap.put(new Integer(2), URLEncoder.encode(handle.appVersion));
		// Error level
		dataMap.put(new Integer(3), URLEncoder.encode(String.valueOf(errorLevel)));
		// Error code
		dataMap.put(new Integer(4), URLEncoder.encode(errorCode));
		// Log type
		dataMap.put(new Integer(5), URLEncoder.encode(new String("3")));
		// User ID
		dataMap.put(new Integer(6), URLEncoder.encode(userID != null ? userID : handle.userId));
		// Local IP address.
		dataMap.put(new Integer(7), URLEncoder.encode(getLocalIpAddress()));
		// Error location
		dataMap.put(new Integer(8), URLEncoder.encode(errorLocation != null ? errorLocation : "-"));
		// Error message
		dataMap.put(new Integer(301), URLEncoder.encode(message));

		// handleCheck must run before the map is built, because it replaces an empty user ID with
		// "-" and field 6 reads that value. The map is a HashMap, so fields reach the wire in no
		// fixed order and the receiver must go by the integer keys. Log type 3 marks a text
		// message; file and crash reports use 1.
		sendMapData(dataMap);

		return true;
	}

	/**
	 * Nelo sends log to server via TCP.
	 * 
	 * @param message
	 * @param errorLevel
	 * @param errorCode
	 * @param errorLocation
	 * @return true when the logging message was sent
	 * @exception NeloException
	 * @exception IOException
	 */
	public synchronized boolean sendLogTcp(String message, int errorLevel, String errorCode, String errorLocation)
			throws NeloException, IOException {

		this.useTCP = true;

		return sendMessage(message, errorLevel, errorCode, errorLocation, null);
	}

	/**
	 * Nelo sends log to server via TCP.
	 * 
	 * @param message
	 * @param errorLevel
	 * @param errorCode
	 * @param errorLocation
	 * @param userID
	 * @return true when the logging message was sent
	 * @exception NeloException
	 * @exception IOException
	 */
	public synchronized boolean sendLogTcp(String message, int errorLevel, String errorCode,
			String errorLocation, String userID) throws NeloException, IOException {

		this.useTCP = true;

		return sendMessage(message, errorLevel, errorCode, errorLocation, userID);
	}

	/**
	 * Nelo sends log to server via UDP.
	 * 
	 * @param message
	 * @param errorLevel
	 * @param errorCode
	 * @param errorLocation
	 * @return true when the logging message was sent
	 * @exception NeloException
	 * @exception IOException
	 */
	public synchronized boolean sendLogUdp(String message, int errorLevel, String errorCode, String errorLocation)
			throws NeloException, IOException {

		// UDP sends the whole packet as one datagram and waits for one reply.
		this.useTCP = false;

		return sendMessage(message, errorLevel, errorCode, errorLocation, null);
	}

	/**
	 * Nelo send log to server via UDP.
	 * 
	 * @param message
	 * @param errorLevel
	 * @param errorCode
	 * @param errorLocation
	 * @param userID
	 * @return true when the logging message was sent
	 * @exception NeloException
	 * @exception IOException
	 */
	public synchronized boolean sendLogUdp(String message, int errorLevel, String errorCode,
			String errorLocation, String userID) throws NeloException, IOException {

		this.useTCP = false;

		return sendMessage(message, errorLevel, errorCode, errorLocation, userID);
	}

	/**
	 * Send file to server via tcp
	 * 
	 * @param fileName
	 * @param fileData
	 * @param addInfo
	 * @return true when the file was sent
	 * @exception NeloException
	 * @exception IOException
	 */
	public synchronized boolean sendFile(String fileName, byte[] fileData, String addInfo)
			throws NeloException, IOException {

		// An empty name becomes "-" and is sent as the error location, field 8.
		if (fileName == null || fileName.length() == 0) {
			fileName = "-";
		}

		if (addInfo == null || addInfo.length() == 0) {
			addInfo = "-";
		}

		handleCheck();

		// Fields 0 to 8 match sendMessage, and 101 to 103 carry extra info, an empty XML root and
		// the file. The file bytes are not URL-encoded and go out as a Hessian binary value.
		Map<Object, Object> dataMap = new HashMap<Object, Object>();
		// Protocol version
		dataMap.put(new Integer(0), URLEncoder.encode(new String("1")));
		// Application ID
		dataMap.put(new Integer(1), URLEncoder.encode(handle.appId));
		// Application version
		dataMap.put(new Integer(2), URLEncoder.encode(handle.appVersion));
		// Error level
		dataMap.put(new Integer(3), URLEncoder.encode(String.valueOf(NELO_LL_INFO)));
		// Error code
		dataMap.put(new Integer(4), URLEncoder.encode(new String("customfile")));
		// Log type
		dataMap.put(new Integer(5), URLEncoder.encode(new String("1")));
		// User ID
		dataMap.put(new Integer(6), URLEncoder.encode(handle.userId));
		// Local IP address.
		dataMap.put(new Integer(7), URLEncoder.encode(getLocalIpAddress()));
		// Error location
		dataMap.put(new Integer(8), URLEncoder.encode(fileName));
		// Additional information.
		dataMap.put(new Integer(101), URLEncoder.encode(addInfo));
		// Empty XML document
		dataMap.put(new Integer(102), URLEncoder.encode(new String("<root></root>")));
		// File Data
		dataMap.put(new Integer(103), fileData);

		// Files always go over TCP whatever the last log call chose, and useTCP stays true
		// afterwards.
		useTCP = true;
		sendMapData(dataMap);

		return true;
	}

	/**
	 * Set server address;
	 * 
	 * @param serverAddress
	 * @return if succeed to set address, return true.
	 * @exception NeloException
	 */
	public boolean setReportServerAddress(String serverAddress) throws NeloException {
		if (serverAddress == null || serverAddress.length() == 0) {
			throw new NeloException("Report server address is invalid");
		}
		handle.reportServer = serverAddress;

		return true;
	}

	/**
	 * Get server address.
	 * 
	 * @return server address
	 */
	public String getReportServerAddress() {
		return this.handle.reportServer;
	}

	/**
	 * Set server port
	 * 
	 * @param serverPort
	 * @return if succeed to set port, return true.
	 * @exception NeloException
	 */
	public boolean setReportServerPort(int serverPort) throws NeloException {
		// Accepts 1 to 65535. The constructor stores its port unchecked, and handleCheck only
		// rejects values of 0 or less.
		if (serverPort <= 0 || serverPort > 65535) {
			throw new NeloException("Report server port is invalid");
		}

		handle.reportPort = serverPort;

		return true;
	}

	/**
	 * Get server port
	 * 
	 * @return server port
	 */
	public int getReportServerPort() {
		return this.handle.reportPort;
	}

	/**
	 * Set user id.
	 * 
	 * @param userID
	 * @return if succeed to set user id, return true.
	 * @exception NeloException
	 */
	public boolean setUserID(String userID) throws NeloException {
		if (userID == null || userID.length() == 0) {
			throw new NeloException("User id is invalid");
		}

		handle.userId = userID;

		return true;
	}

	/**
	 * Get user id.
	 * 
	 * @return user id
	 */
	public String getUserID() {
		return this.handle.userId;
	}

	/**
	 * Set time out.
	 * 
	 * @param timeout
	 *            millisecond time
	 * @return if succeed to set time out value, return true.
	 * @exception NeloException
	 */
	public boolean setTimeout(int timeout) throws NeloException {
		// Zero is allowed; for Java sockets a timeout of 0 means waiting without limit for the
		// reply.
		if (timeout < 0) {
			throw new NeloException("Timeout is invalid");
		}

		handle.timeOut = timeout;

		return true;
	}

	/**
	 * Get time out value.
	 * 
	 * @return time out value.
	 */
	public int getTimeout() {
		return this.handle.timeOut;
	}

	/**
	 * Set automatic crash report option.
	 * 
	 * @param enable
	 */
	public void enableCrashReport(boolean enable) {
		if (enable)
			startCrashHandler();
		else
			stopCrashHandler();
	}
	
	/**
	 * Enable automatic crash report.
	 */
	public void enableCrashReport() {
		startCrashHandler();
	}

	/**
	 * Get Nelo handle
	 * 
	 * @return NeloHandle. It stores all Nelo parameters.
	 */
	public NeloHandle getNeloHandle() {
		return this.handle;
	}

	/**
	 * Installs only once per instance, and not when a CrashHandler from this or another instance
	 * is already the default. Returns true only when it installed one.
	 */
	private boolean startCrashHandler() {
		boolean ret = false;

		if (crashHandler == null) {
			Thread.UncaughtExceptionHandler currentExceptionHandler = Thread
					.getDefaultUncaughtExceptionHandler();
			if (!(currentExceptionHandler instanceof CrashHandler)) {
				this.crashHandler = new CrashHandler(this);

				// Saved so that handleCrash can pass the crash on to the handler that was there
				// before.
				this.defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();

				Thread.setDefaultUncaughtExceptionHandler(this.crashHandler);
				ret = true;
			}
		}

		return ret;
	}

	private boolean stopCrashHandler() {
		boolean ret = false;
		// If some other handler has replaced ours, it is left in place and crashHandler stays set,
		// so a later start does nothing.
		if (this.crashHandler != null && this.crashHandler == Thread.getDefaultUncaughtExceptionHandler()) {
			Thread.setDefaultUncaughtExceptionHandler(this.defaultCrashHandler);
			this.crashHandler = null;
			ret = true;
		}

		return ret;
	}

	/**
	 * Sends the same fields as sendFile, with error code "crash" and the caller's level, location
	 * and comment. Crash reports always go over TCP.
	 */
	synchronized boolean sendCrashReport(int errorLevel, String errorLocation,
			String errorComment, byte[] fileData) throws NeloException,
			IOException {

		handleCheck();

		Map<Object, Object> dataMap = new HashMap<Object, Object>();
		// Protocol version
		dataMap.put(new Integer(0), URLEncoder.encode(new String("1")));
		// Application ID
		dataMap.put(new Integer(1), URLEncoder.encode(handle.appId));
		// Application version
		dataMap.put(new Integer(2), URLEncoder.encode(handle.appVersion));
		// Error level
		dataMap.put(new Integer(3),
				URLEncoder.encode(String.valueOf(errorLevel)));
		// Error code
		dataMap.put(new Integer(4), URLEncoder.encode(new String("crash")));
		// Log type
		dataMap.put(new Integer(5), URLEncoder.encode(new String("1")));
		// User ID
		dataMap.put(new Integer(6), URLEncoder.encode(handle.userId));
		// Local IP address.
		dataMap.put(new Integer(7), URLEncoder.encode(getLocalIpAddress()));
		// Error location
		dataMap.put(new Integer(8), URLEncoder.encode(errorLocation));
		// Additional information.
		dataMap.put(new Integer(101), URLEncoder.encode(errorComment));
		// Empty XML document
		dataMap.put(new Integer(102),
				URLEncoder.encode(new String("<root></root>")));
		// File Data
		dataMap.put(new Integer(103), fileData);

		this.useTCP = true;
		sendMapData(dataMap);

		return true;
	}

	/**
	 * Forwards to the handler that was the default before installation; when there was none, the
	 * crash is not passed on.
	 */
	void handleCrash(Thread thread, Throwable ex) {
		if (defaultCrashHandler != null) {
			defaultCrashHandler.uncaughtException(thread, ex);
		}
	}

	private void sendMapData(Map<Object, Object> mapData) throws NeloException, IOException {

		handleCheck();

		// Serialize the map in Hessian format
		ByteArrayOutputStream hessianOS = new ByteArrayOutputStream();
		Variant2Hessian v2h = new Variant2Hessian(hessianOS);
		v2h.writeBegin();
		v2h.writeObject(mapData);
		v2h.writeEnd();

		// Generate the send data, including the Hessian data.
		ByteArrayOutputStream xpcOS = new ByteArrayOutputStream();
		// Packet header
		xpcOS.write(0xcf);
		xpcOS.write(0x10);
		xpcOS.write(0x0);
		xpcOS.write(0x4);

		// Add the Hessian data split into chunks of CHUNK_SIZE bytes.
		byte[] hessianBA = hessianOS.toByteArray();
		// Example: 70000 Hessian bytes give numChunk 2, so two full chunks of 32768 bytes are
		// written, then leftSize 4464 with header 0x1170, then the 0x0000 end mark.
		int numChunk = hessianBA.length / CHUNK_SIZE;
		for (int i = 0; i < numChunk; i++) {
			// CHUNK_SIZE is 0x8000, so the header of a full chunk is 0x8000. A final partial chunk
			// is under 32768 bytes, so its high bit stays clear.
			writeShort((short) (CHUNK_SIZE | 0x8000), xpcOS);
			xpcOS.write(hessianBA, CHUNK_SIZE * i, CHUNK_SIZE);
		}
		int leftSize = hessianBA.length - numChunk * CHUNK_SIZE;
		// When the length is an exact multiple of CHUNK_SIZE, no partial chunk is written, because
		// a zero header would read as the end mark.
		if (leftSize > 0) {
			writeShort((short) leftSize, xpcOS);
			xpcOS.write(hessianBA, CHUNK_SIZE * numChunk, leftSize);
		}

		// Make the end mark.
		writeShort((short) 0, xpcOS);

		// Send the packet data.
		sendSocketData(xpcOS.toByteArray());
	}

	private void writeShort(short aShort, OutputStream os)
			throws IOException {
		// OutputStream.write keeps only the low 8 bits, so these two calls emit the high byte and
		// then the low byte.
		os.write(aShort >> 8);
		os.write(aShort);
	}

	private void sendSocketData(byte[] ba) throws IOException {
		if (useTCP) {
			Socket socket = new Socket();
			try {
				// The connect waits at most 3000 ms regardless of setTimeout; the read below uses
				// handle.timeOut instead.
				socket.connect(new InetSocketAddress(handle.reportServer,
						handle.reportPort), 3000);
				socket.setSoTimeout(handle.timeOut);

				OutputStream out = socket.getOutputStream();
				InputStream in = socket.getInputStream();
				byte[] inBa = new byte[1024];

				out.write(ba);
				out.flush();
				try {
					// This single read of up to 1024 bytes only waits for the server's reply; its
					// content is not checked.
					in.read(inBa);
				} catch (IOException e) {
					throw e;
				} finally {
					in.close();
					socket.close();
				}
			} finally {
				// closes the socket also when the connect or the write fails
				socket.close();
			}
		} else {
			DatagramSocket dataSocket = new DatagramSocket();
			try {
				// If no reply arrives within timeOut, receive throws and the send is reported as
				// failed, even though the datagram went out.
				dataSocket.setSoTimeout(handle.timeOut);

				DatagramPacket dataPacket = new DatagramPacket(ba, ba.length,
						InetAddress.getByName(handle.reportServer), handle.reportPort);
				byte[] inBuffer = new byte[256];
				DatagramPacket inPacket = new DatagramPacket(inBuffer, inBuffer.length);

				// Send data to report server
				dataSocket.send(dataPacket);
				try {
					// Get the result message.
					dataSocket.receive(inPacket);
				} catch (IOException e) {
					throw e;
				} finally {
					dataSocket.close();
				}
			} finally {
				// closes the socket also when the lookup or the send fails
				dataSocket.close();
			}
		}
	}

	/**
	 * This runs before each map is built and again in sendMapData. Besides rejecting bad settings,
	 * it replaces an empty user ID with "-", so field 6 never goes out empty.
	 */
	private void handleCheck() throws NeloException {
		if (handle.reportServer == null || handle.reportServer.length() == 0) {
			throw new NeloException("Report Server address is invalid");
		}

		if (handle.reportPort <= 0) {
			throw new NeloException("Report Server port is invalid");
		}

		if (handle.appId == null || handle.appId.length() == 0) {
			throw new NeloException("Application id is invalid");
		}

		if (handle.timeOut < 0) {
			throw new NeloException("Timeout is negative");
		}

		if (handle.userId == null || handle.userId.length() == 0) {
			handle.userId = "-";
		}
	}

	/**
	 * Returns the first non-loopback IPv4 address in interface order. Returns "-" when there is
	 * none or the interfaces cannot be listed.
	 */
	private String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return "-";
	}

	/**
	 * The first character must be an ASCII letter or digit, and the rest letters, digits or dots.
	 * "1.2.3" and "2a" pass, while ".1", "1-beta" and "1 2" fail. Repeated or trailing dots are
	 * accepted.
	 */
	private void versionStringCheck(String version) throws NeloException {
		if (version == null || version.length() == 0) {
			throw new NeloException("Version string is invalid.");
		}

		if (!isAlNum(version.charAt(0))) {
			throw new NeloException("Version string is invalid.");
		}

		for (int i = 1; i < version.length(); i++) {
			// inspect the string format.
			char c = version.charAt(i);
			if (c == '.' || isAlNum(c)) {
				continue;
			}

			throw new NeloException("Version string is invalid.");
		}
	}

	private boolean isAlNum(char chr) {
		return (chr >= '0' && chr <= '9') || (chr >= 'a' && chr <= 'z')
				|| (chr >= 'A' && chr <= 'Z');
	}
}
