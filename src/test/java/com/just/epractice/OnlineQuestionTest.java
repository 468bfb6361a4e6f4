/*
 * Tests the online question screens. The list loads two questions, and a search through the action
 * bar's SearchView narrows it to matching ones. Collapsing the search restores the full list, and
 * a query with no match shows the empty view. The detail screen shows a question's replies, adds a
 * reply typed into its comment panel, and refuses an empty one. List sizes are read from the
 * RecyclerView adapters, and the test waits until they change because loads answer asynchronously.
 */
package com.just.epractice;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.just.epractice.act.OnlineQuestionDetailActivity;
import com.just.epractice.act.OnlineQuestionListActivity;

import org.junit.Test;

import static com.just.epractice.Screens.advance;
import static com.just.epractice.Screens.clickRow;
import static com.just.epractice.Screens.home;
import static com.just.epractice.Screens.tap;
import static org.junit.Assert.assertTrue;

/** Issue 13: the online questions, their search, detail and replies. */
public class OnlineQuestionTest extends AppTestBase {

    /** The search item of the screen's action bar menu. */
    private static MenuItem searchItem(OnlineQuestionListActivity list) {
        Toolbar bar = list.findViewById(R.id.action_bar);
        // The toolbar's menu is filled only after posted work runs, so each check first lets 20 ms
        // pass.
        waitFor(() -> {
            advance(20);
            return bar.getMenu().findItem(R.id.m_action_search) != null;
        });
        return bar.getMenu().findItem(R.id.m_action_search);
    }

    private static int count(View screen, int listId) {
        // The count comes from the adapter, so it does not depend on how many rows are laid out.
        return ((RecyclerView) screen.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void questionFoundBySearchAndAReplyShowsInItsDetail() {
        tap(home(loginStudent(), R.id.rb_tab_home).get(), R.id.ll_online_question);
        OnlineQuestionListActivity list = launch(OnlineQuestionListActivity.class, waitForStart(OnlineQuestionListActivity.class));
        View screen = list.getWindow().getDecorView();
        // The full list of two must be loaded before searching, so the later counts show the
        // filter at work.
        waitFor(() -> count(screen, R.id.rv_questions) == 2);
        MenuItem search = searchItem(list);
        // expandActionView returns true once the search view has expanded.
        assertTrue(search.expandActionView());
        ((SearchView) search.getActionView()).setQuery("补交", true);
        waitFor(() -> count(screen, R.id.rv_questions) == 1);
        assertShows(list, "实习周报可以补交吗？");
        // Collapsing the search brings back the full list of two.
        search.collapseActionView();
        waitFor(() -> count(screen, R.id.rv_questions) == 2);
        ((SearchView) search.getActionView()).setQuery("补交", true);
        waitFor(() -> count(screen, R.id.rv_questions) == 1);

        clickRow(list, R.id.rv_questions, 0);
        OnlineQuestionDetailActivity detail = launch(OnlineQuestionDetailActivity.class, waitForStart(OnlineQuestionDetailActivity.class));
        View page = detail.getWindow().getDecorView();
        // The seeded question has one reply before anything is sent.
        waitFor(() -> count(page, R.id.rv_replies) == 1);
        assertShows(detail, "可以，在周报列表上方点击未提交提示即可补填。");
        tap(detail, R.id.btn_reply);
        type(detail, R.id.et_reply, "好的，谢谢老师");
        tap(detail, R.id.btn_send);
        // The sent reply is added to the list, raising the count to two.
        waitFor(() -> count(page, R.id.rv_replies) == 2);
        // Time passes so the panel can close after sending.
        advance(500);
        // The new reply shows the sender's name as a line of its own.
        assertShows(detail, "张三\n");
        assertShows(detail, "好的，谢谢老师");
        assertTrue(detail.findViewById(R.id.ll_comment_panel).getVisibility() != View.VISIBLE);
    }

    @Test
    public void emptyStatesAndAnEmptyReplyRefused() {
        loginStudent();
        OnlineQuestionListActivity list = launch(OnlineQuestionListActivity.class, null);
        waitFor(() -> count(list.getWindow().getDecorView(), R.id.rv_questions) == 2); // the first load has answered
        ((SearchView) searchItem(list).getActionView()).setQuery("没有这样的问题", true);
        waitFor(() -> list.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        OnlineQuestionDetailActivity detail = launch(OnlineQuestionDetailActivity.class,
                new Intent().putExtra("bk_question_id", "1102"));
        waitFor(() -> screenText(detail.getWindow().getDecorView()).contains("外出办事时可以在外面签到吗？"));
        assertShows(detail, "暂无回复");
        tap(detail, R.id.btn_reply);
        // Sending with the reply field untouched is refused with a message.
        tap(detail, R.id.btn_send);
        Messages.assertMessage(detail, "回复内容不能为空");
    }
}
