/*
 * Tests choosing the goods for a live: the own-shop path from the shop chooser to the goods grid,
 * the goods union's shop list with paging and search, an empty search that clearing reloads, and
 * edit mode, which loads a live's goods and saves a change. Picks collect in the static
 * SHTApp.zbGoodsList, which is cleared before each test. The helpers do several jobs. They log in.
 * They open activities with the intent retargeted at the class. They lay RecyclerViews out so rows
 * are bound. They advance the main looper past the lists' delayed footer. Other tests also use
 * start.
 */
package com.braverio.wjyunchu;

import static com.braverio.wjyunchu.LoginActivityTest.answered;
import static com.braverio.wjyunchu.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alleFen.ui.livebroadcast.addgoods.AddZBGoodsAct;
import com.alleFen.ui.livebroadcast.addgoods.ChooseZBShopAct;
import com.braverio.wjyunchu.events.RefreshLiveGoodsEvent;
import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.model.UserModel;
import com.braverio.wjyunchu.util.ActionUtil;
import com.braverio.wjyunchu.zb.AddPreciousActivity;
import com.braverio.wjyunchu.zb.ChoosePreciousActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Picking a live's goods (AddPreciousActivity and the shop and goods choosers it opens). */
@RunWith(AppTestRunner.class)
public class LiveGoodsChooserTest {

    @Before
    public void clearPicks() {
        // The list is static, so it outlives each test's application and would otherwise carry
        // picks into the next test.
        SHTApp.zbGoodsList.clear();
    }

    /** Logs in through the app's own call and keeps the ticket, as LoginActivity does. */
    static void logIn(String phone, String password) throws InterruptedException {
        // The array lets the callback hand back the model. A failed login leaves it null, so the
        // wait below is not satisfied.
        UserModel[] user = new UserModel[1];
        ActionUtil.getInstance().login(phone, password);
        ActionUtil.getInstance().setThirdLogin(new InterFaces.IThirdLogin() {
            @Override
            public void success(UserModel model) {
                user[0] = model;
            }

            @Override
            public void faild() {
            }
        });
        waitFor(() -> user[0] != null);
        // The static ticket is what later requests in the test are made with.
        SHTApp.ticket = user[0].ticket;
    }

    static <T extends Activity> ActivityController<T> open(Intent intent, Class<T> cls) {
        // setClass replaces any component already on the intent, so intents taken from
        // getNextStartedActivity can be passed straight in; setup() takes the activity through
        // resume.
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup();
    }

    static <T extends Activity> T start(Intent intent, Class<T> cls) {
        return open(intent, cls).get();
    }

