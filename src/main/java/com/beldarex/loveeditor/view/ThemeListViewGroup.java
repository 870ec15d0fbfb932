/*
 * A ViewGroup that holds one inflated theme item view per ThemeInfo. Each item shows the theme's
 * name and carries its ThemeInfo as the view tag. Items can be added one at a time or as a list,
 * and clear removes them all. In the layout editor's preview only, the constructor fills it with
 * ten sample items.
 */
package com.beldarex.loveeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldarex.loveeditor.R;
import com.library.common.data.ThemeInfo;

import java.util.List;

public class ThemeListViewGroup extends ViewGroup {

    public ThemeListViewGroup(Context context) {
        this(context, null);
    }

    public ThemeListViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeListViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // test items, shown only in the layout editor's preview
        for (int i = 0 ; isInEditMode() && i < 10 ; i ++) {
            ThemeInfo t = new ThemeInfo();
            t.setK_imgPath("http://a.hiphotos.baidu.com/image/pic/item/b64543a98226cffceee78e5eb5014a90f703ea09.jpg");
            t.setK_name("test");
            addData(t);
        }
    }

    public void clear() {
        removeAllViews();
    }

    /**
     * Each item is added in list order. The group is invalidated once, after the whole list has
     * been added.
     */
    public void addData(List<ThemeInfo> data) {
        for (ThemeInfo themeInfo : data) {
            addView(genItem(themeInfo));
        }
        invalidate();
    }

    public void addData(ThemeInfo data) {
        addView(genItem(data));
        invalidate();
    }

    private View genItem(ThemeInfo data) {
        // attachToRoot is false, so the inflated item gets this group's layout params without
        // being attached yet. The caller attaches it with addView.
        View t = LayoutInflater.from(getContext()).inflate(R.layout.layout_theme_item, this, false);
        ImageView iv = (ImageView) t.findViewById(R.id.iv_theme_item);
        TextView tvName = (TextView) t.findViewById(R.id.tv_theme_name);
        tvName.setText(data.getK_name());
        // Whoever handles an item can read its ThemeInfo back with getTag.
        t.setTag(data); // bind data
        return t ;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for (int i = 0 ; i < count ; i ++) {
            int column = i % 3 ;
        }
    }
}
