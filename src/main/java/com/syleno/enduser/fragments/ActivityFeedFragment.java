/*
 * Shows the activity feed in a swipe-to-refresh list that ActivityFeedAsyncTask loads; the result
 * is read from ListHelpers when the task calls back or when a FeedLoaded event arrives on the
 * EventBus. The refresh field decides how a FeedLoaded event updates the list: 0 builds a new
 * adapter, 2 refills the current list in place, and 1 reattaches the current adapter. An
 * auto-refresh preference, switched from the menu, starts or cancels an AlarmRefresher, and
 * RefreshFeed events reload in mode 2. Registrations are copied into listFeeds in the same order
 * as mFeeds, so the index of a search hit selects the matching feed item.
 */
package com.syleno.enduser.fragments;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.activities.MainActivity;
import com.syleno.enduser.adapters.ActivityFeedAdapter;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.receivers.AlarmRefresher;
import com.syleno.enduser.restmodels.ActivityFeedRestModel;
import com.syleno.enduser.tasks.ActivityFeedAsyncTask;
import com.syleno.enduser.ui.screens.features.feeds.FeedReload;
import com.syleno.enduser.ui.screens.features.feeds.FeedSearch;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ActivityFeedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ActivityFeedAsyncTask.OnActivityFeedFinishCallback{

    /**
     * Filled by the generated injector in onCreateView and nulled by ButterKnife.reset in
     * onDestroyView, so these stay null while no view exists.
     */
    @InjectView(R.id.feedRecyclerView) RecyclerView mFeedRecyclerView;
    @InjectView(R.id.feedSwipeRefreshLayout) SwipeRefreshLayout mFeedSwipeRefreshLayout;
    @InjectView(R.id.emptyFeedList) TextView mEmptyFeedList;

    private SearchView searchView;

    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Handed to the adapter in mode 0; mode 2 clears and refills this same list object rather than
     * replacing it.
     */
    private List<ActivityFeedRestModel.Datum> mFeeds;
    private ActivityFeedAdapter mAdapter;

    /**
     * Registration of each feed item, index-aligned with mFeeds, rebuilt on every FeedLoaded and
     * read by the search listener and the suggestion click.
     */
    private List<String> listFeeds;

    /**
     * The progress overlay on screen, or null; the countdown, onPause and FeedLoaded all try to
     * remove it.
     */
    private RelativeLayout mProgressBar;

    private AlarmRefresher mAlarm;
    private SharedPreferences prefs;
    /**
     * Mode for the next FeedLoaded: 0 new adapter, 1 reattach after a suggestion click, 2 refill
     * after RefreshFeed. Reset to 0 with each new view.
     */
    private int refresh = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Its search menu is the older dashboard's; the newer feed screen has its own (FeedSearch).
        setHasOptionsMenu(getActivity() instanceof MainActivity);
        super.onCreate(savedInstanceState);
        // The matching unregister is in onDestroyView, not onDestroy. A fragment whose view is
        // rebuilt without a new onCreate registers again in onCreateView.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_activity_feed, container, false);
        ButterKnife.inject(this, rootView);

        // onResume and both menu methods read prefs without a null check, so it must be assigned
        // here first.
        prefs = MainApplication.appInstance.prefs;
        mFeedSwipeRefreshLayout.setOnRefreshListener(this);
        refresh = 0;
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-refresh counts as on while the key has never been written.
        if(prefs.getBoolean("PREFS_ACTIVITY_FEED_AUTO_REFRESH", true)){
            mAlarm = new AlarmRefresher();
            mAlarm.CancelAlarm(getActivity());
            // Falls back to the application instance when no MainActivity instance exists.
            mAlarm.SetAlarm(MainActivity.getInstance() != null ?  MainActivity.getInstance() : MainApplication.appInstance);
        }
        // A new layout manager is attached on every resume.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mFeedRecyclerView.setLayoutManager(mLayoutManager);

        mProgressBar = Utils.showGenericProgressBar(getActivity());
        // Removes the overlay after 10,000 ms even if no FeedLoaded arrives; only onFinish does
        // work, so the 1,000 ms tick interval has no effect.
        myCountdownTimer = new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {}

            public void onFinish() {
                // Removal needs a live MainActivity, but the field is nulled either way, so later
                // removals get null.
                if(MainActivity.getInstance() != null && mProgressBar != null) {
                    Utils.removeGenericProgressBar(MainActivity.getInstance(), mProgressBar);
                }
                mProgressBar = null;
            }
        }.start();

        // Every resume starts a fresh load, and the task reports back through
        // onActivityFeedFinish.
        new ActivityFeedAsyncTask(getActivity(), this).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Takes the overlay off screen while paused; the field is not cleared here.
        if(mProgressBar != null)
            Utils.removeGenericProgressBar(getActivity(), mProgressBar);
    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh and FeedReload both arrive here; refresh is left as it is, so a later
        // FeedLoaded uses the current mode.
        mProgressBar = Utils.showGenericProgressBar(getActivity());
        new ActivityFeedAsyncTask(getActivity(), this).execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The injected fields stay null from here until the next onCreateView injects them again.
        ButterKnife.reset(this);
        if(mAlarm != null){
            mAlarm.CancelAlarm(MainActivity.getInstance());
        }
        // Unregistering last stops events from reaching handlers after the views are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread once a load has finished: stops the spinner and overlay, updates the
     * list according to refresh, rebuilds listFeeds, switches the empty text and fills the search
     * suggestions.
     */
    public void onEventMainThread(Events.FeedLoaded e) {

        if(isAdded() || getActivity() != null) {

            if (mFeedSwipeRefreshLayout != null)
                mFeedSwipeRefreshLayout.setRefreshing(false);
            Utils.removeGenericProgressBar(getActivity(), mProgressBar);

            if (ListHelpers.getActivityFeedRestModel() != null) {

                // Example: RefreshFeed sets refresh to 2, so five new items replace the old
                // contents of mFeeds and dataSetChanged redraws them in the same adapter.
                if (refresh == 0) {
                    mFeeds = ListHelpers.getActivityFeedRestModel().getData();
                    mAdapter = new ActivityFeedAdapter(getActivity(), mFeeds);
                    mFeedRecyclerView.setAdapter(mAdapter);
                }else if(refresh == 2){
                    List<ActivityFeedRestModel.Datum> data_changed = ListHelpers.getActivityFeedRestModel().getData();
                    // Clearing and adding all keeps the same list object that the adapter was
                    // built with.
                    if (mFeeds.size() > 0)
                        mFeeds.clear();
                    mFeeds.addAll(data_changed);
                     mAdapter.dataSetChanged();
                }else if (refresh == 1){
                    mFeedRecyclerView.getChildLayoutPosition(mFeedRecyclerView.getFocusedChild());
                    // After a suggestion click mAdapter is the one-item filtered adapter, so the
                    // list keeps showing that single match.
                    mFeedRecyclerView.setAdapter(mAdapter);
                }
                // A fresh list keeps the indices aligned: for mFeeds [A, B] with registrations r1
                // and r2, listFeeds becomes [r1, r2].
                listFeeds = new ArrayList<>();

                if (ListHelpers.getActivityFeedRestModel() != null || ListHelpers.getActivityFeedRestModel().getData() != null || ListHelpers.getActivityFeedRestModel().getData().size() < 1) {
                    for (int x = 0; x < mFeeds.size(); x++) {
                        listFeeds.add(mFeeds.get(x).getOutRegistration());
                    }
                }

                // The empty text and the list are switched on the full mFeeds, even while a
                // filtered adapter is shown.
                toggleFeedList(mFeeds.size() > 0);
                if(mFeeds.size() > 0){
                    // With exactly one entry, or no search menu of its own, the search suggestions are not populated.
                    if(mFeeds.size() == 1 || searchView == null){

                    }else {
                        Utils.populateVehicleSearchAdapter(getActivity(), listFeeds, searchView, searchViewListener);
                    }
                }
            }
        }
    }

    /**
     * Swaps the empty-state text and the refresh layout; a non-empty list also shows the intro
     * overlay keyed "feed6" on the recycler view.
     */
    private void toggleFeedList(boolean isNotEmpty){

        if(isNotEmpty){
            mEmptyFeedList.setVisibility(View.GONE);
            mFeedSwipeRefreshLayout.setVisibility(View.VISIBLE);
            Utils.materialIntroView(getActivity(), "feed6", mFeedRecyclerView).show();
        }else{
            mEmptyFeedList.setVisibility(View.VISIBLE);
            mFeedSwipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Callback from the task: only on "OK" does it take the model's data, and it replaces the
     * adapter only when that data has items, so an empty result leaves the previous adapter in
     * place.
     */
    public void onActivityFeedFinish(String result) {

        if(isAdded() || getActivity() != null) {
            if (result.equals("OK")) {
                mFeeds = ListHelpers.getActivityFeedRestModel().getData();
                if (mFeeds.size() > 0) {
                    mAdapter = new ActivityFeedAdapter(getActivity(), mFeeds);
                    mFeedRecyclerView.setAdapter(mAdapter);
                }
            }
        }
    }

    CountDownTimer myCountdownTimer;
    /************************ Search **************************/
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // The refresh item is reached as menu item 0, so it must be first in the menu resource.
        inflater.inflate(R.menu.menu_activity_feed, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        menu.findItem(R.id.auto_refresh);
        Drawable mAutoIcon;
        if(prefs.getBoolean("PREFS_ACTIVITY_FEED_AUTO_REFRESH", true)){
            mAutoIcon = Utils.setTint(getResources().getDrawable(R.drawable.ic_refresh_icon_light), getResources().getColor(R.color.primary));
            menu.getItem(0).setIcon(mAutoIcon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        // The default here is false, so with the key unset the tinted icon set above is replaced
        // with the dark icon.
        if(!prefs.getBoolean("PREFS_ACTIVITY_FEED_AUTO_REFRESH", false)){
            menu.getItem(0).setIcon(R.drawable.ic_refresh_icon_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }else{
            mAutoIcon = Utils.setTint(getResources().getDrawable(R.drawable.ic_refresh_icon_light), getResources().getColor(R.color.primary));
            menu.getItem(0).setIcon(mAutoIcon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        Drawable mSearchIcon = Utils.setTint(getResources().getDrawable(android.R.drawable.ic_menu_search), Color.BLACK);
        searchItem.setIcon(mSearchIcon);

        // searchView is only set once the menu exists; until then FeedLoaded skips the
        // suggestions.
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getActivity().getResources().getString(R.string.lbl_search_registration));

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Drawable mAutoIcon;
        SharedPreferences.Editor editor = prefs.edit();
        switch (item.getItemId()) {
            case R.id.auto_refresh:
                // The stored click counter, not the boolean, picks the next state. With neither
                // key set, the first tap writes true and stores 1, so auto-refresh stays on; the
                // second tap turns it off and stores 0.
                if(prefs.getInt("PREFS_ACTIVITY_FEED_CLICK", 0) == 0){
                    editor.putBoolean("PREFS_ACTIVITY_FEED_AUTO_REFRESH", true);
                    editor.putInt("PREFS_ACTIVITY_FEED_CLICK", 1);
                    editor.apply();
                }else{
                    editor.putBoolean("PREFS_ACTIVITY_FEED_AUTO_REFRESH", false);
                    editor.putInt("PREFS_ACTIVITY_FEED_CLICK", 0);
                    editor.apply();
                }

                // apply() updates the in-memory preferences at once, so this read sees the value
                // just written.
                if(!prefs.getBoolean("PREFS_ACTIVITY_FEED_AUTO_REFRESH", true)){
                    // Turning it off changes the icon and shows the toast only when an alarm
                    // object exists.
                    if(mAlarm != null){
                        mAlarm.CancelAlarm(MainActivity.getInstance());
                        item.setIcon(R.drawable.ic_refresh_icon_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        Toast.makeText(MainActivity.getInstance(), getResources().getString(R.string.map_auto_inactive), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    if(mAlarm != null){
                        mAlarm.SetAlarm(MainActivity.getInstance() != null ?  MainActivity.getInstance() : MainApplication.appInstance);
                    }else{
                        mAlarm = new AlarmRefresher();
                        mAlarm.SetAlarm(MainActivity.getInstance() != null ?  MainActivity.getInstance() : MainApplication.appInstance);
                    }
                    mAutoIcon = Utils.setTint(getResources().getDrawable(R.drawable.ic_refresh_icon_light), getResources().getColor(R.color.primary));
                    item.setIcon(mAutoIcon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    Toast.makeText(MainActivity.getInstance(), getResources().getString(R.string.map_auto_active), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_search:
                searchView.setIconified(false);
                break;
            default:
                break;
        }
        // Every item, including unknown ids, is reported as handled.
        return true;
    }

    /**
     * Both a submitted query and each text change run the vehicle search over listFeeds; only
     * submit hides the keyboard.
     */
    private SearchView.OnQueryTextListener searchViewListener = new SearchView.OnQueryTextListener(){
        @Override
        public boolean onQueryTextSubmit(String query) {
            Utils.searchVehicle(getActivity(), query, listFeeds, searchView, suggestionClick);
            Utils.KeyBoard(getActivity()).hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {

            Utils.searchVehicle(getActivity(), newText, listFeeds, searchView, suggestionClick);
            return true;
        }

    };

    /**
     * A highlighted suggestion is left to the SearchView's default handling; only a click filters
     * the list.
     */
    private SearchView.OnSuggestionListener suggestionClick = new SearchView.OnSuggestionListener(){
        String myColumnValue;
        Cursor cursor;

        @Override
        public boolean onSuggestionSelect(int position) {
            return false;
        }

        @Override
        public boolean onSuggestionClick(int position) {
            // The clicked row's "text" column is read from the cursor adapter kept by Utils.
            cursor = (Cursor) Utils.simpleCursorAdapter().getItem(position);
            myColumnValue = cursor.getString(cursor.getColumnIndex("text"));

            if(isAdded() || getActivity() != null) {
                // The list is filtered only while ListHelpers holds a vehicle model.
                if(ListHelpers.getVehicleModel() != null) {
                    for (int x = 0; x < listFeeds.size(); x++) {
                        // The first registration that matches ignoring case wins: if "ab12"
                        // matches listFeeds[3], only mFeeds[3] is shown, in a new adapter.
                        if (myColumnValue.equalsIgnoreCase(listFeeds.get(x))) {

                            List<ActivityFeedRestModel.Datum> newFeeds;
                            newFeeds = new ArrayList<>();
                            newFeeds.add(mFeeds.get(x));
                            mAdapter = new ActivityFeedAdapter(getActivity(), newFeeds);
                            mFeedRecyclerView.setAdapter(mAdapter);
                            break;
                        }
                    }
                }
            }
            mFeedRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mFeedRecyclerView.setLayoutManager(mLayoutManager);

            toggleVehicleList(listFeeds.size() > 0);
            // Mode 1 makes the next FeedLoaded reattach this filtered adapter instead of replacing
            // it.
            refresh = 1;
            // Passing true submits the query, which also runs onQueryTextSubmit on the search
            // listener.
            searchView.setQuery(myColumnValue, true);
            Utils.KeyBoard(getActivity()).hideSoftInputFromWindow(searchView.getWindowToken(), 0);

            return true;
        }
    };

    /**
     * Shows the recycler view only when there are registrations to search.
     */
    private void toggleVehicleList(boolean isNotEmpty){

        if(isNotEmpty){
            mFeedRecyclerView.setVisibility(View.VISIBLE);
        }else{
            mFeedRecyclerView.setVisibility(View.GONE);
        }
    }

    /** The newer feed screen's search: lists the feed items whose registration holds the text. */
    public void onEventMainThread(FeedSearch e) {
        // Ignores the event until a load has filled mFeeds, and while no view exists.
        if (mFeeds == null || mFeedRecyclerView == null)
            return;
        List<ActivityFeedRestModel.Datum> found = new ArrayList<>();
        for (ActivityFeedRestModel.Datum feed : mFeeds) {
            // Case-insensitive substring match: text "ab" matches registrations "AB12" and "xab";
            // items without a registration are skipped.
            if (feed.getOutRegistration() != null && feed.getOutRegistration().toLowerCase().contains(e.getText().toLowerCase()))
                found.add(feed);
        }
        // Uses a new adapter and leaves mFeeds and mAdapter untouched, so a later refresh in mode
        // 2 still works on the full list.
        mFeedRecyclerView.setAdapter(new ActivityFeedAdapter(getActivity(), found));
    }

    /** The newer feed screen's refresh button. */
    public void onEventMainThread(FeedReload e) {
        // Reloads only while the fragment is attached to an activity.
        if (isAdded())
            onRefresh();
    }

    /**
     * Reloads only while an alarm object exists, MainActivity is alive and the fragment is
     * attached; mode 2 makes a later FeedLoaded refill the current list in place.
     */
    public void onEventMainThread(Events.RefreshFeed e) {

        if (mAlarm != null && MainActivity.getInstance() != null) {
            if(isAdded() && getActivity() != null) {
                refresh = 2;
                new ActivityFeedAsyncTask(getActivity(), this).execute();
            }
        }
    }
}
