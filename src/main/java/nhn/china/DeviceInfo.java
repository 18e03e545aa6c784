/*
 * Builds the device text that CrashHandler puts ahead of a stack trace. It writes one labelled
 * line per Build field, then three memory lines taken from the Java runtime, the ActivityManager
 * and the Debug API, all through a PrintStream into an in-memory buffer.
 */
package nhn.china;

import android.app.ActivityManager;
import android.os.Build;
import android.os.Debug;

	/**
	 * Returns a multi-line text of Build fields and memory figures. neloHandle.activityManager must be
	 * non-null, because getMemoryInfo is called on it without a check.
	 */
	class DeviceInfo {
		public static String getDeviceInformationString(NeloHandle neloHandle) {
			java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
			java.io.PrintStream printStream = new java.io.PrintStream(baos);

			printStream.println("Product: " + android.os.Build.PRODUCT);
			printStream.println("CPU_ABI: " + android.os.Build.CPU_ABI);
			printStream.println("TAGS: " + android.os.Build.TAGS);
			printStream.println("VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE);
			printStream.println("MODEL: " + Build.MODEL);
			printStream.println("SDK: " + Build.VERSION.SDK);
			printStream.println("VERSION.RELEASE: " + Build.VERSION.RELEASE);
			printStream.println("DEVICE: " + Build.DEVICE);
			printStream.println("DISPLAY: " + Build.DISPLAY);
			printStream.println("BRAND: " + Build.BRAND);
			printStream.println("BOARD: " + Build.BOARD);
			printStream.println("FINGERPRINT: " + Build.FINGERPRINT);
			printStream.println("ID: " + Build.ID);
			printStream.println("MANUFACTURER: " + Build.MANUFACTURER);
			printStream.println("USER: " + Build.USER); 

			Runtime rt = Runtime.getRuntime();
			long totalMemory = rt.totalMemory();
			long freeMemory = rt.freeMemory();
			// Each figure is cut to whole kB before subtracting, so used is the difference of the
			// rounded values; with total 8,388,608 bytes and free 3,145,728 bytes this gives 8192
			// - 3072 = 5120 kB.
			int usedMemory = (int)(totalMemory / 1024) - (int)(freeMemory / 1024);

			printStream.println("[Runtime memory] total: " + (int)(totalMemory / 1024) + "kB, used: " + usedMemory +  "kB, free: " + (int)(freeMemory / 1024) + "kB");

			ActivityManager activityManager = neloHandle.activityManager;
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			// Fills memoryInfo in place; availMem is then cut to kB and narrowed to int, like the
			// runtime figures.
			activityManager.getMemoryInfo(memoryInfo);
			int availableMemory = (int) (memoryInfo.availMem / 1024);
			boolean isLowMemory = memoryInfo.lowMemory;  
			printStream.println("[MemoryInfo] availMem: " + availableMemory + "kB, lowMemory: " + isLowMemory);

			Debug.MemoryInfo debugMeminfo = new Debug.MemoryInfo();
			// Fills the Pss and dirty fields for the current process, which the next line prints.
			Debug.getMemoryInfo(debugMeminfo);

			printStream.println("[Debug.MemoryInfo] dalvikPss: " + debugMeminfo.dalvikPss + "kB, dalvikPrivateDirty: " + debugMeminfo.dalvikPrivateDirty + "kB, dalvikSharedDirty: " + debugMeminfo.dalvikSharedDirty + "kB" +  
					", nativePss: " + debugMeminfo.nativePss + "kB, nativePrivateDirty: " + debugMeminfo.nativePrivateDirty + "kB, nativeSharedDirty: " + debugMeminfo.nativeSharedDirty + "kB" + 
					", otherPss: " + debugMeminfo.otherPss + "kB, otherPrivateDirty: " + debugMeminfo.otherPrivateDirty + "kB, otherSharedDirty: " + debugMeminfo.otherSharedDirty + "kB");  

			// Closing flushes the PrintStream so baos holds every line before it becomes a String
			// in the platform charset.
			printStream.close();
			return baos.toString();

		}
	}
