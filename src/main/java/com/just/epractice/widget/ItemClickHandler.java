package com.just.epractice.widget;

import android.view.View;

import com.d.a.z;

class ItemClickHandler implements z {

    final HeaderListDialog owner;

    ItemClickHandler(HeaderListDialog owner) {
        this.owner = owner;
    }

    /**
     * Forwards the click to the owner's callback if one is set, then calls c() on the dialog
     * either way.
     */
    @Override
    public void a(com.d.a.b dialog, Object data, View contentView, int position) {
        if (owner.itemClickListener != null) {
            owner.itemClickListener.onItemClick(data, contentView, position);
        }
        dialog.c();
    }
}
