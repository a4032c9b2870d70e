/*
 * Final step of password recovery: takes the new password twice, checks it locally, and posts it
 * with the phone and SMS code carried in the intent extras. The activity registers itself with
 * AppManager so that, on success, it can close ForgetPasswordActivity through the same manager
 * before finishing itself. The request is a Volley POST tagged with TAG, and its form fields come
 * from getParams when the request is sent. The progress dialog opened in submit is hidden on both
 * the success path and the error path.
 */
package com.braverio.wjyunchu.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braverio.wjyunchu.AppManager;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.model.BaseModel2;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a new password for the phone verified by SMS ("phoneString", "validCode"), through
 * Login&a=forget; on success the verification screen closes too.
 */
public class UpdatePasswordActivity extends BaseActivity {

    /**
     * Volley tag that lets a new submit cancel a request still in flight from an earlier tap.
     */
    private static final String TAG = "UpdatePasswordActivity";
    private EditText password1, password2;

    @Override
    public int getConentLayout() {
        return R.layout.activity_updatepassword;
    }

    @Override
    public void ininlayout() {
        // This registration is what lets the manager finish activities by class later on.
        AppManager.getAppManager().addActivity(this);
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("设置新密码"));
        findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        password1 = findViewById(R.id.password1);
        password1.setHint(SHTApp.getForeign("新密码 密码长度6-32位"));
        password2 = findViewById(R.id.password2);
        password2.setHint(SHTApp.getForeign("确认密码"));
        Button btn_sure = findViewById(R.id.btn_sure);
        btn_sure.setText(SHTApp.getForeign("确认提交"));
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String password_1 = password1.getText().toString().trim();
        final String password_2 = password2.getText().toString().trim();
        // Checks run in order: both fields filled, both equal, then a length of at least 6. The
        // first failure shows its message and stops; for example "abc" typed twice passes the
        // first two checks and stops at the length check.
        if (TextUtils.isEmpty(password_1) || TextUtils.isEmpty(password_2)) {
            Toast(SHTApp.getForeign("请将密码输入完整"));
            return;
        }
        if (!password_1.equals(password_2)) {
            Toast(SHTApp.getForeign("两次密码不一样"));
            return;
        }
        if (password_1.length() < 6) {
            Toast(SHTApp.getForeign("密码长度6-32位"));
            return;
        }
        showProgressDialog(SHTApp.getForeign("正在提交..."), true);
        // Drops any pending request with this tag, so repeated taps leave a single request in
        // flight.
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.updatePassword(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                BaseModel2 model = SHTApp.gson.fromJson(response, BaseModel2.class);
                // Success needs both errorCode 0 and the errorMsg text "success". Any other answer
                // shows the server's message, or a generic failure when the body did not parse
                // into a model.
                if (model != null && model.getErrorCode() == 0 && "success".equals(model.getErrorMsg())) {
                    Toast(SHTApp.getForeign("修改成功"));
                    // Closes the verification screen so that going back does not return to it.
                    AppManager.getAppManager().finishActivity(ForgetPasswordActivity.class);
                    finish();
                } else {
                    Toast(model != null ? model.getErrorMsg() : SHTApp.getForeign("修改失败"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast(SHTApp.getForeign("修改失败"));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                map.put("app_type", "2");
                map.put("now_city", SHTApp.area_id);
                map.put("app_version", SHTApp.versionCode + "");
                map.put("phone", getIntent().getStringExtra("phoneString"));
                map.put("code", getIntent().getStringExtra("validCode"));
                map.put("password", password_1);
                map.put("password2", password_2);
                return map;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }
}
