/*
 * Lists a course's file directories and opens FilesViewerActivity for the chosen file type. onLoad
 * requests "app_student_dirs", and handleDirsResponse turns the reply into a sorted directory list
 * for ListHelper and resets the cached filesData to null. A directory click opens the viewer
 * straight from filesData when it is cached. Otherwise it first sends "app_student_files", tagged
 * with the file type, and opens the viewer when that reply arrives. onResume starts a list refresh
 * once whenever UserSession's sync flag is set, which FilesViewerActivity does after an upload or
 * delete.
 */
package com.just.epractice.act;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.AppUtils;
import com.just.core.basic.util.ToastUtils;
import com.just.core.model.ApiResponse;
import com.just.core.model.ResponseHeader;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestManager;
import com.just.epractice.R;
import com.just.epractice.adapter.FilesManagerAdapter;
import com.just.epractice.app.Constants;
import com.just.epractice.app.UserSession;
import com.just.epractice.util.ListHelper;

import java.util.Collections;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_files_manager)
public class FilesManagerActivity extends BaseActivity implements
		cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener, ListHelper.LoadListener {

	@ViewInject(R.id.fl_container)
	private FrameLayout containerLayout;
	private ListHelper listManager;
	/**
	 * Null means no file list has been fetched since the last directory load; a non-null value
	 * lets clicks open the viewer without a request.
	 */
	private org.b.a.f filesData = null;
	/**
	 * The same key is used for the launching intent extra and the saved state.
	 */
	private static final String allFilesDataKey = "@ALL_FILES_DATA";

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		String rawJson = AppUtils.getString(savedInstanceState, getIntent(),
				allFilesDataKey, null);
		// When no string is found the cache stays null, so the first click triggers a fetch.
		if (null != rawJson)
			filesData = new org.b.a.f(rawJson);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A null cache is not saved, so a recreated activity also starts with null and re-fetches.
		if (null != filesData) {
			outState.putString(allFilesDataKey, filesData.toString());
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setTitle(R.string.file_mgr_title);

		listManager = new ListHelper.ListBuilder(this, containerLayout,
				FilesManagerAdapter.class).setItemClickListener(this)
				.setDividerHeight(-1).setLoadListener(this).build();
		listManager.restoreState(savedInstanceState);
		listManager.setup();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (UserSession.getInstance().isNeedSyncParams()) {
			// The flag is cleared right after starting the refresh, so the refresh runs once per
			// change made in the viewer.
			listManager.startRefreshing();
			UserSession.getInstance().setNeedSyncParams(false);
		}
	}

	@Override
	public void onRVItemClick(ViewGroup parent, View itemView, int position) {
		RecyclerView recyclerView = (RecyclerView) parent;
		FilesManagerAdapter adapter = (FilesManagerAdapter) recyclerView
				.getAdapter();
		if (null != adapter) {
			org.b.a.i item = adapter.getItem(position);
			// This reads the "filetype" value that buildDirectoryList stored in each entry.
			final int fileType = item.o("filetype");
			if (null != filesData) {
				openViewer(fileType);
			} else {
				requestFiles(fileType);
			}
		}
	}

	@Override
	public void onResponse(ApiRequest request, ApiResponse ajaxResponse) {
		super.onResponse(request, ajaxResponse);
		ResponseHeader header = ajaxResponse.header;
		final String api = header.getApi();

		// Replies are routed by API name; other names reach only the base class.
		if ("app_student_dirs".equals(api)) {
			handleDirsResponse(ajaxResponse);
		} else if ("app_student_files".equals(api)) {
			handleFilesResponse(request, ajaxResponse);
		}
	}

	@Override
	public void onLoad(boolean isRefresh) {
		// isRefresh is ignored, so both cases send the same full directory request for the current
		// course.
		ApiRequest request = new ApiRequest("app_student_dirs", this);
		request.setShowLoading(false);
		request.addParams("courseid", UserSession.getInstance().getCourseId());
		RequestManager.getInstance().execute(request);
	}

	private void handleDirsResponse(ApiResponse response) {
		// Refreshing is stopped before either branch, so the indicator also ends on failure.
		listManager.stopRefreshing();
		ResponseHeader header = response.header;
		// Success needs both code "200" and status 2; anything else hands null to
		// listManager.onResponse.
		if ("200".equals(header.getCode())
				&& header.getStatus() == 2) {
			listManager.onPageLoaded(
					buildDirectoryList(response.body.getData()), null);
			// Clearing the cache makes the next click fetch files again, so the viewer matches the
			// refreshed counts.
			filesData = null;
		} else {
			listManager.onResponse(null);
		}
	}

	/**
	 * Each key from obj.d() becomes an entry only when Constants.DictData.countIndexes maps it to
	 * a type and the count read for it is above -1. For example, a key mapped to type 3 with count
	 * 5 yields dir_name fileTypeNames[3], filetype 3, file_count 5 and dir_order fileTypeOrder[3].
	 * The unboxing of fileTypeOrder.get(type) requires an order for every type in countIndexes.
	 */
	private org.b.a.f buildDirectoryList(org.b.a.i obj) {
		final org.b.a.f listData = new org.b.a.f();
		final org.b.a.f fields = obj.d();
		int size = fields.a();
		for (int i = 0; i < size; i++) {
			String key = fields.h(i);
			org.b.a.i vo = new org.b.a.i();
			Integer type = Constants.DictData.countIndexes.get(key);
			if (null != type) {
				String title = Constants.DictData.fileTypeNames.get(type);
				int dirOrder = Constants.DictData.fileTypeOrder.get(type);
				int count = obj.a(key, -1);
				if (count > -1) {
					vo.c("dir_name", title);
					vo.c("filetype", type);
					vo.b("file_count", count);
					vo.b("dir_order", dirOrder);
					listData.a(vo);
				}
			}
		}

		// 对数据进行排序
		if (listData.a() > 1)
			Collections.sort(listData.b(), new FilesDirOrderComparator(this));
		// When it holds more than one entry, the list has already been ordered by
		// FilesDirOrderComparator.
		return listData;
	}

	private void requestFiles(int fileType) {
		ApiRequest request = new ApiRequest("app_student_files", this);
		request.addParams("courseid", UserSession.getInstance().getCourseId());
		// The tag carries the file type through the asynchronous call, so handleFilesResponse
		// knows which type to open.
		request.setTag(fileType);
		RequestManager.getInstance().execute(request);
	}

	private void handleFilesResponse(ApiRequest request, ApiResponse response) {
		ResponseHeader header = response.header;
		// Code "200" with status 1 caches the "list" part of the body. Code "309" caches an empty
		// list, so the viewer still opens with no files. Any other reply shows the message and
		// leaves the cache null.
		if ("200".equals(header.getCode())
				&& header.getStatus() == 1) {
			org.b.a.i body = response.body.getData();
			filesData = body.q("list");
			// The cast unboxes the Integer that requestFiles stored as the tag.
			openViewer((int) request.getTag());
		} else if ("309".equals(header.getCode())) {
			filesData = new org.b.a.f();
			openViewer((int) request.getTag());
		} else {
			ToastUtils.show(getRootLayout(), header.getMessage(), Snackbar.LENGTH_SHORT);
		}
	}

	/**
	 * filesData must be non-null here. The filtered list and the type go under "bk_comm_data" and
	 * "BK_FILE_TYPE", the keys FilesViewerActivity.initData reads.
	 */
	private void openViewer(int fileType) {
		Bundle extras = new Bundle();
		extras.putString("bk_comm_data", UserSession
				.filterFilesByType(filesData, fileType).toString());
		extras.putInt("BK_FILE_TYPE", fileType);
		openActivity(FilesViewerActivity.class, extras);
	}

}
