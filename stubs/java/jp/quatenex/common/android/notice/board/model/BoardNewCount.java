/* Stand-in for the notice library (outside code, not available here): the number of a board's documents not read yet. */
package jp.quatenex.common.android.notice.board.model;

public class BoardNewCount {
	public String category;
	public int newCount;

	public int getNewCount() {
		return newCount;
	}
}
