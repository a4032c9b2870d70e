/*
 * Checks the phone and password fields, then starts the login through ActionUtil and waits for its
 * IThirdLogin callback. Only errorCode "0" counts as success: the ticket is copied into SHTApp,
 * the user is stored, RESULT_OK is set and the screen closes. Any other code shows the server's
 * errorMsg and keeps the screen open, and a network failure shows a toast.
 */
package com.braverio.wjyunchu.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.model.UserModel;
import com.braverio.wjyunchu.util.ActionUtil;

/**
 * Log in with phone and password. The user the server returns is kept, and SHTApp.ticket set,
 * the way the other screens read them back; then the screen closes.
 */
public class LoginActivity extends BaseActivity {

    private EditText ed_phone, ed_password;

    @Override
    public int getConentLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void ininlayout() {
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("登录"));
        findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ed_phone = findViewById(R.id.ed_phone);
        ed_password = findViewById(R.id.ed_password);
        ed_phone.setHint(SHTApp.getForeign("请输入手机号"));
        ed_password.setHint(SHTApp.getForeign("请输入密码"));
        Button btn_login = findViewById(R.id.btn_login);
        btn_login.setText(SHTApp.getForeign("登录"));
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String phone = ed_phone.getText().toString().trim();
        // Unlike the phone, the password is not trimmed, so it is sent exactly as typed; a
        // password of only spaces passes the empty check.
        String password = ed_password.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast(SHTApp.getForeign("请输入手机号"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast(SHTApp.getForeign("请输入密码"));
            return;
        }
        // Both callback branches hide this dialog again.
        showProgressDialog(SHTApp.getForeign("登录中..."), false);
        ActionUtil actionUtil = ActionUtil.getInstance();
        actionUtil.login(phone, password);
        actionUtil.setThirdLogin(new InterFaces.IThirdLogin() {
            @Override
            public void success(UserModel model) {
                hideProgressDialog();
                // The string comparison treats a null errorCode the same as any failure code.
                if (!"0".equals(model.errorCode)) {
                    Toast(model.errorMsg);
                    return;
                }
                // Both ticket fields get the same value.
                SHTApp.ticket = model.ticket;
                SHTApp.ticketNew = model.ticket;
                SHTApp.storeUser(model);
                Toast(SHTApp.getForeign("登录成功"));
                // A caller that started this screen for a result sees RESULT_OK only here; the
                // back button finishes without setting a result.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void faild() {
                hideProgressDialog();
                Toast(SHTApp.getForeign("网络请求失败"));
            }
        });
    }
}
