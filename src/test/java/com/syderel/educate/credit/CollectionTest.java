package com.syderel.educate.credit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import com.my.flush.MListView;
import com.syderel.educate.R;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.SchoolDetailActivity;
import com.syderel.educate.mine.activity.CollectionActivity;
import com.syderel.educate.mine.fragment.CollectionFragment;
import com.syderel.educate.qusaye.activity.ActDetailActivity;
import com.syderel.educate.qusaye.activity.TicketDetailActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** My collections by kind; one uncollected on its detail screen leaves its tab. */
public class CollectionTest extends CreditTestBase {

    /** The list of a tab, once the tab has been shown. */
    private static MListView tab(CollectionActivity activity, int index, String status) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(index);
        // A one-element array, because the lambda below can only assign to an element of an
        // effectively final local.
        CollectionFragment[] found = new CollectionFragment[1];
        // Polls on the main looper until a matching fragment exists and its list is set; the
        // fragment is made lazily once the pager shows the page.
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The pager keeps more than one CollectionFragment attached, so the status string,
                // not the page index, picks the right one.
                if (f instanceof CollectionFragment && status.equals(((CollectionFragment) f).status)
                        && ((CollectionFragment) f).orderList != null) {
                    found[0] = (CollectionFragment) f;
                    return true;
                }
            }
            return false;
        });
        // Safe to read here because waitFor returns only after found[0] has been set.
        return found[0].orderList;
    }

    @Test
    public void listsMyCollectionsByKindOpensThemAndDropsAnUncollectedOne() {
        login();
        CollectionActivity activity = start(CollectionActivity.class);

        // Tab 0 lists schools; its row must open the school detail screen with id 102.
        Intent school = tapRow(activity, tab(activity, 0, "school"), "小音符琴行");
        assertEquals(SchoolDetailActivity.class.getName(), school.getComponent().getClassName());
        assertEquals("102", school.getStringExtra("school_id"));

        MListView courses = tab(activity, 1, "course");
        rowShowing(courses, "少儿创意美术（8课时）");
        // Tapped after the other course is checked, so both seeded course collections are known to
        // be listed.
        Intent course = tapRow(activity, courses, "自然拼读英语");
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("205", course.getStringExtra("course_id"));

        // uncollecting on the detail screen takes the course off its tab
        CourseDetailActivity detail = start(CourseDetailActivity.class, course);
        // The collect toggle is the title bar's third right-hand button.
        ImageView collect = detail.findViewById(R.id.titlebar_btn_right_thirdly);
        // Waits until the detail has loaded, so the tap below toggles a known collected state.
        waitFor(() -> "自然拼读英语".equals(text(detail, R.id.tv_detail_name)));
        collect.performClick();
        waitForToast("取消收藏成功");
        // The list on the collection screen, still open behind the detail, drops the row on its
        // own without any further tap.
        waitFor(() -> !shows(courses, "自然拼读英语"));
        // Only the uncollected course leaves; the other one stays.
        rowShowing(courses, "少儿创意美术（8课时）");

        MListView acts = tab(activity, 2, "activity");
        Intent ticket = tapRow(activity, acts, "儿童音乐剧《雪花镇的冬天》");
        assertEquals(TicketDetailActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals("304", ticket.getStringExtra("act_id"));
        // An activity collection without a ticket opens ActDetailActivity, whereas the row above
        // opens TicketDetailActivity.
        Intent act = tapRow(activity, acts, "海洋主题馆亲子票");
        assertEquals(ActDetailActivity.class.getName(), act.getComponent().getClassName());
    }

    /** A tab the system recreates lists its own kind again. */
    @Test
    public void aRecreatedTabListsItsOwnKind() {
        login();
        // Built through a controller, not start(), so that recreate() can be called on it.
        ActivityController<CollectionActivity> screen = Robolectric.buildActivity(CollectionActivity.class).setup();
        rowShowing(tab(screen.get(), 1, "course"), "少儿创意美术（8课时）");
        // After recreate, screen.get() returns the new activity, with fragments the system
        // restored.
        screen.recreate();
        // The restored fragment whose user-visible hint is set is taken to be the shown tab, here
        // the course tab.
        CollectionFragment shown = (CollectionFragment) screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CollectionFragment && f.getUserVisibleHint()).findFirst().get();
        rowShowing(shown.orderList, "少儿创意美术（8课时）");
    }
}
