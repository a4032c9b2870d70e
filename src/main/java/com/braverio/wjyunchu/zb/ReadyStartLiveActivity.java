/*
 * Prepares and starts a live with two server calls. onCreate closes the screen at once when
 * live_id is missing; otherwise loadDetail fetches the live's details and keeps update_info for
 * display. The start button first makes sure the camera and microphone are granted, asking at
 * runtime on API 23 and up and resuming in onRequestPermissionsResult. Only then does beginPush
 * post begin_push; on success it packs the result into the StartLiveActivity intent and closes
 * this screen. Both requests carry the tag ReadyStartLive, so onDestroy can cancel any that are
 * still pending.
 */
package com.braverio.wjyunchu.zb;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braverio.wjyunchu.AppManager;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.progressdialog.CustomProgress;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.VolleyRequest;
import com.braverio.wjyunchu.zb.model.ZBAuthorContentModel;
import com.braverio.wjyunchu.zb.model.ZBAuthorModel;
import com.braverio.wjyunchu.zb.model.ZBUpdateInfoModel;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Ready to go live, for the live named by the live_id extra: shows the live's cover, title and
 * description (author_liveshow_detail), lets the anchor choose the camera, and on "开始直播" asks
 * for the camera and microphone, calls begin_push and starts StartLiveActivity with the push
 * address, the IM identity and group, the anchor, the live's editable info and its goods count.
 */
public class ReadyStartLiveActivity extends BaseActivityForSwipeBackZB implements View.OnClickListener {

