/*
 * Tests the search screens: the store search opened from the home search box, the barcode scan
 * that feeds it, and the global search that leads to a group-buy category or a results list. Two
 * helpers read the store search's list. results collects the row models, and allHoldGoods checks
 * that every row matches a word and that there is at least one row. Tests poll these helpers with
 * waitFor because searches finish asynchronously. The scan test supplies the scanned code through
 * the system property scanner.code and clears it at the end.
 */
package com.braverio.wjyunchu;

import static com.braverio.wjyunchu.LoginActivityTest.waitFor;
import static com.braverio.wjyunchu.ShopHomeTest.loaded;
import static com.braverio.wjyunchu.ShopHomeTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.braverio.wjyunchu.activity.KDSearchActivity_DIANWAI;
import com.braverio.wjyunchu.activity.MainActivity;
import com.braverio.wjyunchu.activity.SearchActivity;
import com.braverio.wjyunchu.activity.SearchInFoActivity;
import com.braverio.wjyunchu.activity.TuWenInfosActivity;
import com.braverio.wjyunchu.activity.TuanGouOtherActivity;
import com.braverio.wjyunchu.model.KDSJModel;
import com.braverio.wjyunchu.model.RecommendGoodsModel;
import com.braverio.wjyunchu.qrcode.CaptureActivity;
import com.braverio.wjyunchu.util.DBSelectInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class ShopSearchTest {

    /**
     * Reads the rows straight from the adapter, so no layout pass is needed.
     */
    static List<KDSJModel> results(KDSearchActivity_DIANWAI search) {
        ListView list = search.findViewById(R.id.can_content_view);
        List<KDSJModel> rows = new java.util.ArrayList<>();
        // The last adapter item is left out, and only the items before it are cast to KDSJModel.
        // With an adapter of 1 item the result is empty; with 11 items it holds 10 stores.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            rows.add((KDSJModel) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /** Whether every store shown holds the word in its name or its goods (and some are shown). */
    static boolean allHoldGoods(List<KDSJModel> rows, String word) {
        // A store whose name and goods both miss the word ends the check with false at once.
        for (KDSJModel store : rows) {
            boolean hit = store.getName().contains(word);
            for (RecommendGoodsModel goods : store.getGoods_list()) {
                // |= keeps hit true once any goods name matches, so one matching goods item is
                // enough.
                hit |= goods.getName().contains(word);
            }
            if (!hit) {
                return false;
            }
        }
        // An empty list gives false, so a waitFor on this helper keeps waiting for results instead
        // of passing on a list that has not loaded yet.
        return !rows.isEmpty();
    }

    @Test
    public void typedWordsSearchTheStoresAndASubmittedSearchIsKept() throws Exception {
        MainActivity main = loaded();
        // Tapping the home search box starts KDSearchActivity_DIANWAI, which is then replayed from
        // the captured Intent.
        main.findViewById(R.id.edit_top).performClick();
        Intent open = next(main);
        KDSearchActivity_DIANWAI search = Robolectric.buildActivity(KDSearchActivity_DIANWAI.class, open).setup().get();
        assertEquals(10, ((ViewGroup) search.findViewById(R.id.li_add)).getChildCount()); // 10 of 12 hot words
        assertEquals(View.VISIBLE, search.findViewById(R.id.li_hyp).getVisibility());

        EditText box = search.findViewById(R.id.edit_top);
        // Typing alone runs the search. The test polls until every shown store matches the word in
        // its name or goods.
        box.setText("奶茶");
        waitFor(() -> allHoldGoods(results(search), "奶茶"));
        assertTrue(allHoldGoods(results(search), "奶茶"));

        // Pressing search also saves the word to history. The history read back from DBSelectInfo
        // holds only this word, so it starts empty in each test.
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> search.findViewById(R.id.re_fix).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("奶茶"), new DBSelectInfo(RuntimeEnvironment.getApplication()).getHistorySearchListForKD());

        ListView list = search.findViewById(R.id.can_content_view);
        // Tapping the first row opens the store with its store_id and the whole KDSJModel as a
        // serializable extra. Both are compared with the first result row.
        shadowOf(list).performItemClick(0);
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent store = next(search);
        assertEquals(results(search).get(0).getStore_id(), store.getStringExtra("store_id"));
        assertEquals(results(search).get(0).getName(), ((KDSJModel) store.getSerializableExtra("model")).getName());
    }

    @Test
    public void aScannedBarcodeSearchesItsGoods() throws Exception {
        MainActivity main = loaded();
        // The camera permission is granted so the scan button opens CaptureActivity instead of
        // asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The capture screen takes the scanned code from this system property. A 13-digit code is
        // accepted as a goods barcode.
        System.setProperty("scanner.code", "6900000000103");
        main.findViewById(R.id.img_sys_new).performClick();
        Intent scan = next(main);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan request passes 88 as the "code" extra.
        assertEquals(88, scan.getIntExtra("code", 0));
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The capture screen finishes itself and returns the scanned code under "Code".
        waitFor(camera::isFinishing);
        assertEquals("6900000000103", shadowOf(camera).getResultIntent().getStringExtra("Code"));

        // Handling that result, the home screen looks up the goods for the barcode and opens the
        // store search with the goods name, while the search box shows the raw code.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent found = next(main);
        assertEquals(KDSearchActivity_DIANWAI.class.getName(), found.getComponent().getClassName());
        assertEquals("奶茶3", found.getStringExtra("name"));
        KDSearchActivity_DIANWAI search = Robolectric.buildActivity(KDSearchActivity_DIANWAI.class, found).setup().get();
        assertEquals("6900000000103", ((EditText) search.findViewById(R.id.edit_top)).getText().toString());
        waitFor(() -> !results(search).isEmpty());
        assertTrue(allHoldGoods(results(search), "奶茶3"));

        System.setProperty("scanner.code", "690000000010"); // 12 digits: not a goods barcode
        main.findViewById(R.id.img_sys_new).performClick();
        Robolectric.buildActivity(CaptureActivity.class, next(main)).setup();
        // A code that is not accepted makes the capture screen show the goods-barcode-only toast.
        waitFor(() -> "暂时只支持扫描商品条形码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂时只支持扫描商品条形码", ShadowToast.getTextOfLatestToast());
        // Cleared so that other tests do not inherit the scan code.
        System.clearProperty("scanner.code");
    }

    @Test
    public void globalSearchOpensAGroupCategoryOrTheResults() throws Exception {
        // The global search screen loads four hot words into its grid asynchronously.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        GridView hot = search.findViewById(R.id.gridview);
        waitFor(() -> hot.getCount() > 0);
        assertEquals(4, hot.getCount());

        EditText box = search.findViewById(R.id.edit_top);
        box.setText("火锅");
        // A word that matches a group-buy category opens TuanGouOtherActivity with that category's
        // catUrl, "hotpot".
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent group = next(search);
        assertEquals(TuanGouOtherActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("hotpot", group.getStringExtra("catUrl"));
        TuanGouOtherActivity deals = Robolectric.buildActivity(TuanGouOtherActivity.class, group).setup().get();
        ListView rows = deals.findViewById(R.id.lv);
        waitFor(() -> rows.getCount() > 0);
        assertEquals(1, rows.getCount()); // the hot-pot deal only
        // Tapping the only deal opens TuWenInfosActivity with the group id and the current price
        // as a string.
        shadowOf(rows).performItemClick(0);
        Intent deal = next(deals);
        assertEquals(TuWenInfosActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals("501", deal.getStringExtra("group_id"));
        assertEquals("39", deal.getStringExtra("now_priceString"));

        // The same box is reused. A word with no matching category opens SearchInFoActivity with
        // the word under "name".
        box.setText("奶茶");
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent results = next(search);
        assertEquals(SearchInFoActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("奶茶", results.getStringExtra("name"));
        SearchInFoActivity info = Robolectric.buildActivity(SearchInFoActivity.class, results).setup().get();
        ListView stores = info.findViewById(R.id.lv);
        waitFor(() -> stores.getCount() > 0);
        // Passes as soon as the result list shows at least one store.
        assertFalse(stores.getCount() == 0);
    }
}
