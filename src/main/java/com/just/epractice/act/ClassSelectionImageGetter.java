/*
 * Supplies the drawables for img tags when the class selection screen renders Html text.
 */
package com.just.epractice.act;

import android.graphics.drawable.Drawable;
import android.text.Html;

class ClassSelectionImageGetter implements Html.ImageGetter {
    final ClassSelectionActivity activity;

    ClassSelectionImageGetter(ClassSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public Drawable getDrawable(String source) {
        // the image source is a drawable resource id
        int id = Integer.parseInt(source);
        Drawable drawable = activity.getResources().getDrawable(id);
        // The size is fixed at 48 by 48 pixels because an Html ImageSpan draws with the drawable's
        // own bounds. A source that is not a number throws NumberFormatException.
        drawable.setBounds(0, 0, 48, 48);
        return drawable;
    }
}
