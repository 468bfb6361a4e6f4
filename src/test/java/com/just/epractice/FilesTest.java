/*
 * Covers the electronic files screens: the manager lists each directory with its file count, the
 * viewer uploads and deletes a file, and the manager's count follows each change once it resumes.
 * The second test feeds a response straight into onResponse to check that directories keep a fixed
 * order and that unknown keys are dropped.
 */
package com.just.epractice;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.just.epractice.act.FilesManagerActivity;
import com.just.epractice.act.FilesViewerActivity;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.epractice.adapter.FilesViewerAdapter;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.just.epractice.PracticeScreens.clickRow;
import static com.just.epractice.PracticeScreens.later;
import static com.just.epractice.PracticeScreens.meTab;
import static com.just.epractice.PracticeScreens.open;
import static com.just.epractice.PracticeScreens.pickImage;
import static com.just.epractice.PracticeScreens.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 10, job 6: the electronic files, their directories in order, upload and delete. */
public class FilesTest extends AppTestBase {

    @Test
    public void uploadAReportThenDeleteIt() throws Exception {
        click(meTab(), R.id.tv_teacher_data);
        ActivityController<FilesManagerActivity> managerScreen = open(FilesManagerActivity.class);
        FilesManagerActivity manager = managerScreen.get();
        waitShows(manager, "实习成果");
        // rows reads the list as screen text, one label per line, so order and counts are checked
        // together.
        assertEquals("实习计划\n1个文件\n实习报告\n0个文件\n实习成果\n0个文件\n", rows(manager));

        clickRow(manager, 1);
        FilesViewerActivity viewer = open(FilesViewerActivity.class).get();
        // Paused as a covered screen; when it resumes below it must reload the new count.
        managerScreen.pause();
        assertEquals("实习报告电子文件", viewer.getTitle().toString());
        pickImage(viewer);
        waitShows(viewer, "上传成功");
        RecyclerView files = viewer.findViewById(R.id.rv_data);
        assertEquals(1, files.getAdapter().getItemCount());
        managerScreen.resume();
        waitShows(manager, "实习报告\n1个文件");

        managerScreen.pause();
        // Paused again before the delete, so the count is checked only after the next resume.
        View item = files.findViewHolderForAdapterPosition(0).itemView;
        // A long press switches the adapter into edit mode, which makes the delete control
        // available.
        assertTrue(item.performLongClick());
        later(20);
        assertTrue(((FilesViewerAdapter) files.getAdapter()).isEditMode());
        assertTrue(item.findViewById(R.id.tv_delete).performClick());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The delete is confirmed with this dialog's negative button.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitShows(viewer, "删除成功");
        assertEquals(0, files.getAdapter().getItemCount());
        // Edit mode must be off after the delete.
        assertFalse(((FilesViewerAdapter) files.getAdapter()).isEditMode());
        managerScreen.resume();
        waitShows(manager, "实习报告\n0个文件");
    }

    /** Directories show in their set order whatever order the server sends the counts in; unknown ones are left out. */
    @Test
    public void directoriesKeepTheirOrder() {
        FilesManagerActivity manager = launch(FilesManagerActivity.class, null);
        RecyclerView list = manager.findViewById(R.id.rv_data);
        // Waits for the adapter so that the response below has a list to fill.
        waitFor(() -> list.getAdapter() != null);
        org.b.a.i counts = new org.b.a.i("{\"achievement_count\":2,\"other_count\":5,\"report_count\":0,\"plan_count\":1}");
        // Calls the screen's response handler directly with the counts in a scrambled key order,
        // bypassing the network.
        manager.onResponse(null, new ApiResponse(new ResponseHeader("app_student_dirs", "200", "", 2, null), counts));
        later(20);
        // other_count has no directory, and the rest follow the fixed order plan, report,
        // achievement, whatever order the keys came in.
        assertEquals("实习计划\n1个文件\n实习报告\n0个文件\n实习成果\n2个文件\n", rows(manager));
    }

    private static String rows(FilesManagerActivity manager) {
        return screenText(manager.findViewById(R.id.rv_data));
    }
}
