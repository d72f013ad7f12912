package com.syderel.educate.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.syderel.educate.R;
import com.syderel.educate.StandInTestBase;
import com.syderel.educate.mine.activity.OrderGroupActivity;
import com.syderel.educate.mine.fragment.OrderGroupFragment;
import java.time.Duration;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** What the comment, ticket and group-buy tests share: taps, tip dialogs, list rows. */
abstract class SocialTestBase extends StandInTestBase {

    @Before
    public void freshDialogs() {
        ShadowDialog.reset();
    }

    /** Waits for a shown tip dialog whose message ends with this text and returns it. */
    protected Dialog waitForDialog(String text) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView message = d == null ? null : d.findViewById(R.id.dialog_message);
            return d.isShowing() && message != null && message.getText().toString().endsWith(text);
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Presses the OK button of a tip dialog (BaseActivity / DialogUtils). */
    protected static void ok(Dialog d) {
        d.findViewById(R.id.ok).performClick();
    }

    /**
     * Lets the screen lay out and draw (frames are due a few ms later) and returns the first child
     * of the list whose views show this text, or null.
     */
    protected static View rowShowing(ViewGroup list, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Mine → 我的拼团 on this tab (0 待付款, 1 拼团中, 2 拼成团, 3 未成团) once its list is set up. */
    protected ListView myGroupTab(OrderGroupActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab);
        OrderGroupFragment fragment = (OrderGroupFragment) activity.fragments.get(tab);
        waitFor(() -> fragment.orderList != null);
        return fragment.orderList;
    }

    /** Taps the list row that shows this text and returns the screen it opens. */
    protected static Intent tapRow(Activity activity, ListView list, String text) {
        View row = rowShowing(list, text);
        list.performItemClick(row, list.getPositionForView(row), 0);
        return nextStarted(activity);
    }
}
