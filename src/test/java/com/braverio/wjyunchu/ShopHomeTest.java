package com.braverio.wjyunchu;

import static com.braverio.wjyunchu.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braverio.wjyunchu.activity.MainActivity;
import com.braverio.wjyunchu.model.KDSJModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class ShopHomeTest {

    /** MainActivity with its home tab, the location request answered as the user chose. */
    static MainActivity home(boolean allow) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        int answer = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        main.onRequestPermissionsResult(1, asked, new int[]{answer, answer});
        return main;
    }

    static ListView list(MainActivity main) {
        return main.findViewById(R.id.can_content_view);
    }

    @Test
    public void homeTabLocatesThenShowsTheAddressAndNearestStores() throws Exception {
        MainActivity main = home(true);
        ListView list = list(main);
        waitFor(() -> list.getAdapter().getCount() > 2);

        assertEquals("天安门广场", ((TextView) main.findViewById(R.id.te_address)).getText().toString());
        assertEquals("晴", ((TextView) main.findViewById(R.id.tv_weather_text)).getText().toString());
        assertEquals("评分最高", ((TextView) main.findViewById(R.id.tv_all_city)).getText().toString());
        // header + the activity entry + the first page of 10 stores + footer
        assertEquals(13, list.getAdapter().getCount());
        KDSJModel first = (KDSJModel) list.getAdapter().getItem(2);
        assertEquals("一点甜", first.getName()); // the store nearest the device fix
        assertEquals(View.VISIBLE, main.findViewById(R.id.li_preference).getVisibility());
    }
}
