/*
 * Runs the settings screen. It shows the size of the image cache folder and lets the user clear
 * it, keeps three on/off preferences in GPSStore, and offers an app update. ininlayout builds all
 * of this and registers mBroadcastReceiver, which onDestroy unregisters. An update starts with a
 * click, passes through mHandler's delayed messages to UpdateVersion, which shows
 * chooseAlertDialog and starts UpdateIntentService. Broadcasts on ACTION_NAME then drive the
 * dialog's progress bar, and at 100 percent they launch the package installer. countsFileSize is
 * shared between the cache label, the clear click and the handler.
 */
package com.braverio.wjyunchu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.dialog.UpDateDialog;
import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.service.UpdateIntentService;
import com.braverio.wjyunchu.store.GPSStore;
import com.braverio.wjyunchu.store.UpdateStore;
import com.braverio.wjyunchu.userdefineview.SlideSwitchView;
import com.braverio.wjyunchu.util.FileHelper;
import com.braverio.wjyunchu.util.FileUtil;
import com.braverio.wjyunchu.util.GetFileSizeUtil;
import com.braverio.wjyunchu.util.ImageLoader;
import com.braverio.wjyunchu.util.OpenDoorUtil;

import java.io.File;
import java.io.IOException;

public class SetUpActivity extends BaseActivity implements View.OnClickListener {
    private ImageLoader imageLoader;
    private GetFileSizeUtil fileSizeUtil;
    private FileHelper fileHelper;
    private UpdateStore updateStore;
    /**
     * Null until UpdateVersion first runs, so the receiver checks it before each use because a
     * broadcast can arrive when no dialog exists.
     */
    UpDateDialog chooseAlertDialog;
    private RelativeLayout clear, checkupdate, re_lock;
    private LinearLayout aboutus;
    private GPSStore gpsStore;
    private SlideSwitchView switch_locate, switch_notice, switch_opendoor;
    /**
     * Formatted cache size, where an empty string means there is nothing to clear. Both the clear
     * click and handler message 1 rely on that meaning.
     */
    private String countsFileSize = "";
    private TextView clearcacherighttext;
    private TextView title;
    private ImageView top_backs;
    private TextView versioncode;

    @Override
    public void ininlayout() {
        this.<TextView>findViewById(R.id.tv_text166).setText(SHTApp.getForeign("检查更新"));
        this.<TextView>findViewById(R.id.clearcache).setText(SHTApp.getForeign("清除图片缓存"));
        this.<TextView>findViewById(R.id.tv_text167).setText(SHTApp.getForeign("启动时,自动定位到当前位置"));
        this.<TextView>findViewById(R.id.tv_text168).setText(SHTApp.getForeign("关闭时,打开应用默认使用上一次位置"));
        this.<TextView>findViewById(R.id.tv_text169).setText(SHTApp.getForeign("推送通知"));
        this.<TextView>findViewById(R.id.tv_text170).setText(SHTApp.getForeign("打开首页摇一摇开门功能"));
        this.<TextView>findViewById(R.id.tv_text171).setText(SHTApp.getForeign("关于我们"));
        title = (TextView) findViewById(R.id.title);
        title.setText(SHTApp.getForeign("设置"));
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);

        versioncode = (TextView) findViewById(R.id.versioncode);
        versioncode.setText(SHTApp.versionName);

        checkupdate = (RelativeLayout) findViewById(R.id.checkupdate);
        checkupdate.setOnClickListener(this);

        imageLoader = new ImageLoader(this, false);
        clear = (RelativeLayout) findViewById(R.id.clear);
        clear.setOnClickListener(this);
        clearcacherighttext = findViewById(R.id.clearcacherighttext);
        aboutus = (LinearLayout) findViewById(R.id.aboutus);
        aboutus.setOnClickListener(this);

        fileHelper = new FileHelper();
        fileSizeUtil = new GetFileSizeUtil();
        // Folder whose total size is measured for the clear-cache label.
        String fileName = FileHelper.getSDPath() + "/wjyunchu";

