/*
 * Checks the Mine tab logged out and logged in: which rows need a login, the account numbers
 * shown, and the screens and extras the rows open. It also covers the merchant centre, the
 * under-review notice for a pending cooperation application, and an expired token. Displayed
 * values are compared with the server's users row, not with fixed text. showMine starts the main
 * screen on Mine and waits until the logged-in user block shows, which means the user reply has
 * been handled.
 */
package com.syderel.educate.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import com.syderel.educate.R;
import com.syderel.educate.base.MainActivity;
import com.syderel.educate.conf.UserCache;
import com.google.gson.JsonObject;
import com.syderel.educate.mine.activity.AddressChooseActivity;
import com.syderel.educate.mine.activity.ApplyCooperationActivity;
import com.syderel.educate.mine.activity.CustomerServiceActivity;
import com.syderel.educate.mine.activity.LoginActivity;
import com.syderel.educate.mine.activity.MineInfoActivity;
import com.syderel.educate.mine.activity.OrderListActivity;
import com.syderel.educate.mine.activity.SettingActivity;
import com.syderel.educate.mine.activity.TYWCenterActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import standin.Store;

/** The Mine tab: the account summary, the merchant's base kept for the merchant screens, and its rows opening the Mine screens. */
public class MineTabTest extends TabsTestBase {

    @Test
    public void loggedOutTheRowsAskForLogin() {
        MainActivity main = startMain();
        showTab(main, R.id.rb_mine);
        View mine = tab(main, "tab_mine");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.linear_tip_login).getVisibility());
        // Logged out, the login tip shows and the user block is hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.linear_user).getVisibility());

        tap(mine.findViewById(R.id.relative_order));
        // The orders row asks first; its OK then opens login.
        Dialog ask = dialogWith("您尚未登录,点击确定前往登录!");
        assertNotNull(ask);
        tap(ask.findViewById(R.id.ok));
        opened(LoginActivity.class);
        // This row opens login directly, with no dialog.
        tap(mine.findViewById(R.id.ll1_inform));
        opened(LoginActivity.class);
        tap(mine.findViewById(R.id.relative_set));   // settings need no login
        opened(SettingActivity.class);

        // The intro url is fetched and cached even without a login.
        waitFor(() -> !UserCache.getInstance(main).getIntroUrl().isEmpty());
        assertEquals("http://wx.edu-portal.example/page/intro.html", UserCache.getInstance(main).getIntroUrl());
    }

    @Test
    public void loggedInTheAccountShowsAndTheRowsOpenTheMineScreens() {
        login();
        MainActivity main = startMain();
        showTab(main, R.id.rb_mine);
        View mine = tab(main, "tab_mine");
        // The user block appears only after the user-info reply, so the values are read after this
        // point.
        waitFor(() -> mine.findViewById(R.id.linear_user).getVisibility() == View.VISIBLE);
        JsonObject user = row("users", "userId", USER_ID);
        assertEquals(Store.str(user, "nickname"), text(mine, R.id.text_name_my));
        assertEquals(Store.str(user, "integral"), text(mine, R.id.tv_integral));
        assertEquals(Store.str(user, "jiabi"), text(mine, R.id.tv_jiabi));

        tap(mine.findViewById(R.id.tv_used_my));
        // The used-orders row opens the order list with status 2.
        assertEquals(2, opened(OrderListActivity.class).getIntExtra("status", 0));
        tap(mine.findViewById(R.id.relative_address));
        assertEquals(AddressChooseActivity.TITLE_ADDRESS, opened(AddressChooseActivity.class).getStringExtra("title"));
        tap(mine.findViewById(R.id.iv_edit_personinfo));
        // The edit icon passes the current user as a Serializable extra.
        assertNotNull(opened(MineInfoActivity.class).getSerializableExtra("user_info"));
        tap(mine.findViewById(R.id.relative_connect));
        opened(CustomerServiceActivity.class);
    }

    /** The Mine tab as it shows after a login, its reply handled. */
    private void showMine() {
        MainActivity main = startMain();
        showTab(main, R.id.rb_mine);
        View mine = tab(main, "tab_mine");
        waitFor(() -> mine.findViewById(R.id.linear_user).getVisibility() == View.VISIBLE);
    }

    @Test
    public void keepsTheMerchantsBaseAndApplicationForTheMerchantScreens() {
        // Logs in by SMS code with the seeded user's phone, so the merchant base is fetched as
        // part of that login.
        logInByCode(Store.str(row("users", "userId", USER_ID), "phone"));
        // The token appears in the cache only after the login reply.
        waitFor(() -> UserCache.getInstance(RuntimeEnvironment.getApplication()).getToken().length() > 0);
        showMine();
        TYWCenterActivity centre = start(TYWCenterActivity.class);
        waitFor(() -> "小岛探索乐园".equals(text(centre, R.id.tv_business_name)));
        // The settlable amount has two decimals, for example "您有¥125.50可结算".
        assertTrue(text(centre, R.id.tv_detail).matches("您有¥\\d+\\.\\d\\d可结算"));
        ListView acts = centre.findViewById(R.id.list_tyw_center);
        // The list holds more than one entry once its data has loaded.
        waitFor(() -> acts.getAdapter() != null && acts.getAdapter().getCount() > 1);

        // a new user whose application is under review gets the notice, not the form
        String userId = loginNewUser();
        JsonObject application = new JsonObject();
        application.addProperty("userId", userId);
        application.addProperty("shop", "qsy");
        // Status "0" marks the application as under review; it is added under the store lock
        // because server threads read the table.
        application.addProperty("status", "0");
        synchronized (server.store) {
            server.store.table("cooperationApplications").add(application);
        }
        showMine();
        ApplyCooperationActivity choice = start(ApplyCooperationActivity.class);
        // Its result is discarded here, so the zero-intent check below concerns the tap alone.
        startedIntents();
        tap(choice.findViewById(R.id.relative_being_tyw));
        assertNotNull(dialogWith("您的合作申请已提交，当前正在审核，请耐心等待..."));
        // Under review, the tap shows the notice and starts no screen.
        assertEquals(0, startedIntents().size());
        // A user with only a pending application has no merchant base cached.
        assertEquals("", UserCache.getInstance(choice).getBaseId());
    }

    @Test
    public void anExpiredSessionAsksToLogInAgain() {
        // A token the server has no session for, paired with a real user id.
        UserCache.getInstance(RuntimeEnvironment.getApplication()).putToken("expired");
        UserCache.getInstance(RuntimeEnvironment.getApplication()).putUserId(USER_ID);
        MainActivity main = startMain();
        showTab(main, R.id.rb_mine);
        View mine = tab(main, "tab_mine");
        // The Mine tab's user request is rejected, which brings up the re-login dialog.
        waitFor(() -> dialogWith("您长时间未登录，请重新登录！") != null);
        // The rejection clears the cached token and brings back the logged-out view.
        assertEquals("", UserCache.getInstance(main).getToken());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.linear_tip_login).getVisibility());
    }
}
