/*
 * Robolectric tests for the settings screen and for the app-update offer. The first test seeds a
 * cache file, then checks the size label, the switches saved in `GPSStore`, cache clearing and the
 * About link. The second loads the config, lets the home page offer version 2.0, and runs
 * `UpdateIntentService` on the test thread via `handleIntent`. It then checks the download size,
 * the progress label and the install intent. Before each test, `CommunityTest`'s setup resets the
 * door-lock state.
 */
package com.braverio.wjyunchu;

import static com.braverio.wjyunchu.AccountTestSupport.click;
import static com.braverio.wjyunchu.AccountTestSupport.configLoaded;
import static com.braverio.wjyunchu.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.braverio.wjyunchu.activity.AboutUsActivity;
import com.braverio.wjyunchu.activity.MainActivity;
import com.braverio.wjyunchu.activity.SetUpActivity;
import com.braverio.wjyunchu.service.UpdateIntentService;
import com.braverio.wjyunchu.store.GPSStore;
import com.braverio.wjyunchu.util.FileHelper;
import com.braverio.wjyunchu.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(AppTestRunner.class)
public class SetUpActivityTest {

    /** The door locks OpenDoorUtil keeps are the last test's otherwise. */
    @Before
    public void freshDoorUtil() throws Exception {
        // Reuses `CommunityTest`'s preparation so locks left by an earlier test don't show up
        // here.
        new CommunityTest().bleServiceAndFreshDoorUtil();
    }

    @Test
    public void switchesPersistCacheClearsAndAboutUsOpens() throws Exception {
        // A single 2048-byte file makes the cache 2048 / 1024 = 2.00 KB, which the label shows as
        // "2.00K".
        File cache = new File(FileHelper.getSDPath() + "/wjyunchu");
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "img1"))) {
            out.write(new byte[2048]);
        }
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        TextView size = setUp.findViewById(R.id.clearcacherighttext);
        assertEquals("2.00K", size.getText().toString());
        // The lock row stays hidden here.
        assertEquals(View.GONE, setUp.findViewById(R.id.re_lock).getVisibility());

        // Locate is flipped once, notice twice and auto-open once; each default passed to
        // `getBoolean` below is the opposite of the expected value, so passing proves a value was
        // written.
        click(setUp, R.id.switch_locate);
        click(setUp, R.id.switch_notice);
        click(setUp, R.id.switch_notice);
        click(setUp, R.id.switch_opendoor);
        GPSStore gps = new GPSStore(RuntimeEnvironment.getApplication());
        assertFalse(gps.getBoolean("isAutoLocate", true));
        assertTrue(gps.getBoolean("isOpenJpush", false));
        assertFalse(gps.getBoolean("isOpenAutoLock", true));

        click(setUp, R.id.clear);
        // Clearing hides the size label and deletes the cache directory; a second clear finds
        // nothing and shows the empty-cache toast.
        waitFor(() -> size.getVisibility() == View.GONE);
        assertFalse(cache.exists());
        click(setUp, R.id.clear);
        assertEquals("暂时没有缓存数据!", ShadowToast.getTextOfLatestToast());

        click(setUp, R.id.aboutus);
        assertEquals(AboutUsActivity.class.getName(), shadowOf(setUp).getNextStartedActivity().getComponent().getClassName());
    }

    /** The update dialog, once it shows. */
    private static Dialog updateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog that holds the update button counts, so `waitFor` keeps polling
        // while some other dialog is latest.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btn_update_ok) != null ? dialog : null;
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedOnTheHomePageAndInTheSettings() throws Exception {
        configLoaded();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> updateDialog() != null);
        assertEquals("2.0", ((TextView) updateDialog().findViewById(R.id.tv_update_version)).getText().toString());
        // Drains the activities the home page started, so they can't be mistaken for the install
        // intent.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the home page's location request
        }
        updateDialog().findViewById(R.id.btn_update_ok).performClick();
        // Runs the download the update button queued as a service, synchronously on the test
        // thread.
        Robolectric.buildIntentService(UpdateIntentService.class, shadowOf(app).getNextStartedService()).handleIntent();
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());

        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        click(setUp, R.id.checkupdate);
        waitFor(() -> updateDialog() != null);
        updateDialog().findViewById(R.id.btn_update_ok).performClick();
        Robolectric.buildIntentService(UpdateIntentService.class, shadowOf(app).getNextStartedService()).handleIntent();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // 163840 bytes is 160 × 1024, which the progress label shows as "100%  160K/160K".
        assertEquals(163840, new File(FileUtil.appFileName).length());
        assertEquals("100%  160K/160K",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_progress)).getText().toString());
        // When the download finishes, the app starts an ACTION_VIEW intent with the
        // package-archive type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
