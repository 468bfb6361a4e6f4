/*
 * Shows a welcome screen without a title bar and, 1500 ms after initialization, runs
 * WelcomeLoginTask to move to login unless back is pressed first.
 */
package com.just.epractice.act;

import android.os.Bundle;

import com.just.core.basic.activity.BaseActivity;
import com.just.epractice.R;

import org.xutils.view.annotation.ContentView;

/**
 * 欢迎界面
 */
@ContentView(R.layout.act_welcome)
public class WelcomeActivity extends BaseActivity {
    /**
     * 启动任务
     */
    private Runnable loginRunnable = new WelcomeLoginTask(this);

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Hidden before super.initData so the base initialization runs with the title bar already
        // off.
        setTitleBarVisible(false);
        super.initData(savedInstanceState);
    }

    @Override
    protected void afterInit(Bundle savedInstanceState) {
        super.afterInit(savedInstanceState);

        //延迟启动登录界面
        getRootLayout().postDelayed(loginRunnable, 1500);
    }

    @Override
    public void onBackPressed() {
        // Removing the same Runnable instance posted in afterInit keeps the login screen from
        // opening after leaving.
        super.onBackPressed();
        //返回时取消handler中进行的任务
        getRootLayout().removeCallbacks(loginRunnable);
    }
}
