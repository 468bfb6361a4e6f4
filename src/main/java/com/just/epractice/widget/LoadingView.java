/*
 * Inflates the loading layout into this LinearLayout and switches between a progress bar and a
 * result text by visibility. Both show methods make the view itself visible and leave exactly one
 * child shown. hideView hides only the outer view.
 */
package com.just.epractice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.just.epractice.R;

/**
 * Loading状态的View，包括Loading状态和Loading结果状态，两种状态切换可见性变换。
 */
public class LoadingView extends LinearLayout{
    
    private LinearLayout container;
    
    private ProgressBar progressBar;
    
    private TextView resultText;

    public LoadingView(Context context) {
        this(context, null, 0);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // With this as root, inflate attaches the layout to this view and returns this view, so
        // container is the LoadingView itself.
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.inc_loading, this);
        progressBar = (ProgressBar) container.findViewById(R.id.pb_loading);
        resultText = (TextView) container.findViewById(R.id.tv_load_result);
        resultText.setVisibility(View.GONE);
    }
    
    public void showLoading(){
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        resultText.setVisibility(View.GONE);
    }
    
    /**
     * 隐藏Loading，显示Loading结果
     */
    public void showResult(){
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        resultText.setVisibility(View.VISIBLE);
    }
    
    /**
     * 设置Loading标识不可见
     */
    public void hideView(){
        // Children keep their state while hidden; the next show call resets them.
        setVisibility(View.GONE);
    }
}
