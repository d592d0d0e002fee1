/*
 * Shows one vehicle's trip on a map, with playback, jumps to the start and end points, a choice of
 * tile source and an optional periodic refresh. onCreate reads the vehicle id, registration and
 * date range from saved state or intent extras. It then sets up the map from stored preferences
 * and starts GetVehicleTripAsyncTask. onVehicleTripGetFinish plots the positions and starts or
 * cancels the AlarmRefresher from the last position's ignition. While the screen is resumed and
 * not playing, refresh events from EventBus rerun the task. The instance, the menu id list and the
 * selected vehicle are static, and much of the work goes through getInstance(), which onDestroy
 * clears.
 */
package com.syleno.enduser.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.fragments.MapViewDialogFragment;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.models.MapTilesModel;
import com.syleno.enduser.models.VehicleModel;
import com.syleno.enduser.models.VehicleTripModel;
import com.syleno.enduser.receivers.AlarmRefresher;
import com.syleno.enduser.tasks.GetVehicleTripAsyncTask;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.MapHelpers;
import com.syleno.enduser.utils.Utils;
import com.mapbox.mapboxsdk.events.MapListener;
import com.mapbox.mapboxsdk.events.RotateEvent;
import com.mapbox.mapboxsdk.events.ScrollEvent;
import com.mapbox.mapboxsdk.events.ZoomEvent;
import com.mapbox.mapboxsdk.views.MapView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TripMapActivity extends AppCompatActivity implements GetVehicleTripAsyncTask.OnVehicleTripGetFinishCallback, MapViewDialogFragment.MapViewFragmentEvents, View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the closing activity.
     * Many calls below skip their work when it is null.
     */
    private static TripMapActivity instance;
    /**
     * Ids of the tile items in the options menu. onPrepareOptionsMenu appends 0..n-1 on every pass
     * and nothing here clears the list, so it can hold repeats. The lookup in
     * onOptionsItemSelected stops at the first match.
     */
    private static List<Integer> id = new ArrayList<>();
    @InjectView(R.id.tool_bar)
    Toolbar toolbar;
    @InjectView(R.id.tripMapView)
    MapView mTripMapView;
    @InjectView(R.id.btnStartLocation)
    ImageButton mBtnStartLocation;
    @InjectView(R.id.btnEndLocation)
    ImageButton mBtnEndLocation;
    private int mVehicleId;
    private static RelativeLayout progressBarLayout;
    private List<VehicleTripModel.VehicleTripPosition> vTripPositions;
    private String mRegistration;
    private String mStartDate;
    private String mEndDate;
    private List<MapTilesModel> mMapTilesModels;
    private AlarmRefresher mAlarm;
    /**
     * True from the start of playback until the timer finishes or is stopped. While it is set, map
     * button taps and refresh events are ignored.
     */
    private boolean mPlaying;
    /**
     * Passed to the trip task in onCreate and kept across recreation through the saved state.
     */
    private boolean mCurrentTrip;
    private CountDownTimer myCountdownTimer;
    private MenuItem mPlayButton;
    private boolean mAutoRefresh;
    /**
     * Becomes true at the first refresh event and is never reset here. Every later call to
     * plotVehicleTripPositions receives it.
     */
    private boolean isRefresh;
    private SharedPreferences prefs;
    /**
     * Static, so it outlives the activity. When onCreate finds no matching vehicle, the value from
     * an earlier screen remains.
     */
    private static VehicleModel.FleetList mVehicle;
    private MenuItem mAutoRefreshIcon;
    /**
     * Index into SYLENO_TILE_SOURCE_LIST, restored from PREFS_MAP_VIEW_TILE and written back by
     * both tile selection methods.
     */
    private int mMapViewIndex;

    /**
     * Instantiates a new trip map activity.
     */
    public TripMapActivity() {
        super();
        this.mPlaying = false;
        this.mCurrentTrip = false;
        this.mPlayButton = null;
        // This default only holds until onCreate reads PREFS_MAP_AUTO_REFRESH.
        this.mAutoRefresh = true;
        this.isRefresh = false;
        this.mMapViewIndex = 0;
    }

    /**
     * Gets the instance.
     *
     * @return the instance
     */
    public static TripMapActivity getInstance() {
        return instance;
    }

    /**
     * Sets the instance.
     *
     * @param _instance the new instance
     */
    public static void setInstance(TripMapActivity _instance) {
        instance = _instance;
    }

    /*
       * (non-Javadoc)
       *
       * @see androidx.appcompat.app.AppCompatActivity#onCreate(android.os.Bundle)
       */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here, and again in onResume after onPause has removed it. The isRegistered
        // check there keeps the subscriber from being added twice.
        EventBus.getDefault().register(this);

        TripMapActivity.setInstance(this);
        // The layout must be set before inject, which looks up the four views in it.
        setContentView(R.layout.activity_trip_map);

        prefs = MainApplication.appInstance.prefs;

        // Only the value 1 keeps the screen on. 0, the default, and any other value leave the flag
        // unset.
        int keepScreen = prefs.getInt("PREFS_TRIPS_SCREEN", 0);

        if (keepScreen == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        //Inject
        ButterKnife.inject(TripMapActivity.getInstance());

        Intent intent = getIntent();
        // Saved state wins over the intent extras. With neither, loadSavedState leaves the fields
        // at their defaults, so the vehicle id is 0 and the dates are null.
        Bundle args = savedInstanceState != null ? savedInstanceState : (intent != null) ? intent
                .getExtras() : null;
        loadSavedState(args);

        mMapTilesModels = ListHelpers.getMapTiles();

        // A null tile list becomes empty, so onPrepareOptionsMenu can loop over it without a
        // check.
        mMapTilesModels = mMapTilesModels == null ? new ArrayList<>() : mMapTilesModels;

        // The fallback tile sources are rebuilt on every create. They are copied into
        // SYLENO_TILE_SOURCE_LIST only when that list is null or empty.
        Constants.PRE_SYLENO_TILE_SOURCE_LIST = new ArrayList<>();
        Constants.PRE_SYLENO_TILE_SOURCE_LIST.add(Constants.PRE_SYLENO_TILE_SOURCE_DEFAULT);
        Constants.PRE_SYLENO_TILE_SOURCE_LIST.add(Constants.PRE_SYLENO_TILE_SOURCE_GOOGLE);
        Constants.PRE_SYLENO_TILE_SOURCE_LIST.add(Constants.PRE_SYLENO_TILE_SOURCE_HYBRID);
        Constants.PRE_SYLENO_TILE_SOURCE_LIST.add(Constants.PRE_SYLENO_TILE_SOURCE_POI);

        //Initialize Toolbar
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setSubtitle(mRegistration);
        }

        //Show loading bar
        progressBarLayout = Utils.showGenericProgressBar(TripMapActivity.getInstance());

        // The result comes back through onVehicleTripGetFinish, which plots onto mTripMapView as
        // set up below.
        GetVehicleTripAsyncTask mTrip = new GetVehicleTripAsyncTask(TripMapActivity.getInstance(), mCurrentTrip);

        mTrip.execute(String.valueOf(mVehicleId), mStartDate, mEndDate);

        Utils.hideSoftKeyboard(TripMapActivity.getInstance());

        //AutoRefresh
        mAutoRefresh = prefs.getBoolean("PREFS_MAP_AUTO_REFRESH", true);
        mMapViewIndex = prefs.getInt("PREFS_MAP_VIEW_TILE", 0);

        int z = 11;

        mTripMapView.clear();
        mTripMapView.setUseDataConnection(true);
        // Zoom and scroll are restored from the values the listener below saves on every change,
        // so the map reopens where it was left. 11 is the zoom when none is saved.
        mTripMapView.getController().setZoom(prefs.getFloat("zoomLevel", z));
        if (mTripMapView != null && Constants.SYLENO_TILE_SOURCE_LIST != null && Constants.SYLENO_TILE_SOURCE_LIST.size() > 0) {
            // A stored index past the end is clamped here, as in the fallback branch below; for
            // example index 5 with 4 sources picks index 3.
            mTripMapView.setTileSource(Constants.SYLENO_TILE_SOURCE_LIST.get(mMapViewIndex < Constants.SYLENO_TILE_SOURCE_LIST.size() ? mMapViewIndex : Constants.SYLENO_TILE_SOURCE_LIST.size() - 1));
            mTripMapView.setTileSource(Constants.SYLENO_TILE_SOURCE_LIST != null ? Constants.SYLENO_TILE_SOURCE_LIST.get(mMapViewIndex < Constants.SYLENO_TILE_SOURCE_LIST.size() ? mMapViewIndex : Constants.SYLENO_TILE_SOURCE_LIST.size() - 1) : null);
        } else if (Constants.SYLENO_TILE_SOURCE_LIST == null || Constants.SYLENO_TILE_SOURCE_LIST.size() < 1) {
            // A missing or empty list is replaced by the four fallback sources, so later selection
            // by index reads from these.
            Constants.SYLENO_TILE_SOURCE_LIST = Constants.PRE_SYLENO_TILE_SOURCE_LIST;
            if (mTripMapView != null) {
                mTripMapView.setTileSource(Constants.PRE_SYLENO_TILE_SOURCE_LIST.get(mMapViewIndex < Constants.PRE_SYLENO_TILE_SOURCE_LIST.size() ? mMapViewIndex : Constants.PRE_SYLENO_TILE_SOURCE_LIST.size() - 1));
            }
        }
        // The zoom limits are read from the tile provider after the source is set, so they follow
        // the chosen source.
        mTripMapView.setMinZoomLevel(mTripMapView.getTileProvider().getMinimumZoomLevel());
        mTripMapView.setMaxZoomLevel(mTripMapView.getTileProvider().getMaximumZoomLevel());
        mTripMapView.getTileProvider().setDiskCacheEnabled(true);
        mTripMapView.setDiskCacheEnabled(true); //Explicitly set Diskcache as true
        mTripMapView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mTripMapView.setScrollX(prefs.getInt("PREFS_MAP_X", 0));
        mTripMapView.setScrollY(prefs.getInt("PREFS_MAP_Y", 0));

        //add the listener
        mTripMapView.addListener(new MapListener() {

            @Override
            public void onRotate(RotateEvent rotateEvent) {
            }

            @Override
            public void onZoom(ZoomEvent zoom) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putFloat("zoomLevel", zoom.getZoomLevel());
                editor.apply();
            }

            @Override
            public void onScroll(ScrollEvent scrollEvent) {

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("PREFS_MAP_X", scrollEvent.getX());
                editor.putInt("PREFS_MAP_Y", scrollEvent.getY());
                editor.apply();
            }
        });

        //Get currently select Map as VehicleModel to check Ignition for AutoRefresh
        if (ListHelpers.getVehicleModel() != null && mVehicleId >= 0) {
            //Loop through Vehicles to find the selected one
            for (VehicleModel.FleetList vehicle : ListHelpers.getVehicleModel().getFleetList()) {
                if (vehicle.getVehicleId().equals(mVehicleId)) {
                    mVehicle = vehicle;
                    break;
                }
            }
        }

        // Both buttons share onClick, which tells them apart by view id.
        mBtnStartLocation.setOnClickListener(TripMapActivity.getInstance());
        mBtnEndLocation.setOnClickListener(TripMapActivity.getInstance());

    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.appcompat.app.AppCompatActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Ignition 2 is the state this class treats as refreshable. Only then, and only while the
        // auto refresh preference is on, is the alarm restarted.
        if (mVehicle != null && mVehicle.getIgnition().intValue() == 2 && prefs.getBoolean("PREFS_MAP_AUTO_REFRESH", true)) {
            mAlarm = new AlarmRefresher();

            // The alarm is set on the main activity when one exists, otherwise on the application.
            mAlarm.SetAlarm(MainActivity.getInstance() != null ? MainActivity.getInstance() : MainApplication.appInstance);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.fragment.app.FragmentActivity#onPause()
     */
    @Override
    protected void onPause() {

        super.onPause();

        // From here until onResume, no RefreshMapView or ConnectionChanged events reach this
        // screen.
        EventBus.getDefault().unregister(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.appcompat.app.AppCompatActivity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch on each call, so the fixed and tile items are not added
        // twice.
        menu.clear();

        //Auto Refresh Clicked flag
        if (mVehicle != null && mVehicle.getIgnition().intValue() == 2) {
            // Here a missing preference reads as off. PREFS_MAP_CLICK is stored as the opposite
            // state, 0 while auto refresh is on and 1 while it is off, and onOptionsItemSelected
            // toggles from it.
            if (prefs.getBoolean("PREFS_MAP_AUTO_REFRESH", false)) {
                Drawable mAutoIcon = Utils.setTint(getResources().getDrawable(R.drawable.ic_refresh_icon_light), getResources().getColor(R.color.primary));
                menu.add(0, R.menu.menu_dynamic, 1, R.string.map_auto_active).setIcon(mAutoIcon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("PREFS_MAP_CLICK", 0);
                editor.apply();
                // Kept so that onVehicleTripGetFinish can hide or show the toggle when the
                // ignition changes.
                mAutoRefreshIcon = menu.findItem(R.menu.menu_dynamic);
            } else {

                menu.add(0, R.menu.menu_dynamic, 1, R.string.map_auto_active).setIcon(R.drawable.ic_refresh_icon_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("PREFS_MAP_CLICK", 1);
                editor.apply();
                mAutoRefreshIcon = menu.findItem(R.menu.menu_dynamic);
            }
        }

        // The play item uses R.menu.menu_trip_map as its item id, and onOptionsItemSelected
        // switches on that same id to start and stop playback.
        Drawable mPlayIcon = Utils.setTint(getResources().getDrawable(R.drawable.ic_play_arrow_white_36dp), Color.BLACK);

        //Play Trip
        menu.add(0, R.menu.menu_trip_map, 2, R.string.play).setIcon(mPlayIcon).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);

        //Custom menu list
        int index = 0;
        // Tile items get ids 0..n-1 that match their list index. index stays 0, so all of them
        // share one order value.
        for (int i = 0; i < mMapTilesModels.size(); i++) {
            //group id, item id, order id, title
            menu.add(Menu.NONE, i, index, Utils.getTranslatedName(this, mMapTilesModels.get(i).getLabel())).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            // Only the item whose position equals PREFS_MAP_TILES_CHECKED takes its checked state
            // from PREFS_MAP_TILES. For example, with a stored 2 and three tiles, the third item
            // is checked while PREFS_MAP_TILES is true.
            if (i == prefs.getInt("PREFS_MAP_TILES_CHECKED", 0)) {
                menu.getItem(i).setChecked(prefs.getBoolean("PREFS_MAP_TILES", true));
            }
            //ShowAsCheckBox
            menu.getItem(i).setCheckable(true);
            id.add(i);
        }

        getMenuInflater().inflate(R.menu.menu_trip_map, menu);

        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.appcompat.app.AppCompatActivity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Stays true for the three fixed items. The default branch recomputes it.
        boolean isRefreshApp = true;

        SharedPreferences.Editor editor = prefs.edit();

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

                // Called after finish so that the closing transition uses these slide animations.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                break;
            case R.menu.menu_dynamic:
                // A stored 0 means auto refresh is on, so a tap writes false and 1. A stored 1
                // writes true and 0. The preference is then read back to choose the branch below.
                if (prefs.getInt("PREFS_MAP_CLICK", 0) == 0) {
                    editor.putBoolean("PREFS_MAP_AUTO_REFRESH", false);
                    editor.putInt("PREFS_MAP_CLICK", 1);
                    editor.apply();
                } else {
                    editor.putBoolean("PREFS_MAP_AUTO_REFRESH", true);
                    editor.putInt("PREFS_MAP_CLICK", 0);
                    editor.apply();
                }

                if (!prefs.getBoolean("PREFS_MAP_AUTO_REFRESH", false)) {

                    // Without an alarm, nothing is cancelled and the icon and toast are skipped,
                    // although the preference is now off.
                    if (mAlarm != null) {
                        mAlarm.CancelAlarm((MainActivity.getInstance() != null) ? MainActivity.getInstance() : MainApplication.appInstance);
                        item.setIcon(R.drawable.ic_refresh_icon_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        Toast.makeText(TripMapActivity.this, getResources().getString(R.string.map_auto_inactive), Toast.LENGTH_SHORT).show();
                    }

                } else {

                    // An existing alarm is set again rather than replaced. When there is none, one
                    // is created first.
                    if (mAlarm != null) {
                        mAlarm.SetAlarm(MainActivity.getInstance() != null ? MainActivity.getInstance() : MainApplication.appInstance);
                    } else {
                        mAlarm = new AlarmRefresher();
                        mAlarm.SetAlarm(MainActivity.getInstance() != null ? MainActivity.getInstance() : MainApplication.appInstance);
                    }

                    Drawable mAutoIcon = Utils.setTint(getResources().getDrawable(R.drawable.ic_refresh_icon_light), getResources().getColor(R.color.primary));
                    item.setIcon(mAutoIcon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    Toast.makeText(TripMapActivity.this, getResources().getString(R.string.map_auto_active), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.menu.menu_trip_map:

                // mPlaying picks the action: a tap while idle plays the trip and shows the stop
                // icon, and a tap while playing stops it.
                if (!mPlaying) {
                    mPlayTrip();
                    Drawable mStopIcon = Utils.setTint(getResources().getDrawable(R.drawable.ic_stop_white_36dp), Color.BLACK);
                    item.setIcon(mStopIcon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                } else {
                    Drawable mPlayIcon = Utils.setTint(getResources().getDrawable(R.drawable.ic_play_arrow_white_36dp), Color.BLACK);

                    item.setIcon(mPlayIcon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    // mPlaying is only reset when a timer exists. The whole trip is then redrawn
                    // at the stored zoom, with 3 as the last argument, in place of the playback
                    // points.
                    if (myCountdownTimer != null) {
                        myCountdownTimer.cancel();
                        mPlaying = false;
                        mTripMapView.clear();
                        if (TripMapActivity.getInstance() != null)
                            MapHelpers.plotVehicleTripPositions(TripMapActivity.getInstance(), mTripMapView, prefs.getFloat("zoomLevel", 11), vTripPositions, isRefresh, 3);
                    }
                }
                // Kept so the timer's onFinish can restore the play icon.
                mPlayButton = item;
                break;
            default:
                isRefreshApp = false;
                //Checkable group
                if (id.size() > 0) {
                    for (int i = 0; i < id.size(); i++) {
                        if (item.getItemId() ==
                                id.get(i)) {
                            // The check is toggled before it is saved, so PREFS_MAP_TILES holds
                            // the new state.
                            item.setChecked(!item.isChecked());

                            editor.putBoolean("PREFS_MAP_TILES", item.isChecked());
                            editor.putInt("PREFS_MAP_TILES_CHECKED", id.get(i));
                            editor.apply();
                            mapViewSelected(i);
                            isRefreshApp = true;
                            break;
                        }
                    }
                }

                // Items that match no tile fall through to the superclass, and its result is
                // returned.
                isRefreshApp = isRefreshApp || super.onOptionsItemSelected(item);
                break;

        }
        return isRefreshApp;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones loadSavedState reads, so both must change together.
        outState.putInt("VEHICLE_ID", mVehicleId);
        outState.putString("REGISTRATION", mRegistration);
        outState.putString("START_DATE", mStartDate);
        outState.putString("END_DATE", mEndDate);
        outState.putBoolean("CURRENT_TRIP", mCurrentTrip);
    }

    /**
     * Load saved state.
     *
     * @param savedState the saved state
     */
    private void loadSavedState(Bundle savedState) {
        // Missing keys give 0, false or null through the Bundle defaults.
        if (savedState != null) {
            mVehicleId = savedState.getInt("VEHICLE_ID");
            mCurrentTrip = savedState.getBoolean("CURRENT_TRIP");
            mRegistration = savedState.getString("REGISTRATION");
            mStartDate = savedState.getString("START_DATE");
            mEndDate = savedState.getString("END_DATE");
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.syleno.enduser.tasks.GetVehicleTripAsyncTask.OnVehicleTripGetFinishCallback#onVehicleTripGetFinish
     * (java.lang.String)
     */
    @Override
    public void onVehicleTripGetFinish(String result) {
        // Any result other than OK shows the connection error dialog. The progress bar is removed
        // at the end on every path.
        if (result.equals("OK")) {

            vTripPositions = ListHelpers.getVehicleTripModel().getVehicleTripPositions();

            if (vTripPositions.size() > 0) {
                int z = 1;
                // The last position's ignition sets z, which is passed to
                // plotVehicleTripPositions. With 1, the alarm is cancelled and the toggle hidden.
                // With 2, z becomes 2, the alarm may start and the toggle is shown. Any other
                // value keeps z at 1 and changes neither.
                if (vTripPositions.get(vTripPositions.size() - 1).getIgnition().intValue() == 1) {

                    //Clear (Autorefresh)
                    if (mAlarm != null && TripMapActivity.getInstance() != null) {
                        mAlarm.CancelAlarm(TripMapActivity.getInstance());
                        mAlarm = null;
                    }

                    //Hide Autorefresh menu button
                    if (mAutoRefreshIcon != null)
                        mAutoRefreshIcon.setVisible(false);

                } else if (vTripPositions.get(vTripPositions.size() - 1).getIgnition().intValue() == 2) {
                    z = 2;
                    //Set AutoRefresh
                    if (mVehicle != null && mAlarm == null && mAutoRefresh) {
                        mAlarm = new AlarmRefresher();
                        mAlarm.SetAlarm(TripMapActivity.getInstance() != null ? TripMapActivity.getInstance() : MainApplication.appInstance);
                    }

                    //Show Autorefresh menu button
                    if (mAutoRefreshIcon != null) {
                        mAutoRefreshIcon.setVisible(true);
                    }

                }

                if (TripMapActivity.getInstance() != null)
                    MapHelpers.plotVehicleTripPositions(TripMapActivity.getInstance(), mTripMapView, prefs.getFloat("zoomLevel", 11), vTripPositions, isRefresh, z);
            } else {
                // An OK result with no positions shows a short message instead of plotting.
                if (TripMapActivity.getInstance() != null)
                    Utils.showCrouton(TripMapActivity.getInstance(), getResources().getString(R.string.trip_load_position), R.color.red, 3000);
            }
        } else {
            if (TripMapActivity.getInstance() != null)
                Utils.showGenericErrorDialog(TripMapActivity.getInstance(), R.string.title_connection_error, R.string.msg_fetch_data_error);
        }

        if (TripMapActivity.getInstance() != null)
            Utils.removeGenericProgressBar(TripMapActivity.getInstance(), progressBarLayout);

    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.appcompat.app.AppCompatActivity#onDestroy()
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        // Cleared only while it still points at this activity, so a newer screen created before
        // this one is destroyed keeps its instance.
        if (TripMapActivity.getInstance() == this)
            TripMapActivity.setInstance(null);

        //UnBind
        ButterKnife.reset(this);

        //Cancel AutoRefresh
        if (mAlarm != null && MainActivity.getInstance() != null) {

            // The alarm is cancelled through the main activity, and not at all when none exists.
            mAlarm.CancelAlarm(MainActivity.getInstance());
        }

        try {

            if (myCountdownTimer != null)
                myCountdownTimer.cancel();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /*
  * (non-Javadoc)
  *
  * @see androidx.appcompat.app.AppCompatActivity#onStop()
  */
    @Override
    protected void onStop() {

        try {

            if (myCountdownTimer != null)
                myCountdownTimer.cancel();

            // Without an alarm, the pause-failed message is shown, including when auto refresh was
            // never started.
            if (mAlarm != null && TripMapActivity.getInstance() != null)
                mAlarm.CancelAlarm(TripMapActivity.getInstance());
            else if (TripMapActivity.getInstance() != null)
                Utils.showCrouton(TripMapActivity.getInstance(), getResources().getString(R.string.map_auto_pause_failed), R.color.red, 3000);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // super.onStop runs last, after the timer and alarm have been stopped.
        super.onStop();
    }

    /**
     * Plays back the trip positions one by one.
     */
    private void mPlayTrip() {

        //Clear existing Trip Positions
        MapHelpers.removeVehicleTripPositionsOverlay(mTripMapView);
        // Earlier positions are removed so that playback starts from an empty map.
        mTripMapView.clear();

        mPlaying = true;

        if (ListHelpers.getVehicleTripModel() != null) {

            final List<VehicleTripModel.VehicleTripPosition> vehicleTripPositions = ListHelpers.getVehicleTripModel()
                    .getVehicleTripPositions();

            // There is one tick per position: the timer runs 1200 ms times the count, so 10
            // positions take 12 seconds.
            if (vehicleTripPositions != null && vehicleTripPositions.size() > 0) {
                //1.2 seconds per position
                myCountdownTimer = new CountDownTimer(1200 * vehicleTripPositions.size(), 1200) {

                    public void onTick(long millisUntilFinished) {

                        // The remaining whole ticks count back from the end; the string round trip
                        // only turns the long quotient into an int. With 5 positions, a tick at
                        // 3600 ms left gives index 3, and position 5 - 3 = 2 is plotted.
                        int index = Integer.parseInt("" + (millisUntilFinished / 1200));

                        VehicleTripModel.VehicleTripPosition model = vehicleTripPositions.get(
                                vehicleTripPositions.size() - index);

                        // This is the position's index, counting from 0. It is passed with the
                        // position count, so plotPlayTrip can spot the final point.
                        int i = vehicleTripPositions.size() - index;

                        MapHelpers.plotPlayTrip(TripMapActivity.getInstance(), mTripMapView, model, i, vehicleTripPositions.size());
                    }

                    // Clears mPlaying and, if the menu item was stored, restores its play icon.
                    public void onFinish() {
                        mPlaying = false;
                        if (mPlayButton != null) {
                            Drawable mPlayIcon = Utils.setTint(getResources().getDrawable(R.drawable.ic_play_arrow_white_36dp), Color.BLACK);
                            mPlayButton.setIcon(mPlayIcon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }
                    }

                }.start();
            } else {
                if (TripMapActivity.getInstance() != null)
                    Utils.showCrouton(TripMapActivity.getInstance(), getResources().getString(R.string.trip_load_position), R.color.red, 3000);
            }
        } else {
            if (TripMapActivity.getInstance() != null)
                Utils.showCrouton(TripMapActivity.getInstance(), getResources().getString(R.string.trip_load_position), R.color.red, 3000);
        }
    }

    /*
     * Reloads the trip when an auto refresh is triggered.
     */
    public void onEventMainThread(Events.RefreshMapView e) {

        Log.e("", e.toString());

        // Reloads are skipped during playback and while no alarm is set, so cancelling the alarm
        // also stops them.
        if (!mPlaying && mAlarm != null) {

            isRefresh = true;

            if (TripMapActivity.getInstance() != null) {

                // Reloads the same vehicle and date range through the three-argument constructor.
                // The result returns through onVehicleTripGetFinish, as on the first load.
                GetVehicleTripAsyncTask mTrip = new GetVehicleTripAsyncTask(TripMapActivity.getInstance(), true, false);
                mTrip.execute(String.valueOf(mVehicleId), mStartDate, mEndDate);
            }

        }
    }

    /*
* (non-Javadoc)
* @see com.syleno.enduser.fragments.MapViewDialogFragment.MapViewFragmentEvents#onMapViewSelected(int)
*/
    @Override
    public void onMapViewSelected(int index) {

        // The index comes from the dialog and must be a valid position in
        // SYLENO_TILE_SOURCE_LIST.
        mTripMapView.setTileSource(Constants.SYLENO_TILE_SOURCE_LIST.get(index));
        // Stored under the key onCreate reads, so the choice survives a restart.
        mMapViewIndex = index;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PREFS_MAP_VIEW_TILE", mMapViewIndex);
        editor.apply();
    }

    /*
 * (non-Javadoc)
 *
 * @see android.view.View.OnClickListener#onClick(android.view.View)
 */
    @Override
    public void onClick(View v) {
        if (mTripMapView != null && !mPlaying) {

            // An empty provider name is enough here, since only the coordinates are passed to
            // zoomToLocation.
            Location location = new Location("");

            if (ListHelpers.getVehicleTripModel() != null) {

                final List<VehicleTripModel.VehicleTripPosition> mTripPositions = ListHelpers.getVehicleTripModel()
                        .getVehicleTripPositions();

                if (mTripPositions.isEmpty())
                    return;

                switch (v.getId()) {
                    case R.id.btnStartLocation:

                        // The size check above keeps an empty position list from reaching here.
                        location.setLatitude(mTripPositions.get(0).getLatitude());
                        location.setLongitude(mTripPositions.get(0).getLongitude());

                        break;
                    case R.id.btnEndLocation:

                        location.setLatitude(mTripPositions.get(mTripPositions.size() - 1).getLatitude());
                        location.setLongitude(mTripPositions.get(mTripPositions.size() - 1).getLongitude());

                        break;
                }
                // Both buttons zoom to level 17 around the chosen point.
                MapHelpers.zoomToLocation(mTripMapView, 17, location);
            }

        }
    }

    /*
     * Shows the connection state when it changes.
     */
    public void onEventMainThread(Events.ConnectionChanged e) {
        if (TripMapActivity.getInstance() != null) {

            // The connected message is shown for 3000 ms. The lost-connection message is passed -1
            // in place of a duration.
            if (e.isConnected())
                Utils.showCrouton(TripMapActivity.getInstance(), getResources().getString(R.string.lbl_dialog_connected_msg), R.color.green, 3000);
            else
                Utils.showCrouton(TripMapActivity.getInstance(), getResources().getString(R.string.lbl_dialog_connection_msg), R.color.red, -1);

        }
    }

    //Item selection from the action bar tile list
    public void mapViewSelected(int index) {

        // Does the same as onMapViewSelected for a tile item picked from the menu. index is the
        // item's position and must be valid in SYLENO_TILE_SOURCE_LIST, a separate list from the
        // one the menu is built from.
        SharedPreferences.Editor editor = prefs.edit();

        //Change MapView
        mTripMapView.setTileSource(Constants.SYLENO_TILE_SOURCE_LIST.get(index));
        mMapViewIndex = index;
        editor.putInt("PREFS_MAP_VIEW_TILE", mMapViewIndex);
        editor.apply();
    }
}
