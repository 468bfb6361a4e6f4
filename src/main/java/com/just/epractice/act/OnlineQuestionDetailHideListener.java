/*
 * Animator listener that sets the question detail funcLayout to GONE when its animation ends. This
 * also happens when the animation is cancelled, because Animator calls onAnimationEnd after a
 * cancel.
 */
package com.just.epractice.act;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class OnlineQuestionDetailHideListener extends AnimatorListenerAdapter {
    final OnlineQuestionDetailActivity activity;

    OnlineQuestionDetailHideListener(OnlineQuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.activity.funcLayout.setVisibility(View.GONE);
    }
}
