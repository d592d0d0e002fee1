/*
 * Shows the home screen's grid of feature tiles and turns each tap into a navigation. onResume
 * either starts GetFeaturesAsyncTask behind a progress bar, or posts a sticky FeaturesLoaded event
 * at once when cached features exist and the user is not new. The task's callback removes the bar
 * and posts the same event on "OK". The main-thread handler for that event copies
 * ListHelpers.featureRestModel's data into mLstFeatures and binds a FeatureGridAdapter. The click
 * listener picks its action by the tile's description when that list has entries, and by grid
 * position otherwise. Push events count stored "car watch" notifications and may rebind the grid.
 */
package com.syleno.enduser.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.activities.CarWatchActivity;
import com.syleno.enduser.activities.HappyButtonActivity;
import com.syleno.enduser.activities.MainActivity;
import com.syleno.enduser.activities.TripListActivity;
import com.syleno.enduser.adapters.FeatureGridAdapter;
import com.syleno.enduser.database.NotificationDBAdapter;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.restmodels.FeaturesRestModel;
import com.syleno.enduser.tasks.GetFeaturesAsyncTask;
import com.syleno.enduser.utils.DateUtils;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeFragment extends Fragment implements GetFeaturesAsyncTask.OnGetFeaturesFinishCallback {
    View rootView;
    /**
     * Features bound to the grid, assigned by the event handlers; whether it is empty decides
     * whether clicks are matched by description or by position.
     */
    private List<FeaturesRestModel.Datum> mLstFeatures;
    /**
     * Overlay shown while the features task runs; onGetFeaturesFinish removes it.
     */
    private RelativeLayout mProgressBar;
    @InjectView(R.id.mainGrid)
    GridView mMainGrid;
    /**
     * Running total of stored notifications whose title contains "car watch"; every PushRecieved
     * event adds to it, and it is not reset here.
     */
    int countNotification = 0;
    /**
     * Static, so it is shared by every instance; it is set to true just before navigating to
     * FLEET_MAP from the map tile, and nothing here clears it.
     */
    public static boolean clicked = false;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, spanning view recreation, so the
        // FeaturesLoaded events posted in onResume and onGetFeaturesFinish reach this fragment.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_grid, container, false);
        // Must run before the listener line below, since this assigns mMainGrid.
        ButterKnife.inject(this, rootView);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.getInstance());
        // The listener is set here and set again each time an adapter is bound.
        mMainGrid.setOnItemClickListener(mMainGridClicked);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences prefs = MainApplication.appInstance.prefs;

        // Reload features when none are cached or the user is new; otherwise reuse the cached ones.
        if (ListHelpers.getFeaturesRestModel() == null || ListHelpers.getFeaturesRestModel().getData().size() < 1 || prefs.getBoolean("IS_NEW_USER", false)) {

            // The bar is removed in onGetFeaturesFinish; a new task starts on every resume that
            // meets the condition above.
            mProgressBar = Utils.showGenericProgressBar(getActivity());
            new GetFeaturesAsyncTask(getActivity(), this).execute();
        } else {
            // Sticky posting lets EventBus keep the event and deliver it to the registered
            // handler, which binds the cached features without a network round trip.
            EventBus.getDefault().postSticky(new Events.FeaturesLoaded());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * With a non-empty mLstFeatures the tile's description picks the action, so tile order does
     * not matter; with an empty list a fixed position order is used instead.
     */
    private AdapterView.OnItemClickListener mMainGridClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mLstFeatures.size() > 0) {
                // Lowercasing with Locale.US gives the same keys on any device locale, e.g.
                // "Vehicle List" becomes "vehicle list"; descriptions matching no case do nothing.
                switch (((FeaturesRestModel.Datum) parent.getItemAtPosition(position)).getOutFeatureDecription().toLowerCase(Locale.US)) {
                    case "vehicle list":
                        MainActivity.getInstance().navigateToMenuItem("FLEET_LIST");

                        break;
                    case "maps":
                        HomeFragment.clicked = true;
                        MainActivity.getInstance().navigateToMenuItem("FLEET_MAP");

                        break;
                    case "trips":
                        Intent tripsIntent = new Intent(getActivity(), TripListActivity.class);
                        // The vehicle extras need a fleet list larger than the saved
                        // PREFS_VEHICLE_POSITION; e.g. position 2 needs at least 3 entries,
                        // otherwise the intent carries only DATE.
                        if (ListHelpers.getVehicleModel() != null
                                && ListHelpers.getVehicleModel().getFleetList() != null
                                && ListHelpers.getVehicleModel().getFleetList().size() > Utils.getPrefInt("PREFS_VEHICLE_POSITION", 0)) {
                            tripsIntent.putExtra("VEHICLE_ID", ListHelpers.getVehicleModel().getFleetList().get(Utils.getPrefInt("PREFS_VEHICLE_POSITION", 0)).getVehicleId());
                            tripsIntent.putExtra("REGISTRATION", ListHelpers.getVehicleModel().getFleetList().get(Utils.getPrefInt("PREFS_VEHICLE_POSITION", 0)).getRegistration());
                        }
                        // DATE is the current time formatted as yyyy-MM-dd HH:mm:ssZ and converted
                        // back to a long by DateUtils, with -999L passed as its second argument.
                        long dateFromUrl = DateUtils.dateFromURLString(DateUtils.getDateTimeNow("yyyy-MM-dd HH:mm:ssZ"), -999L);
                        tripsIntent.putExtra("DATE", dateFromUrl);
                        getActivity().startActivity(tripsIntent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        break;
                    case "profile":
                        MainActivity.getInstance().toggleDrawer(true);
                        break;
                    case "happy button":
                        Bundle bundleEvent = new Bundle();
                        // The tile's enabled flag picks both the analytics label and the
                        // destination: enabled navigates to a MainActivity menu item, disabled
                        // opens HappyButtonActivity.
                        if (((FeaturesRestModel.Datum) parent.getItemAtPosition(position)).getOutFeatureEnabled() == true) {
                            bundleEvent.putString(FirebaseAnalytics.Param.ITEM_ID, "Happy Button Active");
                            bundleEvent.putString(FirebaseAnalytics.Param.ITEM_NAME, "Happy Button Active");
                            bundleEvent.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleEvent);

                            MainActivity.getInstance().navigateToMenuItem("HAPPY_BUTTON ");
                        } else {
                            bundleEvent.putString(FirebaseAnalytics.Param.ITEM_ID, "Happy Button Inactive");
                            bundleEvent.putString(FirebaseAnalytics.Param.ITEM_NAME, "Happy Button Inactive");
                            bundleEvent.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleEvent);
                            Intent happyIntent = new Intent(getActivity(), HappyButtonActivity.class);
                            getActivity().startActivity(happyIntent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                        break;
                    case "reports":
                        MainActivity.getInstance().navigateToMenuItem("REPORTS");

                        break;
                    case "safe guard":
                        SharedPreferences appPrefs = MainApplication.appInstance.prefs;
                        // apply() writes the ClickSafeGaurd flag asynchronously; the car watch
                        // vehicle model is then updated before CarWatchActivity starts.
                        appPrefs.edit().putBoolean("ClickSafeGaurd",true).apply();
                        ListHelpers.updateCarWatchVehicleModel(getActivity(), false);
                        Intent carIntent = new Intent(getActivity(), CarWatchActivity.class);
                        getActivity().startActivity(carIntent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        break;
                    case "eco driving":
                        MainActivity.getInstance().navigateToMenuItem("ECODRIVING");
                        break;
                }
            } else {
                // No feature list loaded: fall back to the fixed grid order.
                switch (position) {
                    // Fixed order: 0 list, 1 map, 2 trips, 3 reports, 4 drawer, 5 happy button, 6
                    // car watch, 7 REPORT_STOLEN_VEHICLE (which has no named case), 8 eco driving;
                    // other positions do nothing. Unlike the named branch, no analytics are
                    // logged.
                    case 0:
                        MainActivity.getInstance().navigateToMenuItem("FLEET_LIST");
                        break;
                    case 1:
                        HomeFragment.clicked = true;
                        MainActivity.getInstance().navigateToMenuItem("FLEET_MAP");
                        break;
                    case 2:
                        Intent tripsIntent = new Intent(getActivity(), TripListActivity.class);
                        // As in the named branch, the vehicle extras are only added when a fleet
                        // list exists.
                        if (ListHelpers.getVehicleModel() != null
                                && ListHelpers.getVehicleModel().getFleetList() != null
                                && ListHelpers.getVehicleModel().getFleetList().size() > Utils.getPrefInt("PREFS_VEHICLE_POSITION", 0)) {
                            tripsIntent.putExtra("VEHICLE_ID", ListHelpers.getVehicleModel().getFleetList().get(Utils.getPrefInt("PREFS_VEHICLE_POSITION", 0)).getVehicleId());
                            tripsIntent.putExtra("REGISTRATION", ListHelpers.getVehicleModel().getFleetList().get(Utils.getPrefInt("PREFS_VEHICLE_POSITION", 0)).getRegistration());
                        }
                        long dateFromUrl = DateUtils.dateFromURLString(DateUtils.getDateTimeNow("yyyy-MM-dd HH:mm:ssZ"), -999L);
                        tripsIntent.putExtra("DATE", dateFromUrl);
                        getActivity().startActivity(tripsIntent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        break;
                    case 3:
                        MainActivity.getInstance().navigateToMenuItem("REPORTS");
                        break;
                    case 4:
                        MainActivity.getInstance().toggleDrawer(true);
                        break;
                    case 5:
                        // This branch runs only when mLstFeatures is empty, so position 5 is never
                        // below its size and the tap opens HappyButtonActivity.
                        if (position < mLstFeatures.size() && mLstFeatures.get(position).getOutFeatureEnabled() == true) {
                            MainActivity.getInstance().navigateToMenuItem("HAPPY_BUTTON ");
                        } else {
                            Intent happyIntent = new Intent(getActivity(), HappyButtonActivity.class);
                            getActivity().startActivity(happyIntent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                        break;
                    case 6:
                        // Unlike the named safe guard case, no preference is written and the car
                        // watch model is not updated before starting.
                        Intent carIntent = new Intent(getActivity(), CarWatchActivity.class);
                        getActivity().startActivity(carIntent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        break;
                    case 7:
                        MainActivity.getInstance().navigateToMenuItem("REPORT_STOLEN_VEHICLE ");
                        break;
                    case 8:
                        MainActivity.getInstance().navigateToMenuItem("ECODRIVING");
                        break;
                }
            }

        }
    };

    @SuppressWarnings("unused")
    public void onEventMainThread(Events.FeaturesLoaded e) {
        // The list is reset to empty first, so when the fragment is detached or no data exists,
        // later clicks use position dispatch.
        mLstFeatures = new ArrayList<FeaturesRestModel.Datum>();
        // A sticky event can be delivered while the fragment has no activity; the check keeps the
        // grid and MainActivity untouched then.
        if (getActivity() != null && isAdded()) {
            MainActivity.getInstance().removeDrawerSelection();
            // Reads ListHelpers.featureRestModel directly; null or empty data leaves the current
            // adapter bound, though mLstFeatures is now empty.
            if (ListHelpers.featureRestModel.getData() != null && ListHelpers.featureRestModel.getData().size() > 0) {
                mLstFeatures = ListHelpers.featureRestModel.getData();
                FeatureGridAdapter mFeatureGridAdapter = new FeatureGridAdapter(getActivity(), mLstFeatures);
                mMainGrid.setAdapter(mFeatureGridAdapter);
                mMainGrid.setOnItemClickListener(mMainGridClicked);
            }
        }
    }


    @SuppressWarnings("unused")
public void onEventMainThread(Events.PushRecieved e) {
    Log.e("", e.toString());
    if (getActivity() != null ) {


        // Matching lowercases each title with the default locale; getAll() is called again for
        // every loop test and every element read.
        NotificationDBAdapter mDB = new NotificationDBAdapter(getActivity());

        for(int x=0; x< mDB.getAll().size();x++){
            if(mDB.getAll().get(x).getTitle().toLowerCase().contains("car watch")){
                countNotification++;
            }
        }
        // Rebinds only when the running count is positive and feature data exists, replacing the
        // adapter with a new FeatureGridAdapter over the current data; with a count of zero,
        // mLstFeatures and the grid stay unchanged.
        if (countNotification > 0 && ListHelpers.featureRestModel.getData() != null && ListHelpers.featureRestModel.getData().size() > 0) {
            mLstFeatures = ListHelpers.featureRestModel.getData();
            FeatureGridAdapter mFeatureGridAdapter = new FeatureGridAdapter(getActivity(), mLstFeatures);
            mMainGrid.setAdapter(mFeatureGridAdapter);
            mMainGrid.setOnItemClickListener(mMainGridClicked);
        }
    }

}


    /**
     * Called when GetFeaturesAsyncTask finishes; nothing happens if the fragment is no longer
     * attached, and a result other than "OK" removes the bar but leaves the grid unbound.
     */
    @Override
    public void onGetFeaturesFinish(String result) {
        if (getActivity() != null && isAdded()) {
            Utils.removeGenericProgressBar(getActivity(), mProgressBar);
            if (result.equals("OK")) {
                EventBus.getDefault().postSticky(new Events.FeaturesLoaded());
            }
        }
    }
}
