/* Stand-in for the notice library (outside code, not available here): the service domain setting. */
package jp.quatenex.common.android.notice.model;

public enum LineNoticeDomain {
	LINE3RD
}
