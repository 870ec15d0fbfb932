/*
 * Shows a loading dialog from the dialog_loading layout that cannot be dismissed by back press or
 * by touching outside. setLayout returns false, unlike the sized dialogs in this package. setHint
 * stores a hint and returns the dialog so calls can be chained.
 */
package com.library.commonui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.library.commonui.R;
import com.ixlevel.clip.dialog.BaseDialog;

public class LoadingDialog extends BaseDialog {

    private String hint;

    public LoadingDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blocks back-press dismissal; the outside-touch rule is set separately on the underlying
        // Dialog below.
        setCancelable(false);
        // getDialog() is used right after super.onCreate, and its result may still be null
        // here.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected int generateLayout() {
        return R.layout.dialog_loading;
    }

    @Override
    protected boolean setLayout() {
        return false;
    }
}
