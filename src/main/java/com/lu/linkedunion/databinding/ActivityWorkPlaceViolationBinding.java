/*
 * Looks up ten views of the workplace-violation layout by id under the given root: three
 * LinearLayouts, four TextViews, two plain Views and one ImageView. Fields are final and set once
 * in the constructor, after the base class tags the root.
 */
package com.lu.linkedunion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.lu.linkedunion.R;

/**
 * Binding for layout/activity_work_place_violation.xml, written by hand in place of the
 * data binding compiler's output.
 */
public class ActivityWorkPlaceViolationBinding extends BoundViews {

    @NonNull
    public final LinearLayout uploadPhoto;
    @NonNull
    public final LinearLayout fillOutForm;
    @NonNull
    public final LinearLayout workPlaceLayout;
    @NonNull
    public final TextView reselectImage;
    @NonNull
    public final TextView continueImage;
    @NonNull
    public final TextView uploadPhotoText;
    @NonNull
    public final TextView fillOutFormText;
    /**
     * camera and form are typed as View, so only View methods, such as setting a click listener or
     * visibility, are available without a cast.
     */
    @NonNull
    public final View camera;
    @NonNull
    public final View form;
    @NonNull
    public final ImageView previewImage;

    /**
     * A missing id under root gives null, and a mismatched type throws ClassCastException on
     * assignment.
     */
    public ActivityWorkPlaceViolationBinding(DataBindingComponent component, View root) {
        super(component, root);
        uploadPhoto = root.findViewById(R.id.uploadPhoto);
        fillOutForm = root.findViewById(R.id.fillOutForm);
        workPlaceLayout = root.findViewById(R.id.workPlaceLayout);
        reselectImage = root.findViewById(R.id.reselectImage);
        continueImage = root.findViewById(R.id.continueImage);
        uploadPhotoText = root.findViewById(R.id.uploadPhotoText);
        fillOutFormText = root.findViewById(R.id.fillOutFormText);
        camera = root.findViewById(R.id.camera);
        form = root.findViewById(R.id.form);
        previewImage = root.findViewById(R.id.previewImage);
    }
}
