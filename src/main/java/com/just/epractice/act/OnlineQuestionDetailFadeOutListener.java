/*
 * Animator listener that sets the question detail comment panel to GONE when its animation ends,
 * so the panel stops taking layout space. Animator also calls onAnimationEnd after a cancel, so
 * the panel is hidden then as well.
 */
package com.just.epractice.act;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class OnlineQuestionDetailFadeOutListener extends AnimatorListenerAdapter {
    final OnlineQuestionDetailActivity activity;

    OnlineQuestionDetailFadeOutListener(OnlineQuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.activity.commentPanel.setVisibility(View.GONE);
    }
}
