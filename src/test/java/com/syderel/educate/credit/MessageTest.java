/*
 * Adds a notice to the store by copying message 9003 under a new id, with unique text. It then
 * drives the message list. Opening the unread application message starts its detail screen with
 * application 7001, hides the row's unread mark and sets readStatus 1 on message 9001. A leftward
 * swipe across the notice's row slides it aside to show its delete button, and tapping that
 * removes the notice from both the list and the store.
 */
package com.syderel.educate.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.mine.activity.CompetApplyDetailActivity;
import com.syderel.educate.mine.activity.MessageActivity;
import com.syderel.educate.view.SlideCutListView;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The message centre: read, open, slide aside and delete. */
public class MessageTest extends CreditTestBase {

    /**
     * Text of the seeded application message. Its row is looked up by this text before and after
     * it is opened.
     */
    private static final String APPLIED = "您已成功报名“少儿英语演讲比赛”，请按时参赛。";

    /**
     * Builds one touch event stamped with the current uptime and dispatches it to the list.
     * Coordinates are relative to the list. The event is recycled after dispatch.
     */
    private static void touch(View list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void readsOpensAndDeletesMessages() {
        // nanoTime makes the text unique, so rowShowing finds only this row even if an earlier
        // notice is still listed.
        String notice = "测试通知" + System.nanoTime();
        String newsId;
        synchronized (server.store) {
            JsonObject news = row("messages", "newsId", "9003").deepCopy();
            newsId = server.store.newId();
            news.addProperty("newsId", newsId);
            news.addProperty("news", notice);
            news.addProperty("newsTime", "2099-01-01 08:00");
            server.store.table("messages").add(news);
        }
        login();
        MessageActivity activity = start(MessageActivity.class);
        SlideCutListView list = activity.findViewById(R.id.lv_messageList);

        View applied = rowShowing(list, APPLIED);
        assertEquals(View.VISIBLE, applied.findViewById(R.id.tv_unread).getVisibility());
        list.performItemClick(applied, list.getPositionForView(applied), 0);
        Intent next = nextStarted(activity);
        assertEquals(CompetApplyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7001", next.getStringExtra("application_id"));
        // The row is looked up again on each poll, since the list may rebind its views after the
        // read.
        waitFor(() -> rowShowing(list, APPLIED).findViewById(R.id.tv_unread).getVisibility() == View.GONE);
        assertEquals("1", row("messages", "newsId", "9001").get("readStatus").getAsString());

        // slide the new notice aside: its delete button comes into view
        View row = rowShowing(list, notice);
        // Vertical centre of the row in the list's coordinates, so every touch lands on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() * 0.8f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves of a twentieth of the width each end half the width left of the touch-down
        // point. For a width of 1000: down at 800, moves to 750 through 300, up at 300.
        for (int step = 1; step <= 10; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x - step * list.getWidth() / 20f, y);
        }
        touch(list, MotionEvent.ACTION_UP, x - list.getWidth() / 2f, y);
        // Fully slid open: the row is scrolled by exactly how much wider it is than the list, and
        // that amount is above zero.
        assertEquals(row.getWidth() - list.getWidth(), row.getScrollX());
        assertTrue(row.getScrollX() > 0);

        // The delete button is found as the visible text inside this row, so a delete in another
        // row can't be clicked.
        viewShowing(row, "删除").performClick();
        waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()) && !shows(list, notice));
        assertNull(row("messages", "newsId", newsId));
        // The other messages stay listed after the delete.
        rowShowing(list, APPLIED);
    }
}
