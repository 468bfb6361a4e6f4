/*
 * Shows the intern's internship summary with its period, status, scores and evaluations, or a
 * status image when there is nothing to show. initData and onSaveInstanceState keep summaryData
 * and hasData in the saved state in the same way as the plan screen. onResume fetches
 * "app_review_detail" while the session's refresh flag is set, and a successful response replaces
 * the data and clears the flag. The add and edit menu items first request "app_course_list",
 * tagging the request with 0 or 1. handleCourseList then opens PracticeSummaryAddActivity with the
 * course data, plus the current summary for an edit. File-picker broadcasts return chosen files as
 * the summary report (type 4) or the achievement proof (type 8).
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.AppUtils;
import com.just.core.basic.util.ToastUtils;
import com.just.core.basic.widget.ImageDialog;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.epractice.R;
import com.just.epractice.app.UserSession;
import com.just.epractice.app.Constants.DictData;
import com.just.epractice.util.Broadcasts;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 实习总结：实习生实习（岗位实习）总结
 */
@ContentView(R.layout.act_practice_summary)
public class PracticeSummaryActivity extends BaseActivity implements Broadcasts.CallBackListener {

    @ViewInject(R.id.tv_course_name)
    private TextView courseNameView;
    @ViewInject(R.id.ll_course_name)
    private LinearLayout courseNameLayout;
    @ViewInject(R.id.iv_no_summary)
    private ImageView noSummaryImageView;
    @ViewInject(R.id.iv_no_summary_status)
    private ImageView noSummaryStatusImageView;
    @ViewInject(R.id.ll_period)
    private LinearLayout periodLayout;
    @ViewInject(R.id.tv_period)
    private TextView periodView;
    @ViewInject(R.id.tv_score_status)
    private TextView scoreStatusView;
    @ViewInject(R.id.ll_score)
    private LinearLayout scoreLayout;
    @ViewInject(R.id.tv_score_result)
    private TextView scoreResultView;
    @ViewInject(R.id.tv_score)
    private TextView scoreView;
    @ViewInject(R.id.tv_is_hire)
    private TextView isHireView;
    @ViewInject(R.id.sv_content)
    private ScrollView contentScrollView;
    @ViewInject(R.id.fl_practice_status)
    private FrameLayout practiceStatusLayout;
    @ViewInject(R.id.tv_student_score)
    private TextView studentScoreView;
    @ViewInject(R.id.tv_content)
    private TextView contentView;
    @ViewInject(R.id.tv_experience)
    private TextView experienceView;
    @ViewInject(R.id.tv_achievement)
    private TextView achievementView;
    @ViewInject(R.id.iv_proof)
    private ImageView proofImageView;
    @ViewInject(R.id.tv_sp_score)
    private TextView spScoreView;
    @ViewInject(R.id.tv_sp_score_result)
    private TextView spScoreResultView;
    @ViewInject(R.id.tv_inner_score)
    private TextView innerScoreView;
    @ViewInject(R.id.tv_inner_score_result)
    private TextView innerScoreResultView;
    @ViewInject(R.id.tv_outer_score)
    private TextView outerScoreView;
    @ViewInject(R.id.tv_outer_score_result)
    private TextView outerScoreResultView;

    /**
     * Built once in initView for the proof image: no memory cache, center crop, square, 8 dp
     * rounded corners, and the same drawable while loading and on failure.
     */
    private ImageOptions imageOptions;

