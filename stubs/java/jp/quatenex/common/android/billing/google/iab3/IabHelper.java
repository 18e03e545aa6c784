/* Stand-in for the billing library (outside code, not available here): holds the store setup callback. */
package jp.quatenex.common.android.billing.google.iab3;

public class IabHelper {
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}
}
