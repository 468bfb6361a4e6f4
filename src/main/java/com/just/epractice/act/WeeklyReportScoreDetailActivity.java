/*
 * Shows a weekly report's score details in an expandable list whose groups ignore taps. initData
 * rebuilds scoreData from a string and reads the score type; initView then picks the title from
 * that type and binds the adapter, so initData must run before initView.
 */
package com.just.epractice.act;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.AppUtils;
import com.just.epractice.R;
import com.just.epractice.adapter.WeeklyReportScoreAdapter;
import com.just.epractice.util.UiHelper;

import org.b.a.f;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 周报考评详情界面
 */
@ContentView(R.layout.act_weekly_report_score_detail)
public class WeeklyReportScoreDetailActivity extends BaseActivity {
    private f scoreData;
    private WeeklyReportScoreAdapter adapter;
    /**
     * 评分类型，0为校内，1为校外，默认-0
     */
    private String scoreType = "0";
    @ViewInject(R.id.el_score_list)
    private ExpandableListView scoreList;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Falls back to "[]" when neither the saved bundle nor the intent carries the key;
        // onSaveInstanceState writes the same key.
        String rawObj = AppUtils.getString(bundle, getIntent(), "bk_weekly_report_score_detail_obj", "[]");
        scoreData = new f(rawObj);
        scoreType = AppUtils.getString(bundle, getIntent(), "bk_weekly_report_score_detail_type", scoreType);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bk_weekly_report_score_detail_obj", scoreData.toString());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Example: "1" selects the off-campus title, "0" the in-school one, and any other value
        // such as "2" the plain title.
        if("0".equals(scoreType)){
            setTitle("周报考评详情(校内)");
        }else if("1".equals(scoreType)){
            setTitle("周报考评详情(校外)");
        }else{
            setTitle("周报考评详情");
        }
        // The listener consumes group taps, so groups stay as UiHelper.expandAllGroups leaves them
        // below.
        scoreList.setOnGroupClickListener(new ScoreDetailGroupClickListener(this));
        //配置适配器
        adapter = new WeeklyReportScoreAdapter(this, scoreData);
        scoreList.setAdapter(adapter);
        UiHelper.expandAllGroups(scoreList);
    }

}
