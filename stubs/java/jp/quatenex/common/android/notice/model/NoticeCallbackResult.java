/* Stand-in for the notice library (outside code, not available here): a call's data, or its error. */
package jp.quatenex.common.android.notice.model;

public class NoticeCallbackResult<T> {
	private final T data;
	private final NoticeException error;

	public NoticeCallbackResult(T data, NoticeException error) {
		this.data = data;
		this.error = error;
	}

	public T getData() {
		return data;
	}

	public NoticeException getError() {
		return error;
	}
}
