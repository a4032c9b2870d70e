/*
 * Robolectric tests that walk through the anchor's live screens: creating a live with covers,
 * time, category, area and goods; editing a live from the data the go-live screen passes on; and
 * paging the account's list of lives. SHTApp.zbGoodsList is a static list that the create screen
 * checks for goods, so clearPicks empties it before each test. tap finds and clicks a view by its
 * text. goLive walks through the ready screen and returns the Intent for StartLiveActivity, whose
 * update_info extra both opens the edit test and checks its result.
 */
package com.braverio.wjyunchu;

import static com.braverio.wjyunchu.LiveGoodsChooserTest.logIn;
import static com.braverio.wjyunchu.LiveGoodsChooserTest.row;
import static com.braverio.wjyunchu.LiveGoodsChooserTest.start;
import static com.braverio.wjyunchu.LiveGoodsChooserTest.text;
import static com.braverio.wjyunchu.LoginActivityTest.answered;
import static com.braverio.wjyunchu.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braverio.wjyunchu.events.UpdateLiveInfoEvent;
import com.braverio.wjyunchu.imagepicker.bean.ImageItem;
import com.braverio.wjyunchu.zb.CreateLiveActivity;
import com.braverio.wjyunchu.zb.MyLiveRoomActivity;
import com.braverio.wjyunchu.zb.ReadyStartLiveActivity;
import com.braverio.wjyunchu.zb.SimplePlayerActivity;
import com.braverio.wjyunchu.zb.StartLiveActivity;
import com.braverio.wjyunchu.zb.ZhuBoMainPageLiveActivity;
import com.braverio.wjyunchu.zb.model.ZBGoodsModel;
import com.braverio.wjyunchu.zb.model.ZBUpdateInfoModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** Setting a live up: create it, edit it, and the anchor's list of lives (issue 11, jobs 1-3). */
@RunWith(AppTestRunner.class)
public class AnchorLiveSetupTest {

    @Before
    public void clearPicks() {
        // Static state outlives a test, so goods left by an earlier test would let the goods check
        // pass unseen.
        SHTApp.zbGoodsList.clear();
    }

