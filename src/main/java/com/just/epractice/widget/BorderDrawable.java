/*
 * Paints a white fill over the bounds and then a red one-pixel line along the top edge, on top of
 * what the ShapeDrawable base draws. A single Paint is switched between fill and stroke for the
 * two passes.
 */
package com.just.epractice.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;

public class BorderDrawable extends ShapeDrawable {
    private final Paint paint;

    public BorderDrawable() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // 画布背景
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // 矩形
        RectF rect = new RectF(getBounds());
        canvas.drawRect(0, 0, rect.right, rect.bottom, paint);

        // Colour and style must be set again here because the fill pass changed the shared Paint.
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(0, 0, rect.right, 0, paint); // top

    }
}
