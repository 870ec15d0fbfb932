/*
 * Collects the user's chosen media into a sliding panel that shows them as a four-column thumbnail
 * grid. Each cell has a delete badge drawn over its top-right corner, and the panel shows a
 * highlighted count of chosen items. mData is the one list that everything shares: addImg appends
 * to it, tapping a thumbnail removes that entry, and the make-now button passes the whole list to
 * the registered OnMakeNowClick. After each change, generateSpanStr refreshes the count label and
 * enables the button. The arrow button moves the whole panel up or down by distance, and isOpen
 * records which way it moves next.
 */
package com.beldarex.loveeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldarex.loveeditor.R;
import com.library.common.data.MediaInfo;
import com.library.common.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaCollectorView extends LinearLayout implements View.OnClickListener {
    private TextView tvFileCount;
    /**
     * The span in generateSpanStr starts at index 2 because this format puts exactly two
     * characters before %s.
     */
    private String countFormat = "选中%s个文件";
    private TextView tvMakeNow;
    private SpannableString spanStr;
    /**
     * Flips on every arrow tap. False means the next tap moves the panel up by distance.
     */
    private boolean isOpen = false;
    private ImageView ivArrow;
    private RecyclerView rvCollector;
    private MediaAdapter adapter;
    /**
     * This is the same list object that MediaAdapter reads, so adding to or removing from it here
     * changes the adapter data directly. The matching notify call must follow each change.
     */
    private ArrayList<MediaInfo> mData = new ArrayList<>();
    private Paint paint;
    private Bitmap bDelete;
    /**
     * The number of pixels the panel moves on each arrow toggle. setSpringDistance overrides it.
     */
    private int distance = 500 ; // 滑动距离
    private OnMakeNowClick onMakeNowClick ; // 立即制作按钮
    /**
     * Field initializers run after the super constructor call, so getContext() already returns the
     * context here.
     */
    private int size10 = SizeUtils.dp2px(getContext(), 10) ; // 间隔距离

    public MediaCollectorView(Context context) {
        this(context, null);
    }

    public MediaCollectorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaCollectorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The order matters here. generateSpanStr needs the views found by initView, and addImg
        // needs the adapter that initList creates.
        initView(context);
        initPaint();
        generateSpanStr();
        initList();
    }

    private void initPaint() {
        paint = new Paint();
        bDelete = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.layout_media_collector, this);
        tvFileCount = (TextView) view.findViewById(R.id.tv_file_count);
        tvMakeNow = (TextView) view.findViewById(R.id.tv_make_now);
        ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
        rvCollector = (RecyclerView) view.findViewById(R.id.rv_collector);
        tvMakeNow.setOnClickListener(this);
        ivArrow.setOnClickListener(this);
    }


    /**
     * Appends one item at the end of the grid and refreshes the count. The constructor must have
     * run initList first, so that adapter is not null.
     */
    public void addImg(MediaInfo info) {
        mData.add(info);
        adapter.notifyItemInserted(mData.size()-1);
        generateSpanStr();
    }

    /**
     * 设置回弹距离
     * @param distance MediaCollectorView 高度
     */
    public void setSpringDistance(int distance) {
        // The panel moves 100 px less than the height it is given. For example, a height of 600
        // gives a move of 500.
        this.distance = distance - 100 ;
    }

    public void setOnMakeNow(OnMakeNowClick onMakeNowClick) {
        this.onMakeNowClick = onMakeNowClick ;
    }


    private void initList() {
        // Registering this view as its own click listener makes the panel clickable, so taps on
        // empty parts of it are handled in the v == this branch.
        this.setOnClickListener(this);
        rvCollector.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvCollector.setItemAnimator(new DefaultItemAnimator());
        rvCollector.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                int count = parent.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = parent.getChildAt(i);
                    int top = child.getTop() ;
                    int right =child.getRight() ;
                    // The bitmap's half-width is used for both axes, so the badge is centred on
                    // the corner. For a 40 px badge on a child with right edge 300 and top 10, it
                    // is drawn at (280, -10).
                    int offset = bDelete.getWidth() / 2 ;
                    c.drawBitmap(bDelete , right - offset, top - offset ,paint);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The 10 dp gap above and to the right of each cell leaves room for the part of
                // the badge that sticks out past the cell's corner.
                outRect.top = size10;
                outRect.right = size10 ;
            }
        });
        adapter = new MediaAdapter(mData);
        rvCollector.setAdapter(adapter);
    }


    private void generateSpanStr() {
        // span string
        final int size = mData.size();
        // With no items, the make-now button stays disabled.
        tvMakeNow.setEnabled(size > 0);
        String countStr = String.valueOf(size);
        String format = String.format(Locale.CHINA, countFormat, countStr);
        spanStr = new SpannableString(format);
        // The highlight covers the digits only. For 12 items, countStr is "12" and the span runs
        // from 2 to 4, exclusive of the end.
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3672")), 2, 2 + countStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvFileCount.setText(spanStr);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_make_now) {
            if (onMakeNowClick != null) {
                onMakeNowClick.onMakeNow(mData);
            }
        } else if (v.getId() == R.id.iv_arrow) {
            if (isOpen) {// close 向下
                // translationYBy is relative to the current offset, so opening and closing cancel
                // out only if distance does not change between them.
                this.animate().setDuration(500).translationYBy(distance).start();
                ivArrow.setImageResource(R.drawable.ic_pull_up);
            } else { // open 向上
                this.animate().setDuration(500).translationYBy(-distance).start();
                ivArrow.setImageResource(R.drawable.ic_pull_down);
            }
            // The flag flips as soon as the animation starts, so a second tap during the animation
            // reverses from the current position.
            isOpen = !isOpen;
        } else if (v == this) { //  点击自身监听器
        } else { // remove
            // Thumbnail views reach this branch because onBindViewHolder sets their click listener
            // to this view. The position is looked up in the RecyclerView, which returns
            // NO_POSITION for a view that is not currently bound to an item.
            int childAdapterPosition = rvCollector.getChildAdapterPosition(v);
            if (childAdapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            mData.remove(childAdapterPosition);
            adapter.notifyItemRemoved(childAdapterPosition);
            // Refreshes the count and may disable the make-now button once the last item is gone.
            generateSpanStr();
        }
    }

    private class MediaAdapter extends RecyclerView.Adapter<VHolder> {

        private List<MediaInfo> mediaInfos ;

        public MediaAdapter (List<MediaInfo> mediaInfos) {
            this.mediaInfos = mediaInfos ;
        }
        @Override
        public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is a bare 75 dp square ImageView, and VHolder casts itemView back to that
            // type.
            ImageView imageView = new ImageView(getContext());
            int dp75 = SizeUtils.dp2px(getContext(), 75);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(dp75, dp75));
            return new VHolder(imageView) ;
        }

        @Override
        public void onBindViewHolder(VHolder holder, int position) {
            // Clearing the recycled image first keeps the previous item's picture from showing.
            // The placeholder set below is then replaced by the real picture.
            holder.getImgView().setImageResource(0);
            ImageView imgView = holder.getImgView();
            MediaInfo info = mediaInfos.get(position);
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgView.setImageResource(R.drawable.bg_theme_test);
            if (info.getType() == 0) { // 0 为图片
                BitmapFactory.Options options = new BitmapFactory.Options();
                // An inSampleSize of 8 decodes at one eighth of the width and height, which is one
                // sixty-fourth of the pixels. That is enough for a 75 dp thumbnail.
                options.inSampleSize = 8 ;
                imgView.setImageBitmap(BitmapFactory.decodeFile(info.getPath(),options));
            } else {
                imgView.setImageBitmap(info.getVideoThumbNail());
            }
            imgView.setOnClickListener(MediaCollectorView.this);
        }

        @Override
        public int getItemCount() {
            return mediaInfos.size();
        }
    }

    private class VHolder extends RecyclerView.ViewHolder {
        public VHolder(View itemView) {
            super(itemView);
        }

        private ImageView getImgView() {
            return ((ImageView) itemView);
        }
    }

    public interface OnMakeNowClick {
        void onMakeNow(ArrayList<MediaInfo> medias);
    }
}
