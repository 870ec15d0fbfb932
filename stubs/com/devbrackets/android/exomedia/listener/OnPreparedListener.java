// Stand-in for ExoMedia 4.x's OnPreparedListener (com.devbrackets.android:exomedia, not served): a player is
// ready to play.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
