/* Stand-in for the billing library (outside code, not available here): the payment gateways and their plugins. */
package jp.quatenex.common.android.billing;

public enum PG {
	GOOGLE;

	private Object plugin;

	/** The plugin registered for this gateway (for GOOGLE a BillingManagerGooglePlugin), null before it is created. */
	public Object getPlugin() {
		return plugin;
	}

	public void setPlugin(Object plugin) {
		this.plugin = plugin;
	}
}
