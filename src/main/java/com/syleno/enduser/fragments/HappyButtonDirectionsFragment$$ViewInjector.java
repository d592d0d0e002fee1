/*
 * Connects the directions fragment's image, its two text views and its subscribe button to the
 * fragment's fields, and clears them in reset. Each lookup goes through findRequiredView, so a
 * layout lacking any of the four ids fails during inject instead of leaving a null field. castView
 * then converts each found view to the field's declared type. The fragment calls ButterKnife.reset
 * in onDestroyView, which nulls these fields again.
 */
package com.syleno.enduser.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class HappyButtonDirectionsFragment$$ViewInjector<T extends HappyButtonDirectionsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgHappyButton, "field 'mImgHappyButton'");
    target.mImgHappyButton = finder.castView(view, R.id.imgHappyButton, "field 'mImgHappyButton'");
    view = finder.findRequiredView(source, R.id.txtService, "field 'mTxtService'");
    target.mTxtService = finder.castView(view, R.id.txtService, "field 'mTxtService'");
    view = finder.findRequiredView(source, R.id.txtServiceDesc, "field 'mTxtServiceDesc'");
    target.mTxtServiceDesc = finder.castView(view, R.id.txtServiceDesc, "field 'mTxtServiceDesc'");
    view = finder.findRequiredView(source, R.id.btnSubscribe, "field 'mBtnSubscribe'");
    target.mBtnSubscribe = finder.castView(view, R.id.btnSubscribe, "field 'mBtnSubscribe'");
  }

  @Override public void reset(T target) {
    target.mImgHappyButton = null;
    target.mTxtService = null;
    target.mTxtServiceDesc = null;
    target.mBtnSubscribe = null;
  }
}
