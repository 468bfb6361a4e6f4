/*
 * Shows one online question with its replies and lets the user post a reply. The question id is
 * read from saved state or the intent under bk_question_id, and requestDetail fetches the
 * question. The reply fills the header views and hands the replies to the adapter, whose
 * registered data observer receives the change. Tapping reply slides the function bar down and
 * fades in the comment panel, and Back or a successful send reverses this. After a successful send
 * the input is cleared, the keyboard hidden and the detail requested again, so the list is
 * reloaded from the server.
 */
package com.just.epractice.act;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.AppUtils;
import com.just.core.basic.util.ToastUtils;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.epractice.R;
import com.just.epractice.adapter.OnlineQuestionReplyAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 问题详情：问题、回复列表(没有回复时显示提示)，回复栏淡入淡出，发送回复
 */
@ContentView(R.layout.act_online_question_detail)
public class OnlineQuestionDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView questionTitleView;

    @ViewInject(R.id.tv_username)
    private TextView usernameView;

    @ViewInject(R.id.tv_pubdate)
    private TextView pubdateView;

    @ViewInject(R.id.tv_content)
    private TextView contentView;

    /**
     * 没有回复时的提示
     */
    @ViewInject(R.id.tv_no_reply)
    View noReplyView;

    @ViewInject(R.id.rv_replies)
    RecyclerView commentRecyclerView;

    @ViewInject(R.id.ll_func)
    View funcLayout;

    @ViewInject(R.id.ll_comment_panel)
    View commentPanel;

    @ViewInject(R.id.et_reply)
    private EditText replyInput;

    OnlineQuestionReplyAdapter commentAdapter;
    /**
     * Sent as questionid with both the detail and the reply requests; it is an empty string when
     * neither saved state nor the intent holds bk_question_id.
     */
    private String questionId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        questionId = AppUtils.getString(savedInstanceState, getIntent(), "bk_question_id", "");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.online_question_detail_title);
        commentAdapter = new OnlineQuestionReplyAdapter(commentRecyclerView);
        // The observer is registered before the adapter is attached and before the first request,
        // so it also sees the first setData from the detail reply.
        commentAdapter.registerAdapterDataObserver(new OnlineQuestionDetailDataObserver(this));
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentRecyclerView.setAdapter(commentAdapter);
        // The detail is requested only after the adapter exists, because the reply handler writes
        // into commentAdapter.
        requestDetail();
    }

    private void requestDetail() {
        ApiRequest request = new ApiRequest("app_question_detail", this);
        request.addParams("questionid", questionId);
        RequestManager.getInstance().execute(request);
    }

    /**
     * 功能栏移出，回复栏淡入
     */
    @Event(R.id.btn_reply)
    private void onReplyClick(View v) {
        // The function bar moves down by its own height. setListener(null) on the panel clears the
        // fade-out listener that hideCommentPanel may have left on the same animator, so it does
        // not fire at the end of this fade-in.
        funcLayout.animate().translationY(funcLayout.getHeight()).setListener(new OnlineQuestionDetailHideListener(this));
        // Alpha drops to 0 before the panel becomes visible, so it fades in rather than appearing
        // fully opaque.
        commentPanel.setAlpha(0f);
        commentPanel.setVisibility(View.VISIBLE);
        commentPanel.animate().alpha(1f).setListener(null);
        replyInput.requestFocus();
    }

    /**
     * 回复栏淡出，功能栏移回
     */
    private void hideCommentPanel() {
        // Mirror of onReplyClick: funcLayout is made visible before it slides back to 0, and its
        // listener is cleared so the hide listener set when the panel opened does not run on the
        // return.
        commentPanel.animate().alpha(0f).setListener(new OnlineQuestionDetailFadeOutListener(this));
        funcLayout.setVisibility(View.VISIBLE);
        funcLayout.animate().translationY(0f).setListener(null);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open reply panel first; only a second Back leaves the screen.
        if (commentPanel.getVisibility() == View.VISIBLE) {
            hideCommentPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Event(R.id.btn_send)
    private void onSendClick(View v) {
        String content = replyInput.getText().toString().trim();
        // A blank or whitespace-only reply is rejected before any request is built.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getRootLayout(), getString(R.string.online_question_reply_v), Snackbar.LENGTH_SHORT);
            return;
        }
        ApiRequest request = new ApiRequest("app_question_reply_add", this);
        request.addParams("questionid", questionId, "content", content);
        RequestManager.getInstance().execute(request);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        ResponseHeader header = response.header;
        if ("app_question_detail".equals(header.getApi())) {
            // The views are filled only when the code is "200" and the status is 2; any other
            // combination shows the header message and keeps the current content.
            if ("200".equals(header.getCode()) && header.getStatus() == 2) {
                org.b.a.i question = response.body.getData();
                questionTitleView.setText(question.t("title"));
                usernameView.setText(question.t("username"));
                pubdateView.setText(question.t("pubdate"));
                contentView.setText(question.t("content"));
                commentAdapter.setData(question.p("replies"));
            } else {
                ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
            }
        } else if ("app_question_reply_add".equals(header.getApi())) {
            // The server message is shown whether or not the reply was accepted.
            ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
            if ("200".equals(header.getCode())) {
                // On code "200" the input is cleared and the keyboard hidden before the detail is
                // requested again; that reply then replaces the adapter's data with the server's
                // current replies.
                replyInput.setText("");
                AppUtils.hideSoftInput(this);
                hideCommentPanel();
                requestDetail();
            }
        }
    }
}
