/*
 * Checked exception that carries a plain message for network failures.
 */
package com.zentavo.sdk.net.exception;

public class NetworkException extends Exception {

    private static final long serialVersionUID = -8409391872402225536L;

    /**
     * Keeps only the wrapped exception's message; its cause and stack trace are not kept.
     */
    public NetworkException(Exception e) {
        super(e.getMessage());
    }

    public NetworkException(String message) {
        super(message);
    }
}
