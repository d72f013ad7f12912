package com.syderel.educate.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.firstpage.activity.CompetDetailActivity;
import com.syderel.educate.firstpage.activity.CompetSuccessActivity;
import com.syderel.educate.firstpage.activity.CompetitionActivity;
import com.syderel.educate.firstpage.activity.PayCompetActivity;
import com.syderel.educate.mine.activity.CompetApplicationActivity;
import com.syderel.educate.mine.activity.CompetApplyDetailActivity;
import com.syderel.educate.mine.activity.LoginActivity;
import com.syderel.educate.wxapi.WXPayEntryActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Competitions, signing up, paying the fee, my applications. */
public class CompetitionTest extends CreditTestBase {

    /**
     * Opens a competition's detail with the extras a list row passes (type 6, shop qsy) and
     * returns once its name is shown, that is once the server's reply has been handled.
     */
    private CompetDetailActivity detail(String goodsId) {
        Intent intent = new Intent().putExtra("good_id", goodsId).putExtra("type", "6").putExtra("shop", "qsy");
        CompetDetailActivity activity = start(CompetDetailActivity.class, intent);
        waitFor(() -> !text(activity, R.id.tv_detail_name).isEmpty());
        return activity;
    }

    /** Opens the sign-up dialog, fills it in and presses 确定. */
    private static Dialog applyWith(CompetDetailActivity activity, String name, String age, String phone, String address) {
        // Uses click, not tap, so ClickUtils' last-tap time is not reset; a repeated call relies
        // on the form itself still reacting.
        click(activity, R.id.tv_apply);
        // The form is the dialog the tap just opened.
        Dialog form = dialog();
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_age)).setText(age);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_address)).setText(address);
        // 确定 either shows a toast for the first missing field, or moves on to the check dialog or
        // the pay screen.
        form.findViewById(R.id.ok).performClick();
        return form;
    }

    /**
     * Waits 400 ms, longer than the 300 ms in which the pay button drops a second tap, since
     * click() does not reset the tap gap the way tap() does.
     */
    private static void pause() {
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void listsAllCityCompetitionsAndOpensOne() {
        CompetitionActivity activity = start(CompetitionActivity.class);
        // The list's rows come from every city; 602 is one of them.
        Intent next = tapRow(activity, activity.findViewById(R.id.group_loadmorelistview), "少儿钢琴演奏邀请赛");
        assertEquals(CompetDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("602", next.getStringExtra("good_id"));
        assertEquals("qsy", next.getStringExtra("shop"));
    }

    @Test
    public void theDetailShowsTheCompetitionsComments() {
        synchronized (server.store) {
            // Copies seeded comment 9002 under a new id and moves it to competition 602, so that
            // 602 has exactly one comment and the count below can be 1.
            JsonObject comment = row("comments", "commentId", "9002").deepCopy();
            comment.addProperty("commentId", server.store.newId());
            comment.addProperty("goodsId", "602");
            server.store.table("comments").add(comment);
        }
        CompetDetailActivity activity = detail("602");
        ListView comments = activity.findViewById(R.id.list_detail_comment);
        waitFor(() -> comments.getAdapter().getCount() == 1);
        // The comment block is shown only once the list has rows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_comment).getVisibility());
    }

    @Test
    public void signsUpForAFreeCompetitionOnceTheFormIsComplete() {
        login();
        CompetDetailActivity activity = detail("601");
        // 601 is free, shown as 免费 rather than a price.
        assertEquals("免费", text(activity, R.id.tv_award_price));
        // Read before signing up, so the increase by one can be checked at the end.
        int joined = Integer.parseInt(row("competitions", "goodsId", "601").get("joinNum").getAsString());

        // Each row fills one more field than the one before, so the form stops at a different
        // first gap each time; the fifth column is the toast expected.
        String[][] steps = {
                {"", "", "", "", "请先填写参赛姓名！"},
                {"小明", "", "", "", "请先填写年龄！"},
                {"小明", "8", "", "", "请先填写手机号码！"},
                {"小明", "8", "1380000", "", "请填写正确的手机号码！"},
                {"小明", "8", "13800000001", "", "请先填写现住地址！"},
        };
        for (String[] step : steps) {
            applyWith(activity, step[0], step[1], step[2], step[3]);
            assertEquals(step[4], ShadowToast.getTextOfLatestToast());
        }
        // With every field filled, the form gives way to a check dialog instead of a toast.
        applyWith(activity, "小明", "8", "13800000001", "厦门市思明区");
        Dialog check = dialog();
        assertEquals("参赛者：小明", ((android.widget.TextView) check.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("免费", ((android.widget.TextView) check.findViewById(R.id.tv_compet_price)).getText().toString());
        check.findViewById(R.id.ok).performClick();

        Intent[] next = new Intent[1];
        // The condition stores the started intent as it tests it, so the intent is kept once it
        // appears.
        waitFor(() -> (next[0] = nextStarted(activity)) != null);
        assertEquals(CompetSuccessActivity.class.getName(), next[0].getComponent().getClassName());
        // The success screen gets the new application's id, which must match a stored row.
        JsonObject application = row("competApplications", "applicationId", next[0].getStringExtra("applicationId"));
        assertEquals("小明", application.get("applyName").getAsString());
        // A free application is stored as paid straight away ("1").
        assertEquals("1", application.get("payStatus").getAsString());
        assertEquals(String.valueOf(joined + 1), row("competitions", "goodsId", "601").get("joinNum").getAsString());
    }

    @Test
    public void signUpIsRefusedForTheWrongAgeATakenPlaceOrAClosedCompetition() {
        login();
        // Age 20 is outside 601's age range; the refusal comes back from the server after the
        // check dialog is confirmed.
        applyWith(detail("601"), "小明", "20", "13800000001", "厦门市思明区");
        dialog().findViewById(R.id.ok).performClick();
        tip("报名年龄不满足该比赛的年龄要求！");

        // The seeded user already has application 7001 for 604.
        applyWith(detail("604"), "乐乐", "7", "13800000001", "厦门市思明区");
        dialog().findViewById(R.id.ok).performClick();
        tip("您已报名该比赛！");

        // 603 is closed for sign-up.
        applyWith(detail("603"), "乐乐", "7", "13800000001", "厦门市思明区");
        dialog().findViewById(R.id.ok).performClick();
        tip("报名已结束！");
    }

    @Test
    public void aFeeIsPaidThroughTheBillingStandInsAndStaysUnpaid() {
        // A fresh user with 0 加币, so the first 加币 payment must fail.
        String userId = loginNewUser();
        CompetDetailActivity activity = detail("602");
        assertEquals("¥50", text(activity, R.id.tv_award_price));
        applyWith(activity, "小红", "9", "13800000001", "厦门市湖里区");
        // A fee competition skips the check dialog and goes straight to the pay screen.
        Intent toPay = nextStarted(activity);
        assertEquals(PayCompetActivity.class.getName(), toPay.getComponent().getClassName());

        PayCompetActivity pay = start(PayCompetActivity.class, toPay);
        assertEquals("姓名：小红", text(pay, R.id.tv_user_name));
        click(pay, R.id.relative_pay_jiabi);
        assertEquals("确认支付 ¥50", text(pay, R.id.tv_to_pay));
        click(pay, R.id.tv_to_pay);
        tip("您将使用充值的加币购买该商品？").findViewById(R.id.ok).performClick();
        // 50 is due and 0 is held, so the order is refused.
        tip("加币不足，提交订单失败！是否前往充值？");

        // Counted before the WeChat attempt, so the test can check that this attempt adds exactly
        // one row.
        int applications = table("competApplications").size();
        click(pay, R.id.relative_pay_weixin);
        pause();   // the pay button drops a second tap within 300 ms
        click(pay, R.id.tv_to_pay);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(pay)) != null);
        assertEquals(WXPayEntryActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(applications + 1, table("competApplications").size());
        JsonObject application = table("competApplications").get(applications).getAsJsonObject();
        assertEquals("602", application.get("goodsId").getAsString());
        // So the new application stays unpaid ("0").
        assertEquals("0", application.get("payStatus").getAsString());
        // Nothing else was started after the WeChat screen.
        assertNull(nextStarted(pay));

        // row() returns the stored object itself, so this sets the user's balance on the server
        // directly.
        row("users", "userId", userId).addProperty("jiabi", "60");
        click(pay, R.id.relative_pay_jiabi);
        pause();
        click(pay, R.id.tv_to_pay);
        tip("您将使用充值的加币购买该商品？").findViewById(R.id.ok).performClick();
        waitForToast("支付成功");
        // 60 held minus the 50 fee leaves 10.
        assertEquals("10", row("users", "userId", userId).get("jiabi").getAsString());
    }

    @Test
    public void theConfirmationLeadsToMyApplicationAndBackToTheCompetition() {
        login();
        // 7001 is the seeded user's application for 604, made by 乐乐.
        Intent intent = new Intent().putExtra("applicationId", "7001").putExtra("good_type", "6").putExtra("shop", "qsy");
        CompetSuccessActivity success = start(CompetSuccessActivity.class, intent);
        GridView others = success.findViewById(R.id.grid_compet);
        // The grid offers other competitions; this row leads back to 604.
        Intent compet = tapRow(success, others, "少儿英语演讲比赛");
        assertEquals("604", compet.getStringExtra("good_id"));
        success.findViewById(R.id.tv_see_order_detail).performClick();
        Intent mine = nextStarted(success);
        assertEquals(CompetApplyDetailActivity.class.getName(), mine.getComponent().getClassName());

        CompetApplyDetailActivity apply = start(CompetApplyDetailActivity.class, mine);
        // Waits for the application details to come from the server.
        waitFor(() -> text(apply, R.id.tv_apply_name).equals("参赛者：乐乐"));
        assertEquals("参赛：少儿英语组", text(apply, R.id.tv_apply_type));
        click(apply, R.id.tv_check_good);
        assertEquals("604", nextStarted(apply).getStringExtra("good_id"));

        // The extra here is application_id, and 404 matches no stored application.
        CompetApplyDetailActivity missing = start(CompetApplyDetailActivity.class,
                new Intent().putExtra("application_id", "404"));
        // An unknown id is answered with the no_data2 toast.
        waitFor(() -> missing.getString(R.string.no_data2).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listsMyApplicationsAndSendsAnExpiredLoginToTheLoginScreen() {
        login();
        CompetApplicationActivity activity = start(CompetApplicationActivity.class);
        ListView list = activity.findViewById(R.id.lv_orderList);
        Intent next = tapRow(activity, list, "少儿英语演讲比赛");
        assertEquals("7001", next.getStringExtra(CompetApplyDetailActivity.CODE_APPLICATION_ID));

        com.syderel.educate.conf.UserCache.getInstance(activity).putToken("expired");
        CompetApplicationActivity expired = start(CompetApplicationActivity.class);
        // The screen closes itself on the expired reply.
        waitFor(expired::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(expired).getComponent().getClassName());
        // The stale token is cleared as well as the login screen being opened.
        assertTrue(com.syderel.educate.conf.UserCache.getInstance(activity).getToken().isEmpty());
    }
}
