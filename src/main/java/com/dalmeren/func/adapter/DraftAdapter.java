/*
 * Shows the saved drafts from DraftCache in a RecyclerView, one row per Anime, with the first
 * frame's text as its name and its duration in seconds. The list is read from the cache when the
 * adapter is built and again on each reload. Clicks and long-clicks on a row go to the optional
 * listeners, along with the bound position and the draft. When a draft's first frame is null,
 * binding it deletes the draft from the cache and blanks its row.
 */
package com.dalmeren.func.adapter;

import app.resources.DraftCache;
import app.util.FileUtils2;

import com.dalmeren.api.AppDirs;
import com.dalmeren.anime.entity.Anime;
import com.dalmeren.anime.entity.Frame;
import com.dalmeren.anime.entity.FrameText;
import com.dalmeren.func.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.DraftViewHolder> {
    /**
     * Snapshot of the cached drafts that reload replaces as a whole; a null list counts as empty
     * in getItemCount.
     */
    private List<Anime> animes;
    private Context context;
    private OnItemClickListener2<Anime> itemClickListener;
    private OnItemLongClickListener<Anime> itemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener2<Anime> listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<Anime> listener) {
        itemLongClickListener = listener;
    }

    public DraftAdapter(Context context) {
        this.context = context;
        animes = DraftCache.getInstance().loadDraft().data;
    }

    /**
     * Replaces the snapshot with a fresh read and rebinds every row, so positions handed to
     * listeners before this call may no longer point at the same draft.
     */
    public void reload() {
        animes = DraftCache.getInstance().loadDraft().data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return animes != null ? animes.size() : 0;
    }

    @Override
    public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DraftViewHolder(LayoutInflater.from(context).inflate(R.layout.item_draft, parent, false));
    }

    @Override
    public void onBindViewHolder(DraftViewHolder holder, final int position) {
        // A draft whose first frame is null is removed from the cache along with its cached files,
        // and its row is cleared. The list this adapter holds is not refreshed here, so
        // reload is needed to drop the row.
        Anime item = animes.get(position);

        List<Frame> frames = item.getFrames();
        if (frames != null && !frames.isEmpty()) {
            Frame frame = frames.get(0);
            if (frame == null) {
                //首帧为空的草稿无效，删除草稿
                DraftCache.getInstance().removeDraft(item);
                //清除缓存
                AppDirs.getInstance().clearCacheByPrefix(FileUtils2.getFileNameWithoutExtension(item.getAudioPath()));
                // Clearing both listeners stops a recycled row from still firing the handlers of
                // the draft it showed before.
                holder.nameText.setText("");
                holder.durationText.setText("");
                holder.itemView.setOnClickListener(null);
                holder.itemView.setOnLongClickListener(null);
                return;
            }
            FrameText text = frame.getFrameText();
            if (text != null) {
                holder.nameText.setText(text.getText());
            }
        }

        // The duration is joined with an s suffix, so a duration of 12 shows as 12s.
        holder.durationText.setText(item.getDuration() + "s");
        // The lambdas capture the position and draft at bind time, and the row passes these to the
        // listeners until it is bound again.
        holder.itemView.setOnClickListener(v -> onItemClick(position, item, v));
        holder.itemView.setOnLongClickListener(v -> onItemLongClick(position, item, v));
    }

    private void onItemClick(int position, Anime item, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, item);
        }
    }

    /**
     * Returns true only when a long-click listener is set, so the event is consumed only then;
     * otherwise it is left to the view's default handling.
     */
    private boolean onItemLongClick(int position, Anime item, View v) {
        if (itemLongClickListener != null) {
            itemLongClickListener.onItemLongClick(position, item);
            return true;
        }
        return false;
    }

    /**
     * Looks up the name and duration views once for each inflated row so that binding does not
     * search the layout again.
     */
    class DraftViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, durationText;

        public DraftViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.nameTv);
            durationText = itemView.findViewById(R.id.durationTv);
        }
    }
}
