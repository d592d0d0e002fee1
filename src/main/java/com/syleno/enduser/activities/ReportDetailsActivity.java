/*
 * Shows one report's details inside a fragment, choosing a single-result or a list fragment from
 * the report's settings. onCreate restores the report id, vehicle id and date range from saved
 * state or intent extras, looks the report up and titles the toolbar. On first creation only, it
 * picks the fragment through getFragmentForDisplay, navigateToFragmentSimple and getFrag, which
 * all read the shared mFragmentId. Each fragment shown is pushed on the back stack under a class
 * name, and both the up button and the back key pop by that name through navigateBackToMenuItem. A
 * static instance field, plus EventBus registration while the screen is resumed, lets connection
 * changes show a banner.
 */
package com.syleno.enduser.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.fragments.ReportDetailsFragment;
import com.syleno.enduser.fragments.ReportDetailsFragmentList;
import com.syleno.enduser.fragments.VehiclesFragment;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.models.ReportListModel;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import de.greenrobot.event.EventBus;

public class ReportDetailsActivity extends AppCompatActivity {

    private static final String TAG = ReportDetailsActivity.class.getSimpleName();

    /**
     * Points at the live activity so static callers and the connection handler can reach it; set
     * in onCreate and cleared in onDestroy only when it still points at that object.
     */
    private static ReportDetailsActivity instance;
    /**
     * Static, so it outlives any single activity object; only createMFragment and
     * removeNativeFragment touch it, and they place it in mainContainer rather than
     * reportContainer.
     */
    private static Fragment mFragment;

    @InjectView(R.id.toolBar)
    Toolbar mToolBar;

    /**
     * Key passed to ListHelpers.getReport; it is 0 when neither saved state nor extras carry
     * REPORT_ID, because getInt defaults to 0.
     */
    private int mReportId;

    private ReportListModel.Reportlist mReport;

    /**
     * The "0" default survives only when there is no bundle at all; loadSavedState overwrites it,
     * with null if VEHICLE_ID is absent.
     */
    private String mVehicleId = "0";

    private String mStart;

    private String mEnd;

    /**
     * Chooses what getFrag builds: "0" gives ReportDetailsFragment and "1" gives
     * ReportDetailsFragmentList; it is stored as a string and parsed there.
     */
    private String mFragmentId = "0";

    /**
     * 1 for a single-result report, 2 for a list report. It is set only on first creation, so
     * after a recreation it keeps its default 0; up and back close at once only when it is 1.
     */
    private int repSize;

    public static ReportDetailsActivity getInstance() {
        return instance;
    }

    public static void setInstance(ReportDetailsActivity _instance) {
        instance = _instance;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the layout and fragments are set up, so any static lookup made during
        // that setup already finds this activity.
        instance = ReportDetailsActivity.this;
        setContentView(R.layout.activity_report);
        ButterKnife.inject(this);

        Intent i = getIntent();
        // Saved state wins over the intent, so a recreated activity keeps its restored values
        // instead of the launch extras; both sources use the same keys.
        Bundle savedState = savedInstanceState != null ?
                savedInstanceState : i != null ? i.getExtras() : null;
        loadSavedState(savedState);

        mReport = ListHelpers.getReport(mReportId);
        // A missing report becomes an empty Reportlist, so the code below never dereferences null;
        // a report without a name just skips the titling block.
        mReport = (null == mReport) ? new ReportListModel().new Reportlist() : mReport;

        setSupportActionBar(mToolBar);

        if (null != mReport && mReport.getReportName() != null && mReport.getReportName().length() > 0) {
            // Writes under "One" whether the translated report name contains the alerts title: 1
            // if it does, 0 otherwise, overwritten each time a named report opens.
            if (Utils.getTranslatedName(this, mReport.getReportName())
                    .contains(getString(R.string.lbl_report_title_alerts))) {
                SharedPreferences.Editor editor = MainApplication.appInstance.prefs.edit();
                editor.putInt("One", 1);
                editor.apply();
            } else {
                SharedPreferences.Editor editor = MainApplication.appInstance.prefs.edit();
                editor.putInt("One", 0);
                editor.apply();
            }
            // Title and subtitle go on both the toolbar and the support action bar; the subtitle
            // is the stored registration, or blank if none is stored.
            if (null != getSupportActionBar()) {
                mToolBar.setTitle(mReport.getReportName());
                mToolBar.setSubtitle(Utils.getPrefString("PREFS_REGISTRATION", ""));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(mReport.getReportName());
                getSupportActionBar().setSubtitle(Utils.getPrefString("PREFS_REGISTRATION", ""));
            }
        }

        Utils.hideSoftKeyboard(this);

        // Skipped on recreation because the fragment manager restores the shown fragment and the
        // back stack by itself.
        if (null == savedInstanceState && null != mReport) {
            // A null list flag counts as false: true gives 2, while false or null gives 1.
            repSize = mReport.getShowResultAsList() != null ? (mReport.getShowResultAsList() ? 2 : 1) : 1;

            if (repSize == 1) {
                getFragmentForDisplay(ReportDetailsFragment.class);
            } else {
                // Both branches pass ReportDetailsFragment's class, which only names the tag and
                // the back-stack entry; it is the "1" written to mFragmentId that makes getFrag
                // build the list fragment.
                VehiclesFragment.forwardSingles = true;
                mFragmentId = "1";
                getFragmentForDisplay(ReportDetailsFragment.class);
            }
        }

    }

