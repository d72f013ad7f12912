/*
 * Walks a brand-new account through the baby wizard that Home shows after a first login: sex, then
 * birthday, then interests. It then checks the user row the server saved and the 10-credit reward.
 * Each dialog is found by its title text once it shows, and OK is first tapped empty to check the
 * refusal toasts.
 */
package com.syderel.educate.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.NumberPicker;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import standin.Store;

/** The first-login baby wizard on Home: sex, birthday, interests, then the credits. */
public class BabyWizardTest extends TabsTestBase {

    @Test
    public void aFirstLoginFillsInTheBabyAndEarnsCredits() {
        startMain();
        // A phone built from the last four digits of nanoTime, zero-padded, gives a fresh account
        // per run: a remainder of 42 yields "13600000042".
        String phone = "1360000" + String.format("%04d", (int) (System.nanoTime() % 10000));
        logInByCode(phone);

        waitFor(() -> dialogWith("请选择宝宝性别") != null);
        Dialog sex = dialogWith("请选择宝宝性别");
        tap(sex.findViewById(R.id.ok));
        // OK with no choice only shows the toast and leaves the dialog open.
        assertEquals("请先选择性别！", ShadowToast.getTextOfLatestToast());
        tap(sex.findViewById(R.id.relative_girl));
        tap(sex.findViewById(R.id.ok));

        waitFor(() -> dialogWith("小女神破蛋日") != null);
        Dialog birthday = dialogWith("小女神破蛋日");
        NumberPicker year = birthday.findViewById(R.id.year);
        // Year set five back from now, month 1 and day 1, so the stored babyAge is "5".
        year.setValue(Calendar.getInstance().get(Calendar.YEAR) - 5);
        ((NumberPicker) birthday.findViewById(R.id.month)).setValue(1);
        ((NumberPicker) birthday.findViewById(R.id.day)).setValue(1);
        tap(birthday.findViewById(R.id.ok));

        waitFor(() -> dialogWith("请选择宝宝的兴趣（可多选）") != null);
        Dialog cats = dialogWith("请选择宝宝的兴趣（可多选）");
        tap(cats.findViewById(R.id.ok));
        assertEquals("请先选择兴趣！", ShadowToast.getTextOfLatestToast());
        GridView grid = cats.findViewById(R.id.grid_cats);
        // The first two interest names are read before tapping, because the server stores the
        // chosen ones joined with "/".
        String first = text(grid.getChildAt(0), R.id.item_tv_home_course_name);
        String second = text(grid.getChildAt(1), R.id.item_tv_home_course_name);
        tap(grid.getChildAt(0).findViewById(R.id.item_linear_course));
        tap(grid.getChildAt(1).findViewById(R.id.item_linear_course));
        tap(cats.findViewById(R.id.ok));

        waitFor(() -> dialogWith("恭喜！获得10学分") != null);
        JsonObject user = row("users", "phone", phone);
        // The girl choice is saved as babySex "1".
        assertEquals("1", Store.str(user, "babySex"));
        assertEquals("5", Store.str(user, "babyAge"));
        assertEquals(first + "/" + second, Store.str(user, "likeCats"));
        // The wizard's reward is stored as 10 integral points, matching the dialog.
        assertEquals("10", Store.str(user, "integral"));
        assertNotNull(dialogWith("恭喜！获得10学分"));
    }
}
