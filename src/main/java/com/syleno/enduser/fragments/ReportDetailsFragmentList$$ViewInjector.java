/*
 * Binds the single RecyclerView of ReportDetailsFragmentList's layout, id rptDetailViewList, to
 * its mRptDetailView field in inject. It clears that field in reset so the fragment drops the old
 * view.
 */
package com.syleno.enduser.fragments;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class ReportDetailsFragmentList$$ViewInjector<T extends ReportDetailsFragmentList> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rptDetailViewList, "field 'mRptDetailView'");
    target.mRptDetailView = (RecyclerView) finder.castView(view, R.id.rptDetailViewList, "field 'mRptDetailView'");
  }

  @Override public void reset(T target) {
    target.mRptDetailView = null;
  }
}
