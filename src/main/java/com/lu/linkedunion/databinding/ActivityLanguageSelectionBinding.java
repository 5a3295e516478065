/*
 * Holds typed, final handles to eight views of the language selection layout: a Spinner, two text
 * views, two images and three views held as plain View. The constructor passes component and root
 * to BoundViews, then finds each once by id beneath root.
 */
package com.lu.linkedunion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.lu.linkedunion.R;

/**
 * Binding for layout/activity_language_selection.xml, written by hand in place of the
 * data binding compiler's output.
 */
public class ActivityLanguageSelectionBinding extends BoundViews {

    @NonNull
    public final Spinner langCodesSpinner;
    @NonNull
    public final TextView submit;
    @NonNull
    public final TextView langTitle;
    @NonNull
    public final ImageView menuLogo;
    @NonNull
    public final ImageView bgImageView;
    /**
     * Typed only as View, as are logoBackground and separator, so any view class may carry these
     * ids and only View methods are reachable without a cast.
     */
    @NonNull
    public final View logoBorder;
    @NonNull
    public final View logoBackground;
    @NonNull
    public final View separator;

    public ActivityLanguageSelectionBinding(DataBindingComponent component, View root) {
        super(component, root);
        langCodesSpinner = root.findViewById(R.id.langCodesSpinner);
        submit = root.findViewById(R.id.submit);
        // The field langTitle reads id lang_title; the underscore is dropped in the field name.
        langTitle = root.findViewById(R.id.lang_title);
        menuLogo = root.findViewById(R.id.menuLogo);
        bgImageView = root.findViewById(R.id.bgImageView);
        logoBorder = root.findViewById(R.id.logoBorder);
        logoBackground = root.findViewById(R.id.logoBackground);
        separator = root.findViewById(R.id.separator);
    }
}
