/*
 * Reads the clip address and title from the launching intent once in ininlayout, puts the title in
 * the screen's own header, and hands the address to the GSY-based player, whose built-in title and
 * back button are hidden. The player's state follows the activity lifecycle: onPause and onResume
 * pause and resume it, and onDestroy releases every video held by the shared GSYVideoManager.
 */
package com.braverio.wjyunchu.zb;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.activity.BaseActivity;
import com.braverio.wjyunchu.zb.player.VideoPlayerView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * Plays one store clip full screen, looping, with its name as the title. Extras: "video_url",
 * "name" (the store page's live tiles put both).
 */
public class SimplePlayerActivity2 extends BaseActivity {

    private VideoPlayerView videoPlayer;

    @Override
    public int getConentLayout() {
        return R.layout.zb_activity_simpleplayer2;
    }

    @Override
    public void ininlayout() {
        String video_url = getIntent().getStringExtra("video_url");
        String name = getIntent().getStringExtra("name");
        ((TextView) findViewById(R.id.tv_name)).setText(name == null ? "" : name);
        findViewById(R.id.imgFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoPlayer = findViewById(R.id.video_player);
        ImageView thumb = new ImageView(this);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setThumbImageView(thumb);
        // The layout's tv_name and imgFinish already act as the title and back control, so the
        // player's own ones are hidden to avoid showing them twice.
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        // The true flag lets GSY cache the remote clip while it plays; the name is passed as the
        // player's title, which stays hidden.
        videoPlayer.setUp(video_url, true, name);
        videoPlayer.setLooping(true);
        // Turns on the player's touch gestures over the video surface.
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.startPlayLogic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the decoder that GSYVideoManager keeps after this screen's player view is gone.
        GSYVideoManager.releaseAllVideos();
    }
}
