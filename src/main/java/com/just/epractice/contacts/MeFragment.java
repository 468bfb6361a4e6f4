/*
 * Shows the signed-in student's profile and internship summary from UserSession, and works as a
 * menu into the practice screens. Profile text, the sex icon, the avatar and the job line are read
 * again from the session in initViews and on every resume. Most menu clicks must first pass checks
 * from UiHelper and Broadcasts. They then either open an activity directly or send an ApiRequest,
 * whose reply comes back to onResponse, is matched by API name and, on success, opens the target
 * activity with the response data as a string extra. Changing the avatar runs through
 * onActivityResult in three steps: pick an image, crop it to a square, then upload it as
 * multipart.
 */
package com.just.epractice.contacts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.fragment.BaseFragment;
import com.just.core.basic.util.ToastUtils;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.epractice.R;
import com.just.epractice.act.AboutUsActivity;
import com.just.epractice.act.AppSettingsActivity;
import com.just.epractice.act.CoursePlanActivity;
import com.just.epractice.act.FilesManagerActivity;
import com.just.epractice.act.JobApplicationActivity;
import com.just.epractice.act.PracticeCompanyActivity;
import com.just.epractice.act.PracticeDynamicActivity;
import com.just.epractice.act.PracticePlanActivity;
import com.just.epractice.act.UpdatePasswordActivity;
import com.just.epractice.act.UserInfoActivity;
import com.just.epractice.act.WeeklyReportListActivity;
import com.just.epractice.app.Constants;
import com.just.epractice.app.UserSession;
import com.just.epractice.util.Broadcasts;
import com.just.epractice.util.UiHelper;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import timber.log.Timber;

@ContentView(R.layout.fm_me)
public class MeFragment extends BaseFragment {
    /**
     * Request code of the image picker; it must not equal Crop.REQUEST_CROP, because
     * onActivityResult tells the two results apart by this code.
     */
    public static final int REQUEST_PICK_IMAGE = 100;
    @ViewInject(R.id.tv_username)
    private TextView tvUsername;
    @ViewInject(R.id.tv_school_name)
    private TextView tvSchoolName;
    @ViewInject(R.id.tv_class_name)
    private TextView tvClassName;
    @ViewInject(R.id.iv_avatar)
    private ImageView ivAvatar;

    @ViewInject(R.id.tv_status)
    private TextView tvStatus;
    @ViewInject(R.id.iv_sex)
    private ImageView ivSex;
    @ViewInject(R.id.tv_evaluate)
    private TextView tvEvaluate;
    @ViewInject(R.id.iv_tips)
    private ImageView ivTips;
    @ViewInject(R.id.tv_complete_info)
    private TextView tvCompleteInfo;
    @ViewInject(R.id.tv_additional_materials)
    private TextView tvAdditionalMaterials;
    @ViewInject(R.id.tv_job_name)
    private TextView tvJobName;
    @ViewInject(R.id.tv_student_sp_name)
    private TextView tvStudentSpName;
    @ViewInject(R.id.tv_student_job_name)
    private TextView tvStudentJobName;
    @ViewInject(R.id.tv_application_job)
    private TextView tvApplicationJob;

