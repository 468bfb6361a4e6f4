/*
 * Handles three ways of filling in a weekly internship report: writing a new one, back-filling a
 * missed week, or editing an existing one, chosen by reportType "0", "1" or "2". initData reads
 * the type, teacher list, missed-week list, selected index and edit data from saved state or the
 * launch intent, and onSaveInstanceState writes the same keys back. initView then sets up the form
 * for that type. The submit menu action validates the three text fields and sends
 * "app_weekreport_add", whose reply reaches handleSubmitResult through onResponse. The week number
 * sent comes from report, which the constructor, the week list selection or fillEditForm sets,
 * depending on the type.
 */
package com.just.epractice.act;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.AppUtils;
import com.just.core.basic.util.ToastUtils;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.epractice.R;
import com.just.epractice.adapter.LevelListAdapter;
import com.just.epractice.adapter.WeekAdapter;
import com.just.epractice.app.Constants;
import com.just.epractice.app.UserSession;
import com.just.epractice.model.WeekRange;
import com.just.epractice.widget.HeaderListDialog;

import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Listens for week list taps through onRVItemClick and for open-level dialog picks through
 * onItemClick.
 */
@ContentView(R.layout.act_weekly_report_add)
public class WeeklyReportAddActivity extends BaseActivity implements cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener, HeaderListDialog.ItemClickCallback{

    @ViewInject(R.id.rv_weeks)
    private RecyclerView weeksRecycler;
    /**
     * Created only for type "1", so onRVItemClick and showWeek, which dereference it, must only
     * run in that type.
     */
    private WeekAdapter weekAdapter;

    @ViewInject(R.id.tv_week_num)
    private TextView weekNumText;

    @ViewInject(R.id.tv_open_level)
    private TextView openLevelText;

    @ViewInject(R.id.et_content)
    private EditText contentEditText;

    @ViewInject(R.id.et_task)
    private EditText taskEditText;

    @ViewInject(R.id.et_experience)
    private EditText experienceEditText;

    @ViewInject(R.id.ll_teachers)
    private LinearLayout teachersLayout;

    @ViewInject(R.id.ll_teachers_title)
    private LinearLayout teachersTitleLayout;

    @ViewInject(R.id.ll_teacher_1)
    private LinearLayout teacher1Layout;

    @ViewInject(R.id.iv_teacher_1)
    private ImageView teacher1Icon;

    @ViewInject(R.id.tv_teacher_1)
    private TextView teacher1Name;

    @ViewInject(R.id.ll_teacher_2)
    private LinearLayout teacher2Layout;

    @ViewInject(R.id.iv_teacher_2)
    private ImageView teacher2Icon;

    @ViewInject(R.id.tv_teacher_2)
    private TextView teacher2Name;

    /**
     * Holds the report being edited in type "2"; fillEditForm reads its weekno, content, task,
     * experience and level.
     */
    private org.b.a.i commData;
    /**
     * Holds the weeks listed for back-filling; the week adapter is given this list and removes
     * submitted weeks from it.
     */
    private org.b.a.f loseInfoList;
    /**
     * Only its first two entries are ever displayed, by showTeachers.
     */
    private org.b.a.f teacherList;

    //保存实习报告的类型（编辑、补填、新写）
    private String reportType;

    //保存公开级别
    private String level;

    //保存当前的实习周信息
    private WeekRange report;

    /**
     * Index into the missed-week list; it is saved with the instance state and reset to 0 after
     * each successful back-fill.
     */
    private int selectedLoseInfoItem = 0;

