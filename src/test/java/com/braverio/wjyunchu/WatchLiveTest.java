/*
 * Drives WatchLiveActivity end to end under Robolectric. A test logs in, taps the first card of
 * the live tab's recommended list, opens the Intent that tap started, and then acts as a viewer on
 * the room's first page in recyclerView_full. Every screen is opened through open, which records
 * its controller in the static opened list, so the @After method can destroy them newest first and
 * reset the animator speed. waitFor and idle move the main looper's clock forward in 100 ms steps
 * while real time passes, so server replies and delayed posts arrive. Tests with two users keep
 * the anchor's StartLiveActivity open and swap SHTApp.ticket with as to choose whose ticket the
 * app's calls carry.
 */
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
import com.braverio.wjyunchu.zb.StartLiveActivity;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowApplication;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.PopupWindow;
import com.braverio.wjyunchu.activity.WebViewActivity;
import com.braverio.wjyunchu.activity.NewKDOrderActivity_NewVison;
import com.braverio.wjyunchu.zb.dialog.AuCenterTicketDialog;
import com.braverio.wjyunchu.zb.dialog.UserManagerDialog;
import com.braverio.wjyunchu.zb.dialog.ZBChooseGoodsDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import android.app.Activity;

/** Watching a live: the room WatchLiveActivity, opened from the live tab's recommended list. */
@RunWith(AppTestRunner.class)
public class WatchLiveTest {

