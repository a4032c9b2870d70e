/*
 * Robolectric tests that drive the anchor's live screen end to end: they log in as the anchor and
 * start StartLiveActivity with an intent from goLive, then tap through its chat, goods panel,
 * coupons, settings menu, user management and share button. Several tests then log in as a viewer
 * in the same process and open WatchLiveActivity, checking that the anchor's actions reach the
 * room and that the viewer's likes, follows and buys come back to the anchor's counters.
 * SHTApp.ticket holds the current session, so switching between anchor and viewer means calling
 * logIn again or restoring a saved ticket. ValueAnimator's duration scale is process-wide, so
 * every test that sets it to 0 sets it back to 1.
 */
package com.braverio.wjyunchu;

import static com.braverio.wjyunchu.AnchorLiveSetupTest.goLive;
import static com.braverio.wjyunchu.LiveGoodsChooserTest.listOf;
import static com.braverio.wjyunchu.LiveGoodsChooserTest.logIn;
import static com.braverio.wjyunchu.LiveGoodsChooserTest.open;
import static com.braverio.wjyunchu.LiveGoodsChooserTest.openAddPrecious;
import static com.braverio.wjyunchu.LiveGoodsChooserTest.row;
import static com.braverio.wjyunchu.LiveGoodsChooserTest.start;
import static com.braverio.wjyunchu.LiveGoodsChooserTest.text;
import static com.braverio.wjyunchu.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.view.inputmethod.EditorInfo;
import com.braverio.wjyunchu.activity.MainActivity;
import com.braverio.wjyunchu.zb.WatchLiveActivity;
import com.braverio.wjyunchu.zb.fragment.RecommendeFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import org.robolectric.Robolectric;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alleFen.ui.livebroadcast.addgoods.AddZBGoodsAct;
import com.braverio.wjyunchu.activity.NewKDOrderActivity_NewVison;
import com.braverio.wjyunchu.zb.AddPreciousActivity;
import com.braverio.wjyunchu.zb.ChoosePreciousActivity;
import com.braverio.wjyunchu.zb.CreateLiveActivity;
import com.braverio.wjyunchu.zb.ReadyStartLiveActivity;
import com.braverio.wjyunchu.zb.StartLiveActivity;
import com.braverio.wjyunchu.zb.dialog.ZBChooseGoodsDialog;
import com.braverio.wjyunchu.zb.dialog.ZBOverDialog;
import com.braverio.wjyunchu.zb.dialog.ZBSendGoodsTicketDialog;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The anchor's live screen (issue 12), opened as ReadyStartLiveActivity opens it. */
@RunWith(AppTestRunner.class)
public class StartLiveTest {

    /**
     * Returns the whole window tree, so text(...) also finds views that sit outside the content
     * frame.
     */
    private static View decor(StartLiveActivity live) {
        return live.getWindow().getDecorView();
    }

