/*
 * Holds typed, final handles to six views of the theme1 language selection layout, each found once
 * by id beneath root after the component and root go to BoundViews. It shares langCodesSpinner,
 * submit, menuLogo and bgImageView with ActivityLanguageSelectionBinding; its title comes from id
 * title rather than lang_title, and it has no border, background or separator views.
 */
package com.lu.linkedunion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.lu.linkedunion.R;
import com.lu.linkedunion.custom_views.CustomTextView;

/**
 * Binding for layout/activity_language_selection_theme1.xml, written by hand in place of the
 * data binding compiler's output.
 */
public class ActivityLanguageSelectionTheme1Binding extends BoundViews {

    @NonNull
    public final Spinner langCodesSpinner;
    @NonNull
    public final TextView submit;
    @NonNull
    public final TextView title;
    @NonNull
    public final ImageView menuLogo;
    @NonNull
    public final ImageView bgImageView;
    @NonNull
    public final CustomTextView selectLang;

    public ActivityLanguageSelectionTheme1Binding(DataBindingComponent component, View root) {
        super(component, root);
        langCodesSpinner = root.findViewById(R.id.langCodesSpinner);
        submit = root.findViewById(R.id.submit);
        title = root.findViewById(R.id.title);
        menuLogo = root.findViewById(R.id.menuLogo);
        bgImageView = root.findViewById(R.id.bgImageView);
        selectLang = root.findViewById(R.id.selectLang);
    }
}
