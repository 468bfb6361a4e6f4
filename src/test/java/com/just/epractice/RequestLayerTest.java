/*
 * Checks two rules of the request layer that screens depend on. Each request gets exactly one
 * response, delivered on the main thread, whether the layer refuses it because nobody is logged in
 * or the server cannot be reached. A loading dialog also shows while a request runs, unless the
 * request turns it off. The first test records each response and its thread in shared lists and
 * waits on their size; the second watches the latest dialog Robolectric has seen.
 */
package com.just.epractice;

import android.app.Dialog;
import android.os.Looper;

import com.just.core.basic.util.LoadingDialog;
import com.just.core.config.CoreConfig;
import com.just.core.model.ApiResponse;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestListener;
import com.just.core.net.RequestManager;
import com.just.epractice.act.FeedbackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.just.epractice.Messages.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Issue 4: the rules of the request layer the jobs rest on (the feedback job runs it against the server). */
public class RequestLayerTest extends AppTestBase {

    @Test
    public void oneResponseOnTheMainThreadForARefusalAndAnUnreachableServer() throws Exception {
        // Filled by onResponse, and each step waits on its size, so a second response to one
        // request would break the later count checks.
        List<ApiResponse> responses = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        RequestListener listener = new RequestListener() {
            @Override
            public void onRequest(ApiRequest request) {
            }

            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                responses.add(response);
                threads.add(Thread.currentThread());
            }
        };
        // An empty id and token describe a user who is not logged in, which the assertions below
        // expect to end in a 401 refusal.
        CoreConfig.userId = "";
        CoreConfig.token = "";
        // sent from another thread, by nobody logged in
        Thread sender = new Thread(() -> RequestManager.getInstance().execute(
                new ApiRequest("app_suggest_add", listener).addParams("title", "t", "content", "c").setTag(7)));
        // The request is sent off the main thread so that the thread check at the end shows the
        // layer moves the callback onto the main looper.
        sender.start();
        sender.join();
        waitFor(() -> responses.size() == 1);
        ApiResponse refused = responses.get(0);
        assertEquals("401", refused.header.getCode());
        assertEquals("登录已失效，请重新登录", refused.header.getMessage());
        assertEquals("app_suggest_add", refused.header.getApi());
        // The tag is set as the int 7 and comes back as the string "7" in the response header.
        assertEquals("7", refused.header.getTag());

        String url = CoreConfig.serverUrl;
        // Port 1 on the local host is expected to refuse the connection, giving the unreachable
        // case; the finally block puts back the configured URL so later tests reach the server
        // again.
        CoreConfig.serverUrl = "http://127.0.0.1:1/rmip_a013/doAction";
        try {
            RequestManager.getInstance().execute(new ApiRequest("app_checkupdate", listener).setShowLoading(false));
            waitFor(() -> responses.size() == 2);
        } finally {
            CoreConfig.serverUrl = url;
        }
        ApiResponse unreachable = responses.get(1);
        assertFalse("200".equals(unreachable.header.getCode()));
        assertTrue(unreachable.header.getMessage(), unreachable.header.getMessage().startsWith("网络请求失败"));
        // After a further second of looper time the count must still be 2, so neither request
        // produced a late extra response.
        advance(1000);
        assertEquals(2, responses.size());
        for (Thread thread : threads) {
            // Every callback ran on the main looper's thread, including the one for the request
            // sent from the other thread.
            assertSame(Looper.getMainLooper().getThread(), thread);
        }
    }

    @Test
    public void loadingDialogShowsWhileARequestRunsUnlessTurnedOff() {
        FeedbackActivity screen = launch(FeedbackActivity.class, null);
        RequestManager.getInstance().execute(new ApiRequest("app_checkupdate", screen));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertTrue(loading.isShowing());
        // The dialog must close on its own once the response has been handled.
        waitFor(() -> !loading.isShowing());

        RequestManager.getInstance().execute(new ApiRequest("app_checkupdate", screen).setShowLoading(false));
        // With loading turned off no new dialog is created, so the latest dialog is still the
        // closed one from the first request.
        assertSame(loading, ShadowDialog.getLatestDialog());
    }
}
