/*
 * Drives the practice plan, practice summary and course plan screens end to end under Robolectric.
 * It uses the PracticeScreens helpers to open the screen each click starts, to fire menu items and
 * to wait for text, and it seeds the student through the inherited server. The plan and summary
 * flows keep the list screen's controller and pause it while the add screen is in front. They
 * resume it afterwards and expect the submitted record to appear. The last test launches screens
 * straight from JSON extras to check which menu item each status offers.
 */
package com.just.epractice;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.core.basic.widget.ImageDialog;
import com.just.epractice.act.CoursePlanActivity;
import com.just.epractice.act.FilesViewerActivity;
import com.just.epractice.act.HomeActivity;
import com.just.epractice.act.PracticePlanActivity;
import com.just.epractice.act.PracticePlanAddActivity;
import com.just.epractice.act.PracticeSummaryActivity;
import com.just.epractice.act.PracticeSummaryAddActivity;
import com.just.epractice.app.UserSession;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.just.epractice.PracticeScreens.home;
import static com.just.epractice.PracticeScreens.later;
import static com.just.epractice.PracticeScreens.meTab;
import static com.just.epractice.PracticeScreens.menu;
import static com.just.epractice.PracticeScreens.open;
import static com.just.epractice.PracticeScreens.pickImage;
import static com.just.epractice.PracticeScreens.visibleMenu;
import static com.just.epractice.PracticeScreens.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: the practice plan (see, write), the practice summary (see, write) and the course plan. */
public class PracticePlanSummaryTest extends AppTestBase {

    @Test
    public void writePlanSeeItPendingThenEditIt() {
        // The click only asks for PracticePlanActivity to start; open picks up that started intent
        // and builds the screen, so the two calls must stay in this order.
        click(meTab(), R.id.tv_me_pl_make);
        ActivityController<PracticePlanActivity> planScreen = open(PracticePlanActivity.class);
        PracticePlanActivity plan = planScreen.get();
        // With no plan recorded, the empty-state image is visible and the single visible menu
        // title is the add one.
        assertEquals(View.VISIBLE, plan.findViewById(R.id.iv_no_plan).getVisibility());
        assertEquals("添加", visibleMenu(plan));

        menu(plan, R.id.m_action_add);
        PracticePlanAddActivity add = open(PracticePlanAddActivity.class).get();
        // Pausing the list here and resuming it after the add screen finishes mimics it going
        // behind that screen; the new plan is expected only after the resume.
        planScreen.pause();
        menu(add, R.id.m_action_submit);
        // Submitting with an empty name is refused with a prompt for the plan name.
        waitShows(add, "请输入计划名称");
        type(add, R.id.et_plan_name, "Android开发实习计划");
        type(add, R.id.et_content, "第1-4周熟悉项目");
        menu(add, R.id.m_action_submit);
        waitShows(add, "实习计划提交成功");
        // Lets the add screen's delayed close run, so isFinishing can confirm it closed itself
        // after the success message.
        later(1500);
        assertTrue(add.isFinishing());

        planScreen.resume();
        waitShows(plan, "Android开发实习计划");
        assertShows(plan, "第1-4周熟悉项目");
        // A freshly written plan is pending approval, so the menu switches from add to edit.
        assertShows(plan, "待审批");
        assertEquals("修改", visibleMenu(plan));
        // Tapping the files line of a plan opens the image dialog.
        click(plan, R.id.tv_files);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageDialog);

