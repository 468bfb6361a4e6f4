package com.just.epractice;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.just.epractice.act.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the jobs, contacts, info, question and survey tests. */
final class Screens {
    private Screens() {
    }

    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The home screen of the intent on the given tab, once its first pull-to-refresh has ended. The refresh
     * header's scroller is set to jump: it re-posts itself until the clock moves, which it never does while
     * the paused looper runs what is due.
     */
    static ActivityController<HomeActivity> home(Intent intent, int tab) {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        PtrFrameLayout ptr = home.get().findViewById(R.id.store_house_ptr_frame);
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        TextView am = home.get().findViewById(R.id.tv_am);
        AppTestBase.waitFor(() -> {
            advance(20);
            return am.getText().toString().contains(":") && !ptr.isRefreshing();
        });
        home.get().findViewById(tab).performClick();
        advance(100);
        return home;
    }

    /**
     * Clicks a view bound by an xUtils @Event method. xUtils drops a click that comes within 300 ms (real
     * time) of the one before, as a double tap; a user taps slower, so its last-click time is cleared around.
     */
    static void tap(View screen, int id) {
        AppTestBase.forgetLastClick();
        assertTrue(screen.findViewById(id).performClick());
        AppTestBase.forgetLastClick();
    }

    static void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    /** Taps the view of the id in the tab's fragment (ids repeat across the tabs). */
    static void tap(HomeActivity home, Class<? extends Fragment> tab, int id) {
        tap(home.getSupportFragmentManager().findFragmentByTag(tab.getName()).getView(), id);
    }

    /** The row at position of the list, once laid out. */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        AppTestBase.waitFor(() -> {
            list.scrollToPosition(position);
            advance(20);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void clickRow(Activity activity, int listId, int position) {
        assertTrue(row(activity, listId, position).performClick());
    }
}
