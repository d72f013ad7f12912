package com.syderel.educate.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.StandInTestBase;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.mine.activity.TYWCenterActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the merchant screens' tests share: the seeded merchant (base 801 of user 1001) logged in
 * the way the app keeps it in UserCache, fresh users for applications, picked pictures, the tip
 * dialogs and the wheel pickers.
 */
abstract class MerchantTestBase extends StandInTestBase {
    static final String BASE_ID = "801";
    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** Logs user 1001 in as the merchant of base 801 (the values the Mine tab stores from getUserInfo). */
    protected void merchantLogin() {
        login();
        UserCache cache = UserCache.getInstance(RuntimeEnvironment.getApplication());
        cache.putBaseId(BASE_ID);
        cache.putBusinessShop("qsy");
        cache.putApplyStatus("1");
    }

    /** A picture file as the gallery would hand it over; extraBytes pads it (to make it too big). */
    protected static File picture(int extraBytes) throws IOException {
        File file = File.createTempFile("picked", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
            out.write(new byte[extraBytes]);
        }
        return file;
    }

    /** Clicks the view and hands the picture back to the picker it started, as the gallery does. */
    protected static void pick(Activity activity, int viewId, File picture) {
        click(activity, viewId);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Clicks the view that opens a wheel picker, turns the wheel to this entry and confirms. */
    protected static void choose(Activity activity, int viewId, String entry) {
        click(activity, viewId);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        NumberPicker wheel = popup.getContentView().findViewById(com.pengguichu.pop.R.id.pengguichu_cycle_picker);
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(entry));
        popup.getContentView().findViewById(com.pengguichu.pop.R.id.pengguichu_confirm).performClick();
    }

    /** Waits for a showing tip dialog whose message holds this text. */
    protected Dialog tipDialog(String message) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                TextView text = dialogs.get(i).findViewById(R.id.dialog_message);
                if (dialogs.get(i).isShowing() && text != null && text.getText().toString().contains(message)) {
                    found[0] = dialogs.get(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Clicks a button (R.id.ok / R.id.cancel) of the showing tip dialog with this message. */
    protected void answer(String message, int buttonId) {
        View button = tipDialog(message).findViewById(buttonId);
        button.performClick();
    }

    protected static String merchantName() {
        return stored("merchants", "baseId", BASE_ID).get("baseName").getAsString();
    }

    protected static String goodsName(String goodsId) {
        return stored("goods", "goodsId", goodsId).get("goodsName").getAsString();
    }

    protected static JsonObject stored(String table, String key, String value) {
        synchronized (server.store) {
            return server.store.find(table, key, value).deepCopy();
        }
    }

    /** The merchant centre's list row showing this activity with this status (any status when null), once the list has it. */
    protected View row(TYWCenterActivity centre, String name, String status) {
        ListView list = centre.findViewById(R.id.list_tyw_center);
        View[] found = new View[1];
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.item_tv_name);
                TextView shown = list.getChildAt(i).findViewById(R.id.item_tv_status);
                if (title != null && name.equals(title.getText().toString())
                        && (status == null || status.equals(shown.getText().toString()))) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps the merchant centre's list row of this activity. */
    protected void clickRow(TYWCenterActivity centre, String name) {
        View view = row(centre, name, null);
        ListView list = centre.findViewById(R.id.list_tyw_center);
        int position = list.getPositionForView(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));   // the list drops a second tap within 1 s
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }
}
