package com.syderel.educate.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.syderel.educate.R;
import java.util.Arrays;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the Mine tests do with dialogs, lists and pop-up pickers, as a user would. */
final class Screens {
    private Screens() {
    }

    /** The dialog shown last (null if none). */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the tip dialog shown last. */
    static String dialogMessage() {
        return ((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    /** Taps its ok button. */
    static void dialogOk() {
        dialog().findViewById(R.id.ok).performClick();
    }

    /** Taps row position of the list (a list dialog's simpleTextLV, a screen's list). */
    static void clickItem(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Taps row position of the list in the dialog shown last. */
    static void clickDialogItem(int position) {
        clickItem((AdapterView<?>) dialog().findViewById(R.id.simpleTextLV), position);
    }

    /** The pop-up window shown last (the date and city pickers). */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Turns a wheel of the pop-up shown last to this entry and tells the wheel's listener (if any), as a turn by hand does. */
    static void turn(int wheelId, String entry) {
        NumberPicker wheel = popup().getContentView().findViewById(wheelId);
        int from = wheel.getValue();
        int to = Arrays.asList(wheel.getDisplayedValues()).indexOf(entry);
        org.junit.Assert.assertTrue("the wheel has no " + entry, to >= 0);
        wheel.setValue(to);
        NumberPicker.OnValueChangeListener listener = shadowOf(wheel).getOnValueChangeListener();
        if (listener != null) {
            listener.onValueChange(wheel, from, to);
        }
    }
}