    /**
     * Null until onCreateOptionsMenu runs; showMenuItem checks for null, so refreshMenu called
     * from refreshView before then has no effect.
     */
    private Menu menu;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Starts from the intent or saved JSON, or from "{}", and is replaced as a whole by a
     * successful review-detail response.
     */
    private org.b.a.i summaryData;
    private boolean hasData;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        String summaryJsonData = AppUtils.getString(savedInstanceState, getIntent(), "bk_practice_summary_object", "{}");
        // True only when passed in or saved; handleReviewDetail sets it after a successful fetch.
        hasData = AppUtils.getValue(savedInstanceState, getIntent(), "bk_practice_summary_has_data", false);
        summaryData = new org.b.a.i(summaryJsonData);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bk_practice_summary_object", summaryData.toString());
        outState.putBoolean("bk_practice_summary_has_data", hasData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is a separate session flag from the plan screen's sync flag; handleReviewDetail
        // clears it after a successful response.
        if (UserSession.getInstance().isNeedRefresh()) {
            ApiRequest request = new ApiRequest("app_review_detail", this);
            request.addParams("courseid", UserSession.getInstance().getCourseId());
            RequestManager.getInstance().execute(request);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.practice_summary_title);

        // The receiver is kept for unregistering in onDestroy; broadcasts are delivered to
        // onCallBack.
        broadcastReceiver = Broadcasts.registerCallBack(this, this);

        imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.image_load_failed)
                .setFailureDrawableId(R.drawable.image_load_failed)
                .setUseMemCache(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setFadeIn(true)
                .setSquare(true)
                .setRadius(DensityUtil.dip2px(8))
                .setIgnoreGif(false)
                .build();

        refreshView();
    }

    private void refreshView() {
        // There are three layouts: with hasData, the full details; without it but with c()
        // nonzero, the empty-summary image with the menu; otherwise, only the practice-status
        // image.
        if (hasData || summaryData.c() != 0) {
            practiceStatusLayout.setVisibility(View.GONE);
            if (hasData) {
                noSummaryImageView.setVisibility(View.GONE);
                courseNameLayout.setVisibility(View.VISIBLE);
                periodLayout.setVisibility(View.VISIBLE);
                scoreLayout.setVisibility(View.VISIBLE);
                contentScrollView.setVisibility(View.VISIBLE);

                courseNameView.setText(UserSession.getInstance().getCourseName());
                // The start and end values are joined with 至 between them.
                periodView.setText(String.format("%s至%s", summaryData.t("s_date"), summaryData.t("e_date")));
                String ptStatus = UserSession.getInstance().getPtStatusRaw();
                // The status label is looked up by the raw practice status from the session, not
                // from the summary.
                String statusData = DictData.statuses.get(ptStatus);
                scoreStatusView.setText(statusData);
                statusData = DictData.evaluationNames.get(summaryData.t("result"));
                // A result with no entry in evaluationNames shows 未评.
                statusData = statusData == null ? "未评" : statusData;
                scoreResultView.setText(statusData);
                // 分 is appended to whatever a returns for "score", with "-" given as the second
                // argument.
                scoreView.setText(summaryData.a("score", "-") + "分");
                int isHire = summaryData.a("ishire", 0);
                // An ishire of 0 shows 否 with the un_score background; any other value shows 是
                // with score.
                isHireView.setText(isHire == 0 ? "否" : "是");
                if (isHire == 0) {
                    isHireView.setBackgroundResource(R.drawable.un_score);
                } else {
                    isHireView.setBackgroundResource(R.drawable.score);
                }
                studentScoreView.setText(summaryData.t("self_result"));
                contentView.setText(summaryData.t("content"));
                experienceView.setText(summaryData.t("experience"));
                achievementView.setText(summaryData.t("achievement"));
                // The whole "achievement_file" value is loaded as one image into proofImageView,
                // while onShowAttachmentAchievement splits the same value on commas.
                x.image().bind(proofImageView, summaryData.t("achievement_file"), imageOptions);
                spScoreResultView.setText(summaryData.t("sp_comment"));
                innerScoreResultView.setText(summaryData.t("teacher_appraise_in"));
                outerScoreResultView.setText(summaryData.t("teacher_appraise_out"));

                // Levels are read as strings with "0" as the fallback, because evaluationNames and
                // evaluationIcons are keyed by string; refreshMenu reads the same fields as ints.
                String spLevel = summaryData.a("sp_level", "0");
                spScoreView.setText(DictData.evaluationNames.get(spLevel));
                spScoreView.setBackgroundResource(DictData.evaluationIcons.get(spLevel));

                String inLevel = summaryData.a("in_level", "0");
                innerScoreView.setText(DictData.evaluationNames.get(inLevel));
                innerScoreView.setBackgroundResource(DictData.evaluationIcons.get(inLevel));

                String outLevel = summaryData.a("out_level", "0");
                outerScoreView.setText(DictData.evaluationNames.get(outLevel));
                outerScoreView.setBackgroundResource(DictData.evaluationIcons.get(outLevel));
            } else {
                noSummaryImageView.setVisibility(View.VISIBLE);
                courseNameLayout.setVisibility(View.GONE);
                periodLayout.setVisibility(View.GONE);
                scoreLayout.setVisibility(View.GONE);
                contentScrollView.setVisibility(View.GONE);
            }
            // Called in both data branches so the menu follows the data after a response; the
            // status-image branch leaves the menu alone.
            refreshMenu();
        } else {
            practiceStatusLayout.setVisibility(View.VISIBLE);
            noSummaryImageView.setVisibility(View.GONE);
            courseNameLayout.setVisibility(View.GONE);
            periodLayout.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.GONE);
            contentScrollView.setVisibility(View.GONE);
            // Only raw statuses "0" and "1" change the image; any other status keeps the image set
            // by the layout.
            if ("0".equals(UserSession.getInstance().getPtStatusRaw())) {
                noSummaryStatusImageView.setImageResource(R.drawable.practice_not_start);
            } else if ("1".equals(UserSession.getInstance().getPtStatusRaw())) {
                noSummaryStatusImageView.setImageResource(R.drawable.practice_practice_in);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_action_practice_summary, menu);
        // Both branches do the same thing: refreshMenu, which can now reach the menu, and then the
        // base call.
        if (hasData || summaryData.c() != 0) {
            refreshMenu();
            return super.onCreateOptionsMenu(menu);
        } else {
            refreshMenu();
            return super.onCreateOptionsMenu(menu);
        }
    }

