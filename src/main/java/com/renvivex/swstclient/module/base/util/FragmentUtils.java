package com.renvivex.swstclient.module.base.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment transactions committed allowing state loss, as a session may end while the activity is
 * stopped. A null fragment is ignored.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * Adds the fragment under its class name as tag, or shows it if it is already added.
     */
    public static void showFragment(int containerId, FragmentManager fm, Fragment fragment) {
        if (fragment != null) {
            addOrShow(fm.beginTransaction(), containerId, fragment, fragment.getClass().getName());
        }
    }

    /**
     * Same as showFragment, with the given enter and exit animators.
     */
    public static void showFragment(int containerId, FragmentManager fm, Fragment fragment, int enterAnimator,
                                    int exitAnimator) {
        if (fragment != null) {
            addOrShow(fm.beginTransaction().setCustomAnimations(enterAnimator, exitAnimator), containerId,
                    fragment, fragment.getClass().getName());
        }
    }

    public static void addOrShowFragmentWithTag(int containerId, FragmentManager fm, Fragment fragment, String tag) {
        if (fragment != null) {
            addOrShow(fm.beginTransaction(), containerId, fragment, tag);
        }
    }

    public static void hideFragment(FragmentManager fm, Fragment fragment) {
        if (fragment != null) {
            fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    public static void removeFragment(FragmentManager fm, Fragment fragment) {
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private static void addOrShow(FragmentTransaction transaction, int containerId, Fragment fragment, String tag) {
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment, tag);
        }
        transaction.commitAllowingStateLoss();
    }
}
