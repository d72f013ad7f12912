/*
 * Drives WelcomeActivity from launch. It reads the chosen city from UserCache, asks the server for
 * a start page and the city list, then after a countdown, a skip or an ad tap opens MainActivity
 * with the list, or GuidingActivity on a first run. launch() idles the main looper against a
 * wall-clock deadline until this launch has made both requests and, for cities with an ad, the
 * private isSuccess flag is set. launchWithAd also rewrites the private ad index to pick one ad.
 * Tests then move app time with advance and read started intents through nextStarted or
 * startedIntents.
 */
package com.syderel.educate.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import com.syderel.educate.R;
import com.syderel.educate.base.GuidingActivity;
import com.syderel.educate.base.MainActivity;
import com.syderel.educate.base.WelcomeActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.WelfareActivity;
import com.syderel.educate.firstpage.model.ADPageData;
import com.syderel.educate.firstpage.model.CityListData;
import com.syderel.educate.mine.activity.WebActivity;
import com.syderel.educate.qusaye.activity.FamilyTimeActivity;
import com.syderel.educate.utils.SharedPreferencesHelper;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launch and its splash ad, the first-run guide. */
public class WelcomeTest extends TabsTestBase {

    /**
     * Starts the launcher as the app icon does, in the city chosen on an earlier run, and waits,
     * with the app's clock standing still, until its start page and city list have been answered.
     */
    private WelcomeActivity launch(String cityId) throws Exception {
        // The city id goes into UserCache before the launcher starts, where an earlier run would
        // have left it.
        UserCache.getInstance(RuntimeEnvironment.getApplication()).putSelectCityId(cityId);
        // Counting requests first means lastIndexOf ≥ seen matches only requests made by this
        // launch, not by an earlier launch in the same test.
        int seen = server.requests.size();
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // isSuccess is private, so reflection is the only way the wait can see that the ad loaded.
        Field adLoaded = WelcomeActivity.class.getDeclaredField("isSuccess");
        adLoaded.setAccessible(true);
        // The deadline is 15 s of wall-clock time, not app time, because the app's clock stands
        // still while the loop runs; assertTrue fails the test once it passes.
        long deadline = System.currentTimeMillis() + 15000;
        while (!(server.requests.lastIndexOf("getStartPage") >= seen && server.requests.lastIndexOf("getCityList") >= seen
                && (cityId.equals("8") || adLoaded.getBoolean(welcome)))) {   // 深圳 has no ad
            assertTrue("no start page", System.currentTimeMillis() < deadline);
            // idle runs what is already due on the main looper without moving its clock, and the
            // 10 ms sleep gives server replies on other threads time to arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        advance(1000);   // the city list's reply lands too
        return welcome;
    }

    /** Launches in the city with its ad of this module drawn (the app draws one of the city's ads at random). */
    @SuppressWarnings("unchecked")
    private WelcomeActivity launchWithAd(String cityId, String module) throws Exception {
        WelcomeActivity welcome = launch(cityId);
        // Writing the private position field picks which of the city's ads is drawn in place of
        // the random pick; e.g. with the wanted module at index 1, position becomes 1.
        Field ads = WelcomeActivity.class.getDeclaredField("ADLists");
        Field drawn = WelcomeActivity.class.getDeclaredField("position");
        ads.setAccessible(true);
        drawn.setAccessible(true);
        List<ADPageData> list = (List<ADPageData>) ads.get(welcome);
        for (int i = 0; i < list.size(); i++) {
            if (module.equals(list.get(i).getModule())) {
                drawn.setInt(welcome, i);
                return welcome;
            }
        }
        // Failing here when the city has no ad of that module stops a data change from showing up
        // later as a confusing wrong screen.
        throw new AssertionError("no " + module + " ad in city " + cityId);
    }

    private static void guideSeen() {
        // Stores isFirstGo as "2" in the app's shared preferences, and tests that call it launch
        // into the ad and Main instead of GuidingActivity.
        new SharedPreferencesHelper(RuntimeEnvironment.getApplication()).putString("isFirstGo", "2");
    }

    @Test
    public void theAdCountsDownThenMainOpensWithTheCityList() throws Exception {
        guideSeen();
        WelcomeActivity welcome = launch("1");
        // After 1100 ms the ad is on screen with its skip button counting down.
        advance(1100);
        Button skip = welcome.findViewById(R.id.btn_jump);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("5 跳过", skip.getText().toString());   // the ad's stay of 5 s
        assertNull(nextStarted(welcome));

        // 1100 + 4000 = 5100 ms still opens nothing; by 7100 ms the count reaches 0 and Main
        // opens.
        advance(4000);
        assertNull(nextStarted(welcome));
        advance(2000);
        assertEquals("0 跳过", skip.getText().toString());
        Intent main = nextStarted(welcome);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<CityListData> cities = (ArrayList<CityListData>) main.getBundleExtra("bundle").getSerializable("citylist");
        assertEquals(table("cities").size(), cities.size());
        assertEquals("福州", cities.get(3).getCityName());
        assertTrue(welcome.isFinishing());
        // A second null after Main shows the launcher starts Main only once.
        assertNull(nextStarted(welcome));

        // the skip button opens Main at once
        welcome = launch("1");
        advance(1100);
        tap(welcome.findViewById(R.id.btn_jump));
        assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void tappingTheAdOpensMainThenItsLinkOrModule() throws Exception {
        guideSeen();
        // launchWithAd is used here because this city has two ads and the app picks one at random;
        // single-ad cities use launch.
        WelcomeActivity welcome = launchWithAd("1", "0");   // 厦门: a course
        advance(1100);
        tap(welcome.findViewById(R.id.image));
        Intent target = mainThen(welcome, CourseDetailActivity.class);
        assertEquals("201", target.getStringExtra("course_id"));
        assertEquals("xjj", target.getStringExtra("shop"));

        welcome = launch("5");   // 福州: a web page
        advance(1100);
        tap(welcome.findViewById(R.id.image));
        target = mainThen(welcome, WebActivity.class);
        assertEquals("http://wx.edu-portal.example/page/fuzhou-summer.html", target.getStringExtra("url"));
        assertEquals("福州暑期课程节", target.getStringExtra("title"));

        welcome = launch("2");   // 福清: the family module
        advance(1100);
        tap(welcome.findViewById(R.id.image));
        assertEquals("亲子时光", mainThen(welcome, FamilyTimeActivity.class).getStringExtra("title"));

        welcome = launchWithAd("1", "welfare");   // 厦门's other ad: 专属福利
        advance(1100);
        tap(welcome.findViewById(R.id.image));
        mainThen(welcome, WelfareActivity.class);
    }

    /** MainActivity, then the ad's target above it, and the launcher closing. */
    private static Intent mainThen(WelcomeActivity welcome, Class<?> target) {
        List<Intent> started = startedIntents();
        // An ad tap starts two screens; startedIntents orders them oldest first, so index 0 must
        // be Main.
        assertEquals(2, started.size());
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(target.getName(), started.get(1).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        return started.get(1);
    }

    @Test
    public void withoutAnAdMainOpensAfterTwoSeconds() throws Exception {
        guideSeen();
        WelcomeActivity welcome = launch("8");   // 深圳 has no start page
        assertNull(nextStarted(welcome));
        // Together with launch's own 1000 ms this is about 2.1 s of app time, just past the two
        // seconds in the test's name.
        advance(1100);
        assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        assertEquals(View.GONE, welcome.findViewById(R.id.btn_jump).getVisibility());
        assertTrue(welcome.isFinishing());

        // brought back to the front, the launcher just closes
        WelcomeActivity again = start(WelcomeActivity.class, new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        assertTrue(again.isFinishing());
        advance(3000);
        assertNull(nextStarted(again));
    }

    /** Left within its first two seconds, the launcher opens neither the guide nor Main afterwards. */
    @Test
    public void leavingTheLauncherEarlyOpensNothing() {
        // Built with a controller instead of start so the test can drive pause, stop and destroy
        // itself.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        controller.get().finish();
        controller.pause().stop().destroy();
        // 2500 ms is past the two seconds after which the launcher would otherwise open the guide
        // or Main.
        advance(2500);
        assertNull(nextStarted(controller.get()));
    }

    @Test
    public void theGuideShowsOnTheFirstRunOnly() throws Exception {
        // No guideSeen call here, so this is a first run and the guide opens.
        WelcomeActivity welcome = launch("1");
        advance(1100);
        assertEquals(GuidingActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        GuidingActivity guide = start(GuidingActivity.class);
        assertNull(withText(guide.getWindow().getDecorView(), "立即进入"));   // first page
        android.support.v4.view.ViewPager pager = findPager(guide.getWindow().getDecorView());
        // Jumps without animation to page index 2, where the enter text appears.
        pager.setCurrentItem(2, false);
        advance(100);
        View enter = withText(guide.getWindow().getDecorView(), "立即进入");
        assertNotNull(enter);
        tap(enter);
        Intent main = nextStarted(guide);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Main opened from the guide carries no bundle extra, unlike Main opened from the
        // launcher.
        assertFalse(main.hasExtra("bundle"));
        assertTrue(guide.isFinishing());

        // The guide's enter tap has recorded the first run as done, so this launch shows the ad
        // instead of the guide.
        welcome = launch("1");
        advance(1100);
        assertNull(nextStarted(welcome));   // the ad, not the guide
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.btn_jump).getVisibility());
    }

    /**
     * Depth-first search of the view tree that returns the first ViewPager it reaches, or null
     * when there is none.
     */
    private static android.support.v4.view.ViewPager findPager(View v) {
        if (v instanceof android.support.v4.view.ViewPager) {
            return (android.support.v4.view.ViewPager) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.support.v4.view.ViewPager p = findPager(((android.view.ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
