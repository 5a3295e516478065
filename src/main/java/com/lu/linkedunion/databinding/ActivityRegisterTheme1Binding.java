/*
 * Looks up the views of a second registration layout by id under the given root. Unlike
 * ActivityRegisterBinding, the inputs here are CustomEditText, except emailAddress, which is a
 * TextInputEditText. In place of TextInputLayout fields, each input has a CustomTextView field
 * named after it with a Text suffix. All fields are final and found once in the constructor, after
 * the base class tags the root.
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
import com.lu.linkedunion.R;
import com.lu.linkedunion.custom_views.CustomEditText;
import com.lu.linkedunion.custom_views.CustomTextView;

/**
 * Binding for layout/activity_register_theme1.xml, written by hand in place of the
 * data binding compiler's output.
 */
public class ActivityRegisterTheme1Binding extends BoundViews {

    @NonNull
    public final CustomEditText firstName;
    @NonNull
    public final CustomEditText lastName;
    @NonNull
    public final CustomEditText password;
    /**
     * employeeID uses a capital ID, so it looks up R.id.employeeID, which is a different resource
     * id from the R.id.employeeId used by ActivityRegisterBinding.
     */
    @NonNull
    public final CustomEditText employeeID;
    @NonNull
    public final TextInputEditText emailAddress;
    @NonNull
    public final CustomTextView dateOfBirthText;
    @NonNull
    public final CustomTextView employeeIDText;
    @NonNull
    public final CustomTextView firstNameText;
    @NonNull
    public final CustomTextView lastNameText;
    @NonNull
    public final CustomTextView passwordText;
    @NonNull
    public final CustomTextView emailText;
    /**
     * dateOfBirth is a CustomTextView rather than an edit field, unlike the other inputs here. Its
     * companion field is dateOfBirthText above.
     */
    @NonNull
    public final CustomTextView dateOfBirth;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView register;
    @NonNull
    public final TextView termsText;
    @NonNull
    public final CheckBox termsCheckBox;
    @NonNull
    public final ImageView menuLogo;
    @NonNull
    public final ImageView registerImageView;
    @NonNull
    public final RelativeLayout registerContainer;
    @NonNull
    public final RelativeLayout termsLayout;

    public ActivityRegisterTheme1Binding(DataBindingComponent component, View root) {
        super(component, root);
        firstName = root.findViewById(R.id.firstName);
        lastName = root.findViewById(R.id.lastName);
        password = root.findViewById(R.id.password);
        employeeID = root.findViewById(R.id.employeeID);
        emailAddress = root.findViewById(R.id.emailAddress);
        dateOfBirthText = root.findViewById(R.id.dateOfBirthText);
        employeeIDText = root.findViewById(R.id.employeeIDText);
        firstNameText = root.findViewById(R.id.firstNameText);
        lastNameText = root.findViewById(R.id.lastNameText);
        passwordText = root.findViewById(R.id.passwordText);
        emailText = root.findViewById(R.id.emailText);
        dateOfBirth = root.findViewById(R.id.dateOfBirth);
        title = root.findViewById(R.id.title);
        register = root.findViewById(R.id.register);
        termsText = root.findViewById(R.id.termsText);
        termsCheckBox = root.findViewById(R.id.termsCheckBox);
        menuLogo = root.findViewById(R.id.menuLogo);
        registerImageView = root.findViewById(R.id.registerImageView);
        registerContainer = root.findViewById(R.id.registerContainer);
        termsLayout = root.findViewById(R.id.termsLayout);
    }
}
