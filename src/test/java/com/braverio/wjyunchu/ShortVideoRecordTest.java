/*
 * Tests recording a short video. The first test records while the output folder cannot be written;
 * the second goes from the anchor home through recorder, preview with cover and goods, upload, the
 * my-videos list and the feed, then removes the video. open replays an Intent into an activity
 * controller that has already been set up, pointing the Intent at the given class first. myVideos
 * waits until the my-videos list holds at least a given number of items. Every controller the
 * tests open is paused, stopped and destroyed once the test is done with it.
 */
package com.braverio.wjyunchu;

import static com.braverio.wjyunchu.LiveGoodsChooserTest.logIn;
import static com.braverio.wjyunchu.LiveGoodsChooserTest.row;
import static com.braverio.wjyunchu.LiveGoodsChooserTest.text;
import static com.braverio.wjyunchu.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.braverio.wjyunchu.imagepicker.bean.ImageItem;
import com.braverio.wjyunchu.zb.TCRecordPreviewActivity;
import com.braverio.wjyunchu.zb.TCVideoRecordNewActivity;
import com.braverio.wjyunchu.zb.VideoListScrollActivity;
import com.braverio.wjyunchu.zb.ZhuBoMainPageLiveActivity;
import com.braverio.wjyunchu.zb.widget.MyVedioRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Recording a short video from the anchor's home, and where the published video shows. */
@RunWith(AppTestRunner.class)
public class ShortVideoRecordTest {

