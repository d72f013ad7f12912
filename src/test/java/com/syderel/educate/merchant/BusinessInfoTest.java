/*
 * Checks the merchant profile screen against the seeded merchants row and round-trips an edit. The
 * title-bar button opens the editor, and saving there writes to the store and returns RESULT_OK.
 * That result is then fed back to the profile screen to confirm it reloads the new name. The
 * editor's validation is checked twice: once when opened from the merchant centre with its fields
 * prefilled, and once when started without extras, where each save reports the next empty field.
 */
package com.syderel.educate.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.mine.activity.TYWBusinessInfoActivity;
import com.syderel.educate.mine.activity.TYWBusinessInfoEditActivity;
import com.syderel.educate.mine.activity.TYWCenterActivity;
import java.io.File;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Viewing the merchant profile and editing it. */
public class BusinessInfoTest extends MerchantTestBase {

    @Test
    public void editsTheProfileAndShowsTheChange() throws Exception {
        merchantLogin();
        TYWBusinessInfoActivity info = start(TYWBusinessInfoActivity.class);
        // The profile loads asynchronously, so the test waits until the stored name appears before
        // comparing other fields.
        waitFor(() -> text(info, R.id.tv_business_name).equals(merchantName()));
        // stored returns a deep copy, so this snapshot keeps the values from before the save.
        JsonObject before = stored("merchants", "baseId", BASE_ID);
        assertEquals(before.get("basePhone").getAsString(), text(info, R.id.tv_tell));
        assertEquals(before.get("baseScale").getAsString(), text(info, R.id.tv_scale));

        click(info, R.id.titlebar_btn_right_second);
        Intent next = nextStarted(info);
        TYWBusinessInfoEditActivity edit = start(TYWBusinessInfoEditActivity.class, next);
        assertEquals(before.get("baseEmail").getAsString(), text(edit, R.id.et_email));
        set(edit, R.id.et_business_name, "小岛探索乐园（湖里店）");
        choose(edit, R.id.relative_type, "基地");
        choose(edit, R.id.relative_act_people, "青少年");
        File logo = picture(1);
        // One byte of padding makes the logo's bytes differ from the unpadded licence picture
        // picked next.
        pick(edit, R.id.iv_logo, logo);
        pick(edit, R.id.iv_yyzz, picture(0));
        click(edit, R.id.titlebar_btn_right_second);
        waitForToast("修改成功！");
        assertTrue(edit.isFinishing());
        // RESULT_OK is the result the profile screen is given below, to make it reload.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        JsonObject after = stored("merchants", "baseId", BASE_ID);
        assertEquals("基地", after.get("baseType").getAsString());
        assertEquals("青少年", after.get("baseFor").getAsString());
        // Both picture fields must now reference new uploads rather than the seeded images.
        assertNotEquals(before.get("baseLogo"), after.get("baseLogo"));
        assertNotEquals(before.get("basePassportImg"), after.get("basePassportImg"));
        assertServes(logo, after.get("baseLogo").getAsString());

        // Robolectric does not pass the editor's result back on its own, so it is delivered to the
        // profile screen with the original intent.
        shadowOf(info).receiveResult(next, Activity.RESULT_OK, null);
        waitFor(() -> text(info, R.id.tv_business_name).equals("小岛探索乐园（湖里店）"));
        assertEquals("基地", text(info, R.id.tv_type));
    }

    @Test
    public void editorChecksTheFieldsBeforeSaving() throws Exception {
        merchantLogin();
        TYWCenterActivity centre = start(TYWCenterActivity.class);
        waitFor(() -> text(centre, R.id.tv_business_name).equals(merchantName()));
        // This header row of the merchant centre opens the editor already filled from the stored
        // profile.
        centre.findViewById(R.id.relative_center).performClick();
        TYWBusinessInfoEditActivity edit = start(TYWBusinessInfoEditActivity.class, nextStarted(centre));
        assertEquals(merchantName(), text(edit, R.id.et_business_name));
        set(edit, R.id.et_tell, "1380000080");
        expect(edit, "请输入正确的联系电话！");
        set(edit, R.id.et_tell, "13800000801");
        set(edit, R.id.et_email, "");
        expect(edit, "请输入邮箱");

        // Started without an intent, the editor has no values, so every field must be supplied.
        TYWBusinessInfoEditActivity empty = start(TYWBusinessInfoEditActivity.class);
        set(empty, R.id.et_business_name, "小岛探索乐园");
        expect(empty, "请选择商户类型");
        choose(empty, R.id.relative_type, "主题乐园");
        expect(empty, "请填写成立时间");
        set(empty, R.id.et_time, "2015-06-01");
        set(empty, R.id.et_address, "厦门市湖里区环岛东路801号");
        set(empty, R.id.et_tell, "13800000801");
        set(empty, R.id.et_email, "xiaodao@edu-portal.example");
        expect(empty, "请选择场馆规模");
        choose(empty, R.id.relative_act_scale, "1001-1500㎡");
        expect(empty, "请选择活动对象");
        choose(empty, R.id.relative_act_people, "儿童");
        expect(empty, "请上传LOGO");
        pick(empty, R.id.iv_logo, picture(0));
        expect(empty, "请上传营业执照");
    }

    private static void set(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static void expect(Activity activity, String toast) {
        ShadowToast.reset();
        // In the editor, saving is triggered from the title bar's right button rather than a
        // confirm button.
        click(activity, R.id.titlebar_btn_right_second);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
