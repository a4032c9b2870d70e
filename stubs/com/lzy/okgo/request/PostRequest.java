// Stand-in for OkGo 3.x (com.lzy.okgo), which no registry serves: a POST whose params go into a
// form body, or into the URL's query string with isSpliceUrl(true); with files, or with
// isMultipart(true), the body is multipart/form-data (params as text parts, files as file parts).
package com.lzy.okgo.request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Only form, query-string and multipart bodies are built here; OkGo's own PostRequest can also
 * send a raw string, JSON or byte body (upString, upJson, upBytes), which this stub lacks.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private boolean spliceUrl;
    private boolean multipart;
    private final List<String> fileKeys = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> isSpliceUrl(boolean spliceUrl) {
        this.spliceUrl = spliceUrl;
        return this;
    }

    public PostRequest<T> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        fileKeys.add(key);
        files.add(file);
        return this;
    }

    /** Every file goes under the same field name. */
    public PostRequest<T> addFileParams(String key, List<File> fileList) {
        if (fileList != null) {
            for (File file : fileList) params(key, file);
        }
        return this;
    }

    @Override
    protected okhttp3.Request buildRequest() {
        Map<String, String> bodyParams = spliceUrl ? Collections.<String, String>emptyMap() : params;
        RequestBody body;
        if ((multipart || !files.isEmpty()) && bodyParams.size() + files.size() > 0) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : bodyParams.entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue());
            }
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                builder.addFormDataPart(fileKeys.get(i), file.getName(), RequestBody.create(mediaType, file));
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> e : bodyParams.entrySet()) {
                builder.add(e.getKey(), e.getValue());
            }
            body = builder.build();
        }
        return new okhttp3.Request.Builder()
                .url(spliceUrl ? urlWith(params) : urlWith(Collections.<String, String>emptyMap()))
                .tag(tag).post(body).build();
    }
}
