/*
 * Launches the app's launcher activity under Robolectric and lets it run for a set time. It then
 * saves a screenshot of the window and the texts found on it. The launch intent comes from the
 * package manager. Any permission the activity asks for at start is granted and answered. The main
 * looper is advanced in 100 ms steps until the deadline. After that, the decor view is drawn into
 * a PNG, its texts are written one per line, and the activity is paused, stopped and destroyed.
 */
package com.braverio.wjyunchu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: "starts" the app under Robolectric, with the shop-server replacement up (AppTestRunner). Its name matches none of surefire's default
 * includes, so plain `mvn test` skips it; run it with `mvn -q test -Dtest=AppLauncher`.
 * -Dstart.seconds (default 5), -Dstart.out (default target/start).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        // A value that is not a whole number makes parseLong throw before anything starts; for
        // example, -Dstart.seconds=3 gives a 3000 ms run.
        long seconds = Long.parseLong(System.getProperty("start.seconds", "5"));
        File out = new File(System.getProperty("start.out", "target/start"));
        // The result of mkdirs is not checked, so a folder that cannot be made only shows up
        // later, when the PNG or text file is written.
        out.mkdirs();

        Context context = RuntimeEnvironment.getApplication();
        // The result is null when the manifest names no MAIN/LAUNCHER activity, which the next
        // line turns into an error.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        System.out.println("START launching " + cls.getName() + " for " + seconds + " s");

        // setup() drives the activity through create, start, resume and visible, so the permission
        // request made at start is already recorded.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launch).setup();
        // The user allows what the app asks for at start (the home page asks for the location).
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // A new int array is all zeros, and PackageManager.PERMISSION_GRANTED is 0, so every
            // requested permission is reported as granted.
            int[] granted = new int[asked.requestedPermissions.length];
            controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        // With the default of 5 s, the loop runs about 50 rounds. Each round moves the looper
        // clock 100 ms and sleeps 100 ms of real time so that replies on other threads can post
        // back.
        long deadline = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // The decor view must already be laid out, because writePng sizes the bitmap from it and
        // createBitmap rejects a zero width or height.
        View decor = controller.get().getWindow().getDecorView();
        writePng(decor, new File(out, "screenshot.png"));
        List<String> texts = ViewTexts.of(decor);
        Files.write(new File(out, "texts.txt").toPath(), texts, StandardCharsets.UTF_8);
        System.out.println("START visible texts: " + texts);
        System.out.println("START wrote " + new File(out, "screenshot.png").getAbsolutePath() + " and texts.txt");
        controller.pause().stop().destroy();
    }

    /**
     * Draws the view at its laid-out size into an ARGB_8888 bitmap and writes it as PNG; the
     * quality argument has no effect for the lossless PNG format.
     */
    static void writePng(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
