/*
 * Shows stored notifications in a pull-to-refresh list, with a clear button and an empty-state
 * text. Each resume cancels one status-bar notification and posts a sticky NotiLoaded event on the
 * EventBus. The fragment is itself a subscriber and handles that event on the main thread: it
 * purges expired rows, reads the rest from NotificationDBAdapter and rebuilds the adapter. The
 * clear button deletes either every row or the entries in the adapter's static mPositions list,
 * then rebuilds the list the same way.
 */
package com.syleno.enduser.fragments;

import android.app.NotificationManager;
import android.content.Context;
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
import com.syleno.enduser.activities.MainActivity;
import com.syleno.enduser.adapters.NotificationAdapter;
import com.syleno.enduser.database.NotificationDBAdapter;
import com.syleno.enduser.database.models.NotificationModel;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.utils.DateUtils;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class NotificationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {
    /**
     * Bound in onCreateView through the view injector and nulled in onDestroyView, so these fields
     * are only usable while the view exists.
     */
    @InjectView(R.id.notificationSwipeRefreshLayout) SwipeRefreshLayout mNotificationSwipeRefreshLayout;
    @InjectView(R.id.notificationRecyclerView) RecyclerView mNotificationRecyclerView;
    @InjectView(R.id.clear) ImageButton mBtnClear;
    @InjectView(R.id.emptyNotificationList) TextView mEmptyNotificationList;

    NotificationAdapter mAdapter;
    /**
     * Handed to each new NotificationAdapter, and refilled in place on each reload.
     */
    List<NotificationModel> mNotifications;
    /**
     * Created per view in onCreateView; onClick opens and closes it around deletions.
     */
    NotificationDBAdapter mDB;

    public NotificationFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        // Registered here but unregistered in onDestroyView, so a view recreated while the
        // fragment instance survives registers again in onCreateView.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
        ButterKnife.inject(this, rootView);
        // Skips a second registration when onCreate already registered this instance, since
        // EventBus rejects a subscriber that is registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mDB = new NotificationDBAdapter(getActivity());
        mBtnClear.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationManager mNotiManager = (NotificationManager)
                getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes this app's posted notification with id 10.
        mNotiManager.cancel(10);
        // Posted rather than handled directly, so the reload runs in onEventMainThread on the main
        // thread; postSticky also keeps it as the bus's latest NotiLoaded event.
        EventBus.getDefault().postSticky(new Events.NotiLoaded());
    }

    @Override
    public void onRefresh() {
        // The spinner started by the pull is turned off only in onEventMainThread, when a
        // NotiLoaded event arrives.
        ListHelpers.updateVehicleModel(true);
    }

    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this method by its name and calls it on the main thread for each NotiLoaded
     * posted while the fragment is registered.
     */
    public void onEventMainThread(final Events.NotiLoaded e) {
        Log.e("",e.toString());
        if (mNotificationSwipeRefreshLayout != null) {
            mNotificationSwipeRefreshLayout.setRefreshing(false);
        }
        if (isAdded() || getActivity() != null) {
            mNotifications = new ArrayList<NotificationModel>();
            mNotifications = mDB.getAll();
            // The clear button's visibility is decided from this first read, before expired rows
            // are removed in the next steps.
            if (mNotifications.size() <= 0) {
                mBtnClear.setVisibility(View.GONE);
            }
            else {
                mBtnClear.setVisibility(View.VISIBLE);
            }
            // Cleared and refilled so the list handed to the new adapter holds only the rows left
            // after the expiry purge.
            mNotifications.clear();
            mDB.deleteAllExpiredNotifications(DateUtils.getDateTimeNow("yyyy-MM-dd HH:mm:ssZ"));
            mNotifications.addAll(mDB.getAll());
            mAdapter = new NotificationAdapter(getActivity(), mNotifications);
            // Each reload sets a fresh adapter and layout manager rather than notifying the old
            // adapter.
            mNotificationRecyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mNotificationRecyclerView.setLayoutManager(mLayoutManager);
            mNotificationRecyclerView.setAdapter(mAdapter);
            mNotificationSwipeRefreshLayout.setOnRefreshListener(this);
            // Example: three remaining rows give true and show the list; zero rows give false and
            // hide the swipe layout.
            toggleFeedList((mNotifications.size() > 0));
        }
    }

    /**
     * Only a non-empty list resets the stored KEY_NOTIFICATION_COUNT and the main activity's
     * counter for this tab to 0; an empty list leaves both as they are. Hiding the swipe layout
     * when the list is empty also removes its pull gesture.
     */
    private void toggleFeedList(boolean isNotEmpty) {
        if (isNotEmpty) {
            Utils.savePrefInt("KEY_NOTIFICATION_COUNT", 0);
            MainActivity.getInstance().setNotificationCounter(R.id.frag_notification, 0);
            mEmptyNotificationList.setVisibility(View.GONE);
            mNotificationSwipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyNotificationList.setVisibility(View.VISIBLE);
            mNotificationSwipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The database is opened for this click and closed at the end, whichever branch runs.
        mDB.open(getActivity());
        switch (v.getId()) {
            case R.id.clear:
                // mPositions is a static list on NotificationAdapter, shared by all its instances;
                // when it is null, nothing is deleted and the list is not rebuilt.
                if (NotificationAdapter.mPositions != null) {
                    // An empty selection means clear all, so every row is deleted.
                    if (NotificationAdapter.mPositions.size() <= 0) {
                        mDB.deleteAll();
                        mNotifications.clear();
                        mNotifications.addAll(mDB.getAll());
                        mAdapter = new NotificationAdapter(getActivity(), mNotifications);
                        mNotificationRecyclerView.setHasFixedSize(true);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                        mNotificationRecyclerView.setLayoutManager(mLayoutManager);
                        mNotificationRecyclerView.setAdapter(mAdapter);
                        mNotificationSwipeRefreshLayout.setOnRefreshListener(this);
                        toggleFeedList((mNotifications.size() > 0));
                    } else {
                        // Each entry of mPositions goes to deleteNotification in turn; a list with
                        // two entries makes two delete calls.
                        for (int x = 0; x < NotificationAdapter.mPositions.size(); x++) {
                            mDB.deleteNotification(NotificationAdapter.mPositions.get(x));
                        }
                        // Same rebuild as the delete-all branch, reading back whatever rows
                        // remain.
                        mNotifications.clear();
                        mNotifications.addAll(mDB.getAll());
                        mAdapter = new NotificationAdapter(getActivity(), mNotifications);
                        mNotificationRecyclerView.setHasFixedSize(true);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                        mNotificationRecyclerView.setLayoutManager(mLayoutManager);
                        mNotificationRecyclerView.setAdapter(mAdapter);
                        mNotificationSwipeRefreshLayout.setOnRefreshListener(this);
                        toggleFeedList((mNotifications.size() > 0));
                    }
                }
                mDB.close();
                break;
        }
    }
}
