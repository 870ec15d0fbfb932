/*
 * Builds a home screen list whose first four rows are fixed sections (a banner carousel, function
 * buttons, an edit-now entry and a more-themes header), followed by one theme row per remaining
 * entry. getItemViewType and onBindViewHolder both choose by position alone, so layouts and setup
 * code match only while the data list keeps that order. Taps on fixed-row buttons go through the
 * adapter's own onClick to OnFixedItemClickListener as view ids. Banner and theme rows start
 * activities themselves from the stored Context.
 */
package com.beldarex.loveeditor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.banner.BannerItemClickListener;
import com.beldarex.loveeditor.banner.NetworkImageHolderView;
import com.beldarex.loveeditor.data.HomeDataWrapper;
import com.library.common.data.ThemeInfo;
import com.beldarex.loveeditor.db.entity.BannerInfo;
import com.beldarex.loveeditor.ui.notice.BannerUrlActivity;
import com.beldarex.loveeditor.ui.pro2.Pro2Activity;
import com.beldarex.loveeditor.ui.theme.ThemeActivity;
import com.beldarex.loveeditor.utils.GlideUtils;
import com.beldarex.loveeditor.utils.Preference;
import com.rd.veuisdk.SdkEntry;
import com.socks.library.KLog;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.VHolder> implements View.OnClickListener{

    /**
     * View type codes: getItemViewType maps positions 0 to 3 to the first four, and every later
     * position to THEME_ITEM_TYPE.
     */
    private final static int BANNER_TYPE = 0;
    private final static int FUNCTIONS_TYPE = 1;
    private final static int EDIT_NOW_TYPE = 2;
    private final static int THEME_MORE_TYPE = 3;
    private final static int THEME_ITEM_TYPE = 4;

    /**
     * Stays true until a non-empty banner list has been set up once, so later rebinds of row 0,
     * for example when it scrolls back into view, do not rebuild the carousel.
     */
    private boolean bannerRefresh = true;
    private List<HomeDataWrapper> mData;
    private Context mContext;

    private int isVip = -1;

    private OnFixedItemClickListener onFixedItemClickListener;

    public HomeAdapter(Context context, List<HomeDataWrapper> mData) {
        this.mData = mData;
        this.mContext = context;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case BANNER_TYPE:
                return new VHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_banner, parent, false));
            case FUNCTIONS_TYPE:
                return new VHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_functions, parent, false));
            case EDIT_NOW_TYPE:
                return new VHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_edit_now, parent, false));
            case THEME_MORE_TYPE:
                return new VHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_more_theme, parent, false));
            case THEME_ITEM_TYPE:
            // THEME_ITEM_TYPE and any unknown type share the theme row layout.
            default:
                return new VHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_theme_item, parent, false));

        }
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {

        // mData needs an entry at every position, including the fixed rows 0 to 3; each section
        // reads only the wrapper fields it uses.
        HomeDataWrapper data = mData.get(position);

        switch (position) {
            case 0: //banners
                // An empty banner list leaves bannerRefresh true, so the carousel is built on a
                // later bind once banners are present.
                if (bannerRefresh && data.getBanners().size() != 0) {
                    setupBanner(holder, data);
                    bannerRefresh = false;
                }
                break;
            case 1: //functions
                setupFunctions(holder);
                break;
            case 2: //edit now
                setupEditNow(holder);
                break;
            case 3: //themes more
                setupThemeMore(holder);
                break;
            // Positions from 4 up are theme rows; for example, position 6 binds the third theme.
            default:
                setupThemeItem(holder, data);
                break;
        }
    }

    private void setupThemeItem(VHolder holder, HomeDataWrapper data) {
        final ThemeInfo themeInfo = data.getThemeInfo();
        ImageView ivItem = holder.getView(R.id.iv_theme_item);
        TextView tvName = holder.getView(R.id.tv_theme_name);
        tvName.setText(themeInfo.getK_title());

        Glide.with(holder.itemView.getContext()).load(themeInfo.getK_imgPath())
                .apply(GlideUtils.getOption(R.drawable.bg_theme_test)).into(ivItem);

        // One specific title is handled differently. It opens the SDK album only when the is_vip
        // preference is true, and otherwise shows a long toast. Every other theme opens
        // ThemeActivity.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("变声效果".equals(themeInfo.getK_title())) {
                    if (!Preference.getBoolean("is_vip", false)) {
                        Toast.makeText(mContext, "该功能要购买之后才能使用", Toast.LENGTH_LONG).show();
                    } else {
                        SdkEntry.openAlbum(mContext, 1, 1016);
                    }

                } else {
                    mContext.startActivity(new Intent(mContext, ThemeActivity.class));
                }
            }
        });

    }

    /**
     * The fixed-row setup methods register the adapter itself as the click listener, so onClick
     * receives the tapped view and forwards its id.
     */
    private void setupThemeMore(VHolder holder) {
        View ivThemeMore = holder.getView(R.id.iv_theme_more);
        ivThemeMore.setOnClickListener(this);
    }

    private void setupEditNow(VHolder holder) {
        View ivEditNow = holder.getView(R.id.iv_edit_now);
        ivEditNow.setOnClickListener(this);
    }

    private void setupFunctions(VHolder holder) {
        View ivVideoEdit = holder.getView(R.id.iv_video_edit);
        View ivPro = holder.getView(R.id.iv_pro);
        View ivMusicAlbum = holder.getView(R.id.iv_music_album);
        View ivMyVideo = holder.getView(R.id.iv_my_video);
        ivVideoEdit.setOnClickListener(this);
        ivPro.setOnClickListener(this);
        ivMusicAlbum.setOnClickListener(this);
        ivMyVideo.setOnClickListener(this);
    }

    private void setupBanner(VHolder holder, HomeDataWrapper data) {
        final List<BannerInfo> bannerInfoList = data.getBanners();
        ConvenientBanner banner = holder.getView(R.id.cb_banner);
        // Resets the carousel by clearing earlier pages and stopping auto-turning, then installs
        // the new list with indicators and auto-turning at a 4000 interval.
        banner.setPages(null, null);
        banner.stopTurning();
        banner.setManualPageable(true);
        banner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, bannerInfoList).setPageIndicator(new int[]{R.drawable.indicator_unselected, R.drawable.indicator_selected})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .startTurning(4000);

        banner.setOnItemClickListener(new BannerItemClickListener(bannerInfoList) {
            @Override
            public void onItemClick(int position) {
                // The position is the page index in the banner list, and the target code selects
                // the action. 0 does nothing; 1 opens BannerUrlActivity with the banner name as
                // title and its URL; 2 opens Pro2Activity; 3 opens ThemeActivity; any other value
                // does nothing.
                BannerInfo bannerInfo = mBanners.get(position);

                KLog.d("banner clicked --> position : " + position);

                try {
                    if (bannerInfo.getK_target() == 0) {
                        return;
                    } else if (bannerInfo.getK_target() == 1) {
                        Intent intent = new Intent(mContext, BannerUrlActivity.class);
                        intent.putExtra("title", bannerInfo.getK_name());
                        intent.putExtra("bannerUrl", bannerInfo.getK_url());
                        mContext.startActivity(intent);
                    } else if (bannerInfo.getK_target() == 2) {
                        mContext.startActivity(new Intent(mContext, Pro2Activity.class));
                    } else if (bannerInfo.getK_target() == 3) {
                        mContext.startActivity(new Intent(mContext, ThemeActivity.class));
                    }
                }catch (Exception e){
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Shared handler for all six fixed-row buttons; when no listener is set, taps are ignored.
     */
    @Override
    public void onClick(View v) {
        if (onFixedItemClickListener != null) {
            onFixedItemClickListener.onFixedItemClick(v.getId());
        }
    }

    public void setOnFixedItemClickListener(OnFixedItemClickListener onFixedItemClickListener) {
        this.onFixedItemClickListener = onFixedItemClickListener;
    }

    /**
     * Receives the id of the tapped view, such as R.id.iv_pro or R.id.iv_edit_now, so one callback
     * can tell the fixed buttons apart.
     */
    public interface OnFixedItemClickListener {
        void onFixedItemClick(int viewId);
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return BANNER_TYPE;
            case 1:
                return FUNCTIONS_TYPE;
            case 2:
                return EDIT_NOW_TYPE;
            case 3:
                return THEME_MORE_TYPE;
            default:
                return THEME_ITEM_TYPE;
        }
    }

    /**
     * Holder for every row type; getView looks up a child by id on each call and casts it to the
     * requested type.
     */
    public class VHolder extends RecyclerView.ViewHolder {

        public VHolder(View view) {
            super(view);
        }

        public <T extends View> T getView(int id) {
            return itemView.findViewById(id);
        }

        View getItemView() {
            return itemView;
        }
    }

    public interface OnThemeClickListener {
        void onItemClick();
    }
}
