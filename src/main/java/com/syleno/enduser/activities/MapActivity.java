/*
 * Shows one vehicle's last known position as a marker on a tile map, with a description built from
 * location, time, speed and odometer values passed in through intent extras or restored from saved
 * state. onCreate reads those values, picks and configures the tile source, restores scroll and
 * zoom from shared preferences, then calls LoadMapMarker to plot. A menu toggles an auto-refresh
 * alarm and switches tile layers. While the alarm exists, RefreshMap events re-plot the marker,
 * either from the fleet list or, in activity-feed mode, through ActivityFeedAsyncTask, whose
 * result returns to onActivityFeedFinish.
 */
package com.syleno.enduser.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.models.MapTilesModel;
import com.syleno.enduser.receivers.AlarmRefresher;
import com.syleno.enduser.tasks.ActivityFeedAsyncTask;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.DateUtils;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.MapHelpers;
import com.syleno.enduser.utils.MapUtils;
import com.syleno.enduser.utils.Utils;
import com.mapbox.mapboxsdk.events.MapListener;
import com.mapbox.mapboxsdk.events.RotateEvent;
import com.mapbox.mapboxsdk.events.ScrollEvent;
import com.mapbox.mapboxsdk.events.ZoomEvent;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.MapView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the feed callback so that an ActivityFeedAsyncTask started during a refresh reports
 * back to this activity.
 */
public class MapActivity extends AppCompatActivity implements ActivityFeedAsyncTask.OnActivityFeedFinishCallback {
    @InjectView(R.id.vehicleMapView)
    MapView mMapView;
    @InjectView(R.id.tool_bar_)
    Toolbar mTool_bar;
    /**
     * Set in onCreate and read through getInstance when resources are looked up and when plotting.
     */
    private static MapActivity instance;
    /**
     * Item ids of the tile-layer menu entries added in onPrepareOptionsMenu; onOptionsItemSelected
     * searches it to tell tile items from other items.
     */
    private static List<Integer> id = new ArrayList<>();
    private List<MapTilesModel> mMapTilesModels;
    /**
     * Stays null until the refresh menu item is first used; the refresh handlers do nothing while
     * it is null.
     */
    private AlarmRefresher mAlarm;
    /**
     * True when the position comes from the activity feed rather than the fleet list; this changes
     * how speed and odometer are formatted, which icon is used and where refreshed data comes
     * from.
     */
    private boolean isActivityFeed = false;
    /**
     * -1 means no ignition state was supplied.
     */
    private int mIgnition = -1;
    private String mRegistration = "";
    private String mLocation = "";
    private double mLat = 0.0;
    private double mLon = 0.0;
    private String mTime = "";
    private String mSpeed = "";
    private String mOdometer = "";
    private int mIcon = -1;
    private SharedPreferences prefs = MainApplication.appInstance.prefs;
    /**
     * Index of the current tile source, persisted under PREFS_MAP_VIEW_TILE.
     */
    private int mMapViewIndex = 0;
    /**
     * Marker description text; LoadMapMarker appends to it, and refreshes re-plot with it
     * unchanged.
     */
    private String Desc = "";


    public static MapActivity getInstance() {
        return instance;
    }

    public static void setInstance(MapActivity _instance) {
        instance = _instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_map);
        setInstance(this);
        ButterKnife.inject(this);
        EventBus.getDefault().register(this);
        Bundle icicle = savedInstanceState;
        Intent intent;

        // Saved state takes priority; on a fresh start the intent extras supply the same keys.
        if (icicle != null)
            icicle = savedInstanceState;
        else if ((intent = getIntent()) != null)
            icicle = intent.getExtras();
        else
            icicle = null;

        loadSavedState(icicle);

        if (ListHelpers.getMapTiles() == null)
            MapUtils.setupMapTiles();

        mMapTilesModels = ListHelpers.getMapTiles();

        if (mMapTilesModels == null) {
            mMapTilesModels = new ArrayList<>();
        }

