/*
 * Contract for one state's view: it creates and owns a root view, toggles its visibility, and
 * accepts icon, text and click updates, which implementations may ignore.
 */
package com.ixlevel.baseui.view.stateview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

public interface IStateViewItem {

    View createView(ViewGroup parent, @LayoutRes int id);

    View getItemView();

    void setShow(boolean isShow);

    void updateDrawable(@DrawableRes int resId);

    void updateText(String text);

    void setOnClick(View.OnClickListener clickListener);

    <T extends View> T getViewById(@IdRes int id);
}
