/*
 * Draws a vertical strip of index labels in equal-height rows and turns touches into label
 * selections. Touch handling updates selectedIndex and the colors, notifies the listener and the
 * optional TextView, then invalidates. onDraw then repaints the selected label in selectedColor
 * and bold. Release or cancel clears all of it.
 */
package com.just.epractice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.just.core.basic.util.AppUtils;
import com.just.epractice.R;

public class SideBar extends View {
    
    /**
     * Row order runs from top to bottom; drawing and touch hit tests both divide the height by
     * this array's length, 29 labels.
     */
    public static String[] INDEX_LABELS = {"企业", "老师", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
        "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    
    private OnTouchingLetterChangedListener listener;

    private int selectedIndex = -1;

    private Paint paint = new Paint();
    
    private TextView textView;
    
    private final int normalColor = Color.parseColor("#9D9E9E");
    private final int touchColor = Color.rgb(55, 55, 55);
    private final int selectedColor = Color.parseColor("#0de34f");
    
    /**
     * Set to the idle color, or to touchColor while a finger is down; it colors every label except
     * the selected one.
     */
    private int currentColor = normalColor;
    
    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();
        // Integer division: a height of 600 gives 600 / 29 = 20 px rows, leaving 20 px unused at
        // the bottom.
        int singleHeight = height / INDEX_LABELS.length;
        
        for (int i = 0; i < INDEX_LABELS.length; i++) {
        	
            paint.setColor(currentColor);
            paint.setAntiAlias(true);
            paint.setTextSize(AppUtils.toPx(12.0F));
            //点中的字母颜色发生变化
            if (i == selectedIndex) {
                paint.setColor(selectedColor);
                //设置点中的字母为粗体字
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(INDEX_LABELS[i]) / 2;
            // The baseline sits on the row's bottom edge: row 2 with 20 px rows draws at y = 60.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(INDEX_LABELS[i], xPos, yPos, paint);
            // Clears the bold flag and color so the next label starts plain.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        
        int oldIndex = selectedIndex;
        OnTouchingLetterChangedListener listener = this.listener;
        // Maps touch height to a row: y = 130 in a 600 px view gives 130 / 600 * 29 ≈ 6.3, cast to
        // 6, the label E.
        int c = (int) (y / getHeight() * INDEX_LABELS.length);
        
        switch (action) {
        	case MotionEvent.ACTION_UP:
        	case MotionEvent.ACTION_CANCEL:
	            currentColor = normalColor;
	            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	            selectedIndex = -1;
	            invalidate();
	            if (textView != null)
	                textView.setVisibility(View.INVISIBLE);
	            
	            break;
        	default:
	        currentColor = touchColor;
	        setBackgroundResource(R.drawable.sidebar_background);
	        
	        // Fires only when the row changes. Release resets the index to -1, so each new touch
	        // reports its first row.
	        if (oldIndex != c) {
	            // Indices outside the array, from touches well above or below the strip, are
	            // ignored.
	            if (c >= 0 && c < INDEX_LABELS.length) {
	                if (listener != null) {
	                    listener.onLetterChanged(INDEX_LABELS[c]);
	                }
	                if (textView != null) {
	                    textView.setText(INDEX_LABELS[c]);
	                    textView.setVisibility(View.VISIBLE);
	                }
	                selectedIndex = c;
	                invalidate();
	            }
	        }

	        break;
        }
        
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
