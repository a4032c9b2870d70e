/*
 * Robolectric tests of the address form and the area-code picker, driven by typing and taps
 * through AccountTestSupport. Results are checked on screen, in toasts, in UserStore and in the
 * addresses that AccountApi stored. pickPlace runs the map picker the form starts and hands its
 * result back with the same request Intent. Order matters: login must come before a form that
 * expects the account's data, and configLoaded before any check of the area button.
 */
package com.braverio.wjyunchu;

import static com.braverio.wjyunchu.AccountTestSupport.click;
import static com.braverio.wjyunchu.AccountTestSupport.configLoaded;
import static com.braverio.wjyunchu.AccountTestSupport.login;
import static com.braverio.wjyunchu.AccountTestSupport.returnResult;
import static com.braverio.wjyunchu.AccountTestSupport.tapRow;
import static com.braverio.wjyunchu.AccountTestSupport.type;
import static com.braverio.wjyunchu.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braverio.wjyunchu.activity.AddAddressActivity;
import com.braverio.wjyunchu.activity.ChooseAreaActivity;
import com.braverio.wjyunchu.activity.ChooseNewAddressActivity;
import com.braverio.wjyunchu.activity.ForgetPasswordActivity;
import com.braverio.wjyunchu.model.GroupAddress;
import com.braverio.wjyunchu.store.UserStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.AccountApi;

@RunWith(AppTestRunner.class)
public class AddressAndAreaTest {

    /**
     * The cast lets this read an EditText as well. A wrong id gives null from findViewById, and
     * getText then throws NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks the place whose name holds the words, through the map picker the form starts. */
    private static void pickPlace(AddAddressActivity form, String words) throws Exception {
        // The form starts the picker itself. The test builds that activity from the recorded
        // Intent and later passes the same Intent to returnResult, so the result is matched to
        // this request.
        click(form, R.id.li_hintmyaddress);
        Intent request = shadowOf(form).getNextStartedActivity();
        assertEquals(ChooseNewAddressActivity.class.getName(), request.getComponent().getClassName());
        ChooseNewAddressActivity picker = Robolectric.buildActivity(ChooseNewAddressActivity.class, request).setup().get();
        type(picker, R.id.ed_search, words);
        click(picker, R.id.btn_search);
        // Waits for the search to narrow the list to exactly one row, so that tapping row 0 picks
        // the match.
        waitFor(() -> picker.<android.widget.ListView>findViewById(R.id.lv_places).getCount() == 1);
        tapRow(picker, R.id.lv_places, 0);
        returnResult(picker, form, request);
    }

    @Test
    public void newAddressIsSavedAndAnEditChangesIt() throws Exception {
        // Logging in first lets the form prefill its phone field with the account's number, which
        // the next assertion checks.
        login("13800000003", "333333");
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        assertEquals("13800000003", text(form, R.id.ed_phone));
        type(form, R.id.ed_name, "Cai Home");
        pickPlace(form, "海岸城");
        assertEquals("海岸城", text(form, R.id.te_address));
        type(form, R.id.ed_address, "5楼");
        // This row marks the address as the default, seen below as defaults == 1.
        click(form, R.id.li_moren);
        click(form, R.id.btn_sure);
        waitFor(form::isFinishing);
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());

        // Reads back what the server side stored for account 3. This checks the request the form
        // sent, not only the screen.
        JsonArray saved = JsonParser.parseString(AccountApi.addressesOf(3)).getAsJsonArray();
        assertEquals(1, saved.size());
        JsonObject address = saved.get(0).getAsJsonObject();
        assertEquals("海岸城", address.get("adress").getAsString());
        // The latitude comes from the place picked in the map picker and is compared within 1e-6.
        assertEquals(22.5173, address.get("lat").getAsDouble(), 1e-6);
        assertEquals(1, address.get("defaults").getAsInt());

        // The address list hands the stored address to the form for editing.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class);
        // Builds the edit screen from the stored id and from the stored record parsed into
        // GroupAddress with the app's shared Gson.
        edit.putExtra("adress_id", address.get("adress_id").getAsString());
        edit.putExtra("model", SHTApp.gson.fromJson(address, GroupAddress.class));
        AddAddressActivity editor = Robolectric.buildActivity(AddAddressActivity.class, edit).setup().get();
        assertEquals("Cai Home", text(editor, R.id.ed_name));
        type(editor, R.id.ed_name, "Cai Office");
        click(editor, R.id.btn_sure);
        waitFor(editor::isFinishing);

