/*
 * Builds a live-streaming screen: a ViewPager of three tab fragments under a MagicIndicator tab
 * strip, plus buttons to go back, open the streamer page and toggle a display mode. onCreateView
 * runs init, which wires the pager adapter. The adapter calls back into getFragment to create each
 * tab, and the fragment keeps those instances so onClick can later tell every tab to switch
 * layout. Title views are collected into titleList as the navigator builds them, so the
 * page-change listener can resize them by position. A Volley POST helper builds its form from
 * application-wide SHTApp state, and the progress helpers wrap a CustomProgress created in init.
 */
package com.braverio.wjyunchu.zb.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.activity.LoginActivity;
import com.braverio.wjyunchu.activity.MainActivity;
import com.braverio.wjyunchu.model.KDFitstPageContentModel;
import com.braverio.wjyunchu.progressdialog.CustomProgress;
import com.braverio.wjyunchu.store.UserStore;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.VolleyRequest;
import com.braverio.wjyunchu.zb.ZhuBoMainPageLiveActivity;
import com.braverio.wjyunchu.zb.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class LiveListPageFragment extends Fragment implements View.OnClickListener,TabPagerAdapter.TabPagerListener {
    /**
     * Tag put on every doSearch request, so cancelAll can drop a pending request before a new one
     * is queued.
     */
    private static final String SAREACHTAG = "SAREACHTAG";
    private ViewPager vp_live;
    private MagicIndicator mMagicIndicator;
    private LayoutInflater inflater;
    private TabPagerAdapter tabPagerAdapter;
    private UserStore userStore;
    /**
     * The three tab fragments are assigned only inside getFragment, when the adapter creates a
     * page; onClick calls switchPage on all three.
     */
    RecommendeFragment recommendeFragment;
    AttentionFragment attentionFragment;
    ShortVedioFragment shortVedioFragment;
    /**
     * Captured in onAttach, which runs before onCreateView, so init can check whether the host is
     * MainActivity.
     */
    private Activity fActivity;


    /**
     * Paints the view with the shared header colour. While SHTApp.mobile_head_color_ZB is still 0,
     * a fixed default is parsed and written back to that shared field, so later callers reuse it.
     * A null view is ignored.
     */
    public void changeBackgroundResourcesZB(View vie) {
        if (vie == null) {
            return;
        }
        if (SHTApp.mobile_head_color_ZB == 0) {
            SHTApp.mobile_head_color_ZB = Color.parseColor("#ff482e");
        }
        try {
            vie.setBackgroundColor(SHTApp.mobile_head_color_ZB);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException here.
        fActivity=(Activity)context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.zb_activity_livelistpage, null);
        init(root);
        return root;
    }

    protected CustomProgress dialog;
    /**
     * Sent as the "page" form parameter by doSearch; it starts at 1.
     */
    private int page = 1;

    /**
     * Must run after onAttach, because it reads fActivity. It builds the title bar, pager, tab
     * strip and switch icon.
     */
    private void init(View view) {
        dialog = new CustomProgress(getActivity());
        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(SHTApp.getForeign("直播"));

        view.findViewById(R.id.top_backs).setOnClickListener(this);
        // Inside MainActivity the back button is hidden; in other hosts, a tap on it finishes the
        // activity through onClick.
        if (fActivity instanceof MainActivity) {
            view.findViewById(R.id.top_backs).setVisibility(View.GONE);
        }
        changeBackgroundResourcesZB(view.findViewById(R.id.re_choose_color_top));
        inflater = LayoutInflater.from(getActivity());
        RelativeLayout rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
        changeBackgroundResourcesZB(rl_top);
        vp_live = (ViewPager) view.findViewById(R.id.vp_live);
        String[] stringArray = {SHTApp.getForeign("推荐"), SHTApp.getForeign("关注"),SHTApp.getForeign("短视频")};
        // The page count equals the number of titles (three). Through setListener the adapter asks
        // this fragment's getFragment for each page.
        tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), stringArray.length, Arrays.asList(stringArray), true);
        tabPagerAdapter.setListener(this);
        vp_live.setAdapter(tabPagerAdapter);
        mMagicIndicator = (MagicIndicator) view.findViewById(R.id.mMagicIndicator);
        commonNavigator = new CommonNavigator(getActivity());
        // A pivot of 0.5 keeps the selected title centred when the strip scrolls.
        commonNavigator.setScrollPivotX(0.5F);
        imgZhubo = (ImageView) view.findViewById(R.id.imgZhubo);
        imgZhubo.setOnClickListener(this);
        // Own copy of the titles, read by the navigator adapter for its count and text.
        final List<String> arrList = new ArrayList<>(Arrays.asList(stringArray));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return arrList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#F5F5F5"));
                colorTransitionPagerTitleView.setSelectedColor(Color.WHITE);
                colorTransitionPagerTitleView.setText(arrList.get(index));
                colorTransitionPagerTitleView.setGravity(Gravity.CENTER);
                // When the navigator rebuilds its titles starting at index 0, clearing here drops
                // stale views, so titleList positions keep matching page indices.
                if (index == 0) {
                    titleList.clear();
                }
                titleList.add(colorTransitionPagerTitleView);
                // The pager opens on page 0, so the first title starts at the selected size of 18
                // and the rest at 14.
                if(index==0){
                    colorTransitionPagerTitleView.setTextSize(18);
                }else{
                    colorTransitionPagerTitleView.setTextSize(14);
                }
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vp_live.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // Sizes are given in dp and converted to pixels. MODE_EXACTLY makes the line a
                // fixed 36×4 dp bar with 2 dp corners, whatever the title width.
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 4));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 36));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 2));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(Color.parseColor("#ffcd41"));
                return linePagerIndicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // The helper moves the indicator only when handlePageSelected is called, using a 2f
        // overshoot over 300 ms; the strip is not bound to the pager's scroll offsets.
        final FragmentContainerHelper fragmentContainerHelper = new FragmentContainerHelper(mMagicIndicator);
        OvershootInterpolator interpolator = new OvershootInterpolator(2f);
        fragmentContainerHelper.setInterpolator(interpolator);
        fragmentContainerHelper.setDuration(300);
        vp_live.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                fragmentContainerHelper.handlePageSelected(position);
                // Every title is reset to 14 and then the selected one is set to 18. Moving from
                // page 0 to page 2 shrinks title 0 and enlarges titleList.get(2). This relies on
                // titleList indices equalling page positions.
                if(titleList.size()!=0){
                    for(ColorTransitionPagerTitleView titlev : titleList){
                        titlev.setTextSize(14);
                    }
                }
                titleList.get(position).setTextSize(18);
            }
        });

        // A limit of 10 is above the three tabs, so once created every tab fragment stays alive
        // and is not destroyed on swipe.
        vp_live.setOffscreenPageLimit(10);
        img_switch=(ImageView)view.findViewById(R.id.img_switch);
        img_switch.setOnClickListener(this);
        userStore=new UserStore(getActivity());

        // The icon reflects the stored "switchmode": "GRIDLAYOUT" shows zb_switch_2, while null,
        // empty or any other value shows zb_switch.
        String modeStr=userStore.getString("switchmode",null);
        if(TextUtils.isEmpty(modeStr)){
            img_switch.setBackground(getResources().getDrawable(R.mipmap.zb_switch));
        }else {
            if(TextUtils.equals(modeStr,"GRIDLAYOUT")){
                img_switch.setBackground(getResources().getDrawable(R.mipmap.zb_switch_2));
            }else {
                img_switch.setBackground(getResources().getDrawable(R.mipmap.zb_switch));
            }

        }



    }

    private CommonNavigator commonNavigator;
    private ImageView imgZhubo;
    private ImageView img_switch;

    //这个集合为了记录下所有的标题位置,以便当page变化时,方便恢复状态
    private List<ColorTransitionPagerTitleView> titleList = new ArrayList<>();

    /**
     * Each call makes a new instance and overwrites the matching field, so the field holds the
     * latest fragment for that position. Positions other than 0–2 get a blank Fragment.
     */
    @Override
    public Fragment getFragment(int pos) {
        switch (pos) {
            case 0:
                recommendeFragment = new RecommendeFragment();
                return recommendeFragment;
            case 1:
                attentionFragment = new AttentionFragment();
                return attentionFragment;

            case 2:
                shortVedioFragment = new ShortVedioFragment();
                return shortVedioFragment;

            default:
                return new Fragment();
        }
    }

    /**
     * 搜索
     */
    private void doSearch(final boolean isOnRefresh) {
        // Cancelling by tag means a still-pending earlier request never delivers its response, so
        // only the latest search reaches the listeners.
        SHTApp.getHttpQueue().cancelAll(SAREACHTAG);
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, UrlUtil.new_cainixihuan_kd(), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                KDFitstPageContentModel model = SHTApp.gson.fromJson(s, KDFitstPageContentModel.class);
                // A response counts as successful only when it parses to a non-null model with
                // error code 0 and message "success".
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                    model.getResult().isHas_more();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server error, the only step is to close any progress dialog.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form body sent with the POST. It is built when Volley asks for the body, so it
                // reflects SHTApp values at send time, not at call time.
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    params.put("now_lang", SHTApp.now_lang_value);
                }
                params.put("now_city", SHTApp.area_id);
                params.put("app_version", SHTApp.versionCode + "");
                // A (0, 0) pair is treated as unset and the Lat/Log pair is used instead. The same
                // pair goes under both user_lat/user_long and lat/lng. For example, LatKD = LogKD
                // = 0 and Lat = 30.5 gives user_lat = lat = "30.5".
                if (SHTApp.LatKD == 0 && SHTApp.LogKD == 0) {
                    params.put("user_lat", SHTApp.Lat + "");
                    params.put("user_long", SHTApp.Log + "");
                    params.put("lat", SHTApp.Lat + "");
                    params.put("lng", SHTApp.Log + "");
                } else {
                    params.put("user_lat", SHTApp.LatKD + "");
                    params.put("user_long", SHTApp.LogKD + "");
                    params.put("lat", SHTApp.LatKD + "");
                    params.put("lng", SHTApp.LogKD + "");
                }
                params.put("page", page + "");
                // A non-empty now_shop_city replaces the area_id put under now_city above, because
                // HashMap.put overwrites the existing key.
                if (!TextUtils.isEmpty(SHTApp.now_shop_city)) {
                    params.put("now_city", SHTApp.now_shop_city);
                }
                return params;
            }
        };
        volleyRequest.setTag(SAREACHTAG);
        SHTApp.getHttpQueue().add(volleyRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                getActivity().finish();
                break;
            case R.id.imgZhubo:
            	// Without a ticket the login screen opens, and return skips the streamer page.
            	if (TextUtils.isEmpty(SHTApp.ticket)) {
    				startActivity(new Intent(getActivity(), LoginActivity.class));
    				return;
    			}
            	startActivity(new Intent(getActivity(), ZhuBoMainPageLiveActivity.class));
                break;
            case R.id.img_switch:
                // The icon is set opposite to the stored mode ("GRIDLAYOUT" becomes zb_switch,
                // anything else zb_switch_2), the reverse of the rule in init. This branch does
                // not write "switchmode"; it then calls switchPage on every tab.
                String modeStr=userStore.getString("switchmode",null);
                if(TextUtils.isEmpty(modeStr)){
                    img_switch.setBackground(getResources().getDrawable(R.mipmap.zb_switch_2));
                }else {
                    if(TextUtils.equals(modeStr,"GRIDLAYOUT")){
                        img_switch.setBackground(getResources().getDrawable(R.mipmap.zb_switch));
                    }else {
                        img_switch.setBackground(getResources().getDrawable(R.mipmap.zb_switch_2));
                    }

                }
                recommendeFragment.switchPage();
                attentionFragment.switchPage();
                shortVedioFragment.switchPage();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing while dialog is null, that is, before init has run.
     */
    public void showProgressDialog(String message, boolean cancelable) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Changes only the text of the dialog; it does not show it.
     */
    public void updateProgressContent(String message) {
        if (dialog != null)
            dialog.setMessage(message);
    }

    /**
     * Shows a dialog the user can cancel.
     */
    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    /**
     * Safe to call when no dialog has been shown; it only dismisses an existing one.
     */
    public void hideProgressDialog() {
        if (dialog != null)
            dialog.dismiss();
    }
}
