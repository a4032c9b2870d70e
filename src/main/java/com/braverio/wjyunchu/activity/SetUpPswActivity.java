/*
 * Lets the user set a new password. The two fields are checked locally and then posted, together
 * with session and device fields, to UrlUtil.setPsw through the shared Volley queue. Every request
 * carries TAG, so a new submit cancels an earlier one and onDestroy cancels any that are still
 * pending. The back button hides the keyboard and closes UpdatePasswordActivity along with this
 * screen.
 */
package com.braverio.wjyunchu.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braverio.wjyunchu.AppManager;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.model.BaseModel2;
import com.braverio.wjyunchu.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

public class SetUpPswActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SETUPDSW";
    private Button btn_sure;
    private EditText password1, password2;

    @Override
    public int getConentLayout() {
        return R.layout.activity_updatepassword;
    }

    @Override
    public void ininlayout() {
        ((TextView) this.findViewById(R.id.title)).setText(SHTApp.getForeign("设置密码"));
        this.findViewById(R.id.top_backs).setOnClickListener(this);
        btn_sure = (Button) this.findViewById(R.id.btn_sure);
        btn_sure.setHint(SHTApp.getForeign("确认提交"));
        btn_sure.setOnClickListener(this);
        password1 = (EditText) this.findViewById(R.id.password1);
        password1.setHint(SHTApp.getForeign("新密码 密码长度6-32位"));
        password2 = (EditText) this.findViewById(R.id.password2);
        password2.setHint(SHTApp.getForeign("确认密码"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                // peekDecorView returns null when the window has no view yet, and then there is no
                // keyboard to hide.
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Closes UpdatePasswordActivity as well, so backing out does not return to it.
                AppManager.getAppManager().finishActivity(UpdatePasswordActivity.class);
                finish();
                break;
            case R.id.btn_sure:
                // Values are trimmed, so entries of only spaces count as empty. The checks run in
                // order: both fields filled, both equal, then at least 6 characters, so "12345"
                // fails the last one.
                String password_1 = password1.getText().toString().trim();
                String password_2 = password2.getText().toString().trim();
                if (password_1 == null || password_1.equals("") || password_2 == null || password_2.equals("")) {
                    Toast.makeText(this, SHTApp.getForeign("请将密码输入完整"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!password_1.equals(password_2)) {
                    Toast.makeText(this, SHTApp.getForeign("两次密码不一样"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password_1.length() < 6) {
                    Toast.makeText(this, SHTApp.getForeign("密码长度6-32位"), Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDialog(SHTApp.getForeign("正在设置..."), true);
                doAction();
                break;
        }

    }

    private void doAction() {
        // Cancels any earlier request with the same tag, so only the latest submit can answer.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(StringRequest.Method.POST,
                UrlUtil.setPsw(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        BaseModel2 model = SHTApp.gson.fromJson(response, BaseModel2.class);
                        // Success needs both error code 0 and a message of exactly "success".
                        // Otherwise the server's message is shown, or a generic failure text when
                        // the body did not parse into a model.
                        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                            Toast(SHTApp.getForeign("设置成功"));
                            finish();
                        } else {
                            Toast(model != null ? model.getErrorMsg() : SHTApp.getForeign("设置失败"));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast(SHTApp.getForeign("设置失败"));
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
                    map.put("now_lang", SHTApp.now_lang_value);
                }
                map.put("now_city", SHTApp.area_id);
                map.put("app_version", SHTApp.versionCode + "");
                map.put("password", password1.getText().toString().trim());
                map.put("password2", password2.getText().toString().trim());

                return map;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    @Override
    public void onDestroy() {
        // Drops any pending request so its listeners cannot run after the screen is gone.
        SHTApp.getHttpQueue().cancelAll(TAG);
        hideProgressDialog();
        super.onDestroy();
    }
}
