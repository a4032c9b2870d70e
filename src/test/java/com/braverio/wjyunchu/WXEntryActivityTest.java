/*
 * Drives WXEntryActivity under Robolectric with WeChat SDK responses packed the way the WeChat app
 * delivers them, and checks what each response leads to. fromWeChat writes a response into an
 * Intent's extras and launches the activity through setup, so the response is handled while the
 * activity is being created. auth builds login responses, and communityLoginBroadcasts records the
 * login flag of every broadcast on the "com.weixin.huidiao" action. Results are read from toasts,
 * a ShareEvent on the default EventBus, started activities, SHTApp.ticket and the UserStore
 * fields. A test must register the broadcast receiver before building the activity, or broadcasts
 * sent during creation are missed.
 */
package com.braverio.wjyunchu;

import static com.braverio.wjyunchu.AccountTestSupport.click;
import static com.braverio.wjyunchu.AccountTestSupport.follow;
import static com.braverio.wjyunchu.AccountTestSupport.type;
import static com.braverio.wjyunchu.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.braverio.wjyunchu.activity.BindPhoneActivity;
import com.braverio.wjyunchu.events.ShareEvent;
import com.braverio.wjyunchu.store.UserStore;
import com.braverio.wjyunchu.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import shopserver.AccountApi;

@RunWith(AppTestRunner.class)
public class WXEntryActivityTest {

    /** Opens WXEntryActivity with the response the way WeChat hands it over (checksum included). */
    private static WXEntryActivity fromWeChat(BaseResp resp) {
        Bundle extras = new Bundle();
        // toBundle writes the response's fields into the extras, so the activity can rebuild the
        // same response from the Intent.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + SHTApp.WEIXINAPPID;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        intent.putExtras(extras);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", Build.SDK_INT);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        // The response's own type is passed along so the receiving side knows which kind of
        // response the extras hold: auth or message.
        intent.putExtra("_wxapi_command_type", resp.getType());
        // setup runs create, start and resume before get returns, so the response has already been
        // handled and the activity may already be finishing.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /**
     * code may be null, as in the cancelled login, where no authorization code exists.
     */
    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    /** The isLoginStatus of each login broadcast the community's "mine" page hears. */
    private static List<Boolean> communityLoginBroadcasts() {
        // The list keeps growing as broadcasts arrive after this method returns, so callers poll
        // it with waitFor instead of reading it once.
        List<Boolean> heard = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without an isLoginStatus extra is recorded as false.
                heard.add(intent.getBooleanExtra("isLoginStatus", false));
            }
        }, new IntentFilter("com.weixin.huidiao"));
        return heard;
    }

    public static class ShareListener {
        /**
         * Counts ShareEvents posted to the default bus while this listener is registered.
         */
        int shares;

        /**
         * The greenrobot EventBus finds this handler by its public onEvent name and its parameter
         * type, so renaming it would stop it being called.
         */
        public void onEvent(ShareEvent event) {
            shares++;
        }
    }

    @Test
    public void sharedMessageToastsAndPostsShareEvent() {
        ShareListener listener = new ShareListener();
        EventBus.getDefault().register(listener);
        try {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            WXEntryActivity entry = fromWeChat(resp);
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
            assertEquals(1, listener.shares);
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving the listener on the
            // shared default bus for later tests.
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void boundWeChatAccountLogsItsUserIn() throws Exception {
        List<Boolean> heard = communityLoginBroadcasts();
        WXEntryActivity entry = fromWeChat(auth(BaseResp.ErrCode.ERR_OK, "wx-auth-ann"));
        assertTrue(entry.isFinishing());
        // Two login broadcasts are expected. Waiting until exactly two have arrived keeps the list
        // from being compared while delivery is still going on.
        waitFor(() -> heard.size() == 2);

        assertEquals(List.of(true, true), heard);
        assertFalse(TextUtils.isEmpty(SHTApp.ticket));
        assertEquals("Ann", new UserStore(RuntimeEnvironment.getApplication()).getString("nickname", ""));
    }

    @Test
    public void newWeChatAccountBindsAPhoneAndLogsIn() throws Exception {
        // This code names an account with no bound phone, so the activity starts BindPhoneActivity
        // instead of logging in directly.
        WXEntryActivity entry = fromWeChat(auth(BaseResp.ErrCode.ERR_OK, "wx-auth-fay"));
        waitFor(() -> org.robolectric.Shadows.shadowOf(entry).peekNextStartedActivity() != null);
        BindPhoneActivity bind = follow(entry);
        type(bind, R.id.phone, "13700000007");
        click(bind, R.id.validcode);
        // The verification code is requested by the validcode click and read back from AccountApi
        // once it exists.
        waitFor(() -> AccountApi.lastCode("13700000007") != null);
        type(bind, R.id.inputcode, AccountApi.lastCode("13700000007"));
        click(bind, R.id.btn_sure);
        // The binding screen finishing marks the end of the bind-and-login flow, after which the
        // ticket and the stored profile are checked.
        waitFor(bind::isFinishing);

        assertFalse(TextUtils.isEmpty(SHTApp.ticket));
        UserStore store = new UserStore(RuntimeEnvironment.getApplication());
        assertEquals("Fay", store.getString("nickname", ""));
        assertEquals("13700000007", store.getString("phone", ""));
    }

    @Test
    public void cancelledLoginTellsTheLoginScreens() throws Exception {
        List<Boolean> heard = communityLoginBroadcasts();
        // A cancelled login carries no code and should produce exactly one broadcast, with the
        // login flag false.
        WXEntryActivity entry = fromWeChat(auth(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        waitFor(() -> !heard.isEmpty());
        assertTrue(entry.isFinishing());
        assertEquals(List.of(false), heard);
    }
}
