/*
 * Binds inspection question rows to their title, author and date, and to a reply count built by
 * passing model.a("reply_count", "0") to online_question_reply_count.
 */
package com.just.epractice.adapter;

import android.support.v7.widget.RecyclerView;

import com.just.core.basic.adapter.RecyclerAdapter;
import com.just.epractice.R;

import org.b.a.i;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * 实习巡查问题列表 {questionid, title, username, pubdate, reply_count}
 */
public class OnlineQuestionAdapter extends RecyclerAdapter {

    public OnlineQuestionAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_online_question);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, i model) {
        // The reply count argument is a String, so the format string has to accept text at that
        // position.
        helper.setText(R.id.tv_title, model.t("title"))
                .setText(R.id.tv_username, model.t("username"))
                .setText(R.id.tv_pubdate, model.t("pubdate"))
                .setText(R.id.tv_reply_count, mContext.getString(R.string.online_question_reply_count,
                        model.a("reply_count", "0")));
    }
}
