package com.braverio.wjyunchu.zb;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.activity.BaseActivity;
import com.braverio.wjyunchu.zb.player.VideoPlayerView;
import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * Preview of a recorded (or chosen) video: plays the file at "key_video_editer_path" looping over
 * its cover "coverpath". "重拍" goes back to the recorder, "完成" closes the preview.
 * ("resolution" is handed on by the recorder and not needed to play.)
 */
public class TCRecordPreviewActivity extends BaseActivity {

    private VideoPlayerView videoPlayer;

    @Override
    public int getConentLayout() {
        return R.layout.zb_activity_record_preview;
    }

    @Override
    public void ininlayout() {
        String path = getIntent().getStringExtra("key_video_editer_path");
        String cover = getIntent().getStringExtra("coverpath");
        videoPlayer = findViewById(R.id.video_player);
        ImageView thumb = new ImageView(this);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (cover != null && cover.length() > 0) {
            Glide.with(this).load(cover).into(thumb);
        }
        videoPlayer.setThumbImageView(thumb);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        videoPlayer.setUp(path, false, "");
        videoPlayer.setLooping(true);
        videoPlayer.startPlayLogic();
        TextView tvRecordAgain = findViewById(R.id.tv_record_again);
        tvRecordAgain.setText(SHTApp.getForeign("重拍"));
        tvRecordAgain.setOnClickListener(v -> {
            startActivity(new android.content.Intent(this, TCVideoRecordNewActivity.class));
            finish();
        });
        TextView tvDone = findViewById(R.id.tv_done);
        tvDone.setText(SHTApp.getForeign("完成"));
        tvDone.setOnClickListener(v -> finish());
        findViewById(R.id.img_finish).setOnClickListener(v -> finish());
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
        GSYVideoManager.releaseAllVideos();
    }
}
