/*
 * Looks up eleven views of the second verify-code layout by id under the given root. Compared with
 * ActivityVerifyCodeBinding, it has no verificationCodeLayout, logoBorder or logoBackground
 * fields, and it adds verificationCodeText as a CustomTextView. Fields are final and found once in
 * the constructor, after the base class tags the root.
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
 * Binding for layout/activity_verify_code_theme1.xml, written by hand in place of the
 * data binding compiler's output.
 */
public class ActivityVerifyCodeTheme1Binding extends BoundViews {

    @NonNull
    public final TextView resend;
    @NonNull
    public final TextView verify;
    /**
     * Held as TextView, as in ActivityVerifyCodeBinding, so a subclass's own methods need a cast.
     */
    @NonNull
    public final TextView chronometer;
    @NonNull
    public final TextView title;
    @NonNull
    public final CustomTextView verifyDetail;
    @NonNull
    public final CustomTextView verificationCodeText;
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

    /**
     * Each lookup casts to the field's declared type, so a view of another type under one of these
     * ids throws ClassCastException here. A missing id gives null.
     */
    public ActivityVerifyCodeTheme1Binding(DataBindingComponent component, View root) {
        super(component, root);
        resend = root.findViewById(R.id.resend);
        verify = root.findViewById(R.id.verify);
        chronometer = root.findViewById(R.id.chronometer);
        title = root.findViewById(R.id.title);
        verifyDetail = root.findViewById(R.id.verifyDetail);
        verificationCodeText = root.findViewById(R.id.verificationCodeText);
        verificationCode = root.findViewById(R.id.verificationCode);
        verifyContainer = root.findViewById(R.id.verifyContainer);
        menuLogo = root.findViewById(R.id.menuLogo);
        verifyImageView = root.findViewById(R.id.verifyImageView);
        reload = root.findViewById(R.id.reload);
    }
}
