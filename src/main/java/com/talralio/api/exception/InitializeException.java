/*
 * Checked exception that can carry a message, an underlying cause, or both, mirroring the
 * constructors of Exception.
 */
package com.talralio.api.exception;

public class InitializeException extends Exception {
    public InitializeException(String mesasge) {
        super(mesasge);
    }

    public InitializeException(String message, Throwable cause) {
        super(message, cause);
    }

    public InitializeException(Throwable cause) {
        super(cause);
    }
}
