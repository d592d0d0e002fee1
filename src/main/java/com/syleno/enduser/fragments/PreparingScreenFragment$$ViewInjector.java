/*
 * Binds the image view and the text view of the preparing screen into a PreparingScreenFragment.
 * Each lookup fails with the quoted field name if its id is absent. reset nulls both fields.
 */
package com.syleno.enduser.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class PreparingScreenFragment$$ViewInjector<T extends PreparingScreenFragment>
    implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgPreparing, "field 'mImgPreparing'");
    target.mImgPreparing = finder.castView(view, R.id.imgPreparing, "field 'mImgPreparing'");
    view = finder.findRequiredView(source, R.id.txtPreparing, "field 'mTxtPreparing'");
    target.mTxtPreparing = finder.castView(view, R.id.txtPreparing, "field 'mTxtPreparing'");
  }

  @Override public void reset(T target) {
    target.mImgPreparing = null;
    target.mTxtPreparing = null;
  }
}
