/*
 * Shows an author's profile page: a header with avatar, nickname and follower count, and a two-tab
 * ViewPager holding a ZhuBoLiveFragment and a ZhuBoShortLiveFragment under a MagicIndicator tab
 * strip. The tab adapter gets each child from getFragment. This fragment keeps those child
 * references so that refresh and refreshNew can pass a new live or author id down and make the
 * children reload. The header is not loaded here. It is filled when ZhuBoLiveFragment posts an
 * EventRefreshAuther on the EventBus, which reaches onEventMainThread while this fragment is
 * registered, from onCreateView until onDestroy.
 */
package com.braverio.wjyunchu.zb.fragment;

import android.content.Context;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.userdefineview.RoundImageView;
import com.braverio.wjyunchu.zb.WatchLiveActivity;
import com.braverio.wjyunchu.zb.adapter.TabPagerAdapter;
import com.braverio.wjyunchu.zb.model.ZBAutherModel;
import com.braverio.wjyunchu.zb.util.EventRefreshAuther;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ZhuBoInfoFragment extends Fragment implements View.OnClickListener, TabPagerAdapter.TabPagerListener {

    private RoundImageView new_img_top;
    private TextView tv_guanzhu,tv_name;
    protected FragmentActivity mActivity;

    private ViewPager vp_live;
    private TabPagerAdapter tabPagerAdapter;
    private MagicIndicator mMagicIndicator;
    private CommonNavigator commonNavigator;
    /**
     * Set from the "user_id" argument in init and overwritten by refresh; getFragment passes it to
     * both children when it builds them.
     */
    private String live_id;
    /**
     * The last live id that refresh acted on; a repeat call with the same id returns early without
     * reloading the children.
     */
    private String oldLiveId;
    ZhuBoLiveFragment zhuBoLiveFragment;
    ZhuBoShortLiveFragment zhuBoShortLiveFragment;
    /**
     * Set only by refreshNew and null until then, so children that getFragment builds before any
     * refreshNew receive a null author id.
     */
    private String author_id;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or this cast throws ClassCastException; onClick
        // later checks it for WatchLiveActivity.
        mActivity=(FragmentActivity) context;
    }

    /**
     * Stores live_id even when it returns early, so children created later still get the newest
     * id. Example: refresh("7", a) followed by refresh("7", b) reloads only once, and b is never
     * applied. The live tab reloads with the author id it already holds; only the short-video tab
     * receives the author_id argument, and this.author_id is left unchanged.
     */
    public void refresh(String live_id,String author_id){
        this.live_id=live_id;
        if (!TextUtils.isEmpty(oldLiveId)&&oldLiveId.equals(live_id)){
            return;
        }
        if (zhuBoLiveFragment!=null){
            zhuBoLiveFragment.refresh();
        }
        if (zhuBoShortLiveFragment!=null){
            zhuBoShortLiveFragment.setAuthor_id(author_id);
            zhuBoShortLiveFragment.refreshPage();
        }
        oldLiveId=live_id;

    }

    /**
     * Unlike refresh, there is no duplicate check. The id is recorded for children built later by
     * getFragment and handed to both existing children before each reloads.
     */
    public void refreshNew(String author_id){
        this.author_id=author_id;
        if (zhuBoLiveFragment!=null){
            zhuBoLiveFragment.setAuthor_id(author_id);
            zhuBoLiveFragment.refresh();
        }
        if (zhuBoShortLiveFragment!=null){
            zhuBoShortLiveFragment.setAuthor_id(author_id);
            zhuBoShortLiveFragment.refreshPage();
        }
    }

    public static ZhuBoInfoFragment newInstance(String user_id){
        ZhuBoInfoFragment f = new ZhuBoInfoFragment();
        Bundle args = new Bundle();
        // init reads this "user_id" entry back into live_id.
        args.putString("user_id", user_id);
        f.setArguments(args);
        return f;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.zb_fragment_user_info, null);
        // onCreateView can run again when the view is recreated while the fragment lives on, so
        // registration is guarded against doing it twice; unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init(view);
        return view;
    }

    /**
     * EventBus delivers this on the main thread after ZhuBoLiveFragment.doFirst posts the anchor
     * info; it relies on init having bound new_img_top, tv_name and tv_guanzhu.
     */
    public void onEventMainThread(EventRefreshAuther model) {
        ZBAutherModel new_item = model.getAnchor_info();
        ImageLoader.getInstance().displayImage(new_item.getAvatar(),new_img_top, SHTApp.options_cacheOnDisc_HeadImg);
        tv_name.setText(new_item.getNickname());
        // The follower count is appended to the localized label after a single space.
        tv_guanzhu.setText(SHTApp.getForeign("关注")+" "+new_item.getFollow());
    }

    private void init(View view) {
        Bundle args = getArguments();
        if(args != null){
            live_id = args.getString("user_id");
        }
        new_img_top = view.findViewById(R.id.new_img_top);
        tv_guanzhu = view.findViewById(R.id.tv_guanzhu);
        view.findViewById(R.id.img_finish).setOnClickListener(this);
        vp_live = (ViewPager) view.findViewById(R.id.main_vp_container);
        tv_name = view.findViewById(R.id.tv_name);
        // Two titles localized through SHTApp.getForeign; their order matches getFragment, with
        // index 0 the live list and index 1 the short-video list.
        String[] strings = {SHTApp.getForeign("直播"), SHTApp.getForeign("短视频")};
        // The page count 2 must match the number of titles and the cases in getFragment;
        // registering this fragment as listener lets getFragment supply the pages.
        tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), 2, Arrays.asList(strings), true);
        tabPagerAdapter.setListener(this);
        vp_live.setAdapter(tabPagerAdapter);
        mMagicIndicator=view.findViewById(R.id.mMagicIndicator);
        commonNavigator=new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setAdjustMode(true);
        final List<String> arrList = new ArrayList<String>(Arrays.asList(strings));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return arrList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                simplePagerTitleView.setText(arrList.get(index));
                simplePagerTitleView.setGravity(Gravity.CENTER);
                simplePagerTitleView.setTextSize(18);
                // Tapping a title switches the pager to the tab position captured in the final
                // index.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vp_live.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the line at the fixed 36 dp width set below instead of
                // following the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 36));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(SHTApp.mobile_head_color_ZB);
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // The indicator is driven only through this helper and is not bound to the ViewPager's
        // scrolling. It moves when onPageSelected fires, animating with the overshoot interpolator
        // over 300 ms.
        final FragmentContainerHelper fragmentContainerHelper=new FragmentContainerHelper(mMagicIndicator);
        fragmentContainerHelper.setInterpolator(new OvershootInterpolator(2.0f));
        fragmentContainerHelper.setDuration(300);
        vp_live.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Publishes the selected tab index to the app-wide static SHTApp.AutherPageIndex
                // before the indicator animates.
                SHTApp.AutherPageIndex=position;
                fragmentContainerHelper.handlePageSelected(position);
            }
        });
        // With only two pages, this limit keeps both children alive once they are created, so the
        // references used by refresh and refreshNew stay attached.
        vp_live.setOffscreenPageLimit(10);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_finish:
                // Inside WatchLiveActivity, closeMenu is called instead of finishing the host; any
                // other host activity is finished.
                if (mActivity instanceof WatchLiveActivity){
                    ((WatchLiveActivity) mActivity).closeMenu();
                }else {
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public Fragment getFragment(int index) {
        switch (index){
            case 0:
                zhuBoLiveFragment=ZhuBoLiveFragment.newInstance(live_id,author_id);
                return zhuBoLiveFragment;
            case 1:
                zhuBoShortLiveFragment=ZhuBoShortLiveFragment.newInstance(live_id,author_id);
                return zhuBoShortLiveFragment;
        }
        return new Fragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
