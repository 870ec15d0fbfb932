/*
 * Re-declares the ExoMedia prepared callback under this library's own listener type.
 */
package com.fenmelix.exolibrary.listener;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public interface OnPlayerPreparedListener extends OnPreparedListener {
    @Override
    void onPrepared();
}
