/*
 * Checks how the main screen's tabs follow the city: a located city, a city picked in the picker,
 * an unserved city, a failed fix, and denied location permission. Each case sets the location or
 * the app-op before startMain, because the city is settled while the screen starts. Home's first
 * hot tile name is used as the sign that the city's data has loaded.
 */
package com.syderel.educate.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.ListView;
import com.syderel.educate.R;
import com.syderel.educate.base.MainActivity;
import com.syderel.educate.citpiker.CityPickerActivity;
import com.syderel.educate.conf.UserCache;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Locating or choosing the city; the tabs reload for it. */
public class CityTest extends TabsTestBase {

    @Test
    public void theLocatedCitysDataIsShown() {
        // The location is set before startMain so Home resolves 福州市 on its first load.
        locateIn("26.08,119.30,福州市");
        MainActivity main = startMain();
        View home = tab(main, "tab_shouye");
        waitFor(() -> !text(home, R.id.item_tv_hot1_name).isEmpty());
        // The label drops the trailing 市, while the cached city id becomes "5".
        assertEquals("福州", text(home, R.id.tv_home_city));
        assertEquals("5", UserCache.getInstance(main).getSelectCityId());
        assertEquals("少儿篮球训练营", text(home, R.id.item_tv_hot1_name));
        assertEquals(View.GONE, home.findViewById(R.id.linear_rmyh2).getVisibility());   // two deals only
    }

    @Test
    public void aPickedCityReloadsHomeAndOutings() {
        MainActivity main = startMain();
        View home = tab(main, "tab_shouye");
        waitFor(() -> !text(home, R.id.item_tv_hot1_name).isEmpty());
        // The outings tab is loaded once for the default city, so its later change to 森林徒步亲子游
        // proves it reloaded.
        showTab(main, R.id.rb_qusaye);
        View outings = tab(main, "tab_qusaye");
        waitFor(() -> !text(outings, R.id.item_tv_hot1_name).isEmpty());
        assertEquals("海洋主题馆亲子票", text(outings, R.id.item_tv_hot1_name));
        showTab(main, R.id.rb_shouye);

        tap(home.findViewById(R.id.tv_home_city));
        List<Intent> started = startedIntents();
        assertEquals(CityPickerActivity.class.getName(), started.get(0).getComponent().getClassName());
        // The tap only records the intent; the picker is started from it.
        CityPickerActivity picker = start(CityPickerActivity.class, started.get(0));
        ListView list = picker.findViewById(R.id.listview_all_city);
        // Rows are counted after the list headers, and 福州 is the fourth city row.
        int fuzhou = list.getHeaderViewsCount() + 3;
        tapRow(list, fuzhou);
        // Picking a city closes the picker and hands the choice back to the main screen.
        assertTrue(picker.isFinishing());

        waitFor(() -> text(home, R.id.item_tv_hot1_name).equals("少儿篮球训练营"));
        assertEquals("福州", text(home, R.id.tv_home_city));
        assertEquals("5", UserCache.getInstance(main).getSelectCityId());
        showTab(main, R.id.rb_qusaye);
        // The outings tab refetches only when shown again; its tile then changes to 福州's.
        waitFor(() -> text(outings, R.id.item_tv_hot1_name).equals("森林徒步亲子游"));
    }

    @Test
    public void anUnservedCityNoFixOrNoPermission() {
        locateIn("39.90,116.40,北京市");
        MainActivity main = startMain();
        View home = tab(main, "tab_shouye");
        // 北京 is not served: a dialog says so, yet the label keeps 北京.
        waitFor(() -> dialogWith("当前城市暂未开通哦~") != null);
        assertEquals("北京", text(home, R.id.tv_home_city));
        // Content still loads, from the server's default city.
        waitFor(() -> !text(home, R.id.item_tv_hot1_name).isEmpty());   // the server's default city
        assertEquals("儿童素描基础班", text(home, R.id.item_tv_hot1_name));
        // Each case finishes its screen so the next startMain begins afresh.
        main.finish();

        // With no fix the label and the toast both say the location failed.
        locateIn(null);
        MainActivity noFix = startMain();
        View home2 = tab(noFix, "tab_shouye");
        assertEquals("定位失败", text(home2, R.id.tv_home_city));
        assertEquals("定位失败！", ShadowToast.getTextOfLatestToast());
        noFix.finish();

        Context app = RuntimeEnvironment.getApplication();
        // MODE_IGNORED for coarse location makes the app treat the permission as denied.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_COARSE_LOCATION, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        MainActivity denied = startMain();
        View home3 = tab(denied, "tab_shouye");
        // The denial dialog names 厦门 as the default, and the label switches to it.
        assertNotNull(dialogWith(text -> text.startsWith("您禁止了定位权限") && text.endsWith("（当前默认城市为厦门）")));
        assertEquals("厦门", text(home3, R.id.tv_home_city));
        waitFor(() -> !text(home3, R.id.item_tv_hot1_name).isEmpty());
    }
}
