/*
 * Shows an HTML detail page for a group item, together with a current price, a struck-through old
 * price and a buy button. ininlayout reads the intent extras. When no "content" extra is given, a
 * background task fetches the data by group_id through DataUtil and passes the result to doSuccess
 * or doFailed on the main thread. Both paths widen images, write the HTML to a file in the app's
 * private directory, load it into the WebView and hide the progress dialog. The buy button leads
 * to login, to WebViewActivity with the fetched url, or to order creation, depending on the login
 * ticket and is_time.
 */
package com.braverio.wjyunchu.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braverio.wjyunchu.AppManager;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.util.DataUtil;
import com.braverio.wjyunchu.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Map;

public class TuWenInfosActivity extends BaseActivity implements View.OnClickListener {
    private String content;
    private TextView title;
    private MyAsyncTask asyncTask;
    private ImageView top_backs;
    private WebView webview;
    private String group_id;
    private String now_priceString, old_priceString;
    private TextView now_price, old_price,btn_sure;
    /**
     * Only doSuccess sets these; on the inline-content path they stay 0 and null, so onClick skips
     * the WebViewActivity branch.
     */
    int is_time;
    String url;

    @Override
    public int getConentLayout() {
        return R.layout.activity_tuwen;
    }

    private void doAction() {
        // The task is kept in a field so onDestroy can cancel it.
        asyncTask = new MyAsyncTask(this);
        asyncTask.execute();
    }

    @Override
    public void onDestroy() {
        if (asyncTask != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no result
            // reaches a destroyed activity.
            asyncTask.cancel(true);
        }
        AppManager.getAppManager().finishActivity(TuWenInfosActivity.class);
        super.onDestroy();
    }

    /**
     * Being static, the task holds the activity only through a SoftReference, and onPostExecute
     * checks it before calling back.
     */
    static class MyAsyncTask extends AsyncTask<Void, Void, Map> {
        private SoftReference<TuWenInfosActivity> activityRef;

        public MyAsyncTask(TuWenInfosActivity activity) {
            activityRef = new SoftReference<TuWenInfosActivity>(activity);
        }

        @Override
        protected Map doInBackground(Void... params) {
            // Runs off the main thread, reading the group_id that ininlayout stored.
            Map userInfosMap = DataUtil.getInstance().getTuWenData(activityRef.get().group_id);
            return userInfosMap;
        }

        @Override
        protected void onPostExecute(Map map) {
            super.onPostExecute(map);
            if (activityRef.get() != null) {
                // A null map and an empty map both count as failure.
                if (map != null && !map.isEmpty()) {
                    activityRef.get().doSuccess(map);
                } else {
                    activityRef.get().doFailed();
                }
            }
        }
    }

    private void doSuccess(Map map) {
        // The map must hold is_time as an Integer, since the cast unboxes it.
        is_time=(int)map.get("is_time");
        url=(String)map.get("url");
        if(is_time==2&&!TextUtils.isEmpty(url)){
        }
        // Only the label changes here; onClick sends is_time 2 or 4 with a non-empty url to
        // WebViewActivity.
        if(is_time==4){
            btn_sure.setText(SHTApp.getForeign("立即预订"));
        }
        String content = map.get("content").toString();
        // For example, "<img src=a.png>" becomes "<img width="100%" src=a.png>", so each image
        // spans the page width.
        content=content.replace("<img","<img width=\"100%\"");
        saveFile(content);
    }

    /**
     * Every call writes the same hello.html, and FileOutputStream truncates it first, so only the
     * latest content remains.
     */
    public void saveFile(String fileCon) {
        String url = null;
        //getFilesDir()获取应用私有目录
        url = getFilesDir().toString() + File.separator + "hello.html";
        FileOutputStream outStream = null;
        try {
            File fileText = new File(url);
            if (!fileText.exists()) {
                File fileParent = new File(fileText.getParent());
                fileParent.mkdirs();   //创建文件夹
                //在指定的文件夹中创建文件
                fileText.createNewFile();
            }
            outStream = new FileOutputStream(fileText);
            outStream.write(fileCon.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outStream != null){
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        webview.loadUrl("file:///" + url);
        hideProgressDialog();
    }

    private void doFailed() {
        hideProgressDialog();
        Toast(SHTApp.getForeign("未查找到相关数据"));
    }

    @Override
    public void ininlayout() {
        content = getIntent().getStringExtra("content");
        AppManager.getAppManager().addActivity(this);
        title = findViewById(R.id.title);
        title.setText(SHTApp.getForeign("图文详情"));
        top_backs = findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);

        group_id = getIntent().getStringExtra("group_id");
        now_priceString = getIntent().getStringExtra("now_priceString");
        old_priceString = getIntent().getStringExtra("old_priceString");
        now_price = findViewById(R.id.now_price);
        old_price = findViewById(R.id.old_price);
        // setFlags replaces all of the paint's flags with the strike-through flag alone.
        old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
        now_price.setText(SHTApp.urrency_symbol + now_priceString);
        old_price.setText(SHTApp.urrency_symbol + old_priceString);
        btn_sure = findViewById(R.id.btn_sure);
        btn_sure.setText(SHTApp.getForeign("立即购买"));
        btn_sure.setOnClickListener(this);
        webview = findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        String userAgent = settings.getUserAgentString();

        settings.setBuiltInZoomControls(false);                           //不显示缩放控件

        // Appends the build code and version name to the WebView's default user agent for every
        // request from this page.
        settings.setUserAgentString(userAgent + ";;android," + SHTApp.BuildCode + ",pigcmso2olifeapp," + SHTApp.versionName);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        // JavaScript is enabled, but pages loaded from file URLs cannot read other files or other
        // origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        showProgressDialog(SHTApp.getForeign("正在加载..."), true);
        // Content passed in by the caller is shown directly and no fetch is made; otherwise the
        // data is loaded by group_id.
        if (TextUtils.isEmpty(content)) {
            doAction();
        } else {
            // The li2 view is hidden only on this path.
            findViewById(R.id.li2).setVisibility(View.GONE);
            content=content.replace("<img","<img width=\"100%\"");
            saveFile(content);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_sure:
                // The login check comes first, so a user without a ticket reaches neither the web
                // page nor the order screen.
                if (StringUtil.isEmpty(SHTApp.ticket)) {
                    Toast.makeText(getApplicationContext(),  SHTApp.getForeign("请先登录！"), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, LoginActivity.class));
                } else if((is_time==4||is_time==2)&&!StringUtil.isEmpty(url)){
                    Intent intent =new Intent(TuWenInfosActivity.this,WebViewActivity.class);
                    intent.putExtra("url",url);
                    startActivity(intent);
                }else {
                    // This is the default whenever is_time is not 2 or 4 or no url was fetched;
                    // the order screen gets the same group_id.
                    Intent intent = new Intent(this, CreateOrderActivity.class); //订单提交
                    intent.putExtra("group_id",group_id);
                    startActivity(intent);
                }
            break;
        }

    }

}
