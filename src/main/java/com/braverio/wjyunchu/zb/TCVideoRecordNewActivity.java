/*
 * Records a short video with the Tencent UGC recorder and passes the finished file to
 * TCRecordPreviewActivity. Layout setup ends in a camera and microphone permission check.
 * initLiveTencentPlay registers the recorder listeners, starts the front-camera preview and loads
 * a gallery thumbnail only once both permissions are granted: at once, after the system prompt, or
 * on return from the settings page. Start and stop clicks drive VideoRecordSDK, while recorder
 * callbacks update the progress bar, the time label and the mIsRecording and isTimeFull flags that
 * gate those clicks. Stopping shows a progress dialog that the completion callback removes before
 * opening the preview screen; onDestroy releases the recorder, the shared config and audio focus.
 */
package com.braverio.wjyunchu.zb;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.braverio.wjyunchu.AppManager;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.activity.BaseActivity;
import com.braverio.wjyunchu.dialog.InteractiveDialog;
import com.braverio.wjyunchu.dialog.OnDialogClickListener;
import com.braverio.wjyunchu.zb.widget.MyRecordButton;
import com.tencent.qcloud.ugckit.UGCKit;
import com.tencent.qcloud.ugckit.UGCKitImpl;
import com.tencent.qcloud.ugckit.basic.OnUpdateUIListener;
import com.tencent.qcloud.ugckit.basic.UGCKitResult;
import com.tencent.qcloud.ugckit.component.dialogfragment.ProgressFragmentUtil;
import com.tencent.qcloud.ugckit.module.ProcessKit;
import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK;
import com.tencent.qcloud.ugckit.module.record.AudioFocusManager;
import com.tencent.qcloud.ugckit.module.record.RecordProgressView;
import com.tencent.qcloud.ugckit.module.record.UGCKitRecordConfig;
import com.tencent.qcloud.ugckit.module.record.VideoRecordSDK;
import com.tencent.qcloud.ugckit.utils.DialogUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;
import com.vincent.filepicker.filter.FileFilter;
import com.vincent.filepicker.filter.callback.FilterResultCallback;
import com.vincent.filepicker.filter.entity.Directory;
import com.vincent.filepicker.filter.entity.VideoFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 视频录制界面，录制完成后跳转到预览界面TCRecordPreviewActivity
 */

public class TCVideoRecordNewActivity extends BaseActivity implements View.OnClickListener {
    private static final int PERMISSION_REQUEST_CODE = 1; // 请求码
    private static final String[] permissions = {Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO}; // 所需的全部权限
    /**
     * Filled by permissionCheck with the entries of the permission array that are not yet granted.
     * It is cleared on every check, and only its size is read, to decide whether to prompt.
     */
    List<String> mPermissionList = new ArrayList<>();
    public static final String PACKAGE_URL_SCHEME = "package:"; // 方案
    public static final int RECORD_MODE_TAKE_PHOTO  = 1;  //照片模式
    public static final int RECORD_MODE_CLICK       = 2;  //点按录制
    public static final int RECORD_MODE_LONG_TOUCH  = 3;  //长按预览
    private ProgressFragmentUtil    mProgressFragmentUtil;
    private boolean                 mIsTorchOpenFlag;           //是否开启闪光灯
    private Drawable                mTorchDisableImage;         //闪光灯禁用
    private Drawable                mTorchOnImage;              //闪光灯打开
    private Drawable                mTorchOffImage;             //闪光灯关闭
    private boolean                 mFrontCamera = true;
    private MyRecordButton mRecordButton;
    private ImageView mIvTorch;  // 闪光灯
    private ImageView img_switch_camera;   // 更换前后摄像头 
    /**
     * Copied into UGCKitRecordConfig during initialisation, just before updateAspectRatio applies
     * it, so a later change to this field has no effect until that step runs again.
     */
    public  int                     mAspectRatio = 0;
    /**
     * Set by each recorder progress callback and cleared by record events and by audio focus loss;
     * the start button is ignored while it is true.
     */
    private boolean mIsRecording;
    private RecordProgressView mRecordProgressView;
    private InteractiveDialog interactiveDialog;
    /**
     * Set when the user leaves for the app settings page from the permission dialog, so the next
     * onResume runs the permission check again.
     */
    private boolean isGoSetUp = false;
    private TextView tv_time;
    private ImageView imgUpload,imgRecordBtn;
    private  View li_upload;
    /**
     * True once the recorded time reaches the configured minimum; the stop button only ends a
     * recording while it is set.
     */
    private boolean isTimeFull = false;
    private  View img_finish;
    private  View tv_li_three;
    private ImageView imgBl;
    private TXCloudVideoView videoView;
    private InteractiveDialog getUpDialog;

