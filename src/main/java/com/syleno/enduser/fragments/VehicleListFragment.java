/*
 * Shows the user's fleet as a pull-to-refresh list, with a search box that narrows it to one
 * registration and an alarm that can refresh it in the background. Vehicle data is held by
 * ListHelpers. The fragment asks ListHelpers to reload, and redraws when an EventBus
 * VehiclesLoaded event reaches its main-thread handler. An integer mode field, set by the search
 * callbacks and the refresh event, decides whether that event builds a new adapter, ignores the
 * data, or swaps it into the current list. The bus subscription spans onCreateView to
 * onDestroyView, the same window in which the injected views are set.
 */
package com.syleno.enduser.fragments;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.activities.MainActivity;
import com.syleno.enduser.adapters.VehicleListAdapter;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.models.VehicleModel;
import com.syleno.enduser.receivers.AlarmRefresher;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VehicleListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    @InjectView(R.id.vehicleSwipeRefreshLayout) SwipeRefreshLayout mFleetSwipeRefreshLayout;
    @InjectView(R.id.vehicleListRecyclerView) RecyclerView mFleetListRecyclerView;
    @InjectView(R.id.emptyFleetList) TextView mEmptyFleetList;
    private SharedPreferences prefs;

    private List<String> mVehicles;
    /**
     * Static, so this list is shared by every instance of the fragment. The suggestion callback
     * searches it for the chosen registration.
     */
    private static List<VehicleModel.FleetList> vehicles;
    private VehicleListAdapter mAdapter;
    private SearchView searchView;
    private AlarmRefresher mAlarm;
    private List<VehicleModel.VehicleGroupList> vehicleGroupList;
    /**
     * 0 means the next VehiclesLoaded builds the list from scratch. 1 means search has drawn the
     * list and the event leaves it alone. 2 means a timed refresh is pending, and the event
     * replaces the data in place.
     */
    private int itemRefresh = 0;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vehicle_list, container, false);
        ButterKnife.inject(this, rootView);
        // Registration is undone in onDestroyView, so each new view registers again and builds
        // its list on the next load.
        itemRefresh = 0;
        EventBus.getDefault().register(this);
        prefs = MainApplication.appInstance.prefs;
        // Registration strings for the search suggestions are captured once per view, from
        // whatever model ListHelpers holds at this moment.
        mVehicles = new ArrayList<>();
        if (ListHelpers.getVehicleModel() != null && ListHelpers.getVehicleModel().getFleetList() != null
                && ListHelpers.getVehicleModel().getFleetList().size() > 0) {
            for (int x = 0; x < ListHelpers.getVehicleModel().getFleetList().size(); x++)
                mVehicles.add(ListHelpers.getVehicleModel().getFleetList().get(x).getRegistration());
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-refresh counts as on when the preference was never written. Any earlier alarm
        // object is cancelled before a new one is set.
        if (prefs.getBoolean("PREFS_ACTIVITY_FEED_AUTO_REFRESH", true)) {
            mAlarm = new AlarmRefresher();
            mAlarm.CancelAlarm(getActivity());
            // Falls back to the application context when no MainActivity instance exists.
            mAlarm.SetAlarm(MainActivity.getInstance() != null ? MainActivity.getInstance() : MainApplication.appInstance);
        }

        // When data is already cached, posting VehiclesLoaded makes this fragment's own handler
        // draw the list at once. Otherwise ListHelpers is asked to reload the model.
        if (ListHelpers.getVehicleModel() != null && ListHelpers.getVehicleModel().getFleetList() != null
                && ListHelpers.getVehicleModel().getFleetList().size() >= 1)
            EventBus.getDefault().postSticky(new Events.VehiclesLoaded());
        else
            ListHelpers.updateVehicleModel(true);
    }

    @Override
    public void onRefresh() {
        // Runs on the swipe gesture, and the VehiclesLoaded handler stops the spinner. This
        // listener is only attached when the list is built with itemRefresh at 0.
        ListHelpers.updateVehicleModel(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // Pairs with the register call in onCreateView. EventBus rejects registering the same
        // subscriber twice, so the next onCreateView depends on this call.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_vehicle_list, menu);
        // Each build of the menu stores auto-refresh as off, so the next tap on the auto-refresh
        // item takes the enabling branch below.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PREFS_ACTIVITY_FEED_AUTO_REFRESH", false);
        editor.apply();
        MenuItem searchItem = menu.findItem(R.id.action_search);
        Drawable mSearchIcon = Utils.setTint(getResources().getDrawable(android.R.drawable.ic_menu_search), Color.BLACK);
        searchItem.setIcon(mSearchIcon);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getActivity().getResources().getString(R.string.lbl_search_registration));
        searchView.setOnCloseListener(searchViewClose);
        // Utils.populateVehicleSearchAdapter, which receives the query listener, is called only
        // with two or more registrations. With zero or one registration, the search view gets
        // neither suggestions nor that listener.
        if (mVehicles.size() > 0 && mVehicles.size() != 1) {
          Utils.populateVehicleSearchAdapter(getActivity(), mVehicles, searchView, searchViewListener);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SharedPreferences.Editor editor = prefs.edit();
        switch (item.getItemId()) {
            case R.id.auto_refresh:
                // True means auto-refresh is on, so this branch turns it off. The alarm is
                // cancelled, and the dark icon shown, only when this fragment created an alarm;
                // the preference is cleared either way.
                if (prefs.getBoolean("PREFS_ACTIVITY_FEED_AUTO_REFRESH", false)) {
                    if (mAlarm != null) {
                        mAlarm.CancelAlarm(MainActivity.getInstance());
                        item.setIcon(R.drawable.ic_refresh_icon_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        Toast.makeText(MainActivity.getInstance(), getResources().getString(R.string.map_auto_inactive), Toast.LENGTH_SHORT).show();
                    }
                    editor.putBoolean("PREFS_ACTIVITY_FEED_AUTO_REFRESH", false);
                    editor.apply();
                } else {
                    // Reuses the alarm object if one exists, or creates one, then schedules it.
                    if (mAlarm != null)
                        mAlarm.SetAlarm(MainActivity.getInstance() != null ? MainActivity.getInstance() : MainApplication.appInstance);
                    else {
                        mAlarm = new AlarmRefresher();
                        mAlarm.SetAlarm(MainActivity.getInstance() != null ? MainActivity.getInstance() : MainApplication.appInstance);
                    }
                    Drawable mAutoIcon = Utils.setTint(getResources().getDrawable(R.drawable.ic_refresh_icon_light), getResources().getColor(R.color.primary));
                    item.setIcon(mAutoIcon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    editor.putBoolean("PREFS_ACTIVITY_FEED_AUTO_REFRESH", true);
                    editor.apply();
                    Toast.makeText(MainActivity.getInstance(), getResources().getString(R.string.map_auto_active), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_search:
                // Expands the search box so the user can type straight away.
                searchView.setIconified(false);
                break;
        }
        return true;
    }

    private SearchView.OnQueryTextListener searchViewListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Submitting runs the same search as typing, then hides the keyboard.
            Utils.searchVehicle(getActivity(), query, mVehicles, searchView, suggestionClick);
            Utils.KeyBoard(getActivity()).hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            Utils.searchVehicle(getActivity(), newText, mVehicles, searchView, suggestionClick);
            return true;
        }
    };

    private SearchView.OnCloseListener searchViewClose = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            // Restores the full fleet with its groups in a fresh adapter. Setting itemRefresh to 1
            // keeps a later VehiclesLoaded event from rebuilding the list over it.
            if (ListHelpers.getVehicleModel() != null) {
                vehicles = new ArrayList<>();
                vehicleGroupList = new ArrayList<>();
                vehicles.addAll(ListHelpers.getVehicleModel().getFleetList());
                vehicleGroupList.addAll(ListHelpers.getVehicleModel().getVehicleGroup().getGroupList());
                mAdapter = new VehicleListAdapter(getActivity(), vehicleGroupList, vehicles);
                mFleetListRecyclerView.setHasFixedSize(true);
                mLayoutManager = new LinearLayoutManager(getActivity());
                mFleetListRecyclerView.setLayoutManager(mLayoutManager);
                mFleetListRecyclerView.setAdapter(mAdapter);
                toggleVehicleList(vehicles.size() > 0);
                itemRefresh = 1;
                Utils.KeyBoard(getActivity()).hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
            // Returning false lets the SearchView carry on with its default close handling.
            return false;
        }
    };

    private SearchView.OnSuggestionListener suggestionClick = new SearchView.OnSuggestionListener() {
        Cursor cursor;
        String myColumnValue;

        @Override
        public boolean onSuggestionClick(int position) {
            // The row's "text" column is compared, ignoring case, with each registration in the
            // shared list. The first match is shown alone in a new adapter that has no group list.
            cursor = (Cursor) Utils.simpleCursorAdapter().getItem(position);
            myColumnValue = cursor.getString(cursor.getColumnIndex("text"));
            List<VehicleModel.FleetList> newVehicles;

            if ((isAdded() || getActivity() != null) && ListHelpers.getVehicleModel() != null) {
                for (int x = 0; x < vehicles.size(); x++) {
                    if (myColumnValue.equalsIgnoreCase(vehicles.get(x).getRegistration())) {
                        newVehicles = new ArrayList<>();
                        newVehicles.add(vehicles.get(x));
                        mAdapter = new VehicleListAdapter(getActivity(), null, newVehicles);
                        mFleetListRecyclerView.setAdapter(mAdapter);
                        break;
                    }
                }
            }
            // These steps run even when nothing matched, in which case the previous adapter stays
            // in place. The empty-message toggle uses the size of the full list, not the filtered
            // one.
            mFleetListRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mFleetListRecyclerView.setLayoutManager(mLayoutManager);
            toggleVehicleList(vehicles.size() > 0);
            itemRefresh = 1;
            // Passing true submits the query, which runs onQueryTextSubmit in the listener above.
            searchView.setQuery(myColumnValue, true);
            Utils.KeyBoard(getActivity()).hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            return true;
        }

        @Override
        public boolean onSuggestionSelect(int position) {
            return false;
        }
    };


    public void onEventMainThread(Events.ConnectionChanged e) {
        // Shows the connection flag as raw text in a toast.
        Toast.makeText(getActivity(), "Connection " + e.isConnected(), Toast.LENGTH_SHORT).show();
    }

    public void onEventMainThread(Events.VehiclesLoaded e) {
        // The spinner is stopped first, even when the fragment is detached or the model turns out
        // empty.
        if (mFleetSwipeRefreshLayout != null) mFleetSwipeRefreshLayout.setRefreshing(false);
        if (isAdded() || getActivity() != null) {
            if (ListHelpers.getVehicleModel() != null && ListHelpers.getVehicleModel().getFleetList() != null
                    && ListHelpers.getVehicleModel().getFleetList().size() > 0) {
                // Example: a newly created view has itemRefresh 0 and gets a new adapter and
                // layout manager. Once a timed refresh has set it to 2, the existing adapter is
                // kept and only the list contents change before dataSetChanged.
                if (itemRefresh == 0) {
                    vehicles = new ArrayList<>();
                    vehicleGroupList = new ArrayList<>();
                    vehicles.addAll(ListHelpers.getVehicleModel().getFleetList());
                    vehicleGroupList.addAll(ListHelpers.getVehicleModel().getVehicleGroup().getGroupList());
                    mAdapter = new VehicleListAdapter(getActivity(), vehicleGroupList, vehicles);
                    mFleetListRecyclerView.setHasFixedSize(true);
                    mLayoutManager = new LinearLayoutManager(getActivity());
                    mFleetListRecyclerView.setLayoutManager(mLayoutManager);
                    mFleetListRecyclerView.setAdapter(mAdapter);
                    mFleetSwipeRefreshLayout.setOnRefreshListener(this);
                    toggleVehicleList(vehicles.size() > 0);
                } else if (itemRefresh == 2) {
                    List<VehicleModel.FleetList> data_changed = ListHelpers.getVehicleModel().getFleetList();
                    // The shared list is cleared and refilled rather than reassigned, so it stays
                    // the same object that was passed to the adapter. itemRefresh remains 2
                    // afterwards.
                    if (vehicles.size() > 0)
                        vehicles.clear();
                    vehicles.addAll(data_changed);
                    mAdapter.dataSetChanged();
                }
            }
        }
    }

    /**
     * Shows exactly one of the two views: the empty-list message or the swipe container.
     */
    private void toggleVehicleList(boolean isNotEmpty) {
       if (isNotEmpty) {
           mEmptyFleetList.setVisibility(View.GONE);
           mFleetSwipeRefreshLayout.setVisibility(View.VISIBLE);
       } else {
           mEmptyFleetList.setVisibility(View.VISIBLE);
           mFleetSwipeRefreshLayout.setVisibility(View.GONE);
       }
    }

    public void onEventMainThread(Events.RefreshVehicleList e) {
        // Acts only when this fragment holds an alarm and is attached. Setting itemRefresh to 2
        // before asking ListHelpers to reload makes any later VehiclesLoaded event refresh the
        // data in place instead of rebuilding the list.
        if (mAlarm != null && MainActivity.getInstance() != null && isAdded() && getActivity() != null) {
            itemRefresh = 2;
            ListHelpers.updateVehicleModel(false);
        }
    }
}
