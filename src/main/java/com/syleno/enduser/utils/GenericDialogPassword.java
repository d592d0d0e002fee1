/*
 * Shows a Material dialog whose title and message come from string resource ids and whose OK
 * button leaves the current screen. The click handler first stores tab number 2 under the
 * com.syleno.enduser.INTENT_TAB_NUMBER preference key, then starts EntryActivity with a slide
 * transition and finishes the calling Activity. Because the dialog cannot be cancelled, OK is the
 * only user action that closes it.
 */
package com.syleno.enduser.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.activities.EntryActivity;

public class GenericDialogPassword {

    private Activity mActivity;
    private String mTitle;
    private String mContent;

    //resources ids for values
    public GenericDialogPassword(Activity context, int title, int content) {
        mActivity = context;

        mTitle = context.getString(title);
        mContent = context.getString(content);
    }

    public void show() {
        new MaterialDialog.Builder(mActivity)
                .title(mTitle)
                .content(mContent)
                .positiveText(R.string.btn_ok)
                .positiveColorRes(R.color.primary)
                .titleColorRes(R.color.black)
                .contentColorRes(R.color.black)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Reads the preferences held by MainApplication.appInstance, which must
                        // already be set when the button is tapped.
                        SharedPreferences prefs = MainApplication.appInstance.prefs;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("com.syleno.enduser.INTENT_TAB_NUMBER", 2);
                        // apply() writes to disk in the background but updates the in-memory
                        // preferences at once, so the next Activity already reads 2.
                        editor.apply();

                        Intent intent = new Intent(mActivity, EntryActivity.class);
                        mActivity.startActivity(intent);
                        // Called right after startActivity so the slide animation applies to this
                        // switch.
                        mActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        // Finishing removes the current screen, so back from EntryActivity does
                        // not return to it.
                        mActivity.finish();
                    }
                })
                .cancelable(false)
                .show();


    }
}
