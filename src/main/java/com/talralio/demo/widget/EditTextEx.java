/*
 * An EditText whose hint is cleared while it has focus and put back when focus leaves.
 */
package com.talralio.demo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class EditTextEx extends AppCompatEditText {

    private String hint;

    public EditTextEx(Context context) {
        this(context, null);
    }

    public EditTextEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The hint from XML attributes is captured once here, and any hint set later with setHint
        // is replaced by this value the next time focus is lost.
        CharSequence initialHint = this.getHint();
        hint = initialHint != null ? initialHint.toString() : null;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            this.setHint("");
        } else {
            this.setHint(hint);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
}
