/*
 * Verifies the user's current phone number by SMS code before moving on to bind a new one.
 * ininlayout fills the views, pre-fills and locks the number when UserStore holds one, and reads
 * an area code from the "name" extra. Tapping validcode runs sendPhoneValidCode and then
 * getSmsCode, and tapping btn_sure runs checkValidCode. Both requests go through the shared
 * ActionUtil and report back through listeners that post message codes to mHandler, which updates
 * the views on the main thread. A successful send starts a 60-second countdown on a Timer, and a
 * successful check opens ModifyPhoneActivity with the number and code.
 */
package com.braverio.wjyunchu.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braverio.wjyunchu.AppManager;
import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.store.UserStore;
import com.braverio.wjyunchu.util.ActionUtil;
import com.braverio.wjyunchu.util.SmsReceiverCS;
import com.braverio.wjyunchu.util.StringUtil;
import com.braverio.wjyunchu.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class CheckPhoneActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_text_guojia;

    private ImageView top_backs;
    private TextView title;
    private LinearLayout btn_choose_area;
    private Button btn_sure;
    private EditText phone, inputcode;
    private TextView validcode,tv_area,tv_area_code;
    private UserStore store;
    private ActionUtil actionUtil;
    private Utils utils;
    /**
     * phoneString and validCode are read from the inputs when a code is sent or checked, and are
     * passed on as extras; code holds the area code without its first character and stays null
     * when the "name" extra yields none.
     */
    private String phoneString, validCode,code;
    /**
     * Seconds left in the resend countdown; setTimerTask sets it to 60, the timer thread
     * decrements it, and mHandler reads it on the main thread.
     */
    private int curTime = 0;
    /**
     * A new Timer is made on each successful send; it is cancelled when the countdown reaches zero
     * or in onDestroy.
     */
    private Timer mTimer;
    /**
     * Set only by initReceiver, and unregistered in onDestroy when non-null.
     */
    private ContentObserver cobObserver;



    /**
     * Runs on the main thread and acts on four message codes: 1 is a countdown tick, 2 a sent
     * code, 11 a passed check and 12 a failed check.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The timer task posts the tick before it decrements, so the handler may
                    // already see the lowered value; once it reads zero or less, the timer stops
                    // and the button is restored and re-enabled.
                    if (curTime <= 0) {
                        mTimer.cancel();
                        validcode.setText(SHTApp.getForeign("获取验证码"));
                        validcode.setEnabled(true);
                        validcode.setBackground(Utils.getRoundRectDrawable(10,SHTApp.mobile_head_color,true,10));
                    } else {
                        // Example: with curTime at 42, the button shows the translated "sent" text
                        // followed by "(42s)".
                        validcode.setText(SHTApp.getForeign("已发送")+ "(" + curTime + "s)");
                    }
                    break;
                case 2:
                    hideProgressDialog();
                    Toast.makeText(CheckPhoneActivity.this,SHTApp.getForeign("获得验证码成功!"),
                            Toast.LENGTH_SHORT).show();
                    // The button stays disabled for the whole countdown, so no second code can be
                    // requested until case 1 re-enables it.
                    validcode.setEnabled(false);
                    utils.ChangeBackgroundResources(validcode,
                            R.drawable.btn_no_press);
                    setTimerTask();
                    break;
                case 11:
                    hideProgressDialog();
                    Toast.makeText(CheckPhoneActivity.this, SHTApp.getForeign("验证成功!"), Toast.LENGTH_SHORT)
                            .show();
                    Intent intent = new Intent(CheckPhoneActivity.this,
                            ModifyPhoneActivity.class);
                    intent.putExtra("validCode", validCode);
                    intent.putExtra("phoneString", phoneString);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing ModifyPhoneActivity in the task
                    // and clears the activities above it, instead of stacking another instance.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case 12:
                    hideProgressDialog();
                    Toast.makeText(CheckPhoneActivity.this, SHTApp.getForeign("验证失败!"), Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    };
//按返回键，关闭当前页面
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is acted on, and the event still goes to the default handling
        // afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            AppManager.getAppManager().finishActivity(CheckPhoneActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void ininlayout() {
        AppManager.getAppManager().addActivity(this);
        store = new UserStore(getApplicationContext());
        title = (TextView) findViewById(R.id.title);

        tv_text_guojia = (TextView) findViewById(R.id.tv_text_guojia);
        tv_text_guojia.setText(SHTApp.getForeign("国家/地区"));

        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        phone = (EditText) findViewById(R.id.phone);
        phone.setHint(SHTApp.getForeign("请输入手机号"));
        inputcode = (EditText) findViewById(R.id.inputcode);
        inputcode.setHint(SHTApp.getForeign("输入验证码"));
        validcode = (TextView) findViewById(R.id.validcode);
        validcode.setText(SHTApp.getForeign("获取验证码"));
        validcode.setOnClickListener(this);
        actionUtil = ActionUtil.getInstance();
        btn_sure.setOnClickListener(this);
        btn_sure.setBackground(Utils.getRoundRectDrawable(10,SHTApp.mobile_head_color,true,10));
        utils = new Utils(getApplicationContext());
        validcode.setBackground(Utils.getRoundRectDrawable(10,SHTApp.mobile_head_color,true,10));
        title.setText(SHTApp.getForeign("验证原手机"));
        btn_sure.setText(SHTApp.getForeign("下一步  绑定新手机"));
        // When a number is stored under "phone", it fills the field and the field is locked, so
        // the check uses the stored number.
        String pnone = store.getString("phone", null);
        if (!StringUtil.isEmpty(pnone)) {
            phone.setText(pnone);
            phone.setEnabled(false);
        }

        btn_choose_area = findViewById(R.id.btn_choose_area);
        btn_choose_area.setOnClickListener(this);
        tv_area = findViewById(R.id.tv_area);
        // The "name" extra must be present, because trim is called on it directly.
        String name = getIntent().getStringExtra("name").trim();
        tv_area_code = findViewById(R.id.tv_area_code);
        // Example: "+86 China" splits on the space to "+86", and substring(1) drops the first
        // character to give code "86", shown as "+86". "China +86" gives "China", which has no
        // "+", so code stays unset.
        if (!TextUtils.isEmpty(name) && name.contains("+")){
            String[] part = name.split(" ");
            name = part[0].trim();
            if (name.contains("+")){
                code = name.substring(1,name.length());
                tv_area_code.setText("+"+code);
            }
        }

        // Without international phone support, the area code, the area picker and viewPhone are
        // hidden, yet code may still have been parsed above and is sent with the SMS request.
        if (!SHTApp.international_phone){
            tv_area_code.setVisibility(View.GONE);
            btn_choose_area.setVisibility(View.GONE);
            findViewById(R.id.viewPhone).setVisibility(View.GONE);
        }
    }

    // 发送验证码
    private void sendPhoneValidCode() {
        // The number is checked for being empty first and for its format second, and a code is
        // requested only when both checks pass; each failure shows its own toast.
        phoneString = phone.getText().toString().trim();
        if (phoneString != null && !phoneString.equals("")) {
            if (!Utils.isMobileNo(phoneString)) {
                Toast.makeText(this, SHTApp.getForeign("请输入正确的手机号码！"), Toast.LENGTH_SHORT).show();
                return;
            }
            getSmsCode(phoneString);
        } else {
            Toast.makeText(this, SHTApp.getForeign("请先输入手机号码!"), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    // 检查验证码是否正确
    private void checkValidCode() {
        phoneString = phone.getText().toString().trim();
        validCode = inputcode.getText().toString().trim();
        // The format check runs before the completeness check, so a number that does not pass
        // isMobileNo is reported as wrong even when the code field is also empty.
        if (!Utils.isMobileNo(phoneString)) {
            Toast.makeText(this, SHTApp.getForeign("请输入正确的手机号码！"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (phoneString == null || phoneString.equals("") || validCode == null
                || validCode.equals("")) {
            Toast.makeText(this, SHTApp.getForeign("请将手机号或验证码填写完整！"), Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog stays open until mHandler handles message 11 or 12.
        showProgressDialog(SHTApp.getForeign("正在验证..."),true);

        // The request passes the same "2" argument that getSmsCode uses, and the outcome comes
        // back through the listener set on the next line.
        actionUtil.checkVaildCode(phoneString, validCode, "2");
        actionUtil.setValidCodeForgetPsw(new InterFaces.intercheckValidCodeForgetPsw() {

            @Override
            public void success() {
                // Results go to mHandler with a 200 ms delay instead of touching the views here;
                // onDestroy removes the message if the activity is destroyed first.
                mHandler.sendEmptyMessageDelayed(11, 200);

            }

            @Override
            public void faild() {
                mHandler.sendEmptyMessageDelayed(12, 200);
            }
        });

    }

    // 获取验证码
    private void getSmsCode(String phoneNumber) {
        showProgressDialog(SHTApp.getForeign("正在发送验证码..."),true);
        // code is the area code parsed in ininlayout and may be null.
        actionUtil.GetVaildCodeNew(phoneNumber, "2", code);
        actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {

            @Override
            public void success() {
                // Message 2 disables the button and starts the countdown after a 400 ms delay.
                mHandler.sendEmptyMessageDelayed(2, 400);
            }

            @Override
            public void faild(String error) {
                // Failure is shown directly here, and the button is not disabled, so the user can
                // ask again.
                Toast.makeText(CheckPhoneActivity.this, SHTApp.getForeign("获得验证码失败!"),
                        Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                // The keyboard is hidden only when the window already has a decor view.
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanager.hideSoftInputFromWindow(view.getWindowToken(),
                            0);
                }
                AppManager.getAppManager().finishActivity(CheckPhoneActivity.class);
                finish();
                break;
            case R.id.btn_sure:
                checkValidCode();
                break;
            case R.id.validcode:
                sendPhoneValidCode();
                break;
            case R.id.btn_choose_area:
                // No "code" extra is passed, so ChooseAreaActivity saves the pick to UserStore;
                // because it is not started for a result, its 999 result is not delivered here.
                startActivity(new Intent(CheckPhoneActivity.this,ChooseAreaActivity.class));
                break;
        }
    }

    private void setTimerTask() {
        // Restarts the countdown at 60 with a new Timer that ticks at once and then every 1000 ms.
        curTime = 60;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
                curTime--;
            }
        }, 0, 1000);
    }

    private void initReceiver() {
        // SmsReceiverCS gets a main-thread handler; each message's obj is passed through
        // StringUtil.getVF, and the result replaces the text of the code field.
        cobObserver = new SmsReceiverCS(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                inputcode.setText(StringUtil.getVF(msg.obj.toString()));
            }
        }, this);

        // 监听短信内容变化
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, cobObserver);
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first, so no new ticks are posted after the handler is cleared
        // below.
        if(mTimer!=null){
            mTimer.cancel();
        }
        if (cobObserver != null) {
            getContentResolver().unregisterContentObserver(cobObserver);
        }
        if(mHandler!=null){
            // Passing null removes every pending message, including the delayed 2, 11 and 12
            // posts, so none of them reach the views of a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public int getConentLayout() {
        // Reuses the find-password layout.
        return R.layout.activity_findpassword;
    }
}
