/*
 * Checked exception that the Transport calls in this package can throw, with the four usual
 * Exception constructors.
 */
package nhn.china;

public class NeloException extends Exception {

	public NeloException() {
		super();
	}
	
	public NeloException(String e) {
		super(e);
	}
	
	public NeloException(Throwable throwable) {
		super(throwable);
	}
	
	public NeloException(String e, Throwable throwable) {
		super(e, throwable);
	}
	
	private static final long serialVersionUID = -438890815803338753L;
	
}
