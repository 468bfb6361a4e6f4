/*
 * Displays one weekly report passed in as a string, with its review status and two score panels
 * filled from its "score_list" entries. initData builds detailObj from the string,
 * onSaveInstanceState saves it under the same key, and initView fills every view from it. A report
 * not yet reviewed gets an edit action that reopens WeeklyReportAddActivity in type "2" with this
 * report's data. Tapping a panel's view-score link sends "app_weekreport_scopedetail" tagged with
 * that view's id, and handleScopeDetail uses the tag to tell which panel asked before opening
 * WeeklyReportScoreDetailActivity.
 */
package com.just.epractice.act;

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
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.epractice.app.Constants;
import com.just.epractice.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 周报查看
 */
@ContentView(R.layout.act_weekly_report_detail)
public class WeeklyReportDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_course_name)
    private TextView courseNameText;

    @ViewInject(R.id.tv_score_status)
    private TextView statusText;

    @ViewInject(R.id.tv_week_num)
    private TextView weekNumText;

    @ViewInject(R.id.tv_score_result)
    private TextView scoreResultText;

    @ViewInject(R.id.tv_score)
    private TextView scoreText;

    @ViewInject(R.id.tv_content)
    private TextView contentText;

    @ViewInject(R.id.tv_task)
    private TextView taskText;

    @ViewInject(R.id.tv_experience)
    private TextView experienceText;

    @ViewInject(R.id.tv_inner_score_result)
    private TextView innerResultText;

    @ViewInject(R.id.tv_inner_score_score)
    private TextView innerScoreText;

    @ViewInject(R.id.tv_view_score_inner)
    private TextView innerViewScoreText;

    @ViewInject(R.id.tv_inner_score)
    private TextView innerCommentText;

    @ViewInject(R.id.tv_outer_score_result)
    private TextView outerResultText;

    @ViewInject(R.id.tv_outer_score_score)
    private TextView outerScoreText;

    @ViewInject(R.id.tv_view_score_outer)
    private TextView outerViewScoreText;

    @ViewInject(R.id.tv_outer_score)
    private TextView outerCommentText;


    //当前周报的完整信息
    private org.b.a.i detailObj;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        String detailJson = AppUtils.getString(savedInstanceState, getIntent(), "bk_weekly_report_detail_obj", "{}");
        this.detailObj = new org.b.a.i(detailJson);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that initData reads, so a recreated screen shows the same report.
        outState.putString("bk_weekly_report_detail_obj", this.detailObj.toString());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.weekly_report_detail_title);

        // Missing flags default to 0, so a report carrying neither field counts as pending.
        // onCreateOptionsMenu uses the same rule; the two checks must stay in step.
        int isread = detailObj.a("isread", 0);
        int isaudit2 = detailObj.a("isaudit2", 0);

        if(isread == 1 || isaudit2 == 1){
            statusText.setText("已评");
            statusText.setBackgroundResource(R.drawable.score);
        }else{
            statusText.setText("待评");
            statusText.setBackgroundResource(R.drawable.un_score);
        }

        courseNameText.setText(detailObj.t("course_name"));
        weekNumText.setText(String.format("第%s周 %s", detailObj.t("weekno"), detailObj.t("work_time")));

        contentText.setText(detailObj.t("content"));
        taskText.setText(detailObj.t("task"));
        experienceText.setText(detailObj.t("experience"));

        //初始化评分显示
        innerResultText.setText("待评");
        // These defaults stay in place for any panel without a matching score entry, so its result
        // reads "待评", its score "-" and its link stays hidden.
        outerResultText.setText("待评");
        innerScoreText.setText("-");
        outerScoreText.setText("-");
        innerViewScoreText.setVisibility(View.INVISIBLE);
        outerViewScoreText.setVisibility(View.INVISIBLE);

        //获取并解析评分信息
        int score_length = detailObj.p("score_list") == null ? 0 : detailObj.p("score_list").a();
        org.b.a.i score;
        String typeId;
        String resultValue;
        String scoreValue;

        for(int i=0;i<score_length;i++){
            score = detailObj.p("score_list").o(i);
            // Entries with any typeID other than "0" or "1" are skipped; if two entries share a
            // type, the later one overwrites the earlier.
            typeId = score.t("typeID");

            //评分对象的id为0，表示来自学校
            if("0".equals(typeId)){
                innerViewScoreText.setVisibility(View.VISIBLE);
                // The score entry is stored on the link so onViewScoreDetailClick can read its
                // evaluateid.
                innerViewScoreText.setTag(score);
                innerCommentText.setText(score.t("comment"));

                // An empty score_result keeps "待评"; otherwise the value is looked up in
                // evaluationNames.
                resultValue = score.a("score_result", "");
                if(!TextUtils.isEmpty(resultValue)){
                    innerResultText.setText(Constants.DictData.evaluationNames.get(resultValue));
                }

                scoreValue = score.t("score");
                if(!TextUtils.isEmpty(scoreValue)){
                    // A score of "85" is shown as "85分"; an empty score keeps "-".
                    innerScoreText.setText(scoreValue + "分");
                }

            }else if("1".equals(typeId)){
                outerViewScoreText.setVisibility(View.VISIBLE);
                outerViewScoreText.setTag(score);
                outerCommentText.setText(score.t("comment"));

                resultValue = score.a("score_result", "");
                if(!TextUtils.isEmpty(resultValue)){
                    outerResultText.setText(Constants.DictData.evaluationNames.get(resultValue));
                }

                scoreValue = score.t("score");
                if(!TextUtils.isEmpty(scoreValue)){
                    outerScoreText.setText(scoreValue + "分");
                }
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Reviewed reports get no edit action, matching the status badge set in initView.
        int isread = detailObj.a("isread", 0);
        int isaudit2 = detailObj.a("isaudit2", 0);

        if(isread == 1 || isaudit2 == 1){
            return super.onCreateOptionsMenu(menu);
        }else{
            getMenuInflater().inflate(R.menu.menu_action_edit, menu);
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){
            case R.id.m_action_edit:
                openEdit();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //修改周报
    private void openEdit(){
        Bundle extras = new Bundle();
        // Type "2" sends WeeklyReportAddActivity's initView down its edit path, and bk_comm_data
        // supplies the fields that fillEditForm reads.
        extras.putString("bk_weekly_report_type", "2");
        extras.putString("bk_comm_data", this.detailObj.toString());
        openActivity(WeeklyReportAddActivity.class, extras);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);

        if("app_weekreport_scopedetail".equals(response.header.getApi())){
            handleScopeDetail(response);
        }
    }

    private void handleScopeDetail(ApiResponse response){
        ResponseHeader header = response.header;
        // Success needs both code "200" and status 1; anything else only shows the server message.
        if("200".equals(header.getCode()) && header.getStatus() == 1){
            Bundle data = new Bundle();

            // The tag is the clicked view's id as a string, set in onViewScoreDetailClick. A match
            // with the inner link sends type "0"; anything else sends "1".
            if(innerViewScoreText.getId() == Integer.valueOf(header.getTag())){
                data.putString("bk_weekly_report_score_detail_type", "0");
            }else{
                data.putString("bk_weekly_report_score_detail_type", "1");
            }

            data.putString("bk_weekly_report_score_detail_obj", response.body.getData().q("list").toString());

            openActivity(WeeklyReportScoreDetailActivity.class, data);
        }else{
            ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
        }
    }

    @Event(value = {R.id.tv_view_score_inner, R.id.tv_view_score_outer}, type = View.OnClickListener.class)
    private void onViewScoreDetailClick(View view){
        org.b.a.i score = (org.b.a.i) view.getTag();
        // The tag is set only when initView found a matching score entry, so without one no
        // request is sent.
        if( score != null){
            String evaluateId = score.t("evaluateid");

            ApiRequest request = new ApiRequest("app_weekreport_scopedetail", this);
            request.addParams("evaluateid", evaluateId);
            // The view id travels with the request so the reply can be tied back to the panel that
            // was tapped.
            request.setTag(String.valueOf(view.getId()));

            RequestManager.getInstance().execute(request);
        }
    }

}