    /**
     * Runs before initData, so these are defaults that the intent or saved state may replace;
     * report is the schedule slot containing the current time and can be null, which initView and
     * onCreateOptionsMenu check for type "0".
     */
    public WeeklyReportAddActivity(){

        report = UserSession.getInstance().findScheduleSlotFrom(org.joda.time.DateTime.now());

        reportType = "0";

        level = "0";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The constructor's "0" is passed as the default, so an intent without a type opens the
        // new-report form.
        reportType = AppUtils.getString(savedInstanceState, getIntent(), "bk_weekly_report_type", reportType);

        String teachers = AppUtils.getString(savedInstanceState, getIntent(), "bk_weekly_report_teacher", "[]");
        teacherList = new org.b.a.f(teachers);

        String loseInfoStr = AppUtils.getString(savedInstanceState, getIntent(), "bk_weekly_report_lose_info", "[]");
        loseInfoList = new org.b.a.f(loseInfoStr);

        // Restores which missed week was highlighted, so a recreated screen reselects it in
        // initView.
        selectedLoseInfoItem = AppUtils.getInt(savedInstanceState, getIntent(), "bk_weekly_report_lose_info_selected_item", selectedLoseInfoItem);

        String commDataStr = AppUtils.getString(savedInstanceState, getIntent(), "bk_comm_data", "{}");
        commData = new org.b.a.i(commDataStr);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key here matches one read in initData; renaming it on only one side would lose that
        // value when the activity is recreated.
        outState.putString("bk_weekly_report_type", this.reportType);
        outState.putString("bk_weekly_report_teacher", teacherList.toString());
        outState.putString("bk_weekly_report_lose_info", loseInfoList.toString());
        outState.putInt("bk_weekly_report_lose_info_selected_item", selectedLoseInfoItem);
        outState.putString("bk_comm_data", this.commData.toString());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        if("0".equals(reportType)){
            setTitle("写实习周报");

            if(report != null){
                weekNumText.setText(report.toString());
            }
            weeksRecycler.setVisibility(View.GONE);
            // Shows the label of the first viewScopes entry while level keeps the constructor's
            // "0".
            openLevelText.setText(Constants.DictData.viewScopes.get(0).get("text"));

            showTeachers();
        }else if("1".equals(reportType)){
            setTitle("补填实习周报");
            // 课程日期之外没有当前周，补填的周号由所选的周给出
            if(report == null){
                report = new WeekRange();
            }

            weeksRecycler.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            weeksRecycler.setLayoutManager(layoutManager);

            weekAdapter = new WeekAdapter(weeksRecycler);
            weekAdapter.setOnRVItemClickListener(this);
            weekAdapter.setData(loseInfoList);
            weeksRecycler.setAdapter(weekAdapter);
            // Selecting through onRVItemClick() keeps the adapter highlight, the week header and
            // report.weekNumber in step.
            onRVItemClick(weeksRecycler, null, selectedLoseInfoItem);

            openLevelText.setText(Constants.DictData.viewScopes.get(0).get("text"));

            showTeachers();
        }else if("2".equals(reportType)){
            setTitle("修改实习周报");
            // The edit form takes its week, texts and level from commData instead of the current
            // schedule slot, and hides the teacher rows.
            fillEditForm();
        }
    }

    //填充修改表单
    private void fillEditForm(){

        // A fresh WeekRange is built so submit sends the edited report's week; weekno falls back
        // to 1 if absent.
        report = new WeekRange();
        report.weekNumber = commData.a("weekno", 1);

        weekNumText.setText(String.format("第%s周 %s", commData.t("weekno"), commData.t("work_time")));

        contentEditText.setText(commData.a("content", ""));
        taskEditText.setText(commData.a("task", ""));
        experienceEditText.setText(commData.a("experience", ""));

        level = commData.a("level", "0");

        // Maps the stored level to its viewScopes entry, so the shown label matches the level that
        // will be resubmitted.
        int index = Constants.DictData.indexOfViewScope(level);
        openLevelText.setText(Constants.DictData.viewScopes.get(index).get("text"));

        //隐藏掉老师节点
        teachersLayout.setVisibility(View.GONE);
        teachersTitleLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With no current week, a new report has no week number to send, so the submit action is
        // left out; types "1" and "2" always set report before the menu is built.
        if(report == null && "0".equals(reportType)){
            return super.onCreateOptionsMenu(menu);
        }else{
            getMenuInflater().inflate(R.menu.menu_action_submit, menu);
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){
            case R.id.m_action_submit:
                submit();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);

        // Only replies to the add request are handled here; others are left to the base class.
        if("app_weekreport_add".equals(response.header.getApi())){
            handleSubmitResult(response);
        }
    }

    @Event(value = R.id.tv_open_level, type = View.OnClickListener.class)
    private void onOpenLevelClick(View view){

        // The current level is passed as the filter, and the user's choice comes back through
        // onItemClick.
        HeaderListDialog.create(this).setAdapter(new LevelListAdapter(this, Constants.DictData.viewScopes))
                .setFilter(level).setOnItemClickListener(this)
                .setTitleRes(R.string.online_open_level).show();
    }

    @Override
    public void onItemClick(Object option, View convertView, int position) {
        // option is one viewScopes entry. Its "text" is shown and its "value" is what gets
        // submitted.
        Map<String, String> item = (Map<String, String>) option;

        openLevelText.setText(item.get("text"));
        level = item.get("value");
    }

    //显示老师节点
    private void showTeachers(){
        // With an empty list neither row is touched; a third or later teacher is never shown.
        int count = teacherList.a();
        if(count > 0){
            teacher1Layout.setVisibility(View.VISIBLE);

            org.b.a.i teacher = teacherList.o(0);
            teacher1Name.setText(teacher.t("username"));
            // user_type "0" gets the inner-teacher icon; any other value, including a missing one,
            // gets the outer-teacher icon.
            if("0".equals(teacher.t("user_type"))){
                teacher1Icon.setBackgroundResource(R.drawable.inner_teacher);
            }else{
                teacher1Icon.setBackgroundResource(R.drawable.outer_teacher);
            }
        }

        if(count > 1){
            teacher2Layout.setVisibility(View.VISIBLE);

            org.b.a.i teacher = teacherList.o(1);
            teacher2Name.setText(teacher.t("username"));
            if("0".equals(teacher.t("user_type"))){
                teacher2Icon.setBackgroundResource(R.drawable.inner_teacher);
            }else{
                teacher2Icon.setBackgroundResource(R.drawable.outer_teacher);
            }
        }
    }