        // The count stays at 1, so this save changed the existing record instead of adding a
        // second one.
        saved = JsonParser.parseString(AccountApi.addressesOf(3)).getAsJsonArray();
        assertEquals(1, saved.size());
        assertEquals("Cai Office", saved.get(0).getAsJsonObject().get("name").getAsString());
        // The address is unchanged because only the name was retyped.
        assertEquals("海岸城", saved.get(0).getAsJsonObject().get("adress").getAsString());
    }

    @Test
    public void formChecksStopTheSaveInOrder() throws Exception {
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        // Each row holds a name, a phone and the toast expected. Each step fixes only the earliest
        // failing field, so the rows pin down the order of the checks: empty name, one-character
        // name, empty phone, six-digit phone, and finally no place picked.
        String[][] steps = {
                {"", "", "姓名不能为空！"},
                {"A", "", "姓名最少2个字！"},
                {"Ann", "", "电话不能为空！"},
                {"Ann", "123456", "电话长度小于7！"},
                {"Ann", "13800000001", "请选择位置！"},
        };
        for (String[] step : steps) {
            type(form, R.id.ed_name, step[0]);
            type(form, R.id.ed_phone, step[1]);
            click(form, R.id.btn_sure);
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // One toast per tap and the form still open show that a check stopped every tap and no
        // save went out.
        assertFalse(form.isFinishing());
        assertEquals(steps.length, ShadowToast.shownToastCount());
    }

    @Test
    public void areaPickedWithoutACodeIsSavedAndReturned() throws Exception {
        configLoaded(); // the server's config turns the international phone on
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_choose_area).getVisibility());
        click(form, R.id.btn_choose_area);
        Intent request = shadowOf(form).getNextStartedActivity();
        ChooseAreaActivity picker = Robolectric.buildActivity(ChooseAreaActivity.class, request).setup().get();
        // In this list row 5 is the +44 entry. Tapping it makes the picker finish with that pick.
        tapRow(picker, R.id.lv_area, 5);
        assertTrue(picker.isFinishing());
        returnResult(picker, form, request);

        assertEquals("+44", text(form, R.id.tv_area_code));
        assertEquals("英国", text(form, R.id.tv_area));
        UserStore store = new UserStore(RuntimeEnvironment.getApplication());
        // The pick is also stored: the code without its plus sign, the area name and the row
        // position 5.
        assertEquals("44", store.getString(SHTApp.sp_userAreaCode, ""));
        assertEquals("英国", store.getString(SHTApp.sp_userArea, ""));
        assertEquals(5, store.getInt(SHTApp.sp_userAreaposition, 0));

        // Logged in, the form's picker only checks the user's phone area (86): the saved area stays.
        login("13800000003", "333333");
        AddAddressActivity mine = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        click(mine, R.id.btn_choose_area);
        Intent check = shadowOf(mine).getNextStartedActivity();
        // The request carries the logged-in user's phone area, not the 44 saved earlier.
        assertEquals("86", check.getStringExtra("code"));
        ChooseAreaActivity checker = Robolectric.buildActivity(ChooseAreaActivity.class, check).setup().get();
        waitFor(() -> checker.<ListView>findViewById(R.id.lv_area).getAdapter().getCount() > 0);
        // Once the checker's list has loaded, the stored code is still 44. Opening the picker with
        // a code did not overwrite the saved area.
        assertEquals("44", new UserStore(RuntimeEnvironment.getApplication()).getString(SHTApp.sp_userAreaCode, ""));
    }

    @Test
    public void areaPickerWithACodeChecksItAndReturnsThePick() throws Exception {
        configLoaded();
        UserStore store = new UserStore(RuntimeEnvironment.getApplication());
        store.putString(SHTApp.sp_userAreaCode, "853");
        // commit() writes synchronously, so the activity built next already reads 853.
        store.commit();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        assertEquals(View.VISIBLE, forget.findViewById(R.id.tv_area_code).getVisibility());
        click(forget, R.id.btn_choose_area);
        Intent request = shadowOf(forget).getNextStartedActivity();
        // The stored code is passed on to the picker as its code extra.
        assertEquals("853", request.getStringExtra("code"));
        ChooseAreaActivity picker = Robolectric.buildActivity(ChooseAreaActivity.class, request).setup().get();
        tapRow(picker, R.id.lv_area, 0);
        // Tapping row 0 does not move the isChoose flag, which stays on row 2.
        assertTrue(((com.braverio.wjyunchu.model.AreaCodeModel) picker.<android.widget.ListView>findViewById(R.id.lv_area)
                .getAdapter().getItem(2)).isChoose);
        returnResult(picker, forget, request);
        // The value returned is the tapped row 0, shown with a plus sign, even though the list
        // marks another row.
        assertEquals("+86", text(forget, R.id.tv_area_code));
        assertEquals("中国", text(forget, R.id.tv_area));
    }
}
