package jp.quatenex.SJLGBUBBLE.cocos2dx.model;

/**
 * One request from the engine: key is the reply key, value the request body.
 */
public class Cocos2dxRequestData {
	private String key;
	private String value;

	public Cocos2dxRequestData(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The engine waits for a reply only when it gave a key.
	 */
	public boolean isRequireResponse() {
		return key != null && key.length() > 0;
	}
}
