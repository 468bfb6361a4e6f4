package com.just.epractice.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.just.core.basic.adapter.RecyclerAdapter;
import com.just.epractice.R;

import org.b.a.f;
import org.b.a.i;

import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * 问卷题目 {questionid, title, type("0"单选,"1"多选,"2"问答), options[{optionid, content}], answer}；
 * 回答写回题目的 answer：单选为 optionid，多选为以","连接的 optionid，问答为文字
 */
public class SurveyAdapter extends RecyclerAdapter {
    private boolean editable;

    public SurveyAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_survey);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * 第一道未回答题目的位置，全部回答时为-1
     */
    public int getUnansweredPosition() {
        for (int n = 0; n < getItemCount(); n++) {
            if (TextUtils.isEmpty(getItem(n).t("answer").trim())) {
                return n;
            }
        }
        return -1;
    }

    /**
     * 提交的回答 {answers:[{questionid, answer}]}
     */
    public i getAnswers() {
        f answers = new f();
        for (int n = 0; n < getItemCount(); n++) {
            answers.a(new i().c("questionid", getItem(n).t("questionid")).c("answer", getItem(n).t("answer")));
        }
        return new i().c("answers", answers);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, i model) {
        helper.setText(R.id.tv_question, (position + 1) + ". " + model.t("title"));
        String type = model.t("type");

        RadioGroup optionGroup = helper.getView(R.id.rg_options);
        optionGroup.removeAllViews();
        f options = model.p("options");
        List<String> chosen = Arrays.asList(model.t("answer").split(","));
        for (int n = 0; options != null && n < options.a(); n++) {
            i option = options.o(n);
            CompoundButton button = "1".equals(type) ? new CheckBox(mContext) : new RadioButton(mContext);
            button.setText(option.t("content"));
            button.setTag(option.t("optionid"));
            button.setEnabled(editable);
            // 先加入分组再勾选，单选组才会记住已选项
            optionGroup.addView(button);
            button.setChecked(chosen.contains(option.t("optionid")));
            button.setOnCheckedChangeListener(new SurveyOptionListener(model, optionGroup));
        }

        EditText answerInput = helper.getView(R.id.et_answer);
        answerInput.removeTextChangedListener((TextWatcher) answerInput.getTag());
        answerInput.setVisibility("2".equals(type) ? View.VISIBLE : View.GONE);
        answerInput.setEnabled(editable);
        answerInput.setText(model.t("answer"));
        SurveyAnswerWatcher watcher = new SurveyAnswerWatcher(model);
        answerInput.addTextChangedListener(watcher);
        answerInput.setTag(watcher);
    }
}
