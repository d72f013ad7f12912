package com.syderel.educate;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.mine.activity.AddressChooseActivity;
import com.syderel.educate.mine.model.AddressModel;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

/**
 * Base of the app's tests: one server stand-in for the whole run, set as the JVM's proxy, and the
 * app's static singletons (UserCache, EventBus) fresh for every test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class StandInTestBase {
    /** The user seeded in stubs/server/data/users.json. */
    protected static final String USER_ID = "1001";
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StandInServer(0).asProxy();
        }
    }

    @Before
    public void freshSingletons() throws Exception {
        reset(UserCache.class, "userCache");
        reset(de.greenrobot.event.EventBus.class, "defaultInstance");
        // keeps the activity it was first made with: a later test's payment would answer there
        reset(com.syderel.educate.wxapi.WXPayUtil.class, "WXPayUtil");
        ShadowToast.reset();
    }

    /** Lets replies still on their way land in this test, not in the next one's screens. */
    @After
    public void drainReplies() throws Exception {
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; ) {
            Loopers.step(200);
            Thread.sleep(10);
        }
    }

    private static void reset(Class<?> cls, String field) throws Exception {
        reset(cls, field, null);
    }

    private static void reset(Class<?> cls, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Logs the seeded user in the way the login screen leaves it: a session on the server, its token in UserCache. */
    protected String login() {
        String token = "test-" + System.nanoTime();
        synchronized (server.store) {
            server.store.sessions.put(token, USER_ID);
        }
        UserCache cache = UserCache.getInstance(RuntimeEnvironment.getApplication());
        cache.putToken(token);
        cache.putUserId(USER_ID);
        return token;
    }

    /** Logs in a new user of its own (no 加币, no credits, nothing applied for); returns its id. */
    protected String loginNewUser() {
        String userId;
        String token = "test-" + System.nanoTime();
        synchronized (server.store) {
            userId = server.store.newId();
            JsonObject user = new JsonObject();
            user.addProperty("userId", userId);
            user.addProperty("phone", "139" + String.format("%08d", Integer.parseInt(userId)));
            user.addProperty("nickname", "用户" + userId);
            user.addProperty("jiabi", 0);
            user.addProperty("integral", 0);
            server.store.table("users").add(user);
            server.store.sessions.put(token, userId);
        }
        UserCache cache = UserCache.getInstance(RuntimeEnvironment.getApplication());
        cache.putToken(token);
        cache.putUserId(userId);
        return userId;
    }

    /** Gives the user a delivery address of this consignee, in the shape MineApi keeps; returns its row. */
    protected static JsonObject address(String userId, String name, String street) {
        synchronized (server.store) {
            JsonObject a = new JsonObject();
            a.addProperty("addressId", server.store.newId());
            a.addProperty("userId", userId);
            a.addProperty("username", name);
            a.addProperty("phone", "1390000" + a.get("addressId").getAsString());
            a.addProperty("isDefault", "0");
            a.addProperty("province", "福建省");
            a.addProperty("city", "厦门市");
            a.addProperty("district", "湖里区");
            a.addProperty("street", street);
            server.store.table("addresses").add(a);
            return a;
        }
    }

    /** Taps the view that opens the address picker, picks the row-th address and hands it back as the picker does. */
    protected <T extends Activity> AddressModel.AddressData.Address chooseAddress(T screen, int viewId, int row) {
        tap(screen.findViewById(viewId));
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        AddressChooseActivity picker = start(AddressChooseActivity.class, next.intent);
        ListView list = picker.findViewById(R.id.list_address_choose);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(screen).receiveResult(next.intent, shadowOf(picker).getResultCode(), result);
        return (AddressModel.AddressData.Address) result.getSerializableExtra("address_info");
    }

    protected JsonObject row(String table, String key, String value) {
        synchronized (server.store) {
            return server.store.find(table, key, value);
        }
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** Runs the main looper until the condition holds (network replies land there). */
    protected static void waitFor(BooleanSupplier condition) {
        Loopers.idleUntil(condition, 15000);
    }

    /** Waits for the server's next reply to be handled: until a toast shows or the condition holds. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The visible TextView under root that shows exactly this text, or null. */
    protected static TextView withText(View root, String text) {
        return withText(root, text::equals);
    }

    /** The visible TextView under root whose text passes the test, or null. */
    protected static TextView withText(View root, Predicate<String> text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.test(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap as a user makes it, not within ClickUtils' 300 ms of the last one. */
    protected static void tap(View view) {
        afterATapGap();
        view.performClick();
    }

    /** Forgets the last tap, so that ClickUtils.isFastClick lets the next one through. */
    protected static void afterATapGap() {
        try {
            reset(com.syderel.educate.utils.ClickUtils.class, "lastClickTime", 0L);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Fetches the URL (as the app's picture loader would) and checks that it serves exactly the file's bytes. */
    protected static void assertServes(File file, String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    /** The rows of a table of the server's data, for checking what a write changed. */
    protected static com.google.gson.JsonArray table(String name) {
        synchronized (server.store) {
            return server.store.table(name).deepCopy();
        }
    }
}
