/*
 * Exercises the comment list of group deal 401. Rows are found by the text they show, through
 * rowShowing, and each action is checked both by its toast and by the rows in server.store. The
 * like test reads the like count from the store first, so liking and then taking it back must
 * return the label to that same seeded count. The reply test checks that an empty reply is stopped
 * before any request is sent. The last test removes the session token from server.store.sessions,
 * so the next request is treated as logged out.
 */
package com.syderel.educate.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonPrimitive;
import com.syderel.educate.R;
import com.syderel.educate.mine.activity.LoginActivity;
import com.syderel.educate.qusaye.activity.CommentMoreListActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The comments of a group deal; liking once and taking it back; the author's follow-up reply. */
public class CommentsTest extends SocialTestBase {

    /** The comment list as a detail screen's "更多评论" opens it for the group deal 401. */
    private CommentMoreListActivity open() {
        // The same extras a detail screen passes: shop "qsy", type "4" and good_id "401".
        Intent intent = new Intent().putExtra("shop", "qsy").putExtra("type", "4").putExtra("good_id", "401");
        return start(CommentMoreListActivity.class, intent);
    }

    /**
     * Reads a row's like label, which is "赞" followed by the count. With two users in likedBy it
     * reads "赞2".
     */
    private static String likes(View row) {
        return ((TextView) row.findViewById(R.id.item_tv_zan)).getText().toString();
    }

    @Test
    public void likesOnceAndRepliesToOwnComment() {
        login();
        CommentMoreListActivity activity = open();
        ListView list = activity.findViewById(R.id.lv_orderList);
        // The list has loaded once the second author's row shows, so both rows used below are
        // present.
        waitFor(() -> rowShowing(list, "航航奶奶") != null);
        // the pictures stay with their own comment after the next one (without any) is shown
        assertEquals(2, ((GridView) rowShowing(list, "乐乐妈妈").findViewById(R.id.gridview_comment_img)).getAdapter().getCount());
        // The size of likedBy on comment 9003 is the count the label is expected to show.
        int before = row("comments", "commentId", "9003").getAsJsonArray("likedBy").size();
        assertEquals("赞" + before, likes(rowShowing(list, "乐乐妈妈")));

        // The row is looked up again for every step rather than kept. This way each check follows
        // whichever view shows that comment at that moment.
        rowShowing(list, "乐乐妈妈").findViewById(R.id.item_btn_zan).performClick();
        waitForToast("点赞成功");
        waitFor(() -> ("赞" + (before + 1)).equals(likes(rowShowing(list, "乐乐妈妈"))));
        // contains compares JsonPrimitive values by equality, so this finds the user's id as a
        // string in likedBy.
        assertTrue(row("comments", "commentId", "9003").getAsJsonArray("likedBy").contains(new JsonPrimitive(USER_ID)));

        rowShowing(list, "乐乐妈妈").findViewById(R.id.item_btn_zan).performClick();
        waitForToast("取消点赞成功");
        // The second click takes the like back, and the label returns to the count read at the
        // start.
        waitFor(() -> ("赞" + before).equals(likes(rowShowing(list, "乐乐妈妈"))));

        // only the author replies to a comment
        assertEquals(View.GONE, rowShowing(list, "航航奶奶").findViewById(R.id.item_btn_comment).getVisibility());
        // Opens the reply dialog and commits it empty. The toast is read at once, with no wait, so
        // the empty input must be refused without a request.
        rowShowing(list, "乐乐妈妈").findViewById(R.id.item_btn_comment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入回复内容！", ShadowToast.getTextOfLatestToast());

        // A fresh dialog is opened, and getLatestDialog returns that one to fill in.
        rowShowing(list, "乐乐妈妈").findViewById(R.id.item_btn_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("第二次上课孩子更投入了");
        dialog.findViewById(R.id.tv_commit).performClick();
        waitForToast("回复成功");
        // A reply shows as a row whose text is the author's name and the content joined by a
        // full-width colon.
        waitFor(() -> rowShowing(list, "乐乐妈妈：第二次上课孩子更投入了") != null);
    }

    /** An avatar's cross-fade is drawn again on each frame, not frozen on its first. */
    @Test
    public void anAvatarCrossFadeRunsToItsEnd() {
        login();
        ListView list = open().findViewById(R.id.lv_orderList);
        waitFor(() -> rowShowing(list, "乐乐妈妈") != null);
        ImageView avatar = rowShowing(list, "乐乐妈妈").findViewById(R.id.item_comment_image);
        // A one-element array, so the anonymous subclass below can count its draw calls.
        int[] frames = new int[1];
        // A red-to-blue TransitionDrawable whose draw also raises the frame count before drawing
        // as usual.
        TransitionDrawable fade = new TransitionDrawable(new Drawable[] {new ColorDrawable(Color.RED), new ColorDrawable(Color.BLUE)}) {
            @Override
            public void draw(Canvas canvas) {
                frames[0]++;
                super.draw(canvas);
            }
        };
        avatar.setImageDrawable(fade);
        // Layout gives the view an 80 by 80 size, so the draws below paint its drawable.
        avatar.layout(0, 0, 80, 80);
        fade.startTransition(300);
        // Two separate draws must each reach the drawable. If the view showed a frozen first frame
        // instead, the count would stay at 1, not 2.
        avatar.draw(new Canvas(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
        avatar.draw(new Canvas(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
        assertEquals(2, frames[0]);
    }

    @Test
    public void commentsNeedALoginAndSayWhenThereAreNone() {
        // Opened with no login, the screen shows the login toast and starts LoginActivity.
        CommentMoreListActivity loggedOut = open();
        waitForToast("您还未登录，请先登录！");
        assertEquals(LoginActivity.class.getName(), nextStarted(loggedOut).getComponent().getClassName());

        // The token is kept so that its session can be removed later in the test.
        String token = login();
        // Deal 303, with type "3", has no comments, which the screen reports with "暂无数据".
        CommentMoreListActivity activity = start(CommentMoreListActivity.class,
                new Intent().putExtra("shop", "qsy").putExtra("type", "3").putExtra("good_id", "303"));
        waitForToast("暂无数据");

        activity = open();
        ListView list = activity.findViewById(R.id.lv_orderList);
        waitFor(() -> rowShowing(list, "乐乐妈妈") != null);
        // The list was loaded while logged in. Dropping the session now makes the next request,
        // the like click, fail as logged out.
        synchronized (server.store) {
            server.store.sessions.remove(token);
        }
        rowShowing(list, "乐乐妈妈").findViewById(R.id.item_btn_zan).performClick();
        waitForToast("您还未登录，请先登录！");
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
