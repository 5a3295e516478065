/*
 * Holds typed, final handles to eighteen views of the member profile layout, among them two
 * RecyclerViews, a SwipeRefreshLayout, a CircleImageView and three CircleButtons. The constructor
 * gives component and root to BoundViews, then finds each field once by id beneath root, so screen
 * code reads fields rather than searching the tree.
 */
package com.lu.linkedunion.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lu.linkedunion.R;
import com.lu.linkedunion.custom_views.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import at.markushi.ui.CircleButton;

/**
 * Binding for layout/activity_member_profile.xml, written by hand in place of the
 * data binding compiler's output.
 */
public class ActivityMemberProfileBinding extends BoundViews {

    @NonNull
    public final LinearLayout selectTab;
    @NonNull
    public final RelativeLayout myMemberTools;
    @NonNull
    public final RelativeLayout memberToolsContainer;
    /**
     * logoutText and qrCodeText are typed as the app's CustomTextView, so the views under those
     * ids must be that class or a subclass.
     */
    @NonNull
    public final CustomTextView logoutText;
    @NonNull
    public final CustomTextView qrCodeText;
    @NonNull
    public final TextView profileNameTextView;
    @NonNull
    public final TextView memberTools;
    @NonNull
    public final TextView myProfile;
    @NonNull
    public final TextView editButton;
    @NonNull
    public final CircleImageView profileImage;
    /**
     * Two separate RecyclerViews, gridListView and profileListView, each need their own adapter
     * and layout manager before they show any items.
     */
    @NonNull
    public final RecyclerView gridListView;
    @NonNull
    public final RecyclerView profileListView;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    /**
     * CircleButton from the markushi library; uploadIcon, unionIdCardBtn and logOutBtn must all be
     * views of that class.
     */
    @NonNull
    public final CircleButton uploadIcon;
    @NonNull
    public final CircleButton unionIdCardBtn;
    @NonNull
    public final CircleButton logOutBtn;
    /**
     * btnLeft and btnRight exist only in this binding; ActivityMemberProfileTheme1Binding binds
     * secondTopBar in their place.
     */
    @NonNull
    public final TextView btnLeft;
    @NonNull
    public final TextView btnRight;

    /**
     * A field typed differently from its view's class throws ClassCastException here, and a
     * missing id yields null from findViewById.
     */
    public ActivityMemberProfileBinding(DataBindingComponent component, View root) {
        super(component, root);
        selectTab = root.findViewById(R.id.selectTab);
        myMemberTools = root.findViewById(R.id.myMemberTools);
        memberToolsContainer = root.findViewById(R.id.memberToolsContainer);
        logoutText = root.findViewById(R.id.logoutText);
        qrCodeText = root.findViewById(R.id.qrCodeText);
        profileNameTextView = root.findViewById(R.id.profileNameTextView);
        memberTools = root.findViewById(R.id.memberTools);
        myProfile = root.findViewById(R.id.myProfile);
        editButton = root.findViewById(R.id.editButton);
        profileImage = root.findViewById(R.id.profileImage);
        gridListView = root.findViewById(R.id.gridListView);
        profileListView = root.findViewById(R.id.profileListView);
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        uploadIcon = root.findViewById(R.id.uploadIcon);
        unionIdCardBtn = root.findViewById(R.id.unionIdCardBtn);
        logOutBtn = root.findViewById(R.id.logOutBtn);
        btnLeft = root.findViewById(R.id.btnLeft);
        btnRight = root.findViewById(R.id.btnRight);
    }
}
