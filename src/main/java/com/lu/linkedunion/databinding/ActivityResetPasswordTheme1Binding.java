/*
 * Looks up nine views of the second password-reset layout by id under the given root. It matches
 * ActivityResetPasswordBinding except that it has no TextInputLayout, logoBorder or logoBackground
 * fields. Instead it holds passwordText and conPasswordText as CustomTextView. Fields are final
 * and found once in the constructor.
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
 * Binding for layout/activity_reset_password_theme1.xml, written by hand in place of the
 * data binding compiler's output.
 */
public class ActivityResetPasswordTheme1Binding extends BoundViews {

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
    @NonNull
    public final ImageView verifyImageView;
    @NonNull
    public final CustomTextView passwordText;
    @NonNull
    public final CustomTextView conPasswordText;

    /**
     * super runs first. Each assignment then casts the found view to the field's type and throws
     * ClassCastException on a mismatch. A missing id gives null.
     */
    public ActivityResetPasswordTheme1Binding(DataBindingComponent component, View root) {
        super(component, root);
        reset = root.findViewById(R.id.reset);
        title = root.findViewById(R.id.title);
        password = root.findViewById(R.id.password);
        conPassword = root.findViewById(R.id.conPassword);
        resetContainer = root.findViewById(R.id.resetContainer);
        menuLogo = root.findViewById(R.id.menuLogo);
        verifyImageView = root.findViewById(R.id.verifyImageView);
        passwordText = root.findViewById(R.id.passwordText);
        conPasswordText = root.findViewById(R.id.conPasswordText);
    }
}
