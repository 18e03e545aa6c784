/*
 * Static helpers for NPush: choosing the server phase, checking registration state, and
 * registering or unregistering the device.
 */
package jp.quatenex.SJLGBUBBLE.push.core;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.nhn.npush.NPushMessaging;

import java.io.File;
import java.io.FileWriter;

import jp.quatenex.android.commons.lang.Phase;

public class NNIPushManager {

	private static final String PROPERTY_FILE_NAME = "npush.properties";
	
	public static void changePhase(Context context, Phase phase) {
		
		String phaseString = null;
		// LOCAL is mapped to "beta" like BETA, and RELEASE is mapped to "real". Any other phase
		// leaves phaseString null, so the file gets "client.type=null".
		switch (phase) {
		case ALPHA:
			phaseString = "alpha";
			break;
		case BETA:
			phaseString = "beta";
			break;
		case RELEASE:
			phaseString = "real";
			break;
		case LOCAL:
			phaseString = "beta";
			break;
		default:
			break;
		}
		
		FileWriter writer = null;
		try {
			File sdcard = Environment.getExternalStorageDirectory();
			File propertyFile = new File(sdcard, PROPERTY_FILE_NAME);
	        // When createNewFile returns false, the file already exists and is deleted. The
	        // FileWriter then recreates it, so the file holds only the new line.
	        if (!propertyFile.createNewFile()) {
	        	propertyFile.delete();
	        }
	        
	        writer = new FileWriter(propertyFile);
	        String propertyStr = "client.type=" + phaseString;
	        
	        writer.write(propertyStr);
	        writer.flush();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    } finally {
	    	if (writer != null) {
	    		try {
		    		writer.close();
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	    	}
	    }
	}
	
	public static boolean hasNNIRegistered(Context context){
	    boolean hasRegisteredToNNI = NNIPushPreferences.hasRegisteredToNNI(context);
	    boolean hasDeviceToken = !TextUtils.isEmpty(NNIPushPreferences.getDeviceToken(context));

	    // Both must hold: the saved registered flag, and a stored token that is neither null nor
	    // empty.
	    return hasRegisteredToNNI && hasDeviceToken;
	}
	
	public static void registerToNNI(Context context, String apiKey, boolean smartPush){
	    
	    // The apiKey and smartPush arguments are not passed on. Only the context and a fixed value
	    // of 16 reach NPushMessaging.
	    NPushMessaging.register(context, apiKey, 16);
	}
	
	public static void unregisterFromNNI(Context context, String apiKey) {
		NPushMessaging.unregister(context, 16);
	}

	
	private NNIPushManager() {}
}
