/*
 * Binds each MusicInfo in the list to a layout_music_info row, showing its title, its duration as
 * minutes:seconds, and its checked state in the row's radio button.
 */
package com.rd.xunfei.ui.music;

import android.widget.RadioButton;
import android.widget.TextView;

import com.beldarex.loveeditor.adapter.BaseAdapter;
import com.beldarex.loveeditor.adapter.BaseViewHolder;
import com.rd.veuisdk.R;

import java.util.List;

public class MusicAdapter extends BaseAdapter<MusicInfo> {

    public MusicAdapter(List<MusicInfo> data) {
        super(data, R.layout.layout_music_info);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView title = (TextView) holder.getView(R.id.title);
        TextView duration = (TextView) holder.getView(R.id.duration);

        RadioButton rbCheck = (RadioButton) holder.getView(R.id.rb_check);

        MusicInfo info = mData.get(position);

        title.setText(info.getTitle());

        // The duration is divided by 1000, so it is read as milliseconds; 185000 becomes 185
        // seconds.
        long durationValue = info.getDuration() / 1000;

        // Minutes and seconds are joined as plain numbers, so 185 seconds shows as "3:5".
        duration.setText((durationValue / 60) + ":" + (durationValue % 60));

        rbCheck.setChecked(info.isChecked());
    }
}
