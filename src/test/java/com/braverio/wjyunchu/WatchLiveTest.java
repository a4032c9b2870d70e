package com.braverio.wjyunchu;

import static com.braverio.wjyunchu.LiveGoodsChooserTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Looper;
import com.braverio.wjyunchu.zb.model.ChatModel;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braverio.wjyunchu.activity.MainActivity;
import com.braverio.wjyunchu.zb.WatchLiveActivity;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Toast;

import com.braverio.wjyunchu.activity.LoginActivity;
import com.braverio.wjyunchu.zb.adapter.ChatListAdapter;
import com.braverio.wjyunchu.zb.dialog.ZBChooseDiscountDialog;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Watching a live: the room WatchLiveActivity, opened from the live tab's recommended list. */
@RunWith(AppTestRunner.class)
public class WatchLiveTest {

    /** Lays a list out at a phone's size so its rows are bound. */
    static void lay(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The Intent the live tab's recommended list builds when its first card is tapped. */
    static Intent fromLiveTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_live).performClick();
        View[] card = new View[1];
        waitFor(() -> (card[0] = firstCard(main.getWindow().getDecorView())) != null);
        card[0].performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static View firstCard(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 3) return null;
        lay(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.findViewById(R.id.tv_live_status) != null) return child;
        }
        return null;
    }

    static WatchLiveActivity openRoom() throws Exception {
        Intent intent = fromLiveTab();
        assertEquals(WatchLiveActivity.class.getName(), intent.getComponent().getClassName());
        WatchLiveActivity room = Robolectric.buildActivity(WatchLiveActivity.class, intent).setup().get();
        lay(room.findViewById(R.id.recyclerView_full));
        return room;
    }

    static View page(WatchLiveActivity room, int position) {
        RecyclerView list = room.findViewById(R.id.recyclerView_full);
        lay(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @After
    public void animationsAsBefore() throws Exception {
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 1f);
    }

    /** Logs in, opens the first recommended room and waits for its detail load. */
    static WatchLiveActivity watch(String phone, String password) throws Exception {
        // The room's hearts rise all the time: animations end at once, to keep the test short.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        AccountTestSupport.login(phone, password);
        WatchLiveActivity room = openRoom();
        waitFor(() -> page(room, 0) != null && !text(page(room, 0), R.id.tv_see).isEmpty());
        return room;
    }

    static List<String> chat(View page) {
        List<String> lines = new ArrayList<>();
        for (ChatModel m : ((ChatListAdapter) ((RecyclerView) page.findViewById(R.id.lv_live_room)).getAdapter()).getData()) {
            lines.add(m.getJOIN_MSG() != null ? m.getJOIN_MSG().toString() : m.getContent());
        }
        return lines;
    }

    /** Runs the main looper with its clock moving on until the condition holds (at most 10 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
    }

    /** The latest toast's text, whether a plain toast or utilcode's with its own view. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        String s = ShadowToast.getTextOfLatestToast();
        if (t == null || (s != null && !s.isEmpty()) || t.getView() == null) return s;
        return String.join("", ViewTexts.of(t.getView()));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void chatSentInTheRoomGoesToTheGroupAndOthersChatShows() throws Exception {
        WatchLiveActivity room = watch("13800000003", "333333");
        View p = page(room, 0);
        int before = chat(p).size();
        p.findViewById(R.id.re_live_chat).performClick();
        ((EditText) room.findViewById(R.id.et_live_chat_input)).setText("hello room");
        room.findViewById(R.id.bt_send_chat).performClick();
        idle();
        assertTrue(chat(p).get(before), chat(p).get(before).endsWith("hello room"));
        TIMMessage sent = TIMManager.getInstance().getConversation(TIMConversationType.Group, "@live_group_701").getLastMsg();
        assertTrue(((TIMTextElem) sent.getElement(0)).getText().endsWith("{pigcms}hello room"));

        TIMManager.deliverGroupTextMessage("@live_group_701", "Bo{pigcms}hi Cai");
        waitFor(() -> chat(p).size() == before + 2);
        assertTrue(chat(p).get(before + 1), chat(p).get(before + 1).contains("hi Cai"));
    }

    @Test
    public void theLastOfARoomCouponIsReceivedAndLeavesTheList() throws Exception {
        WatchLiveActivity room = watch("13800000001", "123456");
        page(room, 0).findViewById(R.id.imgYHQ).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ZBChooseDiscountDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("共12张优惠券", text(sheet.getWindow().getDecorView(), R.id.tv_desc));
        RecyclerView list = sheet.findViewById(R.id.listview);
        lay(list);
        // The last coupon (12 off) has one left.
        list.scrollToPosition(11);
        lay(list);
        list.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.tv_ticket_btn).performClick();
        assertFalse(sheet.isShowing());
        idle();
        Thread.sleep(500);
        page(room, 0).findViewById(R.id.imgYHQ).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog() instanceof ZBChooseDiscountDialog);
        assertEquals("共11张优惠券", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_desc));
    }

    @Test
    public void theEndOfTheLiveShowsTheOverPanel() throws Exception {
        WatchLiveActivity room = watch("13800000003", "333333");
        View p = page(room, 0);
        // The server would post this notice when the anchor ends the live.
        TIMManager.deliverGroupSystemMessage("@live_group_701", "live_ending{pigcms}");
        waitFor(() -> p.findViewById(R.id.li_over).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, p.findViewById(R.id.li_over).getVisibility());
    }

    @Test
    public void withoutLoginTheLiveTabSendsToLogin() throws Exception {
        SHTApp.ticket = "";
        assertEquals(LoginActivity.class.getName(), fromLiveTab().getComponent().getClassName());
    }
}
