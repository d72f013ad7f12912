/*
 * Exercises the address list and edit screens against the server's addresses table. One test adds
 * a default address for a dedicated user, then edits and deletes it. One checks that tapping a row
 * in choose mode finishes with that address as the result. One walks the form's checks in order
 * and then the five-address cap. Results from edit screens are handed back to the list by hand
 * with receiveResult, after which the test waits for the list to reload. The find helper only
 * looks at user 1902, the user that loginAs sets up for the add, edit and delete test.
 */
package com.syderel.educate.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.StandInTestBase;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.mine.activity.AddressChooseActivity;
import com.syderel.educate.mine.activity.AddressEditActivity;
import com.syderel.educate.mine.model.AddressModel;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Delivery addresses: add, edit, set the default, delete, and choose one for a caller. */
public class AddressTest extends StandInTestBase {

    private AddressChooseActivity openList(String title) {
        AddressChooseActivity activity = start(AddressChooseActivity.class, new Intent().putExtra("title", title));
        // Returns only once the adapter holds at least one row, so callers never see the list
        // before the server's reply; a user with no addresses would never satisfy this wait.
        waitFor(() -> list(activity).getAdapter().getCount() > 0);
        return activity;
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.list_address_choose);
    }

    @Test
    public void addsEditsAndDeletesAnAddress() {
        // a user of its own, so that the seeded user's default address stays as it is
        String userId = loginAs("1902", 1);
        AddressChooseActivity activity = openList(AddressChooseActivity.TITLE_ADDRESS);
        // The row count before adding: the list must grow by one after the add and shrink back to
        // this number after the delete.
        int before = list(activity).getAdapter().getCount();
        String street = "长安街1号";

        // add, as the default
        click(activity, R.id.tv_address_add);
        // The add button starts the editor for a result; the same intent is handed to
        // receiveResult later, so the list can match the request that came back.
        IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        AddressEditActivity edit = start(AddressEditActivity.class, add.intent);
        assertEquals(AddressEditActivity.TITLE_ADD, text(edit, R.id.filter_edit));
        ((EditText) edit.findViewById(R.id.edit_name)).setText("李四");
        ((EditText) edit.findViewById(R.id.edit_phone)).setText("13900000011");
        // Turns the province, city and district wheels and confirms; the label joins the three
        // with '-', while the stored row keeps them in separate fields.
        click(edit, R.id.linear_city);
        Screens.turn(R.id.pengguichu_province, "福建省");
        Screens.turn(R.id.pengguichu_city, "福州市");
        Screens.turn(R.id.pengguichu_district, "台江区");
        Screens.popup().getContentView().findViewById(R.id.pengguichu_confirm).performClick();
        assertEquals("福建省-福州市-台江区", text(edit, R.id.tv_city));
        ((EditText) edit.findViewById(R.id.edit_address)).setText(street);
        // Turns the default flag on, so the new row should become this user's only default.
        click(edit, R.id.relative_default_address);
        click(edit, R.id.tv_commit);
        waitForToast("添加地址成功！");
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        JsonObject added = find(street);
        assertEquals("1", standin.Store.str(added, "isDefault"));
        assertEquals("福建省/福州市/台江区", String.join("/", standin.Store.str(added, "province"),
                standin.Store.str(added, "city"), standin.Store.str(added, "district")));
        // loginAs made this user's first address the default, so counting exactly one default over
        // all of the user's rows shows that the old default was cleared when the new one was set.
        int defaults = 0;
        for (JsonElement e : table("addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (userId.equals(standin.Store.str(a, "userId")) && "1".equals(standin.Store.str(a, "isDefault"))) {
                defaults++;
            }
        }
        assertEquals(1, defaults);
        // Replays the editor's OK result to the list, which must then reload and show before + 1
        // rows.
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, null);
        waitFor(() -> list(activity).getAdapter().getCount() == before + 1);

        // edit it: the form opens filled in
        int last = before;
        Screens.clickItem(list(activity), last);
        IntentForResult change = shadowOf(activity).getNextStartedActivityForResult();
        edit = start(AddressEditActivity.class, change.intent);
        assertEquals("李四", text(edit, R.id.edit_name));
        assertEquals(street, text(edit, R.id.edit_address));
        // the picker starts at the saved place
        click(edit, R.id.linear_city);
        // Confirming without turning any wheel must still give back the saved province, city and
        // district, which shows that the picker opened on the saved place.
        Screens.popup().getContentView().findViewById(R.id.pengguichu_confirm).performClick();
        assertEquals("福建省-福州市-台江区", text(edit, R.id.tv_city));
        ((EditText) edit.findViewById(R.id.edit_phone)).setText("13900000012");
        click(edit, R.id.tv_commit);
        waitForToast("修改地址成功！");
        assertEquals("13900000012", standin.Store.str(find(street), "phone"));
        shadowOf(activity).receiveResult(change.intent, Activity.RESULT_OK, null);

        // delete it after the confirmation
        ShadowToast.reset();
        ListView rows = list(activity);
        // The delete button lives inside the row view, so the row is built through the adapter and
        // its button is clicked directly.
        rows.getAdapter().getView(last, null, rows).findViewById(R.id.item_address_delete).performClick();
        assertEquals("确定删除收货地址，此操作不可逆", ((android.widget.TextView) Screens.dialog().findViewById(R.id.dialog_title)).getText().toString());
        // Item 0 of the confirmation dialog is the choice that goes ahead with the delete.
        Screens.clickDialogItem(0);
        waitForToast("删除地址成功！");
        assertNull(find(street));
        waitFor(() -> list(activity).getAdapter().getCount() == before);
    }

    @Test
    public void handsThePickedAddressBack() {
        login();
        AddressChooseActivity activity = openList(AddressChooseActivity.TITLE_CHOOSE);
        // In choose mode a tap sends the address back instead of opening the editor: the screen
        // finishes with RESULT_OK, the address travels under address_info, and no other screen
        // starts.
        Screens.clickItem(list(activity), 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AddressModel.AddressData.Address picked = (AddressModel.AddressData.Address)
                shadowOf(activity).getResultIntent().getSerializableExtra("address_info");
        assertNotNull(picked);
        // The returned address has to match a row the server holds, by its id.
        assertNotNull(row("addresses", "addressId", picked.getAddressId()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void formRulesAndTheFiveAddressLimit() {
        login();
        // Each commit below fills in one more field, so each toast names the next missing or wrong
        // field in the form's checking order: name, then phone, then phone format (seven digits
        // fail), then area, then street.
        AddressEditActivity edit = start(AddressEditActivity.class,
                new Intent().putExtra("title", AddressEditActivity.TITLE_ADD));
        click(edit, R.id.tv_commit);
        assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.edit_name)).setText("李四");
        click(edit, R.id.tv_commit);
        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.edit_phone)).setText("1390000");
        click(edit, R.id.tv_commit);
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.edit_phone)).setText("13900000011");
        click(edit, R.id.tv_commit);
        assertEquals("请选择城区！", ShadowToast.getTextOfLatestToast());
        click(edit, R.id.linear_city);
        // Confirming the picker untouched still sets an area, so the next complaint is about the
        // street.
        Screens.popup().getContentView().findViewById(R.id.pengguichu_confirm).performClick();
        click(edit, R.id.tv_commit);
        assertEquals("请输入详细地址！", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // a user who has five addresses can't add a sixth
        loginAs("1901", 5);
        AddressChooseActivity activity = openList(AddressChooseActivity.TITLE_ADDRESS);
        click(activity, R.id.tv_address_add);
        assertEquals("最多为你保存5个常用地址，请删除或修改常用地址吧！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Logs in a user of the test's own (made on first use, with that many addresses, the first the default). */
    private static String loginAs(String userId, int addresses) {
        // A fresh token from nanoTime on every call, so each login gets its own session entry.
        String token = "addr-" + System.nanoTime();
        // Holds the store's lock so that the check for the user, the inserts and the session entry
        // happen together.
        synchronized (server.store) {
            // A user is seeded only once; a later call with another address count leaves that
            // user's existing addresses as they are.
            if (server.store.find("users", "userId", userId) == null) {
                JsonObject user = new JsonObject();
                user.addProperty("userId", userId);
                server.store.table("users").add(user);
                for (int i = 0; i < addresses; i++) {
                    JsonObject a = new JsonObject();
                    a.addProperty("addressId", server.store.newId());
                    a.addProperty("userId", userId);
                    a.addProperty("username", "王五");
                    a.addProperty("phone", "13900000013");
                    // Only the first seeded address is the default.
                    a.addProperty("isDefault", i == 0 ? "1" : "0");
                    a.addProperty("province", "上海市");
                    a.addProperty("city", "上海市");
                    a.addProperty("district", "黄浦区");
                    a.addProperty("street", "南京东路" + i + "号");
                    server.store.table("addresses").add(a);
                }
            }
            // Maps the token to userId in the store's sessions, tying any request that carries the
            // token to this user.
            server.store.sessions.put(token, userId);
        }
        // The app's cache gets the same token and id, so the screens send requests as this user.
        UserCache.getInstance(RuntimeEnvironment.getApplication()).putToken(token);
        UserCache.getInstance(RuntimeEnvironment.getApplication()).putUserId(userId);
        return userId;
    }

    /** The test user's address row with this street, or null. */
    private static JsonObject find(String street) {
        synchronized (server.store) {
            for (JsonElement e : server.store.table("addresses")) {
                JsonObject a = e.getAsJsonObject();
                // Only user 1902, the add, edit and delete test's user, is matched, so rows
                // belonging to other users are never returned.
                if ("1902".equals(standin.Store.str(a, "userId")) && street.equals(standin.Store.str(a, "street"))) {
                    return a;
                }
            }
            return null;
        }
    }
}