    /**
     * Builds a new fragment from mFragmentId and refreshes the toolbar subtitle. Any id other than
     * 0 or 1 returns null, and a non-numeric id throws NumberFormatException.
     */
    public Fragment getFrag() {

        Fragment mFrag = null;

        switch (Integer.parseInt(mFragmentId)) {
            case 0:
                mToolBar.setSubtitle(Utils.getPrefString("PREFS_REGISTRATION", ""));
                mFrag = ReportDetailsFragment.newInstance(mReportId, mVehicleId, mStart, mEnd);
                break;

            case 1:
                // mReport is non-null here because onCreate substitutes an empty report; its
                // allow-all-vehicles setting is stored before the list fragment is created.
                SharedPreferences.Editor editor = MainApplication.appInstance.prefs.edit();
                editor.putBoolean("REPORT VEHICLE ALLOWED", mReport.getAllowAllVehicles());
                editor.apply();

                mToolBar.setSubtitle(Utils.getPrefString("PREFS_REGISTRATION", ""));
                mFrag = ReportDetailsFragmentList.newInstance(mReportId, mVehicleId, mStart, mEnd);

                break;
        }

        return mFrag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so onEventMainThread receives connection
        // events only while the screen is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up mirrors the back key: a single-result report closes at once; otherwise the top
            // back-stack entry decides what happens.
            case android.R.id.home:
                if (repSize == 1) {
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    break;
                }
                FragmentManager.BackStackEntry backEntry = null;
                try {
                    // With an empty back stack the index is -1 and the call throws; the catch
                    // leaves backEntry null, which leads to finish below.
                    backEntry = getSupportFragmentManager().getBackStackEntryAt(
                            getSupportFragmentManager().getBackStackEntryCount() - 1);
                } catch (Exception e) {

                }

                if (null != backEntry && backEntry.getName() != null) {
                    navigateBackToMenuItem(backEntry.getName());
                } else {
                    finish();
                }
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);

