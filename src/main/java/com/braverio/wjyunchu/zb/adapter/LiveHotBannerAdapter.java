/*
 * Supplies a single header row for a vlayout DelegateAdapter page: a Banner carousel of
 * ZBBannerModel pictures with a row of indicator dots beneath it. The holder sizes the banner from
 * the screen width once, when it is created. onBindViewHolder rebuilds the picture list and the
 * dots from the list field on every bind. A page-change listener then calls setImageBackground so
 * the dot for the selected page gets the selected drawable. A null list yields no row at all,
 * while an empty list yields a row with the banner and dots hidden.
 */
package com.braverio.wjyunchu.zb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.util.GlideRoundTransform;
import com.braverio.wjyunchu.util.Utils;
import com.braverio.wjyunchu.zb.model.ZBBannerModel;
import com.braverio.wjyunchu.zb.util.DimensUtil;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LiveHotBannerAdapter extends DelegateAdapter.Adapter<MainViewHolder> {

    private Context mContext;
    private LayoutHelper mLayoutHelper;
    private List<ZBBannerModel> list;
    private int widthPixels;

    public LiveHotBannerAdapter(Context context, LayoutHelper layoutHelper, List<ZBBannerModel> list) {
        mContext = context;
        mLayoutHelper = layoutHelper;
        this.list = list;
        // Each dot's side margin is 1% of the screen width, truncated: a width of 1080 gives 10.8,
        // stored as 10.
        widthPixels = (int) (DimensUtil.getInsatance().getwidthPixels(mContext) * 0.01);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so the root's XML layout params are dropped;
        // onBindViewHolder supplies MATCH_PARENT by WRAP_CONTENT params instead.
        return new ViewTopHolder(LayoutInflater.from(mContext).inflate(R.layout.zb_item_hot_banner_head, null));
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        if (holder instanceof ViewTopHolder) {
            ViewTopHolder viewTopHolder = (ViewTopHolder) holder;
            if (null != list && list.size() > 0) {
                viewTopHolder.mBannderHotLive.setVisibility(View.VISIBLE);
                viewTopHolder.mViewInDictor.setVisibility(View.VISIBLE);
                // Dots from an earlier bind of the same holder are cleared first; otherwise each
                // rebind would append another full set.
                if (viewTopHolder.mViewInDictor.getChildCount() > 0) {
                    viewTopHolder.mViewInDictor.removeAllViews();
                }
                List<String> bannerviews = new ArrayList<>();
                for (ZBBannerModel zbBanner : list) {
                    bannerviews.add(zbBanner.getPic());
                }

                // The list is non-empty at this point, so dots and the page listener are set up
                // only for two or more pictures. A single picture gets neither.
                if (bannerviews.size() != 1) {
                    // The array is captured by the page listener below, which restyles these same
                    // views on each page change.
                    final ImageView[] imageViews = new ImageView[bannerviews.size()];
                    for (int i = 0; i < bannerviews.size(); i++) {
                        ImageView imageView = new ImageView(mContext);
                        if (i == 0) {
                            // The first dot starts out selected and the rest unselected.
                            imageView.setBackgroundResource(R.drawable.zb_hot_live_indictor);
                        } else {
                            imageView.setBackgroundResource(R.drawable.zb_hot_live_indictor_unselect);
                        }
                        imageViews[i] = imageView;
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        layoutParams.leftMargin = widthPixels;
                        layoutParams.rightMargin = widthPixels;
                        viewTopHolder.mViewInDictor.addView(imageView, layoutParams);
                    }

                    viewTopHolder.mBannderHotLive.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        public void onPageSelected(int arg0) {
                            setImageBackground(imageViews, arg0);
                        }

                        public void onPageScrolled(int arg0, float arg1, int arg2) {
                        }

                        public void onPageScrollStateChanged(int arg0) {
                        }
                    });
                }
                // Glide loads each picture URL with the source data cached on disk, center-crops
                // it, then passes it through GlideRoundTransform with 6 as the radius argument;
                // start() then runs the carousel.
                viewTopHolder.mBannderHotLive.setImages(bannerviews).setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object url, ImageView imageView) {
                        //圆角半径
                        Glide.with(mContext).load(String.valueOf(url))
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideRoundTransform(mContext, 6)})
                                .into(imageView);
                    }
                }).start();

            } else {
                viewTopHolder.mBannderHotLive.setVisibility(View.GONE);
                viewTopHolder.mViewInDictor.setVisibility(View.GONE);
            }
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 设置选中的tip的背景
     */
    protected void setImageBackground(ImageView[] imageViews, int selectItems) {
        // Exactly one dot gets the selected drawable when selectItems is a valid index. An index
        // outside the array leaves every dot unselected.
        for (int i = 0; i < imageViews.length; i++) {
            if (i == selectItems) {
                imageViews[i].setBackgroundResource(R.drawable.zb_hot_live_indictor);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.zb_hot_live_indictor_unselect);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 even for an empty list, so the hidden branch in onBindViewHolder handles that
        // case.
        return null == list ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    class ViewTopHolder extends MainViewHolder {
        Banner mBannderHotLive;
        LinearLayout mViewInDictor;

        public ViewTopHolder(View itemView) {
            super(itemView);
            mBannderHotLive = (Banner) itemView.findViewById(R.id.banner_hot_live);
            mViewInDictor = (LinearLayout) itemView.findViewById(R.id.view_indictor);

            // For a 1080-pixel screen the banner height is 1080 * 5 / 14.0 = 385.7, truncated to
            // 385, and the width is 1080 minus 8dp in pixels. The height is based on the full
            // screen width, not on the reduced width.
            int realwidth = SHTApp.screenWidth;
            // 按屏幕宽度设置轮播图的宽高(高为宽的 5/14)
            ViewGroup.LayoutParams linearParams = mBannderHotLive.getLayoutParams();
            // Resizing is skipped when the banner carries no layout params.
            if (null != linearParams) {
                linearParams.width = realwidth - Utils.dip2px(8);
                linearParams.height = (int) (realwidth * 5 / 14.0f);
                mBannderHotLive.setLayoutParams(linearParams);
            }
        }
    }


}
