/*
 * Robolectric tests of the store page, reached from the home tab's list row, a preference grid
 * tile or the search screen, and checked against the fake server's data. They cover the header
 * texts, ticket claims, the goods list with its stock, minimum, maximum and flash-sale rules, the
 * cart bar and cart popup, header drags, title bar actions, comment paging and checkout. Every
 * activity started through open or started is recorded in the static opened list and destroyed in
 * the @After method. The cart in SHTApp.getKDList and the session ticket are static, so they are
 * reset around each test. goods builds a new row from the adapter on each call, so reads after a
 * tap show the adapter's current state.
 */
package com.braverio.wjyunchu;

import static com.braverio.wjyunchu.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braverio.wjyunchu.activity.CreateOrderActivity;
import com.braverio.wjyunchu.activity.KDSearchActivity_DIANWAI;
import com.braverio.wjyunchu.activity.LoginActivity;
import com.braverio.wjyunchu.activity.MainActivity;
import com.braverio.wjyunchu.activity.SubpackageActivity;
import com.braverio.wjyunchu.business.MerchantContentLayout;
import com.braverio.wjyunchu.business.MerchantShopCarLayout;
import com.braverio.wjyunchu.business.MerchantTitleLayout;
import com.braverio.wjyunchu.businesses.MerchantPageLayout;
import com.braverio.wjyunchu.businesses.SmartTabLayout1;
import com.braverio.wjyunchu.businesseses.MerchantFoodLayoutNew;
import com.braverio.wjyunchu.businesseses.MerchantPageLayoutNew;
import com.braverio.wjyunchu.zb.SimplePlayerActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class StorePageTest {

    /**
     * The store activity the accessors below read from; each test assigns it before using them.
     */
    Activity store;
    /**
     * Static, so controllers recorded by the static started helper are also destroyed after the
     * test.
     */
    static final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void emptyCartLoggedOut() {
        // Starts each test with an empty cart and logged out.
        SHTApp.getKDList().clear();
        SHTApp.ticket = "";
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
        SHTApp.ticket = "";
    }

    /** Opens the store page the home tab's list (row: 一点甜, store 3) or preference grid opens. */
    Activity open(Integer preference) throws Exception {
        MainActivity main = ShopHomeTest.loaded();
        // Records the home controller too, so it is destroyed with the store.
        opened.add(ShopHomeTest.controller);
        if (preference == null) {
            ListView list = ShopHomeTest.list(main);
            // A null preference taps the list's row at adapter position 2, built through getView;
            // that row opens store 3.
            list.getAdapter().getView(2, null, list).performClick();
        } else {
            shadowOf((GridView) main.findViewById(R.id.preferenceGridview)).performItemClick(preference);
            // The grid tile's start is polled for, rather than read at once.
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        }
        return started(main);
    }

    static Activity started(Activity from) throws Exception {
        Intent intent = ShopHomeTest.next(from);
        // asSubclass throws if the component named in the intent is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window, which the touch tests and height checks need.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup().visible();
        opened.add(c);
        return c.get();
    }

    MerchantContentLayout content() {
        return store.findViewById(R.id.layContent);
    }

    MerchantShopCarLayout bar() {
        return store.findViewById(R.id.laySettle);
    }

    MerchantFoodLayoutNew food() {
        View page = store.findViewById(R.id.layPage);
        // The page is one of two layout classes, which expose the food layout differently: one as
        // a field, the other through a getter.
        return page instanceof MerchantPageLayout ? ((MerchantPageLayout) page).layFood : ((MerchantPageLayoutNew) page).getLayFood();
    }

    /** The goods row's cells: name, price, -, count, +. */
    ViewGroup goods(int position) {
        ListView list = food().getVGoods();
        return (ViewGroup) list.getAdapter().getView(position, null, list);
    }

    void waitForGoods(String name) throws Exception {
        // Polls for both a non-empty list and the expected first name, because right after a sort
        // tap the list can still hold the previous sort's goods.
        waitFor(() -> food().getVGoods().getAdapter().getCount() > 0
                && name.equals(((TextView) goods(0).getChildAt(0)).getText().toString()));
        assertEquals(name, text(goods(0).getChildAt(0)));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void storeOpensFromTheListModelThenTheServersData() throws Exception {
        store = open(null);
        // Shown from the list's model before the server has answered.
        assertEquals("一点甜", text(content().vMerchant)); // the list's model, before the reply
        waitForGoods("牛奶1");
        MerchantTitleLayout title = store.findViewById(R.id.layTitle);
        assertEquals("搜索店内商品,共3件好物", text(title.vSearchHint));
        assertEquals("搜索店内商品，共3件好物", text(store.findViewById(R.id.tv_search_desc)));
        assertEquals("配送约30分钟", text(content().tv_pstime));
        // The two tickets are added only a second later, so the test waits for them.
        waitFor(() -> content().li_add_ticket.getChildCount() == 2); // filled a second later
        assertEquals("起送￥25.0 | 配送￥2.0 | 30分钟", text(content().tv_ps_desc));
        assertEquals(1, content().li_add_discont.getChildCount());
        assertEquals("1个优惠", text(content().vSwitch));
        SmartTabLayout1 tabs = store.findViewById(R.id.vSmartTab);
        waitFor(() -> text(tabs.getChildAt(1)).equals("评价(2)"));
        assertEquals("商品", text(tabs.getChildAt(0)));
        assertEquals("商家", text(tabs.getChildAt(2)));
        assertTrue(ShopHomeTest.find(store.getWindow().getDecorView(), "地址：北京市东城区长安街7号") != null);
    }

    @Test
    public void storeWithoutAFrontColourKeepsTheNamesColour() throws Exception {
        store = open(1); // store 5: its page sets no front colour
        // The colour is taken before the store's data arrives, so the check shows the data left it
        // unchanged.
        int colour = content().vMerchant.getCurrentTextColor();
        waitForGoods("面条1");
        assertEquals(colour, content().vMerchant.getCurrentTextColor());
    }

    @Test
    public void liveStoreShowsItsTilesAndTheLiveBadgeAsksForALogin() throws Exception {
        store = open(2); // store 6, with its kitchen and front cameras
        waitFor(() -> store.findViewById(R.id.jk2).getVisibility() == View.VISIBLE);
        assertEquals("后厨", text(store.findViewById(R.id.content2_1)));
        store.findViewById(R.id.img2_1).performClick();
        Intent play = ShopHomeTest.next(store);
        assertEquals(SimplePlayerActivity2.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("video_url").endsWith("/media/store6/kitchen.mp4"));
        // Logged out (see the @Before method), the live badge opens LoginActivity.
        content().li_live_bg.performClick();
        assertEquals(LoginActivity.class.getName(), ShopHomeTest.next(store).getComponent().getClassName());
    }

    @Test
    public void headerExpandsWithTheBarAndShowsTheOpeningHours() throws Exception {
        store = open(null);
        waitFor(() -> content().li_add_ticket.getChildCount() == 2);
        // Expanding the header hides the cart bar; vHide brings it back.
        content().vSwitch.performClick();
        assertEquals(View.GONE, bar().getVisibility());
        content().vHide.performClick();
        assertEquals(View.VISIBLE, bar().getVisibility());
        content().tv_ps_time.performClick();
        PopupWindow hours = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(hours.isShowing());
        ListView rows = hours.getContentView().findViewById(R.id.listView);
        assertEquals("周一至周五 08:00-22:00", text(rows.getAdapter().getView(0, null, rows)));
    }

    @Test
    public void ticketClaimNeedsALoginThenIsRecorded() throws Exception {
        store = open(null);
        waitFor(() -> content().li_add_ticket.getChildCount() == 2);
        content().li_add_ticket.getChildAt(0).performClick();
        // Logged out, a claim gives a toast and a start of LoginActivity.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), ShopHomeTest.next(store).getComponent().getClassName());

        ShopScreensTest.logIn();
        content().li_add_ticket.getChildAt(0).performClick();
        waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已领取", text(content().li_add_ticket.getChildAt(0).findViewById(R.id.tv_status)));

        // A newly opened page shows the server's record: only the first ticket is claimed.
        store = open(null); // the server keeps the claim: only the tapped ticket
        waitFor(() -> content().li_add_ticket.getChildCount() == 2);
        assertEquals("已领取", text(content().li_add_ticket.getChildAt(0).findViewById(R.id.tv_status)));
        assertEquals("领取", text(content().li_add_ticket.getChildAt(1).findViewById(R.id.tv_status)));
    }

    @Test
    public void cartKeepsTheStockInTheGoodsListAndTheCartPopup() throws Exception {
        store = open(null);
        waitForGoods("牛奶1"); // goods 107: 3 in stock
        // Child 4 is the plus cell. With 3 in stock, the fourth tap is refused and the count stays
        // 3.
        for (int i = 0; i < 4; i++) {
            goods(0).getChildAt(4).performClick();
        }
        assertEquals("库存不足！", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(goods(0).getChildAt(3)));
        assertEquals("3", text(bar().vCartCount));
        // 3 x 17.5 = 52.5, plus 3 x 0.5 packing = 54.0.
        assertEquals("￥54.0", text(bar().vCartMoney)); // 3 x 17.5 + 0.5 packing each
        assertEquals("去结算", text(bar().vSettle));

        bar().vCart.performClick();
        PopupWindow cart = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = cart.getContentView().findViewById(R.id.mlist);
        // Reset, so the next assertion sees only the toast from the popup's tap.
        ShadowToast.reset();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.add).performClick();
        assertEquals("库存不足！", ShadowToast.getTextOfLatestToast());
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.jian).performClick();
        assertEquals("2", text(bar().vCartCount));
        // The popup and the goods list work on the same cart, so a minus in the popup lowers both
        // counts.
        assertEquals("2", text(goods(0).getChildAt(3)));

        cart.getContentView().findViewById(R.id.btn_sure).performClick();
        Intent pay = ShopHomeTest.next(store);
        assertEquals(CreateOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("orderString").contains("\"counts\":2"));
    }

    @Test
    public void minimumMaximumAndFlashSaleRules() throws Exception {
        store = open(null);
        waitForGoods("牛奶1");
        shadowOf(food().getVSorts()).performItemClick(1);
        waitForGoods("面包2"); // goods 108: at least 2, at most 4 an order
        // The first plus adds the minimum block of 2. Three more taps go to 3 and then 4, and the
        // last is refused.
        goods(0).getChildAt(4).performClick();
        assertEquals("2", text(goods(0).getChildAt(3)));
        goods(0).getChildAt(4).performClick();
        goods(0).getChildAt(4).performClick();
        goods(0).getChildAt(4).performClick();
        assertEquals("每单限购4份", ShadowToast.getTextOfLatestToast());
        assertEquals("4", text(goods(0).getChildAt(3)));
        goods(0).getChildAt(2).performClick();
        goods(0).getChildAt(2).performClick();
        assertEquals("2", text(goods(0).getChildAt(3)));
        // One minus from the minimum of 2 removes the goods entirely, leaving 0.
        goods(0).getChildAt(2).performClick(); // the minimum block goes at once
        assertEquals("0", text(bar().vCartCount));

        shadowOf(food().getVSorts()).performItemClick(2);
        waitForGoods("零食3"); // goods 109: flash price 27.5 for 1, then 32.5
        goods(0).getChildAt(4).performClick();
        bar().vCart.performClick();
        PopupWindow cart = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = cart.getContentView().findViewById(R.id.mlist);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.add).performClick();
        assertEquals("每单可享受1份限时优惠价，超出恢复原价", ShadowToast.getTextOfLatestToast());
        // The flash price applies to one item only: 27.5 + 32.5 + 2 x 0.5 = 61.0.
        assertEquals("￥61.0", text(bar().vCartMoney)); // 27.5 + 32.5 + 2 x 0.5
    }

    @Test
    public void minimumOrderGapPaidDeliveryAndClearingTheCart() throws Exception {
        store = open(null);
        waitForGoods("牛奶1");
        goods(0).getChildAt(4).performClick();
        // One milk costs 17.5 + 0.5 = 18; 25 - 18 leaves a gap of 7.0, and settle is disabled.
        assertEquals("还差￥7.0", text(bar().vSettle)); // 18 of 25
        assertFalse(bar().vSettle.isEnabled());
        bar().vCart.performClick();
        PopupWindow cart = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View addMoney = cart.getContentView().findViewById(R.id.tv_add_money);
        assertEquals(View.VISIBLE, addMoney.getVisibility());
        // Adding the 3 surcharge row gives 18 + 3 = 21.0 and turns the settle button back to its
        // label.
        addMoney.performClick();
        assertEquals("去结算", text(bar().vSettle));
        assertEquals("￥21.0", text(bar().vCartMoney)); // with the 3 surcharge
        ListView rows = cart.getContentView().findViewById(R.id.mlist);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.add).performClick(); // the surcharge row: off
        assertEquals("还差￥7.0", text(bar().vSettle));
        // Turning the surcharge off starts no activity.
        assertEquals(null, ShopHomeTest.next(store)); // and no split bags

        cart.getContentView().findViewById(R.id.clear).performClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Clearing needs the confirmation. Afterwards the bar, the goods row and the shared cart
        // are all empty.
        ask.findViewById(R.id.interactive_ok).performClick();
        assertEquals("0", text(bar().vCartCount));
        assertEquals("0", text(goods(0).getChildAt(3)));
        assertTrue(SHTApp.getKDList().isEmpty());
    }

    @Test
    public void storeWithoutLiveOffersGroupOrderWithTheCart() throws Exception {
        store = open(0); // store 4, no live section: the page with 拼单/分袋
        waitForGoods("米饭3");
        goods(0).getChildAt(4).performClick();
        View groupOrder = store.findViewById(R.id.tv_pd_fd);
        assertEquals("拼单/分袋", text(groupOrder));
        groupOrder.performClick();
        // The group order button opens SubpackageActivity, which lists the cart's single item.
        Activity split = started(store);
        assertEquals(SubpackageActivity.class, split.getClass());
        assertTrue(ShopHomeTest.find(split.getWindow().getDecorView(), "米饭3 ×1") != null);
    }

    @Test
    public void storeOpensFromTheSearch() throws Exception {
        MainActivity main = ShopHomeTest.loaded();
        opened.add(ShopHomeTest.controller);
        main.findViewById(R.id.edit_top).performClick();
        KDSearchActivity_DIANWAI search = (KDSearchActivity_DIANWAI) started(main);
        ((EditText) search.findViewById(R.id.edit_top)).setText("面包");
        waitFor(() -> !ShopSearchTest.results(search).isEmpty());
        String name = ShopSearchTest.results(search).get(0).getName();
        shadowOf((ListView) search.findViewById(R.id.can_content_view)).performItemClick(0);
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        store = started(search);
        waitFor(() -> food().getVGoods().getAdapter().getCount() > 0);
        assertEquals(name, text(content().vMerchantName));
        // A store opened from a search shows only the one matching goods.
        assertEquals(1, food().getVGoods().getAdapter().getCount());
    }

    void touch(int action, float y) {
        // Builds a single-pointer event at x = 100 and the given y, sends it to the whole
        // activity, and then recycles the event.
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 100, y, 0);
        store.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void draggingThePageTurnsTheTitleIntoTheSearchBoxAndPullingDownOpensTheHeader() throws Exception {
        store = open(null);
        waitFor(() -> content().li_add_ticket.getChildCount() == 2);
        MerchantTitleLayout title = store.findViewById(R.id.layTitle);
        // Distances are given in dp and converted to pixels with the display density.
        float dp = store.getResources().getDisplayMetrics().density;
        touch(MotionEvent.ACTION_DOWN, 400);
        // Dragging up by 150 dp, past the title's 100 dp, swaps the title for the search hint and
        // moves li_top up.
        touch(MotionEvent.ACTION_MOVE, 400 - 150 * dp); // past the title's 100dp: the search box
        assertTrue(title.vTitle.getAlpha() <= 0f);
        assertEquals(1f, title.vSearchHint.getAlpha(), 0f);
        assertTrue(content().li_top.getTranslationY() < 0);
        touch(MotionEvent.ACTION_MOVE, 400); // back down to the top: the title again
        assertEquals(1f, title.vTitle.getAlpha(), 0f);
        assertEquals(0f, title.vSearchHint.getAlpha(), 0f);
        touch(MotionEvent.ACTION_MOVE, 400 + 150 * dp); // pulled down: the discount row fades
        // The discount row fades linearly over 300 px. For example, at density 1, a 150 px pull
        // gives an alpha of 1 - 150/300 = 0.5.
        assertEquals(1 - 150 * dp / 300, content().li_dicount.getAlpha(), 0.001f);
        touch(MotionEvent.ACTION_MOVE, 400 + 240 * dp);
        // Releasing after a 240 dp pull opens the header, which hides the cart bar.
        touch(MotionEvent.ACTION_UP, 400 + 240 * dp); // let go past the full look: the header opens
        assertEquals(View.GONE, bar().getVisibility());
        content().vHide.performClick();
        assertEquals(View.VISIBLE, bar().getVisibility());
        assertEquals(1f, title.vTitle.getAlpha(), 0f);
        // Three quarters of the header's height, which is past half way.
        float three4 = content().getHeight() * 3 / 4f;
        touch(MotionEvent.ACTION_DOWN, 400);
        touch(MotionEvent.ACTION_MOVE, 400 - three4);
        touch(MotionEvent.ACTION_UP, 400 - three4); // let go past half way: the tabs settle over the header
        // Released past half way, li_top rests at minus the full header height.
        assertEquals(-content().getHeight(), content().li_top.getTranslationY(), 0f);
        assertTrue(title.vTitle.getAlpha() <= 0f);
    }

    @Test
    public void titleBarCallsTheStoreSharesAndGoesBack() throws Exception {
        store = open(null);
        waitForGoods("牛奶1");
        MerchantTitleLayout title = store.findViewById(R.id.layTitle);
        title.img_kefu.performClick(); // no call permission yet: it is asked for
        // Without the call permission, the first tap requests it and the started intent carries no
        // number.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(store).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(null, ShopHomeTest.next(store).getData()); // the permission's question, no call
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Grants the permission and feeds the result back with request code 123; the dial intent
        // then carries the store's number.
        store.onRequestPermissionsResult(123, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:010-60000000", ShopHomeTest.next(store).getDataString());

        title.img_fenxiang.performClick();
        Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertEquals("朋友圈", text(share.findViewById(R.id.tv_pyq)));
        // Tapping pyj dismisses the share dialog.
        share.findViewById(R.id.pyj).performClick();
        assertFalse(share.isShowing());
        title.vBack.performClick();
        assertTrue(store.isFinishing());
    }

    @Test
    public void loggedInCartIsSavedForTheHomeTabAndChecksOut() throws Exception {
        AccountTestSupport.login("13800000003", "333333");
        store = open(null);
        waitForGoods("牛奶1");
        goods(0).getChildAt(4).performClick();
        goods(0).getChildAt(4).performClick();
        long deadline = System.currentTimeMillis() + 10000; // the home tab reads the saved count back
        // Pausing and resuming the home tab makes it read the saved count again. The looper is
        // idled in 100 ms steps with real sleeps in between for background replies, for up to 10 s
        // of real time.
        while (!Integer.valueOf(2).equals(SHTApp.storeGoodsCount.get("3")) && System.currentTimeMillis() < deadline) {
            ShopHomeTest.controller.pause().resume();
            for (int i = 0; i < 5; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(30);
            }
        }
        assertEquals(2, SHTApp.storeGoodsCount.get("3"));
        // 2 x (17.5 + 0.5) = 36.0.
        assertEquals("￥36.0", text(bar().vCartMoney)); // 2 x (17.5 + 0.5 packing)
        bar().vSettle.performClick();
        Intent pay = ShopHomeTest.next(store);
        assertEquals(CreateOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("3", pay.getStringExtra("store_id"));
        assertTrue(pay.getStringExtra("orderString").contains("\"counts\":2"));
        CreateOrderActivity form = Robolectric.buildActivity(CreateOrderActivity.class, pay).setup().get();
        // The order form's total matches the bar's total.
        assertEquals("合计：￥36", text(form.findViewById(R.id.tv_total))); // the bar's total
        form.findViewById(R.id.btn_sure).performClick();
        waitFor(form::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下单成功，订单号："));
    }

    @Test
    public void commentsLoadTheirNextPageAtTheListsEnd() throws Exception {
        store = open(0); // store 4, with 13 comments
        View page = store.findViewById(R.id.layPage);
        ListView comments = page instanceof MerchantPageLayout ? ((MerchantPageLayout) page).layInfo : ((MerchantPageLayoutNew) page).getLayInfo();
        // Store 4 has 13 comments, and the first page holds 10.
        waitFor(() -> comments.getCount() == 10);
        comments.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting the last row and calling the scroll listener with IDLE stands in for a real
        // scroll to the end, which triggers loading the remaining 3.
        shadowOf(comments).getOnScrollListener().onScrollStateChanged(comments, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> comments.getCount() == 13);
        assertEquals(13, comments.getCount());
    }

    @Test
    public void aShortPullLeavesTheHeaderAsItIsAtRest() throws Exception {
        store = open(null);
        waitFor(() -> content().li_add_ticket.getChildCount() == 2);
        int atRest = content().getHeight();
        float dp = store.getResources().getDisplayMetrics().density;
        touch(MotionEvent.ACTION_DOWN, 400);
        // A 60 dp pull, shorter than the ones above; after the release the header must keep its
        // resting height.
        touch(MotionEvent.ACTION_MOVE, 400 + 60 * dp);
        touch(MotionEvent.ACTION_UP, 400 + 60 * dp);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(atRest, content().getHeight());
    }
}
