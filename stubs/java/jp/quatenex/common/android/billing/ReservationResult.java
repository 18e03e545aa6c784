/* Stand-in for the billing library (outside code, not available here): a shop server's answer to a reservation. */
package jp.quatenex.common.android.billing;

public class ReservationResult {
	/** 0 when the shop server reserved the order; any other value is the failure status. */
	public int status;
	public String nhnOrderId;
	public String confirmUrl;
	public String message;
}