    /** Taps the view showing that text under root. */
    static boolean tap(View root, String label) {
        // Searches depth first and clicks the first TextView, in child order, whose text equals
        // the label exactly. performClick returns false when no click listener ran, and the loop
        // then goes on to the next match.
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), label)) return true;
            }
        }
        return false;
    }

    /** Picks a cover (a 3x2 picture) the way the image picker hands it back; its upload starts. */
    private static void pickCover(CreateLiveActivity create, int coverId, String name) throws Exception {
        create.findViewById(coverId).performClick();
        // Tapping the cover opens a dialog; its album entry starts the picker Intent that is read
        // next.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_xiangce).performClick();
        Intent picker = shadowOf(create).getNextStartedActivity();
        File file = new File(create.getCacheDir(), name);
        // A real 3x2 PNG in the cache dir gives the upload a file. Its size is checked again on
        // the cover shown in the list later.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", file);
        ImageItem item = new ImageItem();
        item.path = file.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // Sends back result code 1004 with an extra_result_items list of ImageItem, matched to
        // this screen by the recorded request Intent.
        shadowOf(create).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", items));
    }

    @Test
    public void createFromTheAnchorHomeStoresTheLiveAndOpensReady() throws Exception {
        logIn("13800000002", "654321");
        ZhuBoMainPageLiveActivity home = start(new Intent(), ZhuBoMainPageLiveActivity.class);
        home.findViewById(R.id.zb_home_create).performClick();
        CreateLiveActivity create = answered(() -> start(shadowOf(home).getNextStartedActivity(), CreateLiveActivity.class)); // areas, then categories

        // Tapping save before anything is set stops at the first check, the 1:1 cover.
        create.findViewById(R.id.btn_sure).performClick();
        assertEquals("请设置1:1封面图", ShadowToast.getTextOfLatestToast());
        // One upload at a time: the second cover is picked once the first is kept.
        pickCover(create, R.id.img_fenmian, "share.png");
        // Taps repeatedly until the toast moves on to the 9:16 cover, which shows the first
        // cover's upload was kept.
        waitFor(() -> create.findViewById(R.id.btn_sure).performClick()
                && "请设置9:16封面图".equals(ShadowToast.getTextOfLatestToast()));
        pickCover(create, R.id.img_bg, "room.png");
        // Picked again back to back, while the first still uploads: each reply fills its own cover.
        pickCover(create, R.id.img_fenmian, "share2.png");
        pickCover(create, R.id.img_bg, "room2.png");
        ((EditText) create.findViewById(R.id.et_zbm)).setText("Bo sells shoes");
        ((EditText) create.findViewById(R.id.et_conent)).setText("Spring shoes");
        ((EditText) create.findViewById(R.id.et_nickname)).setText("Bo");
        // Keeps tapping until only the start time is missing, which means both re-picked covers
        // have finished uploading.
        waitFor(() -> create.findViewById(R.id.btn_sure).performClick()
                && "请设置预开始时间".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请设置预开始时间", ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.tv_time).performClick();
        // The time picker is a dialog with its own window, so the search starts at its decor view.
        // The category and area pickers are found under the activity's content.
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        View content = create.findViewById(android.R.id.content);
        create.findViewById(R.id.tv_choose_fenlei).performClick();
        assertTrue(tap(content, "确定"));
        // The two category levels show as one hyphen-joined text, like the three-level area below.
        assertEquals("美食-水果", text(create.getWindow().getDecorView(), R.id.tv_choose_fenlei));
        create.findViewById(R.id.tv_zb_choose_address).performClick();
        assertTrue(tap(content, "确定"));
        assertEquals("北京市-北京市-东城区", text(create.getWindow().getDecorView(), R.id.tv_zb_choose_address));
        create.findViewById(R.id.btn_sure).performClick();
        assertEquals("请添加宝贝", ShadowToast.getTextOfLatestToast());

        // The goods as the goods chooser keeps them.
        ZBGoodsModel goods = new ZBGoodsModel();
        // Only the store and goods ids are set, and that is enough to pass the goods check.
        goods.setStore_id("201");
        goods.setGoods_id("301");
        SHTApp.zbGoodsList.add(goods);
        create.findViewById(R.id.btn_sure).performClick();
        waitFor(create::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // A successful create finishes this screen and opens the ready screen with the new live's
        // live_id.
        Intent ready = shadowOf(create).getNextStartedActivity();
        assertEquals(ReadyStartLiveActivity.class.getName(), ready.getComponent().getClassName());

        // The new live is Bo's first in My lives, with the uploaded cover, as a notice that can be started.
        MyLiveRoomActivity mine = start(new Intent(), MyLiveRoomActivity.class);
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        // Waits for the list to load; row 0 is then the live just created.
        waitFor(() -> list.getAdapter().getItemCount() >= 3);
        View first = row(list, 0);
        assertEquals("Bo sells shoes", text(first, R.id.tv_title));
        ImageView cover = first.findViewById(R.id.img_cover);
        // Waiting for a bitmap 3 pixels wide shows that the cover is the uploaded 3x2 image and
        // not a placeholder.
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 3);
        assertEquals(2, ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight());
        first.findViewById(R.id.tv_start_live).performClick();
        // The start button on the row opens the same live_id that the create screen passed to the
        // ready screen.
        assertEquals(ready.getStringExtra("live_id"), shadowOf(mine).getNextStartedActivity().getStringExtra("live_id"));

        // Deleted, it leaves My lives (and the lists viewers see).
        first.findViewById(R.id.tv_delete_live).performClick();
        // Deleting asks for confirmation first; the dialog's ok button sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.interactive_ok).performClick();
        // Once the delete has gone through, the account's other live moves into row 0, which shows
        // the list reloaded.
        waitFor(() -> "Bo's live".equals(text(row(list, 0), R.id.tv_title)));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    public static class Updates {
        int count;

        @Subscribe
        public void onEvent(UpdateLiveInfoEvent event) {
            count++;
        }
    }

    /** Ready to go live for one of Ann's lives: its begin_push hands StartLiveActivity its extras. */
    static Intent goLive(String liveId) throws InterruptedException {
        // Granting camera and audio up front lets the start tap go on without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ReadyStartLiveActivity ready = start(new Intent().putExtra("live_id", liveId), ReadyStartLiveActivity.class);
        // A non-empty title means the live's data has loaded, so the start tap has the extras to
        // pass on.
        waitFor(() -> text(ready.getWindow().getDecorView(), R.id.ready_title).length() > 0);
        ready.findViewById(R.id.ready_start).performClick();
        waitFor(ready::isFinishing);
        Intent live = shadowOf(ready).getNextStartedActivity();
        assertEquals(StartLiveActivity.class.getName(), live.getComponent().getClassName());
        return live;
    }

    @Test
    public void editTheLiveAsTheLiveScreenOpensIt() throws Exception {
        logIn("13800000001", "123456");
        Intent live = goLive("8003");
        // The edit screen gets the same update_info that the live screen carries, so the form
        // opens already filled.
        Intent edit = new Intent().putExtra("live_id", "8003").putExtra("update_info", live.getSerializableExtra("update_info"));
        CreateLiveActivity create = answered(() -> start(edit, CreateLiveActivity.class));
        assertEquals("美食-饮品", text(create.getWindow().getDecorView(), R.id.tv_choose_fenlei));
        assertEquals("Ann's live 3", ((EditText) create.findViewById(R.id.et_zbm)).getText().toString());
        ((EditText) create.findViewById(R.id.et_zbm)).setText("Ann's evening live");

        Updates updates = new Updates();
        EventBus.getDefault().register(updates);
        // The subscriber is registered only around the save, and the finally block removes it even
        // if the wait fails, so later tests start with no subscriber on the default bus.
        try {
            create.findViewById(R.id.btn_sure).performClick();
            waitFor(create::isFinishing);
        } finally {
            EventBus.getDefault().unregister(updates);
        }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Exactly one update event is posted per save.
        assertEquals(1, updates.count);
        // Going live again loads fresh data, so the new title shows the edit reached the server.
        ZBUpdateInfoModel info = (ZBUpdateInfoModel) goLive("8003").getSerializableExtra("update_info");
        assertEquals("Ann's evening live", info.getTitle());
    }

    @Test
    public void myLivesPagesAndOpensReplayOrReady() throws Exception {
        logIn("13800000001", "123456");
        ZhuBoMainPageLiveActivity home = start(new Intent(), ZhuBoMainPageLiveActivity.class);
        home.findViewById(R.id.zb_home_lives).performClick();
        MyLiveRoomActivity mine = start(shadowOf(home).getNextStartedActivity(), MyLiveRoomActivity.class);
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = mine.findViewById(R.id.refreshLayout);
        // The lives, then the one row of the empty view (hidden while there are lives).
        waitFor(() -> list.getAdapter().getItemCount() >= 11);
        // 11 means a first page of 10 lives plus the empty-view row.
        assertEquals(11, list.getAdapter().getItemCount());
        // autoLoadMore returns true when it starts loading the next page.
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> list.getAdapter().getItemCount() > 11);
        // 19 rows are 18 lives plus the empty-view row.
        assertEquals(19, list.getAdapter().getItemCount()); // Ann's 18 lives
        // With every page loaded, autoLoadMore starts nothing and returns false.
        assertFalse(refresh.autoLoadMore());

        // Newest first: 8012 is a replay, 8011 a notice. The cover is the server's picture of its path.
        View replay = row(list, 0);
        // A replay row hides its start button.
        assertEquals(View.GONE, replay.findViewById(R.id.tv_start_live).getVisibility());
        ImageView cover = replay.findViewById(R.id.img_cover);
        // The cover shown for the replay is a 16x16 bitmap.
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 16);
        assertEquals(16, ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight());
        // Tapping a replay row opens the player with that live's id. A notice row opens instead
        // through its start button, also by id.
        replay.performClick();
        Intent player = shadowOf(mine).getNextStartedActivity();
        assertEquals(SimplePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("8012", player.getStringExtra("live_id"));
        row(list, 1).findViewById(R.id.tv_start_live).performClick();
        assertEquals("8011", shadowOf(mine).getNextStartedActivity().getStringExtra("live_id"));
    }
}