        menu(plan, R.id.m_action_edit);
        // Editing reuses the add activity, which opens already filled with the current plan.
        PracticePlanAddActivity edit = open(PracticePlanAddActivity.class).get();
        planScreen.pause();
        assertShows(edit, "Android开发实习计划");
        type(edit, R.id.et_content, "第1-6周熟悉项目");
        menu(edit, R.id.m_action_submit);
        waitShows(edit, "实习计划提交成功");
        later(1500);
        planScreen.resume();
        waitShows(plan, "第1-6周熟悉项目");
    }

    @Test
    public void writeSummaryWithTwoReportFilesThenSeeThemAndTheHomeCount() throws Exception {
        // pt_status 2 is set on the server before login; with it, the summary later shows the
        // practice as ended.
        server.setUserField("student1", "pt_status", "2");
        ActivityController<HomeActivity> home = home(loginStudent(), R.id.rb_tab_home);
        waitShows(home.get(), "(未提交)");
        click(home.get(), R.id.ll_practice_summary);
        ActivityController<PracticeSummaryActivity> summaryScreen = open(PracticeSummaryActivity.class);
        PracticeSummaryActivity summary = summaryScreen.get();
        ImageView noSummary = summary.findViewById(R.id.iv_no_summary_status);
        // getCreatedFromResId tells which drawable resource the empty-state image was built from,
        // here no_summary.
        assertEquals(R.drawable.no_summary, shadowOf(noSummary.getDrawable()).getCreatedFromResId());
        assertEquals("添加", visibleMenu(summary));

        menu(summary, R.id.m_action_add);
        PracticeSummaryAddActivity add = open(PracticeSummaryAddActivity.class).get();
        summaryScreen.pause();
        // The add screen comes filled with the course name and a report attachment count of zero.
        assertShows(add, "2021届毕业实习");
        waitShows(add, "实习报告附件（0个文件）");
        click(add, R.id.tv_files);
        FilesViewerActivity viewer = open(FilesViewerActivity.class).get();
        // Each pick made in the files viewer is reflected in the add screen's count, which goes 0,
        // then 1, then 2.
        pickImage(viewer);
        waitShows(add, "实习报告附件（1个文件）");
        menu(viewer, R.id.m_action_add);
        pickImage(viewer);
        waitShows(add, "实习报告附件（2个文件）");

        type(add, R.id.et_self_result, "优秀");
        type(add, R.id.et_content, "完成了两个模块的开发");
        type(add, R.id.et_experience, "学会了团队协作");
        menu(add, R.id.m_action_submit);
        waitShows(add, "实习总结提交成功");
        later(1500);
        assertTrue(add.isFinishing());

        summaryScreen.resume();
        waitShows(summary, "完成了两个模块的开发");
        assertShows(summary, "学会了团队协作");
        assertShows(summary, "已结束");
        click(summary, R.id.tv_files);
        // The image dialog opens on the first of the two report files, so its position label reads
        // 1/2.
        assertEquals("1/2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.core_image_position)).getText().toString());
        // Pausing and resuming home makes it read the summary state again, which is now shown as
        // submitted.
        home.pause().resume();
        assertShows(home.get(), "(已提交)");
    }

    @Test
    public void coursePlanShowsTheCourse() {
        click(meTab(), R.id.tv_course_plan);
        CoursePlanActivity course = open(CoursePlanActivity.class).get();
        // Course name, class, status and a progress of 40% all come from the seeded student's
        // course.
        assertShows(course, "2021届毕业实习");
        assertShows(course, "计算机科学1801班");
        assertShows(course, "实习中");
        assertShows(course, "40%");
    }

    /** Add without a record, edit while pending or unassessed, nothing once approved, assessed or the practice ended. */
    @Test
    public void menuFollowsTheStatus() {
        // Each screen below is launched directly with its record as a JSON extra plus the has-data
        // flag, and the session's user info supplies pt_status.
        UserSession session = UserSession.getInstance();
        session.setUserInfo(new org.b.a.i("{\"pt_status\":\"1\",\"courseid\":\"101\"}"));
        // A plan with status 1 offers no menu item.
        assertEquals("", visibleMenu(plan("{\"status\":1,\"planname\":\"p\"}")));
        // A summary with both levels at 0 can still be edited; once out_level is 2 nothing is
        // offered.
        assertEquals("修改", visibleMenu(summary("{\"in_level\":0,\"out_level\":0}")));
        assertEquals("", visibleMenu(summary("{\"in_level\":0,\"out_level\":2}")));
        session.setUserInfo(new org.b.a.i("{\"pt_status\":\"2\",\"courseid\":\"101\"}"));
        // With pt_status 2, even a plan screen with no record offers no add.
        assertEquals("", visibleMenu(launch(PracticePlanActivity.class, null)));
    }

    /**
     * Starts the plan screen with json as its record and the flag saying a record exists.
     */
    private static PracticePlanActivity plan(String json) {
        return launch(PracticePlanActivity.class, new Intent().putExtra("bk_practice_plan_object", json)
                .putExtra("bk_practice_plan_has_data", true));
    }

    /**
     * Same as plan, with the summary screen's extra keys.
     */
    private static PracticeSummaryActivity summary(String json) {
        return launch(PracticeSummaryActivity.class, new Intent().putExtra("bk_practice_summary_object", json)
                .putExtra("bk_practice_summary_has_data", true));
    }
}
