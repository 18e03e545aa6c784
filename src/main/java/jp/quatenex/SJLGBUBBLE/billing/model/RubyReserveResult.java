/*
 * Holds the shop server's reply to a charge reservation. No constructor or setter assigns the
 * fields, so they hold values only when filled reflectively, such as by a JSON parser; otherwise
 * getResult returns null.
 */
package jp.quatenex.SJLGBUBBLE.billing.model;

/**
 * The shop server's reply to a charge reservation: {"result":{"status":..,"orderId":..,"chargeConfirmAddr":..}}.
 */
public class RubyReserveResult {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		private int status;
		private String orderId;
		private String chargeConfirmAddr;

		public int getStatus() {
			return status;
		}

		public String getOrderId() {
			return orderId;
		}

		public String getChargeConfirmAddr() {
			return chargeConfirmAddr;
		}
	}
}
