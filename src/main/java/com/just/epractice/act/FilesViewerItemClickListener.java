/*
 * Confirm handler for removing a file on the files viewer screen. It closes the dialog, takes the
 * item at the stored position from the RecyclerView's adapter and passes both to requestDelete.
 */
package com.just.epractice.act;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.just.core.basic.adapter.RecyclerAdapter;

import org.b.a.i;

class FilesViewerItemClickListener implements DialogInterface.OnClickListener {
    final FilesViewerActivity activity;
    final ViewGroup group;
    final int position;

    FilesViewerItemClickListener(FilesViewerActivity activity, ViewGroup group, int position) {
        this.activity = activity;
        this.group = group;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // group must be a RecyclerView whose adapter is a RecyclerAdapter, or the casts throw
        // ClassCastException. The position is fixed when this listener is created.
        i item = ((RecyclerAdapter) ((RecyclerView) this.group).getAdapter()).getItem(this.position);
        this.activity.requestDelete(this.position, item);
    }
}
