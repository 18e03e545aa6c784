package jp.quatenex.SJLGBUBBLE.billing.model;

/**
 * The item the engine asks to buy.
 */
public class RubyItemData {
	private String itemId;
	private String currency;
	private String price;

	public String getItemId() {
		return itemId;
	}

	public String getCurrency() {
		return currency;
	}

	public String getPrice() {
		return price;
	}
}
