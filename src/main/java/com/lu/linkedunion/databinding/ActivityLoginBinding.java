/*
 * Holds typed, final handles to sixteen views of the login layout: email and password inputs with
 * their TextInputLayout wrappers, several text views, three image views, a VideoView and two plain
 * View fields. The constructor gives component and root to BoundViews and then finds each field
 * once by id beneath root.
 */
package com.lu.linkedunion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lu.linkedunion.R;
import com.lu.linkedunion.custom_views.CustomTextView;

/**
 * Binding for layout/activity_login.xml, written by hand in place of the
 * data binding compiler's output.
 */
public class ActivityLoginBinding extends BoundViews {

    @NonNull
    public final ImageView menuLogo;
    @NonNull
    public final ImageView loginImageView;
    /**
     * An ImageView here, while the home bindings bind an id of the same name to a LinearLayout.
     */
    @NonNull
    public final ImageView lang;
    @NonNull
    public final TextInputEditText emailAddress;
    @NonNull
    public final TextInputEditText password;
    /**
     * A Material TextInputLayout wraps its edit field and shows hint and error text, which live on
     * these wrappers rather than on the edit fields above.
     */
    @NonNull
    public final TextInputLayout emailAddressLayout;
    @NonNull
    public final TextInputLayout passwordLayout;
    @NonNull
    public final TextView login;
    @NonNull
    public final TextView register;
    @NonNull
    public final CustomTextView skip;
    @NonNull
    public final CustomTextView forgotPass;
    @NonNull
    public final RelativeLayout mainLayout;
    /**
     * The field shares its type's name, so inside this class a bare VideoView in an expression
     * means this field, not the class, because a variable obscures a type of the same name.
     */
    @NonNull
    public final VideoView VideoView;
    @NonNull
    public final TextView loginTitle;
    @NonNull
    public final View logoBorder;
    @NonNull
    public final View logoBackground;

    public ActivityLoginBinding(DataBindingComponent component, View root) {
        super(component, root);
        menuLogo = root.findViewById(R.id.menuLogo);
        loginImageView = root.findViewById(R.id.loginImageView);
        lang = root.findViewById(R.id.lang);
        emailAddress = root.findViewById(R.id.emailAddress);
        password = root.findViewById(R.id.password);
        emailAddressLayout = root.findViewById(R.id.emailAddressLayout);
        passwordLayout = root.findViewById(R.id.passwordLayout);
        login = root.findViewById(R.id.login);
        register = root.findViewById(R.id.register);
        skip = root.findViewById(R.id.skip);
        forgotPass = root.findViewById(R.id.forgotPass);
        mainLayout = root.findViewById(R.id.mainLayout);
        VideoView = root.findViewById(R.id.VideoView);
        loginTitle = root.findViewById(R.id.loginTitle);
        logoBorder = root.findViewById(R.id.logoBorder);
        logoBackground = root.findViewById(R.id.logoBackground);
    }
}