    /** The goods panel's row for the position, after the panel has loaded. */
    static View goodsRow(StartLiveActivity live, int position) throws InterruptedException {
        // Taps img_goods on every call, so each call opens a new panel. The panel loads
        // asynchronously, so the next line polls until the latest dialog is the goods panel before
        // any row is read.
        live.findViewById(R.id.img_goods).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ZBChooseGoodsDialog);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // The position is an adapter position in the panel's list, read through the shared row
        // helper.
        return row(panel.findViewById(R.id.listview), position);
    }

    /** The latest toast's text, also for a toast with its own view (ToastUtils). */
    private static boolean toastSays(String text) {
        // ShadowToast keeps only the most recent toast, so a toast that an earlier one was
        // replaced by is not found. getTextOfLatestToast covers toasts built from text; a toast
        // with its own view has no such text, so that view's tree is searched instead.
        Toast toast = ShadowToast.getLatestToast();
        return toast != null && (text.equals(ShadowToast.getTextOfLatestToast()) || shows(toast.getView(), text));
    }

    /**
     * Depth-first search. A TextView matches only on exact text; a ViewGroup matches if any child
     * does; any other view, including null, gives false.
     */
    private static boolean shows(View root, String text) {
        if (root instanceof TextView) return text.contentEquals(((TextView) root).getText());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Taps send on the first coupon of the first goods, in the live's goods panel. */
    static void sendCoupon(StartLiveActivity live) throws InterruptedException {
        // Opens the goods panel through goodsRow, taps the coupon button of the first goods, and
        // waits for the coupon dialog before tapping send on its first row. Callers wait for the
        // resulting toast themselves.
        goodsRow(live, 0).findViewById(R.id.tv_coupon).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ZBSendGoodsTicketDialog);
        Dialog coupons = ShadowDialog.getLatestDialog();
        row(coupons.findViewById(R.id.recycler_view), 0).findViewById(R.id.tv_ticket_btn).performClick();
    }

    @Test
    public void goLiveWithAViewerDataAndEndWithTheSummary() throws Exception {
        logIn("13800000001", "123456");
        // Saves the anchor's session so it can be restored later without logging in again after
        // the viewer has logged in.
        String ann = SHTApp.ticket;
        StartLiveActivity live = start(goLive("8001"), StartLiveActivity.class);
        assertEquals("ID:668001", text(decor(live), R.id.tv_id_room));

        // 3-2-1, then the platform's notice opens the chat; Ann says hello.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Idling the looper for four seconds (the line above) lets the 3-2-1 countdown run out.
        // After that the chat holds exactly one item, the platform notice, before any message is
        // sent.
        RecyclerView chat = live.findViewById(R.id.lv_live_room);
        assertEquals(1, chat.getAdapter().getItemCount());
        // Opens the chat input first, so that setText and send act on the visible field.
        live.findViewById(R.id.re_live_chat).performClick();
        ((EditText) live.findViewById(R.id.et_live_chat_input)).setText("hello");
        live.findViewById(R.id.bt_send_chat).performClick();

        // Goods panel: explain the first goods, put it on screen, send its coupon.
        goodsRow(live, 0).findViewById(R.id.tv_record).performClick();
        // Explaining is answered asynchronously. re_record becoming visible marks the start of the
        // recording, and tv_record_no then shows 1.
        waitFor(() -> live.findViewById(R.id.re_record).getVisibility() == View.VISIBLE);
        assertEquals("1", text(decor(live), R.id.tv_record_no));
        // goodsRow reopens the panel, because the earlier tap may have closed it.
        goodsRow(live, 0).findViewById(R.id.tv_up_screen).performClick();
        waitFor(() -> "上屏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("上屏成功", ShadowToast.getTextOfLatestToast());
        sendCoupon(live);
        waitFor(() -> toastSays("发送成功"));
        assertTrue(toastSays("发送成功"));

        // Cai opens the live from the store page's tile, likes it, follows Ann, chats and buys (the
        // room's hearts rise as the clock moves on).
        logIn("13800000003", "333333");
        // The viewer's room is opened with the same live id, 8001, so both activities share one
        // live in this process.
        ActivityController<WatchLiveActivity> watching = open(new Intent().putExtra("clive_id", "8001"), WatchLiveActivity.class);
        WatchLiveActivity room = watching.get();
        // setDurationScale is not public API, so it is called reflectively as a static method. A
        // scale of 0 makes the room's animations finish at once; it is restored to 1 further down.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        // The room's first page exists and its tv_see is filled only once the room data has
        // arrived.
        WatchLiveTest.waitFor(() -> WatchLiveTest.page(room, 0) != null && !text(WatchLiveTest.page(room, 0), R.id.tv_see).isEmpty());
        View page = WatchLiveTest.page(room, 0);
        page.findViewById(R.id.imgLove).performClick();
        // The viewer's like is checked on the anchor's window, which is still alive in the same
        // process.
        WatchLiveTest.waitFor(() -> "1".equals(text(decor(live), R.id.tv_zan)));
        assertEquals("1", text(decor(live), R.id.tv_zan));
        page.findViewById(R.id.tv_guanzhu).performClick();
        WatchLiveTest.waitFor(() -> "已关注".equals(text(page, R.id.tv_guanzhu)));
        page.findViewById(R.id.re_live_chat).performClick();
        ((EditText) room.findViewById(R.id.et_live_chat_input)).setText("hi Ann");
        room.findViewById(R.id.bt_send_chat).performClick();
        page.findViewById(R.id.img_goods).performClick();
        WatchLiveTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ZBChooseGoodsDialog);
        row(ShadowDialog.getLatestDialog().findViewById(R.id.listview), 0).findViewById(R.id.tv_buy).performClick();
        WatchLiveTest.started(room);

        // Ann's data drawer counts them: one row per goods, the order flipped by the header.
        SHTApp.ticket = ann;
        // Restores the anchor's session first, so the drawer's refresh is made as the anchor.
        live.findViewById(R.id.tv_goumai).performClick();
        live.findViewById(R.id.tv_data_refresh).performClick();
        // Waits for the follow made above to be counted; the drawer's viewing figure must then
        // equal the one the room shows.
        WatchLiveTest.waitFor(() -> "1".equals(text(decor(live), R.id.tv_foucs)));
        assertEquals(text(page, R.id.tv_see), text(decor(live), R.id.tv_see_time));
        LinearLayout rows = live.findViewById(R.id.li_add);
        // One row per goods, two in all; the second row's num is the single buy.
        assertEquals(2, rows.getChildCount());
        assertEquals("1", text(rows.getChildAt(1), R.id.num));
        String first = text(rows.getChildAt(0), R.id.name);
        // The second tap on the tv_goumai header reverses the rows, so the name read at index 0 is
        // now at index 1.
        live.findViewById(R.id.tv_goumai).performClick();
        assertEquals(first, text(rows.getChildAt(1), R.id.name));

        // End: confirm, the summary with the chat and the buy; Cai's room shows the end; closing
        // the summary leaves, and the live has ended.
        live.findViewById(R.id.imgFinish).performClick();
        // Confirms the end on the confirmation dialog; the summary dialog then opens
        // asynchronously.
        ShadowDialog.getLatestDialog().findViewById(R.id.interactive_ok).performClick();
        WatchLiveTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ZBOverDialog);
        View summary = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("直播已结束", text(summary, R.id.tv_live_end_title));
        // The two chat lines sent in this test (hello and hi Ann) and the one buy.
        assertEquals("2", text(summary, R.id.tv_talk));
        assertEquals("1", text(summary, R.id.tv_sale));
        WatchLiveTest.waitFor(() -> page.findViewById(R.id.li_over).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.li_over).getVisibility());
        // Destroys the viewer's room before animation timing goes back to normal.
        watching.pause().stop().destroy();
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 1f);
        // Advances the clock 1.3 s with normal animation timing before the summary's close button
        // is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        summary.findViewById(R.id.img_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(live.isFinishing());

        // Reopens the ready screen for the same live. Once its title has loaded, pressing start
        // shows the ended toast, which proves the live is recorded as ended.
        ReadyStartLiveActivity again = start(new Intent().putExtra("live_id", "8001"), ReadyStartLiveActivity.class);
        waitFor(() -> text(again.getWindow().getDecorView(), R.id.ready_title).length() > 0);
        again.findViewById(R.id.ready_start).performClick();
        waitFor(() -> "直播已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPushThatCannotStartShowsTheFailureAndLeaves() throws Exception {
        logIn("13800000001", "123456");
        // Starts the same screen with an empty push_url, which must produce the push failure
        // dialog.
        Intent intent = goLive("8002").putExtra("push_url", "");
        StartLiveActivity live = start(intent, StartLiveActivity.class);
        Dialog failure = ShadowDialog.getLatestDialog();
        assertTrue(failure.isShowing());
        assertEquals("推流失败", text(failure.getWindow().getDecorView(), R.id.interactive_title));
        // Confirming the failure dialog finishes the activity.
        failure.findViewById(R.id.interactive_ok).performClick();
        assertTrue(live.isFinishing());
    }

    @Test
    public void forcedOfflineCancelledLeaves() throws Exception {
        logIn("13800000001", "123456");
        // Uses open instead of start, so the test holds the controller and can destroy the
        // activity itself.
        ActivityController<StartLiveActivity> controller = open(goLive("8008"), StartLiveActivity.class);
        StartLiveActivity live = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Triggers the forced-offline path. The test then waits until the latest showing dialog
        // carries that title, and cancelling it must also finish the live screen.
        TIMManager.forceOffline();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "强制下线".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.interactive_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.interactive_cancel).performClick();
        assertTrue(live.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void settingsKeepBeautyAndFilterForTheNextLive() throws Exception {
        logIn("13800000001", "123456");
        ActivityController<StartLiveActivity> controller = open(goLive("8011"), StartLiveActivity.class);
        StartLiveActivity live = controller.get();
        // Sets the three beauty sliders to 4, 6 and 3 and then picks the third filter (index 2). A
        // new activity for the same live reads them back below.
        Dialog beauty = beauty(live);
        ((SeekBar) beauty.findViewById(R.id.beauty_box_white)).setProgress(4);
        ((SeekBar) beauty.findViewById(R.id.beauty_box_thin_face)).setProgress(6);
        ((SeekBar) beauty.findViewById(R.id.beauty_box_big_eye)).setProgress(3);
        beauty.dismiss();
        filters(live).getChildAt(2).performClick();

        live.findViewById(R.id.imgThreePoint).performClick();
        // Closing the recording here makes the later explain tap fail.
        ShadowDialog.getLatestDialog().findViewById(R.id.li_close_lupin).performClick();
        waitFor(() -> "已关闭录屏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已关闭录屏", ShadowToast.getTextOfLatestToast());
        // With the recording closed, explaining a goods is refused with the server's reason.
        goodsRow(live, 0).findViewById(R.id.tv_record).performClick();
        waitFor(() -> toastSays("录屏已关闭"));
        assertTrue(toastSays("录屏已关闭"));
        assertFalse(live.findViewById(R.id.re_record).getVisibility() == View.VISIBLE);
        live.findViewById(R.id.imgThreePoint).performClick();
        // li_setup opens CreateLiveActivity for editing and passes this live's id, 8011.
        ShadowDialog.getLatestDialog().findViewById(R.id.li_setup).performClick();
        Intent edit = shadowOf(live).getNextStartedActivity();
        assertEquals(CreateLiveActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("8011", edit.getStringExtra("live_id"));
        // Destroys the first activity before the second one starts, so the second can only get the
        // settings from what was stored.
        controller.pause().stop().destroy();

        StartLiveActivity next = start(goLive("8011"), StartLiveActivity.class);
        Dialog again = beauty(next);
        assertEquals(4, ((SeekBar) again.findViewById(R.id.beauty_box_white)).getProgress());
        assertEquals(6, ((SeekBar) again.findViewById(R.id.beauty_box_thin_face)).getProgress());
        assertEquals(3, ((SeekBar) again.findViewById(R.id.beauty_box_big_eye)).getProgress());
        again.dismiss();
        // The filter picked before must come back selected.
        assertTrue(filters(next).getChildAt(2).isSelected());
    }

    /** The beauty panel, from the settings menu. */
    private static Dialog beauty(StartLiveActivity live) {
        // Opens the settings menu each time; the dialog shown after tapping li_meiyan is the
        // beauty panel.
        live.findViewById(R.id.imgThreePoint).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.li_meiyan).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The filter panel's filters, from the settings menu. */
    private static LinearLayout filters(StartLiveActivity live) {
        // Opens the settings menu again and returns li_filters, the container whose children are
        // the individual filter items.
        live.findViewById(R.id.imgThreePoint).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.li_lvjin).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.li_filters);
    }

    @Test
    public void managedGoodsGiveTheNewCountAndAViewerBuysThemInTheirStore() throws Exception {
        logIn("13800000001", "123456");
        // Clears the shared goods list, so it holds only what the add screen loads for this live.
        SHTApp.zbGoodsList.clear();
        StartLiveActivity live = start(goLive("8002"), StartLiveActivity.class);
        assertEquals("2", text(decor(live), R.id.tv_goods_count));
        live.findViewById(R.id.img_goods).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ZBChooseGoodsDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_goods_manager).performClick();
        Intent manage = shadowOf(live).getNextStartedActivity();
        // The goods manager receives the live's two goods ids joined with a comma.
        assertEquals("302,303", manage.getStringExtra("goodids"));

        AddPreciousActivity add = openAddPrecious(manage);
        // Opening the add screen fills the shared list with the two goods.
        assertEquals(2, SHTApp.zbGoodsList.size());
        GridView grid = add.findViewById(R.id.gridview);
        // Each delete removes the goods now at position 1, so two taps clear both goods. Position
        // 0 then remains the cell that opens the source choice.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_delete).performClick();
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_delete).performClick();
        // Green Grocer's goods 316, from the goods union's stores.
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_lianmen).performClick();
        AddZBGoodsAct union = start(shadowOf(add).getNextStartedActivity(), AddZBGoodsAct.class);
        RecyclerView stores = listOf(union);
        EditText search = union.findViewById(R.id.edit_top);
        search.setText("green");
        // Fires the keyboard's search action on the field, as pressing search on the keyboard
        // would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> stores.getAdapter().getItemCount() == 1); // Green Grocer alone
        row(stores, 0).performClick();
        ChoosePreciousActivity goods = start(shadowOf(union).getNextStartedActivity(), ChoosePreciousActivity.class);
        GridView goodsGrid = goods.findViewById(R.id.gridview);
        waitFor(() -> goodsGrid.getAdapter().getCount() > 0);
        goodsGrid.performItemClick(null, 0, 0);
        // tv_right confirms the selection. Once the add screen finishes, the live's goods count
        // must show the single new goods.
        add.findViewById(R.id.tv_right).performClick();
        waitFor(add::isFinishing);
        assertEquals("1", text(decor(live), R.id.tv_goods_count));

        // Cai's 去购买 on it opens Green Grocer's page with goods 316.
        logIn("13800000003", "333333");
        // Zeroes animation time before the viewer's room opens; it is restored at the end of the
        // test.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        ActivityController<WatchLiveActivity> watching = open(new Intent().putExtra("clive_id", "8002"), WatchLiveActivity.class);
        WatchLiveActivity room = watching.get();
        WatchLiveTest.waitFor(() -> WatchLiveTest.page(room, 0) != null && !text(WatchLiveTest.page(room, 0), R.id.tv_see).isEmpty());
        WatchLiveTest.page(room, 0).findViewById(R.id.img_goods).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ZBChooseGoodsDialog);
        row(ShadowDialog.getLatestDialog().findViewById(R.id.listview), 0).findViewById(R.id.tv_buy).performClick();
        Intent buy = WatchLiveTest.started(room);
        // The buy tap leads to the store of the goods that was added, not the anchor's own goods.
        assertEquals("203", buy.getStringExtra("store_id"));
        View page = start(buy, NewKDOrderActivity_NewVison.class).getWindow().getDecorView();
        waitFor(() -> ViewTexts.of(page).contains("Goods 316"));
        // Passes the page's collected texts as the failure message, so a miss shows what the page
        // did contain.
        assertTrue(ViewTexts.of(page).toString(), ViewTexts.of(page).contains("Green Grocer"));
        watching.pause().stop().destroy();
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 1f);
    }

    @Test
    public void userManagementPagesTheAudienceAndSetsAdminAndMuteOnTheOwnLive() throws Exception {
        logIn("13800000001", "123456");
        ActivityController<StartLiveActivity> controller = open(goLive("712"), StartLiveActivity.class);
        StartLiveActivity live = controller.get();
        live.findViewById(R.id.imgThreePoint).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_user_manager).performClick();
        Dialog users = ShadowDialog.getLatestDialog();
        RecyclerView list = users.findViewById(R.id.recycler_view);
        // The first page of the audience list holds 10 users.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Strips every non-digit from the online count. For example, a label showing 12 people
        // gives 12.
        int audience = Integer.parseInt(text(users.getWindow().getDecorView(), R.id.tv_online_num).replaceAll("\\D", ""));
        assertTrue(audience > 10);
        // autoLoadMore asks for the next page; the list must then hold the whole audience.
        assertTrue(((SmartRefreshLayout) users.findViewById(R.id.refreshLayout)).autoLoadMore());
        waitFor(() -> list.getAdapter().getItemCount() > 10);
        assertEquals(audience, list.getAdapter().getItemCount());

        // A user of page 2 made an admin and muted.
        View last = row(list, audience - 1);
        String uid = text(last, R.id.tv_user_id).replaceAll("\\D", "");
        last.findViewById(R.id.tv_set_manager).performClick();
        waitFor(() -> "取消管理员".equals(text(row(list, audience - 1), R.id.tv_set_manager)));
        assertEquals("取消管理员", text(row(list, audience - 1), R.id.tv_set_manager));
        row(list, audience - 1).findViewById(R.id.tv_set_silent).performClick();
        waitFor(() -> "解除禁言".equals(text(row(list, audience - 1), R.id.tv_set_silent)));
        assertEquals("解除禁言", text(row(list, audience - 1), R.id.tv_set_silent));

        // Searched for, the user comes back as admin and muted.
        EditText search = users.findViewById(R.id.edit_input);
        // Searching for that user's digits must return just the one row, still showing the admin
        // and mute states set above.
        search.setText(uid);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("取消管理员", text(row(list, 0), R.id.tv_set_manager));
        assertEquals("解除禁言", text(row(list, 0), R.id.tv_set_silent));
        users.dismiss();
        controller.pause().stop().destroy();
    }

    @Test
    public void shareOpensTheShareSheetWithTheLivesLink() throws Exception {
        logIn("13800000001", "123456");
        ActivityController<StartLiveActivity> controller = open(goLive("712"), StartLiveActivity.class);
        StartLiveActivity live = controller.get();
        live.findViewById(R.id.imgShare).performClick();
        // A one-element array lets the lambda store the intent it polled, since a local variable
        // used in a lambda cannot be reassigned.
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = shadowOf(live).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The chooser wraps the actual send intent. Its subject is the live's title, and its text
        // ends with the live id.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Tea time 12", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("live_id=712"));
        controller.pause().stop().destroy();
    }

    /** The room's page at that position as the room's own window lays it out. */
    private static View roomPage(WatchLiveActivity room, int position) {
        // Returns null while the page at that position is not laid out yet; callers check for null
        // inside waitFor.
        RecyclerView.ViewHolder holder = ((RecyclerView) room.findViewById(R.id.recyclerView_full)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void aViewerOfTheAnchorsOwnLiveFindsItAndItsChat() throws Exception {
        // Ann goes live on her own live 716 and says hello.
        logIn("13800000001", "123456");
        ActivityController<StartLiveActivity> controller = open(goLive("716"), StartLiveActivity.class);
        StartLiveActivity live = controller.get();
        // Lets the countdown finish before chatting, as in the first test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        live.findViewById(R.id.re_live_chat).performClick();
        ((EditText) live.findViewById(R.id.et_live_chat_input)).setText("fresh tea today");
        live.findViewById(R.id.bt_send_chat).performClick();
        // Destroys the anchor's screen before switching to the viewer.
        controller.pause().stop().destroy();

        // A viewer finds the live on the live tab and opens its room, whose chat has her line.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        // The finally block puts animation timing back to 1 even when an assertion fails.
        try {
            logIn("13800000003", "333333");
            MainActivity main = LiveListTest.liveTab();
            RecyclerView lives = LiveListTest.list(main, RecommendeFragment.class, 12);
            int at = -1;
            while (at < 0) {
                // Scans rows from index 2 onwards for the live's title.
                for (int i = 2; i < lives.getAdapter().getItemCount() && at < 0; i++) {
                    if ("Morning market 16".equals(LiveListTest.text(LiveListTest.row(lives, i), R.id.tv_title))) at = i;
                }
                // When the title is not found, another page must load, or the test fails; the next
                // pass scans again from index 2.
                if (at < 0) assertTrue(LiveListTest.loadMore(lives));
            }
            LiveListTest.row(lives, at).performClick();
            Intent roomIntent = shadowOf(main).getNextStartedActivity();
            // The position extra is read under the key spelled "postion", with -1 when it is
            // absent.
            int position = roomIntent.getIntExtra("postion", -1);
            // Builds the room from the captured intent itself, so it opens at the position the
            // list chose.
            ActivityController<WatchLiveActivity> watching = Robolectric.buildActivity(WatchLiveActivity.class, roomIntent).setup();
            WatchLiveActivity room = watching.get();
            waitFor(() -> roomPage(room, position) != null && !text(roomPage(room, position), R.id.tv_see).isEmpty());
            // The anchor's line appears in the room's chat with the anchor prefix.
            waitFor(() -> WatchLiveTest.chat(roomPage(room, position)).contains("主播 fresh tea today"));
            assertTrue(WatchLiveTest.chat(roomPage(room, position)).contains("主播 fresh tea today"));
            watching.pause().stop().destroy();
            main.finish();
        } finally {
            ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 1f);
        }
    }
}
