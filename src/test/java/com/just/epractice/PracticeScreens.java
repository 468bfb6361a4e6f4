package com.just.epractice;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.just.epractice.act.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import in.srain.cube.views.ptr.PtrFrameLayout;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the practice (issue 10) and profile (issue 11) tests. */
final class PracticeScreens {
    private PracticeScreens() {
    }

    /**
     * The home screen of the intent on the given tab. Robolectric's clock stands still between frames, so the
     * scroller of the home tab's pull-to-refresh header would never end: it is given no time to take.
     */
    static ActivityController<HomeActivity> home(Intent intent, int tab) {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        PtrFrameLayout ptr = home.get().findViewById(R.id.store_house_ptr_frame);
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        home.get().findViewById(tab).performClick();
        later(100);
        return home;
    }

    /** Logs in as the seeded student and opens the Me tab. */
    static HomeActivity meTab() {
        return home(AppTestBase.loginStudent(), R.id.rb_tab_me).get();
    }

    /** Lets time pass on the main looper (the "back" 1.5 s after a save, messages coming in). */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T extends Activity> ActivityController<T> open(Class<T> cls) {
        return Robolectric.buildActivity(cls, AppTestBase.waitForStart(cls)).setup();
    }

    static void menu(Activity activity, int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
    }

    /** The titles of the menu items the screen offers. */
    static String visibleMenu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                out.append(item.getTitle());
            }
        }
        return out.toString();
    }

    static boolean shows(Activity activity, String text) {
        return AppTestBase.screenText(activity.getWindow().getDecorView()).contains(text);
    }

    static void waitShows(Activity activity, String text) {
        AppTestBase.waitFor(() -> {
            later(20);
            return shows(activity, text);
        });
    }

    /** Waits until the list lays out the row at position and clicks it. */
    static void clickRow(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_data);
        AppTestBase.waitFor(() -> {
            later(20);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        assertTrue(list.findViewHolderForAdapterPosition(position).itemView.performClick());
    }

    /** Answers the image picker the activity started for a result with a small picked file. */
    static void pickImage(Activity activity) throws IOException {
        Intent picker = AppTestBase.waitForStart(MultiImageSelectorActivity.class);
        File image = File.createTempFile("picked", ".png");
        image.deleteOnExit();
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image.getPath());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, paths));
    }
}
