/*
 * Checks the store chooser against the shop server: the full list, paging when scrolled to the
 * end, searching as the user types, an empty search, and one merchant's stores. Each test starts
 * the activity with a mer_id extra and waits until the adapter holds rows. It then checks row
 * counts, store names and whether the progress footer and the no-data view are shown.
 */
package com.braverio.wjyunchu;

import static com.braverio.wjyunchu.LiveGoodsChooserTest.start;
import static com.braverio.wjyunchu.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.braverio.wjyunchu.zb.ChooseStoreActivity;
import com.braverio.wjyunchu.zb.model.ZBStoreModel;

import org.junit.Test;
import org.junit.runner.RunWith;

/** zb.ChooseStoreActivity: a merchant's stores, searched as the user types. */
@RunWith(AppTestRunner.class)
public class ChooseStoreActivityTest {

    @Test
    public void listsTheMerchantsStoresAndSearchesThem() throws Exception {
        // An empty mer_id asks for every merchant's stores.
        ChooseStoreActivity activity = start(new Intent().putExtra("mer_id", ""), ChooseStoreActivity.class);
        ListView list = activity.findViewById(R.id.can_content_view);
        // The stores and the list's loading footer.
        waitFor(() -> list.getAdapter().getCount() > 1);
        // Eleven rows include the loading footer, so the first page holds ten stores.
        assertEquals(11, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.li_progress).getVisibility());

        // Scrolled to the end: page 2 follows; a search then starts again at page 1.
        list.setSelection(list.getCount() - 1);
        // Idling lets the selection and layout settle before the scroll event is delivered.
        shadowOf(Looper.getMainLooper()).idle();
        // The idle scroll state is handed by hand to the listener the list holds, which is what
        // asks for page 2.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Page 2 adds two rows, taking the count from 11 to 13.
        waitFor(() -> list.getAdapter().getCount() == 13);
        EditText search = activity.findViewById(R.id.edit_top);
        search.setText("tea");
        // Setting the text alone starts the search; no search key is pressed.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Tea House", ((ZBStoreModel) list.getAdapter().getItem(0)).getName());
        // With the search result the footer is hidden, so no further page is expected.
        assertEquals(View.GONE, activity.findViewById(R.id.li_progress).getVisibility());

        search.setText("no such store");
        waitFor(() -> activity.findViewById(R.id.re_no_data).getVisibility() == View.VISIBLE);
        // The adapter still reports one row while the no-data view is shown.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void oneMerchantsStoresOnly() throws Exception {
        // mer_id 101 limits the list to that merchant's stores: three rows here, with row 1 the
        // one checked by name.
        ChooseStoreActivity activity = start(new Intent().putExtra("mer_id", "101"), ChooseStoreActivity.class);
        ListView list = activity.findViewById(R.id.can_content_view);
        waitFor(() -> list.getAdapter().getCount() > 1);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Ann's Bakery", ((ZBStoreModel) list.getAdapter().getItem(1)).getName());
    }
}
