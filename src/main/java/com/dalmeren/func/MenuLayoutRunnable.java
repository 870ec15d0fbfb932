package com.dalmeren.func;

/**
 * Slides the bottom menu panel up into place once the new menu view is attached and measured.
 */
class MenuLayoutRunnable implements Runnable {
    final TextAnimePreviewActivity activity;

    MenuLayoutRunnable(TextAnimePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Starts one full panel height below its place and slides up over 200 ms; the height is
        // only known after layout, hence the post.
        activity.bottomLayout.setTranslationY(activity.bottomLayout.getHeight());
        activity.bottomLayout.animate().translationY(0).setDuration(200).start();
    }
}
