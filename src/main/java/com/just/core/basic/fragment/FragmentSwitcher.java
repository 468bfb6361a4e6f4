package com.just.core.basic.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Shows one fragment at a time in a container: each class gets one instance, made and added on
 * first use and tagged with its class name; the others in the container are hidden. The switch is
 * committed at once, so a second switch to the same class finds the instance of the first.
 */
public class FragmentSwitcher {
    private final Activity activity;
    private final int containerId;
    private final FragmentManager fragmentManager;

    public FragmentSwitcher(Activity activity, int containerId, FragmentManager fragmentManager) {
        this.activity = activity;
        this.containerId = containerId;
        this.fragmentManager = fragmentManager;
    }

    public Fragment switchTo(Class<? extends Fragment> fragmentClass) {
        String tag = fragmentClass.getName();
        Fragment target = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment shown : fragmentManager.getFragments()) {
            if (shown != null && shown != target && shown.getId() == containerId) {
                transaction.hide(shown);
            }
        }
        if (target == null) {
            target = Fragment.instantiate(activity, tag);
            transaction.add(containerId, target, tag);
        } else {
            transaction.show(target);
        }
        transaction.commitNowAllowingStateLoss();
        return target;
    }
}
