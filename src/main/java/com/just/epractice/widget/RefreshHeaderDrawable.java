/*
 * Draws a pull-to-refresh header from three bitmaps: background, sun and townBitmap. Their scale
 * and position follow the pull percentage and list offset. The view feeds offsetTop and
 * pullPercent through setters that invalidate. draw() shifts the canvas and paints background, sun
 * and town in that order, each resetting the one shared Matrix. Below PULL_THRESHOLD and beyond
 * it, different formulas apply. start() runs a repeating RefreshAnimation on the host view that
 * drives rotationProgress; stop() clears it and zeroes both values.
 */
package com.just.epractice.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.just.epractice.R;

public class RefreshHeaderDrawable extends Drawable implements Animatable {

    private static final float PULL_THRESHOLD = 0.3f;
    private static final int ANIMATION_DURATION = 1000;

    private static final float WIDTH_RATIO = 0.65f;
    private static final float MAX_SCALE = 1.05f;

    private static final float TOWN_WIDTH_RATIO = 0.22f;
    private static final float TOWN_SCALE = 1.2f;

    private static final float SUN_SCALE = 1.3f;

    private static final float SUN_MIN_SCALE = 0.75f;

    private static final float TOWN_MAX_SCALE = 1.2f;
    private static final float SUN_MAX_SCALE = 1.5f;

    private static final Interpolator INTERPOLATOR = new LinearInterpolator();

    private Context context;
    private View view;

    private Bitmap backgroundBitmap;
    private int backgroundHeight;
    private float backgroundOffsetY;

    private Bitmap townBitmap;
    private int townWidth;
    private float townTopStart;
    private float townTopEnd;
    private float townMoveDistance;
    private float townMoveStep;

    private Bitmap sunBitmap;
    private int sunSize = 100;
    private float sunX;
    private float sunBaseY;
    private float pullPercent = 0;
    private float rotationProgress = 0f;

    private Matrix matrix;
    private Animation animation;
    private int screenWidth;
    private int headerHeight;
    private boolean refreshing = false;

    private int offsetTop;

    public RefreshHeaderDrawable(Context context, View view) {
        this.context = context;
        this.view = view;
        matrix = new Matrix();
        initSizes();
        loadBitmaps();
        initAnimation();
    }

    private Context getContext() {
        return context;
    }

    private void initSizes() {
        in.srain.cube.views.ptr.util.PtrLocalDisplay.init(context);
        headerHeight = in.srain.cube.views.ptr.util.PtrLocalDisplay.dp2px(120f);
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Example for a 1080px-wide screen: backgroundHeight 702, backgroundOffsetY -196.56,
        // townWidth 237.
        backgroundHeight = (int) (WIDTH_RATIO * screenWidth);
        backgroundOffsetY = -(backgroundHeight * 0.28f);
        townMoveStep = in.srain.cube.views.ptr.util.PtrLocalDisplay.designedDP2px(15f);
        townWidth = (int) (TOWN_WIDTH_RATIO * screenWidth);
        // The two tops differ only in the scale factor, so townTopEnd is townWidth * 0.1 smaller,
        // which is 23.7px when townWidth is 237.
        townTopStart = headerHeight - townWidth * TOWN_SCALE + headerHeight * 0.42f;
        townTopEnd = headerHeight - townWidth * SUN_SCALE + headerHeight * 0.42f;
        townMoveDistance = in.srain.cube.views.ptr.util.PtrLocalDisplay.designedDP2px(10f);
        sunX = 0.3f * screenWidth;
        sunBaseY = 0.5f * headerHeight;
        offsetTop = 0;
    }

