/* Stand-in for the commons library (outside code, not available here): loads AppConfig from app-config.properties on the classpath. */
package jp.quatenex.android.commons;

import java.io.InputStream;
import java.util.Properties;

import android.util.Log;
import jp.quatenex.android.commons.lang.Phase;

public class AppConfigLoader {
	public static final String FILE_NAME = "app-config.properties";

	/** Keys `phase` (a Phase name) and `debug`; a missing file or key leaves RELEASE and debug off. */
	public static void initAppConfig() {
		Properties props = new Properties();
		try (InputStream in = AppConfigLoader.class.getClassLoader().getResourceAsStream(FILE_NAME)) {
			if (in != null) props.load(in);
			AppConfig.phase = Phase.valueOf(props.getProperty("phase", "RELEASE").trim().toUpperCase());
		} catch (Exception e) {
			Log.w("AppConfig", FILE_NAME + " couldn't be loaded", e);
		}
		AppConfig.debug = Boolean.parseBoolean(props.getProperty("debug", "false").trim());
	}
}
