/*
 * As a logged-in merchant, adds a customer's comment on goods 311 straight into the server's
 * store, then opens the activity detail and checks its name and phone against the stored goods. It
 * replies to the comment through the dialog and waits for the reply line in that row. It then
 * likes the comment, collects and uncollects the activity, and buys it. commentRow lays out the
 * comment list by hand before scanning its rows, and hasText searches the reply area recursively.
 */
package com.syderel.educate.merchant;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.firstpage.activity.SubmitOrderActivity;
import com.syderel.educate.qusaye.activity.ActDetailTYWActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The merchant's activity detail: its data, answering a customer's comment, liking, collecting and buying. */
public class ActDetailTYWTest extends MerchantTestBase {

    @Test
    public void merchantAnswersACommentOnItsActivity() {
        merchantLogin();
        // The comment is stored before the screen starts, so the detail's first load already
        // includes it.
        String content = newComment("311");
        ActDetailTYWActivity detail = start(ActDetailTYWActivity.class,
                new Intent().putExtra("act_id", "311").putExtra("type", "3").putExtra("shop", "qsy"));
        waitFor(() -> text(detail, R.id.tv_detail_name).equals(goodsName("311")));
        // The expected phone comes from the stored goods record, so the check follows whatever
        // data the store holds.
        assertEquals("联系电话：" + stored("goods", "goodsId", "311").get("phone").getAsString(), text(detail, R.id.tv_act_tell));

        View row = commentRow(detail, content, null);
        // The merchant sees the reply button on the customer's comment.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_btn_comment).getVisibility());
        row.findViewById(R.id.item_btn_comment).performClick();
        // The latest dialog is the reply dialog the click just opened.
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_content)).setText("谢谢喜欢，欢迎再来！");
        reply.findViewById(R.id.tv_commit).performClick();
        waitForToast("回复成功");
        // Looks up the row anew and waits until its reply area shows the merchant's text with the
        // "商家回应：" prefix.
        row = commentRow(detail, content, "商家回应：谢谢喜欢，欢迎再来！");

        row.findViewById(R.id.item_btn_zan).performClick();
        waitForToast("点赞成功");

        // The same button toggles: the first tap collects and the second removes it, each
        // confirmed by its toast.
        click(detail, R.id.titlebar_btn_right_thirdly);
        waitForToast("收藏成功");
        click(detail, R.id.titlebar_btn_right_thirdly);
        waitForToast("取消收藏成功");

        click(detail, R.id.tv_detail_buy);
        Intent buy = nextStarted(detail);
        assertEquals(SubmitOrderActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("311", buy.getStringExtra("product_id"));
        assertEquals("qsy", buy.getStringExtra("shop"));
    }

    /** A customer's comment on the activity; returns its text. */
    private static String newComment(String goodsId) {
        // The comment is built and added while holding the store's lock, so other code that locks
        // the store sees it whole.
        synchronized (server.store) {
            JsonObject user = new JsonObject();
            user.addProperty("userId", "2001");
            user.addProperty("nickname", "豆豆爸爸");
            user.addProperty("headimgurl", "http://wx.edu-portal.example/img/head/2001.png");
            JsonObject replys = new JsonObject();
            replys.add("commentReply", new JsonArray());
            JsonObject comment = new JsonObject();
            // Appending the new id to the text makes the content unique, so commentRow finds this
            // comment and no other with the same wording.
            String id = server.store.newId();
            comment.addProperty("commentId", id);
            comment.addProperty("goodsId", goodsId);
            comment.add("user", user);
            comment.addProperty("commentScore", "5");
            comment.addProperty("commentContent", "孩子玩得很开心，寻宝环节特别有意思。" + id);
            comment.addProperty("commentTime", "2099-01-01 10:00");
            comment.add("images", new JsonArray());
            comment.add("likedBy", new JsonArray());
            // An empty "commentReply" array inside "commentReplys" starts the comment with no
            // replies.
            comment.add("commentReplys", replys);
            server.store.table("comments").add(comment);
            return "孩子玩得很开心，寻宝环节特别有意思。" + id;
        }
    }

    /** The comment's row, once it shows (with this reply line, when given). */
    private View commentRow(ActDetailTYWActivity detail, String content, String replyLine) {
        ListView list = detail.findViewById(R.id.list_detail_comment);
        // A one-element array lets the lambda hand the row back, since a lambda can only capture
        // effectively final locals.
        View[] found = new View[1];
        waitFor(() -> {
            // Measures and lays out the list on each poll, so its child views reflect the
            // adapter's latest data. getChildAt sees only rows that layout created.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            list.layout(0, 0, 720, list.getMeasuredHeight());
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView text = row.findViewById(R.id.item_comment_cotent);
                // Rows without a content view are skipped. With replyLine null, matching the
                // content alone is enough.
                if (text != null && content.equals(text.getText().toString())
                        && (replyLine == null || hasText(row.findViewById(R.id.linear_reply), replyLine))) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Searches depth first and returns true when this view or any view below it is a TextView with
     * exactly this text. A null view fails both instanceof tests and returns false.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
