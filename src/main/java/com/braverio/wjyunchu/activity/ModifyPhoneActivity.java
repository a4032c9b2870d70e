/*
 * Binds a new phone number to the account in two steps: request an SMS code for the entered
 * number, then submit the number and code together through the shared ActionUtil. A successful
 * code request posts message 2 to mHandler, which starts a 60-second Timer whose ticks come back
 * as message 1 to update and finally re-enable the code button. A successful bind clears the
 * stored login ticket and closes the related account screens and this one. The area picker shows
 * only when SHTApp.international_phone is set, and onResume refreshes the area labels from
 * UserStore.
 */
package com.braverio.wjyunchu.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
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

/**
 * 修改手机号
 */
public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {

    private ImageView top_backs;
    private TextView title;
    private Button btn_sure;
    private EditText phone, inputcode;
    private TextView validcode;
    private ActionUtil actionUtil;
    private UserStore store;
    private String phoneString;
    private String validCode;
    private Timer mTimer;
    private LinearLayout btn_choose_area;//选择区号
    private TextView tv_area;
    private TextView tv_area_code;//显示国家区号和国家名称
    private TextView tv_text_guojia;

    private Utils utils;
    /**
     * Seconds left in the countdown; set by setTimerTask and decremented on the Timer thread after
     * each tick is posted.
     */
    private int curTime = 0;

    @Override
    public void onResume() {
        super.onResume();
        // These are reread on every resume, so a value saved to the store while another screen was
        // open appears when this one returns to the foreground.
        String area_name = store.getString(SHTApp.sp_userArea, "");
        String area_code = store.getString(SHTApp.sp_userAreaCode, "");
        if (area_name != null && area_code != null) {
            tv_area.setText(area_name);
            tv_area_code.setText("+" + area_code);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is routed through AppManager first and is then still passed to the
            // default handling.
            AppManager.getAppManager().finishActivity(ModifyPhoneActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void ininlayout() {
        store = new UserStore(ModifyPhoneActivity.this.getApplicationContext());
        title = (TextView) findViewById(R.id.title);
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);

        btn_sure = (Button) findViewById(R.id.btn_sure);
        phone = (EditText) findViewById(R.id.phone);
        actionUtil = ActionUtil.getInstance();
        inputcode = (EditText) findViewById(R.id.inputcode);
        validcode = (TextView) findViewById(R.id.validcode);
        validcode.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        btn_sure.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));
        utils = new Utils(ModifyPhoneActivity.this.getApplicationContext());
        title.setText(SHTApp.getForeign("绑定新手机号"));
        btn_sure.setText(SHTApp.getForeign("提交"));

        btn_choose_area = (LinearLayout) findViewById(R.id.btn_choose_area);
        btn_choose_area.setVisibility(SHTApp.international_phone ? View.VISIBLE : View.GONE);
        btn_choose_area.setOnClickListener(this);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_area_code = (TextView) findViewById(R.id.tv_area_code);
        tv_text_guojia = (TextView) findViewById(R.id.tv_text_guojia);
        tv_text_guojia.setText(SHTApp.getForeign("国家/地区"));
        validcode.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));

        //未开启国际区号时不显示国家区号
        if (!SHTApp.international_phone) {
            tv_area_code.setVisibility(View.GONE);
            btn_choose_area.setVisibility(View.GONE);
            findViewById(R.id.viewPhone).setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                // Hides the soft keyboard before leaving; peekDecorView returns null when the
                // window has no decor view yet, and then there is nothing to hide.
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                View view = getWindow().peekDecorView();
                if (null != view) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                AppManager.getAppManager().finishActivity(ModifyPhoneActivity.class);
                finish();
                break;

            case R.id.btn_choose_area:
                Intent intent = new Intent(this, ChooseAreaActivity.class);
                startActivity(intent);
                break;
            case R.id.validcode://点击获取验证码
                sendPhoneValidCode();
                break;
            case R.id.btn_sure:
                checkValidCode();
                break;

        }
    }

    private void sendPhoneValidCode() {
        phoneString = phone.getText().toString().trim();
        // trim() never returns null, so the empty-string test is the check that matters here.
        if (phoneString == null || phoneString.equals("")) {
            Toast.makeText(ModifyPhoneActivity.this, "请先输入手机号码!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Utils.isMobileNo(phoneString)) {
            Toast.makeText(ModifyPhoneActivity.this,
                    SHTApp.getForeign("请输入正确的手机号码！"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // phoneString is kept in a field, so it holds the last number a code was requested for,
        // which may differ from the number later submitted in checkValidCode.
        getSmsCode(phoneString);
    }

    private void checkValidCode() {
        String phoneNumber = phone.getText().toString().trim();
        validCode = inputcode.getText().toString().trim();

        if (phoneNumber == null || phoneNumber.equals("")) {
            utils.Toast(SHTApp.getForeign("手机号不能为空"));
            return;
        }
        if (validCode == null || validCode.equals("")) {
            utils.Toast(SHTApp.getForeign("验证码不能为空！"));
            return;
        }
        if (!Utils.isMobileNo(phoneNumber)) {
            Toast.makeText(ModifyPhoneActivity.this,
                    SHTApp.getForeign("请输入正确的手机号码！"),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The same "3" value is passed here as to GetVaildCode when the code was requested.
        actionUtil.modifyPhone(phoneNumber, null, validCode, "3");
        showProgressDialog(SHTApp.getForeign("正在绑定..."), true);
        actionUtil.setBindPhone(new InterFaces.interBindPhone() {
            @Override
            public void success() {
                Toast(SHTApp.getForeign("修改手机号成功,请重新登录！"));
                hideProgressDialog();
                // Clearing both the stored and the in-memory ticket forces a new login, matching
                // the success message; commit persists the empty ticket.
                store.putString("ticket", "");
                SHTApp.ticket = null;
                store.commit();
                // The two earlier account screens are closed through AppManager as well as this
                // one, so none of them remains after the number changes.
                AppManager.getAppManager().finishActivity(CheckPhoneActivity.class);
                AppManager.getAppManager().finishActivity(AccountManagerActivity.class);
                finish();
            }

            @Override
            public void faild(String msg) {
                Toast(msg);
                hideProgressDialog();

            }
        });
    }

    private void getSmsCode(String phone) {
        showProgressDialog(SHTApp.getForeign("正在发送验证码..."), true);
        actionUtil.GetVaildCode(phone, "3");
        actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {
            @Override
            public void success() {
                // The 400 ms delay hands the result to mHandler, which runs on the main thread and
                // can touch the views.
                mHandler.sendEmptyMessageDelayed(2, 400);
            }

            @Override
            public void faild(String msg) {
                Toast.makeText(ModifyPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Timer ticks carry the remaining seconds in arg1; at 0 the timer is cancelled
                    // and the button gets back its label, enabled state and rounded background.
                    if (msg.arg1 <= 0) {
                        mTimer.cancel();
                        validcode.setText(SHTApp.getForeign("获取验证码"));
                        validcode.setEnabled(true);
                        validcode.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));
                    } else {
                        // For example, the first tick arrives with arg1 60 and shows "(60s)", and
                        // one tick per second counts down to "(1s)".
                        validcode.setText(SHTApp.getForeign("已发送") + "("
                                + msg.arg1 + "s)");
                    }
                    break;
                case 2:
                    hideProgressDialog();
                    Toast.makeText(ModifyPhoneActivity.this, SHTApp.getForeign("获得验证码成功!"), Toast.LENGTH_SHORT)
                            .show();
                    // The button stays disabled for the whole countdown, so a second code cannot
                    // be requested until message 1 with arg1 0 re-enables it.
                    validcode.setEnabled(false);
                    utils.ChangeBackgroundResources(validcode, R.drawable.btn_no_press);
                    setTimerTask();
                    break;
                case 11:
                    hideProgressDialog();
                    Toast.makeText(ModifyPhoneActivity.this, "验证成功!", Toast.LENGTH_SHORT).show();
                    // Opens UpdatePasswordActivity with the entered code and the number from the
                    // last code request.
                    Intent intent = new Intent(ModifyPhoneActivity.this,
                            UpdatePasswordActivity.class);
                    intent.putExtra("validCode", validCode);
                    intent.putExtra("phoneString", phoneString);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// 如果栈中已经存在实例，则使用栈中已存在的实例，不再创建新的实例
                    startActivity(intent);
                    break;
                case 12:
                    hideProgressDialog();
                    Toast.makeText(ModifyPhoneActivity.this, "验证失败!", Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }

    };

    private void setTimerTask() {
        // Scheduling with delay 0 and period 1000 sends 60 at once, then 59, 58 and so on, and
        // sends 0 about 60 seconds later, when the handler cancels the timer.
        curTime = 60;// 倒计时秒数
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so it only builds a Message and
                // posts it; the views are changed in mHandler.
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = curTime;
                mHandler.sendMessage(msg);
                curTime--;
            }
        }, 0, 1000);
    }

    private void initReceiver() {
        cobObserver = new SmsReceiverCS(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                inputcode.setText(StringUtil.getVF(msg.obj.toString()));
            }
        }, ModifyPhoneActivity.this);
        getContentResolver().registerContentObserver(
                Uri.parse("content://sms/"), true, cobObserver);
    }

    /**
     * This is set only by initReceiver and stays null otherwise, which is why onDestroy checks it
     * before unregistering.
     */
    private ContentObserver cobObserver;

    @Override
    public void onDestroy() {
        // Cancelling the timer first stops new ticks from being posted; removeCallbacksAndMessages
        // then drops ticks and any delayed message 2 already queued.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (cobObserver != null) {
            getContentResolver().unregisterContentObserver(cobObserver);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public int getConentLayout() {
        // This screen uses the activity_findpassword layout, so every view id looked up in
        // ininlayout must exist in that layout.
        return R.layout.activity_findpassword;
    }
}
