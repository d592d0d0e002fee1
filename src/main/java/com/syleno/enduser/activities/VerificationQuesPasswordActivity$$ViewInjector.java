/*
 * Binds each of the activity's nine view fields to the view with the matching layout id when
 * inject runs, and sets all nine back to null in reset. The activity's view fields are therefore
 * filled only between ButterKnife.inject and ButterKnife.reset.
 */
package com.syleno.enduser.activities;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class VerificationQuesPasswordActivity$$ViewInjector<T extends com.syleno.enduser.activities.VerificationQuesPasswordActivity> implements ButterKnife.Injector<T> {
  /**
   * Runs from ButterKnife.inject in the activity's onCreate, before the toolbar field is handed to
   * setSupportActionBar. Here source is the activity whose inflated view tree is searched.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from the
    // layout. castView then checks the view against the field's declared type. A layout change
    // that drops or retypes one of these views therefore fails at inject time, not later.
    view = finder.findRequiredView(source, R.id.pnlRegOptRecyclerView, "field 'mRegOptRecyclerView'");
    target.mRegOptRecyclerView = finder.castView(view, R.id.pnlRegOptRecyclerView, "field 'mRegOptRecyclerView'");
    view = finder.findRequiredView(source, R.id.btnRegister, "field 'mUpdate'");
    target.mUpdate = finder.castView(view, R.id.btnRegister, "field 'mUpdate'");
    view = finder.findRequiredView(source, R.id.txtCountDown, "field 'mCountDown'");
    target.mCountDown = finder.castView(view, R.id.txtCountDown, "field 'mCountDown'");
    view = finder.findRequiredView(source, R.id.tool_bar_, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.tool_bar_, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.frmRegPartTwo, "field 'mFrmRegPartTwo'");
    target.mFrmRegPartTwo = finder.castView(view, R.id.frmRegPartTwo, "field 'mFrmRegPartTwo'");
    view = finder.findRequiredView(source, R.id.frmRegPartOne, "field 'mFrmRegPartOne'");
    target.mFrmRegPartOne = finder.castView(view, R.id.frmRegPartOne, "field 'mFrmRegPartOne'");
    view = finder.findRequiredView(source, R.id.layout_confirmation, "field 'mLayout_confirmation'");
    target.mLayout_confirmation = finder.castView(view, R.id.layout_confirmation, "field 'mLayout_confirmation'");
    view = finder.findRequiredView(source, R.id.txtSendSms, "field 'mTxtSendSms'");
    target.mTxtSendSms = finder.castView(view, R.id.txtSendSms, "field 'mTxtSendSms'");
    view = finder.findRequiredView(source, R.id.pnlSecurity, "field 'mPnlSecurity'");
    target.mPnlSecurity = finder.castView(view, R.id.pnlSecurity, "field 'mPnlSecurity'");
  }

  /**
   * Called through ButterKnife.reset in the activity's onDestroy. The nulled fields let callbacks
   * that arrive late, such as onSecurityOptFinish, detect that the screen is gone.
   */
  @Override public void reset(T target) {
    target.mRegOptRecyclerView = null;
    target.mUpdate = null;
    target.mCountDown = null;
    target.mToolbar = null;
    target.mFrmRegPartTwo = null;
    target.mFrmRegPartOne = null;
    target.mLayout_confirmation = null;
    target.mTxtSendSms = null;
    target.mPnlSecurity = null;
  }
}
