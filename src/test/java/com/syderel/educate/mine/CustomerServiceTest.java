/*
 * Checks the customer service screen against the first customerInfo row, and checks the feedback
 * flow that saves into the suggestions table. The contact phone for feedback comes from a separate
 * phone screen. That screen's result intent is handed back by hand with receiveResult before the
 * suggestion is sent, and the stored suggestion is then searched for by its text and the logged-in
 * user.
 */
package com.syderel.educate.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.StandInTestBase;
import com.syderel.educate.mine.activity.ChangePhoneActivity;
import com.syderel.educate.mine.activity.CustomerServiceActivity;
import com.syderel.educate.mine.activity.FetBackActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Customer service, feedback and the contact phone that feedback carries. */
public class CustomerServiceTest extends StandInTestBase {

    @Test
    public void showsTheServiceContacts() {
        login();
        CustomerServiceActivity activity = start(CustomerServiceActivity.class);
        // The expected phone and service time are read from the first customerInfo row, so the
        // test follows whatever data the store was seeded with.
        JsonObject info = table("customerInfo").get(0).getAsJsonObject();
        // The phone label stays empty until the server replies, so the test waits for it before
        // comparing any labels.
        waitFor(() -> !text(activity, R.id.tv_customer_tell).isEmpty());
        assertEquals(standin.Store.str(info, "phone"), text(activity, R.id.tv_customer_tell));
        assertEquals("客服时间：" + standin.Store.str(info, "serviceTime"), text(activity, R.id.tv_customer_time));
        assertEquals("xjj_kefu_demo", text(activity, R.id.tv_customer_xjj));
        assertEquals("qsy_kefu_demo", text(activity, R.id.tv_customer_qsy));

        click(activity, R.id.linear_consult_course);
        assertTrue(Screens.dialogMessage().endsWith("微信客服\n进行相关咨询"));
        click(activity, R.id.relative_customer_tell);
        // The phone row asks first; item 0 of that dialog leads to a dial intent whose data is
        // tel: followed by the phone from the store.
        Screens.clickDialogItem(0);
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + standin.Store.str(info, "phone"), dial.getDataString());
        click(activity, R.id.relative_fetback);
        assertEquals(FetBackActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void sendsFeedbackWithItsContactPhone() {
        login();
        FetBackActivity activity = start(FetBackActivity.class);
        // An empty suggestion is refused on the spot, before any request is sent.
        click(activity, R.id.tv_save);
        assertEquals("请输入您的意见！", ShadowToast.getTextOfLatestToast());

        // The phone screen hands back what was typed
        click(activity, R.id.relative_tell);
        IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        ChangePhoneActivity phone = start(ChangePhoneActivity.class, next.intent);
        ((EditText) phone.findViewById(R.id.edit_phone)).setText("13900000021");
        click(phone, R.id.tv_save);
        assertTrue(phone.isFinishing());
        Intent result = shadowOf(phone).getResultIntent();
        assertEquals("13900000021", result.getStringExtra("phone"));
        // The phone screen's result intent is given back to the feedback screen, which must then
        // show the phone the intent carries.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, result);
        assertEquals("13900000021", text(activity, R.id.tv_tell));

        // nanoTime makes the text unique, so the table scan below can't match a suggestion saved
        // by an earlier run.
        String suggestion = "希望多一些周末的课程 " + System.nanoTime();
        ((EditText) activity.findViewById(R.id.edit_cotent)).setText(suggestion);
        click(activity, R.id.tv_save);
        waitForToast("提交成功");
        assertTrue(activity.isFinishing());
        // Looks for a row that has both this text and the logged-in USER_ID; |= keeps the flag
        // true once any row matches.
        boolean stored = false;
        for (JsonElement e : table("suggestions")) {
            stored |= suggestion.equals(standin.Store.str(e.getAsJsonObject(), "suggest"))
                    && USER_ID.equals(standin.Store.str(e.getAsJsonObject(), "userId"));
        }
        assertTrue(stored);
    }
}
