/*
 * Shows one course plan on a read-only screen. initData builds planData from the string stored
 * under "bk_course_plan_object", and onSaveInstanceState writes it back under the same key, so a
 * recreated activity shows the same plan. initView then copies planData's fields into the injected
 * text views, adding unit suffixes, and hides the self-assessment block each time.
 */
package com.just.epractice.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.AppUtils;
import com.just.epractice.R;
import com.just.epractice.app.Constants;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_course_plan)
public class CoursePlanActivity extends BaseActivity {

	@ViewInject(R.id.tv_course_name)
	private TextView courseNameView;
	@ViewInject(R.id.tv_class_name)
	private TextView classNameView;
	@ViewInject(R.id.tv_period)
	private TextView periodView;
	@ViewInject(R.id.tv_term)
	private TextView termView;
	@ViewInject(R.id.tv_task)
	private TextView taskView;
	@ViewInject(R.id.tv_numbers)
	private TextView numbersView;
	@ViewInject(R.id.tv_practice_status)
	private TextView practiceStatusView;
	@ViewInject(R.id.tv_total_credits)
	private TextView totalCreditsView;
	@ViewInject(R.id.tv_practice_hours)
	private TextView practiceHoursView;
	@ViewInject(R.id.tv_inner_ratio)
	private TextView innerRatioView;
	@ViewInject(R.id.tv_outer_ratio)
	private TextView outerRatioView;
	@ViewInject(R.id.btn_submit_question)
	private Button submitButton;
	@ViewInject(R.id.ll_self_assessment)
	private LinearLayout selfAssessmentLayout;

	/**
	 * initView reads this without a null check, so initData must assign it before initView runs.
	 */
	private org.b.a.i planData;

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// The key must match the one in onSaveInstanceState; the "{}" default means planData is
		// still constructed when no string was passed.
		String jsonData = AppUtils.getString(savedInstanceState,
				getIntent(), "bk_course_plan_object", "{}");
		planData = new org.b.a.i(jsonData);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("bk_course_plan_object",
				planData.toString());
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setTitle(R.string.course_plan_title);

		courseNameView.setText(planData.t("course_name"));
		classNameView.setText(planData.t("classname"));
		// The start and end dates are joined by the separator 至, so "A" and "B" display as "A至B".
		String period = planData.t("s_date") + "至" + planData.t("e_date");
		periodView.setText(period);

		// Study year and term are joined with no separator between them.
		String term = planData.t("study_year") + planData.t("term");
		termView.setText(term);
		taskView.setText(planData.t("content"));
		// The result for "user_count" (called with "0" as the second argument) gets the 人 suffix.
		String number = planData.a("user_count", "0") + "人";
		numbersView.setText(number);

		String status = planData.a("status", "0");
		// The status string is used as a lookup key into Constants.DictData.statuses to get the
		// display text.
		practiceStatusView.setText(Constants.DictData.statuses.get(status));
		String score = planData.t("score") + "分";
		totalCreditsView.setText(score);

		String practiceHours = planData.t("period") + "学时";
		practiceHoursView.setText(practiceHours);

		String innerRatio = planData.t("tin_scale") + "%";
		innerRatioView.setText(innerRatio);
		String outerRatio = planData.t("tout_scale") + "%";
		outerRatioView.setText(outerRatio);
		// Hidden unconditionally on this screen.
		selfAssessmentLayout.setVisibility(View.GONE);
	}

}
