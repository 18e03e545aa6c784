/*
 * Reads bubble-config.properties from the class path and applies its nation key to BubbleConfig.
 * initBubbleConfig() passes the result of load() to initBubbleConfig(Properties). load always
 * returns a Properties object, so a missing or unreadable file gives empty properties and leaves
 * the nation unchanged.
 */
package jp.quatenex.SJLGBUBBLE.conf;

import java.io.InputStream;
import java.util.Properties;

import jp.quatenex.SJLGBUBBLE.utils.LogObjects;

public final class BubbleConfigLoader {

	private BubbleConfigLoader() {

	}

	private static final String BUBBLE_CONFIG_FILENAME = "bubble-config.properties";
	private static final String KEY_NATION = "nation";

	private static final String CHINA_STRING = "china";
	private static final String NOKIA_STRING = "nokia";

	public static void initBubbleConfig() {
		initBubbleConfig(load());
	}

	public static void initBubbleConfig(Properties prop) {
		if (prop == null) {
			return;
		}

		// Only china or nokia, in any letter case, change the setting; any other or absent value
		// keeps the nation set before rather than resetting it to GLOBAL.
		if (CHINA_STRING.equalsIgnoreCase(prop.getProperty(KEY_NATION))) {
			BubbleConfig.setBubbleNation(BubbleConfig.BubbleNation.CHINA);
		} else if (NOKIA_STRING.equalsIgnoreCase(prop.getProperty(KEY_NATION))) {
			BubbleConfig.setBubbleNation(BubbleConfig.BubbleNation.NOKIA);
		}
		LogObjects.MAIN_LOG.debug("BubbleConfig set to nation : " + BubbleConfig.getBubbleNation());
	}

	public static Properties load() {
		return load(BUBBLE_CONFIG_FILENAME);
	}

	public static Properties load(final String fName) {
		final Properties config = new Properties();
		// A missing resource gives a null stream, so Properties.load throws; that failure is
		// caught and the empty config is returned.
		try (InputStream in = BubbleConfigLoader.class.getClassLoader().getResourceAsStream(fName)) {
			config.load(in);
		} catch (Exception e) {
			LogObjects.MAIN_LOG.warn("BubbleConfig couldn't loaded. filename : " + fName);
		}

		return config;
	}
}
