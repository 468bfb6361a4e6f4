/*
 * Tests two rules. Weeks of the practice period are counted from the Monday of the week it starts
 * in and run Monday to Sunday, and no week exists before the start date or after the end date.
 * ListHelper loads page 1 on setup, loads further pages only while pages remain, and restarts from
 * page 1 on refresh. It restores rows and page number from a saved Bundle without loading. Loads
 * are recorded through the load listener, and page() builds a page with the given page count and
 * row contents.
 */
package com.just.epractice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.just.epractice.act.WeeklyReportAddActivity;
import com.just.epractice.adapter.WeeklyReportAdapter;
import com.just.epractice.app.UserSession;
import com.just.epractice.util.ListHelper;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 9: the week arithmetic of UserSession and the paging rules of ListHelper. */
public class WeekRulesTest extends AppTestBase {

    static String weekOf(String time) {
        // String.valueOf yields "null" when no slot is found, and the out-of-period checks compare
        // against that.
        return String.valueOf(UserSession.getInstance().findScheduleSlotFrom(DateTime.parse(time)));
    }

    @Test
    public void weeksCountFromTheMondayOfTheFirstPracticeWeek() {
        UserSession session = UserSession.getInstance();
        // starts on a Wednesday, ends on the Sunday of its third week
        session.setUserInfo(new org.b.a.i("{\"s_date\":\"2024-03-06\",\"e_date\":\"2024-03-24\"}"));
        // Week 1 begins on Monday 4 March, two days before the start date, and the last minute of
        // its Sunday still belongs to it.
        assertEquals("第1周 2024-03-04至2024-03-10", weekOf("2024-03-06T09:00"));
        assertEquals("第1周 2024-03-04至2024-03-10", weekOf("2024-03-10T23:59"));
        // Midnight on Monday 11 March begins week 2.
        assertEquals("第2周 2024-03-11至2024-03-17", weekOf("2024-03-11T00:00"));
        assertEquals("第3周 2024-03-18至2024-03-24", weekOf("2024-03-24T12:00"));
        // Asking for slot 3 by number gives the same week as the date lookup.
        assertEquals("第3周 2024-03-18至2024-03-24", session.getScheduleSlot(3).toString());
        // outside the practice period there is no week
        assertEquals("null", weekOf("2024-03-03T12:00"));
        assertEquals("null", weekOf("2024-03-25T08:00"));
        // and the write screen opens without one (today is long after 2024)
        WeeklyReportAddActivity add = launch(WeeklyReportAddActivity.class, null);
        assertEquals("写实习周报", add.getTitle().toString());
        // With no current week, the week label stays empty.
        assertEquals("", HomeSignTest.text(add, R.id.tv_week_num));
    }

    static org.b.a.i page(int pageCount, String... contents) {
        org.b.a.f rows = new org.b.a.f();
        for (String content : contents) {
            rows.a(new org.b.a.i("{\"weekno\":1,\"content\":\"" + content + "\"}"));
        }
        return new org.b.a.i("{\"pageinfo\":{\"pagecount\":" + pageCount + "}}").c("list", rows);
    }

    @Test
    public void listHelperPagesOnAndRefreshesFromPageOne() {
        Context context = RuntimeEnvironment.getApplication();
        View screen = LayoutInflater.from(context).inflate(R.layout.act_weekly_report_list, null);
        List<Boolean> loads = new ArrayList<>();
        ListHelper list = new ListHelper.ListBuilder(context, screen, WeeklyReportAdapter.class).setLoadMore(true)
                .setLoadListener(loads::add).build();
        list.restoreState(null);
        list.setup(); // nothing restored: loads page 1
        // The listener receives true for a load from page 1 and false for a further page.
        assertEquals(List.of(true), loads);
        assertEquals(1, list.getPageNo());
        list.stopRefreshing();
        list.onResponse(page(2, "a", "b"));
        // Returning true means a further load started: with a page count of 2 and page 1 loaded,
        // page 2 is requested.
        assertTrue(list.onBGARefreshLayoutBeginLoadingMore(null)); // page 2 of 2
        assertEquals(List.of(true, false), loads);
        assertEquals(2, list.getPageNo());
        list.stopRefreshing();
        list.onResponse(page(2, "c"));
        assertEquals(3, list.getAdapter().getItemCount()); // appended
        assertFalse(list.onBGARefreshLayoutBeginLoadingMore(null)); // there is no page 3
        // The refused load-more did not reach the listener.
        assertEquals(2, loads.size());
        Bundle saved = new Bundle();
        // Saved while the helper holds three rows; the page number restored from it is 3, one past
        // the last page loaded.
        list.saveState(saved);

        list.startRefreshing(); // a refresh starts again from page 1 and replaces the rows
        assertEquals(List.of(true, false, true), loads);
        assertEquals(1, list.getPageNo());
        list.stopRefreshing();
        // An empty first page replaces all three rows and shows the empty view.
        list.onResponse(page(1));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());

        // a recreated screen shows the saved rows and page without loading
        ListHelper restored = new ListHelper.ListBuilder(context, LayoutInflater.from(context)
                .inflate(R.layout.act_weekly_report_list, null), WeeklyReportAdapter.class).setLoadListener(loads::add).build();
        // The state is restored before setup, so setup skips its load and the listener count stays
        // at 3.
        restored.restoreState(saved);
        restored.setup();
        assertEquals(3, loads.size());
        assertEquals(3, restored.getAdapter().getItemCount());
        assertEquals(3, restored.getPageNo());
    }
}
