package com.braverio.wjyunchu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.braverio.wjyunchu.activity.LoginActivity;
import com.braverio.wjyunchu.store.UpdateStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the account tests share: waiting for replies and delayed messages, logging in, typing. */
final class AccountTestSupport {

    private AccountTestSupport() {
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the config the app asks for at its start is in: it keeps the newest version. */
    static void configLoaded() throws InterruptedException {
        waitFor(() -> !new UpdateStore(RuntimeEnvironment.getApplication()).getString("android_version", "").isEmpty());
    }

    /** Logs in through the login screen, which keeps the user and the ticket. */
    static void login(String phone, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ed_phone, phone);
        type(login, R.id.ed_password, password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits until the list has rows, then taps row position. */
    static void tapRow(Activity activity, int listId, int position) throws InterruptedException {
        ListView list = activity.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        shadowOf(list).performItemClick(position);
    }

    /** Starts the screen the activity asked for, from the Intent it built. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the picker's result back to the activity that started it. */
    static void returnResult(Activity picker, Activity to, Intent request) {
        shadowOf(to).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
