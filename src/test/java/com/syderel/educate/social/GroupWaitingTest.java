/*
 * Opens a still-forming group from tab 1 of my group orders, which waits for the "还缺2人" row first.
 * It checks the remaining count, the single leader member and one seat view per team place. It
 * then taps invite, checking the success toast and the URL recorded in ShareAction.lastShared.
 */
package com.syderel.educate.social;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import com.syderel.educate.R;
import com.syderel.educate.mine.activity.GroupWaitingActivity;
import com.syderel.educate.mine.activity.OrderGroupActivity;
import com.umeng.socialize.ShareAction;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A group that still lacks members, its seats and members, and inviting friends to it. */
public class GroupWaitingTest extends SocialTestBase {

    @Test
    public void showsTheTeamAndInvitesFriends() {
        login();
        OrderGroupActivity orders = start(OrderGroupActivity.class);
        ListView grouping = myGroupTab(orders, 1);
        waitFor(() -> rowShowing(grouping, "还缺2人") != null);
        // tapRow returns the intent, and the waiting screen is started by hand from it.
        GroupWaitingActivity activity = start(GroupWaitingActivity.class, tapRow(orders, grouping, "创意积木搭建课 3人团"));

        assertEquals("创意积木搭建课 3人团", text(activity, R.id.tv_product_name));
        assertEquals("2", text(activity, R.id.tv_remain_count));
        ViewGroup members = activity.findViewById(R.id.linear_recommend);
        // Members are added after loading; a team with one member shows one view.
        waitFor(() -> members.getChildCount() == 1);
        assertEquals("团长", text(members, R.id.tv_identity));
        assertEquals("乐乐妈妈", text(members, R.id.tv_name));
        // A 3-person team shows three seat views, filled or not.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.linear_group_team)).getChildCount());

        // The invite button is enabled only after the screen has loaded, so the test waits before
        // clicking.
        waitFor(() -> activity.findViewById(R.id.tv_invitation).isEnabled());
        click(activity, R.id.tv_invitation);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The shared link carries the deal id and the team's team_sign.
        assertEquals("http://wx.edu-portal.example/share/goods/401?team_sign=T4010001", ShareAction.lastShared.targetUrl);
    }
}
