/*
 * Binds the happy-button layout's image view and two text views to a
 * HappyButtonAccomodationFragment's fields, and nulls them again. ButterKnife calls inject from
 * the fragment's onCreateView and reset from its onDestroyView.
 */
package com.syleno.enduser.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class HappyButtonAccomodationFragment$$ViewInjector<T extends com.syleno.enduser.fragments.HappyButtonAccomodationFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails if any of the three ids is missing from the inflated layout. The field
   * names in the messages should match the fragment's fields.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgHappyButton, "field 'mImgHappyButton'");
    target.mImgHappyButton = finder.castView(view, R.id.imgHappyButton, "field 'mImgHappyButton'");
    view = finder.findRequiredView(source, R.id.txtService, "field 'mTxtService'");
    target.mTxtService = finder.castView(view, R.id.txtService, "field 'mTxtService'");
    view = finder.findRequiredView(source, R.id.txtServiceDesc, "field 'mTxtServiceDesc'");
    target.mTxtServiceDesc = finder.castView(view, R.id.txtServiceDesc, "field 'mTxtServiceDesc'");
  }

  @Override public void reset(T target) {
    target.mImgHappyButton = null;
    target.mTxtService = null;
    target.mTxtServiceDesc = null;
  }
}
