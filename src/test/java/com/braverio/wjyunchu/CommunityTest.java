/*
 * Tests the community screens: choosing a village and a household, the community home for a
 * visitor and for an owner, a household kept from another community, the phone book with its
 * dialing, and nearby search. Tests that need a ticket log in through ActionUtil first.
 * SHTApp.village_id is set by hand. Navigation is followed by reading the next started activity
 * from the application's shadow. Before each test, Robolectric is given the BLE service's binder
 * and the OpenDoorUtil singleton is cleared.
 */
package com.braverio.wjyunchu;

import static com.braverio.wjyunchu.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.braverio.wjyunchu.activity.ChooseHuHaoActivity;
import com.braverio.wjyunchu.activity.CommunityListActivity;
import com.braverio.wjyunchu.activity.CommunityMainActivity;
import com.braverio.wjyunchu.activity.CommunityPhoneActivity;
import com.braverio.wjyunchu.activity.CommunitySearchActivity;
import com.braverio.wjyunchu.activity.WebViewActivity;
import com.braverio.wjyunchu.dialog.BindSheQuDialog;
import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.model.UserModel;
import com.braverio.wjyunchu.store.CommunityStore;
import com.braverio.wjyunchu.ble.BluetoothLeService;
import com.braverio.wjyunchu.util.ActionUtil;
import com.braverio.wjyunchu.util.OpenDoorUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(AppTestRunner.class)
public class CommunityTest {

    /** Logs in through ActionUtil, as the login screens do, and keeps the ticket. */
    static UserModel login(String phone, String password) throws InterruptedException {
        // A one-element array lets the anonymous callback hand back the model, since a local
        // captured by it must be effectively final.
        UserModel[] user = new UserModel[1];
        ActionUtil.getInstance().login(phone, password);
        ActionUtil.getInstance().setThirdLogin(new InterFaces.IThirdLogin() {
            @Override
            public void success(UserModel model) {
                user[0] = model;
            }

            // Failure does nothing, so a refused login leaves user[0] null and the wait below
            // never sees its condition met.
            @Override
            public void faild() {
            }
        });
        waitFor(() -> user[0] != null);
        SHTApp.ticket = user[0].ticket;
        return user[0];
    }

