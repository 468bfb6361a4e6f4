/*
 * Linear layout manager that replaces smoothScrollToPosition with a scroller aligning the target
 * item to the start of the list on vertical scrolls. The context-only constructor defaults to
 * vertical and not reversed.
 */
package com.just.epractice.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {
    
    public LinearLayoutManagerWithSmoothScroller(Context context) {
    	super(context, LinearLayoutManager.VERTICAL, false);
    }

    public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
    
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A fresh scroller is made on each call; startSmoothScroll stops any running one before
        // starting this one.
        RecyclerView.SmoothScroller smoothScroller = new PositionSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
    
    /**
     * Horizontal scrolls keep the base class's snap, since only getVerticalSnapPreference is
     * overridden.
     */
    private class PositionSmoothScroller extends LinearSmoothScroller {
        
    	public PositionSmoothScroller(Context context) {
    		super(context);
    	}
        
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Direction comes from the outer manager, so reversed layouts scroll toward the right
            // end.
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }
        
        @Override
        protected int getVerticalSnapPreference(){
            // Always snaps to the start, whatever the target.
            return SNAP_TO_START;
        }
    }
}
