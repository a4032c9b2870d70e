/*
 * Drives the live tab of the main screen, the stand-alone live page and an author's page, with
 * fixed replies from the server delivered through Volley on the main looper. The static helpers
 * find a page's RecyclerView by searching nested fragment managers, and they build rows straight
 * from the list's adapter. They page a list through the SmartRefreshLayout that wraps it and block
 * with LoginActivityTest's waitFor and answered until replies have landed. The row counts, page
 * sizes and ids in the assertions all follow from the server's fixed data. The @After step lets
 * late replies arrive before the next test starts.
 */
package com.braverio.wjyunchu;

import static com.braverio.wjyunchu.LoginActivityTest.answered;
import static com.braverio.wjyunchu.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braverio.wjyunchu.activity.LoginActivity;
import com.braverio.wjyunchu.activity.MainActivity;
import com.braverio.wjyunchu.store.UserStore;
import com.braverio.wjyunchu.zb.AutherVideoPageActivity;
import com.braverio.wjyunchu.zb.LiveListPageActivity;
import com.braverio.wjyunchu.zb.SimplePlayerActivity;
import com.braverio.wjyunchu.zb.VideoListScrollActivity;
import com.braverio.wjyunchu.zb.WatchLiveActivity;
import com.braverio.wjyunchu.zb.ZhuBoMainPageLiveActivity;
import com.braverio.wjyunchu.zb.fragment.AttentionFragment;
import com.braverio.wjyunchu.zb.fragment.RecommendeFragment;
import com.braverio.wjyunchu.zb.fragment.ShortVedioFragment;
import com.braverio.wjyunchu.zb.fragment.ZhuBoLiveFragment;
import com.braverio.wjyunchu.zb.fragment.ZhuBoShortLiveFragment;
import com.braverio.wjyunchu.zb.model.ZBHotLiveListModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class LiveListTest {

    /** MainActivity with its live tab chosen ("直播"). */
    static MainActivity liveTab() {
        // setup() takes the activity through create, start and resume, so the tab views exist
        // before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_live).performClick();
        // Running the posted work, such as the fragment transactions of the tab switch, lets the
        // caller find the tab's pages straight away.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The list of the screen's page of that class, once it holds at least rows rows. */
    static RecyclerView list(FragmentActivity a, Class<? extends Fragment> page, int rows) throws Exception {
        // A one-element array lets the lambda store its find, since a lambda may only capture
        // effectively final locals.
        RecyclerView[] found = new RecyclerView[1];
        // The search runs again on every poll because the fragment and its adapter can appear
        // after the first look. If the deadline passes, the list returned may be null or hold
        // fewer rows than asked.
        waitFor(() -> {
            found[0] = find(a.getSupportFragmentManager(), page);
            // rows counts every adapter item, header rows included, so a caller asks for 12 to get
            // the banner, the empty row and the first 10 lives.
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getItemCount() >= rows;
        });
        return found[0];
    }

    /** The list of the last page of that class, in fm or in the managers of its fragments. */
    private static RecyclerView find(FragmentManager fm, Class<? extends Fragment> page) {
        RecyclerView found = null;
        // A later match overwrites an earlier one, so the page found last in fragment order wins,
        // even one found deeper in a child manager.
        for (Fragment f : fm.getFragments()) {
            // A matching page whose view is not created yet is not taken; it falls through to the
            // else branch and its child manager is searched if it is added.
            if (page.isInstance(f) && f.getView() != null) {
                found = f.getView().findViewById(R.id.recyclerView);
            } else if (f.isAdded()) {
                RecyclerView inner = find(f.getChildFragmentManager(), page);
                if (inner != null) found = inner;
            }
        }
        return found;
    }

    /** The row at that position, made and bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        // getAdapter() returns a wildcard type, so this cast to a concrete holder type is
        // unchecked, hence the @SuppressWarnings.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A fresh holder is made for the position's view type, so the row does not depend on what
        // the RecyclerView has laid out. Listeners set during binding still come from the adapter,
        // so clicks on the row behave as they do on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View row, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // row has no such view.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Asks the list's refresh layout for its next page (or page 1 again) and waits for the answer. */
    static boolean ask(RecyclerView list, boolean more) throws Exception {
        // Precondition: the list's direct parent is the SmartRefreshLayout, otherwise this cast
        // fails.
        SmartRefreshLayout layout = (SmartRefreshLayout) list.getParent();
        // The result is what autoLoadMore or autoRefresh returns; the tests read false as no
        // further page. answered also waits until every request the call set off has been
        // delivered.
        return answered(() -> more ? layout.autoLoadMore() : layout.autoRefresh());
    }

    static boolean loadMore(RecyclerView list) throws Exception {
        return ask(list, true);
    }

    /**
     * Lets the replies still on their way arrive before the test ends: Volley holds back a later
     * request to the same address until the earlier one is delivered.
     */
    @After
    public void letRepliesArrive() throws Exception {
        // 15 rounds of idling, each with a 20 ms sleep, give background threads about 300 ms to
        // post their replies.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static Intent next(Activity a) {
        // Returns null when no activity was started. The returned intent is taken off
        // Robolectric's record, so the next call sees the one after it.
        return shadowOf(a).getNextStartedActivity();
    }

    static String started(Activity a) {
        Intent intent = next(a);
        // null only when no activity was started since the last look.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void liveTabShowsItsTabsAndKeepsTheColumnChoice() throws Exception {
        MainActivity main = liveTab();
        List<String> texts = ViewTexts.of(main.findViewById(R.id.vp_live).getRootView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("直播", "推荐", "关注", "短视频")));
        // Inside the main screen the back button is hidden; the last test checks that the
        // stand-alone page shows it.
        assertEquals(View.GONE, main.findViewById(R.id.top_backs).getVisibility());
        main.findViewById(R.id.imgZhubo).performClick();
        assertEquals(LoginActivity.class.getName(), started(main)); // no login yet

        // Row 2 is the first live, after the banner and the empty row, so the list must hold 12
        // rows before it is bound.
        RecyclerView recommended = list(main, RecommendeFragment.class, 12);
        assertNotNull(row(recommended, 2).findViewById(R.id.img3)); // one card a row
        // Leaving for the home tab and coming back checks that the same list object is shown
        // again, not a new one.
        main.findViewById(R.id.main_tab_home).performClick();
        main.findViewById(R.id.main_tab_live).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recommended.isShown()); // the tab's pages come back with it
        // The switch stores its choice in UserStore under "switchmode"; 400 ms of looper time let
        // any delayed work of the click run first.
        main.findViewById(R.id.img_switch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("GRIDLAYOUT", new UserStore(main).getString("switchmode", ""));
        // The same list now binds the two-a-row layout, whose rows carry tv_zan instead of img3.
        assertNotNull(row(recommended, 2).findViewById(R.id.tv_zan)); // two a row
        // The next start of the tab keeps two a row.
        MainActivity again = liveTab();
        assertNotNull(row(list(again, RecommendeFragment.class, 12), 2).findViewById(R.id.tv_zan));
        again.findViewById(R.id.img_switch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Reading through the first activity's context sees the same store, so the second
        // activity's click is visible here.
        assertEquals("LINEARLAYOUT", new UserStore(main).getString("switchmode", ""));

        // After login, the anchor icon that led to the login screen opens the anchor's home
        // instead.
        AccountTestSupport.login("13800000001", "123456");
        again.findViewById(R.id.imgZhubo).performClick();
        assertEquals(ZhuBoMainPageLiveActivity.class.getName(), started(again));
    }

    @Test
    public void recommendedLivesPageToTheLastAndOpenTheTappedRoom() throws Exception {
        MainActivity main = liveTab();
        // 12 rows: banner, empty row and a first page of 10 lives.
        RecyclerView lives = list(main, RecommendeFragment.class, 12);
        assertNotNull(row(lives, 0).findViewById(R.id.banner_hot_live));
        assertEquals(View.GONE, row(lives, 1).getVisibility()); // the empty row, hidden
        View first = row(lives, 2);
        assertEquals("Fruit tasting 1", text(first, R.id.tv_title));
        assertEquals("直播中", text(first, R.id.tv_live_status));
        assertEquals(12, count(lives)); // banner, empty row, the first 10 lives
        // Pages 2 to 6 each answer true; at 10 lives a page, 51 lives leave one for page 6: 5 × 10
        // + 1.
        for (int page = 2; page <= 6; page++) assertTrue(loadMore(lives));
        assertEquals(2 + 51, count(lives)); // 1 on the last page
        // Index 52 is the last row: 2 header rows plus 51 lives, counted from 0.
        assertEquals("回放", text(row(lives, 52), R.id.tv_live_status));
        assertFalse(loadMore(lives)); // nothing after the last page

        // Row 3 is the second live, so its list position is 3 − 2 = 1.
        row(lives, 3).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        AccountTestSupport.login("13800000001", "123456");
        row(lives, 3).performClick();
        Intent room = next(main);
        assertEquals(WatchLiveActivity.class.getName(), room.getComponent().getClassName());
        // The key is spelled "postion", as the app reads it. Its value is the tapped live's index
        // in the list of lives, headers left out.
        assertEquals(1, room.getIntExtra("postion", -1));
        ArrayList<ZBHotLiveListModel> rooms = room.getParcelableArrayListExtra("list");
        // The whole loaded list goes to the room, together with the last page loaded (6), so the
        // room can go on from there.
        assertEquals(51, rooms.size());
        assertEquals("702", rooms.get(1).getLive_id());
        assertEquals(6, room.getIntExtra("page", 0));
        // A refresh reloads page 1 only, so the list drops back to 12 rows.
        assertTrue(ask(lives, false)); // pulled down: page 1 again
        assertEquals(12, count(lives));
    }

    @Test
    public void followedTabListsTheFollowedAuthorsLivesPageByPage() throws Exception {
        // Logging in before the activity is built makes the first load of the followed list
        // already a logged-in one.
        AccountTestSupport.login("13800000001", "123456"); // Ann follows Bo and Fresh Fruit Live
        MainActivity main = liveTab();
        ((ViewPager) main.findViewById(R.id.vp_live)).setCurrentItem(1);
        // Page 1 of the pager holds AttentionFragment; 12 rows mean a full first page of 10 behind
        // the two header rows.
        RecyclerView lives = list(main, AttentionFragment.class, 12);
        assertTrue(loadMore(lives));
        assertTrue(loadMore(lives));
        // Three pages, 10 + 10 + 7, make the 27 lives.
        assertEquals(2 + 27, count(lives)); // 7 on the last page
        assertFalse(loadMore(lives));
        // Starting at 2 skips the banner and the empty row.
        for (int i = 2; i < count(lives); i++) {
            String author = text(row(lives, i), R.id.tv_nickname);
            assertTrue(author, author.equals("Bo") || author.equals("Fresh Fruit Live"));
        }
        row(lives, 2).performClick();
        Intent room = next(main);
        assertEquals(WatchLiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("2", room.getStringExtra("type")); // the room pages on through followed lives
        // The page passed is the last one loaded, 3, so the room asks for page 4 next.
        assertEquals(3, room.getIntExtra("page", 0));
    }

    @Test
    public void followedTabWithoutFollowsShowsTheEmptyRowThatRefreshes() throws Exception {
        MainActivity main = liveTab(); // no login: no follows
        ((ViewPager) main.findViewById(R.id.vp_live)).setCurrentItem(1);
        // Two rows are enough here: without login the list holds only the banner and the empty
        // row.
        RecyclerView lives = list(main, AttentionFragment.class, 2);
        // The empty row turns visible only once the reply has come back empty, so the test waits
        // for that, not just for the rows.
        waitFor(() -> row(lives, 1).getVisibility() == View.VISIBLE);
        View empty = row(lives, 1);
        assertEquals("暂无内容", text(empty, R.id.tv_no_data));
        assertEquals(2, count(lives)); // banner and the empty row

        AccountTestSupport.login("13800000001", "123456");
        // Tapping the empty row reloads; now logged in, the reply brings lives and the empty row
        // hides again.
        empty.performClick();
        waitFor(() -> count(lives) > 2);
        assertEquals(View.GONE, row(lives, 1).getVisibility());
        assertEquals("Bo", text(row(lives, 2), R.id.tv_nickname));
    }

    @Test
    public void shortVideosTabOpensTheTappedVideo() throws Exception {
        MainActivity main = liveTab();
        ((ViewPager) main.findViewById(R.id.vp_live)).setCurrentItem(2);
        // 12 rows: the two header rows and a first page of 10 videos.
        RecyclerView videos = list(main, ShortVedioFragment.class, 12);
        assertTrue(loadMore(videos));
        assertTrue(loadMore(videos));
        assertTrue(loadMore(videos));
        assertEquals(2 + 36, count(videos)); // the short-video area's 6 among them
        // The fourth load reports nothing after 36 videos.
        assertFalse(loadMore(videos));
        row(videos, 2).performClick();
        // A tap while logged out leads to login; the same tap after login opens the player.
        assertEquals(LoginActivity.class.getName(), started(main));
        AccountTestSupport.login("13800000001", "123456");
        row(videos, 2).performClick();
        Intent video = next(main);
        assertEquals(VideoListScrollActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("956", video.getStringExtra("video_id")); // the newest first
    }

    @Test
    public void authorPageShowsTheAuthorTheirLivesAndReplaysAndVideos() throws Exception {
        AccountTestSupport.login("13800000001", "123456"); // Ann set a reminder for live 710
        // The "id" extra picks the author whose page opens, 503 here.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AutherVideoPageActivity.class).putExtra("id", "503");
        AutherVideoPageActivity page = Robolectric.buildActivity(AutherVideoPageActivity.class, open).setup().get();
        // The count includes one row holding the live and upcoming shows, ahead of the first 10
        // replays.
        RecyclerView lives = list(page, ZhuBoLiveFragment.class, 11); // live and upcoming, 10 replays
        // The author's name comes in a separate reply and may land after the lists, so the header
        // is polled until it has text.
        waitFor(() -> text(page.getWindow().getDecorView(), R.id.tv_name).length() > 0);
        assertEquals("Fresh Fruit Live", text(page.getWindow().getDecorView(), R.id.tv_name));
        // The follower line must be the label, one space and a number, whatever the count.
        assertTrue(text(page.getWindow().getDecorView(), R.id.tv_guanzhu).matches("关注 \\d+"));
        // getChildAt(0) reads the laid-out first child, not a row rebound by the helper.
        List<String> shows = ViewTexts.of(lives.getChildAt(0));
        assertEquals(shows.toString(), Arrays.asList("·直播中", "Noodle night 2"), shows.subList(0, 2));
        assertTrue(shows.toString(), shows.containsAll(Arrays.asList("预告", "已设置提醒", "开播提醒")));

        assertTrue(loadMore(lives));
        // A second page of 5 brings the replays to 15, behind the one header row.
        assertEquals(1 + 15, count(lives)); // all 15 replays
        assertFalse(loadMore(lives));
        // Row 1 is the first replay; its play button opens the plain player for that replay's live
        // id.
        row(lives, 1).findViewById(R.id.tv_play).performClick();
        Intent replay = next(page);
        assertEquals(SimplePlayerActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("718", replay.getStringExtra("live_id"));

        // The author's short videos are on a second page of the same screen; it must hold 10 rows
        // before row 0 is used.
        RecyclerView videos = list(page, ZhuBoShortLiveFragment.class, 10);
        row(videos, 0).performClick();
        Intent video = next(page);
        assertEquals(VideoListScrollActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("930", video.getStringExtra("video_id"));
    }

    @Test
    public void comingBackReloadsBothLiveListsAndLeavesNeitherLoading() throws Exception {
        // The controller is kept so the test can pause and resume the same activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_tab_live).performClick();
        RecyclerView recommended = list(main, RecommendeFragment.class, 12);
        ((ViewPager) main.findViewById(R.id.vp_live)).setCurrentItem(1);
        // Without login the followed list has only its two header rows.
        RecyclerView followed = list(main, AttentionFragment.class, 2);
        waitFor(() -> row(followed, 1).getVisibility() == View.VISIBLE); // no login: none followed
        // Two seconds of looper time let delayed work from both first loads finish before pausing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // both first loads done

        controller.pause();
        AccountTestSupport.login("13800000001", "123456");
        // Resuming after login makes both lists load again; the followed one fills to 12 rows.
        controller.resume(); // each list reloads under its own request tag
        waitFor(() -> count(followed) == 12);
        assertEquals("Bo", text(row(followed, 2), R.id.tv_nickname));
        // A refresh answering true on each list shows that neither was left mid-refresh by the
        // reload.
        assertTrue(ask(recommended, false)); // neither is left refreshing
        assertTrue(ask(followed, false));
    }

    @Test
    public void livePageOfItsOwnHasABackButton() throws Exception {
        // LiveListPageActivity hosts the same recommended page outside the main screen.
        LiveListPageActivity page = Robolectric.buildActivity(LiveListPageActivity.class).setup().get();
        list(page, RecommendeFragment.class, 12);
        View back = page.findViewById(R.id.top_backs);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        // The back button only finishes the activity; no other screen is started.
        assertTrue(page.isFinishing());
    }
}
