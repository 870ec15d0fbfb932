/*
 * A BaseDialog subclass that returns layout id 0 from generateLayout and false from setLayout.
 */
package com.rd.xunfei.view;

import com.ixlevel.clip.dialog.BaseDialog;

public class TextEditDialog extends BaseDialog {

    @Override
    protected int generateLayout() {
        return 0;
    }

    @Override
    protected boolean setLayout() {
        return false;
    }
}