    /**
     * Shared by every avatar bind: a circular image, with the default avatar drawable while
     * loading and on failure.
     */
    private ImageOptions avatarOptions;
    /**
     * Local path of the last cropped image, set when the crop result arrives and used again after
     * the upload succeeds.
     */
    private String avatarPath;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume, so session values changed while another activity was in front
        // are shown when the user comes back.
        refreshUserInfo();
        refreshStatusBadges();


    }

    @Override
    protected void initViews() {
        super.initViews();
        avatarOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.avatar)
                .setFailureDrawableId(R.drawable.avatar)
                .setUseMemCache(true)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setCircular(true)
                .setIgnoreGif(false)
                .build();
        refreshUserInfo();
        // The week report scope is requested only when the session has a course id, because the
        // request sends it as courseid.
        if (!TextUtils.isEmpty(UserSession.getInstance().getCourseId())) {
            requestWeekReportScope();
        }


    }

    private void refreshUserInfo() {
        UserSession session = UserSession.getInstance();
        tvUsername.setText(session.getName());
        tvClassName.setText(TextUtils.isEmpty(session.getClassName()) ? "未填写班级信息" : session.getClassName());
        tvSchoolName.setText(TextUtils.isEmpty(session.getSchoolName()) ? "未填写学校信息" : session.getSchoolName());
        // An empty pt status is looked up as key "0" in the statuses dictionary.
        tvStatus.setText(Constants.DictData.statuses.get(TextUtils.isEmpty(session.getPtStatus()) ? "0" : session.getPtStatus()));
        // Only the exact string "0" shows the woman icon; any other value, empty included, shows
        // the man icon.
        if ("0".equals(session.getSex())) {
            ivSex.setBackgroundResource(R.drawable.ic_woman);
        } else {
            ivSex.setBackgroundResource(R.drawable.ic_man);
        }
        String avatar = session.getImgLogo();
        // With no logo URL no bind is made, so the avatar view is left as it is.
        if (!TextUtils.isEmpty(avatar)) {
            x.image().bind(ivAvatar, avatar, avatarOptions);
        }
        // 实习信息
        String jobName = session.getJobName();
        tvStudentJobName.setText(jobName);
        tvStudentSpName.setText(session.getSpName());
        String jobNameFormat = "";
        // With no job, the job line shows only the apply text and the separate apply link appears;
        // with a job such as "Tester" the line reads "Tester[变更>>]" and the link is hidden.
        if (TextUtils.isEmpty(jobName)) {
            jobNameFormat = "[申请岗位>>]";
            tvApplicationJob.setVisibility(View.VISIBLE);
        } else {
            jobNameFormat = jobName + "[变更>>]";
            tvApplicationJob.setVisibility(View.GONE);
        }
        tvJobName.setText(jobNameFormat);
        // Both checks call UserSession each time, so these views always match the session as it is
        // at this moment.
        if (!UserSession.getInstance().isProfileComplete()) {
            tvCompleteInfo.setVisibility(View.VISIBLE);
        } else {
            tvCompleteInfo.setVisibility(View.GONE);
        }
    }

    @Event(R.id.iv_avatar)
    private void onAvatarClick(View v) {
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // 最大可选择图片数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
        // 选择模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        // 打开默认选择图片界面
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Event({R.id.tv_username, R.id.tv_me_u_info})
    private void onUserNameClick(View v) {
        ((BaseActivity)getActivity()).openActivity(UserInfoActivity.class);
    }

    private void uploadAvatar(String path) {
        // Sent as multipart with the cropped file in field img_logo; the reply reaches onResponse
        // under the name app_user_uploadlogo.
        ApiRequest apiRequest = new ApiRequest("app_user_uploadlogo", ApiRequest.RequestType.MUTIL_PART, this);
        apiRequest.addFile("img_logo", new File(path));
        RequestManager.getInstance().execute(apiRequest);
    }

    private void handleUploadResult(ApiResponse response) {
        ResponseHeader header = response.header;
        if ("200".equals(header.getCode())) {
            // Binds the local cropped file from avatarPath and keeps the new logo URL in the
            // session, so refreshUserInfo does not bring the old one back.
            x.image().bind(ivAvatar, avatarPath, avatarOptions);
            UserSession.getInstance().getUserInfo().c("img_logo", response.body.getData().a("img_logo", avatarPath));
            UserSession.getInstance().setUserInfo(UserSession.getInstance().getUserInfo());
        }
        // The server message is shown whether or not the upload succeeded.
        ToastUtils.show(getView(), header.getMessage(), Snackbar.LENGTH_SHORT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop does nothing, so the current avatar stays.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE) {
                List<String> images = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                // Only the first path is read, which matches the single-select mode set in
                // onAvatarClick.
                String path = images.get(0);
                // Every crop writes to the same "cropped" file in the cache directory and replaces
                // the last one; starting the crop with this fragment sends its result back here as
                // Crop.REQUEST_CROP.
                Uri destination = Uri.fromFile(new File(getContext().getCacheDir(), "cropped"));
                Crop.of(Uri.fromFile(new File(path)), destination).asSquare().start(getContext(), this);
            } else if (requestCode == Crop.REQUEST_CROP) {
                // The crop output path is kept in avatarPath before the upload, so
                // handleUploadResult can show the local file once the server accepts it.
                avatarPath = Crop.getOutput(data).getPath();
                uploadAvatar(avatarPath);
            }
        }
    }

    @Override
    public void onResponse(ApiRequest apiRequest, ApiResponse response) {
        super.onResponse(apiRequest, response);
        // Replies are sent on by the API name echoed in the header; a name with no branch here is
        // handled only by the base class.
        String requestName = response.header.getApi();
        if ("app_user_uploadlogo".equals(requestName)) {
            handleUploadResult(response);
        } else if ("app_sp_detail".equals(requestName)) {
            handleSpDetail(response);
        } else if ("app_pt_plan_list".equals(requestName)) {
            handlePlanList(response);
        } else if ("app_course_list".equals(requestName)) {
            handleCourseList(response);
        } else if ("app_weekreport_scope".equals(requestName)) {
            handleWeekReportScope(response);
        } else if ("app_pt_job_detail".equals(requestName)){
            handleJobDetail(response);
        }
    }

    @Event(R.id.tv_me_u_password)
    private void onUpdatePasswordClick(View v) {
        ((BaseActivity)getActivity()).openActivity(UpdatePasswordActivity.class);
    }

    @Event({R.id.tv_me_p_job, R.id.tv_job_name, R.id.tv_application_job})
    private void onJobClick(View v) {
        // The checks run left to right and stop at the first false, so the personal info check is
        // skipped when the task check fails.
        if (Broadcasts.checkTaskAssigned(MeFragment.this)
                && UiHelper.checkPersonalInfo((BaseActivity)getActivity())) {
            String jobId = UserSession.getInstance().getJobId();
            // With a job id, the job detail is fetched and shown in JobApplicationActivity;
            // without one, that activity opens with no bundle.
            if (!TextUtils.isEmpty(jobId)){
                ApiRequest apiRequest = new ApiRequest("app_pt_job_detail", this);
                apiRequest.addParams("courseid", UserSession.getInstance().getCourseId(), "jobid", jobId);
                RequestManager.getInstance().execute(apiRequest);
            } else {
                ((BaseActivity)getActivity()).openActivity(JobApplicationActivity.class);
            }
        }
    }

    private void handleJobDetail(ApiResponse response) {
        ResponseHeader header = response.header;
        // Detail and list replies here count as success only with status 2, whereas the news and
        // week report replies use status 1; anything else shows the server message.
        if ("200".equals(header.getCode()) && header.getStatus() == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("bk_comm_data", response.body.getData().toString());
            ((BaseActivity)getActivity()).openActivity(JobApplicationActivity.class, bundle);
        } else {
            ToastUtils.show(getView(), header.getMessage(), Snackbar.LENGTH_SHORT);
        }
    }

    @Event(R.id.tv_me_p_sp)
    private void onViewSpDetailClick(View v) {
        // The personal info check runs before the company check, the reverse of the order used in
        // onJobClick.
        if (UiHelper.checkPersonalInfo((BaseActivity)getActivity()) && Broadcasts.checkCompanyAssigned(this)) {
            ApiRequest apiRequest = new ApiRequest("app_sp_detail", this);
            apiRequest.addParams("spid", UserSession.getInstance().getSpId());
            RequestManager.getInstance().execute(apiRequest);
        }
    }

    @Event(R.id.tv_me_pl_make)
    private void onMakePlanClick(View v) {
        if (UiHelper.checkPersonalInfo((BaseActivity)getActivity())
                && Broadcasts.checkTaskAssigned(this)
                && Broadcasts.checkPositionAssigned(this)){
            ApiRequest apiRequest = new ApiRequest("app_pt_plan_list", this);
            apiRequest.addParams("courseid", UserSession.getInstance().getCourseId());
            RequestManager.getInstance().execute(apiRequest);
        }
    }

    @Event(R.id.tv_me_r_record)
    private void onViewWorkRecordClick(View v) {
        if (Broadcasts.checkTaskAssigned(this)) {
            ((BaseActivity)getActivity()).openActivity(WeeklyReportListActivity.class);
        }
    }

    @Event(R.id.tv_course_plan)
    private void onViewCoursePlanClick(View v) {
        if (UiHelper.checkPersonalInfo((BaseActivity)getActivity()) && Broadcasts.checkTaskAssigned(this)) {
            ApiRequest apiRequest = new ApiRequest("app_course_list", this);
            apiRequest.addParams("courseid", UserSession.getInstance().getCourseId());
            RequestManager.getInstance().execute(apiRequest);
        }
    }

    @Event(R.id.tv_practice_dynamic)
    private void onViewPracticeDynamicClick(View v) {
        if (UiHelper.checkPersonalInfo((BaseActivity)getActivity()) && Broadcasts.checkTaskAssigned(this)) {
            ((BaseActivity)getActivity()).openActivity(PracticeDynamicActivity.class);
        }
    }

    @Event(R.id.tv_teacher_data)
    private void onFilesManagerClick(View v) {
        if (UiHelper.checkPersonalInfo((BaseActivity)getActivity()) && Broadcasts.checkTaskAssigned(this)) {
            ((BaseActivity)getActivity()).openActivity(FilesManagerActivity.class);
        }

    }

    @Event(R.id.tv_me_setting)
    private void onAppSettingsClick(View v) {
        ((BaseActivity)getActivity()).openActivity(AppSettingsActivity.class);
    }

    @Event(R.id.tv_me_about)
    private void onAboutUsClick(View v) {
        ((BaseActivity)getActivity()).openActivity(AboutUsActivity.class);
    }

    private void handleSpDetail(ApiResponse response) {
        ResponseHeader header = response.header;
        if ("200".equals(header.getCode()) && header.getStatus() == 2) {
            org.b.a.i json = response.body.getData();
            Bundle bundle = new Bundle();
            bundle.putString("bk_contact_detail_json_object", json.toString());
            ((BaseActivity)getActivity()).openActivity(PracticeCompanyActivity.class, bundle);
        } else {
            ToastUtils.show(getView(), header.getMessage(), Snackbar.LENGTH_SHORT);
        }
    }

    private void handlePlanList(ApiResponse response) {
        ResponseHeader header = response.header;
        if ("200".equals(header.getCode()) && header.getStatus() == 2) {
            org.b.a.i json = response.body.getData();
            Bundle bundle = new Bundle();
            bundle.putString("bk_practice_plan_object", json.toString());
            bundle.putBoolean("bk_practice_plan_has_data", true);
            ((BaseActivity)getActivity()).openActivity(PracticePlanActivity.class, bundle);
        } else if ("309".equals(header.getCode())) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("bk_practice_plan_has_data", false);
            ((BaseActivity)getActivity()).openActivity(PracticePlanActivity.class, bundle);
        } else {
            ToastUtils.show(getView(), header.getMessage(), Snackbar.LENGTH_SHORT);
        }
    }

    private void handleCourseList(ApiResponse response) {
        ResponseHeader header = response.header;
        // Only a success opens the course plan, and a failed reply shows nothing here.
        if ("200".equals(header.getCode()) && header.getStatus() == 2) {
            Timber.d(response.body.getData().toString());
            Bundle bundle = new Bundle();
            bundle.putString("bk_course_plan_object", response.body.getData().toString());
            ((BaseActivity)getActivity()).openActivity(CoursePlanActivity.class, bundle);
        }
    }

    private void requestWeekReportScope() {
        ApiRequest apiRequest = new ApiRequest("app_weekreport_scope", this);
        apiRequest.addParams("courseid", UserSession.getInstance().getCourseId(), "ispre", "1");
        RequestManager.getInstance().execute(apiRequest);
    }

    private void handleWeekReportScope(ApiResponse response) {
        ResponseHeader header = response.header;
        // Only the first row is used: its score_in and score_out fill the two slots, so 85 and 90
        // give "85分/90分". An empty list or a failed reply shows the fixed unrated text.
        if ("200".equals(header.getCode()) && header.getStatus() == 1) {
            org.b.a.f rows = response.body.getData().q("list");
            if (rows.a() > 0) {
                tvEvaluate.setText(String.format("%s分/%s分", rows.o(0).a("score_in", "未评"),
                        rows.o(0).a("score_out", "未评")));
            } else {
                tvEvaluate.setText("未评分/未评分");
            }
        } else {
            tvEvaluate.setText("未评分/未评分");
        }
    }

    private void refreshStatusBadges() {
        // Badges change only when the raw pt status is not "0" and a course id exists; otherwise
        // both views keep the visibility they had.
        if (!"0".equals(UserSession.getInstance().getPtStatusRaw())
                && !TextUtils.isEmpty(UserSession.getInstance().getCourseId())) {
            // The tip icon shows only when the pt_plan config lookup gives 0, and the extra
            // materials entry shows only when the pt file type is 0.
            if (UserSession.getInstance().getParamConfig().a("pt_plan", 1) == 0) {
                ivTips.setVisibility(View.VISIBLE);
            } else {
                ivTips.setVisibility(View.GONE);
            }
            if (UserSession.getInstance().getPtFileType() == 0) {
                tvAdditionalMaterials.setVisibility(View.VISIBLE);
            } else {
                tvAdditionalMaterials.setVisibility(View.GONE);
            }
        }
    }
}
