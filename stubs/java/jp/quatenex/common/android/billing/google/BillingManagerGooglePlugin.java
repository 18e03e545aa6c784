/* Stand-in for the billing library (outside code, not available here): the Google store plugin; its setup succeeds and it holds nothing. */
package jp.quatenex.common.android.billing.google;

import android.app.Activity;
import android.content.Intent;

import jp.quatenex.common.android.billing.PG;
import jp.quatenex.common.android.billing.google.iab3.IabHelper;
import jp.quatenex.common.android.billing.google.iab3.IabResult;

public class BillingManagerGooglePlugin {

	/** Registers the plugin as PG.GOOGLE's. */
	public static void create() {
		if (PG.GOOGLE.getPlugin() == null) {
			PG.GOOGLE.setPlugin(new BillingManagerGooglePlugin());
		}
	}

	public void setupIAB(Activity activity, IabHelper.OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	/** No store screen is ever opened, so no result is handled. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void disposeIab() {
	}
}
