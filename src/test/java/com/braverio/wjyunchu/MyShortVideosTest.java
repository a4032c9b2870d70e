/*
 * Checks the anchor's own short-video list, a list screen first opened without a ticket, choosing
 * a cover by camera on the live creation screen, and two branches of the full-screen video feed.
 * Activities are built through ActivityController, using the open helper imported from
 * ShortVideoRecordTest, and each test destroys its controllers before it ends. Logging out is done
 * by clearing the static SHTApp.ticket, which later requests read.
 */
package com.braverio.wjyunchu;

import static com.braverio.wjyunchu.LiveGoodsChooserTest.logIn;
import static com.braverio.wjyunchu.LiveGoodsChooserTest.row;
import static com.braverio.wjyunchu.LiveGoodsChooserTest.text;
import static com.braverio.wjyunchu.LoginActivityTest.answered;
import static com.braverio.wjyunchu.LoginActivityTest.waitFor;
import static com.braverio.wjyunchu.ShortVideoRecordTest.myVideos;
import static com.braverio.wjyunchu.ShortVideoRecordTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.braverio.wjyunchu.imagepicker.ui.ImageGridActivity;
import com.braverio.wjyunchu.zb.CreateLiveActivity;
import com.braverio.wjyunchu.zb.VideoListScrollActivity;
import com.braverio.wjyunchu.zb.ZhuBoMainPageLiveActivity;
import com.braverio.wjyunchu.zb.widget.MyVedioRoomActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My short videos and the image source chooser, from the anchor's home; the feed's branches. */
@RunWith(AppTestRunner.class)
public class MyShortVideosTest {

