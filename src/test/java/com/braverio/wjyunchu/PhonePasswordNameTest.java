/*
 * Robolectric tests walk through the account screens for changing the phone, a wrong SMS code, a
 * forgotten password, a first password and a nickname. They drive the screens with the
 * AccountTestSupport helpers, then check toasts, started and finishing activities, `SHTApp.ticket`
 * and the values saved in `UserStore`. Most flows end with a fresh login using the new
 * credentials, which shows the server kept the change. `verifyBySms` is the step the phone and
 * forgotten-password flows share.
 */
package com.braverio.wjyunchu;

import static com.braverio.wjyunchu.AccountTestSupport.click;
import static com.braverio.wjyunchu.AccountTestSupport.follow;
import static com.braverio.wjyunchu.AccountTestSupport.login;
import static com.braverio.wjyunchu.AccountTestSupport.type;
import static com.braverio.wjyunchu.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.braverio.wjyunchu.activity.AccountManagerActivity;
import com.braverio.wjyunchu.activity.CheckPhoneActivity;
import com.braverio.wjyunchu.activity.ForgetPasswordActivity;
import com.braverio.wjyunchu.activity.ModifyNameActivity;
import com.braverio.wjyunchu.activity.ModifyPhoneActivity;
import com.braverio.wjyunchu.activity.SetUpPswActivity;
import com.braverio.wjyunchu.activity.UpdatePasswordActivity;
import com.braverio.wjyunchu.store.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.AccountApi;

@RunWith(AppTestRunner.class)
public class PhonePasswordNameTest {

    /** Asks for an SMS code on the form's phone and types the code the server sent. */
    private static void verifyBySms(Activity form, String phone) throws Exception {
        // Asks for a code, then waits for the success toast before typing anything.
        click(form, R.id.validcode);
        waitFor(() -> "获得验证码成功!".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful request the code button must be disabled.
        assertFalse(form.findViewById(R.id.validcode).isEnabled());
        // `AccountApi.lastCode` returns the code recorded for that phone, so the test never has to
        // know its value.
        type(form, R.id.inputcode, AccountApi.lastCode(phone));
        click(form, R.id.btn_sure);
    }

    /**
     * Peeking leaves the started intent queued, so `follow` or a later read can still pick it up.
     */
    private static boolean started(Activity from) {
        return shadowOf(from).peekNextStartedActivity() != null;
    }

    @Test
    public void phoneIsVerifiedThenChanged() throws Exception {
        login("13800000004", "444444");
        AccountManagerActivity account = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        // The phone row shows the logged-in number with a "+86 " prefix.
        assertEquals("+86 13800000004", ((TextView) account.findViewById(R.id.tv_phone)).getText().toString());
        click(account, R.id.re_phone);
        CheckPhoneActivity check = follow(account);
        verifyBySms(check, "13800000004");
        // The success toast is checked only once the check screen has started the next screen.
        waitFor(() -> started(check));
        assertEquals("验证成功!", ShadowToast.getTextOfLatestToast());

        ModifyPhoneActivity modify = follow(check);
        type(modify, R.id.phone, "13900000004");
        verifyBySms(modify, "13900000004");
        waitFor(modify::isFinishing);
        assertEquals("修改手机号成功,请重新登录！", ShadowToast.getTextOfLatestToast());
        // A successful change finishes all three screens and empties the ticket, which forces a
        // new login.
        assertTrue(check.isFinishing() && account.isFinishing());
        assertTrue(TextUtils.isEmpty(SHTApp.ticket));

        // The old password still works with the new phone, and the stored phone follows the
        // account.
        login("13900000004", "444444");
        assertEquals("13900000004", new UserStore(RuntimeEnvironment.getApplication()).getString("phone", ""));
    }

    @Test
    public void wrongSmsCodeFailsTheVerification() throws Exception {
        // The screen is built directly from an intent carrying the phone as "name", without
        // logging in first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckPhoneActivity.class);
        intent.putExtra("name", "13800000002");
        CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class, intent).setup().get();
        type(check, R.id.phone, "13800000002");
        click(check, R.id.validcode);
        // Waits until a code has been recorded, because the test needs its value to pick a wrong
        // one.
        waitFor(() -> AccountApi.lastCode("13800000002") != null);
        // The typed code always differs from the sent one: 654321 if the code was 123456,
        // otherwise 123456.
        type(check, R.id.inputcode, AccountApi.lastCode("13800000002").equals("123456") ? "654321" : "123456");
        click(check, R.id.btn_sure);
        waitFor(() -> "验证失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证失败!", ShadowToast.getTextOfLatestToast());
        // A failed check must not move on to the next screen.
        assertFalse(started(check));
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        assertEquals("下一步", ((TextView) forget.findViewById(R.id.btn_sure)).getText().toString());
        type(forget, R.id.phone, "13800000005");
        verifyBySms(forget, "13800000005");
        waitFor(() -> started(forget));
        UpdatePasswordActivity update = follow(forget);
        type(update, R.id.password1, "eve-new-5");
        type(update, R.id.password2, "eve-new-5");
        click(update, R.id.btn_sure);
        // Finishing the new-password screen also finishes the forgotten-password screen.
        waitFor(update::isFinishing);
        assertTrue(forget.isFinishing());

        // A non-empty ticket after logging in with "eve-new-5" shows the new password was stored.
        login("13800000005", "eve-new-5");
        assertFalse(TextUtils.isEmpty(SHTApp.ticket));
    }

    @Test
    public void firstPasswordIsSetWhenBothFieldsMatch() throws Exception {
        login("13800000006", "666666");
        SetUpPswActivity setUp = Robolectric.buildActivity(SetUpPswActivity.class).setup().get();
        type(setUp, R.id.password1, "gus-pass");
        // "gus-pass" against "gus-pasx" is refused at once with a toast, so there is nothing to
        // wait for.
        type(setUp, R.id.password2, "gus-pasx");
        click(setUp, R.id.btn_sure);
        assertEquals("两次密码不一样", ShadowToast.getTextOfLatestToast());
        type(setUp, R.id.password2, "gus-pass");
        click(setUp, R.id.btn_sure);
        waitFor(setUp::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // The ticket is cleared first, so a non-empty ticket afterwards can only come from the
        // new-password login.
        SHTApp.ticket = "";
        login("13800000006", "gus-pass");
        assertFalse(TextUtils.isEmpty(SHTApp.ticket));
    }

    @Test
    public void nicknameOf2To16NewCharactersIsSaved() throws Exception {
        login("13800000003", "333333");
        ModifyNameActivity modify = Robolectric.buildActivity(ModifyNameActivity.class).setup().get();
        // Submitting the name as it stands is refused as unchanged.
        click(modify, R.id.btn_sure);
        assertEquals("名称未做修改！", ShadowToast.getTextOfLatestToast());
        // A single visible character padded with spaces is refused with the 2-16 length message.
        type(modify, R.id.ed_main, "  Z  ");
        click(modify, R.id.btn_sure);
        assertEquals("昵称限2-16个字符", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.ed_main, "Cai Lin");
        click(modify, R.id.btn_sure);
        waitFor(modify::isFinishing);
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());

        // Logging in again reloads the profile, so the stored nickname reflects what the server
        // saved.
        login("13800000003", "333333");
        assertEquals("Cai Lin", new UserStore(RuntimeEnvironment.getApplication()).getString("nickname", ""));
    }
}
