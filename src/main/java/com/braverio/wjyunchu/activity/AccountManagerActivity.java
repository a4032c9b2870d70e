/*
 * Shows the logged-in user's nickname and phone from UserStore and links to the screens that edit
 * the name, phone and passwords. The store is opened in ininlayout, which the base onCreate runs
 * before onResume, so onResume can read it. onResume rereads both values each time the screen
 * comes back to the front, so edits made on the opened screens show without a reload.
 */
package com.braverio.wjyunchu.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.braverio.wjyunchu.AppManager;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.store.UserStore;

/**
 * The account: nickname and phone, with the screens that change them and the password. Opens
 * CheckPhoneActivity with "name", the phone as "+code phone".
 */
public class AccountManagerActivity extends BaseActivity {

    private UserStore store;

    @Override
    public int getConentLayout() {
        return R.layout.activity_account_manager;
    }

    @Override
    public void ininlayout() {
        AppManager.getAppManager().addActivity(this);
        store = new UserStore(this);
        ((TextView) findViewById(R.id.title)).setText(SHTApp.getForeign("账号管理"));
        findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_text_nickname)).setText(SHTApp.getForeign("昵称"));
        ((TextView) findViewById(R.id.tv_text_phone)).setText(SHTApp.getForeign("手机号"));
        ((TextView) findViewById(R.id.tv_text_password)).setText(SHTApp.getForeign("修改密码"));
        ((TextView) findViewById(R.id.tv_text_setpassword)).setText(SHTApp.getForeign("设置密码"));
        findViewById(R.id.re_nickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountManagerActivity.this, ModifyNameActivity.class));
            }
        });
        findViewById(R.id.re_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone screen receives the same formatted text shown in tv_phone, e.g. "+44
                // 7700", not the bare number.
                Intent intent = new Intent(AccountManagerActivity.this, CheckPhoneActivity.class);
                intent.putExtra("name", phoneWithCode());
                startActivity(intent);
            }
        });
        findViewById(R.id.re_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountManagerActivity.this, ForgetPasswordActivity.class);
                // Passes ismodifypassword as true, so the opened screen can tell this start from
                // others.
                intent.putExtra("ismodifypassword", true);
                startActivity(intent);
            }
        });
        findViewById(R.id.re_setpassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountManagerActivity.this, SetUpPswActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.tv_nickname)).setText(store.getString("nickname", ""));
        ((TextView) findViewById(R.id.tv_phone)).setText(phoneWithCode());
    }

    /** The stored phone, led by "+code" when a country code is stored. */
    private String phoneWithCode() {
        // Missing keys read as "", so with nothing stored the result is an empty string.
        String code = store.getString("phone_country_type", "");
        String phone = store.getString("phone", "");
        // Example: code "44" and phone "7700" give "+44 7700"; an empty code gives just "7700",
        // with no plus sign or space.
        return TextUtils.isEmpty(code) ? phone : "+" + code + " " + phone;
    }
}
