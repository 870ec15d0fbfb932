/*
 * Pairs one JianyingData with a page view inflated once from item_ae_browser, whose progress bar
 * gets a SpriteStyle drawable as its indeterminate animation. AEBrowserAdapter later adds that
 * same view to the pager and loads the cover into it.
 */
package com.library.jianying.ui.ae;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ProgressBar;

import com.ixlevel.baseui.view.FullScreenRoundRectFrameLayout;
import com.ixlevel.baseui.view.SpriteStyle;
import com.library.jianying.R;
import com.library.jianying.entities.JianyingData;

public class AEBrowserItem {

    private FullScreenRoundRectFrameLayout container;
    private JianyingData jianyingData;

    public AEBrowserItem(Context context, JianyingData jianyingData) {
        // Inflated with a null parent, so the root's layout params are not applied; the cast
        // requires the layout root to be a FullScreenRoundRectFrameLayout or a ClassCastException
        // is thrown.
        container = (FullScreenRoundRectFrameLayout) LayoutInflater
          .from(context)
          .inflate(R.layout.item_ae_browser, null);
        ProgressBar progressBar = container.findViewById(R.id.progress_bar);
        progressBar.setIndeterminateDrawable(SpriteStyle.genSprite());
        this.jianyingData = jianyingData;
    }

    public FullScreenRoundRectFrameLayout getContainer() {
        return container;
    }

    public void setContainer(FullScreenRoundRectFrameLayout container) {
        this.container = container;
    }

    public JianyingData getJianyingData() {
        return jianyingData;
    }

    public void setJianyingData(JianyingData jianyingData) {
        this.jianyingData = jianyingData;
    }
}
