/*
 * Linear layout manager whose smoothScrollToPosition animates with its own LinearSmoothScroller,
 * bringing the target item's top edge to the start of the list on vertical scrolls. The
 * one-argument constructor gives a vertical, non-reversed layout.
 */
package com.just.epractice.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;

public class LinearLayoutManagerWithNoScroller extends LinearLayoutManager {
	
    public LinearLayoutManagerWithNoScroller(Context context) {
    	super(context, LinearLayoutManager.VERTICAL, false);
    }

    public LinearLayoutManagerWithNoScroller(Context context, int orientation, boolean reverseLayout) {
    	super(context, orientation, reverseLayout);
    }
    
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new NoScrollSmoothScroller(recyclerView.getContext());
        // startSmoothScroll needs the target already set on the scroller.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
        
    /**
     * Only vertical snapping is overridden, so horizontal scrolls keep LinearSmoothScroller's
     * default snap.
     */
    private class NoScrollSmoothScroller extends LinearSmoothScroller {
        
    	public NoScrollSmoothScroller(Context context) {
    		super(context);
    	}
        
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Asks the enclosing manager for the direction toward the target, which follows its
            // orientation and reverse-layout setting.
            return LinearLayoutManagerWithNoScroller.this.computeScrollVectorForPosition(targetPosition);
        }
        
        @Override
        protected int getVerticalSnapPreference(){
            // Always snaps to the start, whatever the target.
            return SNAP_TO_START;
        }
    }
}
