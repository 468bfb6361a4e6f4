/*
 * Binds push-message rows, showing the receive time and building one child view per article inside
 * ll_push_articles from the message's "content" field.
 */
package com.just.epractice.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.core.basic.adapter.RecyclerAdapter;
import com.just.epractice.R;

import org.b.a.f;
import org.b.a.i;
import org.xutils.x;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * 推送消息列表的行：接收时间和消息中的文章 {id, messageType, content(文章数组), recTime}
 */
public class PushMessageAdapter extends RecyclerAdapter {

    public PushMessageAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_push_message);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, i model) {
        helper.setText(R.id.tv_push_time, model.t("recTime"));
        LinearLayout articlesLayout = helper.getView(R.id.ll_push_articles);
        // Rows are recycled, so article views from the previous binding are removed first; without
        // this, a reused row would pile old articles on top of new ones.
        articlesLayout.removeAllViews();
        // content 为文章数组 [{title, icon, url, content}]
        f articles = new f(model.t("content"));
        for (int index = 0; index < articles.a(); index++) {
            i article = articles.o(index);
            // Inflated with the container as parent but not attached, so it picks up the
            // container's layout params before addView adds it.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_push_article, articlesLayout, false);
            ((TextView) view.findViewById(R.id.tv_article_title)).setText(article.t("title"));
            ((TextView) view.findViewById(R.id.tv_article_content)).setText(article.t("content"));
            ImageView icon = (ImageView) view.findViewById(R.id.iv_article_icon);
            // Each article view is freshly inflated, so the icon starts with the visibility set in
            // item_push_article; this code only switches it on when an icon address is present.
            if (!TextUtils.isEmpty(article.t("icon"))) {
                icon.setVisibility(View.VISIBLE);
                x.image().bind(icon, article.t("icon"));
            }
            articlesLayout.addView(view);
        }
    }
}
