/*
 * Drives the home activity to check how it reacts to a sign result passed in its intent, how its
 * tab buttons swap fragments, and when the me-tab badge appears. It also tests the practice-access
 * checks in Broadcasts and the Prefs hex encoding. Each tab fragment is looked up by its class's
 * full name as the tag. Fragment switches run as posted work, so every tap is followed by an idle
 * of the main looper before `shown` asserts the result.
 */
package com.just.epractice;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.just.epractice.act.FeedbackActivity;
import com.just.epractice.act.HomeActivity;
import com.just.epractice.act.UserInfoActivity;
import com.just.epractice.app.UserSession;
import com.just.epractice.contacts.ContactsFragment;
import com.just.epractice.contacts.HomeFragment;
import com.just.epractice.contacts.InfoFragment;
import com.just.epractice.contacts.MeFragment;
import com.just.epractice.util.Broadcasts;
import com.just.epractice.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.just.epractice.Messages.idle;
import static com.just.epractice.Messages.assertMessage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Issue 7, job 9 (the main screen), then the checks and the Prefs encoding the screens rest on. */
public class HomeScreenTest extends AppTestBase {

    @Test
    public void homeTakesTheSignResultAndSwitchesTabsByHideAndShow() {
        // The sign result arrives as the "bk_sign_data" extra; with sign_type "1" the sign-out
        // label must already show the signed-out text once the screen is resumed.
        HomeActivity home = home(loginStudent().putExtra("bk_sign_data", "{\"sign_type\":\"1\"}"));
        assertEquals("已签退", ((TextView) home.findViewById(R.id.tv_sign_out)).getText().toString());
        FragmentManager fragments = home.getSupportFragmentManager();
        // The home fragment instance is kept so that the final assertSame can prove the same
        // object comes back rather than a new one.
        Fragment homeTab = shown(fragments, HomeFragment.class);

        tab(home, R.id.rb_tab_me);
        shown(fragments, MeFragment.class);
        // Switching tabs hides the previous fragment instead of removing it, so it stays added but
        // hidden.
        assertTrue(homeTab.isHidden());
        tab(home, R.id.rb_tab_contacts);
        shown(fragments, ContactsFragment.class);
        assertTrue(fragments.findFragmentByTag(MeFragment.class.getName()).isHidden());
        tab(home, R.id.rb_tab_info);
        shown(fragments, InfoFragment.class);
        // A segment button inside the info tab is tapped before leaving, and the switch back to
        // home must still work afterwards.
        tab(home, R.id.rb_seg_news);
        tab(home, R.id.rb_tab_home);
        // assertSame fails if the home tab had been recreated instead of shown again.
        assertSame(homeTab, shown(fragments, HomeFragment.class));

        // "更多" on the home tab opens the info tab, back on its 资讯 list (bk_info_type "info")
        click(home, R.id.ll_more_info);
        // The "more" click posts its tab switch, so nothing changes until the looper runs.
        idle();
        shown(fragments, InfoFragment.class);
        // The bottom tab group must follow the switch too, otherwise the tab bar would still mark
        // the home tab.
        assertEquals(R.id.rb_tab_info, ((RadioGroup) home.findViewById(R.id.rg_home_tabs)).getCheckedRadioButtonId());
        assertTrue(((CompoundButton) home.findViewById(R.id.rb_seg_info)).isChecked());
    }

    @Test
    public void meTabBadgeShowsWhileTheProfileIsIncomplete() throws Exception {
        // Emptying the email on the server before login makes the profile incomplete for this
        // session.
        server.setUserField("student2", "email", "");
        HomeActivity home = home(login("student2", "123456"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.v_me_badge).getVisibility());
    }

    @Test
    public void practiceChecksStopAtTheFirstMissingStep() {
        FeedbackActivity screen = launch(FeedbackActivity.class, null);
        UserSession session = UserSession.getInstance();
        // These profile fields are common to every case; each case adds its own pt_status,
        // courseid and spid.
        String complete = "\"schoolid\":\"1\",\"classid\":\"11\",\"student_no\":\"1801\",\"email\":\"a@b.cn\",\"cardid\":\"3201\"";
        session.setUserInfo(new org.b.a.i("{" + complete + ",\"pt_status\":\"1\",\"courseid\":\"101\",\"spid\":\"201\"}"));
        assertTrue(Broadcasts.checkPracticeAccess(screen));
        assertTrue(Broadcasts.checkCompanyAssigned(screen));

        // With pt_status "0" the check fails on the first step, even though a course is present.
        session.setUserInfo(new org.b.a.i("{" + complete + ",\"pt_status\":\"0\",\"courseid\":\"101\"}"));
        assertFalse(Broadcasts.checkPracticeAccess(screen));
        assertMessage(screen, "您还没开始进入实习状态,请联系指导老师。");
        // Without courseid the access check fails on the task step, and without spid the company
        // check fails as well, each with its own message.
        session.setUserInfo(new org.b.a.i("{" + complete + ",\"pt_status\":\"1\"}"));
        assertFalse(Broadcasts.checkPracticeAccess(screen));
        assertMessage(screen, "您还没分配实习任务,请联系指导老师。");
        assertFalse(Broadcasts.checkCompanyAssigned(screen));
        assertMessage(screen, "您还没分配实习企业,请联系指导老师。");

        // Without the profile fields the check shows a dialog instead of a message, even though
        // pt_status and course are set.
        session.setUserInfo(new org.b.a.i("{\"pt_status\":\"1\",\"courseid\":\"101\"}"));
        assertFalse(Broadcasts.checkPracticeAccess(screen));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(screenText(prompt.getWindow().getDecorView()).contains("您的个人资料还没完善，现在填写?"));
        // The negative button is the one that opens UserInfoActivity.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertStarted(UserInfoActivity.class, nextStarted());
    }

    @Test
    public void prefsHexRoundTrip() {
        // The bytes 0xFF (negative as a Java byte) and 0 test sign handling and zero padding: each
        // byte becomes two uppercase digits, giving "0AFF007F".
        byte[] bytes = {0x0A, (byte) 0xFF, 0, 0x7F};
        assertEquals("0AFF007F", Prefs.toHex(bytes));
        // Decoding accepts lowercase digits and ignores surrounding spaces.
        assertArrayEquals(bytes, Prefs.fromHex(" 0aff007f "));
        assertEquals("", Prefs.toHex(new byte[0]));
        // An odd number of digits gives null, and so does a character that is not a hex digit.
        assertNull(Prefs.fromHex("0AF"));
        assertNull(Prefs.fromHex("0G"));
    }

    /**
     * The home screen, resumed but not drawn: drawn, the home tab's pull-to-refresh starts after 100 ms and
     * scrolls by posts that wait for a clock the looper does not move while it idles.
     */
    private static HomeActivity home(Intent intent) {
        // The chain stops at resume(); setup() would also call visible().
        return Robolectric.buildActivity(HomeActivity.class, intent).create().start().resume().get();
    }

    /** Taps a radio button (it checks itself; performClick answers false without a click listener). */
    private static void tab(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // Fragment transactions from the click are posted, so the looper must run before callers
        // inspect fragment state.
        idle();
    }

    /** The tab of the class, asserted added and not hidden. */
    private static Fragment shown(FragmentManager fragments, Class<? extends Fragment> tab) {
        Fragment fragment = fragments.findFragmentByTag(tab.getName());
        // The null check sits inside the assertion, so a missing tab fails with its class name
        // instead of a NullPointerException.
        assertTrue(tab.getSimpleName() + " not shown", fragment != null && fragment.isAdded() && !fragment.isHidden());
        return fragment;
    }
}
