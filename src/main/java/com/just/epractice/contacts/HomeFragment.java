/*
 * Drives the home tab: it sends API requests through RequestManager with itself as listener, and
 * onResponse routes each reply by API name to a handler that updates views or opens another
 * screen. The job list, news list and update check are requested once from initViews. A refresh
 * cycle can start from PtrRefreshHandler, the delayed autoRefresh or the BGA delegate, and runs
 * refreshAll. refreshAll starts a LatchWaitThread that sends four requests and waits on
 * pendingLatch until the four matching handlers each count it down. The survey tag on
 * surveyLayout, scrollPosition and UserSession's param and time configs are shared state: handlers
 * write them, while click handlers and refreshCounts read them.
 */
package com.just.epractice.contacts;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.fragment.BaseFragment;
import com.just.core.basic.util.AppUtils;
import com.just.core.basic.util.ToastUtils;
import com.just.core.basic.widget.BadgeView;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.epractice.R;
import com.just.epractice.a.NewsAdapter;
import com.just.epractice.a.OpportunityAdapter;
import com.just.epractice.act.HomeActivity;
import com.just.epractice.act.JobDetailActivity;
import com.just.epractice.act.JobListActivity;
import com.just.epractice.act.OnlineQuestionListActivity;
import com.just.epractice.act.PracticeSummaryActivity;
import com.just.epractice.act.SignActivity;
import com.just.epractice.act.SurveyActivity;
import com.just.epractice.act.WeeklyReportListActivity;
import com.just.epractice.app.UserSession;
import com.just.epractice.util.UiHelper;
import com.just.epractice.util.WebNav;
import com.just.epractice.widget.LoadingView;
import com.just.epractice.widget.RefreshHeaderView;
import com.just.epractice.widget.UpdateDialog;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.concurrent.CountDownLatch;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Home tab: news and job lists, sign-in state, work hours, survey entry and per-course counts. The
 * lists and the update check load once in initViews. Refreshing reloads only sign state, student
 * info, work time and survey through refreshAll.
 */
