/*
 * Serializable base class whose toString renders the object as JSON via JsonUtils.
 */
package com.dalmeren.func.entity;

import app.util.JsonUtils;

import java.io.Serializable;

public class BaseObject implements Serializable {

    public BaseObject() {
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
