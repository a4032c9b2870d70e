/*
 * Resets or changes a password by SMS verification code, in two steps: request a code for a phone
 * number, then verify the number and code together. ininlayout builds the form and prefills the
 * phone and country code from UserStore. In "ismodifypassword" mode it locks the phone field. Both
 * steps call the shared ActionUtil, and their success and failure callbacks post message codes to
 * mHandler. There, code 2 disables the send button and starts a 60-second Timer that posts code 1
 * every second; code 11 opens UpdatePasswordActivity and code 12 reports failure. UI changes go
 * through mHandler because the Timer ticks on its own thread; onDestroy cancels the timer, the SMS
 * observer and pending messages.
 */
package com.braverio.wjyunchu.activity;

import android.content.Context;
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

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_area_code, tv_area, tv_text_guojia;
	private Button btn_sure;
	private EditText phone, inputcode;
	private ImageView top_backs;
	private TextView title, validcode;
	private ActionUtil actionUtil;
	private String phoneString, validCode;
	private Timer mTimer;
	private Utils utils;

	/**
	 * Seconds left in the resend countdown. The timer thread decrements it and the handler reads
	 * it.
	 */
	private int curTime = 0;
	private LinearLayout btn_choose_area;
	/**
	 * Country calling code. It is loaded from UserStore, replaced by ChooseAreaActivity's result,
	 * and sent with the SMS request.
	 */
	private String code;
	private UserStore store;



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also removes this screen from AppManager. super is still called, so the default
		// back handling runs too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity(ForgetPasswordActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void ininlayout() {
		Intent intent = getIntent();
		boolean ismodifypassword = intent.getBooleanExtra("ismodifypassword", false);
		AppManager.getAppManager().addActivity(this);
		title = (TextView) findViewById(R.id.title);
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
		utils = new Utils(getApplicationContext());
		store = new UserStore(getApplicationContext());
		// Prefills the last stored phone number, if there is one.
		phone.setText(store.getString("phone", null));

		btn_choose_area = (LinearLayout) findViewById(R.id.btn_choose_area);
		if (ismodifypassword) {
			title.setText(SHTApp.getForeign("修改密码"));
			btn_choose_area.setVisibility(View.GONE);
			phone.setEnabled(false);
		} else {
			title.setText(SHTApp.getForeign("忘记密码"));
			btn_choose_area.setVisibility(View.VISIBLE);

		}
		btn_choose_area.setOnClickListener(this);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_area_code = (TextView) findViewById(R.id.tv_area_code);
		tv_text_guojia = (TextView) findViewById(R.id.tv_text_guojia);
		tv_text_guojia.setText(SHTApp.getForeign("国家/地区"));
		// Prefers phone_country_type and falls back to the stored area code. If both are empty,
		// the label reads just "+".
		code = store.getString("phone_country_type", null);
		if(TextUtils.isEmpty(code)){
			code=store.getString(SHTApp.sp_userAreaCode,"");
		}
		tv_area_code.setText("+" + code);
		String area = store.getString(SHTApp.sp_userArea, "");
		if (area != null) {
			tv_area.setText(area);
		}


		validcode.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));
		btn_sure.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));
		// This runs after the mode branch above, so when international_phone is true the area
		// chooser is shown even in modify mode.
		if (SHTApp.international_phone) {
			btn_choose_area.setVisibility(View.VISIBLE);
			tv_area_code.setVisibility(View.VISIBLE);
			findViewById(R.id.viewPhone).setVisibility(View.VISIBLE);
		} else {
			btn_choose_area.setVisibility(View.GONE);
			tv_area_code.setVisibility(View.GONE);
			findViewById(R.id.viewPhone).setVisibility(View.GONE);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ChooseAreaActivity is started with 999, and this code accepts only a 999 result that
		// carries data.
		if (requestCode == 999) {
			if (resultCode == 999) {
				if (data != null) {
					code = data.getStringExtra("code");
					String name = data.getStringExtra("name");
					tv_area_code.setText("+" + code);
					tv_area.setText(name);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_choose_area:
				Intent Area = new Intent(ForgetPasswordActivity.this, ChooseAreaActivity.class);
				Area.putExtra("code", code);
				startActivityForResult(Area, 999);
				break;
			case R.id.top_backs:
				// peekDecorView can return null before the window exists, so the keyboard is
				// hidden only when it can be.
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				AppManager.getAppManager().finishActivity(ForgetPasswordActivity.class);
				finish();
				break;
			case R.id.validcode:
				sendPhoneValidCode();
				break;
			case R.id.btn_sure:
				checkValidCode();
				break;
		}

	}

	private void sendPhoneValidCode() {
		phoneString = phone.getText().toString().trim();
		// An empty field gets its own message before the number format is checked.
		if (!TextUtils.isEmpty(phoneString)) {
			if (!Utils.isMobileNo(phoneString)) {
				Toast.makeText(this, SHTApp.getForeign("请输入正确的手机号码！"), Toast.LENGTH_SHORT).show();
				return;
			}
			getSmsCode(phoneString);
		} else {
			Toast.makeText(this, SHTApp.getForeign("请先输入手机号码!"), Toast.LENGTH_SHORT).show();
		}
	}


	private void checkValidCode() {
		phoneString = phone.getText().toString().trim();
		validCode = inputcode.getText().toString().trim();
		if (!Utils.isMobileNo(phoneString)) {
			Toast.makeText(this, SHTApp.getForeign("请输入正确的手机号码！"), Toast.LENGTH_SHORT).show();
			return;
		}
		// The code field's emptiness is checked only after the phone format passes.
		if (phoneString == null || phoneString.equals("") || validCode == null || validCode.equals("")) {
			Toast.makeText(this, SHTApp.getForeign("请将手机号或验证码填写完整！"), Toast.LENGTH_SHORT).show();
			return;
		}
		showProgressDialog(SHTApp.getForeign("正在验证..."), true);
		// The callbacks only post delayed messages, so the dialog and navigation are handled on
		// mHandler's thread.
		actionUtil.checkVaildCode(phoneString, validCode, "2");
		actionUtil.setValidCodeForgetPsw(new InterFaces.intercheckValidCodeForgetPsw() {
			@Override
			public void success() {
				mHandler.sendEmptyMessageDelayed(11, 200);
			}

			@Override
			public void faild() {
				mHandler.sendEmptyMessageDelayed(12, 200);
			}
		});
	}

	private void getSmsCode(String phone2) {
		showProgressDialog(SHTApp.getForeign("正在发送验证码..."), true);
		// Sends the phone, the same "2" argument as verification, and the selected country code.
		actionUtil.GetVaildCodeNew( phone2, "2", code);
		actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {

			@Override
			public void success() {
				mHandler.sendEmptyMessageDelayed(2, 400);
			}

			@Override
			public void faild(String msg) {
				// Failure shows the server message and hides the dialog directly, without going
				// through mHandler.
				Toast.makeText(ForgetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
				hideProgressDialog();
			}
		});
	}


	/**
	 * Created while the activity is constructed on the main thread, so it handles messages on the
	 * main looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1: // 倒计时
					// The timer stops once a tick sees curTime at or below 0. Counting from 60 and
					// decrementing once per second, the resend button comes back after about 60
					// seconds.
					if (curTime <= 0) { // 到时了,停止Timer
						mTimer.cancel();
						validcode.setText(SHTApp.getForeign("获取验证码"));
						validcode.setEnabled(true);
						validcode.setBackground(Utils.getRoundRectDrawable(10, SHTApp.mobile_head_color, true, 10));
					} else { // 时间没到
						validcode.setText(SHTApp.getForeign("已发送") + "(" + curTime + "s)");
					}
					break;
				case 2: // 验证码发送成功
					hideProgressDialog();
					Toast.makeText(ForgetPasswordActivity.this, SHTApp.getForeign("获得验证码成功!"), Toast.LENGTH_SHORT).show();
					//发送成功,禁用
					validcode.setEnabled(false);
					// The button stays disabled with the grey background until case 1 sees the
					// countdown reach zero.
					utils.ChangeBackgroundResources(validcode, R.drawable.btn_no_press);
					setTimerTask();// 启动重发倒计时
					break;
				case 11: // 验证码验证成功
					hideProgressDialog();
					Toast.makeText(ForgetPasswordActivity.this, SHTApp.getForeign("验证成功!"), Toast.LENGTH_SHORT).show();
					// The verified phone and code are passed on so that UpdatePasswordActivity can
					// submit them with the new password.
					Intent intent = new Intent(ForgetPasswordActivity.this, UpdatePasswordActivity.class);
					intent.putExtra("validCode", validCode);
					intent.putExtra("phoneString", phoneString);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					break;
				case 12: // 验证码验证失败
					hideProgressDialog();
					Toast.makeText(ForgetPasswordActivity.this, SHTApp.getForeign("验证失败!"), Toast.LENGTH_SHORT).show();
					break;
			}
		}

		;
	};

	private void setTimerTask() {
		// Restarts at 60 with a new Timer on each successful send. The disabled button keeps two
		// countdowns from running at once.
		curTime = 60;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The first tick fires immediately, with 0 delay, then once every 1000 ms. Only
				// the message is sent from here, because views must change on the main thread.
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
				curTime--;
			}
		}, 0, 1000);
	}

	/**
	 * Stays null unless initReceiver has run.
	 */
	private ContentObserver cobObserver;//短信内容观察者

	private void initReceiver() {
		cobObserver = new SmsReceiverCS(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The text in msg.obj passes through StringUtil.getVF, and the result is put in
				// the code field.
				inputcode.setText(StringUtil.getVF(msg.obj.toString()));
			}
		}, ForgetPasswordActivity.this);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, cobObserver);

	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_findpassword;
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops ticks after destroy. removeCallbacksAndMessages(null) drops
		// delayed 2, 11 or 12 messages, so a late verification cannot open UpdatePasswordActivity.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (cobObserver != null){
			getContentResolver().unregisterContentObserver(cobObserver);
		}
		if(mHandler!=null){
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();

	}
}
