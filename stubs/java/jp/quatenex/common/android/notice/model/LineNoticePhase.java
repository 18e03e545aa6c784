/* Stand-in for the notice library (outside code, not available here): the service phase setting. */
package jp.quatenex.common.android.notice.model;

public enum LineNoticePhase {
	ALPHA, BETA, REAL
}
