/*
 * Binds the four views of HappyButtonSubscribeFragment from an inflated layout into its
 * package-private fields, and clears them again. inject looks up each id with ButterKnife's
 * required lookup and then casts the view to the field's widget type. reset sets the same four
 * fields back to null.
 */
package com.syleno.enduser.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class HappyButtonSubscribeFragment$$ViewInjector<T extends com.syleno.enduser.fragments.HappyButtonSubscribeFragment> implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each field takes two steps: the required lookup by id, then a cast to ImageView, TextView or
    // Button. The field name is passed along for any error message.
    view = (View) finder.findRequiredView(source, R.id.imgHappyButton, "field 'mImgHappyButton'");
    target.mImgHappyButton = (ImageView) finder.castView(view, R.id.imgHappyButton, "field 'mImgHappyButton'");
    view = (View) finder.findRequiredView(source, R.id.txtService, "field 'mTxtService'");
    target.mTxtService = (TextView) finder.castView(view, R.id.txtService, "field 'mTxtService'");
    view = (View) finder.findRequiredView(source, R.id.txtServiceDesc, "field 'mTxtServiceDesc'");
    target.mTxtServiceDesc = (TextView) finder.castView(view, R.id.txtServiceDesc, "field 'mTxtServiceDesc'");
    view = (View) finder.findRequiredView(source, R.id.btnSubscribe, "field 'mBtnSubscribe'");
    target.mBtnSubscribe = (Button) finder.castView(view, R.id.btnSubscribe, "field 'mBtnSubscribe'");
  }

  public void reset(T target) {
    target.mImgHappyButton = null;
    target.mTxtService = null;
    target.mTxtServiceDesc = null;
    target.mBtnSubscribe = null;
  }
}
