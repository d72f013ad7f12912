/*
 * Checks that the Mine tab follows login state and unread-news state. The first test logs in by
 * SMS code on LoginActivity and waits for the tab to swap its login tip for the user block, named
 * from the phone's last four digits. It then logs out through SettingActivity's exit dialog and
 * checks that the tab swaps back. The second test calls the fragment's red-dot handler directly
 * and reads the dot on MainActivity.
 */
package com.syderel.educate.tabs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import com.syderel.educate.R;
import com.syderel.educate.base.MainActivity;
import com.syderel.educate.mine.MineFragment;
import com.syderel.educate.mine.activity.SettingActivity;
import org.junit.Test;

/**
 * The events the tabs live on: a login ("tell_first_login", relayed by MainActivity as
 * "type_login") and a logout ("type_exit") reach the Mine tab; BaseEvent(6) the tab's red dot.
 */
public class TabEventsTest extends TabsTestBase {

    @Test
    public void loginAndLogoutReachTheMineTab() {
        MainActivity main = startMain();
        showTab(main, R.id.rb_mine);
        View mine = tab(main, "tab_mine");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.linear_tip_login).getVisibility());

        // Four zero-padded digits from nanoTime modulo 10000 follow the seven-digit prefix; e.g. a
        // nanoTime ending in 12345 gives 13700002345, so repeated runs usually register a new
        // user.
        String phone = "1370000" + String.format("%04d", (int) (System.nanoTime() % 10000));
        logInByCode(phone);
        waitFor(() -> mine.findViewById(R.id.linear_user).getVisibility() == View.VISIBLE
                && !text(mine, R.id.text_name_my).isEmpty());
        // substring(7) skips the seven-character prefix and leaves the four digits appended above.
        assertEquals("用户" + phone.substring(7), text(mine, R.id.text_name_my));
        assertEquals(View.GONE, mine.findViewById(R.id.linear_tip_login).getVisibility());

        SettingActivity setting = start(SettingActivity.class);
        tap(setting.findViewById(R.id.tv_exit));
        ListView choices = dialogWith("退出").findViewById(R.id.simpleTextLV);
        // Row 0 of the exit dialog's choice list is the one that logs out, as the two checks after
        // it show.
        tapRow(choices, 0);
        // Checked with no wait, so the Mine tab must have reacted to the logout before tapRow
        // returns.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.linear_tip_login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.linear_user).getVisibility());
    }

    @Test
    public void theMineTabsRedDotFollowsUnreadNews() {
        MainActivity main = startMain();
        showTab(main, R.id.rb_mine);
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("tab_mine");
        mine.eventBusDoRed(true);
        // The dot belongs to MainActivity's layout, not the fragment's view, so it is looked up on
        // main.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_top_red).getVisibility());
        mine.eventBusDoRed(false);
        assertEquals(View.GONE, main.findViewById(R.id.tv_top_red).getVisibility());
    }
}
