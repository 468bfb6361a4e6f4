/*
 * Binds each reply row to its "username", "pubdate" and "content" values; no child click listener
 * is registered here.
 */
package com.just.epractice.adapter;

import android.support.v7.widget.RecyclerView;

import com.just.core.basic.adapter.RecyclerAdapter;
import com.just.epractice.R;

import org.b.a.i;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * 问题的回复 {replyid, content, username, pubdate}
 */
public class OnlineQuestionReplyAdapter extends RecyclerAdapter {

    public OnlineQuestionReplyAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_question_reply);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, i model) {
        helper.setText(R.id.tv_username, model.t("username"))
                .setText(R.id.tv_pubdate, model.t("pubdate"))
                .setText(R.id.tv_content, model.t("content"));
    }
}
