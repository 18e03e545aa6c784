/*
 * Checked exception that reports network use as disabled, and can carry a message, a cause, or
 * both.
 */
package jp.quatenex.SJLGBUBBLE.http.exception;

public class NetworkDisableException extends Exception {

    public NetworkDisableException(String detailMessage) {
        super(detailMessage);
    }

    public NetworkDisableException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NetworkDisableException(Throwable throwable) {
        super(throwable);
    }
}
