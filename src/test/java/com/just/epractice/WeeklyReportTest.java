/*
 * Walks the weekly-report screens for a logged-in student: the list with its count of missing
 * weeks, writing a new report, back-filling a missing week, and the detail with its scores.
 * openList() logs in, sets the session's missing-report count and waits for the list's rows.
 * openFirstWeek() clicks the week 1 row and launches the detail it starts. fillAndSubmit() fills
 * the three text fields and submits, and reloaded() resumes the list and waits for one more row.
 * Expected texts match the data the server holds for the student.
 */
package com.just.epractice;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;

import com.just.epractice.act.WeeklyReportAddActivity;
import com.just.epractice.act.WeeklyReportDetailActivity;
import com.just.epractice.act.WeeklyReportListActivity;
import com.just.epractice.act.WeeklyReportScoreDetailActivity;
import com.just.epractice.app.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.just.epractice.HomeSignTest.shown;
import static com.just.epractice.HomeSignTest.text;
import static com.just.epractice.Messages.assertMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the weekly-report list, writing, back-filling, the detail and its scores. */
public class WeeklyReportTest extends AppTestBase {

    /** The student's list, loaded; the home tab's refresh has stored the two missing weeks of the seed. */
    static ActivityController<WeeklyReportListActivity> openList() {
        loginStudent();
        // The count of 2 set here is what the list's tip text reports.
        UserSession.getInstance().setParamConfig(new org.b.a.i("{\"un_work_reports\":2}"));
        ActivityController<WeeklyReportListActivity> list = Robolectric.buildActivity(WeeklyReportListActivity.class).setup();
        // The adapter is checked for null before its count is read, so the wait also covers the
        // time before rows are bound.
        waitFor(() -> rows(list.get()).getAdapter() != null && rows(list.get()).getAdapter().getItemCount() > 0);
        return list;
    }

    static RecyclerView rows(WeeklyReportListActivity list) {
        return list.findViewById(R.id.rv_data);
    }

    /** Clicks the list's row of the first week and returns the detail screen it opens. */
    static WeeklyReportDetailActivity openFirstWeek(WeeklyReportListActivity list) {
        // Only child views that are laid out are scanned, so the week 1 row must be on screen.
        shown(rows(list));
        for (int k = 0; k < rows(list).getChildCount(); k++) {
            // The trailing space in the prefix keeps rows for weeks 10 to 19 from matching.
            if (screenText(rows(list).getChildAt(k)).startsWith("第1周 ")) {
                rows(list).getChildAt(k).performClick();
            }
        }
        // The click only starts an intent; launch builds the detail activity from that intent.
        return launch(WeeklyReportDetailActivity.class, waitForStart(WeeklyReportDetailActivity.class));
    }

    static void fillAndSubmit(WeeklyReportAddActivity add, String content) {
        type(add, R.id.et_content, content);
        type(add, R.id.et_task, "接口联调");
        type(add, R.id.et_experience, "多沟通");
        // Submit goes through the menu item, as the toolbar action would.
        shadowOf(add).clickMenuItem(R.id.m_action_submit);
    }

    /** Back on the list, which reloads, until it shows one report more than before. */
    static String reloaded(ActivityController<WeeklyReportListActivity> list, int before) {
        // The resume triggers the reload, and the wait compares against the count taken before the
        // change.
        list.pause().resume();
        waitFor(() -> rows(list.get()).getAdapter().getItemCount() == before + 1);
        return shown(rows(list.get()));
    }

    @Test
    public void listShowsTheReportsAndTheMissingWeeksAndARowOpensItsDetail() {
        WeeklyReportListActivity list = openList().get();
        assertShows(list, "您有2条周报未及时提交");
        String shown = shown(rows(list));
        assertTrue(shown, shown.indexOf("第2周") < shown.indexOf("第1周")); // newest week first
        assertTrue(shown.contains("完成登录页面的开发。"));
        WeeklyReportDetailActivity detail = openFirstWeek(list);
        assertTrue(text(detail, R.id.tv_week_num).startsWith("第1周 "));
        assertEquals("熟悉公司环境与开发流程，搭建开发环境。", text(detail, R.id.tv_content));
    }

