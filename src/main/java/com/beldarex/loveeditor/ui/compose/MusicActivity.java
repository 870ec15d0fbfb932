/*
 * Lists the device's audio files and shows download and mute controls above them. initData asks
 * MusicPresenter for the music, and the presenter answers through onLoadMusic or onFailed;
 * onLoadMusic refills musicInfos and refreshes the adapter. Each row shows a track's name and its
 * formatted duration. The toolbar's back action closes the screen with RESULT_OK and an empty
 * result Intent.
 */
package com.beldarex.loveeditor.ui.compose;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.adapter.OnPositionClickListener;
import com.library.arch.mvp.BaseActivity;
import com.library.common.data.MusicInfo;
import com.beldarex.loveeditor.adapter.BaseAdapter;
import com.beldarex.loveeditor.adapter.BaseViewHolder;
import com.library.widget.view.MediaToolBar;

import java.util.ArrayList;
import java.util.List;

public class MusicActivity extends BaseActivity<MusicPresenter> implements MusicView, View.OnClickListener {
    private MediaToolBar mtbToolbar;
    private ImageView ivDl;
    private TextView tvMute;
    private TextView tvMuteOriginal;
    private RecyclerView rvList;

    private BaseAdapter<MusicInfo> adapter;
    /**
     * This is the one list object handed to the adapter constructor; onLoadMusic changes its
     * contents instead of reassigning the field.
     */
    private List<MusicInfo> musicInfos = new ArrayList<>();

    @Override
    protected MusicPresenter getPresenter() {
        return new MusicPresenter(MusicActivity.this, rxSwitcher, this);
    }

    @Override
    protected void initView() {
        // View
        mtbToolbar = (MediaToolBar) findViewById(R.id.mtb_toolbar);
        ivDl = (ImageView) findViewById(R.id.iv_dl_music);
        tvMute = (TextView) findViewById(R.id.tv_mute);
        tvMuteOriginal = (TextView) findViewById(R.id.tv_mute_original);

        rvList = (RecyclerView) findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(MusicActivity.this));
        // onLoadMusic calls notifyDataSetChanged on this adapter, so initView must have run before
        // any results arrive.
        adapter = new BaseAdapter<MusicInfo>(musicInfos, R.layout.item_music) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                final MusicInfo musicInfo = mData.get(position);

                TextView title = (TextView) holder.getView(R.id.tv_title);
                TextView time = (TextView) holder.getView(R.id.tv_time);

                title.setText(musicInfo.getName());
                // getDurStr is the minutes:seconds text built by MusicPresenter, not the raw
                // duration in milliseconds.
                time.setText(musicInfo.getDurStr());

                // The listener is given the bound MusicInfo and its position as they were at bind
                // time.
                holder.getItemView().setOnClickListener(new OnPositionClickListener<MusicInfo>(musicInfo, position) {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        };
        rvList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        presenter.getMusic();
    }

    @Override
    protected void setListener() {
        mtbToolbar.setOnToolbarClickListener(new MediaToolBar.OnToolbarClickListener() {
            @Override
            public void onToolbarClick(int action, int index) {
                if (action == MediaToolBar.TYPE_BACK) {
                    Intent result = new Intent();
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        });
        ivDl.setOnClickListener(this);
        tvMute.setOnClickListener(this);
        tvMuteOriginal.setOnClickListener(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_music;
    }

    @Override
    public void onClick(View v) {
        // All three controls registered in setListener are routed here by view id.
        switch (v.getId()) {
            case R.id.iv_dl_music:
                break;
            case R.id.tv_mute:
                break;
            case R.id.tv_mute_original:
                break;
        }
    }

    @Override
    public void onLoadMusic(List<MusicInfo> infos) {
        // Clearing first means each load replaces the list rather than appending to it; an empty
        // result empties the screen.
        musicInfos.clear();
        musicInfos.addAll(infos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(int code, String errMsg) {

    }
}
