/*
 * Stores the text and colour at build time and sizes everything in draw() from the current bounds,
 * so one instance fits any size it is given.
 */
package com.just.core.basic.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** A filled circle in a colour with a short text (e.g. a name's first character) in its middle. */
public class AvatarDrawable extends Drawable {
    private final String text;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private AvatarDrawable(String text, int color) {
        this.text = text == null ? "" : text;
        circlePaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /** text in white on a circle of color (a colour value, not a resource id). */
        public AvatarDrawable build(String text, int color) {
            return new AvatarDrawable(text, color);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Half the shorter side keeps the circle inside the bounds, e.g. 100x60 gives radius 30,
        // centred.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
        // Set on each draw so the text follows bounds changes; with radius 30 the text is 30 px.
        textPaint.setTextSize(radius);
        // ascent is negative, so subtracting half of descent plus ascent centres the glyphs, e.g.
        // ascent -28, descent 7 puts the baseline 10.5 px below centre.
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Applied to both paints so circle and text fade together.
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circlePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The corners outside the circle are transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
