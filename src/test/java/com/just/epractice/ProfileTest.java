/*
 * Checks the Me tab, the personal info screen and the school and class pickers against the seeded
 * student. Screens that a click starts are built from the intent the app asked for, through open
 * or waitForStart. Results of child screens such as the image picker, the cropper and the input
 * screen are handed back with receiveResult, in place of the system returning them. The input
 * helper at the end runs the input screen twice for each field, once with text that must be
 * refused and once with text that must be accepted.
 */
package com.just.epractice;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.just.epractice.act.ClassSelectionActivity;
import com.just.epractice.act.CommonInputActivity;
import com.just.epractice.act.FilesManagerActivity;
import com.just.epractice.act.HomeActivity;
import com.just.epractice.act.SchoolSelectionActivity;
import com.just.epractice.act.UserInfoActivity;
import com.just.epractice.app.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static com.just.epractice.PracticeScreens.clickRow;
import static com.just.epractice.PracticeScreens.home;
import static com.just.epractice.PracticeScreens.later;
import static com.just.epractice.PracticeScreens.meTab;
import static com.just.epractice.PracticeScreens.menu;
import static com.just.epractice.PracticeScreens.open;
import static com.just.epractice.PracticeScreens.pickImage;
import static com.just.epractice.PracticeScreens.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: the Me tab, the personal info with its input screen, and choosing school and class. */
public class ProfileTest extends AppTestBase {

    @Test
    public void meTabShowsTheStudentAndTakesANewAvatar() throws Exception {
        // meTab logs in and opens the Me tab; with a complete profile the complete-info prompt
        // stays hidden.
        HomeActivity me = meTab();
        for (String text : new String[]{"张三", "示例理工学院", "计算机科学1801班", "实习中", "Android开发实习生[变更>>]"}) {
            assertShows(me, text);
        }
        assertEquals(View.GONE, me.findViewById(R.id.tv_complete_info).getVisibility());

        // The avatar tap starts the image picker; the picked file then leads the app to start the
        // crop screen.
        click(me, R.id.iv_avatar);
        pickImage(me);
        Intent crop = waitForStart(CropImageActivity.class);
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop screen would write to the URI the app passed in EXTRA_OUTPUT, so the test
        // writes a few bytes there and returns that URI as if cropping had finished.
        Files.write(new File(cropped.getPath()).toPath(), new byte[]{1, 2, 3});
        shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        waitShows(me, "头像上传成功");
        // After the upload, the session's logo path points into the server's files path.
        assertTrue(UserSession.getInstance().getImgLogo().contains("/rmip_a013/files/"));
    }

    @Test
    public void fillTheProfileThenTheChecksPass() throws Exception {
        // Blanking email and card id on the server makes the profile incomplete, so the prompt
        // shows and teacher data is held back.
        server.setUserField("student1", "email", "");
        server.setUserField("student1", "cardid", "");
        ActivityController<HomeActivity> home = home(loginStudent(), R.id.rb_tab_me);
        HomeActivity me = home.get();
        assertEquals(View.VISIBLE, me.findViewById(R.id.tv_complete_info).getVisibility());
        click(me, R.id.tv_teacher_data);
        // With an incomplete profile the teacher data tap starts no screen and shows an alert
        // instead; open then picks up the profile screen that is started after its negative button
        // is pressed.
        assertNull(nextStarted());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        UserInfoActivity info = open(UserInfoActivity.class).get();
        input(info, R.id.tv_email, "zs@example", "zs@example.com");
        input(info, R.id.tv_card_id, "110101199001011236", "110101199001011237");
        // Once the card id is accepted, the birthday reads 1990-01-01, the date held in its
        // digits.
        assertShows(info, "1990-01-01");
        click(info, R.id.tv_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so updateDate(1990, 1, 2) is 2 February and appears
        // as 1990-02-02.
        picker.updateDate(1990, 1, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later(20);
        assertShows(info, "1990-02-02");
        menu(info, R.id.m_action_submit);
        waitShows(info, "保存成功");
        // Lets the delayed close after saving run.
        later(1500);
        assertTrue(info.isFinishing());
        assertEquals("zs@example.com", UserSession.getInstance().getEmail());
        assertEquals("1990-02-02", UserSession.getInstance().getUserInfo().t("birthday"));

        // Pausing and resuming refreshes the Me tab: the prompt is gone and teacher data now opens
        // the files manager.
        home.pause().resume();
        assertEquals(View.GONE, me.findViewById(R.id.tv_complete_info).getVisibility());
        click(me, R.id.tv_teacher_data);
        waitForStart(FilesManagerActivity.class);
    }

    @Test
    public void pickSchoolAndClassBackIntoTheProfile() {
        loginStudent();
        // The profile screen is built directly, so the pickers' choice has to come back to this
        // same controller.
        ActivityController<UserInfoActivity> infoScreen = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity info = infoScreen.get();
        click(info, R.id.tv_school_name);
        SchoolSelectionActivity schools = open(SchoolSelectionActivity.class).get();
        waitShows(schools, "示例职业技术学院");
        clickRow(schools, 0);
        ClassSelectionActivity classes = open(ClassSelectionActivity.class).get();
        waitShows(classes, "软件工程1802班");
        // Typing in the key field filters the class list; the wait lasts until a single row is
        // left.
        type(classes, R.id.et_key, "软件");
        RecyclerView rows = classes.findViewById(R.id.rv_data);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        clickRow(classes, 0);

        // Class selection answers by starting UserInfoActivity again; that intent is delivered to
        // the existing screen through newIntent, so it shows the chosen school and class.
        infoScreen.newIntent(waitForStart(UserInfoActivity.class));
        assertShows(info, "示例理工学院");
        assertShows(info, "软件工程1802班");
        menu(info, R.id.m_action_submit);
        waitShows(info, "保存成功");
        // Saving stores the chosen class id, 12, in the session.
        assertEquals("12", UserSession.getInstance().getClassId());
    }

    /** Edits one field through the input screen: the first text is refused, the second goes back to the profile. */
    private static void input(UserInfoActivity info, int field, String refused, String accepted) {
        click(info, field);
        Intent request = waitForStart(CommonInputActivity.class);
        // launch builds the input screen from the request itself, so its result code and intent
        // can be read afterwards.
        CommonInputActivity input = launch(CommonInputActivity.class, request);
        type(input, R.id.et_content, refused);
        menu(input, R.id.m_action_submit);
        // A refused entry keeps the screen open and sets an error on the field.
        assertFalse(input.isFinishing());
        assertTrue(((MaterialEditText) input.findViewById(R.id.et_content)).getError().length() > 0);
        type(input, R.id.et_content, accepted);
        menu(input, R.id.m_action_submit);
        assertTrue(input.isFinishing());
        // The input screen's result goes back to the profile as the answer to its request, after
        // which the profile shows the accepted text.
        shadowOf(info).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertShows(info, accepted);
    }
}
