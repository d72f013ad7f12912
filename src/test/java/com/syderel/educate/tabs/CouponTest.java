/*
 * Covers the red-envelope coupon that Home pops up for the city's bonus: a first claim, the state
 * on return, the logged-out prompt, a sold-out city and an expired session. Counts are read
 * straight from the server's homeBonuses and homeBonusClaims tables, so a claim must lower
 * remaining by exactly one and add exactly one claim row. couponDialog waits for the dialog by
 * name, because it appears only once the city's bonus has been fetched.
 */
package com.syderel.educate.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import com.google.gson.JsonElement;
import com.syderel.educate.R;
import com.syderel.educate.base.MainActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.activity.CouponActivity;
import com.syderel.educate.mine.activity.LoginActivity;
import com.syderel.educate.mine.activity.MyCouponActivity;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Claiming the home red-envelope coupon. */
public class CouponTest extends TabsTestBase {

    /** The coupon dialog that opens by itself on Home, once the city's bonus is known. */
    private Dialog couponDialog(String name) {
        waitFor(() -> dialogWith(name) != null);
        // The lookup runs again after the wait, so the dialog returned is the one showing now.
        return dialogWith(name);
    }

    private static int remaining(String bonusId) {
        for (JsonElement e : table("homeBonuses")) {
            if (e.getAsJsonObject().get("bonusId").getAsString().equals(bonusId)) {
                return e.getAsJsonObject().get("remaining").getAsInt();
            }
        }
        // An unknown bonus id fails the test with that id as the message, instead of returning a
        // count.
        throw new AssertionError(bonusId);
    }

    @Test
    public void aNewUserClaimsTheCouponOnce() {
        String userId = newUser();
        // Taken before the screen starts, so the check below measures this one claim.
        int before = remaining("1");
        MainActivity main = startMain();
        Dialog coupon = couponDialog("新人礼券");
        tap(coupon.findViewById(R.id.iv_get_coupon));
        // The claim is a server round trip, so the test waits for the coupon screen's intent
        // before reading it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        List<Intent> started = startedIntents();
        assertEquals(CouponActivity.class.getName(), started.get(0).getComponent().getClassName());
        // The coupon screen gets the bonus amount as the string "20".
        assertEquals("20", started.get(0).getStringExtra("bonus_money"));
        assertEquals(before - 1, remaining("1"));
        // Exactly one claim row belongs to this user.
        assertEquals(1, table("homeBonusClaims").asList().stream()
                .filter(c -> c.getAsJsonObject().get("userId").getAsString().equals(userId)).count());
        main.finish();

        // back on Home later: no dialog by itself; the button says it has been claimed
        MainActivity again = startMain();
        // On a later visit the claimed state shows as Home's button, not as the pop-up.
        View home = tab(again, "tab_shouye");
        waitFor(() -> home.findViewById(R.id.btn_get_coupon).getVisibility() == View.VISIBLE);
        assertNull(dialogWith("新人礼券"));
        tap(home.findViewById(R.id.btn_get_coupon));
        // The button opens the already-claimed dialog, whose OK leads to the user's coupons.
        Dialog claimed = dialogWith("您已抢过该礼券，点击查看");
        assertNotNull(claimed);
        tap(claimed.findViewById(R.id.ok));
        assertEquals(MyCouponActivity.class.getName(), startedIntents().get(0).getComponent().getClassName());
        // Started on its own, the coupon list shows the claimed ¥20 in the balance.
        MyCouponActivity coupons = start(MyCouponActivity.class);   // the claim is in the balance
        waitFor(() -> "¥20".equals(text(coupons, R.id.tv_money)));
    }

    @Test
    public void loggedOutTheCouponAsksForLogin() {
        startMain();
        Dialog coupon = couponDialog("新人礼券");
        tap(coupon.findViewById(R.id.iv_get_coupon));
        // Logged out, the claim stops at a login dialog before any request is sent.
        Dialog login = dialogWith("您还未登录，请先登录！");
        assertNotNull(login);
        tap(login.findViewById(R.id.ok));
        assertEquals(LoginActivity.class.getName(), startedIntents().get(0).getComponent().getClassName());
    }

    @Test
    public void runOutOrExpiredSession() {
        newUser();
        // 福州's bonus has nothing left, so a claim gets the came-too-late toast.
        locateIn("26.08,119.30,福州市");   // 福州's coupons are all gone
        MainActivity main = startMain();
        tap(couponDialog("福州开城礼券").findViewById(R.id.iv_get_coupon));
        waitForToast("你来晚了，红包已被领完了！");
        main.finish();

        // A second new user in 厦门 makes a claim with a session the server has never seen.
        newUser();
        locateIn("24.48,118.09,厦门市");
        startMain();
        Dialog coupon = couponDialog("新人礼券");
        synchronized (server.store) {
            // The cached token is removed from the server's sessions under the store lock, so the
            // claim is rejected as unauthenticated.
            server.store.sessions.remove(UserCache.getInstance(RuntimeEnvironment.getApplication()).getToken());
        }
        tap(coupon.findViewById(R.id.iv_get_coupon));
        waitFor(() -> dialogWith("您长时间未登录，请重新登录！") != null);
        // The app clears its cached token to "" when the server rejects the session.
        assertEquals("", UserCache.getInstance(RuntimeEnvironment.getApplication()).getToken());
    }
}
