/*
 * Gives screen code typed, final handles to seven views of the theme1 forgot-password layout, each
 * found once by id beneath root after the component and root go to BoundViews. It has no
 * emailAddressLayout, logoBorder or logoBackground, which ActivityForgetPasswordBinding does bind.
 */
package com.lu.linkedunion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.textfield.TextInputEditText;
import com.lu.linkedunion.R;
import com.lu.linkedunion.custom_views.CustomTextView;

/**
 * Binding for layout/activity_forget_password_theme1.xml, written by hand in place of the
 * data binding compiler's output.
 */
public class ActivityForgetPasswordTheme1Binding extends BoundViews {

    /**
     * Typed as the app's CustomTextView, so the view under emailText must be that class or a
     * subclass of it.
     */
    @NonNull
    public final CustomTextView emailText;
    @NonNull
    public final TextInputEditText emailAddress;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView resetPass;
    @NonNull
    public final ImageView menuLogo;
    @NonNull
    public final ImageView forgetImageView;
    @NonNull
    public final RelativeLayout forgetContainer;

    public ActivityForgetPasswordTheme1Binding(DataBindingComponent component, View root) {
        super(component, root);
        emailText = root.findViewById(R.id.emailText);
        emailAddress = root.findViewById(R.id.emailAddress);
        title = root.findViewById(R.id.title);
        resetPass = root.findViewById(R.id.resetPass);
        menuLogo = root.findViewById(R.id.menuLogo);
        forgetImageView = root.findViewById(R.id.forgetImageView);
        forgetContainer = root.findViewById(R.id.forgetContainer);
    }
}
