/*
 * Drives the review flow from the list of items waiting for a review, through the review screen,
 * to what the server stores and shows afterwards. reviewOf opens the review screen by tapping a
 * row's own review button. pickPhoto hands a temporary file back to the screen as a gallery result
 * through Robolectric's activity shadow. submit taps publish and then confirms the dialog. The
 * tests check the extras a row tap passes, the minimum-length toast, how the photo grid grows, and
 * the stored comment with its score and image. They also check the success screen's remaining
 * items and the refusals for a 3 MiB photo and for a removed session.
 */
package com.syderel.educate.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.mine.activity.CommentActivity;
import com.syderel.educate.mine.activity.CommentSuccessActivity;
import com.syderel.educate.mine.activity.CommentWaitListActivity;
import com.syderel.educate.mine.activity.LoginActivity;
import com.syderel.educate.mine.model.WaitComment;
import com.syderel.educate.qusaye.activity.CommentMoreListActivity;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The items waiting for a review; writing one with stars and a photo. */
public class ReviewTest extends SocialTestBase {

    /** The review screen as the waiting list's "评价" button opens it for the item of that name. */
    private CommentActivity reviewOf(String goodsName) {
        CommentWaitListActivity list = start(CommentWaitListActivity.class);
        ListView rows = list.findViewById(R.id.lv_orderList);
        // Rows arrive from the server asynchronously, so the lookup is retried until the named row
        // is laid out; each rowShowing call idles the main looper 100 ms first.
        waitFor(() -> rowShowing(rows, goodsName) != null);
        rowShowing(rows, goodsName).findViewById(R.id.item_tv_comment).performClick();
        // The click only records an intent; starting CommentActivity with that intent is what
        // builds the review screen with the item's extras.
        return start(CommentActivity.class, nextStarted(list));
    }

