package com.yqritc.recyclerview.flexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

// Stand-in for recyclerview-flexibledivider's HorizontalDividerItemDecoration and its Builder:
// a horizontal line under each item, over RecyclerView.ItemDecoration.
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final boolean showLastDivider;

    HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        size = builder.sizeResId != 0
                ? builder.context.getResources().getDimensionPixelSize(builder.sizeResId) : 2;
        showLastDivider = builder.showLastDivider;
    }

    private boolean hasDivider(RecyclerView parent, int position) {
        return position != RecyclerView.NO_POSITION
                && (showLastDivider || position < parent.getAdapter().getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(parent, parent.getChildAdapterPosition(view)) ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int index = 0; index < parent.getChildCount(); index++) {
            View child = parent.getChildAt(index);
            if (hasDivider(parent, parent.getChildAdapterPosition(child))) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(left, top, right, top + size, paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * With no color set, this stub paints opaque black, unlike the library, which with no
         * color, paint or drawable given draws the theme's list divider drawable.
         */
        private int color = 0xFF000000;
        private int sizeResId;
        private boolean showLastDivider;

        public Builder(Context context) {
            this.context = context;
        }

        /** argb */
        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /** dimen: the divider height */
        public Builder sizeResId(int sizeResId) {
            this.sizeResId = sizeResId;
            return this;
        }

        public Builder showLastDivider() {
            this.showLastDivider = true;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
