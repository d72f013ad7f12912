/*
 * Checks the orders screen's paging against this merchant's row count in merchantOrders, at five
 * orders a page. It then walks the withdrawal dialog through an empty amount, a too-large amount
 * and an accepted one. An accepted request disables the withdraw button and leaves a status-0 row
 * in the withdrawals table.
 */
package com.syderel.educate.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonElement;
import com.syderel.educate.R;
import com.syderel.educate.mine.activity.TYWOrderActivity;
import java.math.BigDecimal;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The merchant's orders, page by page, and asking to withdraw the money. */
public class MerchantOrdersTest extends MerchantTestBase {

    @Test
    public void pagesThroughOrdersAndAsksForAWithdrawal() {
        merchantLogin();
        TYWOrderActivity screen = start(TYWOrderActivity.class);
        waitFor(() -> text(screen, R.id.tv_current_page).equals("1"));
        ListView list = screen.findViewById(R.id.lv_orderList);
        int orders = orderCount();
        // The page count is the ceiling of orders divided by 5: 12 orders give (12 + 4) / 5 = 3.
        assertEquals("/" + (orders + 4) / 5, text(screen, R.id.tv_total_page));
        // The adapter's count includes footer views, so they are subtracted to leave only order
        // rows.
        assertEquals(5, list.getAdapter().getCount() - list.getFooterViewsCount());

        click(screen, R.id.tv_page_down);
        waitFor(() -> text(screen, R.id.tv_current_page).equals("2"));
        // Page two holds the remainder, up to five. With 7 orders that is min(5, 2) = 2.
        assertEquals(Math.min(5, orders - 5), list.getAdapter().getCount() - list.getFooterViewsCount());

        TextView withdraw = screen.findViewById(R.id.tv_jiesuan);
        assertEquals("申请提现", withdraw.getText().toString());
        View fees = screen.findViewById(R.id.linear_get_price);
        // substring(1) drops the currency sign before the amount, and BigDecimal keeps the cents
        // exact.
        BigDecimal usable = new BigDecimal(((TextView) fees.findViewById(R.id.tv_price)).getText().toString().substring(1));
        withdraw.performClick();
        Dialog dialog = tipDialog("请输入提现金额");
        EditText amount = dialog.findViewById(R.id.dialog_edit_content);
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // One more than the available amount must be refused before any request is sent.
        amount.setText(usable.add(BigDecimal.ONE).toPlainString());
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("超出可提现金额", ShadowToast.getTextOfLatestToast());
        amount.setText("50");
        dialog.findViewById(R.id.ok).performClick();
        waitForToast("提交申请成功");
        waitFor(() -> withdraw.getText().toString().equals("申请提现中..."));
        assertFalse(withdraw.isEnabled());
        // The request is stored with two decimals, so the amount 50 is looked for as 50.00.
        assertTrue(pending("50.00"));
    }

    private static int orderCount() {
        int n = 0;
        for (JsonElement e : table("merchantOrders")) {
            // Only rows of base 801 are counted, because the table is shared by all merchants.
            n += BASE_ID.equals(e.getAsJsonObject().get("baseId").getAsString()) ? 1 : 0;
        }
        return n;
    }

    /**
     * True only when a status-0 withdrawal for base 801 with exactly this amount string exists.
     */
    private static boolean pending(String amount) {
        for (JsonElement e : table("withdrawals")) {
            if (BASE_ID.equals(e.getAsJsonObject().get("baseId").getAsString())
                    && "0".equals(e.getAsJsonObject().get("status").getAsString())
                    && amount.equals(e.getAsJsonObject().get("amount").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
