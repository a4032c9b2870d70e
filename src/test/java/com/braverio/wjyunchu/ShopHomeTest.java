/*
 * Robolectric tests for `MainActivity`'s home tab. They cover answering the location request, the
 * address and weather header, the store list's paging and category filter, and how store rows, the
 * preference grid, a picture block and the menu cells navigate. `home` zeroes the saved
 * coordinates, builds the activity, answers its permission request and drains the intents that
 * request produced. `loaded` then waits for the first page of stores. The static `controller`
 * holds the last activity built, so a test can pause and resume the home page around another
 * screen.
 */
package com.braverio.wjyunchu;

import static com.braverio.wjyunchu.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.braverio.wjyunchu.activity.KDChangeAddressActivity;
import com.braverio.wjyunchu.activity.LoginActivity;
import com.braverio.wjyunchu.activity.MainActivity;
import com.braverio.wjyunchu.activity.NewKDInfoActivity;
import com.braverio.wjyunchu.activity.NewKDOrderActivity_NewVison;
import com.braverio.wjyunchu.activity.NewKDOrderActivity_NewVison2;
import com.braverio.wjyunchu.activity.WebViewActivity;
import com.braverio.wjyunchu.model.KDSJModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class ShopHomeTest {

    /**
     * Replaced on each call to `home`, so it always controls the most recent home page.
     */
    static ActivityController<MainActivity> controller;

    /** MainActivity with its home tab, the location request answered as the user chose. */
    static MainActivity home(boolean allow) {
        // Zeroing both coordinate pairs makes the page locate from scratch rather than reuse an
        // earlier test's position.
        SHTApp.Lat = SHTApp.Log = SHTApp.LatKD = SHTApp.LogKD = 0; // no fix and no address yet
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Reads the permissions the activity asked for at startup, so the answer matches them.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        if (allow) {
            // Granting in the application shadow too means later permission checks agree with the
            // answer given.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        int answer = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Delivers request code 1 with the same answer in both result slots.
        main.onRequestPermissionsResult(1, asked, new int[]{answer, answer});
        // Empties the started-activity queue so tests only see intents their own clicks cause.
        while (next(main) != null) {
            // the permission request itself
        }
        return main;
    }

    /** The home tab once its first page of stores is in. */
    static MainActivity loaded() throws Exception {
        MainActivity main = home(true);
        // The adapter always holds a header and a footer, so a count above 2 means rows have
        // arrived.
        waitFor(() -> list(main).getAdapter().getCount() > 2);
        return main;
    }

    static ListView list(Activity main) {
        return main.findViewById(R.id.can_content_view);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The visible view showing this text (a menu cell's label, a popup row...). */
    static View find(View root, String text) {
        // Depth-first search that returns the first `TextView` in child order whose text matches
        // exactly, or null when none does.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View hit = find(((ViewGroup) root).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    @Test
    public void homeTabLocatesThenShowsTheAddressAndNearestStores() throws Exception {
        MainActivity main = loaded();
        ListView list = list(main);

        assertEquals("天安门广场", text(main, R.id.te_address));
        assertEquals("晴", text(main, R.id.tv_weather_text));
        assertEquals("评分最高", text(main, R.id.tv_all_city));
        // header + the activity entry + the first page of 10 stores + footer
        assertEquals(13, list.getAdapter().getCount());
        assertEquals("一点甜", ((KDSJModel) list.getAdapter().getItem(2)).getName()); // nearest the fix
        assertEquals(View.VISIBLE, main.findViewById(R.id.li_preference).getVisibility());
        // The centre banner turns to its next picture by itself.
        ViewPager center = main.findViewById(R.id.mvp_Ad_center);
        // After 7200 ms of looper time the centre banner must have moved to item 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7200));
        assertEquals(1, center.getCurrentItem());
    }

    @Test
    public void deniedLocationOffersAManualAddressThatTheHomePageThenLoads() throws Exception {
        // Denying shows the no-permission panel, and the address reads as a failed location.
        MainActivity main = home(false);
        assertEquals(View.VISIBLE, main.findViewById(R.id.re_no_locate_perssion).getVisibility());
        assertEquals("定位失败", text(main, R.id.te_address));

        main.findViewById(R.id.tv_hand_locate).performClick();
        Intent pick = next(main);
        assertEquals(KDChangeAddressActivity.class.getName(), pick.getComponent().getClassName());
        // The home page is paused while the picker runs; resuming it below makes it load stores
        // for the picked place.
        controller.pause();
        KDChangeAddressActivity picker = Robolectric.buildActivity(KDChangeAddressActivity.class, pick).setup().get();
        ((EditText) picker.findViewById(R.id.ed_search)).setText("王府井");
        ListView places = picker.findViewById(R.id.lv);
        // The search for "王府井" yields exactly one place, and tapping it closes the picker.
        waitFor(() -> places.getCount() == 1);
        shadowOf(places).performItemClick(0);
        assertTrue(picker.isFinishing());

        controller.resume();
        waitFor(() -> list(main).getAdapter().getCount() > 2);
        assertEquals("王府井大街", text(main, R.id.te_address));
    }

    @Test
    public void storeListPagesAndFilters() throws Exception {
        MainActivity main = loaded();
        ListView list = list(main);
        AbsListView.OnScrollListener paging = shadowOf(list).getOnScrollListener();
        // Selecting the last row and reporting an idle scroll state triggers loading of the next
        // page.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        paging.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() == 23);
        // 23 = header + footer + 1 activity entry + 20 stores after the second page.
        assertEquals(23, list.getAdapter().getCount()); // 1 activity + 20 stores + header + footer

        main.findViewById(R.id.re_all_c).performClick();
        PopupWindow categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = categories.getContentView().findViewById(R.id.lv);
        // Row 3 of the category popup is the fruit category.
        shadowOf(rows).performItemClick(3); // 水果生鲜
        waitFor(() -> list.getAdapter().getCount() == 7);
        // 7 = header + footer + 5 stores; a filtered list has no activity entry.
        assertEquals(7, list.getAdapter().getCount()); // its 5 stores, no activity entry
        assertEquals("水果生鲜", text(main, R.id.tv_all_c2));
        // A hidden progress row shows that no further page will be asked for.
        assertTrue(main.findViewById(R.id.li_progress).getVisibility() != View.VISIBLE); // last page
    }

    @Test
    public void storesOpenTheirPageLiveOrNot() throws Exception {
        MainActivity main = loaded();
        ListView list = list(main);
        // Builds position 2's row view (the first store) and clicks it, which starts that store's
        // page with its model attached.
        list.getAdapter().getView(2, null, list).performClick();
        Intent row = next(main);
        assertEquals(NewKDOrderActivity_NewVison.class.getName(), row.getComponent().getClassName());
        assertEquals("一点甜", row.getStringExtra("name"));
        assertEquals("3", row.getStringExtra("store_id"));
        assertEquals("3", ((KDSJModel) row.getSerializableExtra("model")).getStore_id());

        GridView preference = main.findViewById(R.id.preferenceGridview);
        // Preference item 0 is store 4, which has no live section and opens the other store page;
        // item 2 is store 6, which opens the live one.
        shadowOf(preference).performItemClick(0); // store 4: no live section
        // The grid click starts its activity asynchronously, hence the wait before reading it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(NewKDOrderActivity_NewVison2.class.getName(), next(main).getComponent().getClassName());
        shadowOf(preference).performItemClick(2); // store 6 shows its live
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent live = next(main);
        assertEquals(NewKDOrderActivity_NewVison.class.getName(), live.getComponent().getClassName());
        assertEquals("6", live.getStringExtra("store_id"));
    }

    @Test
    public void pictureBlockLinkOpensItsStore() throws Exception {
        MainActivity main = loaded();
        // The picture block's link names store 4, so the click opens that store directly.
        main.findViewById(R.id.img1).performClick(); // "#shop-4"
        Intent store = next(main);
        assertEquals(NewKDOrderActivity_NewVison.class.getName(), store.getComponent().getClassName());
        assertEquals("4", store.getStringExtra("store_id"));
    }

    @Test
    public void menuLinksOpenWhatTheirKindSays() throws Exception {
        MainActivity main = loaded();
        View menu = main.findViewById(R.id.mymenu);
        ((View) find(menu, "快餐简餐").getParent().getParent()).performClick();
        Intent category = next(main);
        assertEquals(NewKDInfoActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("fastfood", category.getStringExtra("cat_url"));

        // With no ticket, the 跑腿 cell sends the user to login with a toast instead of opening its
        // page.
        SHTApp.ticket = "";
        ((View) find(menu, "跑腿").getParent().getParent()).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

        // Reuses the category intent from the first click to open the filtered store list and its
        // title.
        NewKDInfoActivity stores = Robolectric.buildActivity(NewKDInfoActivity.class, category).setup().get();
        ListView rows = stores.findViewById(R.id.lv);
        waitFor(() -> rows.getCount() > 0);
        assertEquals(6, rows.getCount()); // the fast-food stores
        assertEquals("快餐简餐", text(stores, R.id.title));
    }
}
