/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixlevel.baseui.view.audioeffects;

public class DelayArray {
}
