/*
 * Forwards each pixel change of the seek bar's scroll offset to the container's thumbnail strip,
 * so both scroll together.
 */
package com.dalmeren.func.subview.framewall;

class BgScrollListener implements SnippetSeekBar.OnOffsetChangeListener {
    final SnippetSeekBarContainer container;
    BgScrollListener(SnippetSeekBarContainer container) {
        this.container = container;
    }
    @Override
    public void onOffsetChanged(int offset) {
        container.bgView.scrollBy(offset, 0);
    }
}
