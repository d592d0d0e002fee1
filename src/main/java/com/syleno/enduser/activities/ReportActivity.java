/*
 * Hosts the reports screen. It keeps the display on, restores a report id and name from saved
 * state or from the launching intent's extras, and on first creation shows a
 * ReportCriteriaFragment built with that id. The static instance is set in onCreate and cleared in
 * onDestroy only while it still points to this activity. EventBus registration lasts from onResume
 * to onPause, so connection croutons appear only while this screen is in front. Back and the home
 * button both finish with a reverse slide.
 */
package com.syleno.enduser.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.R;
import com.syleno.enduser.fragments.ReportCriteriaFragment;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.utils.Utils;

import de.greenrobot.event.EventBus;

public class ReportActivity extends AppCompatActivity {




    @InjectView(R.id.toolBar)
    Toolbar mToolBar;

    /* Singleton instance of the ReportActivity so that other code can access methods */
    private static ReportActivity instance;
    public static ReportActivity getInstance()
    {
        return instance;
    }
    public static void setInstance(ReportActivity _instance)
    {
        instance = _instance;
    }


    /**
     * Read from REPORT_ID in the bundle chosen in onCreate; Bundle.getInt gives 0 when the key is
     * absent. The value is passed to ReportCriteriaFragment.newInstance.
     */
    private int mReportId;
    private String mReportName;
    /**
     * Static, so it is shared by all instances and outlives any single one. removeNativeFragment
     * removes it from the screen and sets it to null.
     */
    private static Fragment mFragment;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setInstance(this);

        setContentView(R.layout.activity_report);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.inject(this);

        Intent intent = getIntent();
        // Saved state takes precedence over the intent's extras, so a recreated activity keeps the
        // values written by onSaveInstanceState. When neither bundle exists, both fields keep
        // their defaults.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : intent != null ? intent.getExtras() : null;
        loadSavedState(bundle);


        setSupportActionBar(mToolBar);
        if (getSupportActionBar() != null) {
            mToolBar.setTitle(getResources().getString(R.string.title_reports));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.title_reports));
        }

        Utils.hideSoftKeyboard(this);


        // Runs only on a fresh start. After recreation the fragment manager restores the fragment
        // that was already shown.
        if (savedInstanceState == null) {
            getFragmentForDisplay(ReportCriteriaFragment.class);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean processed = false;

        switch (item.getItemId()) {
            // The up button closes this screen with the same reverse slide that back uses.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                processed = true;
                break;
            default:
                processed = super.onOptionsItemSelected(item);
                break;
        }
        return processed;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read back in loadSavedState.
        outState.putInt("REPORT_ID", mReportId);
        outState.putString("REPORT_NAME", mReportName);
    }

    private void loadSavedState(Bundle savedState) {

        if (savedState != null) {
            mReportId = savedState.getInt("REPORT_ID");
            mReportName = savedState.getString("REPORT_NAME");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (getInstance() == this)
            setInstance(null);

        ButterKnife.reset(this);
    }

    private void createMFragment() {

        // Puts mFragment into mainContainer, replacing what is there; does nothing when it is
        // null.
        if (mFragment != null)
            getSupportFragmentManager().beginTransaction().replace(R.id.mainContainer, mFragment).commit();
    }

    private void removeNativeFragment() {
        if (mFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mFragment).commit();
            mFragment = null;
        }
    }




    /**
     * Always builds a ReportCriteriaFragment for mReportId, whatever _class is. _class only names
     * the back-stack entry and the tag that getFragmentForDisplay looks up.
     */
    public Fragment navigateToFragmentSimple(Class<? extends Fragment> _class, boolean pushOnBackStack) {

        final FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = ReportCriteriaFragment.newInstance(mReportId);

        final FragmentTransaction ft = fragmentManager.beginTransaction();
        if (pushOnBackStack) {
            ft.addToBackStack(_class.getName());
        }

        removeNativeFragment();
        createMFragment();
        // Set before replace so that the fade applies to this replacement.
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        ft.replace(R.id.reportContainer, fragment, _class.getName());

        ft.commit();

        return fragment;
    }

    public Fragment getFragmentForDisplay(Class<? extends Fragment> _class) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(_class.getName());
        // A new fragment is built when none is tagged with the class name, or when the tagged one
        // is not visible. Otherwise the tagged fragment is returned unchanged.
        if (fragment == null || !fragment.isVisible()) {
            fragment = navigateToFragmentSimple(_class, true);
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // Finishes with the same reverse slide as the up button, then still lets super handle
        // back.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();

    }

    // Global notification alerts: shows the connection state

    public void onEventMainThread(Events.ConnectionChanged e) {
        if (ReportActivity.getInstance() != null) {
            if(!e.isConnected())
            {
                // Lost connection shows a red crouton with -1 as the duration argument. Regained
                // connection shows a green one with 3000.
                Utils.showCrouton(ReportActivity.getInstance(), getResources().getString(R.string.lbl_dialog_connection_msg), R.color.red, -1);
            }
            else
            {
                Utils.showCrouton(ReportActivity.getInstance(), getResources().getString(R.string.lbl_dialog_connected_msg), R.color.green, 3000);
            }

        }

    }

}
