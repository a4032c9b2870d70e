/*
 * Tests the full-screen short-video feed. The first test opens it at a given video with its
 * neighbours and checks liking, following, commenting, the goods sheet, sharing and the author
 * page; the second swipes forward and checks that a further video is loaded. openFeed starts
 * VideoListScrollActivity with a video_id and waits until the list holds exactly three items. The
 * first test finds the requested video at position 1 of those three. logIn, row, start and text
 * are shared helpers from LiveGoodsChooserTest.
 */
package com.braverio.wjyunchu;

import static com.braverio.wjyunchu.LiveGoodsChooserTest.logIn;
import static com.braverio.wjyunchu.LiveGoodsChooserTest.row;
import static com.braverio.wjyunchu.LiveGoodsChooserTest.start;
import static com.braverio.wjyunchu.LiveGoodsChooserTest.text;
import static com.braverio.wjyunchu.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import androidx.recyclerview.widget.RecyclerView;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.braverio.wjyunchu.activity.NewKDOrderActivity_NewVison;
import com.braverio.wjyunchu.zb.AutherVideoPageActivity;
import com.braverio.wjyunchu.zb.VideoListScrollActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The short-video feed as the live tab's short-video list opens it. */
@RunWith(AppTestRunner.class)
public class ShortVideoFeedTest {

    /**
     * The wait checks for exactly 3 items, so a feed that loads any other number never meets the
     * condition.
     */
    static VideoListScrollActivity openFeed(String videoId) throws InterruptedException {
        Intent intent = new Intent();
        intent.putExtra("video_id", videoId);
        VideoListScrollActivity feed = start(intent, VideoListScrollActivity.class);
        RecyclerView list = feed.findViewById(R.id.recyclerView_full);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        return feed;
    }

    @Test
    public void feedOpensAtTheVideoWithItsNeighboursLikesFollowsAndComments() throws Exception {
        logIn("13800000003", "333333");
        VideoListScrollActivity feed = openFeed("902");
        RecyclerView list = feed.findViewById(R.id.recyclerView_full);
        assertEquals(3, list.getAdapter().getItemCount());
        // The requested video sits at adapter position 1, between its two neighbours.
        View current = row(list, 1);
        assertEquals("Short video 2", text(current, R.id.tv_title));
        assertEquals("6", text(current, R.id.tv_zan));

        // The like count goes from 6 to 7. The row is looked up again after each change because
        // the adapter may rebind its views.
        current.findViewById(R.id.li_zan).performClick();
        waitFor(() -> "7".equals(text(row(list, 1), R.id.tv_zan)));
        assertEquals("7", text(row(list, 1), R.id.tv_zan));

        // Following changes the button label to the followed text.
        row(list, 1).findViewById(R.id.tv_guanzhu).performClick();
        waitFor(() -> "已关注".equals(text(row(list, 1), R.id.tv_guanzhu)));
        assertEquals("已关注", text(row(list, 1), R.id.tv_guanzhu));

        // The comment dialog loads 3 comments. A comment sent through the IME send action appears
        // as the first row, and the count becomes 4.
        row(list, 1).findViewById(R.id.li_pl).performClick();
        Dialog comments = ShadowDialog.getLatestDialog();
        RecyclerView commentList = comments.findViewById(R.id.recyclerView);
        waitFor(() -> commentList.getAdapter().getItemCount() == 3);
        assertEquals(3, commentList.getAdapter().getItemCount());
        comments.findViewById(R.id.viewAddcomment).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        EditText input = add.findViewById(R.id.edit_publishContent);
        input.setText("Fresh today?");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> commentList.getAdapter().getItemCount() == 4);
        assertTrue(text(row(commentList, 0), R.id.tv_content).contains("Fresh today?"));
        input.setText("Still warm?");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The title already reads 5 right after the send, before the list has grown to 5, so the
        // title count is raised before the reply arrives.
        assertEquals("5条评论", text(comments.getWindow().getDecorView(), R.id.tv_title));
        waitFor(() -> commentList.getAdapter().getItemCount() == 5);
        // A blank comment is counted at once, then refused: the title shows the count again.
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("6条评论", text(comments.getWindow().getDecorView(), R.id.tv_title));
        // The blank comment is refused with the enter-comment toast, and the title falls back to
        // the real count.
        waitFor(() -> "请输入评论内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5条评论", text(comments.getWindow().getDecorView(), R.id.tv_title));
        // Closing the dialog updates the row's comment counter to the new total of 5.
        comments.findViewById(R.id.iv_back).performClick();
        waitFor(() -> "5".equals(text(row(list, 1), R.id.tv_pj)));
        assertEquals("5", text(row(list, 1), R.id.tv_pj));

        // The goods sheet lists the video's goods. The second item's buy button opens
        // NewKDOrderActivity_NewVison with goods_id 301.
        row(list, 1).findViewById(R.id.img_goods).performClick();
        Dialog goods = ShadowDialog.getLatestDialog();
        RecyclerView goodsList = goods.findViewById(R.id.listview);
        row(goodsList, 1).findViewById(R.id.tv_btn2).performClick();
        Intent buy = shadowOf(feed).getNextStartedActivity();
        assertEquals(NewKDOrderActivity_NewVison.class.getName(), buy.getComponent().getClassName());
        assertEquals("301", buy.getStringExtra("goods_id"));

        // Sharing starts a chooser that wraps the actual send Intent. The shared text ends with
        // the video's id query parameter.
        row(list, 1).findViewById(R.id.imgShare).performClick();
        Intent share = shadowOf(feed).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("video_id=902"));

        // Tapping the author name opens AutherVideoPageActivity with the author's id, 503.
        row(list, 1).findViewById(R.id.tv_name).performClick();
        Intent author = shadowOf(feed).getNextStartedActivity();
        assertEquals(AutherVideoPageActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("503", author.getStringExtra("id"));
    }

    @Test
    public void swipingToTheNextVideoLoadsItsNeighbour() throws Exception {
        logIn("13800000003", "333333");
        VideoListScrollActivity feed = openFeed("914");
        RecyclerView list = feed.findViewById(R.id.recyclerView_full);
        // The list is measured and laid out by hand at a fixed size because no real layout pass
        // runs. Without child views, smoothScrollToPosition has nothing to scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.smoothScrollToPosition(2);
        // 40 steps of 50 ms move the main looper forward 2 seconds. The list is laid out again
        // after each step so the scroller's new offsets take effect.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list.layout(0, 0, 1080, 1920);
        }
        // Reaching position 2 of the feed opened at 914 appends one video. The list grows from 3
        // to 4 items, and SHTApp.allVideoId then holds 913.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("913", SHTApp.allVideoId);
        assertEquals("Short video 13",
                text(list.findViewHolderForAdapterPosition(2).itemView, R.id.tv_title));
    }
}
