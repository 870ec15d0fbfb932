/*
 * Supplies the thumbnail strip of the trimmer. addBitmap appends bitmaps one at a time, and each
 * is shown in an ImageView sized to one tenth of the frame area width. clear empties the stored
 * list.
 */
package com.dalmeren.func.trim.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmeren.func.R;
import com.dalmeren.func.videoedit.VideoEditUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoTrimmerAdapter extends RecyclerView.Adapter {
  private Context context;
  private LayoutInflater inflater;
  private List<Bitmap> bitmaps = new ArrayList<>();

  public VideoTrimmerAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
  }

  public void addBitmap(Bitmap bitmap) {
    bitmaps.add(bitmap);
    // notifyDataSetChanged refreshes the whole list on each add rather than inserting a single
    // item.
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return bitmaps.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only ever creates a ThumbHolder.
    ThumbHolder thumbHolder = (ThumbHolder) holder;
    thumbHolder.thumb.setImageBitmap(bitmaps.get(position));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ThumbHolder(inflater.inflate(R.layout.video_thumb_item_layout, parent, false));
  }

  public void clear() {
    bitmaps.clear();
  }

  private final class ThumbHolder extends RecyclerView.ViewHolder {
    ImageView thumb;

    ThumbHolder(View view) {
      super(view);
      thumb = (ImageView) view.findViewById(R.id.thumb);
      // The cast needs the thumb's parent in video_thumb_item_layout to be a LinearLayout.
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thumb.getLayoutParams();
      // Integer division fits ten thumbnails across the frame area; a width of 1005 px gives 100
      // px each.
      params.width = VideoEditUtils.frameAreaWidth / 10;
      thumb.setLayoutParams(params);
    }
  }
}
