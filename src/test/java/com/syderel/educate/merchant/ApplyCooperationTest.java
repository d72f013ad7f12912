/*
 * Drives the cooperation screens through Robolectric against the shared server store. The choice
 * screen routes to the merchant (qsy) or the institution (xjj) form. Each form is filled with text
 * fields, wheel pickers and picked pictures, and each submission is confirmed through a tip
 * dialog. The stored application row is then read back by user id. Validation is checked one field
 * at a time: each confirm tap reports one message, so fields are filled in the order the form
 * checks them. The status gates are driven by writing the apply status and shop straight into
 * UserCache before each tap.
 */
package com.syderel.educate.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.mine.activity.ApplyCooperationActivity;
import com.syderel.educate.mine.activity.ApplyTYWActivity;
import com.syderel.educate.mine.activity.ApplyXJJActivity;
import com.syderel.educate.mine.activity.TYWCommitSuccessActivity;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Applying to join as an institution or as a merchant (淘员外), and the success screen. */
public class ApplyCooperationTest extends MerchantTestBase {

    @Test
    public void appliesToBecomeAMerchant() throws Exception {
        // The id of this freshly logged-in user is the key for finding the application row
        // afterwards.
        String userId = loginNewUser();
        ApplyCooperationActivity choice = start(ApplyCooperationActivity.class);
        click(choice, R.id.relative_being_tyw);
        // The choice screen only records the intent it starts, so the form is started by hand from
        // that intent.
        Intent next = nextStarted(choice);
        assertEquals(ApplyTYWActivity.class.getName(), next.getComponent().getClassName());

        ApplyTYWActivity form = start(ApplyTYWActivity.class, next);
        set(form, R.id.et_school_name, "海风自然营地");
        choose(form, R.id.relative_school_type, "基地");
        set(form, R.id.et_school_born, "2016-05-01");
        choose(form, R.id.relative_act_people, "儿童");
        choose(form, R.id.relative_act_scale, "501-1000㎡");
        set(form, R.id.et_address, "厦门市集美区海风路9号");
        set(form, R.id.et_tell, "13912345678");
        set(form, R.id.et_email, "camp@edu-portal.example");
        // An unpadded picture goes into each of the three slots, so the stored images array should
        // hold exactly three entries.
        pick(form, R.id.iv_logo, picture(0));
        pick(form, R.id.iv_yyzz, picture(0));
        pick(form, R.id.image02, picture(0));
        click(form, R.id.tv_confirm);
        // Confirming opens a yes/no tip dialog, and only its ok button sends the request.
        answer("是否提交申请？", R.id.ok);
        waitForToast("提交申请成功！");

        JsonObject application = application(userId);
        // The merchant path stores shop qsy with status 0, the status the choice screen later
        // treats as under review.
        assertEquals("qsy", application.get("shop").getAsString());
        assertEquals("0", application.get("status").getAsString());
        assertEquals("海风自然营地", application.get("baseName").getAsString());
        assertEquals("基地", application.get("baseType").getAsString());
        assertEquals(3, application.getAsJsonArray("images").size());
        // After a successful submission the form closes itself and starts the success screen,
        // which is captured next.
        assertTrue(form.isFinishing());

        next = nextStarted(form);
        TYWCommitSuccessActivity done = start(TYWCommitSuccessActivity.class, next);
        assertTrue(text(done, R.id.tv_tip).startsWith("我们将在24小时内进行淘员外资料审核"));
        // Advancing the main looper by 13 seconds lets the success screen's delayed close run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertTrue(done.isFinishing());
    }

    @Test
    public void appliesToJoinAsAnInstitution() throws Exception {
        // the seeded user is already a merchant; after logging out and in, the app no longer knows that
        login();
        ApplyXJJActivity form = start(ApplyXJJActivity.class);
        set(form, R.id.et_school_name, "小海豚英语学校");
        set(form, R.id.et_school_type, "英语");
        set(form, R.id.et_school_born, "2012-09-01");
        choose(form, R.id.relative_act_people, "3-6岁");
        choose(form, R.id.relative_act_scale, "101-500人");
        set(form, R.id.et_address, "厦门市思明区莲前西路2号");
        set(form, R.id.et_tell, "0592-5556677");
        set(form, R.id.et_email, "school@edu-portal.example");
        // The picture is padded with 3 MiB of zero bytes, so it is too large to be accepted.
        pick(form, R.id.image03, picture(3 * 1024 * 1024));
        click(form, R.id.tv_confirm);
        answer("是否提交申请？", R.id.ok);
        // As the seeded user, the submission ends in the failure toast before the picture size is
        // reported.
        waitForToast("提交申请失败！");

        // The same form is reused under a new user, so now the oversized picture is what stops the
        // submission.
        String userId = loginNewUser();
        click(form, R.id.tv_confirm);
        answer("是否提交申请？", R.id.ok);
        waitForToast("您上传的图片太大，请重新选择！");
        // A refused picture must leave no application row behind.
        assertNull(application(userId));

        File photo = picture(0);
        // Replacing the picture with an unpadded one is the only change that makes this form
        // acceptable.
        pick(form, R.id.image03, photo);
        click(form, R.id.tv_confirm);
        answer("是否提交申请？", R.id.ok);
        waitForToast("提交申请成功！");
        JsonObject application = application(userId);
        assertEquals("xjj", application.get("shop").getAsString());
        assertEquals("3-6岁", application.get("schoolOptimumAge").getAsString());
        assertEquals(1, application.getAsJsonArray("images").size());
        // The single stored image reference must serve back the bytes of the uploaded file.
        assertServes(photo, application.getAsJsonArray("images").get(0).getAsString());
        // After success, the institution form tags the screen it starts with from_applyxjj.
        assertEquals("from_applyxjj", nextStarted(form).getStringExtra("from_activity"));
    }

