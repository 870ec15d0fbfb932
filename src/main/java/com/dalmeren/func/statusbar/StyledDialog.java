package com.dalmeren.func.statusbar;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog in the given style that shows whatever view it is given.
 */
public class StyledDialog extends Dialog {

    /**
     * The theme sets the look; the caller supplies the content view.
     */
    public StyledDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