    /** Picks a photo of this many bytes in the gallery the "+" cell opens. */
    private static void pickPhoto(CommentActivity activity, int bytes) throws IOException {
        GridView grid = activity.findViewById(R.id.gridview_img);
        // Lets the grid lay out its cells; without this the child count can still be zero and the
        // last-child lookup below fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The add-photo cell is taken to be the last child, which is why one pick brings the
        // adapter count from 1 to 2 in the test below.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_picture_select).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // If the click started nothing for a result, picker is null and this line fails rather
        // than the later receiveResult.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        // Only the size matters: the file is that many zero bytes, so 2048 passes and 3 * 1024 *
        // 1024 = 3,145,728 trips the screen's too-large toast.
        Files.write(photo.toPath(), new byte[bytes]);
        // Answers the recorded request with RESULT_OK and a file uri, which runs the screen's
        // result handling as a gallery return would.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Taps 发表 and confirms. */
    private void submit(CommentActivity activity) {
        click(activity, R.id.title_bar_right_tv);
        // Publishing needs the confirm dialog's OK; the tap alone only asks.
        ok(waitForDialog("确认发表评论？"));
    }

    @Test
    public void waitingItemsOpenTheReviewScreen() {
        login();
        CommentWaitListActivity activity = start(CommentWaitListActivity.class);
        ListView rows = activity.findViewById(R.id.lv_orderList);
        waitFor(() -> rowShowing(rows, "儿童绘画套装") != null);
        View row = rowShowing(rows, "儿童绘画套装");
        // Here the whole row is clicked, not its review button, and that also leads to
        // CommentActivity.
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        Intent next = nextStarted(activity);
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        // The waiting item travels as a Serializable under "comment"; its ids must match the
        // server's waitComments row for the tapped name.
        WaitComment item = (WaitComment) next.getSerializableExtra("comment");
        assertEquals("7003", item.getWaitCommentId());
        assertEquals("501", item.getGoodsId());
    }

    @Test
    public void writesAReviewWithStarsAndAPhoto() throws IOException {
        login();
        CommentActivity activity = reviewOf("周末亲子剧《小刺猬的彩虹伞》");
        assertEquals("周末亲子剧《小刺猬的彩虹伞》", text(activity, R.id.filter_edit));
        View commit = activity.findViewById(R.id.title_bar_right_tv);
        // Publish stays disabled until the content field has text.
        assertFalse(commit.isEnabled());
        click(activity, R.id.iv_star04);
        // The fourth star sets the score shown with one decimal, "4.0分".
        assertEquals("4.0分", text(activity, R.id.tv_score));
        EditText content = activity.findViewById(R.id.edit_cotent);
        content.setText("很好看");
        assertTrue(commit.isEnabled());
        submit(activity);
        // "很好看" has 3 characters, below the 15 required, so publishing is refused with a toast and
        // nothing is sent; the stars survive for the next try.
        assertEquals("您还没有写够15个字哦~", ShadowToast.getTextOfLatestToast());

        pickPhoto(activity, 2048);
        // One picked photo plus the add cell gives 2 grid entries.
        assertEquals(2, ((GridView) activity.findViewById(R.id.gridview_img)).getAdapter().getCount());
        // This text is 22 characters, including the two punctuation marks, so it clears the
        // 15-character minimum.
        content.setText("演员和小朋友互动很多，孩子回家还在唱主题曲。");
        submit(activity);
        waitForToast("发表评论成功");
        Intent next = nextStarted(activity);
        assertEquals(CommentSuccessActivity.class.getName(), next.getComponent().getClassName());

        // After publishing, the server deletes waiting entry 7002.
        assertNull(row("waitComments", "waitCommentId", "7002"));
        JsonObject review = null;
        // The stored comment is found by its content; if several matched, the last one would be
        // kept.
        for (JsonElement e : table("comments")) {
            if ("演员和小朋友互动很多，孩子回家还在唱主题曲。".equals(e.getAsJsonObject().get("commentContent").getAsString())) {
                review = e.getAsJsonObject();
            }
        }
        assertEquals("301", review.get("goodsId").getAsString());
        // The score is stored as the string "4.0", the same value the screen showed.
        assertEquals("4.0", review.get("commentScore").getAsString());
        JsonArray images = review.getAsJsonArray("images");
        assertEquals(1, images.size());

        CommentSuccessActivity success = start(CommentSuccessActivity.class, next);
        ListView pending = success.findViewById(R.id.list_detail_course);
        waitFor(() -> rowShowing(pending, "儿童素描基础班") != null);
        // The success screen lists only items still waiting, so the one just reviewed is absent
        // while 儿童素描基础班 remains.
        assertNull(rowShowing(pending, "周末亲子剧《小刺猬的彩虹伞》"));

        // The public comment list for goods 301 (type 3, shop qsy) must already include the new
        // review.
        CommentMoreListActivity comments = start(CommentMoreListActivity.class,
                new Intent().putExtra("shop", "qsy").putExtra("type", "3").putExtra("good_id", "301"));
        ListView list = comments.findViewById(R.id.lv_orderList);
        waitFor(() -> rowShowing(list, "演员和小朋友互动很多，孩子回家还在唱主题曲。") != null);
    }

    @Test
    public void refusesTooBigAPhotoAndAnExpiredLogin() throws IOException {
        String token = login();
        CommentActivity activity = reviewOf("儿童素描基础班");
        click(activity, R.id.iv_star05);
        ((EditText) activity.findViewById(R.id.edit_cotent)).setText("素描基础讲得很扎实，老师会一个个纠正握笔姿势。");
        // 3 * 1024 * 1024 = 3,145,728 bytes, big enough for the screen to refuse it before
        // anything is stored.
        pickPhoto(activity, 3 * 1024 * 1024);
        submit(activity);
        waitForToast("您上传的图片太大，请重新选择！");
        // The refusal keeps the review screen open, so the same screen can submit again below.
        assertFalse(activity.isFinishing());

        // The session table is shared with the server's request threads, so it is changed under
        // the store's lock.
        synchronized (server.store) {
            // Dropping the token makes the next request unauthenticated while the app still holds
            // it.
            server.store.sessions.remove(token);
        }
        submit(activity);
        waitForToast("您还未登录，请先登录！");
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // A refused submit leaves waiting entry 7001 in place.
        assertNotNull(row("waitComments", "waitCommentId", "7001"));
    }
}