    /**
     * Each expect call taps confirm on the form as filled so far, so the toast names the next
     * field the form checks.
     */
    @Test
    public void formsNameTheFirstMissingField() throws Exception {
        loginNewUser();
        ApplyTYWActivity form = start(ApplyTYWActivity.class);
        expect(form, "请填写机构名称");
        set(form, R.id.et_school_name, "海风自然营地");
        expect(form, "请选择商户类型");
        choose(form, R.id.relative_school_type, "主题馆");
        expect(form, "请填写成立时间");
        set(form, R.id.et_school_born, "2016-05-01");
        expect(form, "请选择活动对象群体");
        choose(form, R.id.relative_act_people, "婴幼儿");
        expect(form, "请选择活动场馆规模");
        choose(form, R.id.relative_act_scale, "500㎡以下");
        expect(form, "请填写场馆地址");
        set(form, R.id.et_address, "厦门市集美区海风路9号");
        expect(form, "请输入联系电话");
        set(form, R.id.et_tell, "139123");
        expect(form, "请输入正确的联系电话！");
        set(form, R.id.et_tell, "13912345678");
        expect(form, "请输入邮箱");
        set(form, R.id.et_email, "camp@");
        expect(form, "请输入正确的邮箱！");
        set(form, R.id.et_email, "camp@edu-portal.example");
        expect(form, "请上传LOGO");
        pick(form, R.id.iv_logo, picture(0));
        expect(form, "请上传营业执照");
        pick(form, R.id.iv_yyzz, picture(0));
        // With the venue photo still missing the form never submits, so no application is stored.
        expect(form, "请上传活动场馆照片");

        // The institution form checks teaching type, age and student count. The fields in between
        // are filled without checking their messages.
        ApplyXJJActivity school = start(ApplyXJJActivity.class);
        set(school, R.id.et_school_name, "小海豚英语学校");
        expect(school, "请选择教学类型");
        set(school, R.id.et_school_type, "英语");
        set(school, R.id.et_school_born, "2012-09-01");
        expect(school, "请选择教学对象年龄");
        choose(school, R.id.relative_act_people, "3-6岁");
        expect(school, "请选择学生数量");
        choose(school, R.id.relative_act_scale, "101-500人");
        set(school, R.id.et_address, "厦门市思明区莲前西路2号");
        set(school, R.id.et_tell, "13912345678");
        set(school, R.id.et_email, "school@edu-portal.example");
        expect(school, "请上传校区照片");
    }

    @Test
    public void statusGatesKeepAppliedUsersOut() {
        // After a plain login, the test sets the apply status and shop in UserCache itself.
        login();
        UserCache cache = UserCache.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        ApplyCooperationActivity choice = start(ApplyCooperationActivity.class);

        // Status 0 means under review. Both buttons then show a tip dialog instead of opening a
        // form.
        cache.putApplyStatus("0");
        cache.putBusinessShop("xjj");
        click(choice, R.id.relative_join_xjj);
        tipDialog("您的合作申请已提交，当前正在审核，请耐心等待...");
        click(choice, R.id.relative_being_tyw);
        // tipDialog matches by contains, so only the tail of the merchant-side message is given.
        tipDialog("的合作申请，当前正在审核，请耐心等待...");

        // Status 1 with shop qsy makes the institution button refuse entry and the merchant button
        // refuse a repeat.
        cache.putApplyStatus("1");
        cache.putBusinessShop("qsy");
        click(choice, R.id.relative_join_xjj);
        tipDialog("您当前已经成为淘员外，无法再申请入驻");
        click(choice, R.id.relative_being_tyw);
        tipDialog("您当前已经成为淘员外，请不要重复申请...");
        // None of the refused taps may have started an activity.
        assertNull(nextStarted(choice));

        // With status 2, and the shop still qsy, the institution button opens its form.
        cache.putApplyStatus("2");
        click(choice, R.id.relative_join_xjj);
        assertEquals(ApplyXJJActivity.class.getName(), nextStarted(choice).getComponent().getClassName());
    }

    private static void set(android.app.Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static void expect(android.app.Activity activity, String toast) {
        // Clearing the toasts first keeps a toast from an earlier step from satisfying this check.
        ShadowToast.reset();
        click(activity, R.id.tv_confirm);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A failed check must leave the form open.
        assertFalse(activity.isFinishing());
    }

    private static JsonObject application(String userId) {
        // Scans the cooperationApplications table for this user's row. It returns null when there
        // is none, which is how a refused submission is detected.
        for (JsonElement e : table("cooperationApplications")) {
            if (userId.equals(e.getAsJsonObject().get("userId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
