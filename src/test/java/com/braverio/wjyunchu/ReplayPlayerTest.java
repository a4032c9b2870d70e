/*
 * Robolectric test that finds author 503's replay with goods, then opens that replay's player and
 * exercises following, reporting, buying, sharing and liking. The player's heart animation never
 * ends, so the before and after methods set the animator duration scale to 0 and back to 1. For
 * the same reason `idleUntil` advances the main looper in short steps up to a deadline instead of
 * idling it empty. Login and row helpers come from `LiveGoodsChooserTest`, and the list helper
 * from `LiveListTest`.
 */
package com.braverio.wjyunchu;

import static com.braverio.wjyunchu.LiveGoodsChooserTest.logIn;
import static com.braverio.wjyunchu.LiveGoodsChooserTest.row;
import static com.braverio.wjyunchu.LiveGoodsChooserTest.text;
import static com.braverio.wjyunchu.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.braverio.wjyunchu.activity.NewKDOrderActivity_NewVison;
import com.braverio.wjyunchu.activity.WebViewActivity;
import com.braverio.wjyunchu.zb.AutherVideoPageActivity;
import com.braverio.wjyunchu.zb.SimplePlayerActivity;
import com.braverio.wjyunchu.zb.fragment.ZhuBoLiveFragment;

import android.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The replay player as the author page's replay list opens it. */
@RunWith(AppTestRunner.class)
public class ReplayPlayerTest {

    /** The hearts rise for ever: their animations end at once while these tests idle. */
    @Before
    public void animationsEndAtOnce() throws Exception {
        durationScale(0f);
    }

    @After
    public void animationsBack() throws Exception {
        durationScale(1f);
    }

    private static void durationScale(float scale) throws Exception {
        // `setDurationScale` is a static method reached by reflection, so it is invoked with a
        // null receiver; a scale of 0 makes every animation finish at once.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, scale);
    }

    /** Idles the main looper in small steps (the hearts keep rising) until the condition holds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10000 ms of wall-clock time; on timeout the method just returns, and the
        // caller's next assertion reports the failure.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Each round runs 50 ms of looper time, then sleeps 20 ms of real time so work on
            // other threads can post its results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Opens the author page of 503 and taps the first replay that has goods. */
    private static Intent replayWithGoods() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AutherVideoPageActivity.class).putExtra("id", "503");
        ActivityController<AutherVideoPageActivity> page = Robolectric.buildActivity(AutherVideoPageActivity.class, open).setup();
        RecyclerView lives = LiveListTest.list(page.get(), ZhuBoLiveFragment.class, 11);
        Intent replay = null;
        // Starts at row 1 and stops at the first row whose tapped intent has live_id "729"; if
        // none matches, the result is null.
        for (int i = 1; i < lives.getAdapter().getItemCount() && replay == null; i++) {
            LiveListTest.row(lives, i).findViewById(R.id.tv_play).performClick();
            // Taking the intent off the queue means the next click's intent is read on its own.
            Intent tapped = shadowOf(page.get()).getNextStartedActivity();
            if ("729".equals(tapped.getStringExtra("live_id"))) replay = tapped;
        }
        // The author page is torn down before the player is built.
        page.pause().stop().destroy();
        return replay;
    }

    @Test
    public void replayPlaysAndFollowsReportsBuysSharesAndLikes() throws Exception {
        logIn("13800000003", "333333");
        Intent replay = replayWithGoods();
        assertEquals(SimplePlayerActivity.class.getName(), replay.getComponent().getClassName());
        ActivityController<SimplePlayerActivity> controller = Robolectric.buildActivity(SimplePlayerActivity.class, replay).setup();
        SimplePlayerActivity player = controller.get();
        android.view.View root = player.getWindow().getDecorView();
        // The room details load asynchronously, so the test waits for a non-empty name.
        idleUntil(() -> text(root, R.id.tv_name).length() > 0);
        assertEquals("Fresh Fruit Live", text(root, R.id.tv_name));
        assertEquals("880029", text(root, R.id.tv_id_room));
        assertEquals("1", text(root, R.id.tv_goods_count));

        // Following is a toggle: the first click changes the label and the second restores it.
        String before = text(root, R.id.tv_guanzhu);
        player.findViewById(R.id.tv_guanzhu).performClick();
        idleUntil(() -> !before.equals(text(root, R.id.tv_guanzhu)));
        assertNotEquals(before, text(root, R.id.tv_guanzhu));
        player.findViewById(R.id.tv_guanzhu).performClick(); // and back
        idleUntil(() -> before.equals(text(root, R.id.tv_guanzhu)));
        assertEquals(before, text(root, R.id.tv_guanzhu));

        player.findViewById(R.id.imgThreePoint).performClick();
        // The three-dot button opens a popup whose first row starts a web report page for live
        // 729.
        PopupWindow report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        report.getContentView().findViewById(R.id.tv_name).performClick();
        Intent web = shadowOf(player).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("live_id=729"));

        player.findViewById(R.id.img_goods).performClick();
        // Waits for a dialog that actually holds the goods list, not just for any dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        Dialog goods = ShadowDialog.getLatestDialog();
        RecyclerView goodsList = goods.findViewById(R.id.listview);
        row(goodsList, 0).findViewById(R.id.tv_buy).performClick();
        // A one-element array lets the lambda keep the intent it polled, because a lambda cannot
        // assign a local variable.
        Intent[] buy = new Intent[1];
        idleUntil(() -> (buy[0] = shadowOf(player).getNextStartedActivity()) != null);
        assertEquals(NewKDOrderActivity_NewVison.class.getName(), buy[0].getComponent().getClassName());
        // Buying the only goods item, 301, opens the order screen.
        assertEquals("301", buy[0].getStringExtra("goods_id"));

        player.findViewById(R.id.imgShare).performClick();
        Intent[] share = new Intent[1];
        idleUntil(() -> (share[0] = shadowOf(player).getNextStartedActivity()) != null);
        // Sharing goes through a chooser that wraps the real send intent, whose text ends with the
        // replay link.
        assertEquals(Intent.ACTION_CHOOSER, share[0].getAction());
        Intent sent = share[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("live_id=729"));

        // One tap on the heart must raise the like count by exactly 1.
        int likes = Integer.parseInt(text(root, R.id.tv_zan));
        player.findViewById(R.id.imgLove).performClick();
        idleUntil(() -> !String.valueOf(likes).equals(text(root, R.id.tv_zan)));
        assertEquals(String.valueOf(likes + 1), text(root, R.id.tv_zan));
        // Tears the player down so it does not outlive the test.
        controller.pause().stop().destroy();
    }
}
