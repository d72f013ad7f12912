package com.syderel.educate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.syderel.educate.conf.UserCache;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import standin.StandInServer;

/**
 * Starts the app under Robolectric, against the server stand-in (stubs/server) as the JVM's HTTP
 * proxy: launches the manifest's launcher activity (or -Dapp.activity=<class>), follows the
 * activities each screen starts, prints each screen's visible texts and saves a PNG of it under
 * target/screenshots/. A screen that starts nothing by itself (the first-run guide) is paged to
 * its end and its "进入" button tapped, as a first-time user would. The pretend device stands in
 * 厦门 unless -Dbaidu.location says otherwise. Not a *Test class, so plain `mvn test` skips it; run it with
 *   mvn -q test -Dtest=AppLauncher [-Dapp.activity=com.syderel.educate.mine.activity.LoginActivity]
 *       [-Dapp.extras=course_id=201,shop=xjj,type=2] [-Dapp.login=true] [-Dapp.cache=baseId=801]
 * app.extras are the String extras of the first screen; app.login logs the seeded user 1001 in
 * first (a session on the stand-in and its token in UserCache, as the login screen leaves them);
 * app.cache puts more values into UserCache (its "user_info" preferences), e.g. the merchant's
 * baseId and businessShop, which the Mine tab stores and a merchant screen opened directly lacks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        if (System.getProperty("baidu.location", "").isEmpty()) {
            System.setProperty("baidu.location", "24.48,118.09,厦门市");
        }
        try (StandInServer server = new StandInServer(0).asProxy()) {
            Intent intent;
            String name = System.getProperty("app.activity", "");
            if (name.isEmpty()) {
                intent = RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
                if (intent == null) throw new IllegalStateException("no launcher activity in the manifest");
            } else {
                intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
            }
            for (String extra : System.getProperty("app.extras", "").split(",")) {
                if (extra.contains("=")) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
            if (Boolean.getBoolean("app.login")) {
                String token = "launcher-" + System.nanoTime();
                synchronized (server.store) {
                    server.store.sessions.put(token, "1001");
                }
                UserCache.getInstance(RuntimeEnvironment.getApplication()).putToken(token);
                UserCache.getInstance(RuntimeEnvironment.getApplication()).putUserId("1001");
            }
            for (String value : System.getProperty("app.cache", "").split(",")) {
                if (value.contains("=")) {
                    RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).edit()
                            .putString(value.substring(0, value.indexOf('=')), value.substring(value.indexOf('=') + 1)).commit();
                }
            }
            long waitMs = Long.getLong("app.wait", 4000);
            for (int hop = 0; intent != null && hop < Integer.getInteger("app.hops", 4); hop++) {
                name = intent.getComponent().getClassName();
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                long end = System.currentTimeMillis() + waitMs;
                while (System.currentTimeMillis() < end) {   // let background work (Volley, Glide, timers) land
                    Loopers.step(200);     // task by task while the clock moves (see Loopers)
                    Thread.sleep(20);
                }
                View enter = shadowOf(activity).peekNextStartedActivity() == null ? pageToEnd(activity) : null;
                show(activity, cls);
                if (enter != null) {
                    System.out.println("=== tap: " + ((TextView) enter).getText());
                    enter.performClick();
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                }
                intent = shadowOf(activity).getNextStartedActivity();
                while (intent != null && intent.getComponent() == null) {
                    System.out.println("=== started (outside the app): " + intent);
                    intent = shadowOf(activity).getNextStartedActivity();
                }
            }
            System.out.println("=== stand-in server saw: " + server.requests);
        }
    }

    /** Turns the screen's pager to its last page; returns the visible "进入" button there, or null. */
    private static View pageToEnd(Activity activity) {
        View root = activity.getWindow().getDecorView();
        ViewPager pager = find(root, ViewPager.class);
        if (pager == null || pager.getAdapter() == null) return null;
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return findEnter(pager);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View findEnter(View v) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains("进入")) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findEnter(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void show(Activity activity, Class<?> cls) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + cls.getName() + (activity.isFinishing() ? " (finished)" : ""));
        dump(root, 1);
        File out = new File("target/screenshots/" + cls.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("=== screenshot " + root.getWidth() + "x" + root.getHeight() + ": " + out.getAbsolutePath());
    }

    private static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + idName(v) + ": " + t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return "";
        try {
            return "#" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "#" + v.getId();
        }
    }
}