    @Test
    public void aWrittenReportShowsInTheList() {
        ActivityController<WeeklyReportListActivity> list = openList();
        int before = rows(list.get()).getAdapter().getItemCount();
        shadowOf(list.get()).clickMenuItem(R.id.m_action_add);
        WeeklyReportAddActivity add = launch(WeeklyReportAddActivity.class, waitForStart(WeeklyReportAddActivity.class));
        assertEquals("写实习周报", add.getTitle().toString());
        // The write screen picks week 5 for the new report and shows the student's first teacher.
        assertTrue(text(add, R.id.tv_week_num).startsWith("第5周 "));
        assertEquals("李老师", text(add, R.id.tv_teacher_1));

        // Submitting with empty fields is refused before the content is filled in.
        shadowOf(add).clickMenuItem(R.id.m_action_submit);
        assertMessage(add, "请填写周报内容");
        fillAndSubmit(add, "完成了订单模块。");
        // The screen finishes once the report has been accepted.
        waitFor(add::isFinishing);
        assertTrue(reloaded(list, before).contains("完成了订单模块。"));
    }

    @Test
    public void aMissingWeekIsBackFilled() {
        ActivityController<WeeklyReportListActivity> list = openList();
        int before = rows(list.get()).getAdapter().getItemCount();
        UserSession session = UserSession.getInstance();
        // With no current week, the add screen opens in back-fill mode on the missing weeks, as
        // the title below shows.
        session.setUserInfo(session.getUserInfo().c("e_date", "2024-01-01")); // the course is over: no current week
        click(list.get(), R.id.tv_un_submit_report_tips);
        ActivityController<WeeklyReportAddActivity> screen =
                Robolectric.buildActivity(WeeklyReportAddActivity.class, waitForStart(WeeklyReportAddActivity.class)).setup();
        assertEquals("补填实习周报", screen.get().getTitle().toString());
        assertTrue(text(screen.get(), R.id.tv_week_num).startsWith("第3周 "));
        RecyclerView weeks = screen.get().findViewById(R.id.rv_weeks);
        shown(weeks);
        // The second row of the picker is week 4 and the first is week 3, as the labels before and
        // after the click show.
        weeks.getChildAt(1).performClick();
        WeeklyReportAddActivity add = screen.recreate().get(); // the picked week survives a recreated screen
        assertTrue(text(add, R.id.tv_week_num).startsWith("第4周 "));

        fillAndSubmit(add, "补写第四周。");
        waitFor(() -> text(add, R.id.tv_week_num).startsWith("第3周 ")); // the sent week leaves the picker
        // After week 4 is sent, one missing week is left in the picker, and the screen falls back
        // to week 3.
        assertEquals(1, ((RecyclerView) add.findViewById(R.id.rv_weeks)).getAdapter().getItemCount());
        String shown = reloaded(list, before);
        assertTrue(shown.contains("第4周") && shown.contains("补写第四周。"));
    }

    @Test
    public void detailShowsTheScoresAndTheScoreDetailKeepsItsGroupsOpen() {
        WeeklyReportDetailActivity detail = openFirstWeek(openList().get());
        // The detail of week 1 shows both sets of scores and the outer comment.
        assertEquals("已评", text(detail, R.id.tv_score_status));
        assertEquals("良好", text(detail, R.id.tv_inner_score_result));
        assertEquals("85分", text(detail, R.id.tv_inner_score_score));
        assertEquals("优秀", text(detail, R.id.tv_outer_score_result));
        assertEquals("90分", text(detail, R.id.tv_outer_score_score));
        assertEquals("学习能力强。", text(detail, R.id.tv_outer_score));

        click(detail, R.id.tv_view_score_inner);
        // The in-school score link starts the score-detail screen, whose title names that
        // assessment.
        Intent open = waitForStart(WeeklyReportScoreDetailActivity.class);
        WeeklyReportScoreDetailActivity scores = launch(WeeklyReportScoreDetailActivity.class, open);
        assertEquals("周报考评详情(校内)", scores.getTitle().toString());
        ExpandableListView groups = scores.findViewById(R.id.el_score_list);
        assertTrue(shown(groups).contains("出勤"));
        groups.performItemClick(groups.getChildAt(0), 0, groups.getItemIdAtPosition(0)); // a group tap does not close it
        // Both groups are still there and expanded after the tap on the first one.
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        assertTrue(groups.isGroupExpanded(0) && groups.isGroupExpanded(1));
        assertTrue(shown(groups).contains("出勤"));
    }
}
