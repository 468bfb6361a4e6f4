/*
 * Form where a student writes or edits a practice summary and submits it with the report and
 * achievement files. The course and any existing summary arrive as JSON through the intent or
 * saved state. The two file lists are restored from saved state, or fetched from app_student_files
 * and split by type. File taps, file broadcasts and submission all do nothing until both lists are
 * non-null. Changes from the file viewer arrive as broadcasts in onCallBack; the receiver is
 * registered in initView and unregistered in onDestroy. After a successful submit the session is
 * flagged for refresh, its param config updated, and the screen goes back after 1.5 seconds.
 */
package com.just.epractice.act;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.AppUtils;
import com.just.core.basic.util.ToastUtils;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.epractice.R;
import com.just.epractice.app.UserSession;
import com.just.epractice.util.Broadcasts;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 实习生填写或修改实习总结：课程取自 bk_course_plan_object，修改时原总结取自
 * bk_practice_summary_object；实习报告(4)和成果证明(8)的电子文件经文件查看界面上传。
 */
@ContentView(R.layout.act_practice_summary_add)
public class PracticeSummaryAddActivity extends BaseActivity implements Broadcasts.CallBackListener {

    /**
     * Saved-state keys for the two file lists; initData reads them with the same helper it uses
     * for intent extras.
     */
    private static final String KEY_REPORT_FILES = "@REPORT_FILES";
    private static final String KEY_ACHIEVEMENT_FILES = "@ACHIEVEMENT_FILES";

    @ViewInject(R.id.tv_course_name)
    private TextView courseNameView;
    @ViewInject(R.id.tv_period)
    private TextView periodView;
    @ViewInject(R.id.et_self_result)
    private MaterialEditText selfResultInput;
    @ViewInject(R.id.et_content)
    private MaterialEditText contentInput;
    @ViewInject(R.id.et_experience)
    private MaterialEditText experienceInput;
    @ViewInject(R.id.et_achievement)
    private MaterialEditText achievementInput;
    @ViewInject(R.id.tv_files)
    private TextView reportFilesView;
    @ViewInject(R.id.tv_files_achievement)
    private TextView achievementFilesView;

