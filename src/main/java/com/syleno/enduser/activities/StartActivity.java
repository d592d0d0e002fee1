/*
 * Launch screen that shows the app version and localized marketing text. When saved credentials
 * exist and the device is online, it tries an automatic login: the buttons are hidden behind a
 * progress overlay, and a 25-second timer restores them if the login never reports OK. The Contact
 * and Login buttons store a tab number in preferences and open EntryActivity, provided the country
 * list is loaded. Each onResume asks for application settings, whose result can raise an
 * expired-version or retiring-version dialog. The static instance, the progress overlay, the timer
 * and the version dialog are shared between onCreate, the task callbacks and the dialog handlers.
 */
package com.syleno.enduser.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.tasks.CountryAsyncTask;
import com.syleno.enduser.tasks.GetApplicationSettingsAsyncTask;
import com.syleno.enduser.tasks.LoginAsyncTask;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.MapUtils;
import com.syleno.enduser.utils.Utils;

import de.keyboardsurfer.android.widget.crouton.Style;

public class StartActivity extends AppCompatActivity implements CountryAsyncTask.OnCountryFetchedCallback, View.OnClickListener, LoginAsyncTask.OnLoginFinishCallback, GetApplicationSettingsAsyncTask.OnGetApplicationSettingsFinishCallback {

    int size = 0;

    /**
     * Most recently created StartActivity, set at the start of onCreate and read by the timer, the
     * task callbacks and the dialog handlers.
     */
    private static StartActivity instance;
    boolean hasData = false;
    /**
     * Stays null unless the automatic login starts; onLoginFinish cancels it when the login
     * succeeds, so its timeout message is not shown afterwards.
     */
    CountDownTimer myCountdownTimer = null;
    /**
     * Last dialog built by OpenActiveVersion, kept so a later settings result can dismiss a
     * showing one before building the next.
     */
    MaterialDialog dialog = null;
    int firsttimeOnResume = 0;

    /**
     * Assigned only in loadEntryPage; onCreate and onOnGetApplicationSettingsFinishFinish use
     * locals of the same name instead.
     */
    SharedPreferences prefs;

    @InjectView(R.id.top1)
    TextView mtxtTop1;

    @InjectView(R.id.top2)
    TextView mtxtTop2;

    @InjectView(R.id.top3)
    TextView mtxtTop3;

    @InjectView(R.id.bottom_panel)
    LinearLayout mBottom_panel;

    @InjectView(R.id.btnContact)
    ImageButton mBtnContact;

    @InjectView(R.id.btnRegister)
    ImageButton mBtnRegister;

    @InjectView(R.id.btnLogin)
    ImageButton mBtnLogin;

    @InjectView(R.id.lblActive)
    TextView mLblActive;

    @InjectView(R.id.lbl_activeClient)
    TextView mLbl_activeClient;

    @InjectView(R.id.txtAppVersion)
    TextView mTxtAppVersion;


