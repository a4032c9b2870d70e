package com.braverio.wjyunchu.service;

import android.app.IntentService;
import android.content.Intent;

import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's APK ("loadUrl") to FileUtil.appFileName, reporting the progress to
 * the settings screen ("isFromSetUp") on "com.update.huidiaoforsetup": "data" the percent,
 * "downloadCount" and "totalSize" the bytes. Stops when SHTApp.isStopUpdateThread is set.
 */
public class UpdateIntentService extends IntentService {

    public static final String ACTION_SETUP = "com.update.huidiaoforsetup";

    public UpdateIntentService() {
        super("UpdateIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String loadUrl = intent.getStringExtra("loadUrl");
        boolean isFromSetUp = intent.getBooleanExtra("isFromSetUp", false);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(loadUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int totalSize = connection.getContentLength();
            File file = new File(FileUtil.appFileName);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int downloadCount = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (SHTApp.isStopUpdateThread) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    downloadCount += n;
                    int percent = totalSize > 0 ? (int) (downloadCount * 100L / totalSize) : 0;
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        report(isFromSetUp, percent, downloadCount, totalSize);
                    }
                }
                out.flush();
                report(isFromSetUp, 100, downloadCount, totalSize > 0 ? totalSize : downloadCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void report(boolean isFromSetUp, int percent, int downloadCount, int totalSize) {
        if (!isFromSetUp) {
            return;
        }
        Intent progress = new Intent(ACTION_SETUP);
        progress.setPackage(getPackageName());
        progress.putExtra("data", percent);
        progress.putExtra("downloadCount", downloadCount);
        progress.putExtra("totalSize", totalSize);
        sendBroadcast(progress);
    }
}
