/*
 * Lists Opus records as item_works_list rows with cover, duration and creation date. Two controls
 * show posting state: a progress bar and a push button, chosen from userPost and isPosted. The
 * context used for Glide is captured from the first parent seen in onCreateViewHolder and reused
 * by every bind. Push taps go to PushClickListener and row taps go to OnItemClickListener.
 */
package com.ixlevel.clip.ui.person.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlevel.baseui.adapter.BaseAdapter;
import com.ixlevel.baseui.adapter.BaseViewHolder;
import com.ixlevel.baseui.adapter.OnItemClickListener;
import com.ixlevel.clip.R;
import com.ixlevel.core.utils.TimeUtils;
import com.ixlevel.objectbox.opus.Opus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class PersonWorksListAdapter extends BaseAdapter<Opus> {

    private OnItemClickListener<Opus> onItemClickListener;
    private PushClickListener pushClickListener;
    /**
     * Filled lazily in onCreateViewHolder. onBindViewHolder depends on it being set, which holds
     * because RecyclerView creates a holder before binding it.
     */
    private Context mContext;

    public PersonWorksListAdapter(List<Opus> list) {
        super(list);
    }

    public void setOnItemClickListener(OnItemClickListener<Opus> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setPushClickListener(PushClickListener pushClickListener) {
        this.pushClickListener = pushClickListener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_works_list, parent, false);
        return new BaseViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        View iconView = holder.getViewById(R.id.img_icon);
        iconView.setVisibility(View.GONE);
        Opus opus = mData.get(position);

        ProgressBar uploadProgress = (ProgressBar) holder.getViewById(R.id.upload_progress);
        ImageView imagePush = (ImageView) holder.getViewById(R.id.img_push);
        // The two flags give three states. If userPost is above 0 and the work is not posted, only
        // the progress bar shows. If userPost is 0 or below and the work is not posted, only the
        // push button shows. If the work is posted, both are hidden. For example, userPost 1 with
        // posted false shows the progress bar.
        int visibility = opus.getUserPost() > 0 && !opus.isPosted() ? View.VISIBLE : View.INVISIBLE;
        uploadProgress.setVisibility(visibility);
        visibility = !(opus.getUserPost() > 0 || opus.isPosted()) ? View.VISIBLE : View.INVISIBLE;
        imagePush.setVisibility(visibility);

        ImageView imgCoverView = (ImageView) holder.getViewById(R.id.img_cover);
        // This is the same view as imagePush, looked up again by the same id.
        ImageView imgPush = (ImageView) holder.getViewById(R.id.img_push);
        TextView durationView = (TextView) holder.getViewById(R.id.tv_duration);
        durationView.setText(TimeUtils.convertDuration(opus.getLength()));

        TextView createTimeView = (TextView) holder.getViewById(R.id.tv_play_number);
        String createTimeFormat = TimeUtils.formatShortDate(opus.getCreateTime());
        createTimeView.setText(createTimeFormat);
        // Memory and disk caching are both skipped, so the cover is read again from its original
        // path on every bind.
        Glide.with(mContext)
                .load(opus.getCoverOriginalPath())
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(imgCoverView);

        // The push listener is read at tap time, so it may be set after rows are bound. The
        // position passed is the one this row was bound with.
        imgPush.setOnClickListener(v -> {
            if (pushClickListener != null) {
                pushClickListener.pushClick(position, opus);
            }
        });
        // The row listener is checked at bind time, unlike the push listener.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(v, opus, mData, position));
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list is held.
        return mData != null ? mData.size() : 0;
    }

    /**
     * Receives the bound position and the Opus whose push button was tapped.
     */
    public interface PushClickListener {
        void pushClick(int position, Opus opus);
    }
}