    private void refreshMenu() {
        // With no summary, only add is offered; with one, edit is offered only while both levels
        // are 0, and otherwise 0 matches no item id, so every item is hidden.
        if (!hasData) {
            showMenuItem(R.id.m_action_add);
        } else {
            int inLevel = summaryData.a("in_level", 0);
            int outLevel = summaryData.a("out_level", 0);
            //校内和校外指导老师均未评价时才允许修改
            if (inLevel == 0 && outLevel == 0) {
                showMenuItem(R.id.m_action_edit);
            } else {
                showMenuItem(0);
            }
        }
    }

    private void showMenuItem(int menuId) {
        if (menu != null) {
            // Exactly one item, the one whose id equals menuId, ends up visible and enabled; every
            // other item is hidden and disabled, and nothing changes while menu is null.
            for (int i = 0, size = menu.size(); i < size; i++) {
                MenuItem item = menu.getItem(i);
                if (menuId == item.getItemId()) {
                    item.setVisible(true);
                    item.setEnabled(true);
                } else {
                    item.setVisible(false);
                    item.setEnabled(false);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m_action_add:
                // 0 marks add and 1 marks edit; the value travels as the request tag to
                // handleCourseList.
                int status = 0;
                requestCourseList(status);
                break;
            case R.id.m_action_edit:
                status = 1;
                requestCourseList(status);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        String action = response.header.getApi();
        if ("app_course_list".equals(action)) {
            handleCourseList(response);
        } else if ("app_review_detail".equals(action)) {
            handleReviewDetail(response);
        }
    }

    private void requestCourseList(int status) {
        ApiRequest request = new ApiRequest("app_course_list", this);
        // The tag is stored as a string and read back from the response header in
        // handleCourseList.
        request.setTag(String.valueOf(status));
        request.addParams("courseid", UserSession.getInstance().getCourseId());
        RequestManager.getInstance().execute(request);
    }

    private void handleCourseList(ApiResponse response) {
        ResponseHeader header = response.header;
        // The same success rule as the review detail: code "200" and status 2, otherwise the
        // header message is shown.
        if ("200".equals(header.getCode()) && header.getStatus() == 2) {
            Bundle args = new Bundle();
            args.putString("bk_course_plan_object", response.body.getData().toString());
            // Only an edit (tag "1") passes the current summary, so an add opens with course data
            // only.
            if ("1".equals(header.getTag())) {
                args.putString("bk_practice_summary_object", summaryData.toString());
            }
            openActivity(PracticeSummaryAddActivity.class, args);
        } else {
            ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
        }
    }

    private void handleReviewDetail(ApiResponse response) {
        ResponseHeader header = response.header;
        if ("200".equals(header.getCode()) && header.getStatus() == 2) {
            // Replacing the data and then calling refreshView also refreshes the menu, because the
            // data branch ends with refreshMenu.
            summaryData = response.body.getData();
            hasData = true;
            refreshView();
            UserSession.getInstance().setNeedRefresh(false);
        } else {
            ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
        }
    }

    @Event(R.id.tv_files)
    private void onShowAttachment(View v) {
        // "report_file_url" holds comma-separated paths, one dialog image per entry.
        String summaryAttachment = summaryData.a("report_file_url", "");
        // An empty value opens FilesViewerActivity with file type 4, the type that onCallBack
        // stores under "report_file_url".
        if (!TextUtils.isEmpty(summaryAttachment)) {
            List<ImageDialog.ImageItem> images = new ArrayList<ImageDialog.ImageItem>();
            for (String path : summaryAttachment.split(",")) {
                ImageDialog.ImageItem item = new ImageDialog.ImageItem(path, null);
                images.add(item);
            }
            (new ImageDialog(this, images)).show();
        } else {
            Bundle args = new Bundle();
            args.putInt("BK_FILE_TYPE", 4);
            args.putInt("BK_SELECT_FILE_WHEN_NO_FILE", 0);
            openActivity(FilesViewerActivity.class, args);
        }
    }

    @Event(R.id.tv_files_achievement)
    private void onShowAttachmentAchievement(View v) {
        // "achievement_file" holds comma-separated paths, one dialog image per entry.
        String achievementAttachment = summaryData.a("achievement_file", "");
        // An empty value opens FilesViewerActivity with type 8, matching the onCallBack branch for
        // "achievement_file".
        if (!TextUtils.isEmpty(achievementAttachment)) {
            List<ImageDialog.ImageItem> images = new ArrayList<ImageDialog.ImageItem>();
            for (String path : achievementAttachment.split(",")) {
                ImageDialog.ImageItem item = new ImageDialog.ImageItem(path, null);
                images.add(item);
            }
            (new ImageDialog(this, images)).show();
        } else {
            Bundle args = new Bundle();
            args.putInt("BK_FILE_TYPE", 8);
            args.putInt("BK_SELECT_FILE_WHEN_NO_FILE", 0);
            openActivity(FilesViewerActivity.class, args);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        Broadcasts.unregisterCallBack(this, broadcastReceiver);
    }

    @Override
    public void onCallBack(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Broadcasts without extras are ignored.
        if (bundle == null) {
            return;
        }
        // A missing "filetype" reads as 0, which matches neither branch, so such a broadcast
        // changes nothing.
        int filetype = bundle.getInt("filetype");
        String fileJsonData = bundle.getString("filesJsonData");
        if (!TextUtils.isEmpty(fileJsonData)) {
            org.b.a.f list = new org.b.a.f(fileJsonData);
            // The joined value goes to c under the key that matches the type: 8 for the
            // achievement file and 4 for the report file.
            String files = UserSession.getInstance().joinFileUrls(list);
            if (filetype == 8) {
                summaryData.c("achievement_file", files);
            } else if (filetype == 4) {
                summaryData.c("report_file_url", files);
            }
        }
    }
}
