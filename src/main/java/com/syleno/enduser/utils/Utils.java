/*
 * Collects static helpers for an Android app. They cover network checks, blocking progress
 * overlays, alert dialogs, croutons and snackbars, unit and label formatting of report values,
 * SharedPreferences access and vehicle search suggestions. Static fields carry state between
 * calls: each dialog field lets later calls skip showing a duplicate, progressBar links the
 * progress overlay methods to removeGenericProgressBar, and cursor and mCursorAdapter hold the
 * latest search suggestions. Most UI helpers catch and log their own exceptions rather than
 * passing them to the caller.
 */
package com.syleno.enduser.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;

public class Utils {
    private static final String TAG = Utils.class.getName();
    /**
     * The dialog currently on screen from showGenericDialog; the OK button sets it back to null so
     * the next call can create a new one.
     */
    private static AlertDialog genericDialog;
    /**
     * The dialog currently on screen from either showGenericErrorDialog overload; while its decor
     * view is shown, further error dialogs are skipped.
     */
    private static AlertDialog genericErrorDialog;

    /**
     * The spinner inside the last overlay built by either progress method;
     * removeGenericProgressBar resets it to null, and showGenericProgressBarLarge only builds a
     * new overlay while it is null.
     */
    private static ProgressBar progressBar;
    /**
     * Holds the open map vehicle dialog so a second call does nothing while it is still visible.
     */
    private static AlertDialog mapVehicleDialog;
    /**
     * The latest location settings dialog, kept so dismisDialog can close it from elsewhere.
     */
    private static AlertDialog showDialog;
    /**
     * The adapter most recently built by searchVehicle, returned by simpleCursorAdapter(); it
     * stays null until a search has produced suggestions.
     */
    private static SimpleCursorAdapter mCursorAdapter;
    /**
     * Backing rows for the suggestion adapters; searchVehicle and populateVehicleSearchAdapter
     * both replace it on each run.
     */
    private static MatrixCursor cursor;

    /**
     * Pattern "0" prints whole numbers with no grouping, rounding half-even, so 62.137 becomes
     * "62".
     */
    public static DecimalFormat mFormat = new DecimalFormat("0");
    /**
     * Only the four-argument showCrouton records its crouton here, so hideCrouton can only hide
     * that one.
     */
    private static Crouton mCrouton;

