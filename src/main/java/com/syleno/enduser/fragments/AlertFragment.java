/*
 * Shows the alert list in a swipe-to-refresh RecyclerView, or an empty-list label in its place,
 * and lets an options-menu item switch automatic refreshing on and off. Alerts are cached in
 * ListHelpers, and updateAlertModels is handed this fragment, which implements the alert task's
 * finish callback, onAlertGetFinish. That callback copies the cached alerts into the adapter and
 * picks which view to show. The auto-refresh choice is stored under PREFS_MAP_AUTO_REFRESH and
 * starts or cancels an AlarmRefresher. RefreshMapView events from EventBus start further fetches.
 */
package com.syleno.enduser.fragments;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.adapters.AlertListAdapter;
import com.syleno.enduser.models.AlertModel;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.receivers.AlarmRefresher;
import com.syleno.enduser.tasks.GetAlertListAsyncTask;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

public class AlertFragment extends Fragment implements GetAlertListAsyncTask.OnAlertGetFinishCallback, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * The three injected fields are package-visible because the injector assigns them directly.
	 * They are null before ButterKnife.inject and after ButterKnife.reset.
	 */
	@InjectView(R.id.alertSwipeRefreshLayout) SwipeRefreshLayout mAlertSwipeRefreshLayout;

    @InjectView(R.id.alertListRecyclerView) RecyclerView mAlertListRecyclerView;

    @InjectView(R.id.emptyAlertList) TextView mEmptyAlertList;

    private RecyclerView.LayoutManager mLayoutManager;

    private AlertListAdapter mAdapter;

	/**
	 * Set in onCreateView and cleared in onDestroyView. The posted runnable and the RefreshMapView
	 * handler pass this field, not this, to updateAlertModels.
	 */
	private AlertFragment instance;

	private SharedPreferences prefs;
    private boolean mAutoRefresh = true;
	/**
	 * Starts true, is false only between onResume and onPause, and blocks visibility changes and
	 * event-driven fetches while it is true.
	 */
	private boolean mGarbbageResults = true;

    private AlarmRefresher mAlarm;
	private RelativeLayout mProgressBar;
    /**
     * The field is static, so the click listener hides whichever crouton was built last across all
     * instances.
     */
    private static Crouton mCrouton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without this call onCreateOptionsMenu is never invoked for this fragment.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Paired with unregister in onDestroyView, so the event handler, which uses injected
		// views, is registered only while this view exists.
		EventBus.getDefault().register(this);

		View rootView = inflater.inflate(R.layout.fragment_alert, container, false);
		// Must run before any use of the three injected fields below.
		ButterKnife.inject(this, rootView);

		instance = this;

		prefs = MainApplication.appInstance.prefs;
        // If the preference was never saved, this defaults to true.
        mAutoRefresh = prefs.getBoolean("PREFS_MAP_AUTO_REFRESH", true);
        if (!mAutoRefresh) {
            Utils.setTint(getResources().getDrawable(R.drawable.ic_refresh_icon_light), getResources().getColor(R.color.black));
        } else {
            Utils.setTint(getResources().getDrawable(R.drawable.ic_refresh_icon_light), getResources().getColor(R.color.primary));
        }

        mAlertListRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mAlertListRecyclerView.setLayoutManager(mLayoutManager);

        // Starts empty so the adapter never receives null. When ListHelpers has cached alerts, the
        // adapter gets that list itself.
        List<AlertModel> alerts = new ArrayList<AlertModel>();
        if (ListHelpers.getAlertModels() != null)
            alerts = ListHelpers.getAlertModels();

        mAdapter = new AlertListAdapter(getActivity(), alerts, this);
        mAlertListRecyclerView.setAdapter(mAdapter);

        if (alerts.size() > 0) {
            mEmptyAlertList.setVisibility(View.GONE);
            mAlertSwipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyAlertList.setVisibility(View.VISIBLE);
            mAlertSwipeRefreshLayout.setVisibility(View.GONE);
        }

        mAlertSwipeRefreshLayout.setOnRefreshListener(this);
        // Posted to run after onCreateView returns. The null check skips the fetch if
        // ButterKnife.reset has cleared the field by then.
        mAlertSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Set the refreshing indicator to active
                if (mAlertSwipeRefreshLayout != null) {
					mAlertSwipeRefreshLayout.setRefreshing(true);
					ListHelpers.updateAlertModels(instance, true);
                }
            }
        });

        mAlarm = new AlarmRefresher();
        // Falls back to the application context when the fragment is not attached.
        if (mAutoRefresh)
            mAlarm.SetAlarm(getActivity() != null ? getActivity() : MainApplication.appInstance);
		
		return rootView;
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item's id is R.menu.menu_dynamic, which is the case matched in
        // onOptionsItemSelected.
        if (mAutoRefresh)
            menu.add(0, R.menu.menu_dynamic, 1, R.string.lbl_activity_feed_menu_auto_refresh).setIcon(R.drawable.ic_refresh_icon_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        else
            menu.add(0, R.menu.menu_dynamic, 1, R.string.lbl_activity_feed_menu_auto_refresh).setIcon(R.drawable.ic_refresh_icon_light).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        inflater.inflate(R.menu.menu_dynamic, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // The toggle flips mAutoRefresh, saves it, swaps the icon and cancels or sets the alarm.
        switch (item.getItemId()) {
            case R.menu.menu_dynamic:
                if (mAutoRefresh) {
                    mAutoRefresh = false;
                    Toast.makeText(getActivity(), getResources().getString(R.string.map_auto_inactive), Toast.LENGTH_SHORT).show();
                    item.setIcon(R.drawable.ic_refresh_icon_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("PREFS_MAP_AUTO_REFRESH", mAutoRefresh);
                    // apply writes in the background, and the next onCreateView reads the saved
                    // value.
                    editor.apply();
                    // mAlarm is null only before onCreateView has run. In that case a red crouton
                    // shows for 3000 ms instead.
                    if (mAlarm != null)
                        mAlarm.CancelAlarm(getActivity() != null ? getActivity() : MainApplication.appInstance);
                    else
                        Utils.showCrouton(getActivity(), getActivity().getResources().getString(R.string.map_auto_pause_failed), R.color.red, 3000);
                } else {
                    mAutoRefresh = true;
                    Toast.makeText(getActivity(), getResources().getString(R.string.map_auto_active), Toast.LENGTH_SHORT).show();
                    Drawable mAutoIcon = Utils.setTint(getResources().getDrawable(R.drawable.ic_refresh_icon_light), getResources().getColor(R.color.primary));
                    item.setIcon(mAutoIcon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("PREFS_MAP_AUTO_REFRESH", mAutoRefresh);
                    editor.apply();
                    if (mAlarm != null)
                        mAlarm.SetAlarm(getActivity() != null ? getActivity() : MainApplication.appInstance);
                    else
                        Utils.showCrouton(getActivity(), getActivity().getResources().getString(R.string.map_auto_refresh_failed), R.color.red, 3000);
                }
                handled = true;
                break;

            default:
                // Any other item is left to the superclass.
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

	@Override
    public void onStop() {
        // The alarm is cancelled on every stop, and onResume sets it again when auto refresh is
        // on. Any exception is printed so that super.onStop still runs.
        try {
        	if (mAlarm != null)
        		mAlarm.CancelAlarm(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
        super.onStop();
    }

    @Override
	public void onResume() {

		mGarbbageResults = false;
		// Replaces the stored bar, so onPause and onAlertGetFinish remove only the most recent
		// one.
		mProgressBar = Utils.showGenericProgressBar(getActivity());
		ListHelpers.updateAlertModels(this, true);
		if (mAutoRefresh && mAlarm != null)
			mAlarm.SetAlarm(getActivity() != null ? getActivity() : MainApplication.appInstance);

		super.onResume();
	}

	@Override
	public void onPause() {

        // Set first, so a fetch that finishes after this point leaves the visibility unchanged.
        mGarbbageResults = true;
		if (mProgressBar != null)
			Utils.removeGenericProgressBar(getActivity(), mProgressBar);

		super.onPause();
	}

	@Override
    public void onRefresh() {

		// Triggered by a swipe. onAlertGetFinish later removes the bar and stops the spinner.
		mProgressBar = Utils.showGenericProgressBar(getActivity());
		ListHelpers.updateAlertModels(this, true);
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
		EventBus.getDefault().unregister(this);
		// Clearing the cache makes the next onCreateView start with an empty list and show the
		// empty label until a fetch finishes.
		ListHelpers.setAlertModels(null);
		instance = null;
	}

    /**
     * The spinner is shown even while paused, but a fetch starts only between onResume and
     * onPause.
     */
    public void onEventMainThread(Events.RefreshMapView e) {
        mAlertSwipeRefreshLayout.setRefreshing(true);
        if (!mGarbbageResults)
            ListHelpers.updateAlertModels(instance, false);
    }

	@Override
	public void onAlertGetFinish(String result) {

        // The adapter receives this copy, not the cached list.
        List<AlertModel> alerts = new ArrayList<AlertModel>();
		Utils.removeGenericProgressBar(getActivity(), mProgressBar);
    	if (mAlertSwipeRefreshLayout != null)
		    mAlertSwipeRefreshLayout.setRefreshing(false);
        if (ListHelpers.getAlertModels() != null)
            alerts.addAll(ListHelpers.getAlertModels());
        // Only the exact result "OK" replaces the adapter's items. For example, "OK" with zero
        // alerts empties the adapter and shows the label, while any other result also shows the
        // label.
        if (result.equals("OK") && mAdapter != null){
            mAdapter.refreshListItems(alerts);
        }
        // isAdded guards against changing views of a detached fragment.
        if (isAdded() && !mGarbbageResults) {
            if (alerts.size() > 0 && result.equals("OK")) {
                mEmptyAlertList.setVisibility(View.GONE);
                mAlertSwipeRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                mEmptyAlertList.setVisibility(View.VISIBLE);
                mAlertSwipeRefreshLayout.setVisibility(View.GONE);
            }
        }
	}

    public void ShowCrouton(String msg, int colour, int duration) {
        try {
            // Cancels earlier croutons so that only this one is visible.
            Crouton.cancelAllCroutons();

            int drawable = R.drawable.ic_action_info;

            // Uses the given background colour, text size 18, 10 px padding and the info icon.
            Style croutonStyle = new Style.Builder().setBackgroundColor(colour).setTextSize(18).setPaddingInPixels(10).setImageDrawable(getActivity().getResources().getDrawable(drawable)).build();

            mCrouton = Crouton.makeText(getActivity(), msg, croutonStyle).setConfiguration(new Configuration.Builder().setDuration(duration).build());

            mCrouton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Crouton.hide(mCrouton);
                }
            });

            mCrouton.show();
        } catch (Exception e) {
            // A failure is only logged, tagged with the class name.
            Log.e(getClass().getName(), e.toString());
        }
    }

}
