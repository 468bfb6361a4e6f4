/*
 * Walks the job screens from the home, contacts and me tabs. Job rows and job lists open
 * JobDetailActivity. A job change goes through company selection and the company's jobs back into
 * JobApplicationActivity, then a date, a reason and a submit. Blank applications are refused, and
 * the practice company and practice dynamic screens are opened. A tap only records the intent to
 * start a screen, because Robolectric does not start activities itself. Each test therefore takes
 * that intent with waitForStart and launches the screen by hand before checking it.
 */
package com.just.epractice;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.just.epractice.act.ContactDetailActivity;
import com.just.epractice.act.HomeActivity;
import com.just.epractice.act.JobApplicationActivity;
import com.just.epractice.act.JobDetailActivity;
import com.just.epractice.act.JobListActivity;
import com.just.epractice.act.PracticeCompanyActivity;
import com.just.epractice.act.PracticeDynamicActivity;
import com.just.epractice.act.SpJobListActivity;
import com.just.epractice.act.SpSelectionActivity;
import com.just.epractice.app.UserSession;
import com.just.epractice.contacts.MeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static com.just.epractice.Screens.advance;
import static com.just.epractice.Screens.tap;
import static com.just.epractice.Screens.clickRow;
import static com.just.epractice.Screens.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 12: the job list and detail, the job application, the practice company and dynamic screens. */
public class JobsTest extends AppTestBase {

    @Test
    public void jobRowAndJobListFromHomeOpenTheDetail() {
        HomeActivity home = home(loginStudent(), R.id.rb_tab_home).get();
        clickRow(home, R.id.rv_opportunity, 0);
        // The detail shows the job title, pay range and company, joined by line breaks.
        assertShows(launch(JobDetailActivity.class, waitForStart(JobDetailActivity.class)), "嵌入式开发实习生\n2000-3000元\n示例电子科技公司");
        tap(home, R.id.ll_job_recommended);
        JobListActivity list = launch(JobListActivity.class, waitForStart(JobListActivity.class));
        // Row 2 of the full list is the Android job, as the detail below shows; the list also
        // contains the test-engineer job asserted next.
        clickRow(list, R.id.rv_data, 2);
        assertShows(list, "测试工程师实习生\n2000元以下\n示例软件有限公司");
        JobDetailActivity detail = launch(JobDetailActivity.class, waitForStart(JobDetailActivity.class));
        assertShows(detail, "Android开发实习生\n2000-3000元\n示例软件有限公司");
        assertShows(detail, "参与移动应用的开发与测试，熟悉Java。");
    }

    @Test
    public void jobListFromContactCardShowsTheCompanysJobs() {
        // Row 0 of the contacts tab opens the card whose company entry leads to the filtered job
        // list.
        clickRow(home(loginStudent(), R.id.rb_tab_contacts).get(), R.id.rv_contacts, 0);
        ContactDetailActivity card = launch(ContactDetailActivity.class, waitForStart(ContactDetailActivity.class));
        tap(card, R.id.ll_ent_entry);
        JobListActivity list = launch(JobListActivity.class, waitForStart(JobListActivity.class));
        assertShows(list, "示例软件有限公司");
        clickRow(list, R.id.rv_data, 1);
        // The company's list holds only two jobs, fewer than the full list opened from home.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rv_data)).getAdapter().getItemCount());
        assertShows(launch(JobDetailActivity.class, waitForStart(JobDetailActivity.class)), "Android开发实习生");
    }

