package com.syleno.enduser.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.syleno.enduser.R;
import com.syleno.enduser.models.Events;

import de.greenrobot.event.EventBus;

/**
 * The legal disclaimer (EULA) and the remember-password disclaimer. Each dialog can only be left by
 * agreeing or declining, and the answer is posted on the EventBus: show() posts
 * {@link Events.MainDisclaimerAgreed}, showPasswordDisclaimer() posts
 * {@link Events.PasswordDisclaimerAgreed}. The screens that asked go on (register, send answers,
 * keep the password) only when the event says the user agreed.
 */
public class SimpleEula {

    private final Activity mActivity;

    public SimpleEula(Activity context) {
        mActivity = context;
    }

    /** Shows the legal disclaimer; the answer arrives as MainDisclaimerAgreed. */
    public void show() {
        ask(R.string.eula_title, R.string.eula_text, false);
    }

    /** Shows the disclaimer for remembering the password; the answer arrives as PasswordDisclaimerAgreed. */
    public void showPasswordDisclaimer() {
        ask(R.string.password_disclaimer_title, R.string.password_disclaimer_text, true);
    }

    private void ask(int title, int text, final boolean password) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // The dialog carries its own AppCompat theme, so it shows over any of the old activities.
        AlertDialog dialog = new AlertDialog.Builder(mActivity, R.style.AlertDialogStyle)
                .setTitle(title)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        post(password, true);
                    }
                })
                .setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        post(password, false);
                    }
                })
                .create();
        dialog.show();
    }

    private static void post(boolean password, boolean agreed) {
        if (password) {
            EventBus.getDefault().post(new Events.PasswordDisclaimerAgreed(agreed));
        } else {
            EventBus.getDefault().post(new Events.MainDisclaimerAgreed(agreed));
        }
    }
}
