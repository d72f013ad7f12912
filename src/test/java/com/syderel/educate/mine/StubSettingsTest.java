/*
 * Checks that each settings row opens its screen, and that the screens with no server work only
 * validate their fields. settingRowsOpenTheirScreens pairs rows[i] with screens[i] by index, so
 * the two arrays must stay in the same order. stubScreensOnlyCheckTheirFields types into fields
 * and reads toasts, and compares the server's request count before and after valid bind-phone taps
 * to show that nothing is sent.
 */
package com.syderel.educate.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import com.syderel.educate.R;
import com.syderel.educate.StandInTestBase;
import com.syderel.educate.mine.activity.BindPhoneActivity;
import com.syderel.educate.mine.activity.ChangePwdActivity;
import com.syderel.educate.mine.activity.FetBackActivity;
import com.syderel.educate.mine.activity.SettingActivity;
import com.syderel.educate.mine.activity.SettingImgActivity;
import com.syderel.educate.mine.activity.SettingMsgPushActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The settings rows and their UI-only screens: password, bind phone, image and push settings. */
public class StubSettingsTest extends StandInTestBase {

    @Test
    public void settingRowsOpenTheirScreens() {
        SettingActivity activity = start(SettingActivity.class);
        int[] rows = {R.id.relative_pwd, R.id.relative_tell, R.id.relative_set_img, R.id.relative_set_message,
                R.id.relative_fetback};
        Class<?>[] screens = {ChangePwdActivity.class, BindPhoneActivity.class, SettingImgActivity.class,
                SettingMsgPushActivity.class, FetBackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(activity, rows[i]);
            // Each click is matched against the next started intent, so every row must start
            // exactly one activity.
            assertEquals(screens[i].getName(), nextStarted(activity).getComponent().getClassName());
        }
    }

    @Test
    public void stubScreensOnlyCheckTheirFields() {
        // ChangePwd asks for the old password first
        ChangePwdActivity pwd = start(ChangePwdActivity.class);
        ((EditText) pwd.findViewById(R.id.et_pwd_new)).setText("secret1");
        // Only the new password is filled, so the check for the old one fires first.
        click(pwd, R.id.tv_complete);
        assertEquals("请输入原密码！", ShadowToast.getTextOfLatestToast());

        BindPhoneActivity bind = start(BindPhoneActivity.class);
        click(bind, R.id.btn_code_send);
        assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13900000001");
        click(bind, R.id.tv_complete);
        assertEquals("请输入正确的验证码！", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts lets assertNull below prove that valid input raised no toast at all.
        ShadowToast.reset();
        // An unchanged request count after both taps shows that neither sending a code nor
        // completing reached the server.
        int calls = server.requests.size();
        ((EditText) bind.findViewById(R.id.et_code)).setText("123456");
        click(bind, R.id.btn_code_send);
        click(bind, R.id.tv_complete);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(calls, server.requests.size());

        SettingImgActivity img = start(SettingImgActivity.class);
        click(img, R.id.iv_change_img);
        SettingMsgPushActivity push = start(SettingMsgPushActivity.class);
        click(push, R.id.iv_change_msg);
        click(push, R.id.iv_change_push);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The image and push toggles are checked only for raising no toast and closing nothing.
        assertFalse(img.isFinishing() || push.isFinishing());
    }
}