        re_lock = findViewById(R.id.re_lock);
        // Any failure while measuring leaves countsFileSize at "", which hides the label below.
        try {
            countsFileSize = fileSizeUtil.FormetFileSize(fileSizeUtil
                    .getFileSize(new File(fileName)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null, empty or ".00B" result counts as no cache. The label is hidden and
        // countsFileSize is reset to "", so a clear click then shows the nothing-cached toast.
        if (countsFileSize != null && !countsFileSize.equals("") && !countsFileSize.equals(".00B")) {
            clearcacherighttext.setText(countsFileSize);
        } else {
            clearcacherighttext.setVisibility(View.GONE);
            countsFileSize = "";
        }

        gpsStore = new GPSStore(this);
        updateStore = new UpdateStore(this);


        // Each preference defaults to true when its key was never stored, so on a fresh install
        // all three switches start on.
        final boolean boolValue = gpsStore.getBoolean("isAutoLocate", true);
        final boolean isOpenJpush = gpsStore.getBoolean("isOpenJpush", true);
        final boolean isOpenAutoLock = gpsStore.getBoolean("isOpenAutoLock", true);
        switch_locate = this.<SlideSwitchView>findViewById(R.id.switch_locate);
        switch_notice = this.<SlideSwitchView>findViewById(R.id.switch_notice);
        switch_opendoor = this.<SlideSwitchView>findViewById(R.id.switch_opendoor);
        switch_locate.setChecked(boolValue);
        switch_notice.setChecked(isOpenJpush);
        switch_opendoor.setChecked(isOpenAutoLock);

        // Each toggle is written and committed at once, so the value is kept even if the screen is
        // left right after.
        switch_opendoor.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {

            @Override
            public void onSwitchChange(SlideSwitchView switchView,
                                       boolean isChecked) {
                gpsStore.putBoolean("isOpenAutoLock", isChecked);
                gpsStore.commit();
            }
        });

        switch_locate.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {

            @Override
            public void onSwitchChange(SlideSwitchView switchView,
                                       boolean isChecked) {
                if (isChecked) {
                    gpsStore.putBoolean("isAutoLocate", true);
                    gpsStore.commit();
                } else {
                    gpsStore.putBoolean("isAutoLocate", false);
                    gpsStore.commit();
                }
            }
        });
        switch_notice.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {

            @Override
            public void onSwitchChange(SlideSwitchView switchView,
                                       boolean isChecked) {
                if (isChecked) {
                    gpsStore.putBoolean("isOpenJpush", true);
                    gpsStore.commit();
                    // Besides saving the flag, the push service is switched on or off through
                    // SHTApp.
                    SHTApp.openOrCloseJpush(true);
                } else {
                    gpsStore.putBoolean("isOpenJpush", false);
                    gpsStore.commit();
                    SHTApp.openOrCloseJpush(false);
                }
            }
        });

        // The lock row shows only when OpenDoorUtil holds at least one lock, and a null list
        // counts as empty.
        OpenDoorUtil util = OpenDoorUtil.getInstance();
        if (util.lockList == null || util.lockList.size() == 0) {
            re_lock.setVisibility(View.GONE);
        } else {
            re_lock.setVisibility(View.VISIBLE);
        }