    @Test
    public void changeJobThenMeShowsIt() throws Exception {
        // The controller is kept so the home screen can be paused and resumed later, which makes
        // the me tab show the new job.
        ActivityController<HomeActivity> home = home(loginStudent(), R.id.rb_tab_me);
        tap(home.get(), MeFragment.class, R.id.tv_job_name);
        // This screen is kept as a controller because bringBack later takes it together with the
        // next started intent.
        ActivityController<JobApplicationActivity> current = Robolectric.buildActivity(JobApplicationActivity.class,
                waitForStart(JobApplicationActivity.class)).setup();
        assertShows(current.get(), "Android开发实习生");
        tap(current.get(), R.id.tv_job_name);
        // Picking company row 1 and then its job row 0 selects the electronics company's embedded
        // job checked below.
        clickRow(launch(SpSelectionActivity.class, waitForStart(SpSelectionActivity.class)), R.id.rv_data, 1);
        clickRow(launch(SpJobListActivity.class, waitForStart(SpJobListActivity.class)), R.id.rv_data, 0);
        JobApplicationActivity apply = bringBack(current, waitForStart(JobApplicationActivity.class));
        assertShows(apply, "示例电子科技公司");
        assertShows(apply, "嵌入式开发实习生");
        tap(apply, R.id.tv_change_time);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 2 is March and the field must read
        // "2021-03-15".
        picker.updateDate(2021, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's callback is posted, so time must pass before the field updates.
        advance(10);
        assertEquals("2021-03-15", ((TextView) apply.findViewById(R.id.tv_change_time)).getText().toString());
        type(apply, R.id.et_reason, "想做嵌入式");
        // The submit item is sent straight to onOptionsItemSelected, so no menu needs to be
        // inflated.
        apply.onOptionsItemSelected(new RoboMenuItem(R.id.m_action_submit));
        // The session's job id becomes 303 only after the server answers the submit.
        waitFor(() -> "303".equals(UserSession.getInstance().getJobId()));
        Messages.assertMessage(apply, "岗位申请成功");
        // About 1.5 s after the success message the screen finishes itself.
        advance(1500);
        assertTrue(apply.isFinishing());
        // Pausing and resuming home makes the me tab show the job now held in the session.
        home.pause().resume();
        assertEquals("示例电子科技公司", ((TextView) home.get().findViewById(R.id.tv_student_sp_name)).getText().toString());
        assertShows(home.get(), "嵌入式开发实习生[变更>>]");
        // A fresh login must return 303 again, which shows the server kept the change and not just
        // the session.
        loginStudent();
        assertEquals("303", UserSession.getInstance().getJobId());
    }

    @Test
    public void jobApplicationRefusals() {
        loginStudent();
        // The job id is remembered to prove that neither refusal changes it.
        String jobId = UserSession.getInstance().getJobId();
        // With no extras no job is chosen, so the first refusal asks for one.
        JobApplicationActivity apply = launch(JobApplicationActivity.class, null);
        apply.onOptionsItemSelected(new RoboMenuItem(R.id.m_action_submit));
        Messages.assertMessage(apply, "请选择实习岗位");
        // These extras choose a job but leave the reason empty, so the second refusal asks for a
        // reason.
        apply = launch(JobApplicationActivity.class, new android.content.Intent()
                .putExtra("BK_SP_ID", "201").putExtra("bk_job_id", "302").putExtra("BK_JOB_NAME", "测试工程师实习生"));
        apply.onOptionsItemSelected(new RoboMenuItem(R.id.m_action_submit));
        Messages.assertMessage(apply, "请填写申请理由");
        assertEquals(jobId, UserSession.getInstance().getJobId());
    }

    @Test
    public void practiceCompanyFromMe() {
        tap(home(loginStudent(), R.id.rb_tab_me).get(), R.id.tv_me_p_sp);
        PracticeCompanyActivity company = launch(PracticeCompanyActivity.class, waitForStart(PracticeCompanyActivity.class));
        assertShows(company, "示例软件有限公司");
        assertShows(company, "一家从事移动应用与企业软件开发的公司。");
    }

    @Test
    public void practiceDynamicListOrEmptyView() {
        tap(home(loginStudent(), R.id.rb_tab_me).get(), R.id.tv_practice_dynamic);
        PracticeDynamicActivity dynamic = launch(PracticeDynamicActivity.class, waitForStart(PracticeDynamicActivity.class));
        // The dynamic list fills asynchronously, so the test waits on the window's text.
        waitFor(() -> screenText(dynamic.getWindow().getDecorView()).contains("开始在示例软件有限公司实习"));
        // student2 has no practice dynamics, so the same screen shows its empty view and text.
        tap(home(login("student2", "123456"), R.id.rb_tab_me).get(), R.id.tv_practice_dynamic);
        PracticeDynamicActivity empty = launch(PracticeDynamicActivity.class, waitForStart(PracticeDynamicActivity.class));
        waitFor(() -> empty.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertShows(empty, "暂无实习动态");
    }
}
