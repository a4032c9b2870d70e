/*
 * Streams one APK over HTTP into a fixed file on the service's worker thread. For settings-screen
 * requests it broadcasts progress; for other callers it opens the installer once the file is
 * complete. onHandleIntent drives the download, report sends progress only for settings-screen
 * requests, and install builds the view intent. A shared static stop flag ends the loop early
 * without any report.
 */
package com.braverio.wjyunchu.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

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
 * "downloadCount" and "totalSize" the bytes ("data" -1 when the download fails), and that screen
 * installs it; for the home page's prompt it opens the installer itself when done. Stops when
 * SHTApp.isStopUpdateThread is set.
 */
public class UpdateIntentService extends IntentService {

    /**
     * Action of the progress broadcast, which report limits to this app's own package.
     */
    public static final String ACTION_SETUP = "com.update.huidiaoforsetup";

    public UpdateIntentService() {
        super("UpdateIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without an intent there is no URL, so nothing is done.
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
            // This is -1 when the server sends no length; the percent then stays 0 until the final
            // report.
            int totalSize = connection.getContentLength();
            File file = new File(FileUtil.appFileName);
            // Creates the folder first so FileOutputStream can open the file, which is then
            // overwritten.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int downloadCount = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked after each read. Returning closes both streams, and finally
                    // disconnects, but nothing is reported and nothing is installed, so a partial
                    // file is left.
                    if (SHTApp.isStopUpdateThread) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    downloadCount += n;
                    // Long math keeps downloadCount * 100 from overflowing int; for example,
                    // 3,000,000 of 12,000,000 bytes gives 25.
                    int percent = totalSize > 0 ? (int) (downloadCount * 100L / totalSize) : 0;
                    // Reports only when the whole percent changes, so a large file sends about 100
                    // broadcasts instead of one per 8 KB read. The value 100 is left for the
                    // report after the loop.
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        report(isFromSetUp, percent, downloadCount, totalSize);
                    }
                }
                out.flush();
                // When the length was unknown, the bytes actually read are sent as the total.
                report(isFromSetUp, 100, downloadCount, totalSize > 0 ? totalSize : downloadCount);
            }
            // The settings screen installs by itself, so only other callers open the installer
            // here.
            if (!isFromSetUp) {
                install();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, from a bad URL to a write error, reports -1 with zero bytes. Callers
            // that are not the settings screen get no signal.
            report(isFromSetUp, -1, 0, 0);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Opens the installer on the downloaded APK, as the settings screen does. */
    private void install() {
        File file = new File(FileUtil.appFileName);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android N a file URI can't be handed to another app, so a FileProvider content URI
        // is used together with a read grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(FileProvider.getUriForFile(this, "com.braverio.wjyunchu.provider", file), "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(install);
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
