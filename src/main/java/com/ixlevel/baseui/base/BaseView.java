/*
 * Marker interface bounding the presenter's view type.
 */
package com.ixlevel.baseui.base;

public interface BaseView {
}
