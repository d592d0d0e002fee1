/*
 * Connects the legal fragment's image and two text views to its fields from the given source, and
 * clears them in reset. findRequiredView fails when the layout lacks any of these ids, and
 * castView converts each found view to the field's type. Only three views are bound, matching the
 * three fields the fragment declares.
 */
package com.syleno.enduser.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class HappyButtonLegalFragment$$ViewInjector<T extends HappyButtonLegalFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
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
