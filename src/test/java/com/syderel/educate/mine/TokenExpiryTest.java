/*
 * Shows two ways a screen ends up at LoginActivity: a stored token the server refuses, and no
 * token at all. The first part seeds UserCache with a token and USER_ID and registers an Exits
 * subscriber to see the exit event. The second part compares the server's request count before and
 * after saving a name, to show that the empty token stops the request before it is sent.
 */
package com.syderel.educate.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.syderel.educate.R;
import com.syderel.educate.StandInTestBase;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.mine.activity.ChangeNameActivity;
import com.syderel.educate.mine.activity.LoginActivity;
import com.syderel.educate.mine.activity.MineInfoActivity;
import de.greenrobot.event.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An expired token (1702 from the server) or an empty one clears the login and opens LoginActivity. */
public class TokenExpiryTest extends StandInTestBase {

    @Test
    public void aStaleOrEmptyTokenSendsTheUserToLogin() {
        UserCache cache = UserCache.getInstance(RuntimeEnvironment.getApplication());
        cache.putToken("expired-token");
        cache.putUserId(USER_ID);
        SettingTest.Exits exits = new SettingTest.Exits();
        EventBus.getDefault().register(exits);

        // Opening the profile sends the request whose refusal clears the cache and closes the
        // screen.
        MineInfoActivity profile = start(MineInfoActivity.class);
        waitForToast("您还未登录，请先登录！");
        assertEquals("", cache.getToken());
        assertEquals("", cache.getUserId());
        assertTrue(exits.seen.contains("type_exit"));
        assertEquals(LoginActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
        assertTrue(profile.isFinishing());

        // with no token at all the screen doesn't even call the server
        ShadowToast.reset();
        int calls = server.requests.size();
        ChangeNameActivity name = start(ChangeNameActivity.class);
        ((EditText) name.findViewById(R.id.edit_name)).setText("新名字");
        click(name, R.id.tv_save);
        waitForToast("您还未登录，请先登录！");
        assertEquals(LoginActivity.class.getName(), nextStarted(name).getComponent().getClassName());
        assertTrue(name.isFinishing());
        // The same request count proves that saving the name never reached the server.
        assertEquals(calls, server.requests.size());
    }
}
