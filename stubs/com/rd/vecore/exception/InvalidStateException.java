// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): a checked error of the engine API.
package com.rd.vecore.exception;

public class InvalidStateException extends Exception {
    public InvalidStateException(String message) {
        super(message);
    }
}
