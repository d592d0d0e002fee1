/*
 * Binds the four views of the number-verification screen to the activity's fields, and clears them
 * again. inject looks up each required view by its resource id in the given source and casts it to
 * the field's type. reset nulls the same four fields, so the activity stops holding its views once
 * the screen is torn down.
 */
package com.syleno.enduser.activities;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class VerificationUpdateNumberActivity$$ViewInjector<T extends com.syleno.enduser.activities.VerificationUpdateNumberActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required, so a layout without one of these ids fails here, before any
        // field later in the list is set.
        view = finder.findRequiredView(source, R.id.btnUpdate, "field 'mUpdate'");
        target.mUpdate = finder.castView(view, R.id.btnUpdate, "field 'mUpdate'");
        view = finder.findRequiredView(source, R.id.tool_bar_, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.tool_bar_, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.frmRegPartOne, "field 'mFrmRegPartOne'");
        target.mFrmRegPartOne = finder.castView(view, R.id.frmRegPartOne, "field 'mFrmRegPartOne'");
        view = finder.findRequiredView(source, R.id.layout_confirmation, "field 'mLayout_waiting'");
        target.mLayout_waiting = finder.castView(view, R.id.layout_confirmation, "field 'mLayout_waiting'");
    }

    @Override
    public void reset(T target) {
        target.mUpdate = null;
        target.mToolbar = null;
        target.mFrmRegPartOne = null;
        target.mLayout_waiting = null;
    }
}
