/*
 * Looks up the views of the registration layout by id under the given root: six text inputs, six
 * TextInputLayout fields, and title, terms, logo and container views. Every field is final and set
 * once in the constructor, so the binding holds the view tree as it was at construction and does
 * not see views swapped in later. The base class only tags the root and binds no variables.
 */
package com.lu.linkedunion.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lu.linkedunion.R;

/**
 * Binding for layout/activity_register.xml, written by hand in place of the
 * data binding compiler's output.
 */
public class ActivityRegisterBinding extends BoundViews {

    /**
     * Each of these six edit fields has a TextInputLayout field below with the same name plus a
     * Layout suffix, and each is found by its own id.
     */
    @NonNull
    public final TextInputEditText firstName;
    @NonNull
    public final TextInputEditText lastName;
    @NonNull
    public final TextInputEditText emailAddress;
    @NonNull
    public final TextInputEditText password;
    @NonNull
    public final TextInputEditText employeeId;
    @NonNull
    public final TextInputEditText dob;
    @NonNull
    public final TextInputLayout firstNameLayout;
    @NonNull
    public final TextInputLayout lastNameLayout;
    @NonNull
    public final TextInputLayout employeeIdLayout;
    @NonNull
    public final TextInputLayout dobLayout;
    @NonNull
    public final TextInputLayout emailAddressLayout;
    @NonNull
    public final TextInputLayout passwordLayout;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView termsText;
    @NonNull
    public final TextView register;
    /**
     * The binding stores no checked state of its own, so the box's state is read from the view
     * each time.
     */
    @NonNull
    public final CheckBox termsCheckBox;
    @NonNull
    public final ImageView menuLogo;
    @NonNull
    public final ImageView registerImageView;
    /**
     * logoBorder and logoBackground are held as plain View, so only View methods are available
     * through them without a cast.
     */
    @NonNull
    public final View logoBorder;
    @NonNull
    public final View logoBackground;
    @NonNull
    public final RelativeLayout registerContainer;
    @NonNull
    public final RelativeLayout termsLayout;

    public ActivityRegisterBinding(DataBindingComponent component, View root) {
        super(component, root);
        firstName = root.findViewById(R.id.firstName);
        lastName = root.findViewById(R.id.lastName);
        emailAddress = root.findViewById(R.id.emailAddress);
        password = root.findViewById(R.id.password);
        employeeId = root.findViewById(R.id.employeeId);
        dob = root.findViewById(R.id.dob);
        firstNameLayout = root.findViewById(R.id.firstNameLayout);
        lastNameLayout = root.findViewById(R.id.lastNameLayout);
        employeeIdLayout = root.findViewById(R.id.employeeIdLayout);
        dobLayout = root.findViewById(R.id.dobLayout);
        emailAddressLayout = root.findViewById(R.id.emailAddressLayout);
        passwordLayout = root.findViewById(R.id.passwordLayout);
        title = root.findViewById(R.id.title);
        termsText = root.findViewById(R.id.termsText);
        register = root.findViewById(R.id.register);
        termsCheckBox = root.findViewById(R.id.termsCheckBox);
        menuLogo = root.findViewById(R.id.menuLogo);
        registerImageView = root.findViewById(R.id.registerImageView);
        logoBorder = root.findViewById(R.id.logoBorder);
        logoBackground = root.findViewById(R.id.logoBackground);
        registerContainer = root.findViewById(R.id.registerContainer);
        termsLayout = root.findViewById(R.id.termsLayout);
    }
}
