// Stand-in for OkGo 3.x (com.lzy.okgo), which no registry serves: a GET whose params go into the
// URL's query string.
package com.lzy.okgo.request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest() {
        return new okhttp3.Request.Builder().url(urlWith(params)).tag(tag).get().build();
    }
}
