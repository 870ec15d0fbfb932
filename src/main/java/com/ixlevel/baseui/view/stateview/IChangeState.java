/*
 * Contract for a container that keeps one item per ViewStateType, switches which one is visible,
 * and forwards icon, text and click updates to it.
 */
package com.ixlevel.baseui.view.stateview;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;

interface IChangeState {

    void add(ViewStateType type, IStateViewItem itemView);

    void remove(ViewStateType type);

    void replace(ViewStateType type, IStateViewItem itemView);

    void clear();

    void shiftState(ViewStateType type);

    View getView(ViewStateType type);

    void updateView(ViewStateType type, @DrawableRes int resId, String text);

    void updateClickEvent(ViewStateType type, @IdRes int id, View.OnClickListener clickListener);
}