    /** Lets the lists' delayed work (the end footer, after 200 ms) run. */
    static void settle() {
        // 300 ms is enough to let the 200 ms delayed footer work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Lays the list out so its rows are bound. */
    static View row(RecyclerView list, int position) {
        // A fixed 1080 by 5000 layout is tall enough to bind the rows checked here. For a position
        // that is not laid out, findViewHolderForAdapterPosition returns null and itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The MVP screen's list, once its loading view has given way to it with an adapter. */
    static RecyclerView listOf(Activity screen) throws InterruptedException {
        // The id is looked up afresh on each poll because the list view does not exist until the
        // loading view is replaced, and it has no adapter until the data arrives.
        waitFor(() -> screen.findViewById(R.id.common_recyclerView) != null
                && ((RecyclerView) screen.findViewById(R.id.common_recyclerView)).getAdapter() != null);
        return screen.findViewById(R.id.common_recyclerView);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens AddPreciousActivity and waits for its goods and its own-shop check. */
    static AddPreciousActivity openAddPrecious(Intent intent) throws Exception {
        return answered(() -> start(intent, AddPreciousActivity.class));
    }

    private void tapAddTile(AddPreciousActivity activity) {
        GridView grid = activity.findViewById(R.id.gridview);
        // Position 0 is the add tile; no row view is passed, so only the position reaches the
        // listener.
        grid.performItemClick(null, 0, 0);
    }

    @Test
    public void ownShopPathPicksGoodsOfTheMerchantsStores() throws Exception {
        logIn("13800000001", "123456");
        AddPreciousActivity add = openAddPrecious(new Intent());
        tapAddTile(add);
        // Tapping the tile opens a dialog. For this account it offers the own-shop path, whose
        // option is visible.
        View ownShop = ShadowDialog.getLatestDialog().findViewById(R.id.tv_ziyou);
        assertEquals(View.VISIBLE, ownShop.getVisibility());
        ownShop.performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(ChooseZBShopAct.class.getName(), next.getComponent().getClassName());
        // The merchant id 101 is passed on to the shop chooser.
        assertEquals("101", next.getStringExtra("mer_id"));

        ActivityController<ChooseZBShopAct> shopsController = open(next, ChooseZBShopAct.class);
        ChooseZBShopAct shops = shopsController.get();
        RecyclerView list = listOf(shops);
        settle();
        // The merchant's two stores, then the end footer.
        assertEquals(3, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("Ann's Corner Shop", text(first, R.id.tv_name));
        // The first store shows 12 goods that can be picked, and it carries the own-shop label.
        assertEquals("12", text(first, R.id.tv_can_select_num));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_own_label).getVisibility());
        first.performClick();
        Intent goodsIntent = shadowOf(shops).getNextStartedActivity();
        // Tapping the store passes merchant 101 on to the goods grid.
        assertEquals("101", goodsIntent.getStringExtra("mer_id"));

        ChoosePreciousActivity goods = start(goodsIntent, ChoosePreciousActivity.class);
        GridView grid = goods.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        assertEquals(10, grid.getAdapter().getCount());
        // These three taps end with a single pick, goods 301 of store 201; the repeated tap on row
        // 1 leaves that item unpicked.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 1, 1);
        assertEquals(1, SHTApp.zbGoodsList.size());
        assertEquals("201", SHTApp.zbGoodsList.get(0).getStore_id());
        assertEquals("301", SHTApp.zbGoodsList.get(0).getGoods_id());

        // Back on the shop list and on the goods grid, the pick is counted.
        shopsController.pause().resume();
        assertEquals("1", text(row(list, 0), R.id.tv_own_select_num));
        // With one pick, the add screen's grid holds two items, the pick and the add tile.
        assertEquals(2, ((GridView) add.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void goodsUnionPagesToTheLastPageAndSearches() throws Exception {
        // With the second account, tapping the tile starts the goods union screen directly,
        // without the own-shop choice.
        logIn("13800000002", "654321");
        AddPreciousActivity add = openAddPrecious(new Intent());
        tapAddTile(add);
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(AddZBGoodsAct.class.getName(), next.getComponent().getClassName());

        AddZBGoodsAct union = start(next, AddZBGoodsAct.class);
        // The shop list is a fragment: its view comes with the fragment transaction.
        RecyclerView list = listOf(union);
        SmartRefreshLayout refresh = union.findViewById(R.id.common_refreshLayout);
        settle();
        assertEquals(10, list.getAdapter().getItemCount());
        // Stores that are not the user's own keep the own-shop label hidden.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.tv_own_label).getVisibility());

        // autoLoadMore returns true when it starts loading the next page.
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> list.getAdapter().getItemCount() > 10);
        settle();
        // The second page is the last: its two stores, the end footer, and load-more is off.
        assertEquals(13, list.getAdapter().getItemCount());
        // Row 10 is the first store of page 2.
        assertEquals("Shoe Rack", text(row(list, 10), R.id.tv_name));
        // After the last page, loading more is turned off, so autoLoadMore refuses.
        assertFalse(refresh.autoLoadMore());

        EditText search = union.findViewById(R.id.edit_top);
        search.setText("fish");
        // Sending IME_ACTION_SEARCH runs the search as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Fish Market", text(row(list, 0), R.id.tv_name));
        row(list, 0).performClick();
        // Tapping the found store passes its id, 204, to the next screen.
        assertEquals("204", shadowOf(union).getNextStartedActivity().getStringExtra("store_id"));
    }

    @Test
    public void aSearchWithNoShopShowsTheEmptyViewAndClearingReloads() throws Exception {
        // No login and no extras: the chooser lists the default page of shops.
        ChooseZBShopAct shops = start(new Intent(), ChooseZBShopAct.class);
        RecyclerView list = listOf(shops);
        EditText search = shops.findViewById(R.id.edit_top);
        search.setText("no such shop");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shops.findViewById(R.id.none_data_ly) != null);
        // The empty view replaces the refresh layout, so looking up that layout's id finds
        // nothing.
        assertNull(shops.findViewById(R.id.common_refreshLayout));

        // The clear button empties the text and reloads the first page of ten shops.
        shops.findViewById(R.id.deleteedittext).performClick();
        waitFor(() -> shops.findViewById(R.id.common_refreshLayout) != null);
        assertEquals("", search.getText().toString());
        assertEquals(10, list.getAdapter().getItemCount());

        // The shared title bar: the screen's title and a back arrow that closes it.
        assertEquals("选择宝贝", text(shops.findViewById(R.id.common_toolbar), R.id.common_tv_title));
        shops.findViewById(R.id.common_iv_back).performClick();
        assertTrue(shops.isFinishing());
    }

    /**
     * Records the goods count of every RefreshLiveGoodsEvent posted while it is registered;
     * EventBus only calls subscriber methods that are public.
     */
    public static class GoodsCount {
        final List<Integer> counts = new ArrayList<>();

        @Subscribe
        public void onEvent(RefreshLiveGoodsEvent event) {
            counts.add(event.getGoodsNum());
        }
    }

    @Test
    public void editModeLoadsTheLivesGoodsAndSavesTheChange() throws Exception {
        logIn("13800000001", "123456");
        GoodsCount saved = new GoodsCount();
        EventBus.getDefault().register(saved);
        try {
            // goodids is a comma-separated list of the live's goods, which edit mode loads as the
            // starting picks.
            Intent intent = new Intent().putExtra("goodids", "305,320").putExtra("live_id", "L7");
            AddPreciousActivity add = start(intent, AddPreciousActivity.class);
            waitFor(() -> SHTApp.zbGoodsList.size() == 2);
            assertEquals("204", SHTApp.zbGoodsList.get(1).getStore_id());
            GridView grid = add.findViewById(R.id.gridview);
            // Deleting through grid row 1 leaves only goods 320 picked.
            grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_delete).performClick();
            assertEquals(1, SHTApp.zbGoodsList.size());
            assertEquals("320", SHTApp.zbGoodsList.get(0).getGoods_id());

            // Saving finishes the screen and posts the new count of goods left, one, in a single
            // event.
            add.findViewById(R.id.tv_right).performClick();
            waitFor(add::isFinishing);
            assertTrue(add.isFinishing());
            assertEquals(List.of(1), saved.counts);
        } finally {
            // Unregistering in finally keeps the default bus from holding the subscriber into
            // later tests, even when a check fails.
            EventBus.getDefault().unregister(saved);
        }
    }
}
