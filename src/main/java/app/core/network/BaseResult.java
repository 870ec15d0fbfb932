package app.core.network;

import com.dalmeren.func.entity.BaseObject;

/**
 * Common part of every server answer: code 0 means success, otherwise message says why.
 */
public class BaseResult extends BaseObject {
    /**
     * Zero on success; any other value comes with a message.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
