package com.just.epractice.adapter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 问答题的输入写入题目的 answer
 */
class SurveyAnswerWatcher implements TextWatcher {
    final org.b.a.i question;

    SurveyAnswerWatcher(org.b.a.i question) {
        this.question = question;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        question.c("answer", s.toString());
    }
}
