/*
 * Drives the settings, about and feedback screens through their user flows. These are clearing the
 * image cache and logging out, checking for a newer version and sharing the app, and validating
 * then sending feedback. Each test launches a screen, clicks its views, and checks texts, dialogs,
 * started intents and finishing state through the AppTestBase and Messages helpers. The about test
 * raises the server's advertised version and sets it back before its assertions run.
 */
package com.just.epractice;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.just.epractice.act.AboutUsActivity;
import com.just.epractice.act.AppSettingsActivity;
import com.just.epractice.act.FeedbackActivity;
import com.just.epractice.act.HomeActivity;
import com.just.epractice.act.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.cache.LruDiskCache;
import org.xutils.common.util.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static com.just.epractice.Messages.advance;
import static com.just.epractice.Messages.assertMessage;
import static com.just.epractice.Messages.idle;
import static com.just.epractice.Messages.waitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 7, jobs 6-8: settings, about, feedback (issue 4: a job through the real base activity and request layer). */
public class SettingsAboutFeedbackTest extends AppTestBase {

    @Test
    public void settingsClearTheCacheAndLogOut() throws Exception {
        // the home screen lies below (created only: its pull-to-refresh scrolls by posts that need a moving clock)
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, loginStudent()).create().get();
        // xUtils keeps each cache's folder from the first test of the run; each test has its own files
        ((Map<?, ?>) ReflectionHelpers.getStaticField(LruDiskCache.class, "DISK_CACHE_MAP")).clear();
        File image = new File(FileUtil.getCacheDir("xUtils_img"), "cached.jpg");
        // Exactly 1024 × 1024 bytes of zeros, which the settings screen shows as 1.00M against its
        // 200M limit.
        Files.write(image.toPath(), new byte[1024 * 1024]);
        AppSettingsActivity settings = launch(AppSettingsActivity.class, null);
        assertShows(settings, "1.00M/200M");

        click(settings, R.id.tvr_clear_cache);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming starts the clear, and idle() runs what it posted before the file and the
        // label are checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(image.exists());
        assertShows(settings, "0.00M/200M");

        click(settings, R.id.tv_exit);
        Intent login = waitForStart(LoginActivity.class);
        // The login intent carries CLEAR_TOP, and both screens above it must be finishing once 10
        // ms of looper time has run.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        advance(10);
        assertTrue(settings.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionChecksForUpdatesAndShares() throws Exception {
        AboutUsActivity about = launch(AboutUsActivity.class, null);
        assertShows(about, "E实习   V1.0");
        click(about, R.id.tv_update);
        assertMessage(about, "已是最新版本");

        server.setAppVersion("android", "2.0");
        click(about, R.id.tv_update);
        // The update check answers asynchronously, so the clock is advanced until an AlertDialog
        // has appeared.
        waitAdvancing(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        // Put back straight after the dialog appears, so later checks see version 1.0 again even
        // if an assertion below fails.
        server.setAppVersion("android", "1.0");
        assertTrue(screenText(update.getWindow().getDecorView()).contains("最新版本(V2.0)"));
        update.findViewById(R.id.tv_update_now).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download link is built from the server's port, so it follows whichever port the
        // server was given for this run.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/rmip_a013/app/android", view.getDataString());
        assertFalse(update.isShowing());

        click(about, R.id.tv_recommend);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the end of the shared text is checked: it must close with the site link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.company.example/"));

        click(about, R.id.tv_feedback);
        assertStarted(FeedbackActivity.class, nextStarted());
    }

    @Test
    public void feedbackNeedsTitleAndContentThenGoesBack() {
        loginStudent();
        FeedbackActivity feedback = launch(FeedbackActivity.class, null);
        click(feedback, R.id.btn_submit);
        assertMessage(feedback, "请输入标题");
        type(feedback, R.id.et_title, "签到");
        click(feedback, R.id.btn_submit);
        assertMessage(feedback, "请输入反馈内容");
        type(feedback, R.id.et_content, "希望签到时显示地图");
        click(feedback, R.id.btn_submit);
        // After the success message the screen stays open, and it finishes only once 1.5 s of
        // looper time has passed.
        assertMessage(feedback, "提交成功，感谢您的反馈");
        assertFalse(feedback.isFinishing());
        advance(1500);
        assertTrue(feedback.isFinishing());
    }
}