    /**
     * Identifies this screen's permission request in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 3;
    /**
     * Both are checked together, and one missing is enough to hold back the start.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private String live_id;
    /**
     * Null until loadDetail succeeds. beginPush falls back to it when begin_push returns no
     * update_info.
     */
    private ZBUpdateInfoModel update_info;
    private CheckBox cbFront;
    protected CustomProgress dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with AppManager here and paired with the finishActivity call in onDestroy.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.zb_activity_ready_start_live);
        dialog = new CustomProgress(this);
        live_id = getIntent().getStringExtra("live_id");
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("准备直播"));
        findViewById(R.id.top_backs).setOnClickListener(this);
        findViewById(R.id.ready_start).setOnClickListener(this);
        ((TextView) findViewById(R.id.ready_start)).setText(SHTApp.getForeign("开始直播"));
        cbFront = findViewById(R.id.ready_front_camera);
        cbFront.setText(SHTApp.getForeign("前置摄像头"));
        // Checked after the views are set up. With no live_id nothing is requested and the screen
        // closes.
        if (TextUtils.isEmpty(live_id)) {
            Toast.makeText(this, SHTApp.getForeign("直播不存在"), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        loadDetail();
    }

    /**
     * Built fresh for each request. Null app fields become empty strings, the ticket is left out
     * when empty, and live_id names the live for both calls. Example: an empty ticket and a null
     * area_id give no ticket key and an empty now_city.
     */
    private Map<String, String> commonParams() {
        Map<String, String> map = new HashMap<>();
        map.put("Device-Id", SHTApp.deviceUuid == null ? "" : SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.ticket)) map.put("ticket", SHTApp.ticket);
        map.put("app_type", "2");
        map.put("now_lang", SHTApp.now_lang_value == null ? "" : SHTApp.now_lang_value);
        map.put("now_city", SHTApp.area_id == null ? "" : SHTApp.area_id);
        map.put("app_version", SHTApp.versionCode + "");
        map.put("live_id", live_id);
        return map;
    }

    /** The live's editable info, shown here and handed on to StartLiveActivity. */
    private void loadDetail() {
        showProgressDialog(SHTApp.getForeign("加载中..."));
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.author_liveshow_detail(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                ZBAuthorContentModel model;
                try {
                    model = SHTApp.gson.fromJson(response, ZBAuthorContentModel.class);
                } catch (RuntimeException e) {
                    return;
                }
                // Success needs errorCode 0 and errorMsg success; otherwise the server's message
                // is shown whenever a model was parsed.
                if (model == null || model.getErrorCode() != 0 || !"success".equals(model.getErrorMsg())) {
                    if (model != null) Toast.makeText(ReadyStartLiveActivity.this, model.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Without update_info the views keep their layout defaults and the field stays
                // null.
                if (model.getResult() == null || model.getResult().getUpdate_info() == null) return;
                update_info = model.getResult().getUpdate_info();
                ((TextView) findViewById(R.id.ready_title)).setText(update_info.getTitle());
                ((TextView) findViewById(R.id.ready_desc)).setText(update_info.getDesc());
                // The cover is loaded only when the image address is non-empty.
                if (!TextUtils.isEmpty(update_info.getImg_1())) {
                    Glide.with(ReadyStartLiveActivity.this).load(update_info.getImg_1()).into((ImageView) findViewById(R.id.ready_cover));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return commonParams();
            }
        };
        // Tagged so that onDestroy can cancel the request and its reply never reaches a destroyed
        // screen.
        request.setTag("ReadyStartLive");
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_backs) {
            finish();
        } else if (v.getId() == R.id.ready_start) {
            // If the permissions are already granted the push starts at once. Below API 23
            // hasPermissions always returns true, so the request branch runs only on 23 and up.
            if (hasPermissions()) {
                beginPush();
            } else if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(PERMISSIONS, REQUEST_PERMISSIONS);
            }
        }
    }

    private boolean hasPermissions() {
        // Before API 23 permissions are granted at install time.
        if (Build.VERSION.SDK_INT < 23) return true;
        for (String p : PERMISSIONS) {
            if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The outcome is checked through hasPermissions, not grantResults, so a partial grant and
        // a dismissed dialog both end in the toast.
        if (requestCode != REQUEST_PERMISSIONS) return;
        if (hasPermissions()) {
            beginPush();
        } else {
            Toast.makeText(this, SHTApp.getForeign("需要相机和麦克风权限才能直播"), Toast.LENGTH_SHORT).show();
        }
    }

    /** begin_push puts the live on air and names where to push and which IM group to join. */
    private void beginPush() {
        showProgressDialog(SHTApp.getForeign("正在开启直播..."));
        // Sent through VolleyRequest, the single-try request, whereas loadDetail uses a plain
        // StringRequest with Volley's default retry policy.
        StringRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.begin_push(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing errorCode reads as -1 and so counts as a failure.
                    if (json.optInt("errorCode", -1) != 0 || !"success".equals(json.optString("errorMsg"))) {
                        Toast.makeText(ReadyStartLiveActivity.this, json.optString("errorMsg"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject result = json.optJSONObject("result");
                    // A success without a result does nothing visible; the dialog is already gone.
                    if (result == null) return;
                    Intent intent = new Intent(ReadyStartLiveActivity.this, StartLiveActivity.class);
                    intent.putExtra("push_url", result.optString("push_url"));
                    intent.putExtra("anchor_userid", result.optString("anchor_userid"));
                    intent.putExtra("anchor_usersig", result.optString("anchor_usersig"));
                    intent.putExtra("im_group_id", result.optString("im_group_id"));
                    // The camera choice is read when the reply arrives, so a change made while
                    // waiting still counts.
                    intent.putExtra("mFrontCamera", cbFront.isChecked());
                    // goods_count is passed as text, and is empty when absent.
                    intent.putExtra("goodsCount", result.optString("goods_count"));
                    JSONObject author = result.optJSONObject("author");
                    if (author != null) {
                        // The author is added only when present, converted from JSON text with the
                        // app's Gson into the model StartLiveActivity reads.
                        intent.putExtra("zbAuthorModel", SHTApp.gson.fromJson(author.toString(), ZBAuthorModel.class));
                    }
                    JSONObject info = result.optJSONObject("update_info");
                    // begin_push's own update_info is preferred; without it the copy from
                    // loadDetail is used, and with neither no update_info extra is sent.
                    ZBUpdateInfoModel updateInfo = info != null ? SHTApp.gson.fromJson(info.toString(), ZBUpdateInfoModel.class) : update_info;
                    if (updateInfo != null) intent.putExtra("update_info", updateInfo);
                    startActivity(intent);
                    // This screen closes once StartLiveActivity starts, so going back from the
                    // live does not return here.
                    finish();
                } catch (Exception e) {
                    // Any exception while reading the reply, such as invalid JSON or a Gson
                    // failure, ends in a generic failure toast.
                    Toast.makeText(ReadyStartLiveActivity.this, SHTApp.getForeign("开启直播失败"), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and time-outs only hide the dialog, so the button can be pressed
                // again.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return commonParams();
            }
        };
        request.setTag("ReadyStartLive");
        SHTApp.getHttpQueue().add(request);
    }

    protected void showProgressDialog(String message) {
        // Skipped while the activity is finishing. The dialog is made non-cancelable so that a
        // back press cannot hide it while a call is running.
        if (dialog != null && !isFinishing()) {
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    protected void hideProgressDialog() {
        // Dismisses only a dialog that is showing, so any reply and onDestroy can all call it.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled first, so no reply runs against the destroyed screen.
        SHTApp.getHttpQueue().cancelAll("ReadyStartLive");
        hideProgressDialog();
        super.onDestroy();
        AppManager.getAppManager().finishActivity(ReadyStartLiveActivity.class);
    }
}
