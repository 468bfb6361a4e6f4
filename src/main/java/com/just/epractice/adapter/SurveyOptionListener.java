package com.just.epractice.adapter;

import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项勾选变化时，把已勾选选项的 optionid 以","连接写入题目的 answer
 */
class SurveyOptionListener implements CompoundButton.OnCheckedChangeListener {
    final org.b.a.i question;
    final RadioGroup optionGroup;

    SurveyOptionListener(org.b.a.i question, RadioGroup optionGroup) {
        this.question = question;
        this.optionGroup = optionGroup;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        List<String> chosen = new ArrayList<>();
        for (int n = 0; n < optionGroup.getChildCount(); n++) {
            CompoundButton option = (CompoundButton) optionGroup.getChildAt(n);
            if (option.isChecked()) {
                chosen.add((String) option.getTag());
            }
        }
        question.c("answer", TextUtils.join(",", chosen));
    }
}
