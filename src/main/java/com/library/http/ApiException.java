package com.library.http;

/**
 * A reply whose state is not a success, with the server's state and message.
 */
public class ApiException extends Exception {
    private final int state;
    private final String msg;

    public ApiException(int state, String msg) {
        // Passing msg up makes getMessage return the server's message as well.
        super(msg);
        this.state = state;
        this.msg = msg;
    }

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }
}
