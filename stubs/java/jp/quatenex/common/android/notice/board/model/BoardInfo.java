/* Stand-in for the notice library (outside code, not available here): one board (tab) the app declares: its category and header title. */
package jp.quatenex.common.android.notice.board.model;

public class BoardInfo {
	public String category;
	public String headerTitle;
}
