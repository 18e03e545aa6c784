/*
 * Holds one process-wide nation setting that starts as GLOBAL; both toBubbleNation and
 * setBubbleNation fall back to GLOBAL for unknown or null input.
 */
package jp.quatenex.SJLGBUBBLE.conf;

import java.util.Locale;

public class BubbleConfig {
	public enum BubbleNation {
		GLOBAL, CHINA, NOKIA;
		public static BubbleNation toBubbleNation(String str) {
			BubbleNation bubble = GLOBAL;
			try {
				// Locale.ENGLISH keeps upper-casing independent of the device locale; a null str
				// or an unknown name throws, is caught, and leaves GLOBAL.
				bubble = BubbleNation.valueOf(str.toUpperCase(Locale.ENGLISH));
			} catch (Exception e) {
				// ignore
			}
			return bubble;
		}
	}

	private static volatile BubbleNation bubbleNation = BubbleNation.GLOBAL;

	public static BubbleNation getBubbleNation() {
		return bubbleNation;
	}

	public static void setBubbleNation(BubbleNation nation) {
		BubbleConfig.bubbleNation = nation == null ? BubbleNation.GLOBAL : nation;
	}
}
