/*
 * Builds a vertical pager of video pages from three fixed VideoInfoModel entries and passes them
 * to VerticalViewPagerAdapter. Load-more on the refresh layout is switched on only while the last
 * page is selected.
 */
package com.braverio.wjyunchu.zb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.zb.adapter.TabPagerAdapter;
import com.braverio.wjyunchu.zb.adapter.VerticalViewPagerAdapter;
import com.braverio.wjyunchu.zb.model.VideoInfoModel;
import com.braverio.wjyunchu.zb.widget.VerticalViewPager2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class VideoViewPagerFragment extends Fragment {
    public static final String URL="URL";
    private VerticalViewPager2 vvpBackPlay;
    private VerticalViewPagerAdapter pagerAdapter;
    private TabPagerAdapter tabPagerAdapter;
    private List<VideoInfoModel> videoInfoModels=new ArrayList<>();
    private ViewPager viewPager;
    private SmartRefreshLayout srlPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.zb_activity_watchlive,null);
        // Clearing first keeps repeated onCreateView calls from duplicating the three entries.
        videoInfoModels.clear();
        VideoInfoModel videoInfoModel=new VideoInfoModel();

        videoInfoModel.setVideo_url("http://2449.vod.myqcloud.com/2449_22ca37a6ea9011e5acaaf51d105342e3.f20.mp4");
        videoInfoModels.add(videoInfoModel);
        videoInfoModel=new VideoInfoModel();
        videoInfoModel.setVideo_url("http://hls.open.ys7.com/openlive/ca51847adfe04cd4bb4378d23d5015f8.m3u8");
        videoInfoModels.add(videoInfoModel);
        videoInfoModel=new VideoInfoModel();
        videoInfoModel.setVideo_url("http://2449.vod.myqcloud.com/2449_22ca37a6ea9011e5acaaf51d105342e3.f20.mp4");
        videoInfoModels.add(videoInfoModel);

        pagerAdapter= new VerticalViewPagerAdapter(getFragmentManager());
        // A limit of 10 is more than the three pages, so every page stays alive offscreen.
        vvpBackPlay.setOffscreenPageLimit(10);
        pagerAdapter.setUrlList(videoInfoModels);
        vvpBackPlay.setAdapter(pagerAdapter);
        vvpBackPlay.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With three entries, only position 2 enables load-more and auto load-more. Every
                // other position disables both.
                if(position==videoInfoModels.size()-1){
                    srlPage.setEnableAutoLoadMore(true);
                    srlPage.setEnableLoadMore(true);
                }else{
                    srlPage.setEnableAutoLoadMore(false);
                    srlPage.setEnableLoadMore(false);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
