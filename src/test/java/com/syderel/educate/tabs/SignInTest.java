/*
 * Checks the daily check-in. A fresh logged-in user taps Mine's check-in entry and gets the
 * success dialog and three points, both in the server's users row and on the tab. A second
 * check-in from Home's title icon on the same day is refused and leaves the total unchanged.
 * Without a login, each entry point shows its own prompt.
 */
package com.syderel.educate.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import com.syderel.educate.R;
import com.syderel.educate.base.MainActivity;
import org.junit.Test;
import standin.Store;

/** The daily check-in, from Mine (学分签到) and from Home's title icon. */
public class SignInTest extends TabsTestBase {

    @Test
    public void onceADayFromMineOrHome() {
        // newUser runs before startMain so the app starts with the session and first-login flag
        // already in place.
        String userId = newUser();
        MainActivity main = startMain();
        View home = tab(main, "tab_shouye");
        showTab(main, R.id.rb_mine);
        View mine = tab(main, "tab_mine");
        waitFor(() -> mine.findViewById(R.id.linear_user).getVisibility() == View.VISIBLE);

        tap(mine.findViewById(R.id.relative_xf_qd));
        waitFor(() -> dialogWith("签到成功，获得3学分") != null);
        // Reads the total from the server's users row, then checks that the Mine tab shows the
        // same text.
        String total = Store.str(row("users", "userId", userId), "integral");
        assertEquals("3", total);
        assertEquals(total, text(mine, R.id.tv_integral));

        showTab(main, R.id.rb_shouye);
        tap(home.findViewById(R.id.iv_home_right));
        waitFor(() -> dialogWith("您今日已签到") != null);
        // The unchanged total shows the refused second check-in awarded nothing.
        assertEquals("3", Store.str(row("users", "userId", userId), "integral"));
    }

    @Test
    public void checkingInNeedsALogin() {
        MainActivity main = startMain();
        tap(tab(main, "tab_shouye").findViewById(R.id.iv_home_right));
        waitFor(() -> dialogWith("您长时间未登录，请重新登录！") != null);

        showTab(main, R.id.rb_mine);
        tap(tab(main, "tab_mine").findViewById(R.id.relative_xf_qd));
        // Checked without waiting, so Mine's prompt must already be showing when tap returns.
        assertNotNull(dialogWith("您尚未登录,点击确定前往登录!"));
    }
}
