/*
 * Binds each archive directory row to its "dir_name" and to a count text built by passing
 * model.a("file_count", 0) to the files_count format string.
 */
package com.just.epractice.adapter;

import android.support.v7.widget.RecyclerView;

import com.just.core.basic.adapter.RecyclerAdapter;
import com.just.epractice.R;

import org.b.a.i;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * 电子档案目录：目录名称和文件数 {dir_name, filetype, file_count, dir_order}
 */
public class FilesManagerAdapter extends RecyclerAdapter {

    public FilesManagerAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_files_dir);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, i model) {
        helper.setText(R.id.tv_dir_name, model.t("dir_name"))
                .setText(R.id.tv_file_count, mContext.getString(R.string.files_count, model.a("file_count", 0)));
    }
}