        // The four predefined sources are rebuilt on every create so that the fallback below
        // always has entries to index.
        Constants.PRE_SYLENO_TILE_SOURCE_LIST = new ArrayList<>();
        Constants.PRE_SYLENO_TILE_SOURCE_LIST.add(Constants.PRE_SYLENO_TILE_SOURCE_DEFAULT);
        Constants.PRE_SYLENO_TILE_SOURCE_LIST.add(Constants.PRE_SYLENO_TILE_SOURCE_GOOGLE);
        Constants.PRE_SYLENO_TILE_SOURCE_LIST.add(Constants.PRE_SYLENO_TILE_SOURCE_HYBRID);
        Constants.PRE_SYLENO_TILE_SOURCE_LIST.add(Constants.PRE_SYLENO_TILE_SOURCE_POI);

        setSupportActionBar(mTool_bar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // A subtitle is shown only when the registration has at least two characters;
            // otherwise just the title is set.
            if (mRegistration != null && mRegistration.length() > 1) {
                getSupportActionBar().setTitle(getInstance().getResources().getString(R.string.title_fleet_map));
                getSupportActionBar().setSubtitle(mRegistration);

            } else
                getSupportActionBar().setTitle(getInstance().getResources().getString(R.string.title_fleet_map));

            getSupportActionBar().show();
        }

        /*
         * Map view
         */
        mMapViewIndex = prefs.getInt("PREFS_MAP_VIEW_TILE", 0);
        mMapView.clear();
        mMapView.setUseDataConnection(true);
        mMapView.getController().setZoom(prefs.getFloat("zoomLevel", 11.0F));
        if (mMapView != null && Constants.SYLENO_TILE_SOURCE_LIST != null && Constants.SYLENO_TILE_SOURCE_LIST.size() > 0) {
            mMapView.setTileSource(Constants.SYLENO_TILE_SOURCE_LIST.get(mMapViewIndex < Constants.SYLENO_TILE_SOURCE_LIST.size() ? mMapViewIndex : Constants.SYLENO_TILE_SOURCE_LIST.size() - 1));
        } else {
            // No tile sources loaded yet: fall back to the predefined list
            if (Constants.SYLENO_TILE_SOURCE_LIST == null || Constants.SYLENO_TILE_SOURCE_LIST.size() < 1) {
                Constants.SYLENO_TILE_SOURCE_LIST = Constants.PRE_SYLENO_TILE_SOURCE_LIST;
                if (mMapView != null)
                    mMapView.setTileSource(Constants.PRE_SYLENO_TILE_SOURCE_LIST.get((mMapViewIndex < Constants.PRE_SYLENO_TILE_SOURCE_LIST.size()) ? mMapViewIndex : Constants.PRE_SYLENO_TILE_SOURCE_LIST.size() - 1));
            }
        }

        // These provider limits are overwritten a few lines below, so the final zoom range is 5 to
        // 17.
        mMapView.setMinZoomLevel(mMapView.getTileProvider().getMinimumZoomLevel());
        mMapView.setMaxZoomLevel(mMapView.getTileProvider().getMaximumZoomLevel());
        mMapView.getTileProvider().setDiskCacheEnabled(true);
        mMapView.setDiskCacheEnabled(true);
        mMapView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Restores the scroll position the listener below saved during an earlier session.
        mMapView.setScrollX(prefs.getInt("PREFS_MAP_X", 0));
        mMapView.setScrollY(prefs.getInt("PREFS_MAP_Y", 0));
        mMapView.setMaxZoomLevel(17.0F);
        mMapView.setMinZoomLevel(5.0F);
        // Each scroll or zoom event writes the new position or level to preferences, and onCreate
        // and the plot calls read them back.
        mMapView.addListener(new MapListener() {
                                 @Override
                                 public void onScroll(final ScrollEvent scrollEvent) {
                                     final SharedPreferences.Editor editor = prefs.edit();
                                     editor.putInt("PREFS_MAP_X", scrollEvent.getX());
                                     editor.putInt("PREFS_MAP_Y", scrollEvent.getY());
                                     editor.apply();
                                 }

                                 @Override
                                 public void onZoom(final ZoomEvent zoom) {
                                     final SharedPreferences.Editor editor = prefs.edit();
                                     editor.putFloat("zoomLevel", zoom.getZoomLevel());
                                     editor.apply();

                                 }

                                 @Override
                                 public void onRotate(RotateEvent rotateEvent) {

                                 }
                             }
        );