    /**
     * Overlay created for the automatic login; it is removed either by the timer's onFinish or by
     * onLoginFinish, whichever runs.
     */
    private RelativeLayout mProgressBar;
    /**
     * Request code for the runtime permission request; onRequestPermissionsResult matches it
     * through the literal case 1.
     */
    private static final int PERMISSION_REQUEST = 1;
    /**
     * Always requested as a whole, even when only one of the permissions checked in onCreate is
     * missing.
     */
    private String[] mPermissionList = {
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Returns null until the first onCreate has run.
     */
    public static StartActivity getInstance() {
        return instance;
    }

    public static void setInstance(StartActivity _instance) {
        instance = _instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so the countdown timer and the callbacks started below can
        // reach this activity through getInstance().
        setInstance(this);

        setContentView(R.layout.activity_start);
        // Has to follow setContentView, because the views are looked up in the layout inflated
        // there.
        ButterKnife.inject(this);


        SharedPreferences prefs = MainApplication.appInstance.prefs;

        try {

            // Builds the label text, a single space and the installed versionName, so the label
            // reads as label, space, version name.
            String mAppVersion = getResources().getString(R.string.lbl_version)
                    + " " +
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            mTxtAppVersion.setText(mAppVersion);

        } catch (PackageManager.NameNotFoundException e) {
            if (Constants.showDebugMessages)
                e.printStackTrace();
            // Falls back to the plain version string resource when the package info lookup fails.
            mTxtAppVersion.setText(R.string.version);
        }

        // Hides mLblActive when the localized lbl_over text equals the fixed text checked here,
        // ignoring case.
        if (getResources().getString(R.string.lbl_over).equalsIgnoreCase("PONAD")) {
            this.mLblActive.setVisibility(View.GONE);
        }
        String active_c = getString(R.string.lbl_500000);

        // The lbl_500000 resource must hold a numeric string; it is parsed to a double and
        // formatted by Utils.getFormattedNumber, and a non-numeric value throws
        // NumberFormatException here.
        mLbl_activeClient.setText(Utils.getFormattedNumber(Double.parseDouble(active_c)));

        // The saved password and the login flag (1 meaning enabled) decide below whether an
        // automatic login is attempted.
        String login_password = prefs.getString("PREFS_LOGIN_PASSWORD", "");
        int login = prefs.getInt("PREFS_LOGIN_", 0);

        // If either the login or the contact label matches the fixed localized text checked here,
        // top1 gets the five active_clients strings, each followed by a space and a newline except
        // the last. The count labels and the other two top texts are then hidden. In every other
        // case all four are shown.
        if (getResources().getString(R.string.lbl_login).equalsIgnoreCase("ล็อคอิน")
                || getResources().getString(R.string.lbl_contact_me).equalsIgnoreCase("ติดต่อฉัน")) {
            String txtActive = getResources().getString(R.string.active_clients1) + " " + "\n"
                    + getResources().getString(R.string.active_clients2) + " " + "\n"
                    + getResources().getString(R.string.active_clients3) + " " + "\n"
                    + getResources().getString(R.string.active_clients4) + " " + "\n"
                    + getResources().getString(R.string.active_clients5);

            mtxtTop1.setText(txtActive);

            this.mLblActive.setVisibility(View.GONE);
            this.mLbl_activeClient.setVisibility(View.GONE);
            this.mtxtTop2.setVisibility(View.GONE);
            this.mtxtTop3.setVisibility(View.GONE);
        } else {
            this.mLblActive.setVisibility(View.VISIBLE);
            this.mLbl_activeClient.setVisibility(View.VISIBLE);
            this.mtxtTop2.setVisibility(View.VISIBLE);
            this.mtxtTop3.setVisibility(View.VISIBLE);
        }

        // Automatic login runs only when all three conditions hold: a non-empty saved password,
        // the login flag equal to 1, and network connectivity. Otherwise the buttons simply stay
        // visible.
        if (!TextUtils.isEmpty(login_password)) {
            if (login == 1) {
                if (Utils.isConnectingToInternet(this)) {
                    MapUtils.setupMapTiles();

                    // The buttons are hidden so the user cannot start another flow while the login
                    // runs; only the timer's onFinish shows them again.
                    mBottom_panel.setVisibility(View.GONE);
                    mProgressBar = Utils.showGenericProgressBar(this);
                    Constants.USE_MATRICS = Utils.getPrefBoolean(Constants.USE_MATRICS_, false);

                    // The base URL and credentials all come from saved preferences, and the
                    // outcome arrives in onLoginFinish.
                    final LoginAsyncTask mLogin = new LoginAsyncTask(this, Utils.getPref("PREF_BASE_URL", ""));
                    mLogin.execute(
                            Utils.getPref("KEY_USERNAME", ""),
                            Utils.getPref("KEY_SUB_USERNAME", ""),
                            Utils.getPref("PREFS_LOGIN_PASSWORD", ""));

                    // Give up on the automatic login after 25 seconds
                    myCountdownTimer = new CountDownTimer(25 * 1000, 1000) {

                        // Ticks arrive every 1000 ms but are ignored; only the expiry after 25
                        // seconds matters.
                        public void onTick(long millisUntilFinished) {
                        }


                        // On timeout this removes the overlay, cancels the login task with
                        // interruption, and reports the connection message as both a toast and a
                        // crouton. It then restores the buttons, which is the only way they return
                        // after a failed or silent login.
                        public void onFinish() {
                            Utils.removeGenericProgressBar(getInstance(), mProgressBar);
                            mLogin.cancel(true);
                            Toast.makeText(getInstance(), getResources().getString(R.string.lbl_dialog_connection_msg), Toast.LENGTH_LONG).show();
                            Style croutonStyle = new Style.Builder()
                                    .setBackgroundColor(R.color.yellow_orange)
                                    .setTextSize(18)
                                    .setPaddingInPixels(10)
                                    .setImageDrawable(getResources().getDrawable(R.drawable.ic_action_info))
                                    .build();
                            Utils.showCrouton(getInstance(), getResources().getString(R.string.lbl_dialog_connection_msg), croutonStyle);
                            if (mBottom_panel != null)
                                mBottom_panel.setVisibility(View.VISIBLE);
                        }
                    }.start();
                }
            }
        }

        // Only Contact and Login get this listener, so onClick never receives the Register button.
        mBtnContact.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);

        // From API 23 the four permissions are checked in order, and the first one missing
        // triggers a request for all nine in mPermissionList. When all four are granted, nothing
        // is requested.
        if (Build.VERSION.SDK_INT >= 23) {

            if (!checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestPermissions(mPermissionList, PERMISSION_REQUEST);
            } else if (!checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                requestPermissions(mPermissionList, PERMISSION_REQUEST);
            } else if (!checkPermission(Manifest.permission.READ_SMS)) {
                requestPermissions(mPermissionList, PERMISSION_REQUEST);
            } else if (!checkPermission(Manifest.permission.RECEIVE_SMS)) {
                requestPermissions(mPermissionList, PERMISSION_REQUEST);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Settings are fetched on every resume while online, including the first one right after
        // onCreate; the result is handled in onOnGetApplicationSettingsFinishFinish.
        if (Utils.isConnectingToInternet(this)) {

            GetApplicationSettingsAsyncTask getApplicationSettingsAsyncTask = new GetApplicationSettingsAsyncTask(getInstance(), this);
            getApplicationSettingsAsyncTask.execute();
        }

        // Reloads the country list when it is null or empty, because loadEntryPage refuses to
        // navigate without it.
        if (ListHelpers.getCountries() == null || ListHelpers.getCountries().size() < 1)
            ListHelpers.updateCountryList(this, true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Dismisses any notification posted with id 10 whenever the screen comes to the front.
        notificationManager.cancel(10);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls the injected view fields after the activity is destroyed.
        ButterKnife.reset(this);
    }

    @Override
    public void onInitDataFinish(String result) {
        // A result of CONNECTION_CODE opens the retry dialog and OK is only logged; any other
        // value is ignored, as is every result arriving when no instance was set.
        if (getInstance() != null) {
            if (result.equals("CONNECTION_CODE")) {
                dialog();
            } else if (result.equals("OK")) {
                Log.e("", "Ok");
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Contact opens the entry screen on tab 0 and Login on tab 1; any other id does nothing.
        switch (v.getId()) {
            case R.id.btnContact:
                loadEntryPage(0);
                break;
            case R.id.btnLogin:
                loadEntryPage(1);
                break;

        }
    }

    /**
     * The tab number is written to preferences rather than passed in the intent. Without a loaded
     * country list, the method starts a reload and shows the connection message instead of
     * navigating, so the user has to tap again.
     */
    private void loadEntryPage(int mFrag) {
        if (ListHelpers.getCountries() != null && ListHelpers.getCountries().size() > 0) {

            prefs = MainApplication.appInstance.prefs;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("com.syleno.enduser.INTENT_TAB_NUMBER", mFrag);
            editor.apply();

            hasData = true;
            Intent intent = new Intent(StartActivity.this, EntryActivity.class);
            overridePendingTransition(com.syleno.enduser.R.anim.abc_slide_in_bottom, com.syleno.enduser.R.anim.abc_slide_out_top);
            startActivity(intent);
        } else {
            ListHelpers.updateCountryList(this, false);

            Toast.makeText(this, getResources().getString(R.string.lbl_dialog_connection_msg), Toast.LENGTH_LONG).show();
            Style croutonStyle = new Style.Builder()
                    .setBackgroundColor(com.syleno.enduser.R.color.yellow_orange)
                    .setTextSize(18)
                    .setPaddingInPixels(10)
                    .setImageDrawable(getResources().getDrawable(R.drawable.ic_action_info))
                    .build();
            Utils.showCrouton(this, getResources().getString(R.string.lbl_dialog_connection_msg), croutonStyle);
        }
    }


    @Override
    public void onLoginFinish(String result) {

        // Rechecks the same saved conditions as onCreate. Only an OK result leaves for
        // PreparingDashboardActivity. Any other result removes the overlay but leaves the buttons
        // hidden until the still-running timer restores them after its 25 seconds.
        if (!TextUtils.isEmpty(Utils.getPref("PREFS_LOGIN_PASSWORD", "")))
            if (Utils.getPrefInt("PREFS_LOGIN_", 0) == 1) {
                if (getInstance() != null) {
                    Utils.removeGenericProgressBar(this, mProgressBar);

                    if (result.equals("OK")) {
                        if (getInstance() != null) {
                            getInstance().finish();
                        }
                        // The timer exists here because it is created in the same branch that
                        // starts the login task. Cancelling it prevents the timeout toast and
                        // crouton from showing after a successful login.
                        myCountdownTimer.cancel();
                        Intent intent = new Intent(this, PreparingDashboardActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        finish();
                    }
                }
            }
    }

    /**
     * The dialog cannot be dismissed by tapping outside. OK recreates the activity, which reruns
     * onCreate including any automatic login, and Cancel closes this screen.
     */
    public void dialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
        dialog.title(R.string.lbl_dialog_connection);
        dialog.iconRes(R.drawable.ic_network_check_black_24dp);
        dialog.content(R.string.lbl_dialog_connection_msg);
        dialog.positiveText(R.string.btn_ok);
        dialog.negativeText(R.string.btn_cancel);
        dialog.positiveColorRes(R.color.primary);
        dialog.negativeColorRes(R.color.primary);
        dialog.titleColorRes(R.color.black);
        dialog.contentColorRes(R.color.black);
        dialog.cancelable(false);
        dialog.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                recreate();
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Counts the results that are not 0, which is PERMISSION_GRANTED's value, so count is the
        // number of denied permissions. For example, results {0, -1, 0} give count 1 and show the
        // dialog. An empty result array shows nothing.
        switch (requestCode) {
            case 1:
                int count = 0;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != 0)
                        count++;
                }
                if (grantResults.length > 0 && count > 0) {
                    MaterialDialog dialog = new MaterialDialog.Builder(getInstance())
                            .titleColorRes(R.color.black)
                            .title(R.string.lbl_dialog_permissions)
                            .content(R.string.lbl_dialog_permissions_content)
                            .contentColorRes(R.color.black)
                            .positiveColorRes(R.color.primary)
                            .positiveText(R.string.lbl_dialog_permissions_retry)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                @TargetApi(23)
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Retry requests the full list again, which feeds back into
                                    // this method; the deny button only closes the dialog.
                                    getInstance().requestPermissions(mPermissionList, PERMISSION_REQUEST);
                                }
                            })
                            .negativeColorRes(R.color.primary)
                            .negativeText(R.string.lbl_dialog_permissions_deny)
                            .cancelable(false)
                            .build();
                    dialog.show();
                }
                break;
        }
    }

