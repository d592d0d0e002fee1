/*
 * Binds eight views of a ContactMeFragment to its fields and clears them again. inject looks up
 * each id under the source, casts it to the field's declared type and assigns it. reset sets the
 * same fields back to null. inject has to run before the fragment reads any of these fields.
 */
package com.syleno.enduser.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.syleno.enduser.R;

public class ContactMeFragment$$ViewInjector<T extends ContactMeFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.txtFirstName, "field 'mTxtFirstName'");
        // castView converts the found view to the target field's type, EditText here. A view of a
        // different type under this id fails at this step instead of later in the fragment.
        target.mTxtFirstName = finder.castView(view, R.id.txtFirstName, "field 'mTxtFirstName'");

        view = finder.findRequiredView(source, R.id.frmContactSuccess, "field 'mFrmContactSuccess'");
        target.mFrmContactSuccess = finder.castView(view, R.id.frmContactSuccess, "field 'mFrmContactSuccess'");

        view = finder.findRequiredView(source, R.id.frmContactForm, "field 'mFrmContactForm'");
        target.mFrmContactForm = finder.castView(view, R.id.frmContactForm, "field 'mFrmContactForm'");

        view = finder.findRequiredView(source, R.id.btnDone, "field 'mBtnDone'");
        target.mBtnDone = finder.castView(view, R.id.btnDone, "field 'mBtnDone'");

        view = finder.findRequiredView(source, R.id.txtLastName, "field 'mTxtLastName'");
        target.mTxtLastName = finder.castView(view, R.id.txtLastName, "field 'mTxtLastName'");

        view = finder.findRequiredView(source, R.id.txtMobile, "field 'mTxtMobile'");
        target.mTxtMobile = finder.castView(view, R.id.txtMobile, "field 'mTxtMobile'");

        view = finder.findRequiredView(source, R.id.txtEmail, "field 'mTxtEmail'");
        target.mTxtEmail = finder.castView(view, R.id.txtEmail, "field 'mTxtEmail'");

        view = finder.findRequiredView(source, R.id.txtCountry, "field 'mTxtCountry'");
        target.mTxtCountry = finder.castView(view, R.id.txtCountry, "field 'mTxtCountry'");
    }

    @Override
    public void reset(T target) {
        target.mTxtFirstName = null;
        target.mFrmContactSuccess = null;
        target.mFrmContactForm = null;
        target.mBtnDone = null;
        target.mTxtLastName = null;
        target.mTxtMobile = null;
        target.mTxtEmail = null;
        target.mTxtCountry = null;
    }
}
