/*
 * Shows one vehicle's trips for a single day. The user can step the day forward or back, pick a
 * date inside a bounded window, swipe to refresh or switch vehicle. Most of these routes end in
 * reloadVehicleTrip, which shows the refresh spinner and calls refreshTripData; swipe-to-refresh
 * calls refreshTripData directly. refreshTripData asks ListHelpers to fetch trips, and
 * onTripListGetFinish, the fetch callback, moves the shared trip list from ListHelpers into the
 * adapter. The vehicle id, registration and date are saved in the instance state bundle, and
 * EventBus events arrive only between onResume and onPause.
 */
package com.syleno.enduser.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.adapters.TripListAdapter;
import com.syleno.enduser.fragments.VehicleDialogFragmentSingle;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.models.TripListModel;
import com.syleno.enduser.models.VehicleModel;
import com.syleno.enduser.tasks.GetTripListAsyncTask;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.DateUtils;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Trip list activity
 */
public class TripListActivity extends AppCompatActivity implements GetTripListAsyncTask.OnTripListGetFinishCallback,
                                                                   SwipeRefreshLayout.OnRefreshListener, DatePickerDialog.OnDateSetListener,
                                                                   View.OnClickListener, VehicleDialogFragmentSingle.VehicleFleetFragmentEvents {
    
    @InjectView(R.id.tripListSwipeRefreshLayout) SwipeRefreshLayout mTripListSwipeRefreshLayout;
    
    @InjectView(R.id.tool_bar) Toolbar         toolbar;
    
    private TripListAdapter                    mAdapter;
    
    @InjectView(R.id.tripListRecyclerView) RecyclerView mTripListRecyclerView;
    
    /**
     * Registration shown as the toolbar subtitle and passed to the adapter; restored from saved
     * state, then replaced from mVehicle in onCreate when a vehicle matches.
     */
    private String                             mRegistration;
    
    /**
     * Day whose trips are listed; it starts as the current time and is moved by the day menu items
     * and the date picker.
     */
    protected Calendar                         mTripDate;
    
    /**
     * Null until onCreateOptionsMenu runs, which is why callers check it before setting the title.
     */
    private MenuItem                           mDateSelect;
    
    @InjectView(R.id.txtSelectedVehicle) EditText          mTxtSelectedVehicle;
    
    /**
     * Static, so it is shared by all instances and keeps its value after this activity is
     * destroyed; it is set only when an id in the fleet list matches.
     */
    private static VehicleModel.FleetList      mVehicle;
    
    /**
     * Vehicle whose trips are fetched; 0 when no bundle supplied one, since that is the int
     * default.
     */
    private int                                mVehicleId;
    
    @InjectView(R.id.emptyTripList) TextView              mEmptyTripList;
    
    /**
     * Set in onCreate and cleared in onDestroy; the methods below use it as context and listener.
     */
    private static TripListActivity            instance;
    
    public static TripListActivity getInstance() {
        return instance;
    }
    
    public static void setInstance(TripListActivity _instance) {
        instance = _instance;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_list);
        setInstance(this);
        // Injection has to follow setContentView so the bound views exist.
        ButterKnife.inject(getInstance());
        
        Intent intent = getIntent();
        // Saved state takes priority over the launching intent's extras, so a recreated screen
        // keeps the date and vehicle it last showed.
        Bundle savedState = savedInstanceState != null ? savedInstanceState : intent != null ? intent.getExtras() : null;
        
        loadSavedState(savedState);
        
        mTripListRecyclerView.setHasFixedSize(true);
        
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getInstance());
        mTripListRecyclerView.setLayoutManager(mLayoutManager);
        
        // Look up the vehicle by id in the cached fleet; if nothing matches, mVehicle keeps
        // whatever value it already held.
        if (ListHelpers.getVehicleModel() != null && mVehicleId >= 0) {
            for (VehicleModel.FleetList i : ListHelpers.getVehicleModel().getFleetList()) {
                if (i.getVehicleId().equals(mVehicleId)) {
                    mVehicle = i;
                    break;
                }
            }
        }
        
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Up button, title and subtitle are set only when a vehicle was found.
            if (mVehicle != null) {
                mRegistration = mVehicle.getRegistration();
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                String trips_title = getResources().getString(R.string.trip_title);
                getSupportActionBar().setTitle(trips_title);
                getSupportActionBar().setSubtitle(mRegistration);
            }
        }
        
        List<TripListModel> tripList = new ArrayList<>();
        // The adapter starts empty; rows arrive later in onTripListGetFinish.
        mAdapter = new TripListAdapter(getInstance(), tripList, mRegistration);
        mTripListRecyclerView.setAdapter(mAdapter);
        
        mTripListSwipeRefreshLayout.setOnRefreshListener(getInstance());
        
        if (mDateSelect != null) {
            mDateSelect.setTitle(DateUtils.dateFormat(mTripDate.getTime()));
        }
        // The vehicle field opens the picker only when a vehicle is known.
        if (mVehicle != null) {
            mTxtSelectedVehicle.setText(mVehicle.getRegistration());
            mTxtSelectedVehicle.setOnClickListener(this);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_trip_list, menu);
        // The item is kept so the date title can be changed later; invalidating the menu runs this
        // method again and re-reads it.
        mDateSelect = menu.findItem(R.id.trip_list_select_date);
        if (mTripDate != null) {
            mDateSelect.setTitle(DateUtils.dateFormat(mTripDate.getTime()));
        }
        return true;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register call in onResume.
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Returning false tells the framework not to show the menu panel.
        return false;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        
            // A day past now is clamped back to the current time, with no reload and no title
            // change. Example: on today, next day moves to tomorrow, which is after now, so the
            // date is reset to now.
            case R.id.trip_list_next_day:
                mTripDate.add(Calendar.DAY_OF_MONTH, 1);
                Calendar now = Calendar.getInstance();
                if (now.getTime().before(mTripDate.getTime())) {
                    mTripDate.setTime(now.getTime());
                } else {
                    mDateSelect.setTitle(DateUtils.dateFormat(mTripDate.getTime()));
                    reloadVehicleTrip();
                }
                
                break;
            case R.id.trip_list_previous_day:
                mTripDate.add(Calendar.DAY_OF_MONTH, -1);
                Calendar sub = Calendar.getInstance();
                // The earliest allowed day is SETTING_CLIENT_LIMIT times 30 days before now; with
                // a limit of 2 that is 60 days back. Stepping before it clamps to that bound
                // without reloading.
                sub.add(Calendar.DAY_OF_MONTH, -(Constants.SETTING_CLIENT_LIMIT * 30));
                if (sub.getTime().after(mTripDate.getTime()) && !sub.getTime().equals(mTripDate.getTime())) {
                    mTripDate.setTime(sub.getTime());
                } else {
                    mDateSelect.setTitle(DateUtils.dateFormat(mTripDate.getTime()));
                    reloadVehicleTrip();
                }
                break;
            case R.id.trip_list_select_date:
                showDateSelection();
                break;
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // A non-empty cached fleet leads to a VehiclesLoaded post, which this instance receives
        // because it has just registered, and that starts the trip load; otherwise ListHelpers is
        // asked to update the fleet.
        if (ListHelpers.getVehicleModel() != null && ListHelpers.getVehicleModel().getFleetList() != null &&
            ListHelpers.getVehicleModel().getFleetList().size() >= 1) {
            EventBus.getDefault().postSticky(new Events.VehiclesLoaded());
        } else {
            ListHelpers.updateVehicleModel(true);
        }
    }
    
    @Override
    public void openOptionsMenu() {}
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only if it still points here, so a newer instance
        // created before this one is destroyed keeps its own reference.
        if (getInstance() == this)
            setInstance(null);
        ButterKnife.reset(this);
        // Drops the shared trip list that this screen was showing.
        ListHelpers.setTripListModels(null);
    }
    
    @Override
    public void onRefresh() {
        refreshTripData();
    }
    
    @Override
    public void onTripListGetFinish(final String result) {
        if (mTripListSwipeRefreshLayout != null) {
            mTripListSwipeRefreshLayout.setRefreshing(false);
        }
        if (mTripDate != null && mDateSelect != null) {
            mDateSelect.setTitle(DateUtils.dateFormat(mTripDate.getTime()));
        }
        // Spinner and date title are updated whatever the result; only "OK" reads the trips, and
        // any other result shows a connection error while an instance exists.
        if (result.equals("OK")) {
            final List<TripListModel> tripList = ListHelpers.getTripListModels();
            // An empty result leaves the adapter's old rows in place; the visibility switch below
            // hides them behind the empty label.
            if (tripList != null && tripList.size() > 0) {
                mAdapter.refreshListItems(tripList);
            }
            
            if (tripList != null && tripList.size() > 0 && mEmptyTripList != null && mTripListSwipeRefreshLayout != null) {
                mEmptyTripList.setVisibility(View.GONE);
                mTripListSwipeRefreshLayout.setVisibility(View.VISIBLE);
            } else if (mEmptyTripList != null && mTripListSwipeRefreshLayout != null) {
                mEmptyTripList.setVisibility(View.VISIBLE);
                mTripListSwipeRefreshLayout.setVisibility(View.GONE);
            } else if (MainApplication.appInstance != null) {
                Intent intent = new Intent(MainApplication.appInstance, EntryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.appInstance.startActivity(intent);
                
            } else if (Build.VERSION.SDK_INT >= 16) {
                finishAffinity();
            } else {
                finish();
            }
        } else if (getInstance() != null) {
            Utils.showGenericErrorDialog(getInstance(), R.string.title_connection_error, R.string.msg_fetch_data_error);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // Keys must match those read in loadSavedState.
        outState.putInt("VEHICLE_ID", mVehicleId);
        outState.putString("REGISTRATION", mRegistration);
        outState.putLong("DATE", mTripDate.getTimeInMillis());
    }
    
    private void loadSavedState(Bundle savedState) {
        // Defaults the day to now; Bundle getters return 0 or null for missing keys, so extras
        // without them give vehicle id 0 and a null registration.
        mTripDate = Calendar.getInstance();
        if (savedState != null) {
            mVehicleId = savedState.getInt("VEHICLE_ID");
            mRegistration = savedState.getString("REGISTRATION");
            mTripDate.setTimeInMillis(savedState.getLong("DATE"));
        }
    }
    
    private void showDateSelection() {
        if (getInstance() != null) {
            // The picker opens on the day currently shown.
            DatePickerDialog dpd =
                    DatePickerDialog.newInstance(getInstance(), mTripDate.get(Calendar.YEAR), mTripDate.get(Calendar.MONTH),
                            mTripDate.get(Calendar.DAY_OF_MONTH));
            
            Calendar now = Calendar.getInstance();
            // Same window as the day buttons: from SETTING_CLIENT_LIMIT times 30 days ago up to
            // now.
            dpd.setMaxDate(now);
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -(Constants.SETTING_CLIENT_LIMIT * 30));
            dpd.setMinDate(c);
            dpd.vibrate(true);
            dpd.show(getInstance().getFragmentManager(), "TAG_TRIP_DATE");
        }
    }
    
    private void refreshTripData() {
        if (mTripDate != null && getInstance() != null) {
            // The same interval value is passed for both time arguments, together with the vehicle
            // id as a string.
            Date date = new Date(mTripDate.getTimeInMillis());
            long time = DateUtils.getTimeInterval(date);
            ListHelpers.updateTripListModels(getInstance(), String.valueOf(mVehicleId), String.valueOf(time), String.valueOf(time));
            if (mTripDate != null && mDateSelect != null) {
                mDateSelect.setTitle(DateUtils.dateFormat(mTripDate.getTime()));
                // The title is set now and again on the UI thread, where invalidating the menu
                // makes onCreateOptionsMenu rebuild it with the current date.
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        mDateSelect.setTitle(DateUtils.dateFormat(mTripDate.getTime()));
                        supportInvalidateOptionsMenu();
                    }
                });
                
            }
        }
    }
    
    private void reloadVehicleTrip() {
        // Posted to the layout's queue so it runs on the UI thread; the null check covers views
        // that were reset in onDestroy before the runnable ran.
        mTripListSwipeRefreshLayout.post(new Runnable() {
            
            @Override
            public void run() {
                if (mTripListSwipeRefreshLayout != null) {
                    mTripListSwipeRefreshLayout.setRefreshing(true);
                    refreshTripData();
                }
            }
        });
    }
    
    /**
     * EventBus calls this on the main thread while registered; fleet data being ready starts the
     * trip load.
     */
    public void onEventMainThread(Events.VehiclesLoaded e) {
        Log.e("", e.toString());
        if (getInstance() != null) {
            reloadVehicleTrip();
        }
    }
    
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // Only year, month and day change, so the time of day from the previous value is kept.
        mTripDate.set(year, monthOfYear, dayOfMonth);
        reloadVehicleTrip();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtSelectedVehicle:
                changeCurrentVehicle();
                break;
        }
    }
    
    private void changeCurrentVehicle() {
        FragmentManager fm = getSupportFragmentManager();
        VehicleDialogFragmentSingle mVehicleFrag;
        mVehicleFrag = VehicleDialogFragmentSingle.newInstance();
        mVehicleFrag.setRequestingFrag(this);
        mVehicleFrag.show(fm, "");
    }
    
    @Override
    public void onVehicleSelected(int vehicleId,
                                  String registration,
                                  int icon) {
        mTxtSelectedVehicle.setText(registration);
        TripListAdapter.mRegistration = registration;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(registration);
        }
        mVehicleId = vehicleId;
        // Trips reload only when the chosen id is found in the cached fleet list.
        for (VehicleModel.FleetList i : ListHelpers.getVehicleModel().getFleetList()) {
            if (i.getVehicleId().equals(vehicleId)) {
                mVehicle = i;
                reloadVehicleTrip();
                break;
            }
        }
    }
    
    /**
     * Shows a red message when the connection drops and a green one when it returns, only while an
     * instance exists.
     */
    public void onEventMainThread(Events.ConnectionChanged e) {
        if (getInstance() != null) {
            if (!e.isConnected()) {
                Utils.showCrouton(getInstance(), getResources().getString(R.string.lbl_dialog_connection_msg), R.color.red, -1);
            } else {
                Utils.showCrouton(getInstance(), getResources().getString(R.string.lbl_dialog_connected_msg), R.color.green, 3000);
                
            }
        }
    }
    
}
