/*
 * Collects a feedback title and body and sends them as the "app_suggest_add" request once both are
 * non-empty after trimming. Replies arrive in onResponse, which handles only that API name. The
 * server message is always shown. On code "200", a FeedbackBackRunnable is posted to the root
 * layout 1.5 seconds later. The last trimmed title and content are kept in the instance state and
 * read back in initData.
 */
package com.just.epractice.act;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.AppUtils;
import com.just.core.basic.util.ToastUtils;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.epractice.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_feedback)
public class FeedbackActivity extends BaseActivity {
    @ViewInject(R.id.et_title)
    private MaterialEditText titleEdit;
    @ViewInject(R.id.et_content)
    private MaterialEditText contentEdit;

    /**
     * These keys are shared by initData and onSaveInstanceState, so both sides must keep using the
     * same constants.
     */
    private final String titleKey = "TITLE", contentKey = "CONTENT";
    /**
     * The empty strings are also the defaults passed to AppUtils.getString in initData.
     */
    private String titleText = "", contentText = "";

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        titleText = AppUtils.getString(savedInstanceState, getIntent(), titleKey, titleText);
        contentText = AppUtils.getString(savedInstanceState, getIntent(), contentKey, contentText);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(titleKey, titleText);
        outState.putString(contentKey, contentText);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.feedback);
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        // Replies for any other API name are left to the base class only.
        if ("app_suggest_add".equals(
                response.header.getApi())) {
            handleSubmitResponse(response);
        }
    }

    @Event(R.id.btn_submit)
    private void onSubmit(View view) {
        // The title is checked first; on an empty title the method returns before the content is
        // read, so contentText keeps its earlier value.
        titleText = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(titleText)) {
            ToastUtils.show(getRootLayout(), getString(R.string.feedback_title_h), Snackbar.LENGTH_SHORT);
            titleEdit.requestFocus();
            return;
        }

        contentText = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(contentText)) {
            ToastUtils.show(getRootLayout(), getString(R.string.feedback_content_h), Snackbar.LENGTH_SHORT);
            contentEdit.requestFocus();
            return;
        }

        // This is reached only after both checks pass, and the request uses this activity as its
        // callback target.
        ApiRequest request = new ApiRequest("app_suggest_add", this);
        request.addParams("title", titleText, "content", contentText);
        RequestManager.getInstance().execute(request);
    }

    private void handleSubmitResponse(ApiResponse response) {
        ResponseHeader header = response.header;
        // The message is shown whatever the code is, so failed submissions also show the server's
        // text.
        ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
        if ("200".equals(header.getCode())) {
            // The 1500 ms delay leaves the message visible before FeedbackBackRunnable runs with
            // this activity.
            getRootLayout().postDelayed(new FeedbackBackRunnable(this), 1500L);
        }
    }

}
