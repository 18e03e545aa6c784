/* Stand-in for the billing library (outside code, not available here): a store response code with its message. */
package jp.quatenex.common.android.billing.google.iab3;

public class IabResult {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;

	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == BILLING_RESPONSE_RESULT_OK;
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}
}
