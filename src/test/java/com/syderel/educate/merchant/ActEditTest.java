/*
 * Publishes a new merchant activity on TYWActEditActivity, working through each validation toast
 * by filling one field at a time, then checks the stored goods record. It then edits a saved
 * activity opened from TYWCenterActivity, keeps it as a draft, and opens an approved one
 * read-only. The result intent's "status" tells the caller the outcome: "3" after applying to go
 * online, "1" after saving to the centre.
 */
package com.syderel.educate.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.mine.activity.TYWActEditActivity;
import com.syderel.educate.mine.activity.TYWCenterActivity;
import java.io.File;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Publishing a merchant activity with its pictures, and editing a saved one. */
public class ActEditTest extends MerchantTestBase {

    @Test
    public void publishesANewActivityForReview() throws Exception {
        merchantLogin();
        TYWActEditActivity edit = start(TYWActEditActivity.class);
        // Each expect taps commit while a field is still missing. The toasts come in the order the
        // screen checks its fields, so each field is filled only after its own toast.
        expect(edit, "请填写活动标题");
        set(edit, R.id.et_act_name, "海边风筝节");
        expect(edit, "请选择推荐群体");
        choose(edit, R.id.tv_age, "3-6岁");
        expect(edit, "请填写推荐理由");
        set(edit, R.id.et_reason, "自己画风筝，在沙滩上放飞。");
        expect(edit, "请选择活动时间");
        click(edit, R.id.tv_times);
        PopupWindow dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirms the date popup without changing it, which accepts the date it shows.
        dates.getContentView().findViewById(com.pengguichu.pop.R.id.pengguichu_confirm).performClick();
        expect(edit, "请输入活动地址");
        set(edit, R.id.et_address, "厦门市思明区椰风寨");
        expect(edit, "请输入联系电话");
        set(edit, R.id.et_tell, "138000");
        // A six-digit phone number is refused. The eleven-digit one set next passes.
        expect(edit, "请输入正确的联系电话！");
        set(edit, R.id.et_tell, "13800000801");
        expect(edit, "请填写售价");
        set(edit, R.id.et_sell_price, "39.9");
        expect(edit, "请填写原价");
        set(edit, R.id.et_old_price, "59");
        expect(edit, "请上传活动封面图");
        File cover = picture(1);
        pick(edit, R.id.iv_cover, cover);
        // A second picture goes into another slot. One banner entry is checked below.
        pick(edit, R.id.image02, picture(0));

        click(edit, R.id.tv_commit);
        // Answering ok to "是否进行上线申请？" applies to go online, which gives a status of "3" in both
        // the result and the store.
        answer("是否进行上线申请？", R.id.ok);
        waitForToast("提交申请成功！");
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("3", shadowOf(edit).getResultIntent().getStringExtra("status"));

        JsonObject act = activityNamed("海边风筝节");
        assertEquals(BASE_ID, act.get("baseId").getAsString());
        assertEquals("3", act.get("baseStatus").getAsString());
        assertEquals("39.9", act.get("currentPrice").getAsString());
        assertEquals(1, act.getAsJsonArray("banners").size());
        assertServes(cover, act.getAsJsonObject("images").get("imgUrl").getAsString());
    }

    @Test
    public void editsASavedActivityAndKeepsItInTheCentre() throws Exception {
        merchantLogin();
        TYWCenterActivity centre = start(TYWCenterActivity.class);
        // Opens the saved activity 313 by its stored name. The intent that tap fires starts the
        // editor filled from that record.
        clickRow(centre, goodsName("313"));
        TYWActEditActivity edit = start(TYWActEditActivity.class, nextStarted(centre));
        assertEquals(goodsName("313"), text(edit, R.id.et_act_name));
        assertEquals(stored("goods", "goodsId", "313").get("activityTime").getAsString(), text(edit, R.id.tv_times));
        set(edit, R.id.et_act_name, "周末手工陶艺课（亲子班）");
        pick(edit, R.id.iv_cover, picture(0));
        click(edit, R.id.tv_commit);
        // Cancelling the same question saves the activity as a draft instead, which gives status
        // "1" in both the result and the store.
        answer("是否进行上线申请？", R.id.cancel);
        waitForToast("暂存商户中心成功！");
        assertEquals("1", shadowOf(edit).getResultIntent().getStringExtra("status"));
        assertEquals("周末手工陶艺课（亲子班）", stored("goods", "goodsId", "313").get("goodsName").getAsString());
        assertEquals("1", stored("goods", "goodsId", "313").get("baseStatus").getAsString());

        // Switches the centre to another tab, where activity 315 shows "审核成功".
        click(centre, R.id.tv_ysh);
        row(centre, goodsName("315"), "审核成功");
        clickRow(centre, goodsName("315"));
        TYWActEditActivity approved = start(TYWActEditActivity.class, nextStarted(centre));
        // An approved activity opens with a read-only tip, a disabled title field and the commit
        // button hidden.
        assertEquals("已审核成功，当前内容仅可查看，皆不可编辑更改", text(approved, R.id.tv_tip02));
        assertFalse(approved.findViewById(R.id.et_act_name).isEnabled());
        assertEquals(View.GONE, approved.findViewById(R.id.tv_commit).getVisibility());
    }

    /**
     * Returns the first goods record with this name and throws when none has it.
     */
    private static JsonObject activityNamed(String name) {
        for (JsonElement e : table("goods")) {
            if (name.equals(e.getAsJsonObject().get("goodsName").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no activity " + name);
    }

    private static void set(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Clearing earlier toasts means a commit that shows none leaves null, so the assert fails
     * instead of matching an older toast.
     */
    private static void expect(Activity activity, String toast) {
        ShadowToast.reset();
        click(activity, R.id.tv_commit);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
