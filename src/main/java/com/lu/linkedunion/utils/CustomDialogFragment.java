/*
 * Shows the dialog by adding it in a plain fragment transaction. An IllegalStateException from
 * that transaction, such as a commit after the host saved its state, is reported to Sentry and
 * logged, so the dialog is simply not shown instead of the app crashing.
 */
package com.lu.linkedunion.utils;

import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.sentry.Sentry;

/**
 *
 *  DialogFragment with try/catch
 */

public class CustomDialogFragment extends DialogFragment{

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            Sentry.captureException(e);
            Log.d("CustomDialogFragment", "CustomDialogFragment: Exception on show() ",e);
        }

    }
}
