/*
 * Base for state items: the constructor inflates the given layout once into containerView, and
 * visibility toggling and id lookups all act on that root. Subclasses add icon, text and click
 * handling.
 */
package com.ixlevel.baseui.view.stateview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

public abstract class AbsStateViewItem implements IStateViewItem {

    /**
     * Root of the inflated layout, set in the constructor and not reassigned here.
     */
    protected ViewGroup containerView;

    public AbsStateViewItem(FrameLayout parent, @LayoutRes int itemId) {
        // Inflated without attaching; the owning layout attaches it later through add.
        containerView = (ViewGroup) createView(parent, itemId);
    }

    @Override
    public View createView(ViewGroup parent, int id) {
        return LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
    }

    @Override
    public View getItemView() {
        return containerView;
    }

    @Override
    public void setShow(boolean isShow) {
        // INVISIBLE keeps a hidden item measured and laid out.
        containerView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public <T extends View> T getViewById(@IdRes int id) {
        // The result type is inferred at the call site, so asking for the wrong view type fails
        // there with a ClassCastException.
        return containerView.findViewById(id);
    }

}
