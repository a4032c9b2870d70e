/*
 * Completes a third-party sign-in by attaching a phone number. sendCode asks ActionUtil for an SMS
 * code for the typed phone. bind posts the phone, the code and the account fields carried in this
 * screen's intent extras to BindPhone(). A reply with errorCode 0 carries a user object; its
 * ticket becomes both SHTApp.ticket and SHTApp.ticketNew, the user is stored, a login broadcast is
 * sent and the screen closes. Both actions first check the phone with Utils.isMobileNo and send
 * nothing when that check fails.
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
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.model.UserModel;
import com.braverio.wjyunchu.util.ActionUtil;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.Utils;
import com.braverio.wjyunchu.util.VolleyRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a phone to a third-party (WeChat) account that has none yet: the phone is verified by SMS
 * code and sent with the account ("paltform", "wxopenid", "wxuid", "token", "name", "avatar") to
 * Login&a=bind_user; the user it answers with is logged in.
 */
public class BindPhoneActivity extends BaseActivity {

    /**
     * Tag put on the bind request so that a new tap can cancel one still pending.
     */
    private static final String TAG = "BindPhoneActivity";
    private EditText phone, inputcode;

    @Override
    public int getConentLayout() {
        return R.layout.activity_findpassword;
    }

    @Override
    public void ininlayout() {
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("绑定手机号"));
        findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_text_guojia)).setText(SHTApp.getForeign("国家/地区"));
        // Without international phone support, the area picker, the area code and the divider are
        // hidden, leaving only the phone field.
        if (!SHTApp.international_phone) {
            findViewById(R.id.btn_choose_area).setVisibility(View.GONE);
            findViewById(R.id.tv_area_code).setVisibility(View.GONE);
            findViewById(R.id.viewPhone).setVisibility(View.GONE);
        }
        phone = findViewById(R.id.phone);
        phone.setHint(SHTApp.getForeign("请输入手机号"));
        inputcode = findViewById(R.id.inputcode);
        inputcode.setHint(SHTApp.getForeign("输入验证码"));
        TextView validcode = findViewById(R.id.validcode);
        validcode.setText(SHTApp.getForeign("获取验证码"));
        // The code button's rounded background takes the theme colour SHTApp.mobile_head_color.
        validcode.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));
        validcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        Button btn_sure = findViewById(R.id.btn_sure);
        btn_sure.setText(SHTApp.getForeign("绑定"));
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
    }

    private void sendCode() {
        String phoneString = phone.getText().toString().trim();
        if (!Utils.isMobileNo(phoneString)) {
            Toast(SHTApp.getForeign("请输入正确的手机号码！"));
            return;
        }
        // The shared ActionUtil instance reports the outcome through the interGetValidCode
        // listener set next. success only shows a toast, and faild shows the message it is given.
        ActionUtil actionUtil = ActionUtil.getInstance();
        actionUtil.GetVaildCode(phoneString, "1");
        actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {
            @Override
            public void success() {
                Toast(SHTApp.getForeign("获得验证码成功!"));
            }

            @Override
            public void faild(String msg) {
                Toast(msg);
            }
        });
    }

    private void bind() {
        final String phoneString = phone.getText().toString().trim();
        final String code = inputcode.getText().toString().trim();
        // A valid phone and a non-empty code are both required; if either is missing, one combined
        // toast is shown and no request is sent.
        if (!Utils.isMobileNo(phoneString) || TextUtils.isEmpty(code)) {
            Toast(SHTApp.getForeign("请将手机号或验证码填写完整！"));
            return;
        }
        showProgressDialog(SHTApp.getForeign("正在绑定..."), true);
        // Cancels any earlier bind still in flight, so repeated taps lead to at most one handled
        // reply.
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.BindPhone(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                try {
                    JSONObject envelope = new JSONObject(response);
                    // A missing errorCode reads as -1, so only an explicit 0 counts as success;
                    // anything else shows the server's errorMsg.
                    if (envelope.optInt("errorCode", -1) != 0) {
                        Toast(envelope.optString("errorMsg"));
                        return;
                    }
                    UserModel model = SHTApp.gson.fromJson(envelope.getJSONObject("result").toString(), UserModel.class);
                    SHTApp.ticket = model.ticket;
                    SHTApp.ticketNew = model.ticket;
                    SHTApp.storeUser(model);
                    SHTApp.sendLandBroadcast(true);
                    finish();
                } catch (Exception e) {
                    // A missing result object, unparsable JSON and a Gson failure all end here and
                    // are reported the same way, as a failed bind.
                    Toast(SHTApp.getForeign("绑定失败"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast(SHTApp.getForeign("绑定失败"));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Runs when Volley builds the body, so the extras are read then; phone and code
                // are the trimmed values captured when the button was tapped.
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                map.put("app_type", "2");
                map.put("now_city", SHTApp.area_id);
                map.put("app_version", SHTApp.versionCode + "");
                // Intent keys differ from form keys: "paltform" is sent as platform, "wxopenid" as
                // openid, "wxuid" as unionid and "name" as nickname.
                map.put("platform", getIntent().getStringExtra("paltform"));
                map.put("openid", getIntent().getStringExtra("wxopenid"));
                map.put("unionid", getIntent().getStringExtra("wxuid"));
                map.put("token", getIntent().getStringExtra("token"));
                map.put("nickname", getIntent().getStringExtra("name"));
                map.put("avatar", getIntent().getStringExtra("avatar"));
                map.put("phone", phoneString);
                map.put("code", code);
                return map;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }
}
