/*
 * Builds the page in onCreate: it colours the header with the app-wide ZB head colour, labels the
 * four entries through entry, and routes every click to onClick, which either starts the matching
 * screen or finishes. The header data reloads on each onResume through loadAnchor, a Volley POST
 * tagged with TAG. Any pending copy is cancelled before each new one is sent and again in
 * onDestroy, so an old answer cannot overwrite a newer one or reach a destroyed screen.
 */
package com.braverio.wjyunchu.zb;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braverio.wjyunchu.AppManager;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.userdefineview.RoundImageView;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.zb.model.ZBAutherModel;
import com.braverio.wjyunchu.zb.model.ZBMainPageConetnt;
import com.braverio.wjyunchu.zb.widget.MyVedioRoomActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * The anchor's own live home, opened from the live list's anchor button by a logged-in user (no
 * extras): the anchor's header (the author index of the user, no author_id) and the ways into
 * starting a live, the user's live rooms, their short videos and recording a short video.
 */
public class ZhuBoMainPageLiveActivity extends BaseActivityForSwipeBackZB implements View.OnClickListener {

    private static final String TAG = "ZhuBoMainPageLiveActivity";

    private RoundImageView avatar;
    private TextView name;
    private TextView fans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with AppManager; onDestroy asks AppManager to finish this class.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.zb_activity_zhubo_main);
        // 0 means no colour has been set yet. The default is written back into the shared static,
        // so other ZB screens reading it get the same colour.
        if (SHTApp.mobile_head_color_ZB == 0) {
            SHTApp.mobile_head_color_ZB = Color.parseColor("#ff482e");
        }
        findViewById(R.id.zb_home_top).setBackgroundColor(SHTApp.mobile_head_color_ZB);
        ((TextView) findViewById(R.id.zb_home_title)).setText(SHTApp.getForeign("我的直播"));
        avatar = findViewById(R.id.zb_home_avatar);
        name = findViewById(R.id.zb_home_name);
        fans = findViewById(R.id.zb_home_fans);
        entry(R.id.zb_home_create, "开始直播");
        entry(R.id.zb_home_lives, "我的直播间");
        entry(R.id.zb_home_videos, "我的短视频");
        entry(R.id.zb_home_record, "拍短视频");
        findViewById(R.id.zb_home_back).setOnClickListener(this);
    }

    /**
     * zhText is the Chinese key handed to getForeign. The view gets the translated label and
     * shares this activity's onClick.
     */
    private void entry(int id, String zhText) {
        TextView view = findViewById(id);
        view.setText(SHTApp.getForeign(zhText));
        view.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return, so changes made in the screens opened from here show up.
        loadAnchor();
    }

    /** The user's own author index: avatar, nickname and followers. */
    private void loadAnchor() {
        // Drops a request still pending from an earlier resume before sending the new one.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.liveshow_author_index(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        ZBMainPageConetnt model;
                        try {
                            model = SHTApp.gson.fromJson(s, ZBMainPageConetnt.class);
                        } catch (RuntimeException e) {
                            // An unparseable reply is ignored, and the header keeps whatever it
                            // showed before.
                            return;
                        }
                        if (model == null) {
                            return;
                        }
                        if (model.getErrorCode() != 0 || !"success".equals(model.getErrorMsg())
                                || model.getResult() == null || model.getResult().getAnchor_info() == null) {
                            // On a business error, the server's errorMsg appears in the name field
                            // while the avatar and fans keep their previous values.
                            name.setText(model.getErrorMsg());
                            return;
                        }
                        ZBAutherModel anchor = model.getResult().getAnchor_info();
                        ImageLoader.getInstance().displayImage(anchor.getAvatar(), avatar, SHTApp.options_cacheOnDisc_HeadImg);
                        name.setText(anchor.getNickname());
                        // With follow 12, this shows the translated "粉丝", a space, then 12.
                        fans.setText(SHTApp.getForeign("粉丝") + " " + anchor.getFollow());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // No author_id is sent, so the author index is requested for the session the
                // ticket identifies.
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                // ticket, now_lang and now_city are only sent when set, so an empty value is never
                // posted.
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    params.put("now_lang", SHTApp.now_lang_value);
                }
                if (!TextUtils.isEmpty(SHTApp.area_id)) {
                    params.put("now_city", SHTApp.area_id);
                }
                params.put("app_version", SHTApp.versionCode + "");
                return params;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.zb_home_back) {
            finish();
        } else if (id == R.id.zb_home_create) {
            startActivity(new Intent(this, CreateLiveActivity.class));
        } else if (id == R.id.zb_home_lives) {
            startActivity(new Intent(this, MyLiveRoomActivity.class));
        } else if (id == R.id.zb_home_videos) {
            startActivity(new Intent(this, MyVedioRoomActivity.class));
        } else if (id == R.id.zb_home_record) {
            startActivity(new Intent(this, TCVideoRecordNewActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SHTApp.getHttpQueue().cancelAll(TAG);
        // Completes the registration made in onCreate, so AppManager no longer tracks this screen.
        AppManager.getAppManager().finishActivity(ZhuBoMainPageLiveActivity.class);
    }
}
