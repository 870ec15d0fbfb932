package com.library.widget.view.ptr.impl;

import android.content.Context;
import android.util.AttributeSet;

import com.library.widget.view.ptr.ptrcore.PtrFrameLayout;

/**
 * The PtrFrameLayout used in layouts.
 */
public class PtrMaterialFrameLayout extends PtrFrameLayout {
    public PtrMaterialFrameLayout(Context context) {
        super(context);
    }

    public PtrMaterialFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrMaterialFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
