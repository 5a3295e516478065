/*
 * Looks up thirteen views of the verify-code layout by id under the given root: the code input and
 * its TextInputLayout, the resend, verify, chronometer and title text views, a CustomTextView for
 * verifyDetail, logo views, a reload image and the container. Fields are final and set once in the
 * constructor, after the base class tags the root.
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
import com.lu.linkedunion.custom_views.CustomTextView;

/**
 * Binding for layout/activity_verify_code.xml, written by hand in place of the
 * data binding compiler's output.
 */
public class ActivityVerifyCodeBinding extends BoundViews {

    @NonNull
    public final TextView resend;
    @NonNull
    public final TextView verify;
    /**
     * chronometer is typed TextView, so only TextView methods are reachable through it. If the
     * layout holds a subclass, a cast is needed to reach that subclass's own methods.
     */
    @NonNull
    public final TextView chronometer;
    @NonNull
    public final TextView title;
    @NonNull
    public final CustomTextView verifyDetail;
    @NonNull
    public final TextInputEditText verificationCode;
    @NonNull
    public final RelativeLayout verifyContainer;
    @NonNull
    public final ImageView menuLogo;
    @NonNull
    public final ImageView verifyImageView;
    @NonNull
    public final ImageView reload;
    @NonNull
    public final TextInputLayout verificationCodeLayout;
    @NonNull
    public final View logoBorder;
    @NonNull
    public final View logoBackground;

    public ActivityVerifyCodeBinding(DataBindingComponent component, View root) {
        super(component, root);
        resend = root.findViewById(R.id.resend);
        verify = root.findViewById(R.id.verify);
        chronometer = root.findViewById(R.id.chronometer);
        title = root.findViewById(R.id.title);
        verifyDetail = root.findViewById(R.id.verifyDetail);
        verificationCode = root.findViewById(R.id.verificationCode);
        verifyContainer = root.findViewById(R.id.verifyContainer);
        menuLogo = root.findViewById(R.id.menuLogo);
        verifyImageView = root.findViewById(R.id.verifyImageView);
        reload = root.findViewById(R.id.reload);
        verificationCodeLayout = root.findViewById(R.id.verificationCodeLayout);
        logoBorder = root.findViewById(R.id.logoBorder);
        logoBackground = root.findViewById(R.id.logoBackground);
    }
}
