/*
 * A View that hosts RefreshHeaderDrawable as a PtrFrameLayout header. It installs a
 * PtrTensionIndicator through setUp() and copies that indicator's current Y and over-drag percent
 * into the drawable on the position, begin and complete callbacks. Begin starts and complete stops
 * the sun animation. Height is fixed from the drawable, and drawing is delegated to it.
 */
package com.just.epractice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class RefreshHeaderView extends View implements in.srain.cube.views.ptr.PtrUIHandler {

    private RefreshHeaderDrawable drawable;
    private PtrFrameLayout ptrFrame;
    private in.srain.cube.views.ptr.indicator.PtrTensionIndicator indicator;

    public RefreshHeaderView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initDrawable();
    }

    public RefreshHeaderView(Context context) {
        super(context);
        initDrawable();
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawable();
    }

    /**
     * Must run before this view draws or receives a frame callback, because onDraw and the
     * handlers read indicator, which is only created here.
     */
    public void setUp(PtrFrameLayout layout) {
        this.ptrFrame = layout;
        indicator = new in.srain.cube.views.ptr.indicator.PtrTensionIndicator();
        ptrFrame.setPtrIndicator(indicator);
    }

    private void initDrawable() {
        drawable = new RefreshHeaderDrawable(getContext(), this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to five quarters of the header height plus vertical padding, whatever
        // the parent allows. Example: a 360px header gives 450px plus padding.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(drawable.getHeaderHeight() * 5 / 4 + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        // The width comes from the layout box offset by padding. The drawable replaces the height
        // with its own background height.
        drawable.setBounds(left, top, left + r - l, top + b - t);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        drawable.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawable.draw(canvas);
        indicator.getOverDragPercent();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        drawable.start();
        float p = indicator.getOverDragPercent();
        drawable.setOffsetTop(indicator.getCurrentPosY());
        drawable.setPullPercent(p);
        invalidate();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        float p = indicator.getOverDragPercent();
        // Values are read before stop(), whose reset zeroes the pull. The setters below then apply
        // the final position again.
        drawable.stop();
        drawable.setOffsetTop(indicator.getCurrentPosY());
        drawable.setPullPercent(p);
        invalidate();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, in.srain.cube.views.ptr.indicator.PtrIndicator indicator) {
        float p = this.indicator.getOverDragPercent();
        drawable.setOffsetTop(this.indicator.getCurrentPosY());
        drawable.setPullPercent(p);
        invalidate();
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Invalidations from the owned drawable redraw this view, and all others take the default
        // path.
        if (drawable == this.drawable) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

}
