package com.just.epractice.widget;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

class ItemClickHandler implements OnItemClickListener {

    final HeaderListDialog owner;

    ItemClickHandler(HeaderListDialog owner) {
        this.owner = owner;
    }

    /**
     * Forwards the click to the owner's callback if one is set, then calls dismiss() on the dialog
     * either way.
     */
    @Override
    public void onItemClick(DialogPlus dialog, Object data, View contentView, int position) {
        if (owner.itemClickListener != null) {
            owner.itemClickListener.onItemClick(data, contentView, position);
        }
        dialog.dismiss();
    }
}