    @Test
    public void myVideosPageAndPlayAmongTheAuthorsOwn() throws Exception {
        logIn("13800000001", "123456"); // Ann: 12 videos
        ActivityController<ZhuBoMainPageLiveActivity> home = open(new Intent(), ZhuBoMainPageLiveActivity.class);
        // The videos button on the anchor's home starts the my-videos screen; that intent is then
        // used to build it.
        home.get().findViewById(R.id.zb_home_videos).performClick();
        ActivityController<MyVedioRoomActivity> controller = open(shadowOf(home.get()).getNextStartedActivity(), MyVedioRoomActivity.class);
        MyVedioRoomActivity mine = controller.get();
        RecyclerView list = myVideos(mine, 11);
        // Ten videos on the first page plus one extra row.
        assertEquals(10 + 1, list.getAdapter().getItemCount());
        ((SmartRefreshLayout) mine.findViewById(R.id.refreshLayout)).autoLoadMore();
        // The second page adds the remaining 2 of 12 videos.
        waitFor(() -> list.getAdapter().getItemCount() == 12 + 1);
        assertEquals(12 + 1, list.getAdapter().getItemCount());
        // Row 11 is the last video, since the extra row comes first.
        assertEquals("Ann", text(row(list, 11), R.id.tv_nickname));

        row(list, 11).performClick();
        Intent play = shadowOf(mine).getNextStartedActivity();
        assertEquals(VideoListScrollActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the author's id, so it pages only through that author's videos.
        assertEquals("501", play.getStringExtra("author_id"));
        controller.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    @Test
    public void aRefusedListLeavesTheScreenToLoadWhenItIsBack() throws Exception {
        SHTApp.ticket = ""; // the server refuses the list
        // answered waits until the refused reply has been delivered, so the later load is surely
        // the one after the resume.
        ActivityController<MyVedioRoomActivity> controller = answered(() -> open(new Intent(), MyVedioRoomActivity.class));
        logIn("13800000001", "123456");
        // Going through pause and resume, now with a ticket, makes the screen load its list again.
        controller.pause().resume();
        assertEquals(10 + 1, myVideos(controller.get(), 11).getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void cameraChoiceTakesThePictureAsTheCover() throws Exception {
        logIn("13800000003", "333333");
        // Granting the camera permission ahead lets the picker go straight to the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CreateLiveActivity> controller = open(new Intent(), CreateLiveActivity.class);
        CreateLiveActivity create = controller.get();
        create.findViewById(R.id.img_fenmian).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.tv_xiangji).performClick();
        // Choosing the camera closes the chooser dialog.
        assertFalse(choose.isShowing());
        Intent picker = shadowOf(create).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());

        ActivityController<ImageGridActivity> gridController = open(picker, ImageGridActivity.class);
        ImageGridActivity grid = gridController.get();
        // The grid starts the capture intent on its own as it opens.
        Intent camera = shadowOf(grid).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a 1600 × 1200 JPEG to the EXTRA_OUTPUT uri, as a camera app would, before
        // reporting success.
        try (OutputStream out = grid.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(grid).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        waitFor(grid::isFinishing);
        // Robolectric does not pass a result between separately built activities, so the grid's
        // result is handed to the creation screen by hand.
        shadowOf(create).receiveResult(picker, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        gridController.pause().stop().destroy();

        // The cover may load asynchronously, so the confirm button is pressed on each poll until
        // the 9:16 prompt appears.
        waitFor(() -> {
            create.findViewById(R.id.btn_sure).performClick();
            return "请设置9:16封面图".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals("请设置9:16封面图", ShadowToast.getTextOfLatestToast()); // the 1:1 cover is set
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutLoginFollowingTheAuthorIsRefused() throws Exception {
        SHTApp.ticket = "";
        ActivityController<VideoListScrollActivity> controller = open(new Intent().putExtra("video_id", "902"), VideoListScrollActivity.class);
        RecyclerView list = controller.get().findViewById(R.id.recyclerView_full);
        // Video 902 opens as a feed of three rows.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        String label = text(row(list, 1), R.id.tv_guanzhu);
        row(list, 1).findViewById(R.id.tv_guanzhu).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The follow label is unchanged after the refusal.
        assertEquals(label, text(row(list, 1), R.id.tv_guanzhu));
        controller.pause().stop().destroy();
    }

    @Test
    public void theOldestVideoHasNoNextOneAndAVideoWithoutCommentsShowsTheEmptyView() throws Exception {
        logIn("13800000003", "333333");
        ActivityController<VideoListScrollActivity> controller = open(new Intent().putExtra("video_id", "901"), VideoListScrollActivity.class);
        RecyclerView list = controller.get().findViewById(R.id.recyclerView_full);
        // For the oldest video, 901, the feed holds only two rows, with none after it.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        LiveGoodsChooserTest.settle();
        assertEquals(2, list.getAdapter().getItemCount()); // the one before and this one
        // The opened video's id is kept in SHTApp.allVideoId.
        assertEquals("901", SHTApp.allVideoId);
        controller.pause().stop().destroy();

        ActivityController<VideoListScrollActivity> other = open(new Intent().putExtra("video_id", "903"), VideoListScrollActivity.class);
        RecyclerView feed = other.get().findViewById(R.id.recyclerView_full);
        waitFor(() -> feed.getAdapter().getItemCount() == 3);
        // li_pl opens the comments dialog for that row's video.
        row(feed, 1).findViewById(R.id.li_pl).performClick();
        Dialog comments = ShadowDialog.getLatestDialog();
        waitFor(() -> comments.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, comments.findViewById(R.id.ll_empty).getVisibility());
        // assertNotEquals lets the list be either INVISIBLE or GONE.
        assertNotEquals(View.VISIBLE, comments.findViewById(R.id.refreshLayout).getVisibility());
        comments.dismiss(); // the feed reloads the video: let it come back before leaving
        // After the dismiss, the latest dialog is the feed's reload dialog; the test waits for it
        // to close.
        Dialog reloading = ShadowDialog.getLatestDialog();
        waitFor(() -> !reloading.isShowing());
        other.pause().stop().destroy();
    }
}
