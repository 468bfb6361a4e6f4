package com.just.epractice.act;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.AppUtils;
import com.just.core.basic.widget.AvatarDrawable;
import com.just.core.basic.widget.ImageDialog;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.epractice.R;
import com.just.epractice.app.UserSession;
import com.just.social.share.ShareBuilder;
import com.just.social.share.ShareContentType;
import com.just.social.share.SharePlatform;
import com.just.social.share.ShareTarget;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Contact card. The section shown depends on user_type, and the detail and presence data arrive as
 * JSON strings from the saved state or intent.
 */
@ContentView(R.layout.act_contact_detail)
public class ContactDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_name)
    private TextView tvName;

    @ViewInject(R.id.tv_mobile)
    private TextView tvMobile;

    @ViewInject(R.id.tv_email)
    private TextView tvEmail;

    @ViewInject(R.id.tv_qq)
    private TextView tvQq;

    @ViewInject(R.id.iv_logo)
    private ImageView ivLogo;

    @ViewInject(R.id.ll_ent)
    private LinearLayout llEnterprise;

    @ViewInject(R.id.tv_ent_intro)
    private TextView tvEnterpriseIntro;

    @ViewInject(R.id.tv_ent_name)
    private TextView tvEnterpriseName;

    @ViewInject(R.id.ll_teacher)
    private LinearLayout llTeacher;

    @ViewInject(R.id.tv_teacher_sign)
    private TextView tvTeacherSign;

    @ViewInject(R.id.tv_school_name)
    private TextView tvSchoolName;

    @ViewInject(R.id.tv_institute)
    private TextView tvInstitute;

    @ViewInject(R.id.tv_class_name)
    private TextView tvClassName;

    @ViewInject(R.id.ll_student)
    private LinearLayout llStudent;

    @ViewInject(R.id.tv_student_sign)
    private TextView tvStudentSign;

    @ViewInject(R.id.tv_stu_school_name)
    private TextView tvStudentSchoolName;

    @ViewInject(R.id.tv_experience)
    private TextView tvExperience;

    @ViewInject(R.id.iv_presence_1)
    private ImageView ivPresence1;

    @ViewInject(R.id.iv_presence_2)
    private ImageView ivPresence2;

    @ViewInject(R.id.iv_presence_3)
    private ImageView ivPresence3;

    private org.b.a.i contactDetail;
    private org.b.a.f presenceList;

    @ViewInject(R.id.ib_go_back)
    private ImageButton goBackButton;

    @ViewInject(R.id.ib_share)
    private ImageButton shareButton;

    @ViewInject(R.id.btn_send_msg)
    private Button sendMsgButton;

    @ViewInject(R.id.btn_dialog_out)
    private Button dialOutButton;

    @ViewInject(R.id.btn_send_email)
    private Button sendEmailButton;

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        super.initWindow(savedInstanceState);
        // This screen draws its own back and share buttons, so the base title bar is hidden.
        setTitleBarVisible(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both are saved as strings under the keys initData reads. A non-empty presence list
        // restored this way is shown without a new request.
        outState.putString("bk_contact_detail_json_object", contactDetail.toString());
        outState.putString("bk_contact_presence_json_object", presenceList.toString());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The "{}" and "[]" fallbacks give an empty object and an empty list when the key is
        // absent.
        String contactStr = AppUtils.getString(savedInstanceState, getIntent(),
                "bk_contact_detail_json_object", "{}");
        contactDetail = new org.b.a.i(contactStr);

        String presenceStr = AppUtils.getString(savedInstanceState, getIntent(),
                "bk_contact_presence_json_object", "[]");
        presenceList = new org.b.a.f(presenceStr);

        // Type 0 shows the student section and type 2 the enterprise section. Any other type
        // leaves the sections as the layout declares them.
        switch (contactDetail.a("user_type", 0)) {
            case 0:
                showStudentView();
                break;
            case 1:
                // For type 1, an spname equal to the session's school name shows the teacher
                // section. Any other spname shows the enterprise section.
                if (!UserSession.getInstance().getSchoolName().equals(
                        contactDetail.a("spname", "")))
                    showEnterpriseView();
                else showTeacherView();
                break;
            case 2:
                showEnterpriseView();
                break;
        }
    }

    private void showEnterpriseView() {
        llEnterprise.setVisibility(View.VISIBLE);
        llTeacher.setVisibility(View.GONE);
        llStudent.setVisibility(View.GONE);

        bindProfile();

        tvEnterpriseIntro.setText(contactDetail.a("sign", ""));
        tvEnterpriseName.setText(contactDetail.a("spname", ""));
    }

    private void showTeacherView() {
        llEnterprise.setVisibility(View.GONE);
        llTeacher.setVisibility(View.VISIBLE);
        llStudent.setVisibility(View.GONE);

        bindProfile();

        tvTeacherSign.setText(contactDetail.a("sign", ""));
        tvSchoolName.setText(contactDetail.a("spname", ""));
        tvInstitute.setText(contactDetail.a("partname", ""));
        tvClassName.setText(UserSession.getInstance().getClassName());
    }

    private void showStudentView() {
        llEnterprise.setVisibility(View.GONE);
        llTeacher.setVisibility(View.GONE);
        llStudent.setVisibility(View.VISIBLE);

        bindProfile();

        tvStudentSign.setText(contactDetail.a("sign", ""));
        tvStudentSchoolName.setText(UserSession.getInstance().getSchoolName());

        // The presence list is requested only when it holds no entries. A list passed in or
        // restored is shown directly.
        if (presenceList == null || presenceList.a() == 0) {
            requestPresence();
        } else {
            showPresenceImages();
        }
    }

    private void bindProfile() {
        // An absent or empty name gives " ", because substring(0, 1) below needs at least one
        // character.
        String name = contactDetail.t("name").isEmpty() ? " " : contactDetail.t("name");
        tvName.setText(contactDetail.a("name", ""));
        tvMobile.setText(contactDetail.a("mobile", ""));
        tvEmail.setText(contactDetail.a("email", ""));
        tvQq.setText(contactDetail.a("qq", ""));

        // 头像加载失败时以姓名首字作为占位图
        int bgColor = ContextCompat.getColor(this, R.color.gray_B9);
        // The avatar shown on load failure is the first character of the name, e.g. "Li Ming"
        // gives "L", on a gray background.
        AvatarDrawable avatarDrawable = AvatarDrawable.builder().build(name.substring(0, 1), bgColor);
        ImageOptions options = new ImageOptions.Builder()
                .setFailureDrawable(avatarDrawable)
                .setCircular(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setIgnoreGif(false)
                .build();
        // Loads the logo as a circle. A failed load falls back to the initial avatar above.
        x.image().bind(ivLogo, contactDetail.t("img_logo"), options);
    }

    @Event(R.id.ib_go_back)
    private void onGoBackClick(View view) {
        onBackPressed();
    }

    @Event(R.id.btn_send_msg)
    private void onSendMsgClick(View view) {
        AppUtils.sendSms(this, contactDetail.a("mobile", ""), "", "");
    }

    @Event(R.id.btn_dialog_out)
    private void onDialOutClick(View view) {
        AppUtils.dial(this, contactDetail.a("mobile", ""));
    }

    @Event(R.id.btn_send_email)
    private void onSendEmailClick(View view) {
        AppUtils.sendEmail(this, contactDetail.a("email", ""));
    }

    @Event(R.id.ll_presence)
    private void onPresenceClick(View view) {

    }

    @Event({R.id.iv_presence_1, R.id.iv_presence_2, R.id.iv_presence_3})
    private void onPresencePicClick(View view) {
        // Child i of the tapped image's parent is paired with presence entry i; only the children
        // that have an entry go into the gallery.
        ViewGroup presenceBox = (ViewGroup) view.getParent();
        List<ImageDialog.ImageItem> images = new ArrayList<>();
        for (int i = 0; i < Math.min(presenceBox.getChildCount(), presenceList.a()); i++) {
            View presence = presenceBox.getChildAt(i);
            // Each image's current drawing cache becomes the preview bitmap shown before the full
            // image loads.
            presence.buildDrawingCache();
            images.add(new ImageDialog.ImageItem(
                    presenceList.o(i).t("img_sign"), new BitmapDrawable(getResources(),
                    presence.getDrawingCache())));
        }
        new ImageDialog(this, images).show();
    }

    @Event(R.id.ll_experience)
    private void onExperienceClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("bk_weekly_report_account", contactDetail.t("account"));
        openActivity(WeeklyReportListActivity.class, bundle);
    }

    @Event(R.id.ll_ent_entry)
    private void onJobClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("bk_job_keys", contactDetail.a("spname", ""));
        // The job list is searched by the contact's spname, scoped to the session's SpId.
        bundle.putString("bk_job_spid", UserSession.getInstance().getSpId());
        openActivity(JobListActivity.class, bundle);
    }

    @Event(R.id.ib_share)
    private void onShareClick(View view) {
        // 截图分享前隐藏操作按钮
        goBackButton.setVisibility(View.INVISIBLE);
        shareButton.setVisibility(View.INVISIBLE);
        sendMsgButton.setVisibility(View.INVISIBLE);
        sendEmailButton.setVisibility(View.INVISIBLE);
        dialOutButton.setVisibility(View.INVISIBLE);

        // The drawing cache is enabled only after the buttons are hidden, so the shared bitmap
        // leaves them out.
        View shareView = getRootLayout();
        shareView.setDrawingCacheEnabled(true);

        new ShareBuilder(this)
                .setContentType(ShareContentType.IMAGE)
                .setTitle(getString(R.string.app_name))
                .setContent(String.format("分享联系人[%s]名片", contactDetail.a("name", " ")))
                .setImage(shareView.getDrawingCache())
                .addTarget(new ShareTarget(SharePlatform.WEIXIN))
                .addTarget(new ShareTarget(SharePlatform.QQ))
                .addTarget(new ShareTarget(SharePlatform.SINA))
                .share();

        // The buttons are restored as soon as share() returns.
        goBackButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        sendMsgButton.setVisibility(View.VISIBLE);
        sendEmailButton.setVisibility(View.VISIBLE);
        dialOutButton.setVisibility(View.VISIBLE);
    }


    @Override
    public void onResponse(ApiRequest apiRequest, ApiResponse apiResponse) {
        super.onResponse(apiRequest, apiResponse);
        // Only the presence reply is handled here. Every reply still goes through the base class
        // first.
        if ("app_pt_signfans".equals(apiResponse.header.getApi())) {
            handlePresenceResponse(apiResponse);
        }
    }

    private void requestPresence() {
        ApiRequest request = new ApiRequest("app_pt_signfans", this);
        request.addParams("account", contactDetail.t("account"));
        RequestManager.getInstance().execute(request);
    }

    private void handlePresenceResponse(ApiResponse apiResponse) {
        ResponseHeader header = apiResponse.header;
        // On failure nothing is shown and no retry is made.
        if (TextUtils.equals(header.getCode(), "200") && header.getStatus() == 1) {
            // This replaces the list that later taps index into, so the gallery follows the newest
            // reply.
            presenceList = apiResponse.body.getData().q("list");
            showPresenceImages();
        }
    }

    private void showPresenceImages() {
        ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.image_load_failed)
                .setFailureDrawableId(R.drawable.image_load_failed)
                .setSquare(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setIgnoreGif(false)
                .build();

        // At most three images are shown, and entries after the third are ignored. For example, a
        // size of 2 fills only the first two slots, and slots are made visible but never hidden
        // again.
        int size = presenceList.a();
        if (size > 0) {
            ivPresence1.setVisibility(View.VISIBLE);
            org.b.a.i presence = presenceList.o(0);
            x.image().bind(ivPresence1, presence.t("logo_url"), options);
        }
        if (size > 1) {
            ivPresence2.setVisibility(View.VISIBLE);
            org.b.a.i presence = presenceList.o(1);
            x.image().bind(ivPresence2, presence.t("logo_url"), options);
        }
        if (size > 2) {
            ivPresence3.setVisibility(View.VISIBLE);
            org.b.a.i presence = presenceList.o(2);
            x.image().bind(ivPresence3, presence.t("logo_url"), options);
        }
    }

}
