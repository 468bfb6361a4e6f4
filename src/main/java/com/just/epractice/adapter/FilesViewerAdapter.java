/*
 * Shows one category of files as centre-cropped thumbnails loaded from "file_url". Each item has a
 * delete button that is visible only while editMode is on. Taps on that button are reported
 * through the item-child click listener registered in setItemChildListener.
 */
package com.just.epractice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.just.core.basic.adapter.RecyclerAdapter;
import com.just.epractice.R;

import org.b.a.i;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

/**
 * 一类电子文件的缩略图；编辑模式下每项显示删除按钮，点击删除按钮交给子控件点击监听
 */
public class FilesViewerAdapter extends RecyclerAdapter {
    /**
     * The same placeholder image is shown while loading and when loading fails.
     */
    private final ImageOptions imageOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.image_load_failed)
            .setFailureDrawableId(R.drawable.image_load_failed)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .build();
    private boolean editMode;

    public FilesViewerAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_files_viewer);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        // Only stored; rows already bound keep their delete buttons shown or hidden until the list
        // is refreshed.
        this.editMode = editMode;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper) {
        // Registers tv_delete so its taps are reported through the item-child click listener.
        helper.setItemChildClickListener(R.id.tv_delete);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, i model) {
        x.image().bind(helper.getImageView(R.id.iv_file), model.t("file_url"), imageOptions);
        helper.setVisibility(R.id.tv_delete, editMode ? View.VISIBLE : View.GONE);
    }
}
