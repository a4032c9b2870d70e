/*
 * Builds a multipart/form-data POST and runs it on a single worker thread. Reports go to whichever
 * listener is set at the moment each report runs. uploadFile checks the path on the caller's
 * thread and queues upload. upload first writes every text part and the file part's header into a
 * memory buffer, so the exact body length is known before any byte is sent. It then streams that
 * buffer, the file in 8 KB chunks and the closing boundary. Every listener call is posted to the
 * main looper through post, and each posted task reads the listener field afresh, so replacing or
 * clearing the listener also affects reports not yet delivered.
 */
package com.braverio.wjyunchu.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads one file as multipart/form-data (the file under fileKey, plus the text params; null
 * values are left out) over HttpURLConnection on a worker thread. The listener hears, on the main
 * thread, the file size (initUpload), the bytes sent so far (onUploadProcess) and the end
 * (onUploadDone with UPLOAD_SUCCESS_CODE and the reply body, or an error code and message).
 */
public class UploadUtil {

    /**
     * These codes are handed to onUploadDone. With success the message is the reply body; with the
     * other two it is a text describing the failure.
     */
    public static final int UPLOAD_SUCCESS_CODE = 1;
    public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
    public static final int UPLOAD_SERVER_ERROR_CODE = 3;

    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";
    /**
     * Used for both the connect and the read time-out, so a silent server ends the upload with an
     * exception after 20 seconds of waiting.
     */
    private static final int TIMEOUT_MS = 20000;

    /**
     * Created lazily by the synchronized getInstance and shared by all its callers, so they also
     * share one listener and one worker queue.
     */
    private static UploadUtil instance;

    /**
     * Written from any thread by setOnUploadProcessListener and read on the main thread by the
     * posted tasks; volatile makes the newest write visible there.
     */
    private volatile OnUploadProcessListener onUploadProcessListener;
    /**
     * Bound to the main looper, so posted reports run on the UI thread whichever thread posts
     * them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** One upload at a time, so the results come back in the order the uploads were started. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private UploadUtil() {
    }

    public static synchronized UploadUtil getInstance() {
        if (instance == null) {
            instance = new UploadUtil();
        }
        return instance;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener listener) {
        this.onUploadProcessListener = listener;
    }

    /** Starts the upload of filePath to requestURL. */
    public void uploadFile(final String filePath, final String fileKey, final String requestURL, final Map<String, String> params) {
        // A null path, a path naming a directory and a path naming nothing all fail here, before
        // any worker task is queued. The failure is still delivered later through the main-thread
        // handler, not during this call.
        final File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            done(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                upload(file, fileKey, requestURL, params);
            }
        });
    }

    private void upload(File file, String fileKey, String requestURL, Map<String, String> params) {
        // The boundary must be the same in the Content-Type header and in every part delimiter; a
        // random UUID is unlikely to occur inside the file or a param value.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            // Everything before the file bytes is collected first because
            // setFixedLengthStreamingMode needs the total length before the output stream is
            // opened.
            ByteArrayOutputStream pre = new ByteArrayOutputStream();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Entries with a null key or value are skipped, so they add nothing to the
                    // length either.
                    if (e.getKey() == null || e.getValue() == null) continue;
                    String part = PREFIX + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                            + e.getValue() + LINE_END;
                    pre.write(part.getBytes(StandardCharsets.UTF_8));
                }
            }
            String head = PREFIX + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: application/octet-stream" + LINE_END + LINE_END;
            pre.write(head.getBytes(StandardCharsets.UTF_8));
            // The closing delimiter begins with CRLF to end the file bytes and then reads
            // --boundary--.
            byte[] tail = (LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes(StandardCharsets.UTF_8);
            // The declared length must equal the bytes written. With a 36-character UUID the tail
            // is 2+2+36+2+2 = 44 bytes, so 300 bytes of parts and head plus a 10000-byte file
            // declare 10344.
            conn.setFixedLengthStreamingMode(pre.size() + file.length() + tail.length);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            pre.writeTo(out);

            // initUpload is posted before the first chunk, and the handler runs posts in order, so
            // the listener gets the total before any onUploadProcess.
            final int fileSize = (int) file.length();
            post(new Runnable() {
                @Override
                public void run() {
                    OnUploadProcessListener l = onUploadProcessListener;
                    if (l != null) l.initUpload(fileSize);
                }
            });
            byte[] buf = new byte[8192];
            int sent = 0;
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    sent += n;
                    // A fresh final copy per chunk lets each posted task report the count at its
                    // own moment. There is one post per read, so a 10000-byte file gives reports
                    // of 8192 and 10000.
                    final int soFar = sent;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            OnUploadProcessListener l = onUploadProcessListener;
                            if (l != null) l.onUploadProcess(soFar);
                        }
                    });
                }
            }
            out.write(tail);
            out.flush();
            out.close();

            // getResponseCode waits for the reply. Only status 200 counts as success; any other
            // status, 201 included, is reported as a server error carrying the code.
            int code = conn.getResponseCode();
            // For statuses of 400 and up the body is in the error stream; getInputStream throws
            // for them.
            InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = read(body);
            if (code == 200) {
                done(UPLOAD_SUCCESS_CODE, text);
            } else {
                done(UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + code);
            }
        } catch (Exception e) {
            // Any failure, from a bad URL to a time-out or a write error, ends as a server-error
            // report carrying the exception's message.
            done(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
        } finally {
            // Runs on success and failure alike, after the reply body has been read.
            if (conn != null) conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        // A missing error stream gives an empty text rather than an exception.
        if (in == null) return "";
        try (InputStream is = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) bytes.write(buf, 0, n);
            // The reply is decoded as UTF-8 whatever charset the server names.
            return bytes.toString("UTF-8");
        }
    }

    /**
     * Every outcome passes through here, including the file check in uploadFile, so onUploadDone
     * arrives on the main thread after any progress already posted by the same upload.
     */
    private void done(final int code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                OnUploadProcessListener l = onUploadProcessListener;
                if (l != null) l.onUploadDone(code, message);
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    /** What an upload reports. */
    public interface OnUploadProcessListener {
        void onUploadDone(int responseCode, String message);

        void onUploadProcess(int uploadSize);

        void initUpload(int fileSize);
    }
}
