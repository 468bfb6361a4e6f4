/*
 * Walks the company and job pickers end to end. The first test filters companies by a keyword,
 * opens the one match's jobs and checks the job id handed back to the application form. The second
 * adds a company and a job through their forms, meets each required-field message, and returns the
 * result to an application form kept open below. choose opens a field's option popup and clicks
 * the entry whose text matches, with options finding the list that shows it.
 */
package com.just.epractice;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.just.epractice.act.JobAddActivity;
import com.just.epractice.act.JobApplicationActivity;
import com.just.epractice.act.SpAddActivity;
import com.just.epractice.act.SpJobListActivity;
import com.just.epractice.act.SpSelectionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static com.just.epractice.PracticeScreens.clickRow;
import static com.just.epractice.PracticeScreens.later;
import static com.just.epractice.PracticeScreens.menu;
import static com.just.epractice.PracticeScreens.open;
import static com.just.epractice.PracticeScreens.waitShows;
import static org.junit.Assert.assertEquals;

/** Issue 11, job 4: choose a company and one of its jobs; add a company and a job to it. */
public class CompanyJobAddTest extends AppTestBase {

    @Test
    public void searchACompanyThenPickOneOfItsJobs() {
        loginStudent();
        SpSelectionActivity companies = launch(SpSelectionActivity.class, null);
        waitShows(companies, "示例软件有限公司");
        type(companies, R.id.et_key, "电子");
        RecyclerView rows = companies.findViewById(R.id.rv_data);
        // Filtering answers asynchronously, so the test waits for the list to shrink to the one
        // match.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        clickRow(companies, 0);

        SpJobListActivity jobs = open(SpJobListActivity.class).get();
        assertEquals("示例电子科技公司", jobs.getTitle().toString());
        waitShows(jobs, "嵌入式开发实习生");
        clickRow(jobs, 0);
        Intent back = waitForStart(JobApplicationActivity.class);
        // The job id travels back as a string extra, not as a number.
        assertEquals("303", back.getStringExtra("bk_job_id"));
        JobApplicationActivity apply = launch(JobApplicationActivity.class, back);
        assertShows(apply, "示例电子科技公司");
        assertShows(apply, "嵌入式开发实习生");
    }

    @Test
    public void addACompanyAndAJobThenApplyForIt() throws Exception {
        loginStudent();
        // Kept as a controller so that bringBack can later hand it the result intent as the screen
        // lying below.
        ActivityController<JobApplicationActivity> applyScreen = Robolectric.buildActivity(JobApplicationActivity.class).setup();
        click(applyScreen.get(), R.id.tv_sp_name);
        ActivityController<SpSelectionActivity> companyScreen = open(SpSelectionActivity.class);
        SpSelectionActivity companies = companyScreen.get();
        waitShows(companies, "示例软件有限公司");
        click(companies, R.id.tv_sp_add);
        SpAddActivity add = open(SpAddActivity.class).get();
        // Paused like a covered screen; when it resumes further on it must show the new company.
        companyScreen.pause();
        type(add, R.id.et_sp_name, "示例新创科技公司");
        menu(add, R.id.m_action_submit);
        // Submitting with only the name filled in is rejected with the prompt for the company
        // type.
        waitShows(add, "请选择企业性质");
        choose(add, R.id.tv_sp_type, "民营企业");
        choose(add, R.id.tv_sp_size, "50-150人");
        choose(add, R.id.tv_industry, "信息技术");
        menu(add, R.id.m_action_submit);
        waitShows(add, "企业添加成功");
        later(1500);

        JobAddActivity job = open(JobAddActivity.class).get();
        assertShows(job, "示例新创科技公司");
        companyScreen.resume();
        waitShows(companies, "示例新创科技公司");
        type(job, R.id.et_job_name, "前端开发实习生");
        menu(job, R.id.m_action_submit);
        waitShows(job, "请选择薪资待遇");
        choose(job, R.id.tv_salary, "2000-3000元");
        menu(job, R.id.m_action_submit);
        waitShows(job, "岗位添加成功");
        later(1500);

        // The form that started the flow is still open below, so the returned intent is delivered
        // to it according to its launch mode.
        JobApplicationActivity apply = bringBack(applyScreen, waitForStart(JobApplicationActivity.class));
        assertShows(apply, "示例新创科技公司");
        assertShows(apply, "前端开发实习生");
    }

    /** Opens the field's option list and picks the option of the given text. */
    private static void choose(Activity activity, int field, String option) {
        click(activity, field);
        later(20);
        // options returns null when no list shows the option, and the loop below then throws
        // NullPointerException.
        ListView list = options(activity.getWindow().getDecorView(), option);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items are maps whose "text" key holds the label; the loop has no break, so every
            // matching row is clicked.
            if (item instanceof Map && option.equals(((Map<?, ?>) item).get("text"))) {
                list.performItemClick(null, i, i);
            }
        }
        later(500);
        assertEquals(option, ((TextView) activity.findViewById(field)).getText().toString());
    }

    private static ListView options(View view, String option) {
        // A ListView matches when any visible text in it contains the option, so the search works
        // by substring.
        if (view instanceof ListView && screenText(view).contains(option)) {
            return (ListView) view;
        }
        // Searches the children depth-first and returns the first match; a view that is not a
        // group ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = options(((ViewGroup) view).getChildAt(i), option);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
