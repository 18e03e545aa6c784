/* Stand-in for the notice library (outside code, not available here): the published documents of one board. */
package jp.quatenex.common.android.notice.board.model;

import java.util.ArrayList;
import java.util.List;

public class DocumentList {
	public String category;
	public int count;
	public List<DocumentContent> documents = new ArrayList<>();
}
