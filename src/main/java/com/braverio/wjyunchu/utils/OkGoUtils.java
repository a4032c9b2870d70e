/*
 * Wraps OkGo string requests: a POST with its params in the URL, a GET, and multipart uploads of
 * one file or a list of files. Shorter overloads fill in a null context or null params and
 * delegate to the longest form of each call. Every request hands the response body to a
 * StrCallback: requestOk on success, or requestError with the body and the exception message on
 * failure.
 */
package com.braverio.wjyunchu.utils;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class OkGoUtils {

    public static void postByOkGo(String url, HashMap<String, String> map, final StrCallback callback){
        // isSpliceUrl(true) makes OkGo append the map to the URL query string even though the
        // method is POST.
        OkGo.<String>post(url).isSpliceUrl(true).params(map).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                final String json = response.body();
                callback.requestOk(json);
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                final String json = response.body();
                // The body may be null when no response came back, so callers also get the
                // exception message.
                callback.requestError(json,response.getException().getMessage());
            }
        });
    }

    /**
     * Passes a null context; the map is sent as query parameters of the GET.
     */
    public static void getByOkGo(String url, HashMap<String, String> map, final StrCallback callback){
        getByOkGo(null,url,map,callback);
    }

    /**
     * Chains through the context overload with a null map, so no parameters are added.
     */
    public static void getByOkGo(String url, final StrCallback callback){
        getByOkGo(null,url,callback);
    }


    public static void getByOkGo(Context context,String url, final StrCallback callback){
        getByOkGo(context,url,null,callback);
    }

    public static void getByOkGo(Context context,String url, HashMap<String, String> map, final StrCallback callback){
        OkGo.<String>get(url).params(map).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                final String json = response.body();
                callback.requestOk(json);
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                final String json = response.body();
                callback.requestError(json,response.getException().getMessage());
            }
        });
    }

    public static void postPic(String url, String name, File file, final StrCallback callback) {
        postPic(null,url,null,name,file,callback);
    }

    public static void postPic(String url,HashMap<String, String> param, String name, File file, final StrCallback callback) {
        postPic(null,url,param,name,file,callback);
    }


    public static void postPic(Context context,String url,HashMap<String, String> param, String name, File file, final StrCallback callback) {
        // The context is used as the OkGo tag, which lets requests be cancelled by that tag. The
        // file goes in as a part named by name, and isMultipart(true) forces multipart encoding
        // even when there are no other params.
        OkGo.<String>post(url).tag(context).params(param).params(name,file).isMultipart(true).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                final String json = response.body();
                callback.requestOk(json);
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                final String json = response.body();
                callback.requestError(json,response.getException().getMessage());
            }
        });
    }


    public static void postPicList(String url, String picName, List<File> fileLists, final StrCallback callback) {
        postPicList(null,url,null,picName,fileLists,callback);
    }

    public static void postPicList(String url,HashMap<String, String> param, String picName, List<File> fileLists, final StrCallback callback) {
        postPicList(null,url,param,picName,fileLists,callback);
    }

    public static void postPicList(Context context,String url,HashMap<String, String> param, String picName, List<File> fileLists, final StrCallback callback) {
        // addFileParams adds every file in fileLists under the same field name picName, next to
        // any param entries.
        OkGo.<String>post(url).tag(context).isMultipart(true).params(param).addFileParams(picName, fileLists).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                final String json = response.body();
                callback.requestOk(json);
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                final String json = response.body();
                callback.requestError(json,response.getException().getMessage());
            }
        });
    }
}
