/*
 * Checks a theatre show's detail screen: its name and price, and its sessions with one price grid
 * per session. It also checks the seat page that a price tap and the buy button each open, and the
 * theatre's map location. open starts the detail screen for a goods id with the type and shop
 * extras. seatPage replays what the seat screen's WebView would load by posting the intent's
 * params to its url and returning the body. The second test covers a goods id with no show data
 * and the login prompts a logged-out user gets.
 */
package com.syderel.educate.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.syderel.educate.R;
import com.syderel.educate.firstpage.activity.BaiduMapActivity;
import com.syderel.educate.mine.activity.LoginActivity;
import com.syderel.educate.qusaye.activity.SelectSeatActivity;
import com.syderel.educate.qusaye.activity.TicketDetailActivity;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

/** A theatre show's sessions and prices, the seat page a session opens, the theatre's place. */
public class TicketTest extends SocialTestBase {

    /**
     * Type "3" and shop "qsy" are sent along with the id; the same values are used when opening
     * the comment list for goods 301.
     */
    private TicketDetailActivity open(String goodsId) {
        return start(TicketDetailActivity.class,
                new Intent().putExtra("act_id", goodsId).putExtra("type", "3").putExtra("shop", "qsy"));
    }

    /** What the seat screen's WebView loads: the params posted as a form to the url. */
    private static String seatPage(Intent seat) throws IOException {
        // The request goes straight to the url the seat intent carries, with no WebView involved,
        // so the page text can be asserted.
        HttpURLConnection conn = (HttpURLConnection) new URL(seat.getStringExtra("url")).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            // The params string is sent unchanged as the form body, for example
            // "token=…&userId=…&theatrerId=30422".
            out.write(seat.getStringExtra("params").getBytes(StandardCharsets.UTF_8));
        }
        // Anything other than 200 fails here, before the body is read.
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            // readAllBytes needs Java 9 or later; the body is decoded as UTF-8 so the Chinese seat
            // labels compare correctly.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void showsSessionsAndOpensTheSeatPage() throws IOException {
        // The token is kept because the seat params must echo it.
        String token = login();
        TicketDetailActivity activity = open("304");
        // The detail arrives asynchronously; the name being set marks the response as handled.
        waitFor(() -> "儿童音乐剧《雪花镇的冬天》".equals(text(activity, R.id.tv_detail_name)));
        assertEquals("¥180", text(activity, R.id.tv_price));

        // The session row is found by its date and time text; its nested GridView holds that
        // session's prices.
        View session = rowShowing((ListView) activity.findViewById(R.id.lv_noscroll), "2027-01-17 15:00");
        GridView prices = session.findViewById(R.id.noSGV_ticket);
        // rowShowing works on any ViewGroup, so it finds the price cell inside the grid as well.
        View cell = rowShowing(prices, "普通票");
        assertEquals("¥180", ((TextView) cell.findViewById(R.id.tv_price)).getText().toString());
        prices.performItemClick(cell, prices.getPositionForView(cell), 0);
        Intent seat = nextStarted(activity);
        assertEquals(SelectSeatActivity.class.getName(), seat.getComponent().getClassName());
        // A price tap sends the theatre id, 30422, not the goods id.
        assertEquals("token=" + token + "&userId=" + USER_ID + "&theatrerId=30422", seat.getStringExtra("params"));
        // Starting the seat screen checks that it accepts this intent.
        start(SelectSeatActivity.class, seat);
        String page = seatPage(seat);
        assertTrue(page.contains("普通票 ¥180"));
        // The seat page lists free seats: 9排2座 is shown and 1排3座 is not.
        assertTrue(page.contains("9排2座"));
        assertFalse(page.contains("1排3座"));

        click(activity, R.id.tv_detail_buy);
        seat = nextStarted(activity);
        // The buy button sends goodsId=304 instead of a theatre id.
        assertEquals("token=" + token + "&userId=" + USER_ID + "&goodsId=304", seat.getStringExtra("params"));
        page = seatPage(seat);
        assertTrue(page.contains("2027-01-16 10:00"));
        // The buy page shows the other session and a seat pair joined with "+".
        assertTrue(page.contains("5排3座+5排4座"));

        click(activity, R.id.tv_act_address);
        BaiduMapActivity map = start(BaiduMapActivity.class, nextStarted(activity));
        // The address tap opens the map with the theatre's coordinates shown as latitude then
        // longitude.
        assertEquals("纬度 24.45  经度 118.09", text(map, R.id.tv_location));
    }

    @Test
    public void noShowDataAndSeatsNeedALogin() {
        open("303");   // an outing without a show
        // Goods 303 returns no show detail, so the screen only shows the 暂无数据 toast.
        waitForToast("暂无数据");

        TicketDetailActivity activity = open("304");
        waitFor(() -> "儿童音乐剧《雪花镇的冬天》".equals(text(activity, R.id.tv_detail_name)));
        click(activity, R.id.tv_detail_buy);
        // Logged out, buy opens LoginActivity instead of the seat screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // a session's price, tapped logged out, asks for a login too instead of opening the seat page
        GridView prices = rowShowing((ListView) activity.findViewById(R.id.lv_noscroll), "2027-01-17 15:00")
                .findViewById(R.id.noSGV_ticket);
        View cell = rowShowing(prices, "普通票");
        prices.performItemClick(cell, prices.getPositionForView(cell), 0);
        // The price tap is checked separately, because it takes its own path from the buy button.
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
