/*
 * A base event type with a private message string and an integer code.
 */
package com.beldarex.loveeditor.event;

public class BaseEvent {
    private String msg;
    private int code;
}
