/*
 * Binds the four views of ReportDetailsFragment's layout to its fields and later clears them.
 * inject looks up each id through the Finder as a required view, casts it to the field's type and
 * assigns it. reset sets the same four fields to null so the fragment no longer holds the old view
 * tree.
 */
package com.syleno.enduser.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class ReportDetailsFragment$$ViewInjector<T extends ReportDetailsFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView fails with the given field description when the id is absent,
    // so each id here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.pnlReportDetails, "field 'mPnlReportDetails'");
    target.mPnlReportDetails = (LinearLayout) finder.castView(view, R.id.pnlReportDetails, "field 'mPnlReportDetails'");
    view = finder.findRequiredView(source, R.id.lblRptTitle, "field 'mLblRptTitle'");
    target.mLblRptTitle = (TextView) finder.castView(view, R.id.lblRptTitle, "field 'mLblRptTitle'");
    view = finder.findRequiredView(source, R.id.imgReportIcon, "field 'mImgReportIcon'");
    target.mImgReportIcon = (ImageView) finder.castView(view, R.id.imgReportIcon, "field 'mImgReportIcon'");
    view = finder.findRequiredView(source, R.id.rptDetailView, "field 'mRptDetailView'");
    target.mRptDetailView = (RecyclerView) finder.castView(view, R.id.rptDetailView, "field 'mRptDetailView'");
  }

  @Override public void reset(T target) {
    target.mPnlReportDetails = null;
    target.mLblRptTitle = null;
    target.mImgReportIcon = null;
    target.mRptDetailView = null;
  }
}
