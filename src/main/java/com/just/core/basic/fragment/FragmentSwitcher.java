package com.just.core.basic.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Shows one fragment at a time in a container: each class gets one instance, made and added on
 * first use and tagged with its class name; the others in the container are hidden. A second switch
 * before the first is committed finds the instance the first made.
 */
public class FragmentSwitcher {
    private final Activity activity;
    private final int containerId;
    private final FragmentManager fragmentManager;
    private final Map<String, Fragment> made = new HashMap<>();

    public FragmentSwitcher(Activity activity, int containerId, FragmentManager fragmentManager) {
        this.activity = activity;
        this.containerId = containerId;
        this.fragmentManager = fragmentManager;
    }

    public Fragment switchTo(Class<? extends Fragment> fragmentClass) {
        String tag = fragmentClass.getName();
        Fragment target = fragmentManager.findFragmentByTag(tag);
        if (target == null) {
            target = made.get(tag);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Set<Fragment> others = new HashSet<>(fragmentManager.getFragments());
        others.addAll(made.values());
        for (Fragment shown : others) {
            if (shown != null && shown != target && (shown.getId() == containerId || made.containsValue(shown))) {
                transaction.hide(shown);
            }
        }
        if (target == null) {
            target = Fragment.instantiate(activity, tag);
            made.put(tag, target);
            transaction.add(containerId, target, tag);
        } else {
            transaction.show(target);
        }
        transaction.commitAllowingStateLoss();
        return target;
    }
}
