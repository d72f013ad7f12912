/*
 * Walks the login screen step by step. A ten-digit number is refused. An eleven-digit number gets
 * an SMS code, whose value the test reads back from the server with codeFor. A wrong code is
 * refused, and the right code logs in and fills the user cache. A second test checks that logging
 * in without a code is refused even after one has been sent.
 */
package com.syderel.educate.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import com.syderel.educate.R;
import com.syderel.educate.StandInTestBase;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.mine.activity.LoginActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Logging in with a phone number and the SMS code the stand-in sends. */
public class LoginTest extends StandInTestBase {

    @Test
    public void logsInWithTheCodeSentToThePhone() {
        LoginActivity activity = start(LoginActivity.class);
        EditText phone = activity.findViewById(R.id.et_login_phone);
        EditText code = activity.findViewById(R.id.et_login_code);

        // Ten digits fail the phone check before any code is requested.
        phone.setText("1390000000");
        click(activity, R.id.btn_login_code_send);
        assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());

        phone.setText("13900000002");
        click(activity, R.id.btn_login_code_send);
        Button send = activity.findViewById(R.id.btn_login_code_send);
        // The button's countdown label is the sign that the code request went through.
        waitFor(() -> send.getText().toString().endsWith("秒后可重新发送"));
        String sent = server.codeFor("13900000002");
        assertNotNull(sent);

        // Picks a code that is sure to differ from the sent one: if the sent code is 000000 it
        // types 111111, otherwise it types 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        click(activity, R.id.btn_login_send);
        waitForToast("验证码错误！");
        assertFalse(activity.isFinishing());

        code.setText(sent);
        click(activity, R.id.btn_login_send);
        waitForToast("登录成功！");
        UserCache cache = UserCache.getInstance(activity);
        // A successful login leaves a token and a user id in the cache, and sets the first-login
        // flag to 1.
        assertFalse(cache.getToken().isEmpty());
        assertFalse(cache.getUserId().isEmpty());
        assertEquals("1", cache.getFirstLogin());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginNeedsACode() {
        LoginActivity activity = start(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText("13900000003");
        click(activity, R.id.btn_login_code_send);
        Button send = activity.findViewById(R.id.btn_login_code_send);
        waitFor(() -> send.getText().toString().endsWith("秒后可重新发送"));
        // Login is pressed with the code field still empty; having a code sent does not let it
        // through.
        click(activity, R.id.btn_login_send);
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
    }
}
