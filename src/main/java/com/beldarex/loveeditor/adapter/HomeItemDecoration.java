/*
 * Adds horizontal spacing to items laid out in rows of three, giving the outer edges of a row a
 * wider gap than the inner edges.
 */
package com.beldarex.loveeditor.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.library.common.utils.SizeUtils;

public class HomeItemDecoration extends RecyclerView.ItemDecoration {

    private Activity activity;
    public HomeItemDecoration(Activity activity){
        this.activity = activity;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position  = parent.getChildAdapterPosition(view);
        int bigSpace = SizeUtils.dp2px(activity,8.0F);
        int smallSpace = SizeUtils.dp2px(activity,4.0F);
        // The column is the adapter position mod 3. For example, position 5 gives 2, so left is
        // 4dp and right is 8dp. Neighbouring cells then add up to 8dp between columns, which
        // matches the 8dp outer edges. NO_POSITION (-1) gives -1, which matches no case, so the
        // offsets stay as super set them.
        switch (position % 3) {
            case 0:
                outRect.left = bigSpace;
                outRect.right = smallSpace;
                break;
            case 1:
                outRect.left = smallSpace;
                outRect.right = smallSpace;
                break;
            case 2:
                outRect.left = smallSpace;
                outRect.right = bigSpace;
                break;
        }
    }
}
