/* Stand-in for the notice library (outside code, not available here): one board document from the content file; isNew while not read. */
package jp.quatenex.common.android.notice.board.model;

public class DocumentContent {
	public String documentId;
	public String title;
	public String body;
	public long date;
	public boolean isNew;
}
