package com.syderel.educate.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.syderel.educate.R;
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
}
