/*
 * Shows the files of one type in a three-column grid and lets the user add, view and delete
 * images. The list arrives as the "bk_comm_data" string and is saved across recreation together
 * with the type and the selectWhenNoFile flag. Adding goes through MultiImageSelectorActivity for
 * a single image, then a multipart "app_student_upload", and a successful reply appends the file.
 * A long press enters edit mode, where a child click asks for confirmation and requestDelete sends
 * a delete tagged with the item's position. Each successful upload or delete broadcasts the
 * filtered list and sets UserSession's sync flag.
 */
package com.just.epractice.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.AppUtils;
import com.just.core.basic.util.ToastUtils;
import com.just.core.basic.widget.ImageDialog;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.epractice.R;
import com.just.epractice.adapter.FilesViewerAdapter;
import com.just.epractice.app.UserSession;
import com.just.epractice.util.Broadcasts;
import com.just.epractice.util.ListHelper;
import com.just.epractice.util.UiHelper;

import com.just.epractice.app.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_files_viewer)
public class FilesViewerActivity extends BaseActivity implements
		cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener, cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener, cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener {

	/**
	 * This request code is matched in onActivityResult to pick out the image selector's result.
	 */
	public static final int REQUEST_PICK_IMAGE = 100;
	@ViewInject(R.id.fl_container)
	private FrameLayout containerLayout;
	private ListHelper listManager;
	/**
	 * It is stored in onCreateOptionsMenu and used to switch between the add and cancel items; it
	 * is null until the menu has been created.
	 */
	private Menu optionsMenu;

	private org.b.a.f filesData;
	private int fileType = 0;
	/**
	 * A value of 1 opens the picker at once when the list is empty; FilesManagerActivity never
	 * passes this extra, so it keeps the default of 1.
	 */
	private int selectWhenNoFile = 1;

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		fileType = AppUtils.getInt(savedInstanceState, getIntent(),
				"BK_FILE_TYPE", fileType);
		selectWhenNoFile = AppUtils.getInt(savedInstanceState, getIntent(),
				"BK_SELECT_FILE_WHEN_NO_FILE", selectWhenNoFile);

		String commData = AppUtils.getString(savedInstanceState, getIntent(),
				"bk_comm_data", "[]");
		// "[]" is the fallback when neither the saved state nor the intent carries a list.
		filesData = new org.b.a.f(commData);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("BK_FILE_TYPE", fileType);
		outState.putInt("BK_SELECT_FILE_WHEN_NO_FILE",
				selectWhenNoFile);
		outState.putString("bk_comm_data", filesData.toString());
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// The picker is launched before the list is built.
		if (filesData.a() == 0 && selectWhenNoFile == 1) {
			pickImages();
		}
		// The title is the type's name from Constants.DictData.fileTypeNames followed by the 电子文件
		// suffix.
		String title = Constants.DictData.fileTypeNames.get(fileType)
				+ "电子文件";
		setTitle(title);

		// 设置适配器显示
		listManager = new ListHelper.ListBuilder(this, containerLayout,
				FilesViewerAdapter.class).setClickListener(this)
				.setLongClickListener(this).setItemClickListener(this)
				.setDividerHeight(-1).setDividerColor(android.R.color.transparent)
				.setPullDownEnabled(false).build();
		// Pull-down is disabled, so after this initial fill the list changes only through the
		// upload and delete handlers.
		listManager.onPageLoaded(filesData, null);
		listManager.restoreState(savedInstanceState);
		listManager.setupWithLayoutManager(new GridLayoutManager(this, 3));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.optionsMenu = menu;
		getMenuInflater().inflate(R.menu.menu_action_file_viewer, menu);
		// The menu starts in the non-edit state, with the add item shown.
		UiHelper.setMenuItemVisible(menu, R.id.m_action_add);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.m_action_add:
			pickImages();
			break;
		case R.id.m_action_cancel:
			cancelEditMode();
			break;
		default:
			break;
		}
		// Handled items still go to the base class, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for this request code is handled; the picker is set to select one image,
		// so only element 0 is uploaded.
		if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {
			// Get the result list of select image paths
			final ArrayList<String> pathList = data
					.getStringArrayListExtra("select_result");
			uploadImage(pathList.get(0));
		}
	}

	@Override
	public void onResponse(ApiRequest request, ApiResponse ajaxResponse) {
		super.onResponse(request, ajaxResponse);
		ResponseHeader header = ajaxResponse.header;
		final String api = header.getApi();
		if ("app_student_upload".equals(api)) {
			handleUploadResponse(ajaxResponse);

		} else if ("app_student_file_del".equals(api)) {
			handleDeleteResponse(request, ajaxResponse);
		}
	}

	private void handleUploadResponse(ApiResponse response) {
		ResponseHeader header = response.header;
		ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
		// The message is shown on every reply. Only code "200" with status 2 adds the file.
		if ("200".equals(header.getCode())
				&& header.getStatus() == 2) {
			// 数据
			org.b.a.i data = response.body.getData();
			// The copy is stamped with the current fileType, so UserSession.filterFilesByType
			// keeps it when the list is broadcast.
			org.b.a.i uploadedFile = new org.b.a.i(data.toString());
			uploadedFile.b("filetype", fileType);
			filesData.a(uploadedFile);
			// The first file after an empty list triggers a full page load. Otherwise only the new
			// last slot is announced; for example, 3 existing files grow to 4 and
			// notifyItemInserted(3) is called.
			if (filesData.a() == 1) {
				listManager.onPageLoaded(filesData, null);
			} else {
				listManager.getAdapter().notifyItemInserted(filesData.a() - 1);
			}
			sendFilesUpdate();
			// Setting this flag makes FilesManagerActivity refresh its directory counts in
			// onResume.
			UserSession.getInstance().setNeedSyncParams(true);
		}
	}

	private void sendFilesUpdate() {
		Bundle extras = new Bundle();
		extras.putInt("filetype", fileType);
		extras.putString("filesJsonData", UserSession
				.filterFilesByType(filesData, fileType).toString());
		Broadcasts.sendCallBack(this, extras);
	}

	/**
	 * It sends the course id, the file type as a string, and the picked file under "img_file".
	 */
	private void uploadImage(final String path) {
		ApiRequest request = new ApiRequest("app_student_upload",
				ApiRequest.RequestType.MUTIL_PART, this);
		request.addParams("courseid",
				UserSession.getInstance().getCourseId())
				.addParams("filetype", String.valueOf(fileType))
				.addParams("img_file", new File(path));
		RequestManager.getInstance().execute(request);
	}

	private void pickImages() {
		Intent intent = new Intent(this,
				MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
		intent.putExtra("max_select_count", 1);
		intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	/**
	 * This only acts while in edit mode; it leaves edit mode, redraws every cell and brings back
	 * the add item.
	 */
	private void cancelEditMode() {
		FilesViewerAdapter adapter = (FilesViewerAdapter) listManager
				.getAdapter();
		if (adapter.isEditMode()) {
			adapter.setEditMode(false);
			adapter.notifyDataSetChanged();
			UiHelper.setMenuItemVisible(optionsMenu, R.id.m_action_add);
		}
	}

	@Override
	public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
		FilesViewerAdapter adapter = (FilesViewerAdapter) listManager
				.getAdapter();
		if (!adapter.isEditMode()) {
			adapter.setEditMode(true);
			adapter.notifyDataSetChanged();
			UiHelper.setMenuItemVisible(optionsMenu, R.id.m_action_cancel);
		}
		return true;
	}

	@Override
	public void onRVItemClick(ViewGroup parent, View itemView, int position) {
		// Every file's "file_url" becomes an image item, and the dialog opens at the clicked
		// position so the user can page through all files of this type.
		final List<ImageDialog.ImageItem> data = new ArrayList<>();
		final int size = filesData.a();
		for (int i = 0; i < size; i++) {
			org.b.a.i item = filesData.o(i);
			data.add(new ImageDialog.ImageItem(item.a("file_url", ""), null));
		}
		ImageDialog imgDialog = new ImageDialog(this, data);
		imgDialog.setCurrentPosition(position);
		imgDialog.show();
	}

	@Override
	public void onItemChildClick(final ViewGroup parent, View item, final int position) {
		// The positive button, labelled 否, gets FilesViewerDismissListener. The negative button,
		// labelled 是, gets FilesViewerItemClickListener with the parent and the clicked position.
		new android.support.v7.app.AlertDialog.Builder(this)
				.setTitle("系统提示")
				.setMessage("确认删除该电子文件，删除后将不可恢复?")
				.setPositiveButton("否", new FilesViewerDismissListener(this))
				.setNegativeButton("是",
						new FilesViewerItemClickListener(this, parent,
								position)).show();
	}

	/**
	 * It sends the course id, the item's "seqid" and the file name from its URL. The position tag
	 * is what handleDeleteResponse later removes from filesData.
	 */
	void requestDelete(int position, org.b.a.i item) {
		ApiRequest request = new ApiRequest("app_student_file_del",
				this);
		request.addParams(
				"courseid", UserSession.getInstance().getCourseId(),
				"seqid", item.a("seqid", ""), "name",
				getFileName(item.t("file_url")));
		request.setTag(position);
		RequestManager.getInstance().execute(request);
	}

	private void handleDeleteResponse(ApiRequest request, ApiResponse response) {
		ResponseHeader header = response.header;
		ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
		if ("200".equals(header.getCode())) {
			org.b.a.i data = response.body.getData();
			org.b.a.i uploadedFile = new org.b.a.i(data.toString());
			uploadedFile.b("filetype", fileType);
			// Removing by the tagged position assumes filesData has not been reordered or shrunk
			// since the request was sent.
			int position = (int) request.getTag();
			filesData.s(position);
			// When the last file is gone, edit mode ends, the add item comes back and the whole
			// grid redraws; otherwise only the removed cell is animated out.
			if (filesData.a() == 0) {
				UiHelper.setMenuItemVisible(optionsMenu, R.id.m_action_add);
				((FilesViewerAdapter) listManager.getAdapter()).setEditMode(false);
				listManager.getAdapter().notifyDataSetChanged();
			} else {
				listManager.getAdapter().notifyItemRemoved(position);
			}
			sendFilesUpdate();
			UserSession.getInstance().setNeedSyncParams(true);
		}
	}

	/**
	 * This returns the text after the last "/"; for example, "x/img/a.jpg" gives "a.jpg". A URL
	 * without a slash is returned whole, because lastIndexOf gives -1 and the substring starts at
	 * 0. A null or empty URL gives "".
	 */
	private String getFileName(String imgUrl) {
		String fileName = "";
		if (!TextUtils.isEmpty(imgUrl)) {
			fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
		}
		return fileName;
	}
}
