/*
 * Turns the source of an HTML img tag into a drawable by parsing it as a resource id, throwing
 * NumberFormatException if it is not numeric, and bounds it to 16 by 16 dp.
 */
package com.just.epractice.act;

import android.graphics.drawable.Drawable;
import android.text.Html;

import org.xutils.common.util.DensityUtil;

/**
 * Html图片获取实现
 */
class SpSelectionImageGetter implements Html.ImageGetter {
    final SpSelectionActivity activity;

    SpSelectionImageGetter(SpSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public Drawable getDrawable(String source) {
        int resId = Integer.parseInt(source);
        Drawable drawable = activity.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, DensityUtil.dip2px(16), DensityUtil.dip2px(16));
        return drawable;
    }
}