        LoadMapMarker();
    }

    /**
     * Stores the same keys loadSavedState reads; the icon and the description are not saved,
     * because LoadMapMarker rebuilds them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("IS_ACTIVITY_FEED", isActivityFeed);
        outState.putInt("IGNITION", mIgnition);
        outState.putString("REGISTRATION", mRegistration);
        outState.putString("LOCATION", mLocation);
        outState.putDouble("LATITUDE", mLat);
        outState.putDouble("LONGITUDE", mLon);
        outState.putString("TIME", mTime);
        outState.putString("SPEED", mSpeed);
        outState.putString("ODOMETER", mOdometer);
    }

    /**
     * A null bundle leaves every field at its default, which plots at latitude 0, longitude 0 with
     * an empty description.
     */
    private void loadSavedState(final Bundle savedState) {
        if (savedState != null) {
            isActivityFeed = savedState.getBoolean("IS_ACTIVITY_FEED", false);
            mIgnition = savedState.getInt("IGNITION", -1);
            mRegistration = savedState.getString("REGISTRATION", "");
            mLocation = savedState.getString("LOCATION", "");
            mLat = savedState.getDouble("LATITUDE", 0);
            mLon = savedState.getDouble("LONGITUDE", 0);
            mTime = savedState.getString("TIME", "");
            mSpeed = savedState.getString("SPEED", "");
            mOdometer = savedState.getString("ODOMETER", "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAlarm != null)
            mAlarm.CancelAlarm(this);
        final SharedPreferences.Editor editor_1 = prefs.edit();
        editor_1.putBoolean("PREFS_VEHICLE_MAP_AUTO_REFRESH", false);
        editor_1.apply();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // This pairs with the register calls in onCreate and onStart. While stopped, the activity
        // receives no RefreshMap events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the description, chooses the icon and plots the marker, showing a progress bar only
     * for the length of the plot call.
     */
    private void LoadMapMarker() {
        RelativeLayout progressBarLayout = Utils.showGenericProgressBar(MapActivity.getInstance());
        if (!TextUtils.isEmpty(mLocation)) {
            Desc += getInstance().getResources().getString(R.string.report_title_location) + " " + mLocation + "\n";
        }
        if (!TextUtils.isEmpty(mTime)) {
            // Time strings are parsed with the pattern yyyy-MM-dd HH:mm:ssZ before display.
            Desc += getInstance().getResources().getString(R.string.trip_time) + " " + DateUtils.getDisplayDateTime(mTime, "yyyy-MM-dd HH:mm:ssZ") + "\n";
        }

        if (!isActivityFeed) {


            // The literal string "null" is treated as missing, as a value built by string
            // concatenation of a null would be.
            if (!TextUtils.isEmpty(mSpeed) &&
                    !mSpeed.equalsIgnoreCase("null") &&
                    mSpeed != null) {
                String mUnit;
                if (Constants.USE_MATRICS)
                    mUnit = "km/h";
                else
                    mUnit = "mph";

                // Speed is taken as km/h: "100" displays as 100 km/h in metric or round(100 /
                // 1.60934) = 62 mph otherwise.
                String speed = getInstance().getResources().getString(R.string.report_title_speed) + " " + ((Constants.USE_MATRICS) ? Math.round(Double.parseDouble(mSpeed)) : Math.round(Double.parseDouble(mSpeed) / 1.60934));
                Desc += speed + " " + mUnit + "\n";
            }

            if (!TextUtils.isEmpty(mOdometer) &&
                    !mOdometer.equalsIgnoreCase("null") &&
                    mOdometer != null) {
                String mUnit;
                if (Constants.USE_MATRICS)
                    mUnit = "km";
                else mUnit = "miles";


                // Odometer arrives in metres
                Desc += getInstance().getResources().getString(R.string.map_title_odometer) +
                        " " + ((Constants.USE_MATRICS) ?
                        Utils.getFormattedNumber(Double.parseDouble("" + Math.round(Double.parseDouble(mOdometer) / 1000))) :
                        Utils.getFormattedNumber(Double.parseDouble("" + Math.round(((Double.parseDouble(mOdometer) / 1000) / 1.60934)))))
                        + " " + mUnit;

            }
        } else {
            // In activity-feed mode speed and odometer are shown as received, with no conversion
            // or unit.
            if (!TextUtils.isEmpty(mSpeed) && !mSpeed.equalsIgnoreCase("null"))
                Desc += getInstance().getResources().getString(R.string.report_title_speed) + " " + mSpeed + "\n";
            if (!TextUtils.isEmpty(mOdometer) && !mOdometer.equalsIgnoreCase("null"))
                Desc += getInstance().getResources().getString(R.string.map_title_odometer) + " " + mOdometer + "\n";
        }

        // Ignition value 2 selects the on icon, any other known value the off icon; feed mode or
        // an unknown state uses the info icon.
        if (!isActivityFeed && mIgnition != -1)
            mIcon = (mIgnition == 2) ? R.drawable.ic_ign_on : R.drawable.ic_ign_off;
        else
            mIcon = R.drawable.ic_info_outline_black_48dp;

        // The zoom used for plotting is the level last saved by the zoom listener, defaulting to
        // 11.
        MapHelpers.plotPosition(getInstance(), mMapView, prefs.getFloat("zoomLevel", 11.0F), new LatLng(mLat, mLon), Desc, mRegistration, mIcon);
        Utils.removeGenericProgressBar(MapActivity.getInstance(), progressBarLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The menu is rebuilt each time: position 0 is the refresh toggle, and tile layer x sits at
     * position x + 1 with item id x.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        SharedPreferences prefs = MainApplication.appInstance.prefs;

        menu.clear();
        menu.add(0, R.menu.menu_dynamic, 0, R.string.lbl_activity_feed_menu_auto_refresh);
        menu.getItem(0).setIcon(R.drawable.ic_refresh_icon_dark);
        menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        for (int x = 0; x < mMapTilesModels.size(); x++) {
            menu.add(0, x, 0, Utils.getTranslatedName(MapActivity.this, mMapTilesModels.get(x).getLabel()));
            menu.getItem(x + 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            // Only the entry whose index equals the saved PREFS_MAP_TILES_CHECKED value (default
            // 3) gets a check state, taken from PREFS_MAP_TILES.
            if (x == prefs.getInt("PREFS_MAP_TILES_CHECKED", 3)) {
                menu.getItem(x + 1).setChecked(prefs.getBoolean("PREFS_MAP_TILES", true));
            }
            menu.getItem(x + 1).setCheckable(true);
            id.add(x);
        }

        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean Handled = true;
        final SharedPreferences.Editor editor = prefs.edit();
        // The refresh item toggles auto-refresh based on the stored flag rather than on the item's
        // own state.
        if (item.getItemId() == R.menu.menu_dynamic) {
            if (!prefs.getBoolean("PREFS_VEHICLE_MAP_AUTO_REFRESH", false)) {
                if (mAlarm != null)
                    mAlarm.SetAlarm((MainActivity.getInstance() != null) ? MainActivity.getInstance() : MainApplication.appInstance);
                else {
                    mAlarm = new AlarmRefresher();
                    mAlarm.SetAlarm((MainActivity.getInstance() != null) ? MainActivity.getInstance() : MainApplication.appInstance);
                }
                Drawable mAutoIcon = Utils.setTint(getResources().getDrawable(R.drawable.ic_refresh_icon_light), getResources().getColor(R.color.primary));
                item.setIcon(mAutoIcon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                editor.putBoolean("PREFS_VEHICLE_MAP_AUTO_REFRESH", true);
                editor.apply();
                Toast.makeText(MapActivity.this, getResources().getString(R.string.map_auto_active), Toast.LENGTH_SHORT).show();
                return Handled;
            } else {
                // When no alarm exists the flag is still reset, but no toast is shown and the icon
                // is not changed.
                if (mAlarm != null) {
                    mAlarm.CancelAlarm((MainActivity.getInstance() != null) ? MainActivity.getInstance() : MainApplication.appInstance);
                    item.setIcon(R.drawable.ic_refresh_icon_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    Toast.makeText(MapActivity.this, getResources().getString(R.string.map_auto_inactive), Toast.LENGTH_SHORT).show();
                }
                editor.putBoolean("PREFS_VEHICLE_MAP_AUTO_REFRESH", false);
                editor.apply();
            }
        } else if (item.getItemId() == android.R.id.home) {
            this.finish();
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return Handled;
        } else if (id.size() > 0) {
            for (int x = 0; x < id.size(); x++) {
                if (item.getItemId() == id.get(x)) {
                    // Toggling the check mark does not depend on the tile switch; mapViewSelected
                    // always applies the chosen layer.
                    item.setChecked(!item.isChecked());
                    editor.putBoolean("PREFS_MAP_TILES", item.isChecked());
                    editor.putInt("PREFS_MAP_TILES_CHECKED", id.get(x));
                    editor.apply();
                    mapViewSelected(x);
                    return Handled;
                }
            }
        }

        Handled = super.onOptionsItemSelected(item);

        return Handled;
    }

    /**
     * Switches the map to the given tile source and persists the index so the next onCreate starts
     * with the same layer.
     */
    public void mapViewSelected(final int pos) {
        final SharedPreferences.Editor editor = prefs.edit();
        // pos must be a valid index into SYLENO_TILE_SOURCE_LIST; get throws otherwise.
        mMapView.setTileSource(Constants.SYLENO_TILE_SOURCE_LIST.get(pos));
        mMapViewIndex = pos;
        editor.putInt("PREFS_MAP_VIEW_TILE", mMapViewIndex);
        editor.apply();
    }


    /**
     * Invoked on the main thread for each RefreshMap event while registered, and only after an
     * alarm has been created.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(Events.RefreshMap e) {
        if (mAlarm != null) {
            if (!isActivityFeed) {
                // The first fleet entry whose registration matches, ignoring case, supplies the
                // new position, speed and odometer, and the marker is re-plotted.
                for (int x = 0; x < ListHelpers.getVehicleModel().getFleetList().size(); x++) {
                    if (ListHelpers.getVehicleModel().getFleetList().get(x).getRegistration().equalsIgnoreCase(mRegistration)) {
                        mLat = Double.parseDouble(ListHelpers.getVehicleModel().getFleetList().get(x).getLatitude());
                        mLon = Double.parseDouble(ListHelpers.getVehicleModel().getFleetList().get(x).getLongitude());
                        mSpeed = "" + ListHelpers.getVehicleModel().getFleetList().get(x).getSpeed();
                        mOdometer = "" + ListHelpers.getVehicleModel().getFleetList().get(x).getOdometer();
                        MapHelpers.plotPosition(getInstance(), mMapView, prefs.getFloat("zoomLevel", 11.0F), new LatLng(mLat, mLon), Desc, mRegistration, mIcon);

                        return;
                    }
                }
                // No matching vehicle: the fleet model is asked to update, and the next event
                // searches again.
                ListHelpers.updateVehicleModel(false);
            } else
                new ActivityFeedAsyncTask(this, this).execute();
        }
    }

    /**
     * Acts only on a case-insensitive "OK" result while an alarm exists, and also asks the fleet
     * model to update.
     */
    @Override
    public void onActivityFeedFinish(final String result) {
        if (result.equalsIgnoreCase("OK") && mAlarm != null) {
            ListHelpers.updateVehicleModel(false);
            for (int x = 0; x < ListHelpers.getActivityFeedRestModel().getData().size(); x++) {
                // Uses the first feed entry matching the registration; only latitude, longitude
                // and average speed are updated, so the odometer keeps its old value.
                if (ListHelpers.getActivityFeedRestModel().getData().get(x).getOutRegistration().equalsIgnoreCase(mRegistration)) {
                    mLat = Double.parseDouble(ListHelpers.getActivityFeedRestModel().getData().get(x).getOutLatitude());
                    mLon = Double.parseDouble(ListHelpers.getActivityFeedRestModel().getData().get(x).getOutLongitude());
                    mSpeed = "" + ListHelpers.getActivityFeedRestModel().getData().get(x).getOutAvgSpeed();
                    MapHelpers.plotPosition(getInstance(), mMapView, prefs.getFloat("zoomLevel", 11.0F), new LatLng(mLat, mLon), Desc, mRegistration, mIcon);

                    return;
                }
            }
        }

    }


}
