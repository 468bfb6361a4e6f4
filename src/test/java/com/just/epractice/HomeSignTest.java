package com.just.epractice;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.just.epractice.act.HomeActivity;
import com.just.epractice.act.SignActivity;
import com.just.epractice.act.SignListActivity;
import com.just.epractice.adapter.SignListAdapter;
import com.just.epractice.app.UserSession;
import com.just.location.LocationConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import static com.just.epractice.Messages.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 8, jobs 1-3: the home tab's refresh and its sign opener, sign in and the sign records; then the sign-state and work-hour rules. */
public class HomeSignTest extends AppTestBase {

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Lays the list out so its rows exist, and returns what it shows. */
    static String shown(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return screenText(list);
    }

    /**
     * Opens the home screen, then holds frames until the clock is moved: otherwise each frame moves it on and the
     * pull frame's auto-refresh, 100 ms after the tab starts, runs its scroll animation step by step in the waits.
     */
    static HomeActivity openHome(Intent intent) {
        HomeActivity home = launch(HomeActivity.class, intent);
        ShadowChoreographer.setPaused(true);
        return home;
    }

    @Test
    public void refreshShowsTheSeededCountsWorkHoursNewsAndJobs() {
        UserSession.getInstance().setParamConfig(new org.b.a.i()); // no counts left from earlier tests
        // the home tab refreshes by itself when it opens
        HomeActivity home = Screens.home(loginStudent(), R.id.rb_tab_home).get();
        waitFor(() -> text(home, R.id.tv_pm).equals("17:30-18:00") && text(home, R.id.tv_weekly_report).equals("(2)"));
        assertEquals("08:30-09:00", text(home, R.id.tv_am));
        assertEquals("(1/2)", text(home, R.id.tv_questions));
        assertEquals("(3)", text(home, R.id.tv_recommend));
        assertEquals("(未提交)", text(home, R.id.tv_practice_summary));

        RecyclerView news = home.findViewById(R.id.rv_news);
        RecyclerView jobs = home.findViewById(R.id.rv_opportunity);
        waitFor(() -> news.getVisibility() == View.VISIBLE && jobs.getVisibility() == View.VISIBLE);
        assertEquals(2, news.getAdapter().getItemCount());
        assertTrue(shown(news).contains("实习安全须知"));
        assertEquals(3, jobs.getAdapter().getItemCount());
        assertTrue(shown(jobs).contains("Android开发实习生"));

        click(home, R.id.ll_sign_in);
        assertEquals("0", waitForStart(SignActivity.class).getStringExtra("bk_sign_type"));
    }

    @Test
    public void signInShowsOnTheHomeTabAndInTheSignList() {
        loginStudent();
        Location fix = new Location("gps");
        fix.setLongitude(119.45);
        fix.setLatitude(32.2);
        fix.setTime(System.currentTimeMillis());
        LocationConfig.getInstance(RuntimeEnvironment.getApplication()).onLocationChanged(fix);
        // as the home tab opens it (see above)
        ActivityController<SignActivity> signScreen =
                Robolectric.buildActivity(SignActivity.class, new Intent().putExtra("bk_sign_type", "0")).setup();
        SignActivity sign = signScreen.get();
        waitFor(() -> text(sign, R.id.tv_sign_state).equals("今日尚未签到"));
        assertEquals("当前位置：经度 119.450000，纬度 32.200000", text(sign, R.id.tv_location));
        click(sign, R.id.btn_sign);
        waitFor(() -> !sign.findViewById(R.id.btn_sign).isEnabled());
        advance(1000);
        Intent back = waitForStart(HomeActivity.class);
        String signTime = new org.b.a.i(back.getStringExtra("bk_sign_data")).t("sign_time");

        click(sign, R.id.tv_sign_list);
        SignListActivity list = launch(SignListActivity.class, waitForStart(SignListActivity.class));
        signScreen.pause().stop().destroy();
        ExpandableListView days = list.findViewById(R.id.el_sign_list);
        SignListAdapter signs = (SignListAdapter) days.getExpandableListAdapter();
        waitFor(() -> signs.getGroupCount() == 2); // today and the seeded yesterday
        assertTrue(days.isGroupExpanded(0) && days.isGroupExpanded(1));
        assertEquals(signTime.substring(0, 10), signs.getGroup(0));
        assertTrue(shown(days).contains(signTime));

        HomeActivity home = openHome(back);
        assertEquals("已签到", text(home, R.id.tv_sign_in));
    }

    @Test
    public void signStateAndWorkHourRules() throws Exception {
        // without the sign-up/sign-down flags the home tab has one sign button; a result without sign_type means signed in
        server.setUserField("student2", "signup_flag", "0");
        HomeActivity home = openHome(login("student2", "123456").putExtra("bk_sign_data", "{}"));
        assertEquals(View.GONE, home.findViewById(R.id.ll_sign_in_and_out).getVisibility());
        assertEquals("已签到", text(home, R.id.tv_sign));
        assertEquals("签退", text(home, R.id.tv_sign_out));

        // a work hour the company left empty shows as "*"
        UserSession.getInstance().setTimeConfig(new org.b.a.i("{\"on_stime\":\"08:30\",\"off_etime\":\"\"}"));
        ActivityController<SignActivity> signOut =
                Robolectric.buildActivity(SignActivity.class, new Intent().putExtra("bk_sign_type", "1")).setup();
        assertEquals("签退", signOut.get().getTitle().toString());
        assertEquals("上班时间 08:30    下班时间 *", text(signOut.get(), R.id.tv_work_time));
        signOut.pause().stop().destroy();
    }
}
