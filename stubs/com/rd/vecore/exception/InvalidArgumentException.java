// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): a checked error of the engine API.
package com.rd.vecore.exception;

public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
        super(message);
    }
}