    /**
     * Returns the active network's info, or null when the system reports no active network.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Returns true only when a context is given and the active network reports connected; a null
     * context or no active network gives false.
     */
    public static boolean hasConnection(Context context) {
        boolean result = false;
        if (context != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Scans every network the system reports, not just the active one, and returns true on the
     * first one in the CONNECTED state.
     */
    public static boolean isConnectingToInternet(Context _context) {

        ConnectivityManager connectivity = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();

            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;

    }

    /**
     * Shows a non-cancelable connection-problem dialog with a single OK button and a network icon.
     */
    public static void showReportError(Activity mActivity) {
        new MaterialDialog.Builder(mActivity).title(R.string.lbl_dialog_connection)
                .content(R.string.lbl_dialog_connection_msg)
                .icon(mActivity.getResources().getDrawable(R.drawable.ic_network_check_black_24dp))
                .cancelable(false)
                .positiveText(R.string.btn_ok)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The callback only defers to the default button handling, so OK adds no
                        // behaviour of its own.
                        super.onPositive(dialog);
                    }
                })
                .show();
    }


    /**
     * Builds a fresh full-screen overlay with a centred spinner, adds it to the window's root view
     * and returns it. The caller must keep the returned layout and pass it to
     * removeGenericProgressBar. It returns null when the activity is null or any step throws.
     */
    public static RelativeLayout showGenericProgressBar(Activity activity) {

        if (activity != null) {
            try {
                // Hide soft keyboard
                hideSoftKeyboard(activity);
                ViewGroup layout = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();
                // Tablets and mini devices get a thinner ring: stroke 3 instead of 4.
                float strokeWidth = (MainApplication.isTablet() || MainApplication.isMini()) ? 3 : 4;
                // Always replaces the shared field, so a later showGenericProgressBarLarge returns
                // null until removeGenericProgressBar clears it.
                progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setIndeterminateDrawable(new CircularProgressDrawable.Builder(activity)
                        .colors(activity.getResources().getIntArray(R.array.progress_bar_colors))
                        .sweepSpeed(2f)
                        .strokeWidth(strokeWidth)
                        .style(CircularProgressDrawable.Style.ROUNDED)
                        .build());
                RelativeLayout progressLayout = new RelativeLayout(activity);
                // A clickable overlay consumes touches, so the views underneath cannot be used
                // while it shows.
                progressLayout.setClickable(true);
                progressLayout.setGravity(Gravity.CENTER);
                progressLayout.setBackgroundColor(activity.getResources().getColor(R.color.dim_background));
                progressLayout.addView(progressBar);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                // If no root view is found, the overlay is still returned but is never attached.
                if (layout != null) {
                    layout.addView(progressLayout, params);
                }
                return progressLayout;

            } catch (Exception e) {
                if (Constants.showErrorMessages)
                    Log.e(TAG, e.toString());
                if (Constants.showStackTrace)
                    e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Works like showGenericProgressBar with a large spinner, but only while no other overlay is
     * recorded in progressBar. In any other case, and on a null activity or an exception, it
     * returns null.
     */
    public static RelativeLayout showGenericProgressBarLarge(Activity activity) {

        if (activity != null) {
            try {
                // Hide soft keyboard
                hideSoftKeyboard(activity);
                ViewGroup layout = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();
                // This check keeps repeated calls from stacking overlays; calls made before
                // removeGenericProgressBar runs fall through to the null return.
                if (progressBar == null) {
                    float strokeWidth = (MainApplication.isTablet() || MainApplication.isMini()) ? 3 : 4;
                    progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
                    progressBar.setIndeterminate(true);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setIndeterminateDrawable(new CircularProgressDrawable.Builder(activity)
                            .colors(activity.getResources().getIntArray(R.array.progress_bar_colors))
                            .sweepSpeed(2f)
                            .strokeWidth(strokeWidth)
                            .style(CircularProgressDrawable.Style.ROUNDED)
                            .build());
                    RelativeLayout progressLayout = new RelativeLayout(activity);
                    progressLayout.setClickable(true);
                    progressLayout.setGravity(Gravity.CENTER);
                    progressLayout.setBackgroundColor(activity.getResources().getColor(R.color.dim_background));
                    progressLayout.addView(progressBar);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

                    if (layout != null) {
                        layout.addView(progressLayout, params);
                    }
                    return progressLayout;
                }
            } catch (Exception e) {
                if (Constants.showErrorMessages)
                    Log.e(TAG, e.toString());
                if (Constants.showStackTrace)
                    e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Detaches the given overlay from the root view and clears the shared spinner. Nothing changes
     * when the activity or the layout is null.
     */
    public static void removeGenericProgressBar(Activity activity, RelativeLayout progressLayout) {

        if (activity != null) {
            try {
                if (Constants.showDebugMessages)
                    Log.d(TAG, "removeGenericProgressBar Start");
                ViewGroup layout = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();
                if (layout != null && progressLayout != null) {
                    if (Constants.showDebugMessages)
                        Log.d(TAG, "removeGenericProgressBar Finish");
                    layout.removeView(progressLayout);
                    layout.invalidate();
                    // Clearing this is what lets showGenericProgressBarLarge build a new overlay
                    // next time.
                    progressBar = null;
                }
            } catch (Exception e) {
                if (Constants.showErrorMessages)
                    Log.e(TAG, e.toString());
                if (Constants.showStackTrace)
                    e.printStackTrace();
            }
        }
    }


    /**
     * Shows a crouton with a ready-made style after hiding any crouton recorded by the other
     * overload; failures are only logged.
     */
    public static void showCrouton(Activity activity, String txt, Style typeOfAlert) {
        try {
            // avoid multiple Crouton messages
            hideCrouton();
            Crouton.makeText(activity, txt, typeOfAlert).show();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Hides the last crouton made by the four-argument overload, if any; croutons from the Style
     * overload are never recorded, so they are not affected.
     */
    private static void hideCrouton() {
        if (mCrouton != null) {
            Crouton.hide(mCrouton);
        }
    }

    /**
     * typeOfAlert is a color resource id that picks both the background and the icon. For example,
     * R.color.red gets the cross icon, R.color.green the check icon, and any other id the info
     * icon. hideDuration goes into the crouton configuration.
     */
    public static void showCrouton(Activity activity, String txt, int typeOfAlert, int hideDuration) {
        try {
            // avoid multiple Crouton messages
            hideCrouton();
            int iconResId = 0;
            if (typeOfAlert == R.color.red) {
                iconResId = R.drawable.ic_action_cross_crouton;
            } else if (typeOfAlert == R.color.green) {
                iconResId = R.drawable.ic_action_check_crouton;
            } else {
                iconResId = R.drawable.ic_action_info;
            }

            // Text size 18 with 10 pixels of padding; the background is set from the resource id
            // passed in.
            Style croutonStyle = new Style.Builder()
                    .setBackgroundColor(typeOfAlert)
                    .setTextSize(18)
                    .setPaddingInPixels(10)
                    .setImageDrawable(activity.getResources().getDrawable(iconResId))
                    .build();
            // The crouton is recorded before it is shown, so a later call can hide it through
            // hideCrouton.
            mCrouton = Crouton.makeText(activity, txt, croutonStyle)
                    .setConfiguration(new Configuration.Builder().setDuration(hideDuration).build());
            // Tapping the crouton hides it before its duration runs out.
            mCrouton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Crouton.hide(mCrouton);
                }
            });
            mCrouton.show();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Shows a non-cancelable error dialog with a warning icon and an OK button. It is skipped when
     * the previous error dialog is still on screen or the activity is null. title and message are
     * string resource ids.
     */
    public static void showGenericErrorDialog(Activity activity, int title, int message) {
        // The decor view test treats a dialog that was dismissed another way as gone, so a stale
        // reference does not block new dialogs.
        if ((genericErrorDialog == null || !genericErrorDialog.getWindow().getDecorView().isShown()) && activity != null) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setIcon(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_action_warning_dark, null));
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Clearing the field on OK lets the next error be shown.
                                genericErrorDialog = null;
                            }
                        });
                genericErrorDialog = builder.create();

                // Buttons only exist after show(), so the color calls must come after it.
                genericErrorDialog.show();
                genericErrorDialog.setCancelable(false);
                genericErrorDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.primary));
                genericErrorDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.primary));
            } catch (WindowManager.BadTokenException eb) {
                Log.e(TAG, eb.toString());
                Log.e(TAG, eb.toString());
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
            }
        }
    }

    /**
     * Same flow as the resource-id overload, but the message is a ready-made string.
     */
    public static void showGenericErrorDialog(Activity activity, int title, String message) {
        if ((genericErrorDialog == null || !genericErrorDialog.getWindow().getDecorView().isShown()) && activity != null) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setIcon(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_action_warning_dark, null));
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                genericErrorDialog = null;
                            }
                        });
                genericErrorDialog = builder.create();

                genericErrorDialog.show();
                genericErrorDialog.setCancelable(false);
                genericErrorDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.primary));
                genericErrorDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.primary));
            } catch (WindowManager.BadTokenException eb) {
                Log.e(TAG, eb.toString());
                Log.e(TAG, eb.toString());
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
            }
        }
    }

    /**
     * Shows a location-off dialog. "Settings" opens the system location settings and stores 1
     * under key "save"; "Cancel" stores 0. Callers can read the choice back with
     * getPrefButtonClick("save", default).
     */
    public static void showDialog(final Activity activity, int title, int msg) {
        if (activity != null) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
                builder.setTitle(title).setMessage(msg)
                        .setIcon(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_location_off_black_36dp, null));
                builder.setPositiveButton("Settings",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Request code 0 is what the activity receives in onActivityResult
                                // when the user returns from settings.
                                activity.startActivityForResult(intent, 0);
                                Utils.savePrefButtonClick("save", 1);
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Utils.savePrefButtonClick("save", 0);
                                dialog.dismiss();
                            }
                        });
                // Each call overwrites this field, so dismisDialog closes only the most recent
                // location dialog.
                showDialog = builder.create();
                showDialog.show();
                showDialog.setCancelable(false);
                showDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.primary));
                showDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.primary));
            } catch (WindowManager.BadTokenException eb) {
                Log.e(TAG, eb.toString());
                Log.e(TAG, eb.toString());
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
            }
        }
    }

    /**
     * Dismisses the latest location dialog when both the activity and the dialog exist; the field
     * is left set afterwards.
     */
    public static void dismisDialog(Activity activity) {
        try {
            if (activity != null) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

        } catch (WindowManager.BadTokenException eb) {
            Log.e(TAG, eb.toString());
            Log.e(TAG, eb.toString());
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Shows a non-cancelable message dialog with an OK button unless one is already visible. An
     * icon of -1 means no icon; any other value is a drawable resource id.
     */
    public static void showGenericDialog(Activity activity, int icon, String title, String message) {
        if (genericDialog == null || !genericDialog.getWindow().getDecorView().isShown()) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
                builder.setTitle(title);
                builder.setMessage(message);
                // -1 is the caller's way to ask for no icon.
                if (icon != -1)
                    builder.setIcon(ResourcesCompat.getDrawable(activity.getResources(), icon, null));
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                genericDialog = null;
                            }
                        });
                genericDialog = builder.create();
                genericDialog.setCancelable(false);
                genericDialog.show();

                genericDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.primary));
            } catch (WindowManager.BadTokenException eb) {
                Log.e(TAG, eb.toString());
                Log.e(TAG, eb.toString());
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
            }
        }
    }

    /**
     * Hides the soft keyboard using the window token of the focused view; with no focused view
     * nothing happens.
     */
    public static void hideSoftKeyboard(Activity activity) {

        if (Constants.showDebugMessages)
            Log.d(TAG, "hideSoftKeyboard");

        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was opened with SHOW_FORCED.
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Define if the device runs Ice Cream Sandwich or newer.
     *
     * @return <code>true</code> If the device is ICS or newer and false otherwise.
     */
    public static boolean hasICS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Will enable the <b>strict mode</b> with logging.
     *
     * @param classActivity The activity for which the strict mode need to be enabled.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void enableStrictMode(Class<? extends Activity> classActivity) {
        // Policies are installed only on ICS or newer; older devices get no strict mode.
        if (Utils.hasICS()) {
            StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog();

            StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog();

            // Thread violations such as disk or network access on the main thread flash the screen
            // as well as being logged.
            threadPolicyBuilder.penaltyFlashScreen();

            // Reports a violation whenever more than one instance of the given activity class is
            // alive.
            vmPolicyBuilder.setClassInstanceLimit(classActivity, 1);

            StrictMode.setThreadPolicy(threadPolicyBuilder.build());
            StrictMode.setVmPolicy(vmPolicyBuilder.build());
        }
    }


    /**
     * Decodes the resource once and returns a drawable that rotates the canvas by angle degrees
     * around the bitmap's centre on every draw.
     */
    public static Drawable getRotateDrawable(final Context context, final int resource, final float angle) {
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource);

        return new BitmapDrawable(context.getResources(), bitmap) {
            @Override
            public void draw(final Canvas canvas) {
                // save/restore keeps the rotation from affecting anything drawn on this canvas
                // afterwards.
                canvas.save();
                // Integer division sets the pivot; a 25x25 bitmap turns around (12, 12).
                canvas.rotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                super.draw(canvas);
                canvas.restore();
            }
        };
    }

    /**
     * Splits a semicolon-separated string; trailing empty parts are dropped, so "a;b;;" gives
     * ["a", "b"].
     */
    public static String[] getPassParam(String mParams) {
        return mParams.split(";");
    }


    /**
     * Returns the HTTP status of a Retrofit error. A network failure, or any exception while
     * reading the response such as a missing response, gives 503. A 404 reply gives 404.
     */
    public static int getRetrofitStatusCode(RetrofitError error) {
        int statusCode = 503;
        try {
            if (error.getKind() != RetrofitError.Kind.NETWORK) {
                statusCode = error.getResponse().getStatus();
            }
        } catch (Exception ex) {

        }

        return statusCode;
    }


    /**
     * Formats a raw value with its unit, except when the unit equals the parameter name, which
     * means there is no unit, so the value comes back unchanged. "time" values are reformatted as
     * dates. Kilometre values are kept or converted to miles depending on Constants.USE_MATRICS.
     * Any other unit is appended after a space.
     */
    public static String getRefineUnits(String mValue, String mParam, String mUnit) {
        if (!mParam.equals(mUnit)) {
            if (mUnit.equals("time")) {
                // The value is parsed with the "yyyy-MM-dd HH:mm:ss" pattern before display
                // formatting.
                mValue = DateUtils.getDisplayDateTime(mValue, "yyyy-MM-dd HH:mm:ss");
            } else if (mUnit.equals("km")) {
                if (Constants.USE_MATRICS) {
                    mValue = mValue + " " + mUnit;
                } else {
                    // Dividing by 1.60934 converts to miles; "100" gives 62.137…, printed as "62
                    // miles" through mFormat.
                    mValue = mFormat.format((Double.parseDouble(mValue)) / 1.60934) + " miles";
                }
            } else if (mUnit.equals("km/h")) {
                if (Constants.USE_MATRICS) {
                    mValue = mValue + " " + mUnit;
                } else {
                    // The same division gives miles per hour; "50" gives 31.07, printed as "31
                    // mph".
                    mValue = mFormat.format((Double.parseDouble(mValue)) / 1.60934) + " mph";
                }
            } else {
                // Unknown units pass through, so "12" with unit "L" becomes "12 L".
                mValue = mValue + " " + mUnit;
            }
        }

        return mValue;
    }

    /**
     * Adds the speed unit. In metric mode the string is kept as given; otherwise it is parsed,
     * converted and rounded, so "80" becomes "50 mph". Non-numeric input throws
     * NumberFormatException in that case.
     */
    public static String getSpeedUnit(String mValue) {
        if (Constants.USE_MATRICS) {
            mValue = mValue + " km/h";
        } else {
            mValue = mFormat.format((Double.parseDouble(mValue) / 1.60934)) + " mph";
        }
        return mValue;
    }


    /**
     * Looks up mParam in Params and formats mValue with the unit at the same index of Units. It
     * returns "" when the arrays differ in length or the parameter is not found. For Params
     * {"speed"}, Units {"km/h"}, value "50", the result is "50 km/h".
     */
    public static String getRefindWithUnits(String[] Params, String[] Units, String mParam, String mValue) {
        String mReturn = "";

        if (Params.length == Units.length) {
            for (int i = 0; i < Params.length; ++i) {
                if (Params[i].equals(mParam)) {
                    // A unit equal to its parameter name means "no unit". This check comes first,
                    // so a parameter literally named "time" with unit "time" is returned raw, not
                    // reformatted.
                    if (Units[i].equals(Params[i])) {
                        mReturn = mValue;
                        break;
                    } else if (Units[i].equals("time")) {
                        mValue = DateUtils.getDisplayDateTime(mValue, "yyyy-MM-dd HH:mm:ss");
                        mReturn = mValue;
                        break;
                    } else {
                        mReturn = mValue + " " + Units[i];
                        break;
                    }
                }
            }
        }

        return mReturn;
    }

    /**
     * Returns the display label for mParam followed by ": ", taken from the same index of Labels.
     * It returns "" when the arrays differ in length, the parameter is absent, or the label equals
     * the parameter name. For example, Params {"spd"} with Labels {"Speed"} gives "Speed: ".
     */
    public static String getRefindLabels(String[] Params, String[] Labels, String mParam) {
        String mReturn = "";

        if (Params.length == Labels.length) {
            for (int i = 0; i < Params.length; ++i) {
                if (Params[i].equals(mParam)) {
                    if (Labels[i].equals(Params[i])) {
                        mReturn = "";
                        break;

                    } else {
                        mReturn = Labels[i] + ": ";
                        break;
                    }
                }
            }
        }

        return mReturn;
    }

    /**
     * Shows a long snackbar on the activity's content view, with a dark grey background and yellow
     * text; mMsg is a string resource id.
     */
    public static void ShowSnackBar(Activity mActivity, int mMsg) {
        Snackbar snackbar = Snackbar
                .make(mActivity.findViewById(android.R.id.content), mMsg, Snackbar.LENGTH_LONG);

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.DKGRAY);
        // snackbar_text is the id of the message TextView inside the Material snackbar layout.
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }


    /**
     * Linear scan of the system feature list; entries without a name are skipped, and false is
     * returned when nothing matches.
     */
    public static final boolean isFeatureAvailable(Context context, String feature) {
        final PackageManager packageManager = context.getPackageManager();

        final FeatureInfo[] featuresList = packageManager.getSystemAvailableFeatures();

        for (final FeatureInfo f : featuresList) {
            if (f.name != null && f.name.equals(feature)) {
                return true;
            }
        }

        return false;
    }