    /**
     * Robolectric binds no service by itself: hand it the BLE service's binder, as Android would.
     * OpenDoorUtil is one per process, so each test's application gets a new one.
     */
    @Before
    public void bleServiceAndFreshDoorUtil() throws Exception {
        // buildService makes the service without creating it; its onBind(null) binder is
        // registered for the component so that bindService calls receive it.
        ServiceController<BluetoothLeService> service = Robolectric.buildService(BluetoothLeService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class), service.get().onBind(null));
        // The service is created only after its binder has been registered.
        service.create();
        // The private static field is found by its name; if the name no longer matches, this setup
        // fails with NoSuchFieldException.
        Field instance = OpenDoorUtil.class.getDeclaredField("openDoorUtil");
        instance.setAccessible(true);
        // Setting the field to null makes the next getter call build a new instance bound to this
        // test's application.
        instance.set(null, null);
    }

    static void tapRow(ListView list, int position) {
        // getView with a null convertView inflates a fresh row, and the position also serves as
        // the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static Intent nextStarted() {
        // Robolectric hands out started intents oldest first and removes each one it returns, so a
        // second call yields the next intent or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pickingAHouseholdStoresItAndOpensTheCommunityHome() throws Exception {
        login("13800000001", "123456");
        CommunityListActivity list = Robolectric.buildActivity(CommunityListActivity.class).setup().get();
        ListView villages = list.findViewById(R.id.mlist);
        // The villages load asynchronously; twelve are expected, with the first one's name
        // checked.
        waitFor(() -> villages.getAdapter().getCount() > 0);
        assertEquals(12, villages.getAdapter().getCount());
        assertEquals("阳光花园", villages.getAdapter().getItem(0));

        tapRow(villages, 0);
        Intent[] next = new Intent[1];
        // The intent is kept inside the lambda because nextStarted consumes it and the checks
        // below need it.
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(ChooseHuHaoActivity.class.getName(), next[0].getComponent().getClassName());
        // Tapping row 0 stores that village's id "1" in the static SHTApp.village_id.
        assertEquals("1", SHTApp.village_id);
        // The "list" extra carries the village's two households to the chooser.
        assertEquals(2, ((List<?>) next[0].getSerializableExtra("list")).size());

        ChooseHuHaoActivity choose = Robolectric.buildActivity(ChooseHuHaoActivity.class, next[0]).setup().get();
        // Row 1 picks the second household, so the store then holds pigcms_id 102 and its address.
        tapRow(choose.findViewById(R.id.mlist), 1);
        CommunityStore store = new CommunityStore(choose);
        assertEquals("102", store.getString("pigcms_id", ""));
        assertEquals("阳光花园2栋302", store.getString("address", ""));
        assertTrue(store.getBoolean("isChooseCommunity", false));
        assertEquals(CommunityMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Picking a household finishes both the household chooser and the village list.
        assertTrue(choose.isFinishing());
        assertTrue(list.isFinishing());
    }

    @Test
    public void aVisitorIsToldSoAndSentToChooseAnotherCommunity() throws Exception {
        login("13800000001", "123456");
        // Village 3 is one where this account is not a resident, so the home screen shows the bind
        // dialog.
        SHTApp.village_id = "3";
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BindSheQuDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog shows, the pager stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.viewPager).getVisibility());
        // Cancelling sends the user back to the community list and finishes the home screen.
        dialog.findViewById(R.id.interactive_cancel).performClick();
        assertEquals(CommunityListActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The household kept is of another community: the user is sent to their households here.
        SHTApp.village_id = "1";
        CommunityStore store = new CommunityStore(RuntimeEnvironment.getApplication());
        // Household 201 belongs to another community. It is committed before the screen is built
        // so that the screen reads it.
        store.putString("pigcms_id", "201");
        store.commit();
        Robolectric.buildActivity(CommunityMainActivity.class).setup();
        Intent[] web = new Intent[1];
        waitFor(() -> (web[0] = nextStarted()) != null);
        // The started intent carries a web page URL for village 1's household list.
        assertEquals("https://community.example/wap.php?g=Wap&c=House&a=village_list&village_id=1", web[0].getStringExtra("url"));
    }

    @Test
    public void anOwnerSwitchesTabsOpensThePhoneBookAndHearsAWeChatLogin() throws Exception {
        UserModel user = login("13800000001", "123456");
        SHTApp.village_id = "1";
        CommunityStore store = new CommunityStore(RuntimeEnvironment.getApplication());
        // Household 101 in village 1 makes this account an owner, so the pager shows and no bind
        // dialog appears.
        store.putString("pigcms_id", "101");
        store.commit();
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        ListView services = main.findViewById(R.id.mlistview);
        waitFor(() -> services.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewPager).getVisibility());
        // The check is on the dialog's type, because a dialog from an earlier step may still be
        // the latest one.
        assertFalse(ShadowDialog.getLatestDialog() instanceof BindSheQuDialog);

        LinearLayout linli = main.findViewById(R.id.tv_tab_menu2);
        // Tapping the third tab moves the pager to page 2 and selects only that tab.
        linli.performClick();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(linli.isSelected());
        assertFalse(main.findViewById(R.id.tv_tab_menu0).isSelected());

        main.findViewById(R.id.callphone).performClick();
        assertEquals(CommunityPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());

        TextView nickname = main.findViewById(R.id.tv_nickname);
        // Before the user is stored, the nickname field shows the placeholder text.
        assertEquals("未登录", nickname.getText().toString());
        // The user is stored before the broadcast so that the receiver finds the nickname to show.
        SHTApp.storeUser(user);
        main.sendBroadcast(new Intent("com.weixin.huidiao").putExtra("isLoginStatus", true));
        // Running the looper for 400 ms delivers the broadcast and any work it posts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("Ann", nickname.getText().toString());

        // The change button finishes the home screen.
        main.findViewById(R.id.btn_change).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void thePhoneBookListsTheCommunitysNumbersAndDialsOne() throws Exception {
        SHTApp.village_id = "1";
        // CALL_PHONE is granted up front; the checks below expect ACTION_CALL intents to be
        // started directly after the confirm dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        CommunityPhoneActivity phone = Robolectric.buildActivity(CommunityPhoneActivity.class).setup().get();
        LinearLayout groups = phone.findViewById(R.id.li_add);
        waitFor(() -> groups.getChildCount() > 0);
        // One child view is added per phone group, and village 1 has two groups.
        assertEquals(2, groups.getChildCount());
        assertEquals("阳光花园物业服务中心", ((TextView) phone.findViewById(R.id.top_call)).getText().toString());
        assertEquals("物业", ((TextView) groups.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // Row 1 of the first group's list, once confirmed, dials that number.
        tapRow(groups.getChildAt(0).findViewById(R.id.mlistview), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.interactive_ok).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:057188001102", call.getData().toString());

        // The call button at the top dials the service centre's own number.
        phone.findViewById(R.id.re_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.interactive_ok).performClick();
        assertEquals("tel:057188000001", nextStarted().getData().toString());
    }

    /**
     * Sets village 1 and passes the search words as the "str" extra.
     */
    private CommunitySearchActivity search(String words) {
        SHTApp.village_id = "1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunitySearchActivity.class).putExtra("str", words);
        return Robolectric.buildActivity(CommunitySearchActivity.class, intent).setup().get();
    }

    @Test
    public void nearbySearchListsThePlacesMatchingTheWords() throws Exception {
        CommunitySearchActivity activity = search("药店");
        ListView results = activity.findViewById(R.id.mlistview);
        waitFor(() -> results.getAdapter().getCount() > 0);
        assertEquals(2, results.getAdapter().getCount());
        // Tapping a result opens a web view whose URL carries that place's name.
        tapRow(results, 1);
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://map.example/place?name=仁心药店", intent.getStringExtra("url"));
    }

    @Test
    public void nearbySearchWithNoMatchShowsTheEmptyView() throws Exception {
        Activity activity = search("火锅");
        View nodata = activity.findViewById(R.id.li_nodata);
        // With no match, the empty view is shown and the list is hidden.
        waitFor(() -> nodata.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, nodata.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mlistview).getVisibility());
    }
}
