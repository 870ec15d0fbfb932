/*
 * Subclass of the support PagerSnapHelper under the same name, adding no behaviour of its own.
 */
package com.library.jianying.ui.ae;

public class PagerSnapHelper extends android.support.v7.widget.PagerSnapHelper {
}