    private void loadBitmaps() {
        backgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.refresh_header_bg);
        backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, screenWidth, backgroundHeight, true);

        townBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.refresh_header_e);

        sunBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.refresh_header_sun);
        sunBitmap = Bitmap.createScaledBitmap(sunBitmap, sunSize, sunSize, true);
    }

    public void setOffsetTop(int offset) {
        this.offsetTop = offset;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        int count = canvas.save();
        // The shift is headerHeight minus offsetTop, so the scene rises as offsetTop grows.
        // restoreToCount undoes this and the town step's extra translate.
        canvas.translate(0, headerHeight - offsetTop);
        drawBackground(canvas);
        drawSun(canvas);
        drawTown(canvas);
        canvas.restoreToCount(count);
    }

    private void drawBackground(Canvas canvas) {

        float scale = MAX_SCALE;
        Matrix matrix = this.matrix;
        matrix.reset();
        float offsetX, offsetY;
        // mH is how far offsetTop has gone past headerHeight, and 0 until then. A fixed 50 is
        // added to it below.
        int mH = Math.max(0, offsetTop - headerHeight);
        float p = Math.min(1, Math.abs(pullPercent));
        float tmp = p - PULL_THRESHOLD;
        if (tmp > 0) {
            // Past the threshold the background shrinks linearly from 1.05 to 1.0 at full pull.
            // Example: p 0.65 gives tmp 0.35, scaleOffset 0.35 / 0.7 * 0.05 = 0.025 and scale
            // 1.025.
            float scaleOffset = tmp / (1 - PULL_THRESHOLD) * (MAX_SCALE - 1f);
            scale -= scaleOffset;
        }
        offsetX = -(scale * screenWidth - screenWidth) / 2f;
        mH += 50;
        offsetY = mH + backgroundOffsetY - backgroundHeight * (scale - 1f) / 2f + p * townMoveStep;
        matrix.postScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        canvas.drawBitmap(backgroundBitmap, matrix, null);
    }

    private void drawTown(Canvas canvas) {
        float scale = TOWN_SCALE;
        Matrix matrix = this.matrix;
        matrix.reset();
        float townTopOffset, offsetX, offsetY, townMoveOffset = 0;
        float mH = Math.max(0, offsetTop - headerHeight);
        float p = Math.min(1, Math.abs(pullPercent));
        float tmp = p - PULL_THRESHOLD;
        if (tmp > 0) {
            tmp /= (1 - PULL_THRESHOLD);
            // Example with townWidth 237 and p 0.65: tmp is 0.5, scale 1.25, townTopOffset is
            // townTopStart + 11.85, and townMoveOffset is half of townMoveDistance.
            scale += tmp * (SUN_SCALE - TOWN_SCALE);
            townTopOffset = townTopStart - tmp * (townTopEnd - townTopStart);
            townMoveOffset = townMoveDistance * (1 - tmp);
        } else {
            townTopOffset = townTopStart;
            // In the first phase the nudge grows with the pull and reaches townMoveDistance at the
            // threshold. Both phases therefore meet there without a jump in offset or scale.
            townMoveOffset = p / PULL_THRESHOLD * townMoveDistance;
        }

        offsetX = -(scale * screenWidth - screenWidth) / 2f;
        offsetY = mH + townTopOffset - townWidth * (scale - 1f) / 2f + townMoveOffset;
        matrix.postScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);

        timber.log.Timber.d("offsetX=" + offsetX + ",offsetY=" + offsetY + ",townTopOffset=" + townTopOffset + ",mTop=" + offsetTop + ",townMoveOffset=" + townMoveOffset + ",townTopOffset=" + townTopOffset);

        // The canvas stays shifted by half the screen width until draw() restores it, so anything
        // drawn after the town would be shifted too.
        canvas.translate(screenWidth / 2, 0);
        canvas.drawBitmap(townBitmap, matrix, null);
    }

    private void drawSun(Canvas canvas) {
        Matrix matrix = this.matrix;
        matrix.reset();
        // Here scale only sets the sun's rotation speed. It starts at 1.2 and grows toward 1.5
        // past the threshold; the sun's size uses sunScale instead.
        float scale = TOWN_SCALE;

        float p = pullPercent;

        if (p > 1) {
            // Over-drag is damped to a tenth, so p 2 becomes 1.1 and the sun keeps moving slowly
            // past a full pull.
            p = (9 + p) / 10f;
        }

        float halfSize = sunSize / 2f;
        float x = sunX;
        float y = sunBaseY + headerHeight / 2 * (1 - p);
        float dt = p - PULL_THRESHOLD;
        float px, py;
        if (dt > 0) {
            float k = dt / (1 - PULL_THRESHOLD);
            // the sun shrinks while it is pulled past the threshold
            float sunScale = 1 - k * (1 - SUN_MIN_SCALE);
            scale += k * (SUN_MAX_SCALE - TOWN_SCALE);
            // Scaling first and then translating keeps the horizontal centre at x + halfSize,
            // while (2 - sunScale) * y lowers the sun as it shrinks. px, py is that scaled centre.
            // Example: at full pull sunScale is 0.75 and y is multiplied by 1.25.
            matrix.preTranslate(halfSize - sunScale * halfSize + x, (2 - sunScale) * y);
            matrix.preScale(sunScale, sunScale);
            px = x + halfSize;
            py = (2 - sunScale) * y + sunScale * (halfSize);
        } else {
            matrix.postTranslate(x, y);
            px = (x + halfSize);
            py = (y + halfSize);
        }

        // While refreshing, the sun turns the opposite way at 360 degrees per unit of progress.
        // While pulling, it turns by progress * 360 * scale. Example: pulling to 0.2 gives 0.2 *
        // 360 * 1.2 = 86.4 degrees.
        int flag = refreshing ? -360 : 360;
        float rotation = rotationProgress * flag * (refreshing ? 1f : scale);
        matrix.postRotate(rotation, px, py);
        canvas.drawBitmap(sunBitmap, matrix, null);
    }

    public void setPullPercent(float pullPercent) {
        this.pullPercent = pullPercent;
        setRotationProgress(pullPercent);
    }

    public void setRotationProgress(float progress) {
        this.rotationProgress = progress;
        this.view.invalidate();
        this.invalidateSelf();
    }

    public void reset() {
        setPullPercent(0f);
        setRotationProgress(0f);
    }

    @Override
    public void setBounds(int l, int t, int r, int b) {
        // The caller's bottom is ignored, and the bounds always span backgroundHeight from the
        // given top.
        super.setBounds(l, t, r, backgroundHeight + t);
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void start() {
        // reset() rewinds the animation so each start begins at progress 0. The refreshing flag
        // switches drawSun to the reversed fixed-speed rotation.
        animation.reset();
        refreshing = true;
        view.startAnimation(animation);
    }

    @Override
    public void stop() {
        view.clearAnimation();
        refreshing = false;
        reset();
    }

    private void initAnimation() {
        animation = new RefreshAnimation(this);
        // Repeats without end with linear timing, so rotationProgress sweeps 0 to 1 every second,
        // one full turn while refreshing.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(INTERPOLATOR);
        animation.setDuration(ANIMATION_DURATION);
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

}
