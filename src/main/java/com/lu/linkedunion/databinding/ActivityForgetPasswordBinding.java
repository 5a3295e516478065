/*
 * Gives screen code typed, final handles to nine views of the forgot-password layout. The
 * constructor passes the component and root up to BoundViews, then looks each view up once by id
 * beneath root, so later code reads fields instead of searching the view tree. Each field's type
 * must match the class of the view carrying its id, or construction fails with ClassCastException.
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
 * Binding for layout/activity_forget_password.xml, written by hand in place of the
 * data binding compiler's output.
 */
public class ActivityForgetPasswordBinding extends BoundViews {

    @NonNull
    public final TextInputEditText emailAddress;
    @NonNull
    public final TextView fpTitle;
    @NonNull
    public final TextView resetPass;
    @NonNull
    public final ImageView menuLogo;
    @NonNull
    public final ImageView forgetImageView;
    @NonNull
    public final RelativeLayout forgetContainer;
    @NonNull
    public final TextInputLayout emailAddressLayout;
    @NonNull
    public final View logoBorder;
    @NonNull
    public final View logoBackground;

    public ActivityForgetPasswordBinding(DataBindingComponent component, View root) {
        super(component, root);
        emailAddress = root.findViewById(R.id.emailAddress);
        // The field name drops the underscore of the id fp_title, so a text search for one name
        // will not find the other.
        fpTitle = root.findViewById(R.id.fp_title);
        resetPass = root.findViewById(R.id.resetPass);
        menuLogo = root.findViewById(R.id.menuLogo);
        forgetImageView = root.findViewById(R.id.forgetImageView);
        forgetContainer = root.findViewById(R.id.forgetContainer);
        emailAddressLayout = root.findViewById(R.id.emailAddressLayout);
        logoBorder = root.findViewById(R.id.logoBorder);
        logoBackground = root.findViewById(R.id.logoBackground);
    }
}