    /**
     * Fields are checked in order content, task, experience. The first one empty after trimming
     * shows its message, takes focus and stops the submit, so only one message appears per tap.
     */
    private void submit(){

        //内容校验
        String content = this.contentEditText.getText().toString().trim();
        if(TextUtils.isEmpty(content)){
            ToastUtils.show(getRootLayout(),
                    getString(R.string.weekly_report_content_v), Snackbar.LENGTH_SHORT);
            contentEditText.requestFocus();
            return;
        }
        //实习任务校验
        String task = this.taskEditText.getText().toString().trim();
        if(TextUtils.isEmpty(task)){
            ToastUtils.show(getRootLayout(),
                    getString(R.string.weekly_report_task_v), Snackbar.LENGTH_SHORT);
            taskEditText.requestFocus();
            return;
        }
        //实习体会校验
        String experience = this.experienceEditText.getText().toString().trim();
        if(TextUtils.isEmpty(experience)){
            ToastUtils.show(getRootLayout(),
                    getString(R.string.weekly_report_experience_v), Snackbar.LENGTH_SHORT);
            experienceEditText.requestFocus();
            return;
        }

        ApiRequest request = new ApiRequest("app_weekreport_add",
                ApiRequest.RequestType.MUTIL_PART, this);

        // All three types use the same endpoint; weekno comes from report and level from the last
        // choice, so both must be set before submit.
        request.addParams("courseid", UserSession.getInstance().getCourseId())
                .addParams("weekno", String.valueOf(report.weekNumber))
                .addParams("level", level).addParams("content", content)
                .addParams("experience", experience).addParams("task", task)
                .addParams("logo_record", null);

        RequestManager.getInstance().execute(request);
    }

    private void handleSubmitResult(ApiResponse response){

        ResponseHeader header = response.header;
        // The server message is shown whether the submit succeeded or not.
        ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);

        // Only code "200" is treated as success; other codes leave the form as it is, so the user
        // can retry.
        if("200".equals(header.getCode())){
            //设置需要重新加载数据
            UserSession.getInstance().setNeedReload(true);

            if("0".equals(reportType)){
                finish();
            }else if("1".equals(reportType)){

                // Moves one report from the unwritten count to the written count, e.g. 3 and 5
                // become 2 and 6, then stores the config back in the session.
                org.b.a.i config = UserSession.getInstance().getParamConfig();
                int current_un_work_report = config.a("un_work_reports", 0);
                config.b("un_work_reports", current_un_work_report - 1);

                int current_work_report = config.a("work_reports", 0);
                config.b("work_reports", current_work_report + 1);

                //更新到用户的session
                UserSession.getInstance().setParamConfig(config);

                // Removes the submitted week, clears the selection and selects index 0 so the next
                // missed week is shown. When the last week goes, showWeek is skipped by the bounds
                // check in onRVItemClick and the screen closes.
                weekAdapter.getData().s(weekAdapter.getSelectedPosition());
                weekAdapter.resetSelection();
                selectedLoseInfoItem = 0;
                onRVItemClick(weeksRecycler, null, selectedLoseInfoItem);
                weekAdapter.refresh();

                if(weekAdapter.getItemCount() == 0){
                    finish();
                }
            }else if("2".equals(reportType)){
                // The edit reply waits 1000 ms on the week header before the posted task runs,
                // which leaves time for the message to be seen.
                weekNumText.postDelayed(new WeeklyReportAddToListTask(this), 1000);
            }
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {

        // Tapping the week that is already selected does nothing.
        if(weekAdapter.getSelectedPosition() != position){
            selectedLoseInfoItem = position;
            weekAdapter.setSelectedPosition(position);
            weekAdapter.refresh();

            // Guards the read in showWeek; after the last missed week is removed, index 0 is past
            // the end and no week is shown.
            if(position < weekAdapter.getData().a()){
                showWeek(position);
            }
        }
    }

    private void showWeek(int position){
        org.b.a.i week = weekAdapter.getItem(position);
        // Copies the item's weekno into report, so the next submit is sent for the selected week.
        report.weekNumber = week.o("weekno");
        weekNumText.setText(String.format("第%s周 %s", week.t("weekno"), week.t("work_time")));
    }
}
