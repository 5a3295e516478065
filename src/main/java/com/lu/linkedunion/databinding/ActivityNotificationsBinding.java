/*
 * Looks up four views of the notifications layout by id under the given root and keeps them in
 * final fields, so callers reach them without searching again. The base class tags the root and
 * has no variables to bind.
 */
package com.lu.linkedunion.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lu.linkedunion.R;
import com.lu.linkedunion.custom_views.ErrorScreenView;

/**
 * Binding for layout/activity_notifications.xml, written by hand in place of the
 * data binding compiler's output.
 */
public class ActivityNotificationsBinding extends BoundViews {

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final ErrorScreenView errorScreen;
    @NonNull
    public final ProgressBar loader;
    @NonNull
    public final RecyclerView notificationListView;

    /**
     * The result of findViewById is cast to each field's type on assignment, so a view of another
     * type under one of these ids throws ClassCastException here.
     */
    public ActivityNotificationsBinding(DataBindingComponent component, View root) {
        super(component, root);
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        errorScreen = root.findViewById(R.id.errorScreen);
        loader = root.findViewById(R.id.loader);
        notificationListView = root.findViewById(R.id.notificationListView);
    }
}
