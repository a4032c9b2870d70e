package com.braverio.wjyunchu;

import static com.braverio.wjyunchu.AccountTestSupport.click;
import static com.braverio.wjyunchu.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.braverio.wjyunchu.activity.AboutUsActivity;
import com.braverio.wjyunchu.activity.SetUpActivity;
import com.braverio.wjyunchu.service.UpdateIntentService;
import com.braverio.wjyunchu.store.GPSStore;
import com.braverio.wjyunchu.store.UpdateStore;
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
        new CommunityTest().bleServiceAndFreshDoorUtil();
    }

    @Test
    public void switchesPersistCacheClearsAndAboutUsOpens() throws Exception {
        File cache = new File(FileHelper.getSDPath() + "/wjyunchu");
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "img1"))) {
            out.write(new byte[2048]);
        }
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        TextView size = setUp.findViewById(R.id.clearcacherighttext);
        assertEquals("2.00K", size.getText().toString());
        assertEquals(View.GONE, setUp.findViewById(R.id.re_lock).getVisibility());

        click(setUp, R.id.switch_locate);
        click(setUp, R.id.switch_notice);
        click(setUp, R.id.switch_notice);
        click(setUp, R.id.switch_opendoor);
        GPSStore gps = new GPSStore(RuntimeEnvironment.getApplication());
        assertFalse(gps.getBoolean("isAutoLocate", true));
        assertTrue(gps.getBoolean("isOpenJpush", false));
        assertFalse(gps.getBoolean("isOpenAutoLock", true));

        click(setUp, R.id.clear);
        waitFor(() -> size.getVisibility() == View.GONE);
        assertFalse(cache.exists());
        click(setUp, R.id.clear);
        assertEquals("暂时没有缓存数据!", ShadowToast.getTextOfLatestToast());

        click(setUp, R.id.aboutus);
        assertEquals(AboutUsActivity.class.getName(), shadowOf(setUp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkForUpdateDownloadsTheNewVersionAndInstallsIt() throws Exception {
        SHTApp.isNeedUpdateVersion = false;
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        click(setUp, R.id.checkupdate);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("你的版本已经是最新的！", ShadowToast.getTextOfLatestToast());

        // What the start-up version check keeps when the server names a newer version.
        UpdateStore store = new UpdateStore(RuntimeEnvironment.getApplication());
        store.putString("android_version", "2.0");
        store.putString("android_version_desc", "修复了一些问题");
        store.putString("android_download_url", System.getProperty("shop.root.url") + "/download/wjyunchu-2.0.apk");
        store.commit();
        SHTApp.isNeedUpdateVersion = true;
        try {
            click(setUp, R.id.checkupdate);
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_ok) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_ok).performClick();
            Application app = RuntimeEnvironment.getApplication();
            Intent download = shadowOf(app).getNextStartedService();
            assertEquals("2.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_version)).getText().toString());
            Robolectric.buildIntentService(UpdateIntentService.class, download).handleIntent();
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

            assertEquals(163840, new File(FileUtil.appFileName).length());
            assertEquals("100%  160K/160K",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_progress)).getText().toString());
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            SHTApp.isNeedUpdateVersion = false;
        }
    }
}
