/*
 * Collects the settings a Guide reads through package-private fields: target view, corner radius
 * and padding in dp, components in order, and a visibility listener. Each setter returns the
 * builder for chaining. createGuide hands over this builder itself rather than a snapshot, so
 * changes made afterwards still reach a guide that is shown later.
 */
package com.ixlevel.baseui.widget.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导层的构建器：目标View、高亮区域的圆角和内边距、提示组件、显示/消失回调
 */
public class GuideBuilder {

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    /** 只关心其中一个回调时使用 **/
    public static class SimpleVisibilityChangeListener implements OnVisibilityChangedListener {
        @Override
        public void onShown() {
        }

        @Override
        public void onDismiss() {
        }
    }

    View targetView;
    int highTargetCorner;
    int highTargetPadding;
    OnVisibilityChangedListener listener;
    /**
     * Components are only ever added; each becomes a child of the mask in this order.
     */
    final List<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public GuideBuilder setHighTargetCorner(int corner) {
        this.highTargetCorner = corner;
        return this;
    }

    public GuideBuilder setHighTargetPadding(int padding) {
        this.highTargetPadding = padding;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
