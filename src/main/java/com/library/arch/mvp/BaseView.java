package com.library.arch.mvp;

/**
 * Marker for the views that presenters talk to.
 */
public interface BaseView {
}
