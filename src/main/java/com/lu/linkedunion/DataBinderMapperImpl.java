/*
 * Maps a layout resource id to the binding class that wraps that layout's inflated view, for the
 * twenty layouts listed here. It is registered with the merged mapper in the androidx.databinding
 * package of the same name, which is the object that calls it. Apart from these twenty ids, every
 * input gets null or zero back.
 */
package com.lu.linkedunion;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lu.linkedunion.databinding.ActivityForgetPasswordBinding;
import com.lu.linkedunion.databinding.ActivityForgetPasswordTheme1Binding;
import com.lu.linkedunion.databinding.ActivityHomeBinding;
import com.lu.linkedunion.databinding.ActivityHomeTheme1Binding;
import com.lu.linkedunion.databinding.ActivityLanguageSelectionBinding;
import com.lu.linkedunion.databinding.ActivityLanguageSelectionTheme1Binding;
import com.lu.linkedunion.databinding.ActivityLoginBinding;
import com.lu.linkedunion.databinding.ActivityLoginTheme1Binding;
import com.lu.linkedunion.databinding.ActivityMemberProfileBinding;
import com.lu.linkedunion.databinding.ActivityMemberProfileTheme1Binding;
import com.lu.linkedunion.databinding.ActivityNotificationsBinding;
import com.lu.linkedunion.databinding.ActivityRegisterBinding;
import com.lu.linkedunion.databinding.ActivityRegisterTheme1Binding;
import com.lu.linkedunion.databinding.ActivityResetPasswordBinding;
import com.lu.linkedunion.databinding.ActivityResetPasswordTheme1Binding;
import com.lu.linkedunion.databinding.ActivityVerifyCodeBinding;
import com.lu.linkedunion.databinding.ActivityVerifyCodeTheme1Binding;
import com.lu.linkedunion.databinding.ActivityWalkThroughBinding;
import com.lu.linkedunion.databinding.ActivityWalkthroughTheme1Binding;
import com.lu.linkedunion.databinding.ActivityWorkPlaceViolationBinding;

/**
 * App-level mapper from layout id to binding class (what the data binding compiler would generate).
 * The layouts are plain (no <layout> root), so each binding finds its views by id.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Builds a new binding around the given root view. The layout id alone picks the class: a
     * screen and its theme "1" variant have separate ids and separate binding classes.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The case labels are resource constants, so each new layout needs its own case here and a
        // matching binding class. A layout without a case is never bound by this mapper.
        switch (layoutId) {
            case R.layout.activity_forget_password:
                return new ActivityForgetPasswordBinding(component, view);
            case R.layout.activity_forget_password_theme1:
                return new ActivityForgetPasswordTheme1Binding(component, view);
            case R.layout.activity_home:
                return new ActivityHomeBinding(component, view);
            case R.layout.activity_home_theme1:
                return new ActivityHomeTheme1Binding(component, view);
            case R.layout.activity_language_selection:
                return new ActivityLanguageSelectionBinding(component, view);
            case R.layout.activity_language_selection_theme1:
                return new ActivityLanguageSelectionTheme1Binding(component, view);
            case R.layout.activity_login:
                return new ActivityLoginBinding(component, view);
            case R.layout.activity_login_theme1:
                return new ActivityLoginTheme1Binding(component, view);
            case R.layout.activity_member_profile:
                return new ActivityMemberProfileBinding(component, view);
            case R.layout.activity_member_profile_theme1:
                return new ActivityMemberProfileTheme1Binding(component, view);
            case R.layout.activity_notifications:
                return new ActivityNotificationsBinding(component, view);
            case R.layout.activity_register:
                return new ActivityRegisterBinding(component, view);
            case R.layout.activity_register_theme1:
                return new ActivityRegisterTheme1Binding(component, view);
            case R.layout.activity_reset_password:
                return new ActivityResetPasswordBinding(component, view);
            case R.layout.activity_reset_password_theme1:
                return new ActivityResetPasswordTheme1Binding(component, view);
            case R.layout.activity_verify_code:
                return new ActivityVerifyCodeBinding(component, view);
            case R.layout.activity_verify_code_theme1:
                return new ActivityVerifyCodeTheme1Binding(component, view);
            case R.layout.activity_walk_through:
                return new ActivityWalkThroughBinding(component, view);
            case R.layout.activity_walkthrough_theme1:
                return new ActivityWalkthroughTheme1Binding(component, view);
            case R.layout.activity_work_place_violation:
                return new ActivityWorkPlaceViolationBinding(component, view);
            default:
                // Null means "not one of this app's layouts", which lets the merged mapper that
                // holds this one ask any other mapper it has.
                return null;
        }
    }

    /**
     * Returns null for every layout, so no layout here can be bound from several root views at
     * once; only the single-view overload above creates bindings.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
            int layoutId) {
        return null;
    }

    /** Plain layouts carry no "layout/..._0" root tag, so no tag maps to a layout. */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    /**
     * Only id 0 has a name, "_all"; every other id gets null, since these bindings declare no
     * bindable properties of their own.
     */
    @Override
    public String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
