/*
 * Checks the contacts tab and the contact card. The tab's list is read through its RecyclerAdapter
 * to check ordering and keyword filtering, and a SideBar touch must show its letter and scroll the
 * list. The card tests check the dial, message and mail intents, the photo gallery, the reports
 * link, the share chooser, and which section shows for each contact type. Cards open by launching
 * the intent that the click started.
 */
package com.just.epractice;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.just.core.basic.adapter.RecyclerAdapter;
import com.just.core.basic.widget.ImageDialog;
import com.just.epractice.act.ContactDetailActivity;
import com.just.epractice.act.HomeActivity;
import com.just.epractice.act.WeeklyReportListActivity;
import com.just.epractice.widget.SideBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.just.epractice.Screens.clickRow;
import static com.just.epractice.Screens.home;
import static com.just.epractice.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: the contacts tab and the contact card. */
public class ContactsTest extends AppTestBase {

    /**
     * Joins each row's name with a space, in adapter order, so a whole ordering compares as one
     * string.
     */
    private static String names(RecyclerView list) {
        RecyclerAdapter adapter = (RecyclerAdapter) list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int n = 0; n < adapter.getItemCount(); n++) {
            out.append(adapter.getItem(n).t("name")).append(' ');
        }
        return out.toString().trim();
    }

    /** The intent the screen started on the click. */
    private static Intent clickStarts(ContactDetailActivity card, int id) {
        tap(card, id);
        // Takes the next intent started from this card, or null when the tap started none.
        return shadowOf(card).getNextStartedActivity();
    }

    /** Touches the letter bar at the label's slot. */
    private static void touch(SideBar bar, int label) {
        // Aims at the middle of the label's slot, with the bar's height split evenly over
        // INDEX_LABELS. For example, 10 labels on a 400 px bar put label 3 at (3 + 0.5) × 400 / 10
        // = 140.
        float y = (label + 0.5f) * bar.getHeight() / SideBar.INDEX_LABELS.length;
        // Only ACTION_DOWN is sent; no MOVE or UP follows.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
    }

    @Test
    public void contactsSortedFilteredAndReachedByLetter() {
        HomeActivity home = home(loginStudent(), R.id.rb_tab_contacts).get();
        RecyclerView list = home.findViewById(R.id.rv_contacts);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("王经理 李老师 李四", names(list));
        // A Latin key must narrow the list to the single matching contact; clearing it below
        // brings back all three rows.
        type(home, R.id.et_key, "lis");
        waitFor(() -> "李四".equals(names(list)));
        type(home, R.id.et_key, "");
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        clickRow(home, R.id.rv_contacts, 2);
        // The screen text lists the section headers between the rows, so this one block checks
        // grouping and order together.
        assertShows(home, "企业\n王经理\n示例软件有限公司\n老师\n李老师\n示例理工学院\nL\n李四\n计算机学院");
        SideBar bar = home.findViewById(R.id.sidebar);
        // A touch at slot 27 starts no scroll; slot 13 below shows its letter in the dialog view
        // and does scroll smoothly.
        touch(bar, 27);
        assertFalse(list.getLayoutManager().isSmoothScrolling());
        touch(bar, 13);
        assertEquals("L", ((TextView) home.findViewById(R.id.dialog)).getText().toString());
        assertTrue(list.getLayoutManager().isSmoothScrolling());
        // The row clicked earlier started the card; its intent is still queued and is launched
        // here.
        ContactDetailActivity card = launch(ContactDetailActivity.class, waitForStart(ContactDetailActivity.class));
        assertShows(card, "李四");
    }

    @Test
    public void contactCardActions() {
        clickRow(home(loginStudent(), R.id.rb_tab_contacts).get(), R.id.rv_contacts, 2);
        ContactDetailActivity card = launch(ContactDetailActivity.class, waitForStart(ContactDetailActivity.class));
        assertShows(card, "一起加油。");
        // Each action button starts an intent whose data carries the contact's number or address
        // under the matching scheme.
        assertEquals("tel:13800000004", clickStarts(card, R.id.btn_dialog_out).getDataString());
        assertEquals("smsto:13800000004", clickStarts(card, R.id.btn_send_msg).getDataString());
        assertEquals("mailto:student2@example.com", clickStarts(card, R.id.btn_send_email).getDataString());

        View photo = card.findViewById(R.id.iv_presence_1);
        // Photos load asynchronously; only the first slot fills for a contact with one photo.
        waitFor(() -> photo.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, card.findViewById(R.id.iv_presence_2).getVisibility());
        tap(card, R.id.iv_presence_1);
        ImageDialog gallery = (ImageDialog) ShadowDialog.getLatestDialog();
        assertTrue(screenText(gallery.getWindow().getDecorView()).contains("1/1"));
        gallery.dismiss();

        tap(card, R.id.ll_experience);
        WeeklyReportListActivity reports = launch(WeeklyReportListActivity.class, waitForStart(WeeklyReportListActivity.class));
        waitFor(() -> screenText(reports.getWindow().getDecorView()).contains("学习测试方法。"));

        Intent chooser = clickStarts(card, R.id.ib_share);
        // Share goes through a chooser that wraps the SEND intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("分享联系人[李四]名片", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(View.VISIBLE, card.findViewById(R.id.ib_share).getVisibility());
    }

    @Test
    public void cardShowsTheSectionOfTheContactsType() {
        HomeActivity home = home(loginStudent(), R.id.rb_tab_contacts).get();
        clickRow(home, R.id.rv_contacts, 0);
        ContactDetailActivity company = launch(ContactDetailActivity.class, waitForStart(ContactDetailActivity.class));
        assertEquals(View.VISIBLE, company.findViewById(R.id.ll_ent).getVisibility());
        assertShows(company, "欢迎来公司实习。");
        clickRow(home, R.id.rv_contacts, 1);
        ContactDetailActivity teacher = launch(ContactDetailActivity.class, waitForStart(ContactDetailActivity.class));
        assertEquals(View.GONE, teacher.findViewById(R.id.ll_ent).getVisibility());
        assertShows(teacher, "示例理工学院\n院系\n计算机学院\n班级\n计算机科学1801班");

        // A card built by hand with an empty name must still show the company name.
        Intent nameless = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class)
                .putExtra("bk_contact_detail_json_object", "{\"user_type\":2,\"name\":\"\",\"spname\":\"示例新创科技公司\"}");
        assertShows(launch(ContactDetailActivity.class, nameless), "示例新创科技公司");
    }
}