    @Override
    public void ininlayout() {
        // Registers with AppManager; onDestroy removes the entry again by class.
        AppManager.getAppManager().addActivity(this);
        // Turns the screen on and keeps it on while this window shows the camera preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        img_finish=findViewById(R.id.img_finish);
        img_finish.setOnClickListener(this);
        tv_li_three=findViewById(R.id.tv_li_three);
        videoView=findViewById(R.id.video_view);
        imgBl=findViewById(R.id.imgBl);
        imgBl.setOnClickListener(this);
        mRecordProgressView = findViewById(R.id.record_progress_view);
        // The progress bar stays hidden until recordStart shows it.
        mRecordProgressView.setVisibility(View.GONE);
        mTorchDisableImage = getResources().getDrawable(R.mipmap.sv_sgd_close);
        mTorchOffImage = getResources().getDrawable(R.mipmap.sv_sgd_open);
        mTorchOnImage = getResources().getDrawable(R.mipmap.sv_sgd_close);
        mIvTorch = findViewById(R.id.sv_sgd);
        img_switch_camera=findViewById(R.id.img_switch_camera);
        img_switch_camera.setOnClickListener(this);
        mIvTorch.setOnClickListener(this);
        // The preview starts on the front camera, so the torch button starts hidden; switchCamera
        // repeats this choice on each switch.
        if (mFrontCamera) {
            mIvTorch.setVisibility(View.GONE);
            mIvTorch.setBackground(mTorchDisableImage);
        } else {
            mIvTorch.setVisibility(View.VISIBLE);
            mIvTorch.setBackground(mTorchOffImage);
        }
        imgRecordBtn=findViewById(R.id.imgRecordBtn);
        imgRecordBtn.setOnClickListener(this);
        mRecordButton = findViewById(R.id.mRecordButton);
        mRecordButton.setBegAni(true);
        mRecordButton.startAni();
        mRecordButton.setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_upload_text)).setText(SHTApp.getForeign("上传"));
        ((TextView)findViewById(R.id.tv_upload_lvjin)).setText(SHTApp.getForeign("滤镜"));
        imgUpload=findViewById(R.id.imgUpload);
        li_upload=findViewById(R.id.li_upload);
        li_upload.setOnClickListener(this);
        tv_time=findViewById(R.id.tv_time);
        // Last step of setup, so every view the recorder callbacks update is already bound before
        // the recorder is touched.
        permissionCheck();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume after a trip to the settings page re-checks; the flag is then
        // reset, so ordinary resumes do not prompt again.
        if (isGoSetUp){
            permissionCheck();
        }
        isGoSetUp=false;
    }
    private void permissionCheck() {
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        // The request lists the whole permission array, not only the missing entries, and its
        // answer arrives in onRequestPermissionsResult. With nothing missing, the recorder is set
        // up at once.
        if (mPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }else {
            initLiveTencentPlay();
        }
    }

    /**
     * 初始化
     */
    private void initLiveTencentPlay() {
        // The SDK and the draft store are set up before listeners are attached and the preview
        // starts; loadData runs last.
        VideoRecordSDK.getInstance().initSDK();
        VideoRecordSDK.getInstance().initRecordDraft(this);
        VideoRecordSDK.getInstance().setOnRestoreDraftListener(new VideoRecordSDK.OnRestoreDraftListener() {
            @Override
            public void onDraftTotal(long totalDuration) {
                float minDuration = UGCKitRecordConfig.getInstance().mMinDuration / 1000;
                float duration = totalDuration / 1000.0f;
                if (duration > minDuration) {
                }
            }

            @Override
            public void onDraftProgress(long duration) {
                // Called for restored draft clips. The bar and label show the restored length,
                // e.g. 2500 ms gives "2.5" plus the seconds unit, and clipComplete closes that
                // clip on the bar.
                mRecordProgressView.setProgress((int) duration);
                tv_time.setText(String.format(Locale.CHINA, "%.1f", duration / 1000.0f)+ getResources().getString(R.string.unit_second));
                mRecordProgressView.clipComplete();
            }
        });

        TXUGCRecord.getInstance(getApplicationContext()).setVideoRecordListener(new TXRecordCommon.ITXVideoRecordListener() {
            @Override
            public void onRecordProgress(long milliSecond) {
                // Each progress tick marks the recorder as running, which blocks a second start
                // click.
                mIsRecording = true;
                mRecordProgressView.setProgress((int)milliSecond);
                float t = milliSecond / 1000.0f;

                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText(String.format(Locale.CHINA, "%.1f", t)+getResources().getString(R.string.unit_second));
                // With mMinDuration at 3000 the threshold is 3, so at 2.9 s the stop button still
                // shows the toast, and from 3.0 s it stops the recording.
                isTimeFull=t>=UGCKitRecordConfig.getInstance().mMinDuration / 1000 ?true:false;
            }

            @Override
            public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
                // Only a non-negative retCode hands the video and cover paths on to the preview
                // screen; a failed one only takes the progress dialog away, so "stop" can be tried again.
                hideProgressDialog();
                if (result.retCode >= 0) {
                    final Intent intent = new Intent(getApplicationContext(), TCRecordPreviewActivity.class);
                    intent.putExtra("key_video_editer_path", result.videoPath);
                    intent.putExtra("coverpath",result.coverPath);
                    intent.putExtra("resolution",2);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onRecordEvent(int event, Bundle bundle) {
                // Any recorder event closes the current clip on the progress bar and clears the
                // running flag, so the start button is accepted again.
                mRecordProgressView.clipComplete();
                mIsRecording = false;
            }
        });

        // 配置预览参数
        TXRecordCommon.TXUGCSimpleConfig param = new TXRecordCommon.TXUGCSimpleConfig();
        param.videoQuality = TXRecordCommon.VIDEO_QUALITY_HIGH;
        // Begins on the front camera to match the initial mFrontCamera value and the hidden torch
        // button; the minimum and maximum durations come from the shared record config.
        param.isFront = true;
        param.minDuration = UGCKitRecordConfig.getInstance().mMinDuration;
        param.maxDuration = UGCKitRecordConfig.getInstance().mMaxDuration;
        param.touchFocus = false;


        // 启动预览
        TXUGCRecord.getInstance(getApplicationContext()).startCameraSimplePreview(param, videoView);

        // The bar takes the same bounds the recorder was given, so both measure progress on one
        // scale.
        mRecordProgressView.setMaxDuration(UGCKitRecordConfig.getInstance().mMaxDuration);
        mRecordProgressView.setMinDuration(UGCKitRecordConfig.getInstance().mMinDuration);

        // The ratio is stored in the shared config and then applied through updateAspectRatio, the
        // same pair of calls the ratio button uses.
        UGCKitRecordConfig.getInstance().mAspectRatio = mAspectRatio;
        VideoRecordSDK.getInstance().updateAspectRatio();
        loadData();
    }
    private void loadData() {
        // Shows the first file of the first directory returned by the picker's video query as the
        // upload button thumbnail; a null or empty result at any level leaves the image unchanged.
        FileFilter.getVideos(this, new FilterResultCallback<VideoFile>() {
            @Override
            public void onResult(List<Directory<VideoFile>> directories) {
                if (directories != null && directories.size() != 0){
                    Directory<VideoFile> allVideoFiles = directories.get(0);
                    if (allVideoFiles != null){
                        List<VideoFile> allVideoFile = allVideoFiles.getFiles();
                        if (allVideoFile != null &&allVideoFile.size() != 0){
                            VideoFile file = allVideoFile.get(0);
                            Glide.with(TCVideoRecordNewActivity.this).load(file.getPath()).into(imgUpload);
                        }
                    }
                }
            }});
    }
    @Override
    public void onDestroy() {
        // Resources are released before the activity leaves AppManager and before super.onDestroy
        // runs.
        release();
        AppManager.getAppManager().finishActivity(TCVideoRecordNewActivity.class);
        super.onDestroy();
    }

    /** 释放相关的资源
     *
     */
    public void release() {
        // Also clears the shared record config, drops the record and audio focus listeners set by
        // this screen, and then gives up audio focus.
        mRecordProgressView.release();
        VideoRecordSDK.getInstance().releaseRecord();
        UGCKitRecordConfig.getInstance().clear();
        VideoRecordSDK.getInstance().setVideoRecordListener(null);
        AudioFocusManager.getInstance().setAudioFocusListener(null);
        AudioFocusManager.getInstance().abandonAudioFocus();
    }

    @Override
    public int getConentLayout() {
        return R.layout.zb_activity_sv_record;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.img_switch_camera://切换摄像头
                switchCamera();
                break;
            case R.id.sv_sgd://闪光灯
                toggleTorch();
                break;
            case R.id.imgRecordBtn://开始录制
                // A tap while recording does nothing. The button hides itself until a stop or an
                // audio focus loss shows it again.
                if (!mIsRecording) {
                    imgRecordBtn.setVisibility(View.GONE);
                    recordStart();
                }
                break;
            case R.id.mRecordButton: // 结束录制
                // Stopping is refused until the progress callback sets isTimeFull; the start
                // button is shown again before the stop request.
                if (isTimeFull){
                    imgRecordBtn.setVisibility(View.VISIBLE);
                   recordEnd();
                }else {
                    Toast(SHTApp.getForeign("录制不足3秒哦"));
                }
                break;
            case R.id.imgBl://比例
                // Writes ratio 1 straight into the shared config, leaving mAspectRatio as it was,
                // then reapplies it.
                UGCKitRecordConfig.getInstance().mAspectRatio = 1;
                VideoRecordSDK.getInstance().updateAspectRatio();
                break;
            case R.id.li_upload://上传
                startActivity(new Intent(this,UpdateActivity.class));
                break;
            case R.id.img_finish://返回
                finish();
                break;
            default:
                break;
        }
    }

    /** 开始录制
     */
    private void recordStart() {
        // Hides the back, upload and tv_li_three views for the duration of the recording, and
        // shows the progress bar and time label.
        img_finish.setVisibility(View.GONE);
        tv_li_three.setVisibility(View.GONE);
        li_upload.setVisibility(View.GONE);
        mRecordProgressView.setVisibility(View.VISIBLE);
        tv_time.setVisibility(View.VISIBLE);
        Log.d("1","22222222222222222222222222----------------------------");
        VideoRecordSDK.getInstance().startRecord();
        Log.d("1","11111111111111111111111----------------------------");
        // The focus listener is registered before focus is requested. A focus change right after
        // the request then pauses the recording and lets the user start again.
        AudioFocusManager.getInstance().setAudioFocusListener(new AudioFocusManager.OnAudioFocusListener() {
            @Override
            public void onAudioFocusChange() {
                VideoRecordSDK.getInstance().pauseRecord();
                mIsRecording = false;
                imgRecordBtn.setVisibility(View.VISIBLE);
            }
        });
        AudioFocusManager.getInstance().requestAudioFocus();
    }

    /**录制结束
     */
    private void recordEnd() {
        // The dialog stays up until onRecordComplete hides it, whatever the result code.
        showProgressDialog(SHTApp.getForeign("加载中..."),false);
        VideoRecordSDK.getInstance().stopRecord();
    }

    /**开关闪光灯
     */
    private void toggleTorch() {
        // The flag flips first and then picks both the icon and the torch state; when getRecorder
        // returns null, only the icon changes.
        mIsTorchOpenFlag = !mIsTorchOpenFlag;
        if (mIsTorchOpenFlag) {
            mIvTorch.setBackground(mTorchOnImage);
            TXUGCRecord record = VideoRecordSDK.getInstance().getRecorder();
            if (record != null) {
                record.toggleTorch(true);
            }
        } else {
            mIvTorch.setBackground(mTorchOffImage);
            TXUGCRecord record = VideoRecordSDK.getInstance().getRecorder();
            if (record != null) {
                record.toggleTorch(false);
            }
        }
    }

    private void switchCamera() {
        mFrontCamera = !mFrontCamera;
        // Every switch resets the torch flag to off. On the back camera the torch button shows its
        // off icon; on the front camera it is hidden.
        mIsTorchOpenFlag = false;
        if (mFrontCamera) {
            mIvTorch.setVisibility(View.GONE);
            mIvTorch.setBackground(mTorchDisableImage);
        } else {
            mIvTorch.setVisibility(View.VISIBLE);
            mIvTorch.setBackground(mTorchOffImage);
        }
        TXUGCRecord record = VideoRecordSDK.getInstance().getRecorder();
        if (record != null) {
            // When getRecorder returns null, only the flags and icons change.
            record.switchCamera(mFrontCamera);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //有权限没有通过，需要申请
        if (PERMISSION_REQUEST_CODE  == requestCode) {
            // A single denied entry is enough to show the settings dialog instead of setting up
            // the recorder.
            boolean hasPermissionDismiss = false;
            for (int i = 0 ; i < grantResults.length ; i ++){
                if (grantResults[i] == PackageManager.PERMISSION_DENIED){
                    hasPermissionDismiss = true;
                }
            }
            if (hasPermissionDismiss) {
                showMissingPermissionDialog();
            } else {
                initLiveTencentPlay();
            }
        }
    }
    /**
     * 显示提示对话框
     */
    public void showMissingPermissionDialog() {
        // 帮助
        if (interactiveDialog==null){
            // Built once and reused; the isShowing check keeps repeated denials from showing it
            // twice.
            interactiveDialog=new InteractiveDialog(this);
            interactiveDialog.setTitle(getResources().getString(R.string.help));
            interactiveDialog.setGravity();
            interactiveDialog.setSummary(getResources().getString(R.string.string_help_text));
            interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
                        @Override
                        public void onOk() {
                            // 启动当前应用设置页面
                            startAppSettings();
                           // Marks the trip to settings so that onResume re-runs the permission
                           // check when the user comes back.
                           isGoSetUp=true;
                        }

                        @Override
                        public void onCancel() {
                            // Declining leaves the screen, since the recorder is only set up after
                            // both permissions are granted.
                            finish();
                        }
                    });
        }
        if (!interactiveDialog.isShowing()){
            interactiveDialog.show();
        }
    }
    /**
     * 启动应用的设置
     */
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:" URI from this app's package name, which the details-settings action
        // uses to open this app's own page.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    /**
     * Loads a video into the editor SDK behind a progress dialog, then runs ProcessKit over it;
     * the dialog's stop action dismisses it and stops processing.
     */
    private void startPreprocess(String videoPath) {
        mProgressFragmentUtil = new ProgressFragmentUtil(this);
        mProgressFragmentUtil.showLoadingProgress(new ProgressFragmentUtil.IProgressListener() {
            @Override
            public void onStop() {
                mProgressFragmentUtil.dismissLoadingProgress();
                ProcessKit.getInstance().stopProcess();
            }
        });



        //获取视频信息
        TXVideoInfoReader instance = TXVideoInfoReader.getInstance(UGCKit.getAppContext());
        TXVideoEditConstants.TXVideoInfo info = instance.getVideoFileInfo(videoPath);

        // Without readable video info, an error dialog is shown and the method returns before the
        // editor or ProcessKit is touched.
        if (info == null) {
            DialogUtil.showDialog(UGCKitImpl.getAppContext()
                    , getResources().getString(R.string.tc_video_preprocess_activity_edit_failed)
                    , getResources().getString(R.string.ugckit_does_not_support_android_version_below_4_3)
                    , null);
            return;
        }
        VideoEditerSDK.getInstance().initSDK();
        VideoEditerSDK.getInstance().getEditer().setVideoPath(videoPath);
        VideoEditerSDK.getInstance().setTXVideoInfo(info);
        // The cut range covers the whole clip, from 0 to the reported duration.
        VideoEditerSDK.getInstance().setCutterStartTime(0, info.duration);



        ProcessKit.getInstance().setOnUpdateUIListener(new OnUpdateUIListener() {
            @Override
            public void onUIProgress(final float progress) {
                // Progress arrives as a fraction, so 0.42 becomes 42 for the dialog.
                mProgressFragmentUtil.updateGenerateProgress((int)(progress * 100));
            }

            @Override
            public void onUIComplete(final int errCode, final String msg) {
                // On completion, whatever errCode is, the dialog is dismissed before
                // startEditActivity is called.
                mProgressFragmentUtil.dismissLoadingProgress();

                UGCKitResult result = new UGCKitResult();
                result.errorCode = errCode;
                result.descMsg = msg;
                startEditActivity();
            }

            @Override
            public void onUICancel() {

            }
        });
        ProcessKit.getInstance().startProcess();
    }

    private void startEditActivity() {

    }

    @Override
    public void onBackPressed() {
        // Only STATE_STOP closes the screen directly; any other record state asks first whether to
        // throw the recorded parts away.
        int recordState = VideoRecordSDK.getInstance().getRecordState();
        if (recordState == VideoRecordSDK.STATE_STOP) {
            finish();
        } else {
            showGiveupRecordDialog();
        }
    }
    /**
     * 放弃录制视频对话框
     */
    private void showGiveupRecordDialog() {
        // Created once with translated texts and reused; the isShowing check keeps a second back
        // press from showing it twice.
        if (getUpDialog==null){
            getUpDialog=new InteractiveDialog(this);
            getUpDialog.setTitle(SHTApp.getForeign("取消拍摄"));
            getUpDialog.setSummary(SHTApp.getForeign("确认放弃当前拍摄的内容？"));
            getUpDialog.setOkTitle(SHTApp.getForeign("放弃"));
            getUpDialog.setCancelTitle(SHTApp.getForeign("点错了"));
            getUpDialog.setOnDialogClickListener(new OnDialogClickListener() {
                        @Override
                        public void onOk() {
                            // Deletes all recorded parts before finishing the screen; cancel
                            // leaves the recording as it is.
                            VideoRecordSDK.getInstance().deleteAllParts();
                            finish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
        if (!getUpDialog.isShowing()){
            getUpDialog.show();;
        }

    }
}
