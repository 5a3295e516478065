/*
 * Caches typed, final references to thirty-five views of the home layout, from plain text and
 * image views to a DrawerLayout, a SwipeRefreshLayout, the grid RecyclerView and a GIF view. The
 * constructor passes component and root to BoundViews, then resolves each field once by id beneath
 * root, so screen code reads fields instead of searching the tree, and each handle stays fixed for
 * the binding's life even if a view is later swapped out.
 */
package com.lu.linkedunion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lu.linkedunion.R;
import com.lu.linkedunion.custom_views.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Binding for layout/activity_home.xml, written by hand in place of the
 * data binding compiler's output.
 */
public class ActivityHomeBinding extends BoundViews {

    @NonNull
    public final TextView memberApprovalText;
    @NonNull
    public final TextView langTxt;
    @NonNull
    public final TextView memberProfileTxt;
    @NonNull
    public final TextView memberRegister;
    @NonNull
    public final TextView notificationBadge;
    @NonNull
    public final TextView rsvpTxt;
    @NonNull
    public final TextView notificationTxt;
    @NonNull
    public final TextView logoutText;
    @NonNull
    public final ImageView waiting;
    @NonNull
    public final ImageView info;
    @NonNull
    public final ImageView registerImage;
    @NonNull
    public final ImageView notification;
    @NonNull
    public final ImageView rsvp;
    @NonNull
    public final ImageView logoutBtn;
    @NonNull
    public final ImageView sideMenu;
    /**
     * A LinearLayout here, while ActivityLoginBinding binds its own lang id to an ImageView; the
     * same id name carries different view classes in different layouts.
     */
    @NonNull
    public final LinearLayout lang;
    @NonNull
    public final LinearLayout memberLayout;
    @NonNull
    public final LinearLayout registerLayout;
    @NonNull
    public final LinearLayout bottomBar;
    @NonNull
    public final LinearLayout notificationLayout;
    @NonNull
    public final LinearLayout rsvpLayout;
    @NonNull
    public final LinearLayout logoutLayout;
    @NonNull
    public final LinearLayout navigationLayout;
    /**
     * AndroidX SwipeRefreshLayout, which adds pull-to-refresh around a single scrollable child.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    /**
     * CircleImageView from the hdodenhof library draws its image clipped to a circle; the view
     * under memberProfile must be of that class.
     */
    @NonNull
    public final CircleImageView memberProfile;
    @NonNull
    public final RecyclerView gridListView;
    @NonNull
    public final CustomTextView mainMenuTitle;
    @NonNull
    public final DrawerLayout drawer;
    /**
     * A LinearLayout here but a RelativeLayout in ActivityHomeTheme1Binding, so layout parameters
     * built for one container class do not fit the other.
     */
    @NonNull
    public final LinearLayout homeContainer;
    /**
     * This field and the four after it, through topLayout, have no counterpart in
     * ActivityHomeTheme1Binding, which binds recycle instead.
     */
    @NonNull
    public final ImageView menuLogo;
    @NonNull
    public final ImageView mainMenuBgImage;
    @NonNull
    public final ImageView mainMenuBg;
    @NonNull
    public final RelativeLayout mainMenuLogo;
    @NonNull
    public final RelativeLayout topLayout;
    /**
     * GifImageView from the android-gif-drawable library, which can play animated GIFs.
     */
    @NonNull
    public final GifImageView gif;

    /**
     * findViewById infers its return type from each field, so a view of another class under an id
     * throws ClassCastException here; every id must also exist under root, since findViewById
     * returns null for one it cannot find.
     */
    public ActivityHomeBinding(DataBindingComponent component, View root) {
        super(component, root);
        memberApprovalText = root.findViewById(R.id.memberApprovalText);
        langTxt = root.findViewById(R.id.langTxt);
        memberProfileTxt = root.findViewById(R.id.memberProfileTxt);
        memberRegister = root.findViewById(R.id.memberRegister);
        notificationBadge = root.findViewById(R.id.notificationBadge);
        rsvpTxt = root.findViewById(R.id.rsvpTxt);
        notificationTxt = root.findViewById(R.id.notificationTxt);
        logoutText = root.findViewById(R.id.logoutText);
        waiting = root.findViewById(R.id.waiting);
        info = root.findViewById(R.id.info);
        registerImage = root.findViewById(R.id.registerImage);
        notification = root.findViewById(R.id.notification);
        rsvp = root.findViewById(R.id.rsvp);
        logoutBtn = root.findViewById(R.id.logoutBtn);
        sideMenu = root.findViewById(R.id.sideMenu);
        lang = root.findViewById(R.id.lang);
        memberLayout = root.findViewById(R.id.memberLayout);
        registerLayout = root.findViewById(R.id.registerLayout);
        bottomBar = root.findViewById(R.id.bottomBar);
        notificationLayout = root.findViewById(R.id.notificationLayout);
        rsvpLayout = root.findViewById(R.id.rsvpLayout);
        logoutLayout = root.findViewById(R.id.logoutLayout);
        navigationLayout = root.findViewById(R.id.navigationLayout);
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        memberProfile = root.findViewById(R.id.memberProfile);
        gridListView = root.findViewById(R.id.gridListView);
        mainMenuTitle = root.findViewById(R.id.mainMenuTitle);
        drawer = root.findViewById(R.id.drawer);
        homeContainer = root.findViewById(R.id.homeContainer);
        menuLogo = root.findViewById(R.id.menuLogo);
        mainMenuBgImage = root.findViewById(R.id.mainMenuBgImage);
        mainMenuBg = root.findViewById(R.id.mainMenuBg);
        mainMenuLogo = root.findViewById(R.id.mainMenuLogo);
        topLayout = root.findViewById(R.id.topLayout);
        gif = root.findViewById(R.id.gif);
    }
}
