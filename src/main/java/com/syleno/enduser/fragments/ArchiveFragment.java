/*
 * Lists archived items read from the local database in a swipe-to-refresh RecyclerView, or shows
 * an empty-list label when there are none. Each onCreateView loads mArchives and hands it to
 * ArchiveAdapter. FeedSearch events filter mArchives and swap in an adapter that holds the
 * matches. EventBus registration spans onCreate to onDestroy, so events can arrive while no view
 * exists.
 */
package com.syleno.enduser.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.R;
import com.syleno.enduser.activities.MainActivity;
import com.syleno.enduser.adapters.ArchiveAdapter;
import com.syleno.enduser.database.ArchiveDBAdapter;
import com.syleno.enduser.database.models.ArchiveModel;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;
import com.syleno.enduser.ui.screens.features.feeds.FeedSearch;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ArchiveFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    @InjectView(R.id.feedSwipeRefreshLayout) SwipeRefreshLayout mFeedSwipeRefreshLayout;

    @InjectView(R.id.feedRecyclerView) RecyclerView mFeedRecyclerView;

    @InjectView(R.id.emptyFeedList) TextView mEmptyArchivesList;

    ArchiveAdapter mAdapter;

    /**
     * Holds the list from the last onCreateView. Each search filters this full list, not the
     * previous result.
     */
    List<ArchiveModel> mArchives = new ArrayList<ArchiveModel>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_activity_feed, container, false);
        ButterKnife.inject(this, rootView);

        // Replaces the text of the shared layout's label with the archive message.
        mEmptyArchivesList.setText(R.string.empty_archive_list);

        // The database is opened, read and closed within this call.
        ArchiveDBAdapter mDB = new ArchiveDBAdapter(getActivity());
        mArchives = mDB.getAll();
        mDB.close();

        mAdapter = new ArchiveAdapter(getActivity(), mArchives);
        mFeedSwipeRefreshLayout.setOnRefreshListener(this);
        mFeedRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mFeedRecyclerView.setLayoutManager(mLayoutManager);
        mFeedRecyclerView.setAdapter(mAdapter);

        // If No Results Found Display Text Field With Message
        toggleFeedList(mArchives.size() > 0);

        if (mArchives.size() > 0)
            Utils.materialIntroView(getActivity(), "archive", mFeedRecyclerView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // A swipe only asks ListHelpers for a vehicle update and stops the spinner at once. The
        // archive list is not reloaded.
        ListHelpers.updateVehicleModel(true);
        mFeedSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /** The newer feed screen's search: lists the archived items whose registration holds the text. */
    public void onEventMainThread(FeedSearch e) {
        // Null between onDestroyView and the next onCreateView.
        if (mFeedRecyclerView == null)
            return;
        List<ArchiveModel> found = new ArrayList<ArchiveModel>();
        for (ArchiveModel archive : mArchives) {
            // Case-insensitive substring match. For example, "ab1" matches "XAB12", empty text
            // matches every item with a registration, and a null registration never matches.
            if (archive.getVehicleReg() != null && archive.getVehicleReg().toLowerCase().contains(e.getText().toLowerCase()))
                found.add(archive);
        }
        // The list is swapped without calling toggleFeedList, so an empty result shows an empty
        // list, not the label.
        mFeedRecyclerView.setAdapter(new ArchiveAdapter(getActivity(), found));
    }

    /**
     * true shows the swipe layout and hides the label, and false does the reverse.
     */
    private void toggleFeedList(boolean isNotEmpty) {
        if (isNotEmpty) {
            mEmptyArchivesList.setVisibility(View.GONE);
            mFeedSwipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyArchivesList.setVisibility(View.VISIBLE);
            mFeedSwipeRefreshLayout.setVisibility(View.GONE);
        }
    }

}
