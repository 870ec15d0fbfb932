/*
 * Binds each OpusItem into an item_works_list cell: the push marker is hidden, the play count is
 * shown through convertTenThousand, and the cover is loaded with Glide, which is bound to the
 * cell's view.
 */
package com.ixlevel.clip.ui.audiolist;

import android.widget.ImageView;

import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.ixlevel.core.utils.NumberUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AudioListAdapter extends BaseQuickAdapter<OpusItem, BaseViewHolder> {


    public AudioListAdapter(List<OpusItem> list) {
        super(R.layout.item_works_list, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpusItem item) {
        helper.setGone(R.id.img_push, false)
                .setText(R.id.tv_play_number, NumberUtil.convertTenThousand(item.getPlayTotal()));
        Glide.with(helper.itemView).load(item.getCoverMap()).into((ImageView) helper.getView(R.id.img_cover));
    }


}
