/*
 * Resolves img sources in HTML on the job list screen as drawable resource ids: the source is
 * parsed with Integer.parseInt, so a non-numeric source throws NumberFormatException, and the
 * result is sized to 16 by 16 dp.
 */
package com.just.epractice.act;

import android.graphics.drawable.Drawable;
import android.text.Html;

import org.xutils.common.util.DensityUtil;

/**
 * Html图片获取
 */
class SpJobImageGetter implements Html.ImageGetter {
    final SpJobListActivity activity;

    SpJobImageGetter(SpJobListActivity activity) {
        this.activity = activity;
    }

    //主要用在TextView设置了html文本，然后文本中含有img标签的情况下
    //系统会解析图片标签，并通过 getDrawable 方法获取图片显示
    @Override
    public Drawable getDrawable(String source) {
        int resId = Integer.parseInt(source);
        Drawable drawable = activity.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, DensityUtil.dip2px(16), DensityUtil.dip2px(16));
        return drawable;
    }
}
