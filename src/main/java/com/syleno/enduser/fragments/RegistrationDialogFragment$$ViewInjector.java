/*
 * Binds the options ListView into a RegistrationDialogFragment by id, failing with the quoted
 * field name when the view is missing; reset clears the field when the dialog's view is destroyed.
 */
package com.syleno.enduser.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class RegistrationDialogFragment$$ViewInjector<T extends RegistrationDialogFragment>
    implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lstOptions, "field 'mLstOptions'");
    target.mLstOptions = finder.castView(view, R.id.lstOptions, "field 'mLstOptions'");
  }

  @Override public void reset(T target) {
    target.mLstOptions = null;
  }
}