@ContentView(R.layout.fm_home)
public class HomeFragment extends BaseFragment
    implements cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
  /**
   * Attached to newsRecyclerView in initViews and filled by handleNewsList; onRVItemClick looks up
   * clicked rows in it when the parent is newsRecyclerView.
   */
  private OpportunityAdapter opportunityAdapter;
  @ViewInject(R.id.rv_opportunity) RecyclerView opportunityRecyclerView;
  private @ViewInject(R.id.rv_news) RecyclerView newsRecyclerView;
  /**
   * Attached to opportunityRecyclerView and filled by handleOpportunityList from the app_job_last
   * reply; its rows lead to a job detail request.
   */
  private NewsAdapter newsAdapter;
  private @ViewInject(R.id.lv_opportunity) LoadingView opportunityLoadingView;
  private @ViewInject(R.id.lv_news) LoadingView newsLoadingView;
  private @ViewInject(R.id.iv_sign_in) ImageView signInIcon;
  private @ViewInject(R.id.iv_sign_out) ImageView signOutIcon;
  private @ViewInject(R.id.iv_sign) ImageView signIcon;
  private @ViewInject(R.id.tv_sign) TextView signText;
  @ViewInject(R.id.store_house_ptr_frame)
  PtrFrameLayout ptrFrame;
  /**
   * Created by refreshCounts the first time the unread weekly report count is positive, then
   * reused for later counts and hidden when the count is zero.
   */
  private BadgeView weeklyReportBadge;

  private @ViewInject(R.id.tv_weekly_report) TextView weeklyReportText;
  private @ViewInject(R.id.tv_recommend) TextView recommendText;
  private @ViewInject(R.id.tv_practice_summary) TextView practiceSummaryText;

  private @ViewInject(R.id.tv_questions) TextView questionsText;

  private @ViewInject(R.id.tv_sign_in) TextView signInText;
  private @ViewInject(R.id.tv_sign_out) TextView signOutText;
  private @ViewInject(R.id.tv_am) TextView amText;
  private @ViewInject(R.id.tv_pm) TextView pmText;

  private @ViewInject(R.id.tv_survey) TextView surveyText;
  private @ViewInject(R.id.tv_survey_desc) TextView surveyDescText;
  private @ViewInject(R.id.ll_survey) LinearLayout surveyLayout;
  private @ViewInject(R.id.iv_survey_new) ImageView surveyNewIcon;

  private @ViewInject(R.id.iv_forum_new) ImageView forumNewIcon;

  private @ViewInject(R.id.ll_func) LinearLayout funcLayout;
  private @ViewInject(R.id.ll_sign_in_and_out) LinearLayout signInAndOutLayout;
  private @ViewInject(R.id.rl_sign) RelativeLayout signLayout;

  @ViewInject(R.id.sv_content) ScrollView contentScrollView;

  /**
   * Read once in initViews. requestWorkTime sends whatever value was read then.
   */
  private String spId = "";
  private CountDownLatch loadLatch;

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override protected void initViews() {
    // Chooses between the single sign block and the in/out pair from UserSession's signup flag
    // before any sign data arrives.
    updateSignLayout();

    // The adapter names cross the views: opportunityAdapter goes on newsRecyclerView for the
    // app_news_last list, and newsAdapter goes on opportunityRecyclerView for the app_job_last
    // list; onRVItemClick and both list handlers depend on this pairing.
    opportunityAdapter = new OpportunityAdapter(newsRecyclerView);
    opportunityAdapter.setOnRVItemClickListener(this);
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
    newsRecyclerView.setLayoutManager(mLayoutManager);
    newsRecyclerView.setAdapter(opportunityAdapter);

    newsAdapter = new NewsAdapter(opportunityRecyclerView);
    newsAdapter.setOnRVItemClickListener(this);
    LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(getActivity());
    opportunityRecyclerView.setLayoutManager(mLayoutManager2);
    opportunityRecyclerView.setAdapter(newsAdapter);

    spId = UserSession.getInstance().getSpId();

    requestJobList();
    requestNewsList();
    requestCheckUpdate();

    RefreshHeaderView header = new RefreshHeaderView(getContext());
    header.setLayoutParams(
        new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT,
            PtrFrameLayout.LayoutParams.WRAP_CONTENT));
    header.setPadding(0, in.srain.cube.views.ptr.util.PtrLocalDisplay.dp2px(15.0F), 0,
        in.srain.cube.views.ptr.util.PtrLocalDisplay.dp2px(10.0F));
    header.setUp(ptrFrame);
    ptrFrame.setHeaderView(header);
    ptrFrame.addPtrUIHandler(header);
    // The header view both draws inside the frame and follows its pull events through
    // addPtrUIHandler, while the handler starts refreshAll when a pull begins.
    ptrFrame.setPtrHandler(new PtrRefreshHandler(this));

    // Delayed by 100 ms and posted to ptrFrame, so it runs on the UI thread after initViews
    // returns.
    ptrFrame.postDelayed(new ScrollRestoreRunnable(this), 100);

  }

  /**
   * With signup complete, the in/out pair replaces the single sign block and funcLayout gets a 0dp
   * top margin; otherwise the single block shows, and funcLayout gets a full-item background and a
   * 10dp gap. The margin is changed on the existing layout params object.
   */
  private void updateSignLayout() {
    if (UserSession.getInstance().isSignupComplete()) {
      signLayout.setVisibility(View.GONE);
      signInAndOutLayout.setVisibility(View.VISIBLE);
      ViewGroup.MarginLayoutParams layoutParams =
          (ViewGroup.MarginLayoutParams) funcLayout.getLayoutParams();
      layoutParams.topMargin = DensityUtil.dip2px(0);
    } else {
      signLayout.setVisibility(View.VISIBLE);
      signInAndOutLayout.setVisibility(View.GONE);
      funcLayout.setBackgroundResource(R.drawable.list_s_item_all_n);
      ViewGroup.MarginLayoutParams layoutParams =
          (ViewGroup.MarginLayoutParams) funcLayout.getLayoutParams();
      layoutParams.topMargin = DensityUtil.dip2px(10);
    }
  }

  /**
   * Saved scroll offset of contentScrollView. It is written on hide and before SignActivity opens,
   * and reset to 0 by refreshAll; ScrollRestoreListener and HomeRefreshRunnable scroll back to it.
   */
  int scrollPosition;

  /**
   * Hiding saves the offset. Showing registers a layout listener, so the restore happens after the
   * view is laid out again and not before.
   */
  @Override public void onHiddenChanged(final boolean hidden) {
    super.onHiddenChanged(hidden);
    if (hidden) {
      scrollPosition = contentScrollView.getScrollY();
    } else {
      registerScrollListener();
    }
  }

  private void registerScrollListener() {
    contentScrollView.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ScrollRestoreListener(this));
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public void onResume() {
    super.onResume();

    // Counters are redrawn on each resume from UserSession's cached param config, without a
    // network call, so returning from a sub-screen shows session changes at once.
    refreshCounts();

    // When the session asks for a profile sync, the current time, formatted yyyy-MM-dd HH:mm:ss,
    // is passed under "answer_time" to the object tagged on surveyLayout, if there is one.
    if (UserSession.getInstance().isNeedSyncProfile()) {
      org.b.a.i object = (org.b.a.i) surveyLayout.getTag(surveyLayout.getId());

      if (object != null) {
        object.c("answer_time", org.joda.time.DateTime.now().toString("yyyy-MM-dd HH:mm:ss"));
      }

      // 消除标识
      UserSession.getInstance().setNeedSyncProfile(false);
    }
  }

  /**
   * Created by refreshAll with count 4 and set to null by LatchWaitThread afterwards.
   * handleDaySign, handleStudentInfo, handleWorkTime and handleActiveDetail each count it down
   * once, so it must be non-null whenever one of their replies arrives.
   */
  CountDownLatch pendingLatch;

  /**
   * Count 4 matches the four requests LatchWaitThread sends. Resetting scrollPosition to 0 makes
   * HomeRefreshRunnable scroll to the top when the refresh ends, not back to an older saved
   * offset.
   */
  final void refreshAll() {
    pendingLatch = new CountDownLatch(4);
    scrollPosition = 0;
    new LatchWaitThread(this).start();
  }

  // 更多
  @Event(R.id.ll_more_info) private void onMoreInfoClick(View view) {
    // Switches HomeActivity to its info tab with "info" under bk_info_type; the cast requires the
    // host activity to be a HomeActivity.
    Bundle bundle = new Bundle();
    bundle.putString("bk_info_type", "info");
    ((HomeActivity) getActivity()).selectInfoTab(bundle);
  }

  // 周记
  @Event(R.id.ll_weekly_report) private void onWeeklyReportClick(View view) {
    ((BaseActivity) getActivity()).openActivity(WeeklyReportListActivity.class);
  }

  // 实习巡查
  @Event(R.id.ll_online_question) private void onOnlineQuestionClick(View view) {
    ((BaseActivity) getActivity()).openActivity(OnlineQuestionListActivity.class);
  }

  // 岗位推荐
  @Event(R.id.ll_job_recommended) private void onJobRecommendClick(View view) {
    ((BaseActivity) getActivity()).openActivity(JobListActivity.class);
  }

  // 实习总结
  @Event(R.id.ll_practice_summary) private void onPracticeSummaryClick(View view) {
    // 未结束
    if (!"2".equals(UserSession.getInstance().getPtStatusRaw())) {
      // Only a raw practice status of "2" gets past this check; any other value, null included,
      // shows the not-finished message.
      ToastUtils.show(getView(), "实习还没结束，暂不能填写实习总结。", Snackbar.LENGTH_SHORT);
    } else {
      if ("2".equals(UserSession.getInstance().getPtStatusRaw())) {
        // 已完成
        ApiRequest request = new ApiRequest("app_review_detail", this);
        // The reply goes through onResponse to handlePracticeSummary, which decides whether the
        // summary screen opens and with what data.
        request.addParams("courseid", UserSession.getInstance().getCourseId());
        RequestManager.getInstance().execute(request);
      } else {
        ((BaseActivity) getActivity()).openActivity(PracticeSummaryActivity.class);
      }
    }
  }

  // 签到签退
  @Event(value = { R.id.ll_sign_in, R.id.ll_sign_out, R.id.iv_sign }) private void onSignClick(
      View view) {
    // If UiHelper.checkPersonalInfo returns false, the method returns before any offset is saved
    // or any screen is opened.
    boolean profileComplete = UiHelper.checkPersonalInfo(((BaseActivity) getActivity()));
    if (!profileComplete) {
      return;
    }

    // Saved for ScrollRestoreListener, which onHiddenChanged and setHomeData register.
    scrollPosition = contentScrollView.getScrollY();

    final int viewId = view.getId();
    Bundle bundle = new Bundle();
    // Sign type "0" is used for both the sign-in row and the single sign icon, and "1" for the
    // sign-out row; SignActivity receives it under bk_sign_type.
    if (viewId == R.id.ll_sign_in || viewId == R.id.iv_sign) {
      bundle.putString("bk_sign_type", "0");
    } else if (viewId == R.id.ll_sign_out) {
      bundle.putString("bk_sign_type", "1");
    }

    ((BaseActivity) getActivity()).openActivity(SignActivity.class, bundle);
  }

  // 论坛
  @Event(R.id.ll_forum) private void onForumClick(View view) {
    ToastUtils.show(getView(), "本功能即将开放，敬请期待......", Snackbar.LENGTH_SHORT);
  }

  // 问卷调查
  @Event(R.id.ll_survey) private void onDoSurveyClick(View view) {
    // The tag is set by handleActiveDetail on status 2 and cleared on code 309. While it is null,
    // before any app_active_detail reply or after a 309, only the toast shows.
    org.b.a.i object = (org.b.a.i) view.getTag(view.getId());
    if (object == null) {
      ToastUtils.show(getView(), "暂无问卷调查活动", Snackbar.LENGTH_SHORT);
      return;
    }
    ApiRequest request = new ApiRequest("app_active_list", this);
    request.addParams("activeid", object.t("activeid"));
    RequestManager.getInstance().execute(request);
  }

  /**
   * On code 200 with status 1, SurveyActivity receives two strings: the reply's list field and the
   * tag object from surveyLayout. Any other header only shows its message.
   */
  private void handleSurveyList(ApiResponse response) {
    ResponseHeader header = response.header;
    if ("200".equals(header.getCode()) && 1 == header.getStatus()) {
      Bundle bundle = new Bundle();
      // list
      bundle.putString("bk_survey_list_object",
          response.body.getData().q("list").toString());
      Object tag = surveyLayout.getTag(surveyLayout.getId());
      bundle.putString("bk_survey_object", tag.toString());

      BaseActivity act = (BaseActivity) getActivity();
      act.openActivity(SurveyActivity.class, bundle);
    } else {
      ToastUtils.show(getView(), header.getMessage(), Snackbar.LENGTH_SHORT);
    }
  }

  // 岗位详细
  private void requestJobDetail(String id) {
    ApiRequest request = new ApiRequest("app_job_detail", this);
    request.addParams("jobid", id);
    RequestManager.getInstance().execute(request);
  }

  /**
   * Detail replies succeed on status 2, unlike the list replies, which use status 1; the whole
   * data object goes to JobDetailActivity as a string.
   */
  private void handleJobDetail(ApiResponse response) {
    final ResponseHeader header = response.header;
    if ("200".equals(header.getCode()) && header.getStatus() == 2) {
      final org.b.a.i data = response.body.getData();
      Bundle bundle = new Bundle();
      bundle.putString("bk_job_detail_json_object", data.toString());
      ((BaseActivity) getActivity()).openActivity(JobDetailActivity.class, bundle);
    } else {
      ToastUtils.show(getView(), header.getMessage(), Snackbar.LENGTH_SHORT);
    }
  }

  // 列表项点击
  @Override public void onRVItemClick(ViewGroup parent, View itemView, int position) {
    // Rows of newsRecyclerView are looked up in opportunityAdapter and open a web page captioned
    // with their subject. Rows of opportunityRecyclerView come from newsAdapter and start a job
    // detail request. Each branch must read from the adapter attached to that view, or the
    // position would index the wrong list.
    if (parent == newsRecyclerView) {
      final org.b.a.i item = opportunityAdapter.getItem(position);
      final String url = item.t("url1");
      final String subject = item.t("subject");
      new WebNav.WebParams(getActivity()).setCaption(subject)
          .start(url);
    } else if (parent == opportunityRecyclerView) {
      final org.b.a.i item = newsAdapter.getItem(position);
      requestJobDetail(item.t("jobid"));
    }
  }

  /**
   * Public entry that rebuilds a data object from the content string and applies its sign_type; it
   * also queues a scroll restore for the next layout pass.
   */
  public void setHomeData(String content) {
    registerScrollListener();
    org.b.a.i dataJson = new org.b.a.i(content);
    updateSignState(dataJson);
  }

  /**
   * sign_type "0" marks sign-in: on the in/out pair when signup is complete, otherwise on the
   * single sign block. Any other value marks sign-out. Views are only set to their done state
   * here, so a list with "0" then "1" leaves both sign-in and sign-out shown as done.
   */
  private void updateSignState(final org.b.a.i data) {
    final String signType = data.a("sign_type", "0");

    if (signType.equals("0")) {
      if (UserSession.getInstance().isSignupComplete()) {
        signInIcon.setBackgroundResource(R.drawable.ic_signed_in);
        signInText.setText(R.string.home_sign_in);
      } else {
        signIcon.setBackgroundResource(R.drawable.ic_signed);
        signText.setText(R.string.home_sign_in);
        signText.setBackgroundResource(R.drawable.signed_txt);
      }
    } else {
      signOutIcon.setBackgroundResource(R.drawable.ic_signed_out);
      signOutText.setText(R.string.home_sign_out);
    }
  }

  /**
   * Dispatches on the API name echoed in the reply header; after super.onResponse, names not
   * listed here are ignored.
   */
  @Override public void onResponse(ApiRequest request, ApiResponse response) {
    super.onResponse(request, response);

    final String name = response.header.getApi();
    if ("app_news_last".equals(name)) {
      handleNewsList(response);
    } else if ("app_job_last".equals(name)) {
      handleOpportunityList(response);
    } else if ("app_pt_currdaysign".equals(name)) {
      handleDaySign(response);
    } else if ("app_st_info".equals(name)) {
      handleStudentInfo(response);
    } else if ("app_sp_worktime".equals(name)) {
      handleWorkTime(response);
    } else if ("app_job_detail".equals(name)) {
      handleJobDetail(response);
    } else if ("app_active_detail".equals(name)) {
      handleActiveDetail(response);
    } else if ("app_review_detail".equals(name)) {
      handlePracticeSummary(response);
    } else if ("app_active_list".equals(name)) {
      handleSurveyList(response);
    } else if ("app_checkupdate".equals(name)) {
      handleCheckUpdate(response);
    }
  }

  /**
   * Three outcomes: status 2 opens the summary screen with the data and has_data true, code 309
   * opens it with has_data false, and any other header only shows its message.
   */
  private void handlePracticeSummary(ApiResponse response) {
    final ResponseHeader header = response.header;
    if ("200".equals(header.getCode()) && header.getStatus() == 2) {
      final org.b.a.i data = response.body.getData();

      Bundle bundle = new Bundle();
      bundle.putString("bk_practice_summary_object", data.toString());
      bundle.putBoolean("bk_practice_summary_has_data", true);
      ((BaseActivity) getActivity()).openActivity(PracticeSummaryActivity.class, bundle);
    } else if ("309".equals(header.getCode())) {
      Bundle bundle = new Bundle();
      bundle.putBoolean("bk_practice_summary_has_data", false);
      ((BaseActivity) getActivity()).openActivity(PracticeSummaryActivity.class, bundle);
    } else {
      ToastUtils.show(getView(), header.getMessage(), Snackbar.LENGTH_SHORT);
    }
  }

  /**
   * One of the four counted refresh requests sent by LatchWaitThread; like the others, it runs
   * without the loading indicator.
   */
  final void requestActiveDetail() {
    ApiRequest request = new ApiRequest("app_active_detail", this);
    request.addParams("schoolid", UserSession.getInstance().getSchoolId());
    request.setShowLoading(false);
    RequestManager.getInstance().execute(request);
  }

  private void handleActiveDetail(ApiResponse response) {
    // The latch is counted down before the header is checked, so a failed reply still releases its
    // share of LatchWaitThread's wait.
    pendingLatch.countDown();

    final ResponseHeader header = response.header;
    // Status 2 stores the data as the survey tag and shows the new icon, and code 309 clears both;
    // any other header leaves the previous tag and icon as they were.
    if ("200".equals(header.getCode()) && header.getStatus() == 2) {
      final org.b.a.i data = response.body.getData();
      surveyLayout.setTag(surveyLayout.getId(), data);
      surveyNewIcon.setVisibility(View.VISIBLE);
    } else if ("309".equals(header.getCode())) {
      surveyLayout.setTag(surveyLayout.getId(), null);
      surveyNewIcon.setVisibility(View.GONE);
    }
  }

  /**
   * onRequest shows newsLoadingView when this request starts, and handleNewsList either hides it
   * or switches it to its result state.
   */
  private void requestNewsList() {
    ApiRequest request = new ApiRequest("app_news_last", this);
    request.addParams(
        "schoolid", UserSession.getInstance().getUserInfo().t("schoolid"), "typeid", "0");
    request.setShowLoading(false);
    RequestManager.getInstance().execute(request);
  }

  /**
   * On status 1 the list fills opportunityAdapter, the adapter attached to newsRecyclerView,
   * before that recycler is made visible; on failure the recycler stays hidden.
   */
  private void handleNewsList(ApiResponse response) {
    ResponseHeader header = response.header;
    if ("200".equals(header.getCode()) && header.getStatus() == 1) {
      opportunityAdapter.setData(response.body.getData().p("list"));
      newsLoadingView.hideView();
      newsRecyclerView.setVisibility(View.VISIBLE);
    } else {
      newsLoadingView.showResult();
    }
  }

  private void requestJobList() {
    ApiRequest request = new ApiRequest("app_job_last", this);
    request.addParams("schoolid", UserSession.getInstance().getSchoolId());
    request.setShowLoading(false);
    RequestManager.getInstance().execute(request);
  }

  /**
   * On status 1 the job list fills newsAdapter, which is attached to opportunityRecyclerView; on
   * failure the loading view shows its result state and the list stays hidden.
   */
  private void handleOpportunityList(ApiResponse response) {
    ResponseHeader header = response.header;
    if ("200".equals(header.getCode()) && header.getStatus() == 1) {
      newsAdapter.setData(response.body.getData().p("list"));
      opportunityLoadingView.hideView();
      opportunityRecyclerView.setVisibility(View.VISIBLE);
    } else {
      opportunityLoadingView.showResult();
    }
  }

  final void requestDaySign() {
    ApiRequest daySignReq = new ApiRequest("app_pt_currdaysign", this);
    daySignReq.setShowLoading(false);
    RequestManager.getInstance().execute(daySignReq);
  }

  final void requestWorkTime() {
    ApiRequest workTimeReq = new ApiRequest("app_sp_worktime", this);
    workTimeReq.addParams("spid", spId);
    workTimeReq.setShowLoading(false);
    RequestManager.getInstance().execute(workTimeReq);
  }

  /**
   * The four times stay "*" unless the header has code 200 and status 2, so a failed reply shows
   * "*-*" for both morning and afternoon. On success, an on_stime of 08:30 and an on_etime of
   * 12:00 give "08:30-12:00", and the data also becomes UserSession's time config.
   */
  private void handleWorkTime(ApiResponse response) {
    pendingLatch.countDown();

    final ResponseHeader header = response.header;

    String onStartTime = "*";
    String onEndTime = "*";
    String offStartTime = "*";
    String offEndTime = "*";
    if ("200".equals(header.getCode())) {
      if (header.getStatus() == 2) {
        final org.b.a.i data = response.body.getData();
        UserSession.getInstance().setTimeConfig(data);
        onStartTime = data.a("on_stime", "*");
        onEndTime = data.a("on_etime", "*");

        offStartTime = data.a("off_stime", "*");
        offEndTime = data.a("off_etime", "*");
      }
    }
    // 上午
    amText.setText(String.format("%s-%s", onStartTime, onEndTime));
    // 下午
    pmText.setText(String.format("%s-%s", offStartTime, offEndTime));
  }

  /**
   * On status 1, each item of the list is applied in order through updateSignState; an empty list
   * changes nothing.
   */
  private void handleDaySign(ApiResponse response) {
    pendingLatch.countDown();

    final ResponseHeader header = response.header;
    if ("200".equals(header.getCode())) {
      if (header.getStatus() == 1) {
        final org.b.a.i body = response.body.getData();
        org.b.a.f signList = body.q("list");
        for (int i = 0; i < signList.a(); i++) {
          final org.b.a.i signItem = signList.o(i);
          updateSignState(signItem);
        }
      }
    }
  }

  final void requestStudentInfo() {
    ApiRequest request = new ApiRequest("app_st_info", this);
    request.addParams("courseid", UserSession.getInstance().getCourseId());
    request.setShowLoading(false);
    RequestManager.getInstance().execute(request);
  }

  /**
   * On status 2 the data becomes UserSession's param config, which refreshCounts then reads.
   * refreshCounts runs on every reply, so after a failed reply the counters are redrawn from the
   * previous config.
   */
  private void handleStudentInfo(ApiResponse response) {
    pendingLatch.countDown();

    final ResponseHeader header = response.header;
    if ("200".equals(header.getCode())) {
      if (header.getStatus() == 2) {
        final org.b.a.i data = response.body.getData();
        UserSession.getInstance().setParamConfig(data);
      }
    }
    refreshCounts();
  }

  /**
   * While the raw practice status is "0" or there is no course id, only HomeActivity's unread
   * badge is set and the counters keep their text. Otherwise the counters come from the cached
   * param config: backs "3" and questions "5" show "(3/5)", and un_work_reports 2 shows a "2"
   * badge on the weekly report row.
   */
  private void refreshCounts() {
    if ("0".equals(UserSession.getInstance().getPtStatusRaw())
        || TextUtils.isEmpty(UserSession.getInstance().getCourseId())) {
      ((HomeActivity) getActivity()).setUnreadBadge(
          !UserSession.getInstance().isProfileComplete()
              || UserSession.getInstance().getPtFileType() == 0);
      return;
    }
    final org.b.a.i paramConfig = UserSession.getInstance().getParamConfig();
    final String workReports = paramConfig.a("work_reports", "0");
    final String questions = paramConfig.a("questions", "0");
    final String backs = paramConfig.a("backs", "0");
    final String jobs = paramConfig.a("jobs", "0");
    final int unWorkReports = paramConfig.a("un_work_reports", 0);
    final int ptReview = paramConfig.a("pt_review", 0);
    final int ptPlan = paramConfig.a("pt_plan", 1);

    weeklyReportText.setText(String.format("(%s)", workReports));
    questionsText.setText(String.format("(%s/%s)", backs, questions));
    recommendText.setText(String.format("(%s)", jobs));
    if (unWorkReports > 0) {
      if (weeklyReportBadge == null) {
        weeklyReportBadge = new BadgeView(getContext(), getView().findViewById(R.id.ll_weekly_report));
        weeklyReportBadge.setBadgeMargin(DensityUtil.dip2px(5), 0);
        weeklyReportBadge.setPadding(0, 0, 0, 0);
        weeklyReportBadge.setGravity(Gravity.CENTER);
        weeklyReportBadge.setWidth(DensityUtil.dip2px(14));
        weeklyReportBadge.setHeight(DensityUtil.dip2px(14));
      }
      weeklyReportBadge.setText(String.valueOf(unWorkReports));
      weeklyReportBadge.setTextSize(10);
      weeklyReportBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
      weeklyReportBadge.show();
    } else {
      if (weeklyReportBadge != null) {
        weeklyReportBadge.hide();
      }
    }
    if (ptReview > 0) {
      practiceSummaryText.setText("(已提交)");
    } else {
      practiceSummaryText.setText("(未提交)");
    }

    // The activity badge turns on when the practice plan value is 0, the profile is incomplete or
    // the practice file type is 0.
    boolean newPlan =
        ptPlan == 0 || !UserSession.getInstance().isProfileComplete()
            || UserSession.getInstance().getPtFileType() == 0;
    ((HomeActivity) getActivity()).setUnreadBadge(newPlan);
  }

  /**
   * Keyed on the request header name; only the two list requests show their loading views, and the
   * others go through super.onRequest alone.
   */
  @Override public void onRequest(ApiRequest request) {
    super.onRequest(request);
    final String name = request.getParams().header.getName();
    if ("app_news_last".equals(name)) {
      newsLoadingView.showLoading();
    } else if ("app_job_last".equals(name)) {
      opportunityLoadingView.showLoading();
    }
  }

	/*
   * 版本更新
	 */

  private void requestCheckUpdate() {
    // Sends the OS type and the installed version name; initViews sends this request once.
    ApiRequest checkRequest = new ApiRequest("app_checkupdate", this);
    checkRequest.addParams("ostype", "android", "version", AppUtils.getVersionName(getActivity()));
    RequestManager.getInstance().execute(checkRequest);
  }

  /**
   * Only the header code is checked, not the status. The url is read now and held by
   * UrlOpenListener, and the dialog also keeps the whole data object as its tag.
   */
  private void handleCheckUpdate(ApiResponse response) {
    if ("200".equals(response.header.getCode())) {
      org.b.a.i data = response.body.getData();
      final String url = data.t("url");
      UpdateDialog.UpdateDialogBuilder updateDialog =
          new UpdateDialog.UpdateDialogBuilder(getContext()) //
              .setTag(data) //
              .setVersion(data.a("version", "1.0")) //
              .setMessage(data.a("note", "暂无更新信息...")) //
              .setCallback(new UrlOpenListener(this, url));
      updateDialog.show();
    }
  }

  /**
   * A refresh from the BGARefreshLayout delegate runs the same refreshAll cycle as the ptrFrame
   * handler; returning false refuses every load-more request.
   */
  @Override public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
    refreshAll();
  }

  @Override public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
    return false;
  }
}