        // These are the same keys loadSavedState reads; mFragmentId and repSize are not saved.
        out.putInt("REPORT_ID", mReportId);
        out.putString("VEHICLE_ID", mVehicleId);
        out.putString("START_DATE", mStart);
        out.putString("END_DATE", mEnd);
    }

    /**
     * A null bundle leaves every field at its default; a bundle that lacks a key yields 0 for the
     * id and null for the strings.
     */
    private void loadSavedState(Bundle savedState) {
        if (savedState != null) {
            mReportId = savedState.getInt("REPORT_ID");
            mVehicleId = savedState.getString("VEHICLE_ID");
            mStart = savedState.getString("START_DATE");
            mEnd = savedState.getString("END_DATE");
        }
    }


    @Override
    public void onBackPressed() {
        try {
            // finish does not end the method, so after this branch control still reaches the
            // back-stack check below.
            if (repSize == 1) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }

            FragmentManager.BackStackEntry backEntry = null;

            try {
                backEntry = getSupportFragmentManager().getBackStackEntryAt(
                        getSupportFragmentManager().getBackStackEntryCount() - 1);
            } catch (Exception e) {

            }

            if (null != backEntry && backEntry.getName() != null) {
                navigateBackToMenuItem(backEntry.getName());
            } else {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                super.onBackPressed();
            }
        } catch (Exception e) {
            // Any exception on the way out falls back to finishing with the default back
            // behaviour; the trace is printed only when the debug flag is on.
            if (Constants.showStackTrace) {
                e.printStackTrace();
            }
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so a newer instance created before this one is
        // destroyed keeps its reference; ButterKnife.reset then nulls mToolBar.
        if (getInstance() == this)
            setInstance(null);
        ButterKnife.reset(this);
    }

    /**
     * Puts the static fragment into mainContainer, replacing whatever is there; it does nothing
     * when the field is null.
     */
    private void createMFragment() {
        if (null != mFragment) {
            getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, mFragment).commit();
        }
    }

    /**
     * Removes the static fragment and clears the field, so a later createMFragment will not add it
     * back.
     */
    private void removeNativeFragment() {
        if (null != mFragment) {
            getSupportFragmentManager().beginTransaction().remove(mFragment).commit();
            mFragment = null;
        }
    }

    /**
     * The fragment comes from getFrag, so mFragmentId decides its type and _class only supplies
     * the tag and back-stack name.
     */
    public Fragment navigateToFragmentSimple(Class<? extends Fragment> _class, boolean pushOnBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = getFrag();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (pushOnBackStack)
            ft.addToBackStack(_class.getName());
        removeNativeFragment();
        createMFragment();
        // Custom animations apply only to operations added after this call, so it must come before
        // replace.
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        ft.replace(R.id.reportContainer, fragment, _class.getName());
        ft.commit();
        return fragment;
    }


    public Fragment getFragmentForDisplay(Class<? extends Fragment> _class) {
        // Reuses a fragment already visible under that tag; a missing or hidden one leads to a new
        // fragment being pushed on the back stack.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(_class.getName());
        if (null == fragment || !fragment.isVisible()) {
            fragment = navigateToFragmentSimple(_class, true);
        }

        return fragment;
    }


    @SuppressLint("DefaultLocale")
    public void navigateBackToMenuItem(String className) {
        if (!TextUtils.isEmpty(className)) {
            if (Constants.showDebugMessages) {
                Log.d(TAG, "className: " + className + " | packageName:" + MainApplication.appInstance.getClass().getPackage()
                        .getName());
            }
            // Pops the named entry and every entry above it. This only queues the pop, so the
            // count checked below may still include those entries.
            getSupportFragmentManager().popBackStack(className,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);

            // Used only for the debug log. For example,
            // com.syleno.enduser.fragments.ReportDetailsFragment loses com.syleno.enduser, then
            // .fragments., then Fragment, and ends as ReportDetails.
            String classNameClean = className.replace(MainApplication.appInstance.getClass().getPackage().getName(), "")
                    .replace(getPackageName(), "").replace(".fragments.", "").replace("Fragment", "");

            if (Constants.showDebugMessages) {
                Log.d(TAG, "classNameClean: " + classNameClean);
            }

            // When fewer than two entries are left, the activity closes with the reverse slide.
            if (getSupportFragmentManager().getBackStackEntryCount() < 2) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        }
    }

    /**
     * EventBus calls this on the main thread for each connection change while the activity is
     * registered. A lost connection shows a red banner with duration argument -1; a restored one
     * shows a green banner with 3000.
     */
    public void onEventMainThread(Events.ConnectionChanged e) {
        if (null != getInstance()) {
            if (!e.isConnected()) {
                Utils.showCrouton(getInstance(),
                        getResources().getString(R.string.lbl_dialog_connection_msg), R.color.red, -1);
            } else {
                Utils.showCrouton(getInstance(),
                        getResources().getString(R.string.lbl_dialog_connected_msg), R.color.green, 3000);
            }
        }
    }

}
