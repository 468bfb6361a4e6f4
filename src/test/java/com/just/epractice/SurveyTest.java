/*
 * Follows a student through the survey opened from the home grid. The student picks options, is
 * refused on submit while the text answer is empty, uses the preview list to see which questions
 * are answered, then submits and reopens the survey read-only. option() reaches the option group
 * of a laid-out survey row. open() taps the home tile and launches the intent it started.
 */
package com.just.epractice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.just.epractice.act.HomeActivity;
import com.just.epractice.act.SurveyActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import static com.just.epractice.Screens.clickRow;
import static com.just.epractice.Screens.home;
import static com.just.epractice.Screens.row;
import static com.just.epractice.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 13: the survey, answered and submitted from the home grid, then read-only. */
public class SurveyTest extends AppTestBase {

    private static CompoundButton option(SurveyActivity survey, int question, int option) {
        // question is the adapter position of the row and option the child index inside its option
        // group.
        return (CompoundButton) ((ViewGroup) row(survey, R.id.rv_survey, question).findViewById(R.id.rg_options)).getChildAt(option);
    }

    private static SurveyActivity open(HomeActivity home) {
        tap(home, R.id.ll_survey);
        return launch(SurveyActivity.class, waitForStart(SurveyActivity.class));
    }

    @Test
    public void answerAndSubmitThenReadOnly() {
        ActivityController<HomeActivity> home = home(loginStudent(), R.id.rb_tab_home);
        SurveyActivity survey = open(home.get());
        assertShows(survey, "请如实填写，谢谢配合");
        // The question at index 1 is clicked twice so that a later check can show only the last
        // pick stays checked; the text answer at index 2 is left empty.
        option(survey, 0, 1).performClick();
        option(survey, 1, 0).performClick();
        option(survey, 1, 2).performClick();
        survey.onOptionsItemSelected(new RoboMenuItem(R.id.m_action_submit));
        Messages.assertMessage(survey, "本次问卷调查活动您还没填写完,请检查。");

        tap(survey, R.id.fab_preview);
        // In the preview, an answered question's number is selected and the unanswered one's is
        // not; row 2 is then clicked before its answer is typed.
        assertTrue(row(survey, R.id.rv_survey_preview, 1).findViewById(R.id.tv_number).isSelected());
        assertFalse(row(survey, R.id.rv_survey_preview, 2).findViewById(R.id.tv_number).isSelected());
        clickRow(survey, R.id.rv_survey_preview, 2);

        ((EditText) row(survey, R.id.rv_survey, 2).findViewById(R.id.et_answer)).setText("多安排项目实践");
        survey.onOptionsItemSelected(new RoboMenuItem(R.id.m_action_submit));
        Messages.assertMessage(survey, "提交成功，感谢您的参与");
        assertEquals(View.GONE, survey.findViewById(R.id.fab_preview).getVisibility());

        // The home screen is paused and resumed, as it would be when coming back from the survey,
        // before the survey is opened a second time.
        home.pause().resume();
        SurveyActivity again = open(home.get());
        assertTrue(option(again, 0, 1).isChecked());
        // Saved answers stay checked but can no longer be changed.
        assertFalse(option(again, 0, 1).isEnabled());
        assertTrue(option(again, 1, 2).isChecked() && !option(again, 1, 1).isChecked());
        assertFalse(row(again, R.id.rv_survey, 2).findViewById(R.id.et_answer).isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.fab_preview).getVisibility());
    }
}
