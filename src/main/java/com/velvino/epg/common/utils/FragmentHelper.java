/*
 * Wraps the fragment moves the screens share: add, replace with or without back stack (optionally
 * animated), look up what a container shows, clear the stack and replace, and show a dialog. Each
 * method builds one transaction on a support FragmentManager. Commits are asynchronous, so a
 * change becomes visible only after the manager runs its pending transactions; a lookup made right
 * after a commit can still see the old fragment. popBackStackAndReplace takes the manager directly
 * and has no null guard, so its manager must not be null.
 */
package com.velvino.epg.common.utils;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

/**
 * Fragment transactions on an activity's support FragmentManager. Many calls come from network
 * callbacks, which may arrive after the activity saved its state, so transactions are committed
 * allowing state loss; a call with no activity (a fragment already detached) does nothing.
 */
public class FragmentHelper {

    /**
     * Adds fragment into the container, without back stack. An empty tag means no tag.
     */
    public static void addFragment(FragmentActivity activity, Fragment fragment, int containerId, String tag) {
        if (activity == null) {
            return;
        }
        // The tag is what findFragmentByTag later matches. An empty tag is turned into null, so no
        // fragment is registered under the empty string.
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, TextUtils.isEmpty(tag) ? null : tag)
                .commitAllowingStateLoss();
    }

    /**
     * Replaces the container's content, without back stack.
     */
    public static void replaceFragment(FragmentActivity activity, Fragment fragment, int containerId) {
        if (activity == null) {
            return;
        }
        // Without addToBackStack the old fragment is removed for good, and Back does not bring it
        // back.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Replaces the container's content and puts the change on the back stack, so Back returns to
     * the previous fragment.
     */
    public static void replaceAndAddFragment(FragmentActivity activity, Fragment fragment, int containerId) {
        if (activity == null) {
            return;
        }
        // The back-stack entry is named after the new fragment's full class name, which
        // popBackStack(name, flags) can target later.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * As {@link #replaceAndAddFragment}, with the new fragment sliding in.
     */
    public static void replaceFragmentAnimation(FragmentActivity activity, Fragment fragment, int containerId) {
        if (activity == null) {
            return;
        }
        // The four ids are enter, exit, popEnter and popExit. Reusing the same pair for the pop
        // means Back plays the same slide directions rather than the reverse.
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                        android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .replace(containerId, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * The fragment now shown in the container, or null.
     */
    public static Fragment getCurrentFragment(FragmentActivity activity, int containerId) {
        if (activity == null) {
            return null;
        }
        // Returns the fragment most recently added to that container; a commit that is still
        // pending is not seen yet.
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    /**
     * Empties the back stack, then shows fragment in the container.
     */
    public static void popBackStackAndReplace(FragmentManager fragmentManager, int containerId, Fragment fragment) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is queued like the
        // commit below, and pending operations run in order, so the stack is already empty when
        // the replace runs.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Shows the dialog. A dialog whose target fragment lives in a child FragmentManager is shown
     * in that same manager, since a target must belong to the dialog's own manager.
     */
    public static void showDialogFragment(DialogFragment dialog, FragmentActivity activity, String tag) {
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // target.getFragmentManager() is null once the target is detached; the dialog then falls
        // back to the activity's manager.
        Fragment target = dialog.getTargetFragment();
        if (target != null && target.getFragmentManager() != null) {
            fragmentManager = target.getFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Added with no container id, the dialog appears only as its own window. Going through a
        // transaction rather than dialog.show() keeps the commit that tolerates state loss.
        transaction.add(dialog, tag);
        transaction.commitAllowingStateLoss();
    }
}
