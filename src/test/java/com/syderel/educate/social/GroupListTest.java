/*
 * Opens the group deal list and waits for its first load to fill three rows. It then checks one
 * deal's tag, price and head count, and that tapping the deal starts GroupDetailActivity with its
 * id, type "4" and shop "qsy".
 */
package com.syderel.educate.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import com.syderel.educate.R;
import com.syderel.educate.firstpage.activity.GroupActivity;
import com.syderel.educate.firstpage.activity.GroupDetailActivity;
import in.srain.cube.views.ptr.PtrFrameLayout;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The 加加拼 deals, each opening its detail. */
public class GroupListTest extends SocialTestBase {

    @Test
    public void listsTheDealsAndOpensOne() {
        GroupActivity activity = start(GroupActivity.class);
        ListView list = activity.findViewById(R.id.group_loadmorelistview);
        PtrFrameLayout refresh = activity.findViewById(R.id.mPtrFrame);
        // Waits for three rows, for pull-to-refresh to end and for the main looper to be idle, so
        // the refresh toast has been posted before it is read.
        waitFor(() -> list.getAdapter().getCount() == 3 && !refresh.isRefreshing()
                && shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());

        View blocks = rowShowing(list, "创意积木搭建课 3人团");
        assertEquals("5折", text(blocks, R.id.item_tv_group_tag01));
        assertEquals("¥199", text(blocks, R.id.item_tv_group_price));
        assertEquals("26人参与", text(blocks, R.id.item_tv_group_count));
        // tapRow returns the intent that the tapped row started.
        Intent detail = tapRow(activity, list, "创意积木搭建课 3人团");
        assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("401", detail.getStringExtra("group_id"));
        assertEquals("4", detail.getStringExtra("type"));
        assertEquals("qsy", detail.getStringExtra("shop"));
    }
}
