package com.just.core.basic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.just.core.model.ApiResponse;
import com.just.core.net.ApiRequest;
import com.just.core.net.RequestListener;
import com.just.epractice.R;

import org.xutils.x;

/**
 * Base of the app's screens. onCreate runs initWindow, then injects the {@code @ContentView}
 * layout, {@code @ViewInject} fields and {@code @Event} methods (xUtils), then initData, initView
 * and afterInit. The title and the options menus show in the action bar, which can be hidden.
 */
public class BaseActivity extends AppCompatActivity implements RequestListener {

    /** How a newly opened screen comes in. */
    public enum TransitionType {
        NONE, RIGHT_LEFT, LEFT_RIGHT
    }

    private boolean titleBarVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow(savedInstanceState);
        x.view().inject(this);
        initData(savedInstanceState);
        initView(savedInstanceState);
        afterInit(savedInstanceState);
    }

    /** Before the content is set: window features, title bar visibility. */
    protected void initWindow(Bundle savedInstanceState) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(!isTaskRoot());
        }
    }

    /** After the views are injected: read the saved state or the intent. */
    protected void initData(Bundle savedInstanceState) {
    }

    /** After initData: set up the views. */
    protected void initView(Bundle savedInstanceState) {
    }

    /** After initView. */
    protected void afterInit(Bundle savedInstanceState) {
    }

    /** Shows or hides the title bar; may be called before or after the content is set. */
    public void setTitleBarVisible(boolean visible) {
        titleBarVisible = visible;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setShowHideAnimationEnabled(false);
            if (visible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    public boolean isTitleBarVisible() {
        return titleBarVisible;
    }

    /** The screen's content view (the parent of the {@code @ContentView} layout). */
    public View getRootLayout() {
        return findViewById(android.R.id.content);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void openActivity(Class<?> target) {
        openActivity(target, null, false, TransitionType.RIGHT_LEFT);
    }

    public void openActivity(Class<?> target, Bundle extras) {
        openActivity(target, extras, false, TransitionType.RIGHT_LEFT);
    }

    public void openActivity(Class<?> target, boolean clearTop, TransitionType transition) {
        openActivity(target, null, clearTop, transition);
    }

    /**
     * Opens target with the extras. With clearTop, a target already lower in the stack is
     * brought back (the screens above it close) and created anew with the extras.
     */
    public void openActivity(Class<?> target, Bundle extras, boolean clearTop, TransitionType transition) {
        Intent intent = new Intent(this, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
        applyTransition(transition);
    }

    /** Opens target for a result; the result comes back in onActivityResult with requestCode. */
    public void launchForResult(Class<?> target, int requestCode, Bundle extras) {
        Intent intent = new Intent(this, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
        applyTransition(TransitionType.RIGHT_LEFT);
    }

    private void applyTransition(TransitionType transition) {
        if (transition == TransitionType.RIGHT_LEFT) {
            overridePendingTransition(R.anim.core_slide_in_right, R.anim.core_slide_out_left);
        } else if (transition == TransitionType.LEFT_RIGHT) {
            overridePendingTransition(R.anim.core_slide_in_left, R.anim.core_slide_out_right);
        } else if (transition == TransitionType.NONE) {
            overridePendingTransition(0, 0);
        }
    }

    /** Before a request of this screen is sent (main thread). */
    @Override
    public void onRequest(ApiRequest request) {
    }

    /** The one reply to a request of this screen (main thread), failures included. */
    @Override
    public void onResponse(ApiRequest request, ApiResponse response) {
    }
}