//    SharedPref


    //Save an int value.
    public static void savePrefInt(String key, int value) {
        // Every preference helper reads and writes the one SharedPreferences instance held by the
        // application object, so all keys share a single namespace. Reading a key with a different
        // type than it was saved with throws ClassCastException.
        SharedPreferences prefs = MainApplication.appInstance.prefs;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // apply() updates memory at once and writes to disk in the background, so this method
        // returns before the write completes.
        editor.apply();
    }

    /**
     * Used by showDialog with key "save" to record the settings or cancel choice as 1 or 0.
     */
    public static void savePrefButtonClick(String key, int value) {
        SharedPreferences prefs = MainApplication.appInstance.prefs;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    //Save a String value.
    public static void savePrefUsername(String key, String value) {
        // Stores a string with apply(); it behaves the same as savePrefPassword and differs from
        // savePrefString only in using apply() instead of commit().
        SharedPreferences prefs = MainApplication.appInstance.prefs;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns the stored string, or mDefault when the key is absent.
     */
    public static String getPref(String key, String mDefault) {
        SharedPreferences prefs = MainApplication.appInstance.prefs;
        return prefs.getString(key, mDefault);
    }

    public static void savePrefPassword(String key, String value) {
        SharedPreferences prefs = MainApplication.appInstance.prefs;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    //Get a Boolean value.
    public static boolean getPrefBoolean(String key, boolean mDefault) {
        // Returns the stored boolean, or mDefault when the key is absent.
        SharedPreferences prefs = MainApplication.appInstance.prefs;
        return prefs.getBoolean(key, mDefault);
    }

    /**
     * commit() writes synchronously, so the value is on disk when this returns.
     */
    public static void savePrefSubuser(String key, String value) {
        SharedPreferences prefs = MainApplication.appInstance.prefs;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getPrefSubuser(String key, String mDefault) {
        SharedPreferences prefs = MainApplication.appInstance.prefs;
        return prefs.getString(key, mDefault);
    }


    /**
     * Blocks on commit() like savePrefSubuser; use it when the value must be persisted before
     * continuing.
     */
    public static void savePrefString(String key, String value) {
        SharedPreferences prefs = MainApplication.appInstance.prefs;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getPrefString(String key, String mDefault) {
        SharedPreferences prefs = MainApplication.appInstance.prefs;
        return prefs.getString(key, mDefault);
    }


    //Get an int value.
    public static int getPrefInt(String key, int mDefault) {
        // Returns the stored int, or mDefault when the key is absent.
        SharedPreferences prefs = MainApplication.appInstance.prefs;
        return prefs.getInt(key, mDefault);
    }

    /**
     * Reads values written by savePrefButtonClick; showDialog's choice is under key "save".
     */
    public static int getPrefButtonClick(String key, int mDefault) {
        SharedPreferences prefs = MainApplication.appInstance.prefs;
        return prefs.getInt(key, mDefault);
    }

    /**
     * The tint is set on the wrapper, so callers must use the returned drawable rather than d.
     */
    public static Drawable setTint(Drawable d, int color) {
        Drawable wrappedDrawable = DrawableCompat.wrap(d);
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    /**
     * Shows a non-cancelable vehicle dialog with "Cancel" and "View Trip" buttons unless one is
     * already on screen. Both buttons clear mapVehicleDialog and dismiss, which lets a later call
     * show a new dialog.
     */
    public static void showMapVehicleDialog(final Activity activity, int icon, String title, String message, final int mVehicleId) {
        if (mapVehicleDialog == null || !mapVehicleDialog.getWindow().getDecorView().isShown()) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setIcon(ResourcesCompat.getDrawable(activity.getResources(), icon, null));

                builder.setPositiveButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mapVehicleDialog = null;
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("View Trip",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mapVehicleDialog = null;
                                dialog.dismiss();
                            }
                        });
                mapVehicleDialog = builder.create();
                mapVehicleDialog.setCancelable(false);
                mapVehicleDialog.show();

                // Only the positive button ("Cancel") gets the primary color.
                mapVehicleDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.primary));
            } catch (WindowManager.BadTokenException eb) {
                Log.e(TAG, eb.toString());
                Log.e(TAG, eb.toString());
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
            }
        }
    }


    /**
     * Returns the input method service so callers can show or hide the keyboard themselves.
     */
    public static InputMethodManager KeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        return imm;
    }


    public static void setSuggestionsAdapter(SimpleCursorAdapter cursorAdapter, SearchView searchView) {
        searchView.setSuggestionsAdapter(cursorAdapter);
    }

    public static void setOnSuggestionListener(SearchView.OnSuggestionListener suggestionClick, SearchView searchView) {
        searchView.setOnSuggestionListener(suggestionClick);
    }

    /**
     * Returns the adapter from the last searchVehicle run that built one, or null if none has.
     */
    public static SimpleCursorAdapter simpleCursorAdapter() {
        return mCursorAdapter;
    }

    /**
     * Fills the search view's suggestions with the vehicles whose names contain the query,
     * ignoring case. It does nothing for a null query or one shorter than two characters. Three
     * cases are built separately: no match gives a single "No Vehicle Found" row, one match gives
     * one row, and several matches give one row each. Each case replaces the shared cursor and
     * adapter and re-attaches the listener.
     */
    public static void searchVehicle(Activity activity, String query, List<String> mVehicles, SearchView searchView, SearchView.OnSuggestionListener suggestionClick) {
        List<String> found = new ArrayList<>();
        int count = 0;

        if (query != null) {
            // Queries of one character leave the previous suggestions in place.
            if (query.length() > 1) {
                for (String item : mVehicles) {

                    // Both sides are lower-cased, so "abc" matches "Truck ABC-12".
                    if (item.toLowerCase(Locale.getDefault()).contains(query.toLowerCase())) {
                        found.add(item);
                    } else {
                        count = count + 1;
                    }
                }

                // count counts misses, so equality means nothing matched; an empty vehicle list
                // also lands here.
                if (count == mVehicles.size()) {
                    String columnNames[] = {"_id", "text"};
                    for (int x = 1; x < columnNames.length; x++) {
                        columnNames[1] = "text";
                    }
                    cursor = new MatrixCursor(columnNames);
                    String[] temp = new String[columnNames.length];
                    int id = 0;
                    // The loop body runs once (x = 1 only), adding a single row with id "0".
                    for (int x = 1; x < columnNames.length; x++) {
                        temp[0] = Integer.toString(id++);
                        temp[1] = "No Vehicle Found";
                        cursor.addRow(temp);
                    }

                    String[] from = {"text"};
                    int[] to = {android.R.id.text1};
                    mCursorAdapter = new SimpleCursorAdapter(activity, android.R.layout.simple_dropdown_item_1line, cursor, from, to);
                    setSuggestionsAdapter(mCursorAdapter, searchView);
                    setOnSuggestionListener(suggestionClick, searchView);
                } else {
                    // Exactly one match: a single row with id "0" holding that vehicle name.
                    if (found.size() == 1) {
                        String columnNames[] = {"_id", "text"};
                        for (int x = 1; x < 2; x++) {
                            columnNames[1] = "text";
                        }
                        cursor = new MatrixCursor(columnNames);
                        String[] temp = new String[columnNames.length];
                        int id = 0;
                        for (int x = 1; x < 2; x++) {
                            temp[0] = Integer.toString(id++);
                            temp[1] = found.get(0);
                            cursor.addRow(temp);
                        }

                        String[] from = {"text"};
                        int[] to = {android.R.id.text1};
                        mCursorAdapter = new SimpleCursorAdapter(activity, android.R.layout.simple_dropdown_item_1line, cursor, from, to);
                        setSuggestionsAdapter(mCursorAdapter, searchView);
                        setOnSuggestionListener(suggestionClick, searchView);
                    } else {
                        // found has at least two entries here, because zero and one matches were
                        // handled above, so indexes 0 and 1 exist.
                        String columnNames[] = new String[found.size()];
                        for (int x = 0; x < columnNames.length; x++) {
                            columnNames[0] = "_id";
                            columnNames[1] = "text";
                        }

                        cursor = new MatrixCursor(columnNames);
                        String[] temp = new String[found.size()];
                        int id = 0;
                        // temp is reused for every row; addRow takes the current values, and ids
                        // run 0, 1, 2 in match order.
                        for (String item : found) {
                            temp[0] = Integer.toString(id++);
                            temp[1] = item;
                            cursor.addRow(temp);

                        }

                        String[] from = {"text"};
                        int[] to = {android.R.id.text1};
                        mCursorAdapter = new SimpleCursorAdapter(activity, android.R.layout.simple_dropdown_item_1line, cursor, from, to);
                        setSuggestionsAdapter(mCursorAdapter, searchView);
                        setOnSuggestionListener(suggestionClick, searchView);
                    }
                }
            }
        }
    }

    /**
     * Builds suggestions from every feed entry and attaches them together with the query listener.
     * An empty list hides the search view instead.
     */
    public static void populateVehicleSearchAdapter(Activity activity, List<String> feeds, SearchView searchView, SearchView.OnQueryTextListener searchViewListener) {
        // at least the "_id" and "text" columns are needed
        final String columnNames[] = new String[Math.max(2, feeds.size())];
        if (feeds.size() > 0) {
            columnNames[0] = "_id";
            // Every column after "_id" is named "text"; with three feeds the columns are {"_id",
            // "text", "text"}.
            for (int x = 1; x < columnNames.length; x++) {
                columnNames[x] = "text";
            }

            cursor = new MatrixCursor(columnNames);
            String[] temp = new String[columnNames.length];
            int id = 0;
            for (String item : feeds) {
                temp[0] = Integer.toString(id++);
                // Only the first two cells are written; any further cells in temp stay null.
                temp[1] = item;
                cursor.addRow(temp);

            }

            String[] from = {"text"};
            int[] to = {android.R.id.text1};
            SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(activity, android.R.layout.simple_dropdown_item_1line, cursor, from, to);
            searchView.setOnQueryTextListener(searchViewListener);
            searchView.setSuggestionsAdapter(cursorAdapter);
        } else {
            // With no entries to suggest, the search view is hidden rather than shown empty.
            searchView.setVisibility(View.GONE);
        }
    }

    //showcase techniques
    public static MaterialIntroView.Builder materialIntroView(Activity activity, String introCard, View view) {
        // Returns an unshown intro builder aimed at view, with a 500 ms delay, fade and dot
        // animation, and a fixed hint text; the caller decides when to build and show it.
        MaterialIntroView.Builder materialIntroView = new MaterialIntroView.Builder(activity);
        materialIntroView.enableDotAnimation(true);
        materialIntroView.enableIcon(false);

        materialIntroView.setFocusGravity(FocusGravity.LEFT);
        materialIntroView.setFocusType(Focus.NORMAL);
        materialIntroView.setDelayMillis(500);
        materialIntroView.enableFadeAnimation(true);
        materialIntroView.performClick(true);
        materialIntroView.setInfoText("Hi There! Click this card and see what happens.");
        materialIntroView.setTarget(view);
        materialIntroView.setTargetPadding(-100);
        // The usage id ties this intro to introCard.
        materialIntroView.setUsageId(introCard);
        return materialIntroView;
    }

    public static void removeMaterialIntroView(Activity activity, String introCard, MaterialIntroView.Builder showcaseBarLayout, View view) {
        if (activity != null) {
            try {
                ViewGroup layout = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();
                if (layout != null && showcaseBarLayout != null) {
                    if (Constants.showDebugMessages)
                        Log.d(TAG, "removeGenericProgressBar Finish");
                    final MaterialIntroView.Builder introBuilder = new MaterialIntroView.Builder(activity);
                    introBuilder.setTarget(view);
                    introBuilder.setUsageId(introCard);
                    layout.invalidate();
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * Maps known English report and column names, matched case-insensitively, to localized string
     * resources. An unknown name comes back unchanged with its original case, and a null or empty
     * name gives "". For example, "Speeding Report" returns the lbl_report_title_speeding text.
     */
    public static String getTranslatedName(Context mContext, String text) {
        String mReturn = text;


        if (TextUtils.isEmpty(text)) {
            mReturn = "";
        } else {
            // Lower-casing lets "Speed", "SPEED" and "speed" all hit the same case.
            switch (text.toLowerCase()) {
                case "speeding report":
                    mReturn = mContext.getResources().getString(R.string.lbl_report_title_speeding);
                    break;
                case "usage report":
                    mReturn = mContext.getResources().getString(R.string.lbl_report_title_usage);
                    break;
                case "risk report":
                    mReturn = mContext.getResources().getString(R.string.lbl_report_title_risk);
                    break;
                case "last position report":
                    mReturn = mContext.getResources().getString(R.string.lbl_report_title_last_position);
                    break;
                case "alerts report":
                    mReturn = mContext.getResources().getString(R.string.lbl_report_title_alerts);
                    break;
                case "vehicle desc":
                    mReturn = mContext.getResources().getString(R.string.lbl_report_title_vehicle_desc);
                    break;

                case "client desc":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_client_desc);
                    break;
                case "driver":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_driver);
                    break;
                case "speed over 30":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_speed_over30);
                    break;
                case "speed over 20":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_speed_over20);
                    break;
                case "braking":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_braking);
                    break;
                case "turning":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_turning);
                    break;
                case "idling":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_idling);
                    break;
                case "acceleration":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_acceleration);
                    break;
                case "corner braking":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_corner_braking);
                    break;
                case "odometer":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_odometer);
                    break;
                case "email sent":
                    mReturn = mContext.getResources().getString(R.string.alert_email_sent);
                    break;
                case "email not sent":
                    mReturn = mContext.getResources().getString(R.string.alert_email_not_sent);
                    break;
                case "location":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_location);
                    break;
                case "geofence":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_geofence);
                    break;
                case "time":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_time);
                    break;
                case "speed":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_speed);
                    break;
                case "alert description":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_alert_desc);
                    break;
                case "group description":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_group_desc);
                    break;
                case "message":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_mess);
                    break;
                case "alert status":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_alert_status);
                    break;
                case "road speed":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_road_speed);
                    break;
                case "difference":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_difference);
                    break;
                case "start odometer":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_start_odometer);
                    break;
                case "end odometer":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_end_odometer);
                    break;
                case "trip distance":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_trip_distance);
                    break;
                case "last location":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_last_location);
                    break;
                case "on":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_on);
                    break;
                case "off":
                    mReturn = mContext.getResources().getString(R.string.lbl_reports_off);
                    break;
                case "default":
                    mReturn = mContext.getResources().getString(R.string.lbl_map_default);
                    break;
            }
        }

        // No default branch: any text not listed falls through here as given.
        return mReturn;
    }


    /**
     * Formats with grouping and no decimals, rounding half-even, so 1234567.4 gives "1,234,567"
     * (the separator follows the default locale).
     */
    public static String getFormattedNumber(Double number) {
        DecimalFormat mFormat = new DecimalFormat("#,###,###");
        String mReturn;
        try {
            mReturn = mFormat.format(number);
        } catch (Exception e) {
            // If format throws, for example on a null number, the value's plain string form is
            // returned instead, which is "null" for null.
            mReturn = number + "";
        }
        return mReturn;
    }
}