    @Override
    public void onOnGetApplicationSettingsFinishFinish(String result) {
        // Reads the preference file named by Constants.PREFS_NAME, the same file OpenActiveVersion
        // writes the suppression flag into.
        SharedPreferences prefs = getInstance().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);

        // APP EXPIRED always shows the blocking expired dialog. APP NOT EXPIRED shows the retiring
        // warning unless the user has suppressed it, first dismissing a still-showing earlier
        // warning so only one is visible. Any other result shows nothing.
        if (result.equalsIgnoreCase("APP EXPIRED")) {
            OpenExpiredVersionMsg();
        } else if (result.equalsIgnoreCase("APP NOT EXPIRED")) {
            if (prefs.getBoolean("DON'T SHOW THIS MESSAGE AGAIN", false) == false)
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        OpenActiveVersion();
                    } else {
                        OpenActiveVersion();
                    }
                } else {
                    OpenActiveVersion();
                }

        }
    }


    /**
     * Cannot be dismissed. Update opens the store listing for this package, falling back to the
     * web testing page when no app handles the market scheme. Cancel sends the user to the home
     * screen without finishing this activity.
     */
    private void OpenExpiredVersionMsg() {
        String mMsg = getResources().getString(R.string.lbl_dialog_version_retired);

        new MaterialDialog.Builder(this)
                .title(R.string.lbl_dialog_version_update)
                .content(mMsg)
                .icon(getResources().getDrawable(R.drawable.ic_system_update_black_36dp))
                .positiveText(R.string.btn_update)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {

                            getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/apps/testing/" + appPackageName)));
                        }
                    }
                }).cancelable(false)
                .negativeText(R.string.btn_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        startActivity(intent);
                    }
                }).show();
    }


    private void OpenActiveVersion() {
        // Takes the expiry text up to its first space, so "X Y" contributes "X". A value without
        // any space makes indexOf return -1 and substring throw.
        String mMsg = getResources().getString(R.string.lbl_dialog_version_retiring)
                + " "
                + Constants.PREF_APP_EXPIRED_DATE.substring(0, Constants.PREF_APP_EXPIRED_DATE.indexOf(' '));


        dialog = new MaterialDialog.Builder(this)
                .title(R.string.lbl_dialog_version_update)
                .content(mMsg)
                .icon(getResources().getDrawable(R.drawable.ic_system_update_black_36dp))
                .items(R.array.dialog_version_validation)
                .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {

                        int count = which.length;
                        if (count > 0) {

                            SharedPreferences prefs = getInstance().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("DON'T SHOW THIS MESSAGE AGAIN", true);
                            editor.apply();
                        }
                        return true;
                    }
                })
                .positiveText(R.string.lbl_dialog_btn_continue).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // Continue goes straight to the login tab, subject to the same
                        // country-list check as the button.
                        loadEntryPage(1);
                    }
                })
                .cancelable(false)
                .negativeText(R.string.btn_update)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // Here the negative button is Update and opens the store with the same
                        // market-then-web fallback as the expired dialog.
                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {

                            getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/apps/testing/" + appPackageName)));
                        }
                    }
                }).build();
        dialog.show();
    }


    private boolean checkPermission(String mString) {
        // Checks the permission for this app's own process, or for the caller of an IPC when one
        // is being handled; granted maps to true.
        int res = checkCallingOrSelfPermission(mString);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

}
