/*
 * Holds a MusicLocalFragment, but its onClick body is empty, so a click does nothing.
 */
package com.dalmeren.func.music;

import android.view.View;

class MusicLocalFragmentClickListener implements View.OnClickListener {
    final MusicLocalFragment fragment;

    MusicLocalFragmentClickListener(MusicLocalFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
    }
}
