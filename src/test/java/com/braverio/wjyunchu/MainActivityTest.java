/*
 * Checks that the launcher intent opens MainActivity, that its tab labels are shown, and that the
 * home tab starts selected and the live tab becomes selected when clicked.
 */
package com.braverio.wjyunchu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.braverio.wjyunchu.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsMainActivityWithItsTabs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The test runner must load SHTApp as the application, since other tests use its static
        // state.
        assertTrue(app instanceof SHTApp);
        // The launch intent comes from the merged manifest, so this checks the launcher entry too.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        View decor = main.getWindow().getDecorView();
        List<String> texts = ViewTexts.of(decor);
        assertTrue(texts.toString(), texts.contains("首页") && texts.contains("直播"));
        // The home tab is selected on a fresh start.
        assertTrue(main.findViewById(R.id.main_tab_home).isSelected());

        main.findViewById(R.id.main_tab_live).performClick();
        assertTrue(main.findViewById(R.id.main_tab_live).isSelected());
    }
}
