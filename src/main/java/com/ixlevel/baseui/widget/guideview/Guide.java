/*
 * Shows and removes a full-window overlay built from a GuideBuilder. show measures the target
 * view's rectangle relative to the decor view and grows it by the padding converted from dp. It
 * then hands that rectangle to a MaskView with one child per component and adds the mask to the
 * decor. A tap on the mask calls dismiss, which detaches it and notifies the listener. maskView
 * doubles as the shown flag, so show does nothing while showing and a second dismiss does nothing.
 */
package com.ixlevel.baseui.widget.guideview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * 盖在Activity窗口上的引导层，点击任意位置消失
 */
public class Guide {

    private final GuideBuilder builder;
    private MaskView maskView;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        if (maskView != null || builder.targetView == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] decorLocation = new int[2];
        decor.getLocationInWindow(decorLocation);
        Rect target = Common.getViewAbsRect(builder.targetView, decorLocation[0], decorLocation[1]);
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (builder.highTargetPadding * density);
        // A negative inset grows the rectangle, e.g. padding 4 at density 2 adds 8px on every
        // side.
        target.inset(-padding, -padding);

        maskView = new MaskView(activity, target, builder.highTargetCorner * density);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            maskView.addView(Common.componentToView(inflater, component));
        }
        maskView.setOnClickListener(v -> dismiss());
        decor.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    public void dismiss() {
        if (maskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) maskView.getParent();
        if (parent != null) {
            parent.removeView(maskView);
        }
        maskView = null;
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }
}
