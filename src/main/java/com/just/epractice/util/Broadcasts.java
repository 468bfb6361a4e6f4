/*
 * Provides app-wide signalling and access checks for screens. A finish broadcast goes out
 * system-wide from the application context and closes every activity whose FinishReceiver is
 * registered for it. Callback broadcasts stay inside the process through LocalBroadcastManager and
 * are handed to a CallBackListener. The check methods read UserSession in a fixed order; on the
 * first missing piece they show a Snackbar message on the caller's root view and return false.
 */
package com.just.epractice.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.fragment.BaseFragment;
import com.just.core.basic.util.ToastUtils;
import com.just.epractice.app.UserSession;

public class Broadcasts {

    public static final String FINISH_ACTION    = ".finish";

    public static final String NEW_MESSAGE_ACTION = ".new_message";

    public static final String CALL_BACK_ACTION = ".call_back";

    /**
     * Receives the whole callback intent, so any extras given to sendCallBack are read from it.
     */
    public interface CallBackListener {
        void onCallBack(final Intent intent);
    }

    /**
     * Prefixes FINISH_ACTION with the application package name, so a package p gives "p.finish".
     */
    public static String getFinishAction(final Context context) {
        return context.getApplicationContext().getPackageName() + FINISH_ACTION;
    }

    public static String getNewMessageAction(final Context context) {
        return context.getApplicationContext().getPackageName() + NEW_MESSAGE_ACTION;
    }

    /**
     * The returned receiver finishes the given activity; the caller registers it with
     * registerFinishReceiver and must keep the reference, because unregistering later needs that
     * same instance.
     */
    public static BroadcastReceiver createFinishReceiver(final Activity activity) {
        return new FinishReceiver(activity);
    }

    public static void registerFinishReceiver(final Context context, final BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        // Filters on the bare FINISH_ACTION, the same string sendFinish broadcasts, so the two
        // pair up.
        filter.addAction(FINISH_ACTION);
        context.registerReceiver(receiver, filter);
    }

    public static void sendFinish(final Context context) {
        // Sent from the application context as a normal broadcast, so every receiver registered
        // for this action gets it, whichever activity calls this.
        context.getApplicationContext().sendBroadcast(new Intent(FINISH_ACTION));
    }

    /**
     * Registers on the application-level LocalBroadcastManager and returns the receiver, which
     * must later be passed to unregisterCallBack; these broadcasts never leave the process.
     */
    public static BroadcastReceiver registerCallBack(final Context context, final CallBackListener listener) {
        final BroadcastReceiver receiver = new CallBackReceiver(listener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(CALL_BACK_ACTION);
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .registerReceiver(receiver, filter);
        return receiver;
    }

    /**
     * Uses the same application-level LocalBroadcastManager instance as registerCallBack, so any
     * context of the app can unregister the receiver.
     */
    public static void unregisterCallBack(final Context context, final BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .unregisterReceiver(receiver);
    }

    public static void sendCallBack(final Context context, final Bundle bundle) {
        Intent intent = new Intent(CALL_BACK_ACTION);
        // A null bundle still sends the broadcast, just with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .sendBroadcast(intent);
    }

    //权限检查
    public static boolean checkPracticeAccess(final BaseActivity activity) {
        // Checked first: if the profile is incomplete, checkPersonalInfo shows its own dialog and
        // no Snackbar follows.
        if (!UiHelper.checkPersonalInfo(activity)) {
            return false;
        }
        // Only a raw status of exactly "0" blocks access; null or any other value passes this
        // step.
        if ("0".equals(UserSession.getInstance().getPtStatusRaw())) {
            //还没开始实习
            ToastUtils.show(activity.getRootLayout(), "您还没开始进入实习状态,请联系指导老师。", Snackbar.LENGTH_SHORT);
            return false;
        }

        // TextUtils.isEmpty treats both null and "" as unassigned.
        if (TextUtils.isEmpty(UserSession.getInstance().getCourseId())) {
            ToastUtils.show(activity.getRootLayout(), "您还没分配实习任务,请联系指导老师。", Snackbar.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    public static boolean checkPracticeAccess(final BaseFragment fragment) {
        // Assumes the fragment's host is a BaseActivity; any other host makes this cast throw
        // ClassCastException.
        if (!UiHelper.checkPersonalInfo((BaseActivity) fragment.getActivity())) {
            return false;
        }
        if ("0".equals(UserSession.getInstance().getPtStatusRaw())) {
            //还没开始实习
            ToastUtils.show(fragment.getView(), "您还没开始进入实习状态,请联系指导老师。", Snackbar.LENGTH_SHORT);
            return false;
        }
        if (TextUtils.isEmpty(UserSession.getInstance().getCourseId())) {
            ToastUtils.show(fragment.getView(), "您还没分配实习任务,请联系指导老师。", Snackbar.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 检验是否有 courseId
     *
     * @param object
     * @return true 表示存在，false表示不存在
     */
    public static boolean checkTaskAssigned(Object object) {
        if (TextUtils.isEmpty(UserSession.getInstance().getCourseId())) {
            View view = null;
            // BaseFragment is tested before BaseActivity; any other object leaves view null, and
            // that null is what ToastUtils.show receives.
            if (object instanceof BaseFragment) {
                BaseFragment fragment = (BaseFragment) object;
                view = fragment.getView();
            } else if (object instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) object;
                view = activity.getRootLayout();
            }
            ToastUtils.show(view, "您还没分配实习任务,请联系指导老师。", Snackbar.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 检验是否有 JobId
     */
    public static boolean checkPositionAssigned(Object object) {
        // Same shape as checkTaskAssigned, keyed on the job id.
        if (TextUtils.isEmpty(UserSession.getInstance().getJobId())) {
            View view = null;
            if (object instanceof BaseFragment) {
                BaseFragment fragment = (BaseFragment) object;
                view = fragment.getView();
            } else if (object instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) object;
                view = activity.getRootLayout();
            }

            ToastUtils.show(view, "您还没分配或申请岗位,请联系指导老师或申请岗位。", Snackbar.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    public static boolean checkCompanyAssigned(Object object) {
        // Same shape again, keyed on getSpId.
        if (TextUtils.isEmpty(UserSession.getInstance().getSpId())) {
            View view = null;
            if (object instanceof BaseFragment) {
                BaseFragment fragment = (BaseFragment) object;
                view = fragment.getView();
            } else if (object instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) object;
                view = activity.getRootLayout();
            }

            ToastUtils.show(view, "您还没分配实习企业,请联系指导老师。", Snackbar.LENGTH_SHORT);
            return false;
        }
        return true;
    }
}
