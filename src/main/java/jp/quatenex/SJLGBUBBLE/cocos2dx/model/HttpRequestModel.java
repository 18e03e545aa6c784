/*
 * Mutable bean for an HTTP request the engine describes: URL, method code, cache and server flags,
 * timeout and parameters. Every field has a setter, and all but httpType have a getter.
 */
package jp.quatenex.SJLGBUBBLE.cocos2dx.model;

import java.util.Map;

/**
 * The engine's request JSON. methodType: 0 GET, 1 POST, 2 PUT, otherwise DELETE.
 */
public class HttpRequestModel {
	private String url;
	private int httpType;
	/**
	 * Per the class comment, 0, 1 and 2 select GET, POST and PUT, and any other value, such as -1
	 * or 7, selects DELETE.
	 */
	private int methodType;
	private boolean useCache;
	private boolean useServer;
	private long timeout;
	/**
	 * Untyped values; null until setParams is called.
	 */
	private Map<String, Object> params;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setHttpType(int httpType) {
		this.httpType = httpType;
	}

	public int getMethodType() {
		return methodType;
	}

	public void setMethodType(int methodType) {
		this.methodType = methodType;
	}

	public boolean isUseCache() {
		return useCache;
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	public boolean isUseServer() {
		return useServer;
	}

	public void setUseServer(boolean useServer) {
		this.useServer = useServer;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}
}
