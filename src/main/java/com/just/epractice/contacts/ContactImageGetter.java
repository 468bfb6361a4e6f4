/*
 * Turns an img tag's source, a drawable resource id, into that drawable sized 48x48 for
 * Html.fromHtml.
 */
package com.just.epractice.contacts;

import android.graphics.drawable.Drawable;
import android.text.Html;

class ContactImageGetter implements Html.ImageGetter {

    final ContactsFragment fragment;

    ContactImageGetter(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Drawable getDrawable(String source) {
        // The source must be a decimal integer, or parseInt throws NumberFormatException.
        int id = Integer.parseInt(source);

        Drawable d = fragment.getResources().getDrawable(id);
        d.setBounds(0, 0, 48, 48);// 这里设置图片的大小
        return d;
    }
}
