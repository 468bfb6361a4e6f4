/*
 * Builds an oval badge coloured from resources and wraps the target in a FrameLayout at
 * construction; applyPosition turns the chosen corner and margins into gravity and margins on the
 * badge's frame parameters, and each setter re-applies them. The target must already sit in a
 * ViewGroup parent when the badge is created.
 */
package com.just.core.basic.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.just.epractice.R;

/**
 * A small round count laid over a corner of a target view. The target is wrapped in a
 * FrameLayout in its parent, at its place and with its layout parameters; the badge starts hidden.
 */
public class BadgeView extends TextView {
    /**
     * Any other value falls to the default branch of applyPosition, which places the badge top
     * right.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * Top right with zero margins until set.
     */
    private int position = POSITION_TOP_RIGHT;
    private int horizontalMargin;
    private int verticalMargin;

    public BadgeView(Context context, View target) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(getResources().getColor(R.color.core_badge_background));
        setBackgroundDrawable(background);
        setTextColor(getResources().getColor(R.color.core_white));
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        attach(context, target);
    }

    private void attach(Context context, View target) {
        // Precondition: the target already has a ViewGroup parent; without one this cast or the
        // next line throws.
        ViewGroup parent = (ViewGroup) target.getParent();
        // Index and parameters are taken before removal so the frame takes the target's exact slot
        // and size.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // A view may have one parent, so the target must leave its parent before the frame can
        // take it.
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(context);
        parent.addView(frame, index, params);
        // The target fills the frame; the badge, added after it, draws on top.
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The badge now has FrameLayout parameters, so the cast in applyPosition succeeds.
        applyPosition();
    }

    /** Distance from the target's sides (horizontal) and top or bottom (vertical), in pixels. */
    public void setBadgeMargin(int horizontal, int vertical) {
        horizontalMargin = horizontal;
        verticalMargin = vertical;
        applyPosition();
    }

    /** One of the POSITION_ values: 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre. */
    public void setBadgePosition(int position) {
        this.position = position;
        applyPosition();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void applyPosition() {
        // Without parameters there is nothing to position, so the call does nothing.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        if (params == null) {
            return;
        }
        switch (position) {
            case POSITION_TOP_LEFT:
                params.gravity = Gravity.LEFT | Gravity.TOP;
                // Margins push inward from the chosen corner, e.g. horizontal 4 and vertical 2 sit
                // 4 px from the left and 2 px from the top.
                params.setMargins(horizontalMargin, verticalMargin, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                params.setMargins(horizontalMargin, 0, 0, verticalMargin);
                break;
            case POSITION_BOTTOM_RIGHT:
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                params.setMargins(0, 0, horizontalMargin, verticalMargin);
                break;
            case POSITION_CENTER:
                params.gravity = Gravity.CENTER;
                // The centre position ignores both margins.
                params.setMargins(0, 0, 0, 0);
                break;
            default:
                // Also covers POSITION_TOP_RIGHT itself.
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                params.setMargins(0, verticalMargin, horizontalMargin, 0);
                break;
        }
        // Setting the parameters again makes the frame lay the badge out anew.
        setLayoutParams(params);
    }
}
