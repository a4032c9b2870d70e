/*
 * Turns each VideoInfoModel of the list given to setUrlList into one page fragment; the pager
 * calls getCount and getItem, and each page reads its URL back from its arguments when its view is
 * built. The adapter's resume behaviour decides which page's onResume runs, and that hook starts
 * playback. onPause pauses it, and onDestroyView releases the player.
 */
package com.braverio.wjyunchu.zb.adapter;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.braverio.wjyunchu.zb.model.VideoInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One full-screen video per page of a vertical pager. Each page plays its video_url in a loop
 * while it is the page on screen and pauses when it leaves.
 */
public class VerticalViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Starts empty, so getCount is 0 before any setUrlList call; a list passed in is kept by
     * reference.
     */
    private List<VideoInfoModel> urlList = new ArrayList<>();

    @SuppressWarnings("deprecation")
    public VerticalViewPagerAdapter(FragmentManager fm) {
        // With this behaviour only the page on screen reaches RESUMED; neighbouring pages stop at
        // STARTED, so their onResume and start() do not run.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setUrlList(List<VideoInfoModel> urlList) {
        // A null list becomes an empty one, so getCount and getItem never read null.
        this.urlList = urlList == null ? new ArrayList<VideoInfoModel>() : urlList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The pager asks for positions 0 to getCount()-1; the fragment receives only the URL
        // string, not the model.
        return VideoPageFragment.newInstance(urlList.get(position).getVideo_url());
    }

    @Override
    public int getCount() {
        return urlList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
        // new list replaces old pages instead of keeping fragments with stale URLs.
        return POSITION_NONE;
    }

    /** A page: the video, centred on black. Only the current page is resumed, so only it plays. */
    public static class VideoPageFragment extends Fragment {
        private static final String URL = "video_url";
        /**
         * Null before onCreateView and after onDestroyView, which is why each lifecycle hook
         * checks it.
         */
        private VideoView videoView;

        public static VideoPageFragment newInstance(String url) {
            VideoPageFragment fragment = new VideoPageFragment();
            Bundle args = new Bundle();
            args.putString(URL, url);
            // The URL travels in the arguments Bundle, which is kept when the system recreates the
            // fragment.
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(inflater.getContext());
            root.setBackgroundColor(0xFF000000);
            videoView = new VideoView(inflater.getContext());
            // Full width, with the height taken from the video, centred vertically on the black
            // root.
            root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            String url = getArguments() == null ? null : getArguments().getString(URL);
            // A null or empty URL leaves the VideoView without a source.
            if (url != null && url.length() > 0) {
                videoView.setVideoURI(Uri.parse(url));
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Looping is set on the prepared player, so the clip restarts by itself.
                        mp.setLooping(true);
                    }
                });
            }
            return root;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (videoView != null) {
                videoView.start();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (videoView != null) {
                videoView.pause();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (videoView != null) {
                // Releases the player; nulling the field keeps onResume and onPause away from a
                // destroyed view.
                videoView.stopPlayback();
                videoView = null;
            }
        }
    }
}
