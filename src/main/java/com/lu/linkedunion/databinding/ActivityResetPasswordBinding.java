/*
 * Looks up eleven views of the password-reset layout by id under the given root: the reset and
 * title text views, two password inputs with their matching TextInputLayout fields, logo views and
 * the container. Fields are final and assigned once in the constructor, after the base class tags
 * the root.
 */
package com.lu.linkedunion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lu.linkedunion.R;

/**
 * Binding for layout/activity_reset_password.xml, written by hand in place of the
 * data binding compiler's output.
 */
public class ActivityResetPasswordBinding extends BoundViews {

    @NonNull
    public final TextView reset;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextInputEditText password;
    @NonNull
    public final TextInputEditText conPassword;
    @NonNull
    public final RelativeLayout resetContainer;
    @NonNull
    public final ImageView menuLogo;
    /**
     * verifyImageView uses the same R.id value as the verify-code bindings, so one id serves all
     * of these layouts.
     */
    @NonNull
    public final ImageView verifyImageView;
    @NonNull
    public final View logoBorder;
    @NonNull
    public final View logoBackground;
    @NonNull
    public final TextInputLayout passwordLayout;
    @NonNull
    public final TextInputLayout conPasswordLayout;

    public ActivityResetPasswordBinding(DataBindingComponent component, View root) {
        super(component, root);
        reset = root.findViewById(R.id.reset);
        title = root.findViewById(R.id.title);
        password = root.findViewById(R.id.password);
        conPassword = root.findViewById(R.id.conPassword);
        resetContainer = root.findViewById(R.id.resetContainer);
        menuLogo = root.findViewById(R.id.menuLogo);
        verifyImageView = root.findViewById(R.id.verifyImageView);
        logoBorder = root.findViewById(R.id.logoBorder);
        logoBackground = root.findViewById(R.id.logoBackground);
        passwordLayout = root.findViewById(R.id.passwordLayout);
        conPasswordLayout = root.findViewById(R.id.conPasswordLayout);
    }
}
