/*
 * Animation that, on each frame, hands its interpolated time to the drawable as sun rotation
 * progress instead of transforming a view.
 */
package com.just.epractice.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class RefreshAnimation extends Animation {
    final RefreshHeaderDrawable drawable;

    RefreshAnimation(RefreshHeaderDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        drawable.setRotationProgress(interpolatedTime);
    }
}
