package com.lu.linkedunion.fragment_handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lu.linkedunion.R;

public class FragmentUtils {

    /**
     * Shows fragment in the container, replacing what is there. With addToBackStack, Back returns to
     * the previous fragment; with animate, the new fragment slides in from the right. An empty tag
     * means no tag.
     */
    public static void replace(FragmentActivity activity, Fragment fragment, int containerId, boolean addToBackStack, boolean animate, String tag) {
        String fragmentTag = (tag == null || tag.isEmpty()) ? null : tag;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }
        transaction.replace(containerId, fragment, fragmentTag);
        if (addToBackStack) {
            transaction.addToBackStack(fragmentTag);
        }
        transaction.commit();
    }
}
