/* Stand-in for the billing library (outside code, not available here): Google store settings. */
package jp.quatenex.common.android.billing.google;

public class GoogleConfig {
	/** Request code of the store's purchase screen in onActivityResult. */
	public static final int requestCodePurchase = 10001;
}