    /**
     * Receiver returned by registration, kept only so onDestroy can unregister it.
     */
    private BroadcastReceiver broadcastReceiver;
    private org.b.a.i courseData;
    private org.b.a.i summaryData;
    /**
     * 本课程已上传的实习报告(4)和成果证明(8)文件；null 表示还没取到
     */
    private org.b.a.f reportFiles;
    private org.b.a.f achievementFiles;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitle(R.string.practice_summary_add_title);
        // Both objects default to "{}", so a new summary starts from an empty object rather than
        // null.
        courseData = new org.b.a.i(AppUtils.getString(savedInstanceState, getIntent(), "bk_course_plan_object", "{}"));
        summaryData = new org.b.a.i(AppUtils.getString(savedInstanceState, getIntent(), "bk_practice_summary_object", "{}"));
        // The lists stay null when no saved copy exists, which makes initView fetch them.
        String files = AppUtils.getString(savedInstanceState, getIntent(), KEY_REPORT_FILES, null);
        if (files != null) {
            reportFiles = new org.b.a.f(files);
        }
        files = AppUtils.getString(savedInstanceState, getIntent(), KEY_ACHIEVEMENT_FILES, null);
        if (files != null) {
            achievementFiles = new org.b.a.f(files);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bk_course_plan_object", courseData.toString());
        outState.putString("bk_practice_summary_object", summaryData.toString());
        // The lists are saved only as a pair; if either is still null, neither is written, so a
        // recreated screen either restores both or fetches both.
        if (reportFiles != null && achievementFiles != null) {
            outState.putString(KEY_REPORT_FILES, reportFiles.toString());
            outState.putString(KEY_ACHIEVEMENT_FILES, achievementFiles.toString());
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The receiver delivers file changes from the viewer to onCallBack.
        broadcastReceiver = Broadcasts.registerCallBack(this, this);

        courseNameView.setText(courseData.a("course_name", UserSession.getInstance().getCourseName()));
        periodView.setText(String.format("%s至%s", courseData.t("s_date"), courseData.t("e_date")));
        // The inputs are filled from the old summary only on a fresh start; after recreation they
        // keep what the user had typed, which Android restores itself.
        if (savedInstanceState == null) {
            selfResultInput.setText(summaryData.t("self_result"));
            contentInput.setText(summaryData.t("content"));
            experienceInput.setText(summaryData.t("experience"));
            achievementInput.setText(summaryData.t("achievement"));
        }
        // If either list is missing, both are fetched; otherwise the counts are shown straight
        // from the restored lists.
        if (reportFiles == null || achievementFiles == null) {
            requestFiles();
        } else {
            refreshFiles();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Broadcasts.unregisterCallBack(this, broadcastReceiver);
    }

    /**
     * Uses the session's course id, the same one submitSummary sends.
     */
    private void requestFiles() {
        ApiRequest request = new ApiRequest("app_student_files", this);
        request.setShowLoading(false);
        request.addParams("courseid", UserSession.getInstance().getCourseId());
        RequestManager.getInstance().execute(request);
    }

    /**
     * Formats each label from the type name and a count taken from its list; both lists must be
     * set before this runs.
     */
    private void refreshFiles() {
        reportFilesView.setText(getString(R.string.summary_files_count,
                getString(R.string.summary_report_files), reportFiles.a()));
        achievementFilesView.setText(getString(R.string.summary_files_count,
                getString(R.string.summary_achievement_files), achievementFiles.a()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.m_action_submit) {
            submitSummary();
        }
        return super.onOptionsItemSelected(item);
    }

    @Event(R.id.tv_files)
    private void onReportFilesClick(View v) {
        // Type 4 goes with the report list and 8 with the achievement list, the same types used to
        // split the fetched files.
        openFiles(4, reportFiles);
    }

    @Event(R.id.tv_files_achievement)
    private void onAchievementFilesClick(View v) {
        openFiles(8, achievementFiles);
    }

    /**
     * 没有文件时文件查看界面直接打开图片选择
     */
    private void openFiles(int fileType, org.b.a.f files) {
        // Taps before the lists are loaded do nothing.
        if (files == null) {
            return;
        }
        Bundle args = new Bundle();
        // The viewer receives the file type and the current list as JSON text.
        args.putInt("BK_FILE_TYPE", fileType);
        args.putString("bk_comm_data", files.toString());
        openActivity(FilesViewerActivity.class, args);
    }

    @Override
    public void onCallBack(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Broadcasts are ignored until both lists exist, so a callback cannot leave one list set
        // and the other null.
        if (bundle == null || reportFiles == null || achievementFiles == null) {
            return;
        }
        // Only types 4 and 8 replace a list. An empty payload changes nothing. A non-empty payload
        // with another type replaces nothing but still redraws the counts.
        int filetype = bundle.getInt("filetype");
        String fileJsonData = bundle.getString("filesJsonData");
        if (!TextUtils.isEmpty(fileJsonData)) {
            if (filetype == 4) {
                reportFiles = new org.b.a.f(fileJsonData);
            } else if (filetype == 8) {
                achievementFiles = new org.b.a.f(fileJsonData);
            }
            refreshFiles();
        }
    }

    private void submitSummary() {
        // Self result, content and experience are required, checked in that order; the achievement
        // text is optional and may be sent empty.
        String selfResult = selfResultInput.getText().toString().trim();
        if (TextUtils.isEmpty(selfResult)) {
            ToastUtils.show(getRootLayout(), getString(R.string.summary_self_result_h), Snackbar.LENGTH_SHORT);
            selfResultInput.requestFocus();
            return;
        }
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getRootLayout(), getString(R.string.summary_content_h), Snackbar.LENGTH_SHORT);
            contentInput.requestFocus();
            return;
        }
        String experience = experienceInput.getText().toString().trim();
        if (TextUtils.isEmpty(experience)) {
            ToastUtils.show(getRootLayout(), getString(R.string.summary_experience_h), Snackbar.LENGTH_SHORT);
            experienceInput.requestFocus();
            return;
        }
        // Submission also waits for both file lists and returns without a message if they are not
        // loaded.
        if (reportFiles == null || achievementFiles == null) {
            return;
        }
        ApiRequest request = new ApiRequest("app_review_add", this);
        // Each file list becomes a single value through UserSession.joinFileUrls, sent as
        // report_file_url and achievement_file.
        request.addParams("courseid", UserSession.getInstance().getCourseId(),
                "self_result", selfResult,
                "content", content,
                "experience", experience,
                "achievement", achievementInput.getText().toString().trim(),
                "report_file_url", UserSession.joinFileUrls(reportFiles),
                "achievement_file", UserSession.joinFileUrls(achievementFiles));
        RequestManager.getInstance().execute(request);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        String api = response.header.getApi();
        if ("app_student_files".equals(api)) {
            handleFilesResponse(response);
        } else if ("app_review_add".equals(api)) {
            handleAddResponse(response);
        }
    }

    /**
     * "309" 表示还没有文件
     */
    private void handleFilesResponse(ApiResponse response) {
        ResponseHeader header = response.header;
        if ("200".equals(header.getCode()) && header.getStatus() == 1) {
            // One fetched list is split into the two types. Code "309" gives two empty lists
            // instead, so file taps and submit still work.
            org.b.a.f files = response.body.getData().q("list");
            reportFiles = UserSession.filterFilesByType(files, 4);
            achievementFiles = UserSession.filterFilesByType(files, 8);
            refreshFiles();
        } else if ("309".equals(header.getCode())) {
            reportFiles = new org.b.a.f();
            achievementFiles = new org.b.a.f();
            refreshFiles();
        } else {
            // Other failures leave the lists as they were, so the file views stay without counts.
            ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * 提交成功后实习总结界面在 onResume 重新取总结，首页显示"已提交"
     */
    private void handleAddResponse(ApiResponse response) {
        ResponseHeader header = response.header;
        ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
        if ("200".equals(header.getCode())) {
            // The session is flagged for refresh. The param config is then read, given pt_review
            // with value 1, and set back on the session.
            UserSession.getInstance().setNeedRefresh(true);
            org.b.a.i paramConfig = UserSession.getInstance().getParamConfig();
            paramConfig.b("pt_review", 1);
            UserSession.getInstance().setParamConfig(paramConfig);
            // The 1500 ms delay keeps the message visible before PracticeSummaryBackTask calls
            // onBackPressed on this activity.
            courseNameView.postDelayed(new PracticeSummaryBackTask(this), 1500L);
        }
    }
}
