/*
 * Looks up the four views of the walkthrough layout by id under the given root: a ViewPager, a
 * CirclePageIndicator from the app's custom views, a skip text view and a background image. The
 * fields match ActivityWalkthroughTheme1Binding in name, id and type.
 */
package com.lu.linkedunion.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.lu.linkedunion.R;
import com.lu.linkedunion.custom_views.CirclePageIndicator;

/**
 * Binding for layout/activity_walk_through.xml, written by hand in place of the
 * data binding compiler's output.
 */
public class ActivityWalkThroughBinding extends BoundViews {

    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final CirclePageIndicator pageControl;
    @NonNull
    public final TextView skipTxt;
    @NonNull
    public final ImageView bgImageView;

    /**
     * super runs first, so the root is tagged before the four lookups. Each id must exist under
     * root with the field's type.
     */
    public ActivityWalkThroughBinding(DataBindingComponent component, View root) {
        super(component, root);
        viewPager = root.findViewById(R.id.viewPager);
        pageControl = root.findViewById(R.id.pageControl);
        skipTxt = root.findViewById(R.id.skipTxt);
        bgImageView = root.findViewById(R.id.bgImageView);
    }
}
