/*
 * Supplies the polling helpers the other tests import and checks the login screen. waitFor turns
 * Robolectric's main looper in 20 ms steps until a condition holds or 10 seconds pass. answered
 * runs a step and uses Volley's finished-request listener together with the queue's sequence
 * numbers to wait until every request the step set off is done. The login tests check that a good
 * password stores the ticket and nickname and closes, that a wrong one shows the server's message,
 * and that empty fields are refused locally.
 */
package com.braverio.wjyunchu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.android.volley.RequestQueue;

import com.braverio.wjyunchu.activity.LoginActivity;
import com.braverio.wjyunchu.store.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    /** Runs the main looper until the condition holds: Volley's replies arrive there. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline of 10 s; on expiry the loop just ends without failing, so callers
        // assert afterwards.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Volley's replies are posted to the main looper, so it must be idled for them to run;
            // the sleep gives the network threads time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The last idle runs whatever is still queued, even when the condition held at once or the
        // deadline passed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Does the step and waits until every request sent since it began, by the step or by the
     * replies it brings, has had its reply delivered. The queue numbers its requests and the
     * numbers taken here in one sequence, so the step's requests are the others after the first.
     */
    static <T> T answered(Callable<T> step) throws Exception {
        RequestQueue queue = SHTApp.getHttpQueue();
        // A concurrent set, because Volley may finish a request on one of its own threads rather
        // than the test thread.
        Set<Integer> finished = ConcurrentHashMap.newKeySet();
        RequestQueue.RequestFinishedListener<Object> listener = request -> finished.add(request.getSequence());
        queue.addRequestFinishedListener(listener);
        Set<Integer> taken = new HashSet<>();
        // getSequenceNumber() takes a fresh number on each call, so this read marks the start;
        // every later number belongs either to a request or to a poll's own read.
        int first = queue.getSequenceNumber();
        T result = step.call();
        waitFor(() -> {
            int last = queue.getSequenceNumber();
            // Numbers taken by polls are recorded so they are never waited on as requests.
            taken.add(last);
            // Example: first is 5, the step sends 6 and 7, the poll takes 8; it returns false
            // until 6 and 7 have finished. The next poll takes 9 and skips 8 as taken.
            for (int sent = first + 1; sent < last; sent++) {
                if (!taken.contains(sent) && !finished.contains(sent)) return false;
            }
            return true;
        });
        // The listener is removed so later steps do not keep collecting into this call's set.
        queue.removeRequestFinishedListener(listener);
        return result;
    }

    private LoginActivity loginWith(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.ed_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void goodPasswordStoresTheTicketAndCloses() throws Exception {
        LoginActivity activity = loginWith("13800000001", "123456");
        // Login finishes the activity once the reply arrives, so the test waits on isFinishing
        // rather than for a fixed time.
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertFalse(SHTApp.ticket.isEmpty());
        UserStore store = new UserStore(RuntimeEnvironment.getApplication());
        assertEquals(SHTApp.ticket, store.getString("ticket", ""));
        // The nickname from the reply is stored next to the ticket.
        assertEquals("Ann", store.getString("nickname", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() throws Exception {
        LoginActivity activity = loginWith("13800000001", "wrong");
        waitFor(() -> ShadowToast.getLatestToast() != null);

        // The toast shows the server's own message text.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The ticket stays empty after a refused login.
        assertEquals("", SHTApp.ticket);
    }

    @Test
    public void emptyFieldsSendNothing() throws Exception {
        LoginActivity activity = loginWith("", "123456");
        // An empty phone is refused before any request, so the toast is already there with no
        // wait.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.ed_phone)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.ed_password)).setText("");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Exactly two toasts: one for each refused field.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
