/*
 * Wraps the fragment's reloadMusic call in a Runnable so the reload can be scheduled or posted.
 */
package com.dalmeren.func.music;

class MusicLocalFragmentRunnable implements Runnable {
    final MusicLocalFragment fragment;

    MusicLocalFragmentRunnable(MusicLocalFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.reloadMusic();
    }
}
