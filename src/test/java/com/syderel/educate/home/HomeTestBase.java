package com.syderel.educate.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import com.syderel.educate.R;
import com.syderel.educate.Loopers;
import com.syderel.educate.StandInTestBase;
import com.syderel.educate.conf.UserCache;
import java.time.Duration;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** What the Home tab's list tests share: a city, a clock that moves, taps, list rows, the filter bar. */
abstract class HomeTestBase extends StandInTestBase {

    /** The city the user picked (global_area_id of every call). */
    protected static void city(String cityId) {
        UserCache.getInstance(RuntimeEnvironment.getApplication()).putSelectCityId(cityId);
    }

    /** Lets the screen settle: replies handled, animations run out, rows laid out. */
    protected static void settle() {
        long until = System.currentTimeMillis() + 300;
        Loopers.idleUntil(() -> System.currentTimeMillis() > until && shadowOf(Looper.getMainLooper()).isIdle(), 15000);
    }

    /**
     * Starts the screen once the screens before it have settled (setting it up idles the main
     * looper, which never ends while a pull-to-refresh header still animates).
     */
    @Override
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        settle();
        return super.start(cls, intent);
    }

    /**
     * The non-empty texts of the views with this id in the rows of the list, top to bottom,
     * joined by "|": all rows of an AdapterView (as its adapter makes them), the children of
     * another view group.
     */
    protected static String rows(ViewGroup list, int id) {
        StringBuilder out = new StringBuilder();
        int count = list instanceof AdapterView ? ((AdapterView<?>) list).getAdapter().getCount() : list.getChildCount();
        for (int i = 0; i < count; i++) {
            View row = list instanceof AdapterView ? ((AdapterView<?>) list).getAdapter().getView(i, null, list) : list.getChildAt(i);
            View v = row.findViewById(id);
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
                out.append(out.length() > 0 ? "|" : "").append(((TextView) v).getText());
            }
        }
        return out.toString();
    }

    /** Waits until the list's rows show these texts (see rows). */
    protected static void waitRows(ViewGroup list, int id, String expected) {
        try {
            waitFor(() -> expected.equals(rows(list, id)));
        } catch (AssertionError e) {
            throw new AssertionError("rows: expected " + expected + " but was " + rows(list, id));
        }
    }

    /** The shown dialog's text with this id, or null when no dialog shows. */
    protected static String dialogText(int id) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView v = d == null || !d.isShowing() ? null : (TextView) d.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    /**
     * Taps the list row that shows this text, a second after the last tap (NoDoubleItemClickListener
     * drops quicker ones), and returns the screen it opens.
     */
    protected static Intent tapRow(Activity activity, AdapterView<?> list, String text) {
        settle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (withText(row, text) != null) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return nextStarted(activity);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the list row at this position (rows that show only a picture), as tapRow does. */
    protected static Intent tapRow(Activity activity, AdapterView<?> list, int position) {
        settle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        return nextStarted(activity);
    }

    /**
     * Opens a tab of the filter bar (ExpandTabView) and taps, in its drop-down, the entry of each
     * list in turn that shows the text (an area, then a road; or one type or sort).
     */
    protected static void pickFilter(Activity activity, String tab, String... entries) {
        waitFor(() -> withText(activity.findViewById(R.id.expandtab_view), tab) != null);
        tap(withText(activity.findViewById(R.id.expandtab_view), tab));
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int[] lists = entries.length > 1 ? new int[] {R.id.listView, R.id.listView2} : new int[] {R.id.listView};
        for (int k = 0; k < entries.length; k++) {
            ListView list = panel.findViewById(lists[k]);
            int position = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (entries[k].equals(list.getAdapter().getItem(i))) {
                    position = i;
                }
            }
            if (position < 0) {
                throw new AssertionError("no filter entry " + entries[k]);
            }
            tap(list.getAdapter().getView(position, null, list));
        }
    }
}