    /**
     * setClass makes even an empty Intent target cls, so open works both for Intents captured from
     * another screen and for new ones.
     */
    static <T extends android.app.Activity> ActivityController<T> open(Intent intent, Class<T> cls) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup();
    }

    /**
     * The check uses at least rather than equal, so extra rows still satisfy the wait.
     */
    static RecyclerView myVideos(MyVedioRoomActivity mine, int rows) throws InterruptedException {
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() >= rows);
        return list;
    }

    @Test
    public void aRecordingThatCannotBeWrittenLeavesTheScreenUsableToStopAgain() throws Exception {
        // Both permissions are granted up front so the recorder starts without permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<TCVideoRecordNewActivity> recorder = open(new Intent(), TCVideoRecordNewActivity.class);
        TCVideoRecordNewActivity rec = recorder.get();
        // The recorder writes under TXUGC in the cache dir. The folder's old contents and the
        // folder itself are removed so that a plain file can take its place.
        File dir = new File(rec.getCacheDir(), "TXUGC");
        File[] old = dir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        dir.delete();
        assertTrue(dir.createNewFile()); // where the recorder writes is taken by a file

        // Starts recording, then moves the main looper forward 32 steps of 100 ms, 3.2 seconds in
        // all.
        rec.findViewById(R.id.imgRecordBtn).performClick();
        for (int i = 0; i < 32; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Stopping while the path is blocked dismisses the progress dialog and leaves the recorder
        // open instead of finishing.
        rec.findViewById(R.id.mRecordButton).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertFalse(rec.isFinishing());

        // Once the blocking file is gone, a second stop succeeds and starts
        // TCRecordPreviewActivity.
        assertTrue(dir.delete());
        rec.findViewById(R.id.mRecordButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rec.isFinishing()); // the kept recording is written now
        assertEquals(TCRecordPreviewActivity.class.getName(), shadowOf(rec).getNextStartedActivity().getComponent().getClassName());
        recorder.pause().stop().destroy();
    }

    @Test
    public void recordPickCoverAndGoodsUploadThenItShowsInMyVideosAndTheFeed() throws Exception {
        logIn("13800000001", "123456"); // Ann, author 501, with her own shops
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<ZhuBoMainPageLiveActivity> home = open(new Intent(), ZhuBoMainPageLiveActivity.class);
        // The anchor home's record button starts the recorder, replayed here from the captured
        // Intent.
        home.get().findViewById(R.id.zb_home_record).performClick();
        ActivityController<TCVideoRecordNewActivity> recorder = open(shadowOf(home.get()).getNextStartedActivity(), TCVideoRecordNewActivity.class);
        TCVideoRecordNewActivity rec = recorder.get();

        rec.findViewById(R.id.imgRecordBtn).performClick();
        // 3.2 seconds of looper time pass. The time label is parsed by stripping everything except
        // digits and dots; for example, a label showing 3.2 with a unit leaves 3.2, which meets
        // the 3-second check.
        for (int i = 0; i < 32; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        String time = text(rec.getWindow().getDecorView(), R.id.tv_time);
        assertTrue(time, Float.parseFloat(time.replaceAll("[^0-9.]", "")) >= 3f);
        rec.findViewById(R.id.mRecordButton).performClick();
        waitFor(rec::isFinishing);
        Intent done = shadowOf(rec).getNextStartedActivity();
        assertEquals(TCRecordPreviewActivity.class.getName(), done.getComponent().getClassName());
        // The preview receives the written video's path, and the file must be non-empty.
        assertTrue(new File(done.getStringExtra("key_video_editer_path")).length() > 0);
        recorder.pause().stop().destroy();

        ActivityController<TCRecordPreviewActivity> previewController = open(done, TCRecordPreviewActivity.class);
        TCRecordPreviewActivity preview = previewController.get();
        // The cover button starts the image picker. Its result is delivered directly below with
        // request code 1004.
        preview.findViewById(R.id.img_cover).performClick();
        Intent picker = shadowOf(preview).getNextStartedActivity();
        // A small file is written in the cache dir so the cover path handed back exists.
        File cover = new File(preview.getCacheDir(), "sv_cover.jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        ImageItem item = new ImageItem();
        item.path = cover.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // The picker result carries an ArrayList of ImageItem under extra_result_items, the form
        // the preview reads.
        shadowOf(preview).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", items));

        // The goods dialog loads asynchronously. The wait holds until the latest dialog is showing
        // and contains its list.
        preview.findViewById(R.id.tv_goods).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        RecyclerView goods = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Picking the first goods item changes the preview's goods label to the one-item-selected
        // text.
        row(goods, 0).findViewById(R.id.tv_btn2).performClick();
        assertEquals("已选1件商品", text(preview.getWindow().getDecorView(), R.id.tv_goods));
        ((EditText) preview.findViewById(R.id.et_title)).setText("Ann's new soup");
        // Done uploads the video with its title, cover and goods, then finishes the preview.
        preview.findViewById(R.id.tv_done).performClick();
        waitFor(preview::isFinishing);
        assertTrue(preview.isFinishing());
        previewController.pause().stop().destroy();

        // My videos is opened from the anchor home and must hold at least 10 rows. Its first row
        // is the new video, whose id is kept for the removal check.
        home.get().findViewById(R.id.zb_home_videos).performClick();
        ActivityController<MyVedioRoomActivity> mineController = open(shadowOf(home.get()).getNextStartedActivity(), MyVedioRoomActivity.class);
        MyVedioRoomActivity mine = mineController.get();
        RecyclerView list = myVideos(mine, 10);
        row(list, 0).performClick();
        Intent play = shadowOf(mine).getNextStartedActivity();
        assertEquals(VideoListScrollActivity.class.getName(), play.getComponent().getClassName());
        String videoId = play.getStringExtra("video_id");
        ActivityController<VideoListScrollActivity> feedController = open(play, VideoListScrollActivity.class);
        RecyclerView feed = feedController.get().findViewById(R.id.recyclerView_full);
        // In the feed opened from that row, the first item carries the new title. Its goods sheet
        // lists exactly the 1 item chosen.
        waitFor(() -> feed.getAdapter().getItemCount() >= 2);
        assertEquals("Ann's new soup", text(row(feed, 0), R.id.tv_title));
        row(feed, 0).findViewById(R.id.img_goods).performClick();
        RecyclerView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals(1, sheet.getAdapter().getItemCount());
        feedController.pause().stop().destroy();

        // Taking it off again through my videos' menu leaves the lists as they were.
        row(list, 0).findViewById(R.id.tv_more).performClick();
        // The row's more button shows a popup menu. Its delete item asks for confirmation in a
        // dialog.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.interactive_ok).performClick();
        // Each poll taps the first row and reads the Intent it starts. The wait ends once the
        // first row opens a video other than the removed one.
        waitFor(() -> {
            row(list, 0).performClick();
            Intent first = shadowOf(mine).getNextStartedActivity();
            return first != null && !videoId.equals(first.getStringExtra("video_id"));
        });
        assertEquals(10 + 1, list.getAdapter().getItemCount()); // page 1 again, and the (hidden) empty row
        mineController.pause().stop().destroy();
        home.pause().stop().destroy();
    }
}
