/*
 * Drives the shop screens under Robolectric: the cart badge and cart list, the stores a deal is
 * valid at, the picture-and-text deal page leading to an order or a booking page, the errand form,
 * coupon picking and self-service store picking. Five of the six tests log in through logIn. logIn
 * waits for the app's login callback and copies the returned ticket into SHTApp.ticket, the static
 * the screens check before allowing cart or purchase actions. Each step builds a screen with
 * Robolectric.buildActivity, reads the Intent it started through next, and polls asynchronous
 * loading with waitFor before asserting.
 */
package com.braverio.wjyunchu;

import static com.braverio.wjyunchu.LoginActivityTest.waitFor;
import static com.braverio.wjyunchu.ShopHomeTest.loaded;
import static com.braverio.wjyunchu.ShopHomeTest.next;
import static com.braverio.wjyunchu.ShopHomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.braverio.wjyunchu.activity.AllShopCarActivity;
import com.braverio.wjyunchu.activity.AllSjActivity;
import com.braverio.wjyunchu.activity.ChooseStoreActivity;
import com.braverio.wjyunchu.activity.CreateOrderActivity;
import com.braverio.wjyunchu.activity.DianPuInfoActivity;
import com.braverio.wjyunchu.activity.DiscountCardActivity;
import com.braverio.wjyunchu.activity.LoginActivity;
import com.braverio.wjyunchu.activity.MainActivity;
import com.braverio.wjyunchu.activity.TuWenInfosActivity;
import com.braverio.wjyunchu.activity.UniversalPapTuiActivity;
import com.braverio.wjyunchu.activity.WebViewActivity;
import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.model.NewGroupMerchanterModel;
import com.braverio.wjyunchu.model.OneStoreModel;
import com.braverio.wjyunchu.model.UserModel;
import com.braverio.wjyunchu.util.ActionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ShopScreensTest {

    /** Logs Ann in through the app's own login call; her ticket becomes the app's. */
    static void logIn() throws Exception {
        // A one-element array lets the anonymous callback hand the model back, because a local
        // captured by an inner class must be effectively final.
        UserModel[] user = new UserModel[1];
        // The callback is registered before login is called so the asynchronous success is caught.
        // faild does nothing, so after a failed login user[0] stays null and the waitFor below
        // never sees its condition met.
        ActionUtil.getInstance().setThirdLogin(new InterFaces.IThirdLogin() {
            @Override
            public void success(UserModel model) {
                user[0] = model;
            }

            @Override
            public void faild() {
            }
        });
        // Logs in with the test account's fixed phone and password. The result comes back through
        // the callback registered above, not as a return value.
        ActionUtil.getInstance().login("13800000001", "123456");
        waitFor(() -> user[0] != null);
        // Copies the ticket into the app-wide static. Tests that need a logged-out state reset it
        // to an empty string first.
        SHTApp.ticket = user[0].ticket;
    }

    @Test
    public void cartBadgeCountsTheUsersGoodsAndTheCartNeedsALogin() throws Exception {
        // An empty ticket makes the screens treat the user as logged out.
        SHTApp.ticket = "";
        MainActivity main = loaded();
        // While logged out, a tap on the cart starts LoginActivity and shows the login-required
        // toast instead of opening the cart.
        main.findViewById(R.id.re_gouwuche).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

        logIn();
        // Pausing and resuming ShopHomeTest's controller lets the home screen refresh after the
        // login. The badge only becomes visible once its count has loaded.
        ShopHomeTest.controller.pause().resume();
        waitFor(() -> main.findViewById(R.id.tv_count).getVisibility() == View.VISIBLE);
        // The badge total (4) and the cart's row count (2) are checked separately; the two numbers
        // need not match.
        assertEquals("4", text(main, R.id.tv_count));
        main.findViewById(R.id.re_gouwuche).performClick();
        Intent carts = next(main);
        assertEquals(AllShopCarActivity.class.getName(), carts.getComponent().getClassName());
        // Robolectric only records started activities and does not launch them, so the captured
        // Intent is replayed into a new AllShopCarActivity.
        AllShopCarActivity cart = Robolectric.buildActivity(AllShopCarActivity.class, carts).setup().get();
        ListView rows = cart.findViewById(R.id.lv);
        waitFor(() -> rows.getCount() == 2);
        assertEquals(2, rows.getCount());
    }

    @Test
    public void dealStoresListAndOpenTheirStore() {
        // AllSjActivity reads its stores from the static SHTApp.sjList, so the store is added
        // before the activity is built. With one entry, the description carries the count 1.
        NewGroupMerchanterModel store = new NewGroupMerchanterModel();
        store.store_id = "13";
        store.name = "川香小馆";
        // Two numbers separated by a space; the call dialog later lists 2 entries, so the string
        // is split into separate numbers.
        store.phone = "010-88880013 13900000013";
        SHTApp.sjList.add(store);
        AllSjActivity all = Robolectric.buildActivity(AllSjActivity.class).setup().get();
        assertEquals("以下1店通用", text(all, R.id.tv_desc));
        ListView rows = all.findViewById(R.id.address_listview);
        // Tapping row 0 opens DianPuInfoActivity and passes the row's store_id ("13").
        shadowOf(rows).performItemClick(0);
        Intent open = next(all);
        assertEquals(DianPuInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("13", open.getStringExtra("store_id"));

        // The row view comes straight from the adapter because no layout pass has filled the
        // ListView. Its call button opens an alert dialog that lists the numbers.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_call).performClick();
        ListView numbers = ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.plistview);
        assertEquals(2, numbers.getCount());
    }

    @Test
    public void pictureAndTextDealBuysOrBooks() throws Exception {
        // Logged out again, so the buy button below leads to the login screen.
        SHTApp.ticket = "";
        // Group 501 comes with its price extras. The order form's total later shows the now price,
        // 39.
        Intent deal = new Intent().putExtra("group_id", "501").putExtra("now_priceString", "39").putExtra("old_priceString", "58");
        TuWenInfosActivity plain = Robolectric.buildActivity(TuWenInfosActivity.class, deal).setup().get();
        plain.findViewById(R.id.btn_sure).performClick();
        assertEquals(LoginActivity.class.getName(), next(plain).getComponent().getClassName());

        logIn();
        android.webkit.WebView web = plain.findViewById(R.id.webview);
        // Waits until the WebView has loaded the deal's detail, which shows the deal data has
        // arrived before the button is tapped again.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        plain.findViewById(R.id.btn_sure).performClick();
        Intent order = next(plain);
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("501", order.getStringExtra("group_id"));
        CreateOrderActivity form = Robolectric.buildActivity(CreateOrderActivity.class, order).setup().get();
        // The total is filled in asynchronously, so the test waits for non-empty text before
        // comparing.
        waitFor(() -> text(form, R.id.tv_total).length() > 0);
        assertEquals("合计：￥39", text(form, R.id.tv_total));
        form.findViewById(R.id.btn_sure).performClick();
        // A successful submission finishes the form. The toast starts with the order-success
        // prefix followed by the order number.
        waitFor(form::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下单成功，订单号："));

        // Group 502 is a booking deal. Once it loads, the button label changes to the book-now
        // text, and tapping it opens WebViewActivity with a url containing group_id=502.
        TuWenInfosActivity booked = Robolectric.buildActivity(TuWenInfosActivity.class,
                new Intent().putExtra("group_id", "502")).setup().get();
        waitFor(() -> "立即预订".equals(text(booked, R.id.btn_sure)));
        booked.findViewById(R.id.btn_sure).performClick();
        Intent page = next(booked);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("group_id=502"));

        // An unknown group id (999) only produces the no-data toast, so the activity reference is
        // not kept.
        Robolectric.buildActivity(TuWenInfosActivity.class, new Intent().putExtra("group_id", "999")).setup();
        waitFor(() -> "未查找到相关数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未查找到相关数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errandFormNeedsWhatToBuyAndPublishes() throws Exception {
        MainActivity main = loaded();
        logIn();
        ((View) ShopHomeTest.find(main.findViewById(R.id.mymenu), "跑腿").getParent().getParent()).performClick();
        // The click above lands on the grandparent of the errand label, the menu cell that reacts
        // to taps, and that cell opens UniversalPapTuiActivity.
        Intent open = next(main);
        assertEquals(UniversalPapTuiActivity.class.getName(), open.getComponent().getClassName());
        UniversalPapTuiActivity form = Robolectric.buildActivity(UniversalPapTuiActivity.class, open).setup().get();
        Spinner categories = form.findViewById(R.id.sp_cat);
        waitFor(() -> categories.getCount() > 0);
        // The category spinner fills asynchronously with three entries.
        assertEquals(3, categories.getCount());
        // Submitting with the goods field empty shows the goods-empty toast and keeps the form
        // open.
        form.findViewById(R.id.btn_sure).performClick();
        assertEquals("商品不能为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.ed_goods)).setText("感冒药");
        ((EditText) form.findViewById(R.id.ed_address)).setText("幸福路2号");
        // With goods and address filled in, publishing succeeds and finishes the form. The toast
        // carries the new number after its prefix.
        form.findViewById(R.id.btn_sure).performClick();
        waitFor(form::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发布成功，编号："));
    }

    @Test
    public void couponPickReturnsTheCouponOrNoneFits() throws Exception {
        logIn();
        // The same Intent is reused below, so the type and coupon_type extras stay set for the
        // second screen.
        Intent pick = new Intent().putExtra("order_id", "9001").putExtra("type", "group").putExtra("coupon_type", "system");
        ActivityController<DiscountCardActivity> c = Robolectric.buildActivity(DiscountCardActivity.class, pick).setup();
        ListView cards = c.get().findViewById(R.id.listview);
        waitFor(() -> cards.getCount() > 0);
        assertEquals(2, cards.getCount());
        // Tapping the second card sets result code 10001 and returns that coupon's id, "c2", under
        // "id".
        shadowOf(cards).performItemClick(1);
        assertEquals(10001, shadowOf(c.get()).getResultCode());
        assertEquals("c2", shadowOf(c.get()).getResultIntent().getStringExtra("id"));

        pick.putExtra("order_id", "9002"); // 12 yuan: no coupon reaches it
        // putExtra on the reused Intent replaced order_id, so this screen asks for coupons on
        // order 9002.
        DiscountCardActivity none = Robolectric.buildActivity(DiscountCardActivity.class, pick).setup().get();
        // When no coupon fits, the list stays empty and the no_data view becomes visible.
        waitFor(() -> none.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void selfServiceStorePickSearchesAndConfirms() throws Exception {
        // This screen is used without logging in.
        ChooseStoreActivity pick = Robolectric.buildActivity(ChooseStoreActivity.class).setup().get();
        ListView stores = pick.findViewById(R.id.listView);
        waitFor(() -> stores.getCount() > 1);
        assertEquals(11, stores.getCount()); // 10 stores and the footer
        ((EditText) pick.findViewById(R.id.edit_top)).setText("超市");
        // Text typed into the box triggers the filter on its own, with no button press, and the
        // list shrinks from 11 rows to 3.
        waitFor(() -> stores.getCount() == 3);
        assertEquals(3, stores.getCount());

        // Tapping the first match opens a confirm dialog. Its OK button sets result code 777 and
        // returns the chosen OneStoreModel under "model".
        shadowOf(stores).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.interactive_ok).performClick();
        assertEquals(777, shadowOf(pick).getResultCode());
        OneStoreModel chosen = (OneStoreModel) shadowOf(pick).getResultIntent().getSerializableExtra("model");
        assertTrue(chosen.getName().contains("超市"));
    }
}
