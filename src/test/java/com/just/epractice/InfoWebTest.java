/*
 * Checks the info tab of the home activity and the web viewer. The news segment loads two entries
 * from the test server, and switching to the push segment swaps child fragments inside
 * InfoFragment. A news row opens WebViewerActivity on an address built from the server's port,
 * with the entry's title as subtitle. A WebNav request started from the application context also
 * reaches the viewer.
 */
package com.just.epractice;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.just.epractice.act.HomeActivity;
import com.just.epractice.act.WebViewerActivity;
import com.just.epractice.contacts.InfoFragment;
import com.just.epractice.contacts.InformationFragment;
import com.just.epractice.contacts.PushMessageFragment;
import com.just.epractice.util.WebNav;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.just.epractice.Screens.home;
import static com.just.epractice.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: the info tab's news and push segments, and the web viewer a news entry opens. */
public class InfoWebTest extends AppTestBase {

    @Test
    public void infoTabShowsTheNewsThenThePushMessages() {
        HomeActivity home = home(loginStudent(), R.id.rb_tab_info).get();
        RecyclerView news = home.findViewById(R.id.rv_information);
        // Rows are touched only after both entries have loaded.
        waitFor(() -> news.getAdapter().getItemCount() == 2);
        row(home, R.id.rv_information, 1);
        assertShows(home, "校园招聘会将于下月举行\n实习周报优秀范例\n如何与企业导师沟通\n");
        assertShows(home, "实习学分认定办法解读");
        // The entry that the home tab's news list shows must not appear in this list.
        assertFalse(screenText(news).contains("实习安全须知"));
        home.findViewById(R.id.rb_seg_news).performClick();
        // Letting 10 ms pass runs the posted segment switch.
        Screens.advance(10);
        // The segments are children of InfoFragment, so they are found through its child fragment
        // manager, not the activity's.
        FragmentManager fragments = home.getSupportFragmentManager()
                .findFragmentByTag(InfoFragment.class.getName()).getChildFragmentManager();
        assertTrue(fragments.findFragmentByTag(InformationFragment.class.getName()).isHidden());
        assertFalse(fragments.findFragmentByTag(PushMessageFragment.class.getName()).isHidden());
    }

    @Test
    public void newsEntryOpensTheViewerOnItsAddress() {
        HomeActivity home = home(loginStudent(), R.id.rb_tab_info).get();
        // performClick returns true only when a click listener is set, so this also checks that
        // the row is wired.
        assertTrue(row(home, R.id.rv_information, 0).findViewById(R.id.ll_mutil_row_1).performClick());
        WebViewerActivity viewer = launch(WebViewerActivity.class, waitForStart(WebViewerActivity.class));
        // The loaded address joins the test server's port with the entry's path.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/rmip_a013/news/1003/2",
                shadowOf((WebView) viewer.findViewById(R.id.wv_content)).getLastLoadedUrl());
        assertEquals("实习周报优秀范例", viewer.getSupportActionBar().getSubtitle());
        // The title stays the app name; the entry's caption goes to the subtitle instead.
        assertEquals(viewer.getString(R.string.app_name), viewer.getTitle().toString());
    }

    @Test
    public void aPageOpensFromAContextThatIsNoActivity() {
        // Starting from the application context rather than an activity must still reach the
        // viewer.
        new WebNav.WebParams(RuntimeEnvironment.getApplication()).setCaption("实习周报优秀范例").start("http://127.0.0.1/a/1");
        assertStarted(WebViewerActivity.class, waitForStart(WebViewerActivity.class));
    }
}
