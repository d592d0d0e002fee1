/*
 * Binds the ten view fields of HappyButtonActivity to the views with the matching layout ids, and
 * can later clear them. inject looks up every id in source through the finder and casts the result
 * to the field's type. reset sets the same ten fields back to null so the target stops holding
 * those views.
 */
package com.syleno.enduser.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class HappyButtonActivity$$ViewInjector<T extends com.syleno.enduser.activities.HappyButtonActivity> implements ButterKnife.Injector<T> {
  @Override 
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
    view = (View) finder.findRequiredView(source, R.id.tool_bar_, "field 'mTool_bar'");
    target.mTool_bar = finder.castView(view, R.id.tool_bar_, "field 'mTool_bar'");
    view = (View) finder.findRequiredView(source, R.id.ivRightArrow, "field 'mIvRightArrow'");
    target.mIvRightArrow = finder.castView(view, R.id.ivRightArrow, "field 'mIvRightArrow'");
    view = (View) finder.findRequiredView(source, R.id.ivLeftArrow, "field 'mIvLeftArrow'");
    target.mIvLeftArrow = finder.castView(view, R.id.ivLeftArrow, "field 'mIvLeftArrow'");
    view = (View) finder.findRequiredView(source, R.id.imgFirstCircle, "field 'mImgFirstCircle'");
    target.mImgFirstCircle = finder.castView(view, R.id.imgFirstCircle, "field 'mImgFirstCircle'");
    view = (View) finder.findRequiredView(source, R.id.imgSecondCircle, "field 'mImgSecondCircle'");
    target.mImgSecondCircle = finder.castView(view, R.id.imgSecondCircle, "field 'mImgSecondCircle'");
    view = (View) finder.findRequiredView(source, R.id.imgThirdCircle, "field 'mImgThirdCircle'");
    target.mImgThirdCircle = finder.castView(view, R.id.imgThirdCircle, "field 'mImgThirdCircle'");
    view = (View) finder.findRequiredView(source, R.id.imgFourthCircle, "field 'mImgFourthCircle'");
    target.mImgFourthCircle = finder.castView(view, R.id.imgFourthCircle, "field 'mImgFourthCircle'");
    view = (View) finder.findRequiredView(source, R.id.imgFifthCircle, "field 'mImgFifthCircle'");
    target.mImgFifthCircle = finder.castView(view, R.id.imgFifthCircle, "field 'mImgFifthCircle'");
    view = (View) finder.findRequiredView(source, R.id.imgSixCircle, "field 'mImgSixCircle'");
    target.mImgSixCircle = finder.castView(view, R.id.imgSixCircle, "field 'mImgSixCircle'");
  }

  @Override 
  public void reset(T target) {
    target.mViewPager = null;
    target.mTool_bar = null;
    target.mIvRightArrow = null;
    target.mIvLeftArrow = null;
    target.mImgFirstCircle = null;
    target.mImgSecondCircle = null;
    target.mImgThirdCircle = null;
    target.mImgFourthCircle = null;
    target.mImgFifthCircle = null;
    target.mImgSixCircle = null;
  }
}