        // Registered last, after the views exist. onDestroy unregisters it.
        registerBoradcastReceiver();
    }

    /**
     * Filters on ACTION_NAME alone and registers as not exported, so broadcasts from other apps do
     * not reach mBroadcastReceiver.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        ContextCompat.registerReceiver(this, mBroadcastReceiver, myIntentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Runs chmod 644 on the path in a separate process. The call does not wait for that process to
     * finish, and an IOException from starting it is only printed.
     */
    public static void setPermission(String filePath) {
        String command = "chmod 644 " + filePath;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Action that carries download progress, with extras "data" for the percent plus
     * "downloadCount" and "totalSize".
     */
    protected static final String ACTION_NAME = "com.update.huidiaoforsetup";

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_NAME)) {
                int percent = intent.getIntExtra("data", 0);
                if (percent < 0) {
                    // The download failed: the dialog closes, so the update can be asked for again.
                    if (chooseAlertDialog != null)
                        chooseAlertDialog.dismiss();
                    Toast.makeText(context, SHTApp.getForeign("下载失败，请重试"), Toast.LENGTH_SHORT).show();
                    return;
                }
                int downloadCount = intent.getIntExtra("downloadCount", 0);
                int totalSize = intent.getIntExtra("totalSize", 0);
                if (chooseAlertDialog != null)
                    chooseAlertDialog.setProgressBar(percent, downloadCount / 1024, totalSize / 1024);

                // The receiver tries to install the file at FileUtil.appFileName only at exactly
                // 100 percent, and if that file is missing nothing happens.
                if (percent == 100) {
                    String filePath = FileUtil.appFileName;
                    SetUpActivity.setPermission(filePath);
                    File file = new File(filePath);
                    if (!file.exists()) return;
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    Log.e("##############", "SDK_INT==" + Build.VERSION.SDK_INT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        File file2 = new File(filePath);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri apkUri = FileProvider.getUriForFile(context, "com.braverio.wjyunchu.provider", file2);
                        Log.e("##############", "apkUri==" + apkUri);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent1.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                    }
                    context.startActivity(intent1);
                }
            }
        }
    };

    @Override
    public int getConentLayout() {
        return R.layout.activity_setup;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.aboutus:
                Intent intent = new Intent(SetUpActivity.this, AboutUsActivity.class);
                startActivity(intent);
                break;
            // Clearing shows the progress dialog for 800 ms, after which message 1 resets
            // countsFileSize and hides the size label.
            case R.id.clear:
                if (countsFileSize != null && !countsFileSize.equals("")) {
                    showProgressDialog("正在清除...", false);
                    imageLoader.clearCache();
                    mHandler.sendEmptyMessageDelayed(1, 800);
                } else {
                    Toast.makeText(this, "暂时没有缓存数据!", Toast.LENGTH_SHORT).show();
                }
                break;
            // No network request is made here. The flag SHTApp.isNeedUpdateVersion picks message 4
            // (show the update dialog) or message 3 (already current), sent after 600 ms.
            case R.id.checkupdate:
                showProgressDialog("检查更新...", true);
                if (SHTApp.isNeedUpdateVersion) {
                    mHandler.sendEmptyMessageDelayed(4, 600);
                } else {
                    mHandler.sendEmptyMessageDelayed(3, 600);
                }
                break;
        }
    }

    /**
     * Message codes are 1 to end cache clearing, 3 to report the app is current, and 4 to open the
     * update dialog. Each case first hides the progress dialog that onClick showed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    hideProgressDialog();
                    countsFileSize = "";
                    clearcacherighttext.setVisibility(View.GONE);
                    break;
                case 3:
                    hideProgressDialog();
                    Toast.makeText(SetUpActivity.this,
                            "你的版本已经是最新的！", Toast.LENGTH_LONG)
                            .show();
                    break;
                case 4:
                    hideProgressDialog();
                    UpdateVersion();
                    break;
            }
        }
    };

    /**
     * Clears the stop flag and reads the saved version text, version number and download URL from
     * UpdateStore, each defaulting to "" if absent. It shows them in a new chooseAlertDialog that
     * replaces any earlier one.
     */
    private void UpdateVersion() {
        SHTApp.isStopUpdateThread = false;
        UpdateStore store = new UpdateStore(getApplicationContext());
        String android_version_desc = store.getString("android_version_desc",
                "");
        String android_version = store.getString("android_version", "");
        final String android_download_url = store.getString(
                "android_download_url", "");
        chooseAlertDialog = new UpDateDialog(this, android_version_desc,
                SHTApp.getForeign("发现新版本"), android_version, R.style.FullDialog);
        chooseAlertDialog.setAlterListener(new InterFaces.OnAlterListener() {

            @Override
            public void positive() {
                Toast.makeText(SetUpActivity.this, SHTApp.getForeign("正在下载新版本，请稍后!"), Toast.LENGTH_LONG).show();
                Intent updateIntent = new Intent(SetUpActivity.this, UpdateIntentService.class);
                updateIntent.putExtra("name", getResources().getString(R.string.app_name));
                updateIntent.putExtra("loadUrl", android_download_url);
                updateIntent.putExtra("isFromSetUp", true);
                startService(updateIntent);
            }

            @Override
            public void nagative() {
                SHTApp.isStopUpdateThread = true;
            }
        });
        chooseAlertDialog.show();
    }

    @Override
    public void onDestroy() {
        // Pending delayed messages are dropped so that handler cases do not touch the views of a
        // destroyed activity.
        if (mBroadcastReceiver != null) unregisterReceiver(mBroadcastReceiver);
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
