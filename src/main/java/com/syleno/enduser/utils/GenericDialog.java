/*
 * Resolves a title and message from string resource ids when built and later shows them in a
 * Material dialog with one OK button and no click handler.
 */
package com.syleno.enduser.utils;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syleno.enduser.R;

public class GenericDialog {

    private Activity mActivity;
    private String mTitle;
    private String mContent;

    //resources ids for values
    public GenericDialog(Activity context, int title, int content) {
        mActivity = context;

        mTitle = mActivity.getString(title);
        mContent = context.getString(content);
    }

    public void show() {

        // cancelable(false) stops back presses and outside taps from closing it, leaving OK as the
        // way to dismiss.
        new MaterialDialog.Builder(mActivity)
                .title(mTitle)
                .content(mContent)
                .positiveText(R.string.btn_ok)
                .positiveColorRes(R.color.primary)
                .titleColorRes(R.color.black)
                .contentColorRes(R.color.black)
                .cancelable(false)
                .show();
    }

}
