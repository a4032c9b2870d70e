/*
 * Handles results that WeChat sends back to the app after a share or a login authorization.
 * onCreate passes the launching intent to the WeChat API, which calls onResp. Responses of type 2
 * are treated as shares and get a toast, and the rest are treated as logins. A successful login
 * code goes through ActionUtil to fetch the WeChat user and then to the app's third-party login.
 * Each outcome is reported by broadcasts with action "com.weixin.huidiao" or through SHTApp.
 */
package com.braverio.wjyunchu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.activity.BindPhoneActivity;
import com.braverio.wjyunchu.events.ShareEvent;
import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.model.UserModel;
import com.braverio.wjyunchu.model.WeiXinUserInfoModel;
import com.braverio.wjyunchu.util.ActionUtil;
import com.braverio.wjyunchu.util.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private static final String TAG = "WXEntryActivity";
	private ActionUtil actionUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(this, SHTApp.WEIXINAPPID, false);
		api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e(TAG, "onResp: "+ resp.errCode );
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_USER_CANCEL://-2
			// Cancelling a share shows a failure toast, while cancelling a login broadcasts
			// isLoginStatus false.
			if (2 == resp.getType()) {
				Toast.makeText(this, "分享失败!", Toast.LENGTH_LONG).show();
				this.finish();
			}else {
				sendLandBroadcast();
				this.finish();
			}

			break;
		// A denied authorization reports a failed login and closes.
		case BaseResp.ErrCode.ERR_AUTH_DENIED://-4
			sendLandBroadcast();
			this.finish();
			break;
		case BaseResp.ErrCode.ERR_OK://0
			if (2 == resp.getType()) {
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				this.finish();
				EventBus.getDefault().post(new ShareEvent());
			}else {
				// Non-share responses are cast to SendAuth.Resp. Their code is handed to
				// ActionUtil to obtain an access token, and the listener set next receives the
				// WeChat user info.
				String code = ((SendAuth.Resp) resp).code;
				actionUtil = ActionUtil.getInstance();
				actionUtil.getAccess_token(code);
				actionUtil.setWeiXinLogin(new InterFaces.interWeiXinLogin() {
					@Override
					public void success(final WeiXinUserInfoModel weiXinUserInfoModel) {
						//登录成功
						Intent intent = new Intent("com.weixin.huidiao");
						// isShowPro 1 marks this stage, where the WeChat profile was obtained; 2
						// marks the case where a phone number must be bound.
						intent.putExtra("isLoginStatus", true);
						intent.putExtra("isShowPro", 1);
						sendBroadcast(intent);

						//第三方登录
						actionUtil.thirdLogin(SHTApp.platformWX,
								weiXinUserInfoModel.openid,weiXinUserInfoModel.unionid,"",
								weiXinUserInfoModel.nickname,weiXinUserInfoModel.headimgurl,"","","");
						actionUtil.setThirdLogin(new InterFaces.IThirdLogin() {
							@Override
							public void success(UserModel model) {
								// errorCode "1001" sends the user to BindPhoneActivity with the
								// WeChat identity. "0" stores the returned ticket and user and
								// broadcasts success. Any other code only shows the error message.
								if (model.errorCode.equals("1001")) {
									Intent intent = new Intent("com.weixin.huidiao");
									intent.putExtra("isLoginStatus", true);
									intent.putExtra("isShowPro", 2);
									sendBroadcast(intent);
									//提示框 //跳转绑定手机号页面
									if (model.errorMsg != null) {
										ToastUtils.showToast(WXEntryActivity.this, model.errorMsg);
									}

									Intent intent1 = new Intent(WXEntryActivity.this, BindPhoneActivity.class);
									// Key spelled "paltform" as it stands; the receiving activity
									// must read the same key.
									intent1.putExtra("paltform", SHTApp.platformWX);
									intent1.putExtra("wxopenid", weiXinUserInfoModel.openid);
									intent1.putExtra("wxuid", weiXinUserInfoModel.unionid);
									intent1.putExtra("token", "");
									intent1.putExtra("name", weiXinUserInfoModel.nickname);
									intent1.putExtra("avatar", weiXinUserInfoModel.headimgurl);
									startActivity(intent1);
								}else if (model.errorCode.equals("0")) {
									//登录成功
									SHTApp.ticket = model.ticket;
									SHTApp.ticketNew = model.ticket;
									SHTApp.storeUser(model);
									SHTApp.sendLandBroadcast(true);
								}else {
									//登录失败
									if (model.errorMsg != null) {
										ToastUtils.showToast(WXEntryActivity.this, model.errorMsg);
									}
								}
							}

							@Override
							public void faild() {

								SHTApp.sendLandBroadcast(false);
							}
						});
					}

					@Override
					public void faild() {
						sendLandBroadcast();
					}
				});
				// The activity closes right away without waiting; the token and login results
				// arrive later through the listeners above.
				this.finish();
			}
			break;

		// For any other error, a share closes quietly, while a login also broadcasts failure.
		default:
			if (2 != resp.getType()) {
				sendLandBroadcast();
			}
			this.finish();
			break;
		}

	}

	private void sendLandBroadcast(){
		// The failure broadcast carries only isLoginStatus false, without the isShowPro extra sent
		// on success.
		Intent intent = new Intent("com.weixin.huidiao");
		intent.putExtra("isLoginStatus", false);
		sendBroadcast(intent);
	}
}
