package com.ixlevel.clip.dialog;

/**
 * What each position means is defined by each dialog. VipWxDialog sends 0, 1 or 2.
 */
public interface OnDialogClickListener {

    /**
     * dialog's view onClick event
     *
     * @param dialog
     * @param position
     * @param args
     */
    void onDialogClick(BaseDialog dialog, int position, Object... args);
}
