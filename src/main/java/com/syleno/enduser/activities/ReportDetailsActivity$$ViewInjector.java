/*
 * Binds the toolbar. inject looks up the required view with id toolBar in the source, casts it to
 * Toolbar and stores it in the target's mToolBar field, and reset clears that field again.
 */
package com.syleno.enduser.activities;

import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class ReportDetailsActivity$$ViewInjector<T extends ReportDetailsActivity>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.toolBar, "field 'mToolBar'");
		target.mToolBar = (Toolbar) finder.castView(view, R.id.toolBar, "field 'mToolBar'");
    }


    @Override
    public void reset(T target) {

        target.mToolBar = null;
    }


}
