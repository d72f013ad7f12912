package com.syderel.educate.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.syderel.educate.Constant;
import com.syderel.educate.Loopers;
import com.syderel.educate.R;
import com.syderel.educate.StandInTestBase;
import com.syderel.educate.base.MainActivity;
import com.syderel.educate.base.MyApplication;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.model.CityListData;
import com.syderel.educate.mine.activity.LoginActivity;
import com.syderel.educate.utils.JsonUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps of the start and tab tests: the pretend device's place, MainActivity started as
 * WelcomeActivity starts it, the app's tap guard, and finding what a dialog says.
 */
public abstract class TabsTestBase extends StandInTestBase {

    @Before
    public void locateInXiamen() {
        locateIn("24.48,118.09,厦门市");
    }

    /** The device leaves no place behind: Home keeps its fix in Constant, which outlives a test. */
    @After
    public void clearLocation() {
        System.clearProperty("baidu.location");
        Constant.latitude = 0;
        Constant.longitude = 0;
    }

    /** Where the location stand-in says the device is ("lat,lng,city"), or no fix when null. */
    protected static void locateIn(String place) {
        if (place == null) {
            System.clearProperty("baidu.location");
        } else {
            System.setProperty("baidu.location", place);
        }
    }

    /** The server's city list, as WelcomeActivity hands it on. */
    protected static ArrayList<CityListData> cities() {
        return new ArrayList<CityListData>(JsonUtil.getObjects(table("cities").toString(), CityListData.class));
    }

    /** MainActivity as WelcomeActivity opens it: the city list in MyApplication and in the "bundle" extra. */
    protected MainActivity startMain() {
        ArrayList<CityListData> cities = cities();
        MyApplication.getInstance().setCityList(cities);
        Bundle bundle = new Bundle();
        bundle.putSerializable("citylist", cities);
        Intent intent = new Intent().putExtra("bundle", bundle);
        return start(MainActivity.class, intent);
    }

    /** Chooses a tab with its radio button (rb_shouye, rb_qusaye, rb_mine), as a tap does. */
    protected static void showTab(MainActivity main, int radioId) {
        ((RadioButton) main.findViewById(radioId)).setChecked(true);
        Loopers.step(200);
    }

    /** The view of a tab's fragment (tags tab_shouye, tab_qusaye, tab_mine): the tabs share view ids. */
    protected static View tab(MainActivity main, String tag) {
        Loopers.step(200);
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lets this much of the app's time pass (timers, delayed posts), with the network running meanwhile. */
    protected static void advance(long millis) {
        long until = SystemClock.uptimeMillis() + millis;
        waitFor(() -> SystemClock.uptimeMillis() >= until);
    }

    /** Taps a view as a user does, a while after the previous tap (the app drops taps within 300 ms). */
    protected static void tap(View view) {
        afterATapGap();
        view.performClick();
        Loopers.step(200);
    }

    /** Taps a list row as a user does (see tap). */
    protected static void tapRow(ListView list, int position) {
        afterATapGap();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        Loopers.step(200);
    }

    /** The one activity started since the last call, which must be this screen. */
    protected static Intent opened(Class<?> screen) {
        List<Intent> started = startedIntents();
        assertEquals(1, started.size());
        assertEquals(screen.getName(), started.get(0).getComponent().getClassName());
        return started.get(0);
    }

    /** Logs in on LoginActivity as a user does: the phone, 获取验证码, the code the stand-in sent, 登录. */
    protected void logInByCode(String phone) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        tap(login.findViewById(R.id.btn_login_code_send));
        waitFor(() -> server.codeFor(phone) != null);
        ((EditText) login.findViewById(R.id.et_login_code)).setText(server.codeFor(phone));
        tap(login.findViewById(R.id.btn_login_send));
    }

    /** Every activity started since the last call, oldest first (Robolectric hands them out newest first). */
    protected static List<Intent> startedIntents() {
        List<Intent> started = new ArrayList<Intent>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        return started;
    }

    /** The showing dialog that says this text, or null. */
    protected static Dialog dialogWith(String text) {
        return dialogWith(text::equals);
    }

    /** The showing dialog with a text that passes the test, or null. */
    protected static Dialog dialogWith(Predicate<String> text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && withText(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }

    /** A new user with a session, logged in on the app as the login screen leaves it (first login). */
    protected String newUser() {
        String userId = loginNewUser();
        UserCache.getInstance(RuntimeEnvironment.getApplication()).putFirstLogin("1");
        return userId;
    }
}
