/*
 * Read-only holder of a web view request's type, URL and title. It has no setters, so only
 * reflective filling, such as by a JSON parser, sets the fields.
 */
package jp.quatenex.SJLGBUBBLE.webview.model;

public class WebViewModel {
	private String type;
	private String url;
	private String title;

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
