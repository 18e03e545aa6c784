/* Stand-in for the Litmus security library (outside code, not available here): thrown when the app's integrity check fails. */
package com.linecorp.mobilesec.litmus;

public class IntegrityCheckError extends Error {
	public IntegrityCheckError(String message) {
		super(message);
	}
}
