/*
 * Shows the fleet's vehicle positions on a tile map and keeps its zoom, scroll offset, tile
 * source, marker mode and registration labels in shared preferences. onCreateView restores those
 * settings, and a map listener writes zoom and scroll back as the user moves the map. Plotting is
 * handed to MapHelpers, either for the whole fleet or for the subset in mList chosen through the
 * filter dialog or a search suggestion. EventBus events drive redraws: VehiclesLoaded replots, and
 * RefreshMap sets refresh mode 2, which routes later loads to plotRefreshedPositions. The options
 * menu is rebuilt in onPrepareOptionsMenu with ids 0 to 3 plus one id per tile from 4 up, and
 * onOptionsItemSelected dispatches on those ids.
 */
package com.syleno.enduser.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.activities.MainActivity;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.models.MapTilesModel;
import com.syleno.enduser.models.VehicleModel;
import com.syleno.enduser.receivers.AlarmRefresher;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.MapHelpers;
import com.syleno.enduser.utils.MapUtils;
import com.syleno.enduser.utils.Utils;
import com.mapbox.mapboxsdk.events.MapListener;
import com.mapbox.mapboxsdk.events.RotateEvent;
import com.mapbox.mapboxsdk.events.ScrollEvent;
import com.mapbox.mapboxsdk.events.ZoomEvent;
import com.mapbox.mapboxsdk.views.MapView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VehicleMapFragment extends Fragment implements MapViewDialogFragment.MapViewFragmentEvents,
        VehicleDialogFragment.VehicleFleetFragmentEvents {

    /**
     * The generated injector assigns this in onCreateView and ButterKnife.reset sets it back to
     * null in onDestroyView, which is why the event callbacks check it for null before drawing.
     */
    @InjectView(R.id.vehicleMapView)
    MapView mMapView;

    /**
     * Vehicles the map is limited to; null means the whole fleet is plotted. It is set from the
     * filter dialog callback or from a search suggestion.
     */
    List<VehicleModel.FleetList> mList;
    /**
     * Registrations in the same order as listItems, so index x here names the vehicle at
     * listItems.get(x); onSuggestionClick relies on this pairing.
     */
    private List<String> mVehicles;
    List<VehicleModel.FleetList> listItems;
    /**
     * Created the first time auto refresh is switched on and reused afterwards; while it exists,
     * RefreshMap events also plot straight away.
     */
    private AlarmRefresher mAlarm;

    public static boolean mChangeZoomLevel = false;
    private SharedPreferences prefs;

    private int mMapViewIndex = 0;
    /**
     * Refresh mode handed to MapHelpers: 0 before any plot, 1 after LoadMapIcons, 2 after a
     * RefreshMap event. VehiclesLoaded picks its drawing path from this value.
     */
    private int mRefresh = 0;
    private SearchView searchView;
    private InputMethodManager imm;
    /**
     * Loaded from PREF_MARKER_MODE in onCreateView; the zoom listener replots only when the stored
     * mode is 1, and uses this field as the default when reading it.
     */
    public static int mMarkerDisplayMode = 1;
    private boolean mShowRegistrations = false;
    /**
     * Static, so it outlives a single fragment instance. Each rebuild in onPrepareOptionsMenu
     * appends the tile ids again, so an id can appear more than once; the first match, at index id
     * minus 4, decides the tile.
     */
    private static List<Integer> id = new ArrayList<>();
    private List<MapTilesModel> mMapTilesModels;
    /**
     * True while results must not be drawn. It starts true, onResume clears it and onPause sets it
     * again, so events that arrive before the first resume or while paused are ignored.
     */
    private boolean mGarbbageResults = true;
    /**
     * Becomes true in onResume and is passed as the change-zoom flag to every LoadMapIcons call
     * made by this fragment.
     */
    public boolean mGlobalChangeZoom = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
        // Registered here, and again in onCreateView when a recreated view needs it, and
        // unregistered in onDestroyView. A fragment that is created but never gets a view stays
        // registered.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_vehicle_map, container, false);
        // Tiles are set up only when none exist yet, and the result is read back from ListHelpers
        // rather than returned.
        if (ListHelpers.getMapTiles() == null) {
            MapUtils.setupMapTiles();
        }
        mMapTilesModels = ListHelpers.getMapTiles();
        // An empty list keeps the tile loop in onPrepareOptionsMenu at zero iterations.
        if (mMapTilesModels == null) {
            mMapTilesModels = new ArrayList<>();
        }
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);


        // This has to run before any use of mMapView below, since it is what assigns the field.
        ButterKnife.inject(this, rootView);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Both lists are rebuilt from the current fleet model on each view creation and stay empty
        // when no model is loaded yet, which also leaves the search without suggestions.
        mVehicles = new ArrayList<>();
        listItems = new ArrayList<>();
        if (ListHelpers.getVehicleModel() != null) {
            for (VehicleModel.FleetList Vehicle : ListHelpers.getVehicleModel().getFleetList()) {
                mVehicles.add(Vehicle.getRegistration());
            }
            listItems.addAll(ListHelpers.getVehicleModel().getFleetList());
        }

        // The four predefined sources are rebuilt in a fixed order each time and serve as the
        // fallback below when no tile sources were loaded.
        Constants.PRE_SYLENO_TILE_SOURCE_LIST = new ArrayList<>();
        Constants.PRE_SYLENO_TILE_SOURCE_LIST.add(Constants.PRE_SYLENO_TILE_SOURCE_DEFAULT);
        Constants.PRE_SYLENO_TILE_SOURCE_LIST.add(Constants.PRE_SYLENO_TILE_SOURCE_GOOGLE);
        Constants.PRE_SYLENO_TILE_SOURCE_LIST.add(Constants.PRE_SYLENO_TILE_SOURCE_HYBRID);
        Constants.PRE_SYLENO_TILE_SOURCE_LIST.add(Constants.PRE_SYLENO_TILE_SOURCE_POI);


        prefs = MainApplication.appInstance.prefs;

        // Restores the registration label flag, the tile index and the marker mode saved by
        // earlier menu choices.
        mShowRegistrations = prefs.getBoolean("PREFS_MAP_SHOW_REGISTRATION", false);
        mMapViewIndex = prefs.getInt("PREFS_MAP_VIEW_TILE", 0);
        mMarkerDisplayMode = prefs.getInt("PREF_MARKER_MODE", 1);

        mMapView.clear();
        mMapView.setUseDataConnection(true);
        // Zoom defaults to 11 when none has been stored yet.
        mMapView.getController().setZoom(prefs.getFloat("zoomLevel", 11));

        // Fall back to the predefined tile sources when none were loaded
        if (mMapView != null && Constants.SYLENO_TILE_SOURCE_LIST != null && Constants.SYLENO_TILE_SOURCE_LIST.size() > 0) {
            // The stored index is clamped to the last entry of the loaded list, as in the fallback
            // branch below.
            mMapView.setTileSource(Constants.SYLENO_TILE_SOURCE_LIST.get(
                    mMapViewIndex < Constants.SYLENO_TILE_SOURCE_LIST.size()
                            ? mMapViewIndex
                            : Constants.SYLENO_TILE_SOURCE_LIST.size() - 1));
        } else if (Constants.SYLENO_TILE_SOURCE_LIST == null || Constants.SYLENO_TILE_SOURCE_LIST.size() < 1) {
            Constants.SYLENO_TILE_SOURCE_LIST = Constants.PRE_SYLENO_TILE_SOURCE_LIST;
            if (mMapView != null) {
                // For example, a stored index of 6 with the four predefined sources selects index
                // 3, the last one.
                mMapView.setTileSource(Constants.PRE_SYLENO_TILE_SOURCE_LIST.get(
                        mMapViewIndex < Constants.PRE_SYLENO_TILE_SOURCE_LIST.size()
                                ? mMapViewIndex
                                : Constants.PRE_SYLENO_TILE_SOURCE_LIST.size() - 1));
            }
        }

        // Zoom limits are taken from the tile source that was just set, so these calls must come
        // after setTileSource.
        mMapView.setMinZoomLevel(mMapView.getTileProvider().getMinimumZoomLevel());
        mMapView.setMaxZoomLevel(mMapView.getTileProvider().getMaximumZoomLevel());
        mMapView.getTileProvider().setDiskCacheEnabled(true);
        mMapView.setDiskCacheEnabled(true);

        mMapView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Restores the offset that the scroll listener below last saved, so the map reopens where
        // the user left it.
        mMapView.setScrollX(prefs.getInt("PREFS_MAP_X", 0));
        mMapView.setScrollY(prefs.getInt("PREFS_MAP_Y", 0));

        mMapView.addListener(new MapListener() {
            @Override
            public void onScroll(ScrollEvent scrollEvent) {
                // Every scroll writes the new offset; apply saves it asynchronously, so the UI
                // thread does not wait on disk.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("PREFS_MAP_X", scrollEvent.getX());
                editor.putInt("PREFS_MAP_Y", scrollEvent.getY());
                editor.apply();
            }

            @Override
            public void onZoom(ZoomEvent zoom) {
                // Reading the preference rather than only the field means a mode stored elsewhere
                // takes effect here; mode 1 is the default.
                if (prefs.getInt("PREF_MARKER_MODE", mMarkerDisplayMode) == 1) {
                    // The default of 17 means neither replot branch below applies on the very
                    // first zoom event.
                    float prev = prefs.getFloat("zoomLevel", 17);

                    // Replots only when the new level is at least 100 and the previous stored
                    // level was below 17. For example, prev 12 and new 120 redraws with
                    // change-zoom true, while prev 20 leaves the markers as they are.
                    if (zoom.getZoomLevel() >= 100 && prev < 17) {


                        // mShowRegistrations selects the labelled plotters, and a null mList means
                        // the whole fleet rather than the filtered subset.
                        if (mShowRegistrations) {
                            if (mList == null) {
                                MapHelpers.plotFleetRegMapPositions(MainActivity.getInstance(),
                                        mMapView, zoom.getZoomLevel(), true, 1);
                            } else {
                                MapHelpers.plotMultiRegPositions(getActivity(), mMapView,
                                        zoom.getZoomLevel(), true, mList, 1);

                            }
                        } else {

                            if (mList == null) {
                                // This unlabelled whole-fleet plot passes refresh mode 0, while
                                // every other call in this branch passes 1.
                                MapHelpers.plotFleetMapPositions(MainActivity.getInstance(),
                                        mMapView, zoom.getZoomLevel(), true, 0);
                            } else {
                                MapHelpers.plotMultiPositions(getActivity(), mMapView,
                                        zoom.getZoomLevel(), true, mList, 1);
                            }
                        }

                    } else if (zoom.getZoomLevel() >= 100 && prev < 10) {
                        if (mShowRegistrations) {
                            if (mList == null) {
                                MapHelpers.plotFleetRegMapPositions(MainActivity.getInstance(),
                                        mMapView, zoom.getZoomLevel(), true, 1);
                            } else {
                                MapHelpers.plotMultiRegPositions(getActivity(), mMapView,
                                        zoom.getZoomLevel(), true, mList, 1);

                            }
                        } else {

                            if (mList == null) {
                                MapHelpers.plotFleetMapPositions(MainActivity.getInstance(),
                                        mMapView, zoom.getZoomLevel(), true, 1);
                            } else {
                                MapHelpers.plotMultiPositions(getActivity(), mMapView,
                                        zoom.getZoomLevel(), true, mList, 1);
                            }
                        }


                    }

                    // In marker mode 1 the new level is stored after every zoom, whether or not a
                    // replot ran, so the next event compares against it.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putFloat("zoomLevel", zoom.getZoomLevel());
                    editor.apply();
                }
            }

            @Override
            public void onRotate(RotateEvent rotateEvent) {

            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        super.onResume();
        // Auto refresh does not survive leaving the screen: any running alarm is cancelled and the
        // flag is cleared, so the next menu tap switches it on again.
        if (mAlarm != null) {
            mAlarm.CancelAlarm(getActivity());
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PREFS_VEHICLE_MAP_AUTO_REFRESH", false);
        editor.apply();
        // Requests a fresh vehicle model; its VehiclesLoaded results are drawn only while
        // mGarbbageResults is false.
        ListHelpers.updateVehicleModel(true);

        mGarbbageResults = false;
        mGlobalChangeZoom = true;

    }

    @Override
    public void onPause() {
        super.onPause();
        // From here until the next onResume, VehiclesLoaded events and filter selections are
        // stored or ignored but not drawn.
        mGarbbageResults = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Plots the current model with the given change-zoom flag and sets refresh mode 1, so later
     * VehiclesLoaded events come back here until a RefreshMap event sets mode 2.
     */
    private void LoadMapIcons(boolean mChangeZoom) {
        mRefresh = 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PREFS_MAP_VIEW_CHANGE_ZOOM", 0);
        editor.apply();
        // The bar is removed at the end, after the plot calls return; when no vehicle model is
        // loaded it is shown and removed with nothing plotted.
        RelativeLayout progressbarLayout = Utils.showGenericProgressBar(getActivity());


        // The whole fleet is plotted when no filter is set, otherwise only mList; each case then
        // picks labelled or plain markers from mShowRegistrations.
        if (ListHelpers.getVehicleModel() != null && mList == null) {

            if (mShowRegistrations) {
                MapHelpers.plotFleetRegMapPositions(getActivity(), mMapView,
                        prefs.getFloat("zoomLevel", 11), mChangeZoom, mRefresh);
            } else {
                MapHelpers.plotFleetMapPositions(getActivity(), mMapView,
                        prefs.getFloat("zoomLevel", 11), mChangeZoom, mRefresh);
            }
        } else if (ListHelpers.getVehicleModel() != null && mList != null) {

            if (mShowRegistrations) {
                MapHelpers.plotMultiRegPositions(getActivity(), mMapView,
                        prefs.getFloat("zoomLevel", 11), mChangeZoom, mList, mRefresh);
            } else {
                MapHelpers.plotMultiPositions(getActivity(), mMapView,
                        prefs.getFloat("zoomLevel", 11), mChangeZoom, mList, mRefresh);
            }
        }

        Utils.removeGenericProgressBar(getActivity(), progressbarLayout);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fleet_map, menu);

        SharedPreferences prefs = MainApplication.appInstance.prefs;
        menu.findItem(R.id.fleet_map_show_reg).setChecked(prefs.getBoolean("PREFS_MAP_SHOW_REGISTRATION", false));

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getActivity().getResources().getString(R.string.lbl_search_registration));
        // The search adapter is populated only when there are two or more registrations; with zero
        // or one the search view gets no suggestions.
        if (mVehicles.size() > 0 && mVehicles.size() != 1) {
            Utils.populateVehicleSearchAdapter(getActivity(), mVehicles, searchView, searchViewListener);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        SharedPreferences prefs = MainApplication.appInstance.prefs;
        // Drops the items inflated in onCreateOptionsMenu and rebuilds the menu, so the getItem
        // positions below equal the ids 0, 1, 2, 3 and then 4 upward, in the order they are added.
        menu.clear();
        // Auto refresh
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.map_auto_active);
        menu.getItem(0).setIcon(R.drawable.ic_refresh_icon_dark);
        menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Filter menu option
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.maps_filter);
        menu.getItem(1).setIcon(R.drawable.ic_filter_list_black_36dp);
        menu.getItem(1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // Search menu option
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.menu_action_search);
        menu.getItem(2).setIcon(R.drawable.ic_search_black_24dp);
        menu.getItem(2).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // A new SearchView replaces the one from onCreateOptionsMenu. The listeners read this
        // field, so they act on the view that is actually shown.
        searchView = new SearchView(getActivity());
        menu.getItem(2).setActionView(searchView);
        searchView.setQueryHint(getActivity().getResources().getString(R.string.lbl_search_registration));
        if (mVehicles.size() > 0 && mVehicles.size() != 1)
            Utils.populateVehicleSearchAdapter(getActivity(), mVehicles, searchView, searchViewListener);
        menu.add(Menu.NONE, 3, Menu.NONE, R.string.show_registration);
        menu.getItem(3).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.getItem(3).setChecked(prefs.getBoolean("PREFS_MAP_SHOW_REGISTRATION", false));
        menu.getItem(3).setCheckable(true);

        // Show registration
        menu.getItem(3).setChecked(prefs.getBoolean("PREFS_MAP_SHOW_REGISTRATION", false));

        // Add the map tile options to the menu
        for (int i = 0; i < mMapTilesModels.size(); i++) {
            // Tile i gets id i + 4 and its label from mMapTilesModels; onOptionsItemSelected maps
            // that id back to index i of SYLENO_TILE_SOURCE_LIST, so both lists must be in the
            // same order.
            menu.add(Menu.NONE, i + 4, Menu.NONE, Utils.getTranslatedName(this.getActivity(), mMapTilesModels.get(i).getLabel()));
            menu.getItem(i + 4).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

            // Only the item whose id was stored last gets a checked state, read from
            // PREFS_MAP_TILES; when nothing is stored, that is id 4, the first tile.
            if (i + 4 == prefs.getInt("PREFS_MAP_TILES_CHECKED", 4)) {
                menu.getItem(i + 4).setChecked(prefs.getBoolean("PREFS_MAP_TILES", true));
            }

            menu.getItem(i + 4).setCheckable(true);

            id.add(i + 4);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // One editor serves every branch, and each branch applies its own changes.
        SharedPreferences.Editor editor = prefs.edit();
        // Ids 0 to 3 are auto refresh, filter, search and registration. While id is empty, auto
        // refresh still takes one pass of the loop and the other items use the else branch. The
        // loop returns on its first pass for ids 0, 1 and 3.
        if (id.size() > 0 || item.getItemId() == 0) {
            for (int i = 0; i < Math.max(id.size(), 1); i++) {
                if (item.getItemId() == 0) {
                    // Switching off: an existing alarm is cancelled and its icon and toast are
                    // updated, and the flag is cleared even when this instance holds no alarm.
                    if (prefs.getBoolean("PREFS_VEHICLE_MAP_AUTO_REFRESH", false)) {
                        if (mAlarm != null) {
                            mAlarm.CancelAlarm(MainActivity.getInstance());
                            item.setIcon(R.drawable.ic_refresh_icon_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            Toast.makeText(MainActivity.getInstance(), getResources().getString(R.string.map_auto_inactive), Toast.LENGTH_SHORT).show();
                        }
                        editor.putBoolean("PREFS_VEHICLE_MAP_AUTO_REFRESH", false);
                        editor.apply();
                        return true;
                    }
                    if (mAlarm != null) {
                        // Falls back to the application context when no MainActivity instance is
                        // available.
                        mAlarm.SetAlarm(MainActivity.getInstance() != null ?
                                MainActivity.getInstance() : MainApplication.appInstance);
                    } else {
                        mAlarm = new AlarmRefresher();
                        mAlarm.SetAlarm(MainActivity.getInstance() != null ?
                                MainActivity.getInstance() : MainApplication.appInstance);
                    }


                    // The tinted light icon marks auto refresh as active, in contrast to the dark
                    // icon used while it is off.
                    Drawable mAutoIcon = Utils.setTint(getResources().getDrawable(R.drawable.ic_refresh_icon_light),
                            (getResources().getColor(R.color.primary)));
                    item.setIcon(mAutoIcon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    editor.putBoolean("PREFS_VEHICLE_MAP_AUTO_REFRESH", true);
                    editor.apply();
                    Toast.makeText(MainActivity.getInstance(), getResources().getString(R.string.map_auto_active), Toast.LENGTH_SHORT).show();
                    return true;

                } else if (item.getItemId() == 1) {
                    openFilterView();

                    return true;
                } else if (item.getItemId() == 3) {

                    // Toggles the registration labels, stores the choice and replots at once so
                    // the markers match it.
                    item.setChecked(!item.isChecked());
                    editor.putBoolean("PREFS_MAP_SHOW_REGISTRATION", item.isChecked());
                    editor.apply();

                    mShowRegistrations = item.isChecked();
                    LoadMapIcons(mGlobalChangeZoom);

                    return true;
                } else if (item.getItemId() == id.get(i)) {

                    // For tile items, id 6 for example matches id.get(2), stores 6 as the checked
                    // item and selects the third entry of SYLENO_TILE_SOURCE_LIST.
                    item.setChecked(item.isChecked() ? false : true);
                    editor.putBoolean("PREFS_MAP_TILES", item.isChecked());
                    editor.putInt("PREFS_MAP_TILES_CHECKED", id.get(i));
                    editor.apply();

                    mapViewSelected(i);
                    return true;


                }
            }
        } else {
            // Reached only when no tile ids are recorded yet and the item is not auto refresh;
            // filter and registration still work here.
            if (item.getItemId() == 1) {
                openFilterView();

                return true;
            } else if (item.getItemId() == 3) {
                item.setChecked(item.isChecked() ? false : true);
                editor.putBoolean("PREFS_MAP_SHOW_REGISTRATION", item.isChecked());
                editor.apply();
                mShowRegistrations = item.isChecked();
                LoadMapIcons(mGlobalChangeZoom);
                return true;
            }
        }

        // Search, id 2, and any id not matched above end up here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // After reset, mMapView is null, which the event handlers check before drawing;
        // unregistering stops event delivery until a new view registers again.
        super.onDestroyView();
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
        MapHelpers.ClearMakers();
    }

    ///
    /// Events
    ///

    public void onEventMainThread(Events.VehiclesLoaded e) {

        // Events are ignored once the view is destroyed, or while the fragment is paused.
        if (mMapView != null && !mGarbbageResults) {

            // When mRefresh is 2, the value set by the RefreshMap timer path, the loaded markers
            // are drawn as that path draws them, without fitting the view to the fleet.
            if (mRefresh != 2) {
                LoadMapIcons(mGlobalChangeZoom);
            } else {
                plotRefreshedPositions();
            }
        }
    }

    @Override
    public void onMapViewSelected(int mIndex) {
        // mIndex indexes SYLENO_TILE_SOURCE_LIST directly and is saved as PREFS_MAP_VIEW_TILE,
        // which onCreateView clamps when it restores it.
        mMapView.setTileSource(Constants.SYLENO_TILE_SOURCE_LIST.get(mIndex));
        mMapViewIndex = mIndex;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PREFS_MAP_VIEW_TILE", mMapViewIndex);
        editor.apply();
    }

    private void openFilterView() {
        // The dialog's shared list is emptied before each open, and this fragment, which
        // implements the dialog's callback interface, is registered as the requester.
        VehicleDialogFragment.mList = new ArrayList<>();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        VehicleDialogFragment mVehicleFrag = VehicleDialogFragment.newInstance(false);
        mVehicleFrag.setRequestingFrag(this);
        mVehicleFrag.show(fm, "VEHICLE_FRAG");
    }

    @Override
    public void onVehicleSelected(int vId, List<VehicleModel.FleetList> list) {
        // The selection is kept even when it cannot be drawn now, so the next LoadMapIcons call
        // uses it.
        mList = list;

        if (mMapView != null && !mGarbbageResults) {
            LoadMapIcons(mGlobalChangeZoom);
        }
    }

    @Override
    public void onVehicleGroupSelected(int mGrpId) {
        // Choosing a group opens a new dialog for that group id instead of applying the group
        // directly.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        VehicleDialogFragment mVehicleFrag = VehicleDialogFragment.newInstance(true, mGrpId);
        mVehicleFrag.setRequestingFrag(this);
        mVehicleFrag.show(fm, "VEHICLE_FRAG");
    }

    /**
     * Called from the options menu with the tile position i; it applies and saves the index the
     * same way onMapViewSelected does.
     */
    public void mapViewSelected(int index) {

        SharedPreferences.Editor editor = prefs.edit();
        mMapView.setTileSource(Constants.SYLENO_TILE_SOURCE_LIST.get(index));
        mMapViewIndex = index;
        editor.putInt("PREFS_MAP_VIEW_TILE", mMapViewIndex);
        editor.apply();
    }

    private SearchView.OnQueryTextListener searchViewListener =
            new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextChange(String query) {
                    // Each keystroke reruns the search over the registrations, and taps on
                    // suggestions go to suggestionClick.
                    Utils.searchVehicle(getActivity(), query, mVehicles, searchView, suggestionClick);

                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    Utils.searchVehicle(getActivity(), query, mVehicles, searchView, suggestionClick);

                    // Submitting also closes the soft keyboard.
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    return true;
                }
            };

    private SearchView.OnSuggestionListener suggestionClick = new SearchView.OnSuggestionListener() {
        public boolean onSuggestionSelect(int position) {

            // Returning false leaves suggestion highlighting to the SearchView's default
            // behaviour.
            return false;
        }

        public boolean onSuggestionClick(int position) {

            // The row's "text" column supplies the registration that is compared below.
            Cursor cursor = (Cursor) Utils.simpleCursorAdapter().getItem(position);
            String reg = cursor.getString(cursor.
                    getColumnIndex("text"));

            // The bound uses mVehicles, which has the same size and order as listItems; the first
            // case-insensitive match narrows the map to that single vehicle.
            for (int x = 0; x < mVehicles.size(); x++) {
                if (reg.equalsIgnoreCase(listItems.get(x).getRegistration())) {
                    mList = new ArrayList<>();
                    mList.add(listItems.get(x));
                    onVehicleSelected(listItems.get(x).getVehicleId(), mList);
                    break;
                }
            }

            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

            // Submitting the query here runs onQueryTextSubmit, which searches again and hides the
            // keyboard; returning true tells the SearchView the click was handled.
            searchView.setQuery(reg, true);

            return true;
        }
    };

    public void onEventMainThread(Events.RefreshMap e) {
        // Requests a model update and marks later VehiclesLoaded results for the refresh path;
        // when this fragment holds an alarm, the current model is also plotted at once.
        ListHelpers.updateVehicleModel(false);
        mRefresh = 2;
        if (mAlarm != null) {
            plotRefreshedPositions();
        }
    }

    /** Plots the current model with refresh mode 2: no zoom change and no fit to the fleet. */
    private void plotRefreshedPositions() {
        // Makes the same fleet-or-subset choice as LoadMapIcons, but leaves mRefresh as RefreshMap
        // set it and shows no progress bar.
        if (ListHelpers.getVehicleModel() != null && mList == null) {
            if (mShowRegistrations) {
                MapHelpers.plotFleetRegMapPositions(getActivity(), mMapView, prefs.getFloat("zoomLevel", 11),
                        false, 2);
            } else {
                MapHelpers.plotFleetMapPositions(getActivity(), mMapView, prefs.getFloat("zoomLevel", 11),
                        false, 2);
            }
        } else if (ListHelpers.getVehicleModel() != null && mList != null) {
            if (mShowRegistrations) {
                MapHelpers.plotMultiRegPositions(getActivity(), mMapView, prefs.getFloat("zoomLevel", 11),
                        false, mList, 2);
            } else {
                MapHelpers.plotMultiPositions(getActivity(), mMapView, prefs.getFloat("zoomLevel", 11),
                        false, mList, 2);
            }
        }
    }
}
