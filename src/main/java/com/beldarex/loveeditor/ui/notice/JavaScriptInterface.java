/*
 * Stores the Context given at construction and declares no other members.
 */
package com.beldarex.loveeditor.ui.notice;

import android.content.Context;

/**
 * js 调用原生
 */
public class JavaScriptInterface {
    private Context context;

    public JavaScriptInterface(Context context) {
        this.context = context;
    }
}
