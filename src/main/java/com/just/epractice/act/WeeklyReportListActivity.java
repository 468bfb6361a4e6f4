/*
 * Shows one account's weekly reports as a paged list and opens the add screen in three modes.
 * ListHelper calls onLoad, which sends app_weekreport_list, and onResponse routes each reply by
 * api name to one handler. The add menu either reopens this week's report (type "2") or requests
 * teachers with tag "0", whose reply opens the add screen (type "0"). Tapping the tips starts
 * WeeklyReportLoadThread, which sends the teacher and lose-info requests, waits on loadLatch until
 * both handlers count it down, then posts a task opening the add screen (type "1"); requestTag
 * tells the two teacher paths apart.
 */
package com.just.epractice.act;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.adapter.RecyclerAdapter;
import com.just.core.basic.util.AppUtils;
import com.just.core.basic.util.LoadingDialog;
import com.just.core.basic.util.ToastUtils;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.epractice.R;
import com.just.epractice.adapter.WeeklyReportAdapter;
import com.just.epractice.app.UserSession;
import com.just.epractice.model.WeekRange;
import com.just.epractice.util.ListHelper;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.b.a.f;
import org.b.a.i;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.concurrent.CountDownLatch;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;

/**
 * 学生周报列表
 */
@ContentView(R.layout.act_weekly_report_list)
public class WeeklyReportListActivity extends BaseActivity implements BGAOnItemChildClickListener, ListHelper.LoadListener {
    /**
     * Holder view handed to ListHelper in initData to host the report list.
     */
    @ViewInject(R.id.fl_container)
    private FrameLayout container;
    /**
     * 未交周报提示控件
     */
    @ViewInject(R.id.tv_un_submit_report_tips)
    TextView unSubmitTips;
    /**
     * 后台请求的标识，返回结果带此标识时不打开添加界面
     */
    String requestTag = "1";
    /**
     * 老师们的数据
     */
    f teacherList;
    /**
     * 未及时提交的周报信息
     */
    f loseInfoList;
    /**
     * 需要加载的请求数量
     */
    private int latchCount = 2;
    /**
     * 数据加载完成的闸门
     */
    CountDownLatch loadLatch;
    /**
     * Defaults to the session account. initData may replace it with the value stored under
     * "bk_weekly_report_account", which onSaveInstanceState writes back.
     */
    private String account = UserSession.getInstance().getAccount();
    /**
     * Built in initData and used by onLoad, findCurrentWeekReport, onSaveInstanceState and
     * onResume, so each of these needs initData to have run first.
     */
    private ListHelper listHelper;
    /**
     * 数据加载中的等待对话框
     */
    LoadingDialog loadingDialog;
    /**
     * 数据是否加载过了，用来标识用户是否能操作新增
     */
    private boolean dataLoaded = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.weekly_report_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserSession session = UserSession.getInstance();
        boolean needReload = session.isNeedReload();
        // The reload flag is one-shot: it is cleared before the refresh so later resumes do not
        // refresh again. listHelper must already exist, since initData builds it.
        if (needReload) {
            session.setNeedReload(false);
            listHelper.startRefreshing();
        }
        //显示未及交周报提示
        int un_work_reports = session.getParamConfig().a("un_work_reports", 0);
        // Example: with a count of 3 and a status other than "2", the tips show that 3 reports
        // were late; status "2", which also hides the add menu, hides the tips whatever the count.
        if (un_work_reports > 0 && !"2".equals(session.getPtStatusRaw())) {
            unSubmitTips.setText(String.format("您有%d条周报未及时提交", un_work_reports));
            unSubmitTips.setVisibility(View.VISIBLE);
        } else {
            unSubmitTips.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        account = AppUtils.getString(bundle, getIntent(), "bk_weekly_report_account", account);
        //创建列表辅助器
        listHelper = new ListHelper.ListBuilder(this, container, WeeklyReportAdapter.class)
                .setClickListener(this).setDividerHeight(0).setLoadMore(true).setLoadListener(this).build();
        //恢复原来的状态
        listHelper.restoreState(bundle);
        // setup runs after restoreState so the restored state is in place first; the builder
        // registered this activity as click listener (onItemChildClick) and load listener
        // (onLoad), with load-more paging on and no divider height.
        listHelper.setup();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key initData reads, so a recreated activity can take the account
        // back from the bundle.
        outState.putString("bk_weekly_report_account", account);
        listHelper.saveState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //根据是否学生身份和课程ID配置菜单
        UserSession session = UserSession.getInstance();
        boolean is_not_student = "2".equals(session.getPtStatusRaw());
        String courseId = session.getCourseId();
        // The add item exists only when the status is not "2" and a course id is set; without it,
        // m_action_add never reaches onOptionsItemSelected.
        if (!is_not_student && !TextUtils.isEmpty(courseId)) {
            getMenuInflater().inflate(R.menu.menu_action_add, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 寻找本周周报对象
     *
     * @return 本周对象
     */
    private i findCurrentWeekReport() {
        UserSession session = UserSession.getInstance();
        DateTime currT = DateTime.now();
        // No schedule slot for the current time means there is no current week to match, so the
        // result is null.
        WeekRange range = session.findScheduleSlotFrom(currT);
        if (range == null) {
            return null;
        }
        f currList = listHelper.getAdapter().getData();
        // A null or empty data set gives null without scanning.
        if (currList == null || currList.a() == 0) {
            return null;
        }
        int total = currList.a();
        for (int idx = 0; idx < total; idx++) {
            i obj = currList.o(idx);
            // A match needs both the session course id and the slot's week number; the first
            // matching index wins, so with three items where indexes 1 and 2 both match, index 1
            // is returned and index 2 is never checked.
            if (obj.a("courseid", "").equals(session.getCourseId()) &&
                    obj.a("weekno", 0) == range.weekNumber) {
                return obj;
            }
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m_action_add:
                // canFillReport shows its own message when it refuses, so this path just defers to
                // the superclass.
                if (!canFillReport()) {
                    return super.onOptionsItemSelected(item);
                }
                //如果数据还没有加载完则提示
                if (!dataLoaded) {
                    ToastUtils.show(getRootLayout(), "正在加载周报数据或数据未能正确加载，请稍后操作或刷新数据。",
                            Snackbar.LENGTH_SHORT);
                    break;
                }
                //找this week的周报对象
                i rptObj = findCurrentWeekReport();
                // An existing report for this week is edited in place as type "2", its string form
                // passed as bk_comm_data; with none, a new report is started instead.
                if (rptObj != null) {
                    //未被阅读且未被审核时才能重新编辑
                    int isread = rptObj.a("isread", 0);
                    int isaudit2 = rptObj.a("isaudit2", 0);
                    // Example: isread 0 and isaudit2 0 open the editor; isread 1 or isaudit2 1
                    // only shows the already-evaluated message.
                    if (isread != 1 && isaudit2 != 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("bk_weekly_report_type", "2");
                        bundle.putString("bk_comm_data", rptObj.toString());
                        openActivity(WeeklyReportAddActivity.class, bundle);
                    } else {
                        ToastUtils.show(getRootLayout(), "本周周报已评。", Snackbar.LENGTH_SHORT);
                    }
                } else {
                    // Tag "0" never equals requestTag "1", so handleCourseTeachersResponse opens
                    // the add screen as type "0" on success or shows the server message on
                    // failure; showLoading is set for this request.
                    requestCourseTeachers(true, "0");
                    return super.onOptionsItemSelected(item);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * 判断当前时间周报能否填写。
     *
     * @return true为能
     */
    private boolean canFillReport() {
        //取课程的开始时间
        UserSession session = UserSession.getInstance();
        String c_begin = session.getStartDate();
        String c_end = session.getEndDate();
        //判断下两个日期的正确性
        if (TextUtils.isEmpty(c_begin) || TextUtils.isEmpty(c_end)) {
            ToastUtils.show(getRootLayout(), "非法课程参数", Snackbar.LENGTH_SHORT);
            return false;
        }
        //把日期转换为日期对象
        DateTime begin = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(c_begin);
        DateTime end = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(c_end);
        boolean canFill = true;
        //课程开始前或结束后都提示并禁止填写
        if (begin.isAfterNow()) {
            ToastUtils.show(getRootLayout(), "实习课程还没开始，不能填写周报。",
                    Snackbar.LENGTH_SHORT);
            canFill = false;
        } else if (end.plusDays(1).isBeforeNow()) {
            ToastUtils.show(getRootLayout(), "实习课程已经结束，不能填写周报。",
                    Snackbar.LENGTH_SHORT);
            canFill = false;
        }
        return canFill;
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        //app_course_teachers，app_weekreport_loseinfo ,app_weekreport_list
        ResponseHeader header = response.header;
        // Replies for any other api name get only the superclass handling.
        if ("app_course_teachers".equals(header.getApi())) {
            handleCourseTeachersResponse(response);
        } else if ("app_weekreport_loseinfo".equals(header.getApi())) {
            handleLoseInfoResponse(response);
        } else if ("app_weekreport_list".equals(header.getApi())) {
            handleReportListResponse(response);
        }
    }

    /**
     * 点击提示文本的响应
     */
    @Event(R.id.tv_un_submit_report_tips)
    private void onTipsClick(View view) {
        loadReportDetails();
    }

    /**
     * 加载老师名单和未及时提交的周报信息
     */
    private void loadReportDetails() {
        //先更新初始状态
        loadLatch = new CountDownLatch(latchCount);
        // A fresh latch per round, sized by latchCount 2 to match the two requests the loader
        // sends; the dialog opened here is closed by that thread once the latch opens.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.open();
        //在后台线程中加载数据
        WeeklyReportLoadThread loader = new WeeklyReportLoadThread(this);
        loader.start();
    }

    /**
     * 请求老师列表
     *
     * @param showLoading 是否显示加载等待框，true显示
     * @param tag         请求标识
     */
    void requestCourseTeachers(boolean showLoading, String tag) {
        ApiRequest request = new ApiRequest("app_course_teachers", this);
        request.setShowLoading(showLoading);
        // The tag comes back in the response header, where handleCourseTeachersResponse compares
        // it with requestTag to decide whether to open the add screen.
        request.setTag(tag);
        request.addParams("courseid", UserSession.getInstance().getCourseId());
        RequestManager.getInstance().execute(request);
    }

    /**
     * 处理请求老师列表的结果
     */
    private void handleCourseTeachersResponse(ApiResponse response) {
        ResponseHeader header = response.header;
        String reqTag = header.getTag();
        //调减闸门
        if (loadLatch != null) {
            // Counted down before checking success, so the loader's wait ends whether the request
            // succeeded or failed; outside a load round the latch is null and nothing is counted.
            loadLatch.countDown();
        }
        // Success needs both code "200" and status 1; anything else takes the error branch.
        if ("200".equals(header.getCode()) && header.getStatus() == 1) {
            teacherList = response.body.getData().q("list");
            //是否需要打开添加页面
            if (!requestTag.equals(reqTag)) {
                Bundle bundle = new Bundle();
                bundle.putString("bk_weekly_report_type", "0");
                //使用原始数据
                bundle.putString("bk_weekly_report_teacher", teacherList.toString());
                openActivity(WeeklyReportAddActivity.class, bundle);
            }
        } else {
            // Failures of the loader's own request stay silent and leave teacherList as it was.
            if (!requestTag.equals(reqTag)) {
                //显示错误消息
                ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
            }
        }
    }

    /**
     * 请求未及时提交的周报信息
     *
     * @param showLoading 是否显示加载对话框
     */
    final void requestLoseInfo(boolean showLoading) {
        ApiRequest request = new ApiRequest("app_weekreport_loseinfo", this);
        request.setShowLoading(showLoading);
        request.addParams("courseid", UserSession.getInstance().getCourseId());
        RequestManager.getInstance().execute(request);
    }

    /**
     * 处理未及时提交的周报信息查询结果
     */
    private void handleLoseInfoResponse(ApiResponse response) {
        if (loadLatch != null) {
            // Counted down first, as with the teacher reply, so a failed lose-info request still
            // releases the waiting loader.
            loadLatch.countDown();
        }
        ResponseHeader header = response.header;
        if ("200".equals(header.getCode()) && header.getStatus() == 1) {
            // On failure loseInfoList keeps its earlier value, which is null until one request has
            // succeeded.
            loseInfoList = response.body.getData().p("list");
        }
    }


    @Override
    public void onLoad(boolean isRefreshing) {
        // Cleared here and set again only by a successful list reply, so the add menu refuses to
        // act while a page is in flight or after a failed load.
        dataLoaded = false;
        ApiRequest request = new ApiRequest(
                "app_weekreport_list", this);
        request.setShowLoading(false);
        // The page number comes from listHelper's current state; keys is always sent empty.
        request.addParams("account", this.account, "pageno",
                String.valueOf(this.listHelper.getPageNo()), "keys", "");
        RequestManager.getInstance().execute(request);
    }

    /**
     * 处理列表项的返回
     *
     * @param response 请求的返回结果对象
     */
    private void handleReportListResponse(ApiResponse response) {
        // Stopped before checking the result so refreshing ends on failure as well.
        listHelper.stopRefreshing();
        ResponseHeader header = response.header;
        if ("200".equals(header.getCode()) && header.getStatus() == 1) {
            i body = response.body.getData();
            // Only a successful reply reaches listHelper and marks the data as loaded.
            listHelper.onResponse(body);
            dataLoaded = true;
        } else {
            dataLoaded = false;
            ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
        }
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View view, int position) {
        // parent is the RecyclerView whose adapter is a RecyclerAdapter; the tapped item at
        // position goes to the detail screen in its string form.
        RecyclerAdapter adapter = (RecyclerAdapter) ((RecyclerView) parent).getAdapter();
        i data = adapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("bk_weekly_report_detail_obj", data.toString());
        openActivity(WeeklyReportDetailActivity.class, bundle);
    }
}
