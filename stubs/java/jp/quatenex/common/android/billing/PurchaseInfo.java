/* Stand-in for the billing library (outside code, not available here): what is being bought, by whom and where. */
package jp.quatenex.common.android.billing;

import java.util.Locale;

public class PurchaseInfo {
	public String userHash;
	public String productId;
	public Locale locale;
	public String appstoreLocation;
	public PG pg;
	/** The order id the shop server reserved; set by the purchase. */
	public String orderId;
}
