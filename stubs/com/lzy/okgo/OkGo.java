// Stand-in for OkGo 3.x (com.lzy.okgo), which no registry serves: the entry point for the small
// request builders below, which send their requests through the real OkHttp 3 and deliver the
// result to a callback on the Android main thread.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

public class OkGo {
    private OkGo() {
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
