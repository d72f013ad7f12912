package com.syderel.educate.credit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import com.syderel.educate.R;
import com.syderel.educate.StandInTestBase;
import java.time.Duration;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** What the tests of competitions, credits, collections, messages and red envelopes share. */
abstract class CreditTestBase extends StandInTestBase {

    /** The dialog on top, once one is showing. */
    protected static Dialog dialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a showing tip dialog with this message. */
    protected static Dialog tip(String message) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView m = d.isShowing() ? d.findViewById(R.id.dialog_message) : null;
                if (m != null && message.equals(m.getText().toString())) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The list row (an item's view) that shows this text, once there is one. */
    protected static View rowShowing(AbsListView list, String text) {
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps the list row that shows this text and returns the screen it opens. */
    protected static Intent tapRow(Activity activity, AbsListView list, String text) {
        View row = rowShowing(list, text);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));   // the lists drop a second tap within a second
        list.performItemClick(row, list.getPositionForView(row), 0);
        return nextStarted(activity);
    }

    protected static boolean shows(View v, String text) {
        return viewShowing(v, text) != null;
    }

    /** The visible TextView inside v that shows this text, or null. */
    protected static TextView viewShowing(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = viewShowing(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
