/*
 * Binds a HappyButtonRoadsideFragment's image view and two text views to its fields, and clears
 * them again. inject finds each view by id in the source and casts it to the field's type. reset
 * nulls the same three fields.
 */
package com.syleno.enduser.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class HappyButtonRoadsideFragment$$ViewInjector<T extends com.syleno.enduser.fragments.HappyButtonRoadsideFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails at once if the id is absent, and castView fails on a wrong type.
        // The quoted field name only appears in that error.
        View view = (View) finder.findRequiredView(source, R.id.imgHappyButton, "field 'mImgHappyButton'");
        target.mImgHappyButton = (ImageView) finder.castView(view, R.id.imgHappyButton, "field 'mImgHappyButton'");

        view = (View) finder.findRequiredView(source, R.id.txtService, "field 'mTxtService'");
        target.mTxtService = (TextView) finder.castView(view, R.id.txtService, "field 'mTxtService'");

        view = (View) finder.findRequiredView(source, R.id.txtServiceDesc, "field 'mTxtServiceDesc'");
        target.mTxtServiceDesc = (TextView) finder.castView(view, R.id.txtServiceDesc, "field 'mTxtServiceDesc'");
    }

    @Override
    public void reset(T target) {
        // Reached through ButterKnife.reset in onDestroyView, leaving the fields null until the
        // next inject.
        target.mImgHappyButton = null;
        target.mTxtService = null;
        target.mTxtServiceDesc = null;
    }
}
