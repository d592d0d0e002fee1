/*
 * Shows stored notifications in a swipe-to-refresh list, with an empty-list message and a clear
 * button that deletes selected rows or all rows. Rows come from NotificationDBAdapter and are
 * bound through either this class's static mNotifications or the static
 * FeatureGridAdapter.mNotifications, as picked by CarWatchActivity.fragmentId. Each rebind builds
 * a new CarWatchNotificationAdapter, sets a linear layout manager and calls toggleFeedList to
 * choose between the list and the empty text. EventBus drives refreshes: onResume posts a sticky
 * NotiLoaded that this fragment's own handler receives, and a PushRecieved event reloads the
 * shared list from the database. The view fields exist only between onCreateView and
 * onDestroyView, where ButterKnife resets them.
 */
package com.syleno.enduser.fragments;

import android.app.NotificationManager;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.R;
import com.syleno.enduser.activities.CarWatchActivity;
import com.syleno.enduser.adapters.CarWatchNotificationAdapter;
import com.syleno.enduser.adapters.FeatureGridAdapter;
import com.syleno.enduser.database.NotificationDBAdapter;
import com.syleno.enduser.database.models.NotificationModel;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CarWatchNotificationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Created in onCreateView; delete and the PushRecieved handler both use it, so neither may run
     * before a view exists.
     */
    NotificationDBAdapter mDB;
    /**
     * Static, so its contents outlive this fragment instance; onResume and delete rebuild it when
     * fragmentId is 1.
     */
    public static List<NotificationModel> mNotifications;
    /**
     * Replaced on every rebind; delete reads its mPositions to decide between removing the
     * selected rows and removing all rows.
     */
    CarWatchNotificationAdapter mAdapter;
    @InjectView(R.id.notificationRecyclerView) RecyclerView mNotificationRecyclerView;
    @InjectView(R.id.clear) ImageButton mBtnClear;
    @InjectView(R.id.emptyNotificationList) TextView mEmptyNotificationList;
    @InjectView(R.id.notificationSwipeRefreshLayout)
    SwipeRefreshLayout mNotificationSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        // Registered in onCreate but unregistered in onDestroyView, so a fragment whose view is
        // recreated registers again in onCreateView.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
        ButterKnife.inject(this, rootView);
        // Skips registering when onCreate already did, since EventBus rejects a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mDB= new NotificationDBAdapter(getActivity());
        mBtnClear.setOnClickListener(this);
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        NotificationManager notificationManager =
                (NotificationManager)getActivity().getSystemService(getActivity().NOTIFICATION_SERVICE);
        // Cancels the status-bar notification posted with id 10 whenever this screen comes to the
        // front.
        notificationManager.cancel(10);
        // This fragment is a subscriber, so the post also reaches its own NotiLoaded handler,
        // which binds FeatureGridAdapter.mNotifications; as a sticky event it also stays available
        // to later sticky subscribers.
        EventBus.getDefault().postSticky(new Events.NotiLoaded());
        if(CarWatchActivity.fragmentId==1){
            // A local adapter is used here; the field created in onCreateView is left untouched.
            NotificationDBAdapter mDB= new NotificationDBAdapter(getActivity());
            // get notifications
            mNotifications = new ArrayList<>();
            // Keeps rows whose lower-cased title contains "car watch", so "Car Watch Alert"
            // matches and "Service due" does not; the number of matches sets the clear button's
            // visibility.
            for(int x=0;x<mDB.getAll().size();x++){
                if(mDB.getAll().get(x).getTitle().toLowerCase().contains("car watch"))
                    mNotifications.add(mDB.getAll().get(x));
            }
            if(mNotifications.size()<=0)
                mBtnClear.setVisibility(View.GONE);
            else
                mBtnClear.setVisibility(View.VISIBLE);

            if(getActivity()!=null){
                mNotifications.clear();
                mNotifications.addAll(mDB.getAll());
                mAdapter= new CarWatchNotificationAdapter(getActivity(), mNotifications);
                mNotificationRecyclerView.setHasFixedSize(true);
                // Layout Managers:
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                mNotificationRecyclerView.setLayoutManager(mLayoutManager);
                mNotificationRecyclerView.setAdapter(mAdapter);
                mNotificationSwipeRefreshLayout.setOnRefreshListener(this);
                toggleFeedList(mNotifications.size() > 0 ? true : false);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Asks ListHelpers for fresh vehicle data; the refresh spinner is turned off only in the
        // NotiLoaded handler.
        ListHelpers.updateVehicleModel(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }


    /**
     * Stops the refresh spinner, then rebinds the list to FeatureGridAdapter.mNotifications as it
     * stands, without reading the database.
     */
    public void onEventMainThread(Events.NotiLoaded e) {
        Log.e("", e.toString());
        // The field is null while no view is bound.
        if (mNotificationSwipeRefreshLayout != null) {
            mNotificationSwipeRefreshLayout.setRefreshing(false);
        }
        if(isAdded()||(getActivity()!=null)){
            if(FeatureGridAdapter.mNotifications.size()<=0)
                mBtnClear.setVisibility(View.GONE);
            else
                mBtnClear.setVisibility(View.VISIBLE);
            mAdapter = new CarWatchNotificationAdapter(getActivity(), FeatureGridAdapter.mNotifications);
            mNotificationRecyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mNotificationRecyclerView.setLayoutManager(mLayoutManager);
            mNotificationRecyclerView.setAdapter(mAdapter);
            mNotificationSwipeRefreshLayout.setOnRefreshListener(this);
            toggleFeedList(FeatureGridAdapter.mNotifications.size() > 0 ? true : false);
        }
    }
    /**
     * When rows are present, hides the empty text, shows the swipe layout and stores 0 under
     * KEY_NOTIFICATION_COUNT; when there are none, shows the text, hides the layout and leaves the
     * stored count as it is.
     */
    private void toggleFeedList(boolean isNotEmpty) {
        if (isNotEmpty) {
            Utils.savePrefInt("KEY_NOTIFICATION_COUNT", 0);
            mEmptyNotificationList.setVisibility(View.GONE);
            mNotificationSwipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyNotificationList.setVisibility(View.VISIBLE);
            mNotificationSwipeRefreshLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        // Only the clear button is wired to this listener, in onCreateView.
        switch (v.getId()){
            case R.id.clear:
                delete();
                break;
        }
    }
    /**
     * Reloads the shared list in place with clear and addAll, so any other holder of the same list
     * object sees the new rows, then rebinds.
     */
    public void onEventMainThread(Events.PushRecieved e){
        Log.e("", e.toString());
        if(getActivity()!= null){
            FeatureGridAdapter.mNotifications.clear();
            FeatureGridAdapter.mNotifications.addAll(mDB.getAll());
            mAdapter = new CarWatchNotificationAdapter(getActivity(), FeatureGridAdapter.mNotifications);
            mNotificationRecyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mNotificationRecyclerView.setLayoutManager(mLayoutManager);
            mNotificationRecyclerView.setAdapter(mAdapter);
            mNotificationSwipeRefreshLayout.setOnRefreshListener(this);
            toggleFeedList(FeatureGridAdapter.mNotifications.size() > 0 ? true : false);
        }
    }
    /**
     * Deletes all rows when the adapter's mPositions is empty, or each listed value otherwise,
     * then reloads and rebinds; when mPositions is null nothing is deleted. With fragmentId 1 a
     * delete-all rebinds this class's mNotifications, and every other path rebinds
     * FeatureGridAdapter.mNotifications.
     */
    public  void delete(){
        // Opened here and closed at the end of whichever branch runs.
        mDB.open(getActivity());
        if(CarWatchActivity.fragmentId==1) {
            if (mAdapter.mPositions != null) {
                if (mAdapter.mPositions.size() <= 0) {
                    mDB.deleteAll();
                    mNotifications.clear();
                    mNotifications.clear();
                    // The static field ends up pointing to the list object getAll returns, not to
                    // the one cleared above.
                    mNotifications = new ArrayList<>();
                    mNotifications = mDB.getAll();
                    mAdapter = new CarWatchNotificationAdapter(getActivity(), mNotifications);
                    mNotificationRecyclerView.setHasFixedSize(true);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    mNotificationRecyclerView.setLayoutManager(mLayoutManager);
                    mNotificationRecyclerView.setAdapter(mAdapter);
                    mNotificationSwipeRefreshLayout.setOnRefreshListener(this);
                    toggleFeedList(mNotifications.size() > 0 ? true : false);
                } else {
                    // Each stored value is passed to deleteNotification in order; for mPositions
                    // [3, 7] that is deleteNotification(3) and then deleteNotification(7).
                    for (int x = 0; x < mAdapter.mPositions.size(); x++) {
                        int pos = mAdapter.mPositions.get(x);
                        mDB.deleteNotification(pos);
                    }
                    // Refilled in place, so holders of this list object keep seeing the current
                    // rows.
                    FeatureGridAdapter.mNotifications.clear();
                    FeatureGridAdapter.mNotifications.addAll(mDB.getAll());
                    mAdapter = new CarWatchNotificationAdapter(getActivity(), FeatureGridAdapter.mNotifications);
                    mNotificationRecyclerView.setHasFixedSize(true);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    mNotificationRecyclerView.setLayoutManager(mLayoutManager);
                    mNotificationRecyclerView.setAdapter(mAdapter);
                    mNotificationSwipeRefreshLayout.setOnRefreshListener(this);
                    toggleFeedList(FeatureGridAdapter.mNotifications.size() > 0 ? true : false);
                }
            }
            mDB.close();
        }else{
            if (mAdapter.mPositions != null) {
                if (mAdapter.mPositions.size() <= 0) {
                    mDB.deleteAll();
                    FeatureGridAdapter.mNotifications.clear();
                    FeatureGridAdapter.mNotifications.clear();
                    // Assigns the shared static field a new list object from getAll; code still
                    // holding the old object keeps the cleared, empty list.
                    FeatureGridAdapter.mNotifications = new ArrayList<>();
                    FeatureGridAdapter.mNotifications = mDB.getAll();
                    mAdapter = new CarWatchNotificationAdapter(getActivity(), FeatureGridAdapter.mNotifications);
                    mNotificationRecyclerView.setHasFixedSize(true);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    mNotificationRecyclerView.setLayoutManager(mLayoutManager);
                    mNotificationRecyclerView.setAdapter(mAdapter);
                    mNotificationSwipeRefreshLayout.setOnRefreshListener(this);
                    toggleFeedList(FeatureGridAdapter.mNotifications.size() > 0 ? true : false);
                } else {
                    for (int x = 0; x < mAdapter.mPositions.size(); x++) {
                        int pos = mAdapter.mPositions.get(x);
                        mDB.deleteNotification(pos);
                    }
                    FeatureGridAdapter.mNotifications.clear();
                    FeatureGridAdapter.mNotifications.addAll(mDB.getAll());
                    mAdapter = new CarWatchNotificationAdapter(getActivity(), FeatureGridAdapter.mNotifications);
                    mNotificationRecyclerView.setHasFixedSize(true);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    mNotificationRecyclerView.setLayoutManager(mLayoutManager);
                    mNotificationRecyclerView.setAdapter(mAdapter);
                    mNotificationSwipeRefreshLayout.setOnRefreshListener(this);
                    toggleFeedList(FeatureGridAdapter.mNotifications.size() > 0 ? true : false);
                }
            }
            mDB.close();
        }
    }
}