    /** Lays a list out at a phone's size so its rows are bound. */
    static void lay(View list) {
        // Exact 1080x1920 specs force a full measure and layout, so a RecyclerView creates and
        // binds the rows that fit on screen. Without this, findViewHolderForAdapterPosition
        // returns null for a list that was never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The Intent the live tab's recommended list builds when its first card is tapped. */
    /** Every screen a test opens, destroyed after it so no room keeps its IM listener. */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the screen through create, start and resume, so any loads its lifecycle
        // starts are already under way when get returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    static Intent fromLiveTab() throws Exception {
        // MainActivity is opened without an intent of its own. Tapping the live tab is what makes
        // the recommended list load.
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.main_tab_live).performClick();
        // A one-element array lets the lambda hand the found card out, because lambdas can only
        // capture effectively final locals.
        View[] card = new View[1];
        waitFor(() -> (card[0] = firstCard(main.getWindow().getDecorView())) != null);
        card[0].performClick();
        // getNextStartedActivity removes the intent from the queue as it returns it. When not
        // logged in, this intent points at LoginActivity instead of a room.
        return shadowOf(main).getNextStartedActivity();
    }

    private static View firstCard(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // Until the adapter holds at least three items, the list counts as not loaded yet and null
        // is returned, so waitFor keeps polling.
        if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 3) return null;
        lay(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Only rows that contain a tv_live_status view count as cards, and the first such
            // child in layout order is taken.
            if (child.findViewById(R.id.tv_live_status) != null) return child;
        }
        return null;
    }

    static WatchLiveActivity openRoom() throws Exception {
        Intent intent = fromLiveTab();
        // Fails early if the tap led somewhere other than a room, for example to login when the
        // ticket is empty.
        assertEquals(WatchLiveActivity.class.getName(), intent.getComponent().getClassName());
        WatchLiveActivity room = open(WatchLiveActivity.class, intent);
        // Laying the room list out once up front lets page(room, 0) find the first holder without
        // another pass.
        lay(room.findViewById(R.id.recyclerView_full));
        return room;
    }

    static View page(WatchLiveActivity room, int position) {
        RecyclerView list = room.findViewById(R.id.recyclerView_full);
        lay(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns null until that position has been bound, and callers treat null as not ready
        // inside waitFor.
        return holder == null ? null : holder.itemView;
    }

    @After
    public void closeScreensAndAnimationsAsBefore() throws Exception {
        // Screens are torn down in reverse order of opening, so a screen opened on top of another
        // goes before the one beneath it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> c = opened.get(i);
            // Screens that were already destroyed during the test are skipped.
            if (c.get().isDestroyed()) continue;
            try {
                // pause and stop come before destroy to follow the lifecycle order. A screen that
                // finished itself may throw here, which is caught.
                c.pause().stop();
            } catch (RuntimeException alreadyStopped) {
                // a screen that finished itself is paused and stopped already
            }
            c.destroy();
        }
        opened.clear();
        // Lets posts queued by the teardown run before the next test starts.
        idle();
        // Resets the animator duration scale that watch or a test set to 0. The scale is set by
        // reflection because setDurationScale is a hidden static method of ValueAnimator.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 1f);
    }

    /** Logs in, opens the first recommended room and waits for its detail load and the replies it brings. */
    static WatchLiveActivity watch(String phone, String password) throws Exception {
        // The room's hearts rise all the time: animations end at once, to keep the test short.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        // Logging in must come first: with an empty SHTApp.ticket, the live tab sends the user to
        // LoginActivity instead of a room.
        AccountTestSupport.login(phone, password);
        WatchLiveActivity room = LoginActivityTest.answered(WatchLiveTest::openRoom);
        // A filled tv_see on the first page marks that the room's detail load has come back.
        waitFor(() -> page(room, 0) != null && !text(page(room, 0), R.id.tv_see).isEmpty());
        return room;
    }

    /** The next screen the activity started, past its permission requests. */
    static Intent started(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent i;
            // Drains the queue of started intents in order and skips permission requests,
            // returning the first real screen. If none appears within the waitFor limit, null is
            // returned.
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    static List<String> chat(View page) {
        List<String> lines = new ArrayList<>();
        // The casts assume the page's lv_live_room list uses a ChatListAdapter. A join message is
        // read through its JOIN_MSG's toString, and every other message through its content.
        for (ChatModel m : ((ChatListAdapter) ((RecyclerView) page.findViewById(R.id.lv_live_room)).getAdapter()).getData()) {
            lines.add(m.getJOIN_MSG() != null ? m.getJOIN_MSG().toString() : m.getContent());
        }
        return lines;
    }

    /** Runs the main looper with its clock moving on until the condition holds (at most 10 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 10 s deadline makes waitFor return quietly on timeout instead of failing, so the
        // assertion that follows reports the failure.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Each pass moves the looper clock by 100 ms and sleeps 20 ms of real time, so
            // background threads can post their replies. A condition that needs 1 s of looper time
            // therefore takes about ten passes.
            idle();
            Thread.sleep(20);
        }
    }

    /** The latest toast's text, whether a plain toast or utilcode's with its own view. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        String s = ShadowToast.getTextOfLatestToast();
        // Returns null when there is no toast. It returns the plain text when that text is not
        // empty, or when the toast has no view; only otherwise are the texts inside the custom
        // view joined in order.
        if (t == null || (s != null && !s.isEmpty()) || t.getView() == null) return s;
        return String.join("", ViewTexts.of(t.getView()));
    }

    static void idle() {
        // idleFor advances the main looper's clock by 100 ms and runs everything that falls due,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void chatSentInTheRoomGoesToTheGroupAndOthersChatShows() throws Exception {
        WatchLiveActivity room = watch("13800000003", "333333");
        View p = page(room, 0);
        // The room's chat history comes in after its details.
        waitFor(() -> chat(p).size() > 1);
        // The position of the viewer's own line: it lands at index before, and the group message
        // lands at before + 1.
        int before = chat(p).size();
        // Tapping re_live_chat opens the input bar that holds et_live_chat_input and the send
        // button.
        p.findViewById(R.id.re_live_chat).performClick();
        ((EditText) room.findViewById(R.id.et_live_chat_input)).setText("hello room");
        room.findViewById(R.id.bt_send_chat).performClick();
        idle();
        // The line may carry a prefix ahead of the text, so only its ending is compared.
        assertTrue(chat(p).get(before), chat(p).get(before).endsWith("hello room"));

        // A message from another group member arrives through the IM group the room listens on,
        // and only its text part is checked.
        TIMManager.deliverGroupTextMessage("@live_group_701", "Bo{pigcms}hi Cai");
        waitFor(() -> chat(p).size() == before + 2);
        assertTrue(chat(p).get(before + 1), chat(p).get(before + 1).contains("hi Cai"));
        // The group kept it: the room's chat history has it at the next visit.
        WatchLiveActivity again = watch("13800000003", "333333");
        waitFor(() -> chat(page(again, 0)).stream().anyMatch(line -> line.endsWith(" hello room")));
        assertTrue(chat(page(again, 0)).toString(), chat(page(again, 0)).stream().anyMatch(line -> line.endsWith(" hello room")));
    }

    @Test
    public void theLastOfARoomCouponIsReceivedAndLeavesTheList() throws Exception {
        WatchLiveActivity room = watch("13800000001", "123456");
        page(room, 0).findViewById(R.id.imgYHQ).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ZBChooseDiscountDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's header count is checked before and after: taking the one remaining unit of
        // the last coupon makes it drop from 12 to 11.
        assertEquals("共12张优惠券", text(sheet.getWindow().getDecorView(), R.id.tv_desc));
        RecyclerView list = sheet.findViewById(R.id.listview);
        lay(list);
        assertEquals("满30元可用", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_ticket_rule));
        // The last coupon (12 off) has one left.
        list.scrollToPosition(11);
        lay(list);
        list.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.tv_ticket_btn).performClick();
        // The click closes the sheet at once, before the receive call has answered.
        assertFalse(sheet.isShowing());
        idle();
        // Real time lets the receive request finish on its own thread before the sheet is opened
        // again.
        Thread.sleep(500);
        page(room, 0).findViewById(R.id.imgYHQ).performClick();
        // The new sheet must differ from the old one, or the dismissed sheet would satisfy the
        // check straight away.
        waitFor(() -> ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog() instanceof ZBChooseDiscountDialog);
        assertEquals("共11张优惠券", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_desc));
    }

    @Test
    public void followChangesTheServersStateAndTheLabel() throws Exception {
        WatchLiveActivity room = watch("13800000003", "333333");
        View p = page(room, 0);
        assertEquals("关注", text(p, R.id.tv_guanzhu));
        p.findViewById(R.id.tv_guanzhu).performClick();
        // The label changes only after the server answers, so the test waits for it instead of
        // asserting right after the click.
        waitFor(() -> "已关注".equals(text(p, R.id.tv_guanzhu)));
        assertEquals("关注成功", toast());
        // Another visit reads the follow back from the server.
        WatchLiveActivity again = watch("13800000003", "333333");
        assertEquals("已关注", text(page(again, 0), R.id.tv_guanzhu));
        page(again, 0).findViewById(R.id.tv_guanzhu).performClick();
        waitFor(() -> "关注".equals(text(page(again, 0), R.id.tv_guanzhu)));
        assertEquals("已取消关注", toast());
    }

    @Test
    public void aLikeIsSentAndReadBackByTheNextVisit() throws Exception {
        WatchLiveActivity room = watch("13800000003", "333333");
        // tv_zan holds the like count as a plain integer.
        int before = Integer.parseInt(text(page(room, 0), R.id.tv_zan));
        page(room, 0).findViewById(R.id.imgLove).performClick();
        // The like goes out a second after the last tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Thread.sleep(500);
        idle();
        WatchLiveActivity again = watch("13800000003", "333333");
        // One tap should add exactly one like, so a count of 5 should read back as "6".
        String after = String.valueOf(before + 1);
        waitFor(() -> after.equals(text(page(again, 0), R.id.tv_zan)));
        assertEquals(after, text(page(again, 0), R.id.tv_zan));
    }

    @Test
    public void beingPutOfflineClosesTheRoom() throws Exception {
        WatchLiveActivity room = watch("13800000003", "333333");
        TIMManager.forceOffline();
        // The wait requires the forced-logout text, because another dialog can be the latest one
        // before the logout dialog appears.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ViewTexts.of(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("强制退出")); // not the update prompt
        List<String> texts = ViewTexts.of(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("强制退出"));
        ShadowDialog.getLatestDialog().findViewById(R.id.interactive_ok).performClick();
        // Confirming the logout dialog is what finishes the room.
        assertTrue(room.isFinishing());
    }

    /**
     * These hold the anchor's and the viewer's tickets, so as can switch the identity the app's
     * calls carry.
     */
    private String bo, cai;
    private StartLiveActivity anchor;

    /** Bo goes live on his live 701 from his own screen, then Cai watches it; both screens stay open. */
    private WatchLiveActivity boLiveAndCaiWatching() throws Exception {
        LiveGoodsChooserTest.logIn("13800000002", "654321");
        // The ticket is read right after logging in, while it is still the anchor's.
        bo = SHTApp.ticket;
        // Bo's live screen has its replies before Cai's ticket is the one the calls carry.
        anchor = LoginActivityTest.answered(() -> open(StartLiveActivity.class, AnchorLiveSetupTest.goLive("701")));
        WatchLiveActivity room = watch("13800000003", "333333");
        // Read after watch logs the viewer in, so this is the viewer's ticket.
        cai = SHTApp.ticket;
        return room;
    }

    /** The phone in hand: whose ticket the app's calls carry. */
    private static void as(String ticket) {
        // Every call the app makes after this carries the given ticket, until the next as changes
        // it.
        SHTApp.ticket = ticket;
    }

    /** Bo finds Cai in his live's user management and taps one of Cai's switches. */
    private void boSwitchesCai(int switchId) throws InterruptedException {
        // The anchor's user-management calls must carry the anchor's ticket.
        as(bo);
        anchor.findViewById(R.id.imgThreePoint).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_user_manager).performClick();
        Dialog users = ShadowDialog.getLatestDialog();
        RecyclerView list = users.findViewById(R.id.recycler_view);
        // The full list shows 10 users, and the search must narrow it to exactly one row before
        // that row's switch is read.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        EditText search = users.findViewById(R.id.edit_input);
        search.setText("Cai");
        // Sends the same editor action the keyboard's search key would, which starts the search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        String before = text(LiveGoodsChooserTest.row(list, 0), switchId);
        LiveGoodsChooserTest.row(list, 0).findViewById(switchId).performClick();
        // The switch label changes only once the server accepts the change, so waiting for it
        // confirms the switch took effect.
        waitFor(() -> !before.equals(text(LiveGoodsChooserTest.row(list, 0), switchId)));
        users.dismiss();
        // Switches back to the viewer's ticket before the viewer's room takes in the group's
        // notice.
        as(cai);
        // the group's notice reaches Cai's room
        idle();
        // idle, a real sleep, then idle again: the notice needs time to arrive on its thread and
        // then be handled on the main looper.
        Thread.sleep(300);
        idle();
    }

    @Test
    public void goodsTheAnchorPutsOnScreenAndExplainsShowTheirCards() throws Exception {
        WatchLiveActivity room = boLiveAndCaiWatching();
        View p = page(room, 0);
        as(bo);
        // Acting as the anchor, putting the first goods row on screen should make the viewer's
        // re_bottom_goods card appear.
        StartLiveTest.goodsRow(anchor, 0).findViewById(R.id.tv_up_screen).performClick();
        waitFor(() -> p.findViewById(R.id.re_bottom_goods).getVisibility() == View.VISIBLE);
        assertEquals("Goods 302", text(p, R.id.tv_bt_goodname));
        assertTrue(text(p, R.id.tv_bt_goodprice), text(p, R.id.tv_bt_goodprice).endsWith("11.00"));
        StartLiveTest.goodsRow(anchor, 0).findViewById(R.id.tv_record).performClick();
        waitFor(() -> p.findViewById(R.id.re_record).getVisibility() == View.VISIBLE);
        // Explaining the same goods shows the record card, with number 1 and the same price.
        assertEquals("1", text(p, R.id.tv_record_no));
        assertTrue(text(p, R.id.tv_record_price).endsWith("11.00"));
    }

    @Test
    public void theGoodsPanelListsTheLivesGoodsAndBuyOpensTheStore() throws Exception {
        WatchLiveActivity room = watch("13800000003", "333333");
        page(room, 0).findViewById(R.id.img_goods).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ZBChooseGoodsDialog);
        Dialog panel = ShadowDialog.getLatestDialog();
        RecyclerView list = panel.findViewById(R.id.listview);
        lay(list);
        // Live 701 has exactly one goods item, so the panel has one row.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", text(row, R.id.tv_goods_no));
        row.findViewById(R.id.tv_buy).performClick();
        // Goods 302 is sold by store 201, whose page shows its lives.
        Intent store = started(room);
        assertEquals(NewKDOrderActivity_NewVison.class.getName(), store.getComponent().getClassName());
        assertEquals("201", store.getStringExtra("store_id"));
        assertEquals("302", store.getStringExtra("goods_id"));
        // The store page is opened as well, to check that it loads the selling store's name.
        Activity page = open(NewKDOrderActivity_NewVison.class, store);
        waitFor(() -> ViewTexts.of(page.getWindow().getDecorView()).contains("Ann's Corner Shop"));
        assertTrue(ViewTexts.of(page.getWindow().getDecorView()).toString(), ViewTexts.of(page.getWindow().getDecorView()).contains("Ann's Corner Shop"));
    }

    /**
     * Bo sends a coupon; his call goes out (with his ticket) before Cai's room, holding Cai's
     * ticket again, takes in the group's notice (the main looper is not run meanwhile).
     */
    private void boSendsACoupon() throws InterruptedException {
        as(bo);
        StartLiveTest.sendCoupon(anchor);
        // Real time lets the anchor's call finish while still carrying the anchor's ticket, before
        // the ticket goes back to the viewer.
        Thread.sleep(500);
        as(cai);
    }

    @Test
    public void aCouponTheAnchorSendsPopsUpAndIsReceived() throws Exception {
        boLiveAndCaiWatching();
        boSendsACoupon();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AuCenterTicketDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        // Before a claim, the button shows the receive label. After a claim and a second send, it
        // shows the claimed label instead.
        assertEquals("立即领取", text(popup.getWindow().getDecorView(), R.id.tv_receive));
        popup.findViewById(R.id.tv_receive).performClick();
        assertFalse(popup.isShowing());
        idle();
        Thread.sleep(300);
        // Sent again, it shows as claimed.
        boSendsACoupon();
        // A new popup must appear; the first one, already closed, would otherwise pass the check.
        waitFor(() -> ShadowDialog.getLatestDialog() != popup && ShadowDialog.getLatestDialog() instanceof AuCenterTicketDialog);
        assertEquals("已领取", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_receive));
    }

    @Test
    public void shareOpensTheShareSheetWithTheLivesLink() throws Exception {
        WatchLiveActivity room = watch("13800000003", "333333");
        page(room, 0).findViewById(R.id.imgShare).performClick();
        Intent chooser = started(room);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share chooser wraps a send intent whose text must carry live_id=701.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("live_id=701"));
    }

    @Test
    public void aViewerReportsTheLiveFromTheMenu() throws Exception {
        WatchLiveActivity room = watch("13800000003", "333333");
        page(room, 0).findViewById(R.id.imgThreePoint).performClick();
        // A plain viewer's menu is a PopupWindow. An admin gets a Dialog instead, as the admin and
        // user-management tests show.
        PopupWindow menu = shadowOf(room.getApplication()).getLatestPopupWindow();
        assertEquals("举报", text(menu.getContentView(), R.id.tv_name));
        menu.getContentView().findViewById(R.id.tv_name).performClick();
        Intent report = started(room);
        assertEquals(WebViewActivity.class.getName(), report.getComponent().getClassName());
        // The report page's url must end with report?live_id=701.
        assertTrue(report.getStringExtra("url").endsWith("report?live_id=701"));
    }

    @Test
    public void theRoomsAdminMutesAViewerFromUserManagement() throws Exception {
        // Ann (user 1) is an admin of live 701.
        WatchLiveActivity room = watch("13800000001", "123456");
        page(room, 0).findViewById(R.id.imgThreePoint).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.ll_user_manager).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UserManagerDialog
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_online_num).startsWith("共"));
        Dialog users = ShadowDialog.getLatestDialog();
        RecyclerView list = users.findViewById(R.id.recycler_view);
        lay(list);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        String who = text(first, R.id.tv_user_id);
        // The user id and label are recorded before the click, so the reopened list can be
        // compared against them.
        String before = text(first, R.id.tv_set_silent);
        first.findViewById(R.id.tv_set_silent).performClick();
        // The holder is looked up again on every poll, because rebinding may put a different view
        // in that position.
        waitFor(() -> !before.equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_set_silent)));
        // The list read again from the server keeps the change; the switch goes back after.
        users.dismiss();
        page(room, 0).findViewById(R.id.imgThreePoint).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_user_manager).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != users && ShadowDialog.getLatestDialog() instanceof UserManagerDialog
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        RecyclerView again = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        lay(again);
        View row = again.findViewHolderForAdapterPosition(0).itemView;
        // The same user must still be first when the list is read again from the server.
        assertEquals(who, text(row, R.id.tv_user_id));
        assertFalse(before.equals(text(row, R.id.tv_set_silent)));
        // Clicking again puts the mute state back, so the server state is left as it was found for
        // later tests.
        row.findViewById(R.id.tv_set_silent).performClick();
        waitFor(() -> before.equals(text(again.findViewHolderForAdapterPosition(0).itemView, R.id.tv_set_silent)));
    }

    /** Lays out and draws the screen once, as a display frame would (the drawer slides on draws). */
    static boolean drawn(Activity activity) {
        View root = activity.getWindow().getDecorView();
        lay(root);
        // Drawing once advances the drawer's slide. Returning true lets this sit at the head of a
        // && inside waitFor, so each poll draws exactly once.
        root.draw(new Canvas(Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888)));
        return true;
    }

    @Test
    public void theAuthorDrawerShowsTheAnchor() throws Exception {
        WatchLiveActivity room = watch("13800000003", "333333");
        page(room, 0).findViewById(R.id.re_tx).performClick();
        // The drawer opens over several draws, so every poll draws a frame before checking
        // isOpenMenu.
        waitFor(() -> drawn(room) && room.isOpenMenu());
        assertTrue(room.isOpenMenu());
        View drawer = room.findViewById(R.id.f_user_info);
        waitFor(() -> "Bo".equals(text(drawer, R.id.tv_name)));
        assertEquals("Bo", text(drawer, R.id.tv_name));
        // The back key closes the drawer instead of leaving the room.
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> drawn(room) && !room.isOpenMenu());
        assertFalse(room.isOpenMenu());
    }

    @Test
    public void swipingToTheLastRoomOfThePageAppendsTheNextPageOnce() throws Exception {
        WatchLiveActivity room = watch("13800000003", "333333");
        RecyclerView rooms = room.findViewById(R.id.recyclerView_full);
        // The live tab hands over 10 rooms per page. After reaching room 9, one more page makes
        // 20; a second request would make 30.
        assertEquals(10, rooms.getAdapter().getItemCount());
        // The live tab handed over its page 1; reaching its last room asks for page 2, once.
        rooms.smoothScrollToPosition(9);
        waitFor(() -> rooms.getAdapter().getItemCount() > 10);
        waitFor(() -> rooms.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        // An extra idle after scrolling stops gives any duplicate request a chance to append
        // before the count is checked.
        idle();
        assertEquals(20, rooms.getAdapter().getItemCount());
    }

    @Test
    public void aRoomCountingDownTakesAndDropsTheStartReminder() throws Exception {
        // This test opens the room without watch, so it sets the animator speed itself.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        AccountTestSupport.login("13800000003", "333333");
        // The store page's live tile opens a room by its id alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchLiveActivity.class);
        // Only a live id is given and no list comes with it, so the room loads live 709 by itself.
        intent.putExtra("clive_id", "709");
        WatchLiveActivity room = open(WatchLiveActivity.class, intent);
        // A visible li_djs marks the countdown page of a live that has not started yet.
        waitFor(() -> page(room, 0) != null && page(room, 0).findViewById(R.id.li_djs).getVisibility() == View.VISIBLE);
        View p = page(room, 0);
        assertEquals("设置开播提醒", text(p, R.id.tv_setup_notice));
        p.findViewById(R.id.tv_setup_notice).performClick();
        waitFor(() -> "已设置开播提醒".equals(text(p, R.id.tv_setup_notice)));
        // The toast is used as the assertion message, so a failure shows what the app reported.
        assertEquals(toast(), "已设置开播提醒", text(p, R.id.tv_setup_notice));
        // A second tap cancels the reminder and the label goes back.
        p.findViewById(R.id.tv_setup_notice).performClick();
        waitFor(() -> "设置开播提醒".equals(text(p, R.id.tv_setup_notice)));
        assertEquals("设置开播提醒", text(p, R.id.tv_setup_notice));
    }

    @Test
    public void aStreamThatCantBeOpenedTellsTheAnchorIsAway() throws Exception {
        // The player can't open live 701's stream.
        System.setProperty("gsy.unplayable", "/media/live/701.m3u8");
        // Clearing the property in finally keeps later tests playing normally even when this one
        // fails.
        try {
            watch("13800000003", "333333");
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ViewTexts.of(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("主播暂时离开"));
            assertTrue(ViewTexts.of(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("主播暂时离开"));
        } finally {
            System.clearProperty("gsy.unplayable");
        }
    }

    @Test
    public void chatOverThirtyCharactersOrFromAMutedViewerIsNotSent() throws Exception {
        WatchLiveActivity room = boLiveAndCaiWatching();
        View p = page(room, 0);
        waitFor(() -> chat(p).size() > 1);
        int before = chat(p).size();
        EditText input = room.findViewById(R.id.et_live_chat_input);
        p.findViewById(R.id.re_live_chat).performClick();
        // The text is 31 characters, one over the 30 limit. It stays in the input, and the chat
        // count stays the same.
        input.setText("0123456789012345678901234567890");
        room.findViewById(R.id.bt_send_chat).performClick();
        idle();
        assertEquals(31, input.getText().length());
        assertEquals(before, chat(p).size());
        // Muted by the anchor, the viewer's chat is not sent; let speak again, it is.
        boSwitchesCai(R.id.tv_set_silent);
        input.setText("muted words");
        room.findViewById(R.id.bt_send_chat).performClick();
        idle();
        assertEquals(before, chat(p).size());
        boSwitchesCai(R.id.tv_set_silent);
        p.findViewById(R.id.re_live_chat).performClick();
        input.setText("free again");
        room.findViewById(R.id.bt_send_chat).performClick();
        idle();
        // Only the free message gets through, so the count rises by exactly one.
        assertEquals(before + 1, chat(p).size());
    }

    @Test
    public void aViewerTheAnchorMakesAdminGetsTheAdminMenuInsteadOfTheReport() throws Exception {
        WatchLiveActivity room = boLiveAndCaiWatching();
        boSwitchesCai(R.id.tv_set_manager);
        // The room hides the coupon button once the viewer is an admin, and shows it again when
        // admin is taken away.
        waitFor(() -> page(room, 0).findViewById(R.id.imgYHQ).getVisibility() == View.GONE);
        page(room, 0).findViewById(R.id.imgThreePoint).performClick();
        // An admin gets a Dialog menu that includes user management, where a plain viewer would
        // get the report popup.
        List<String> menu = ViewTexts.of(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(menu.toString(), menu.contains("用户管理"));
        ShadowDialog.getLatestDialog().dismiss();
        boSwitchesCai(R.id.tv_set_manager);
        waitFor(() -> page(room, 0).findViewById(R.id.imgYHQ).getVisibility() == View.VISIBLE);
        page(room, 0).findViewById(R.id.imgThreePoint).performClick();
        PopupWindow report = shadowOf(room.getApplication()).getLatestPopupWindow();
        assertEquals("举报", text(report.getContentView(), R.id.tv_name));
    }

    @Test
    public void withoutLoginTheLiveTabSendsToLogin() throws Exception {
        // An empty ticket stands for not being logged in.
        SHTApp.ticket = "";
        assertEquals(LoginActivity.class.getName(), fromLiveTab().getComponent().getClassName());
    }
}
