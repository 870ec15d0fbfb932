// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): the engine could not be set up.
package com.rd.vecore.exception;

public class InitializeException extends Exception {
    public InitializeException(String message) {
        super(message);
    }

    public InitializeException(String message, Throwable cause) {
        super(message, cause);
    }

    public InitializeException(Throwable cause) {
        super(cause);
    }
}
