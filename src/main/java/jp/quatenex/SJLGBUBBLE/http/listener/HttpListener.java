/*
 * Callbacks that report an HTTP load's result model, or the exception if the load fails.
 */
package jp.quatenex.SJLGBUBBLE.http.listener;

import jp.quatenex.SJLGBUBBLE.http.model.HttpResultModel;

public interface HttpListener {
	public void onHttpLoadSuccess(HttpResultModel model);
	
	public void onHttpLoadFailure(Exception e);
}
