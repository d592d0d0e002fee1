package com.syleno.enduser.fragments;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.syleno.enduser.R;
import com.syleno.enduser.activities.MainActivity;
import com.syleno.enduser.adapters.HappyButtonAdapter;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.models.HappyButtonModel;
import com.syleno.enduser.tasks.GetHappyButtonServicesAsyncTask;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Happy button section of MainActivity: a grid of the services covered by the user's happy
 * buttons. Tapping a service opens its call-me screen (roadside, medical, legal, directions or
 * accommodation) in MainActivity.
 */
public class HappyButtonFragment extends Fragment implements GetHappyButtonServicesAsyncTask.OnGetFeatureServicesFinishCallback {

    GridView mGridHappyButton;
    private RelativeLayout mProgressBar;
    /**
     * The packages of every button, each service name once, in the order the grid shows them.
     */
    private List<HappyButtonModel.Datum.Package> mPackages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_happy_button, container, false);
        mGridHappyButton = (GridView) rootView.findViewById(R.id.gridHappyButton);
        mGridHappyButton.setOnItemClickListener(mGridClicked);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The services are fetched only when none are cached; otherwise the cached ones are
        // announced again so the grid is rebuilt without a network call.
        if (ListHelpers.getFeatureServicesModel() == null || ListHelpers.getFeatureServicesModel().size() < 1) {
            Utils.removeGenericProgressBar(getActivity(), mProgressBar);
            mProgressBar = Utils.showGenericProgressBar(getActivity());
            new GetHappyButtonServicesAsyncTask(getActivity(), this).execute();
        } else {
            EventBus.getDefault().postSticky(new Events.HappyServicesLoaded());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mGridHappyButton = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(Events.HappyServicesLoaded e) {
        if (getActivity() != null && isAdded() && mGridHappyButton != null) {
            mPackages = new ArrayList<>();
            List<String> mNames = new ArrayList<>();
            if (ListHelpers.getFeatureServicesModel() != null) {
                for (HappyButtonModel.Datum button : ListHelpers.getFeatureServicesModel()) {
                    if (button.getPackages() == null) continue;
                    for (HappyButtonModel.Datum.Package mPackage : button.getPackages()) {
                        // Several buttons can cover the same service; it is shown once.
                        if (mPackage != null && mPackage.getServiceName() != null
                                && !mNames.contains(mPackage.getServiceName().toLowerCase(Locale.US))) {
                            mNames.add(mPackage.getServiceName().toLowerCase(Locale.US));
                            mPackages.add(mPackage);
                        }
                    }
                }
            }
            mGridHappyButton.setAdapter(new HappyButtonAdapter(getActivity(), mPackages));
        }
    }

    private AdapterView.OnItemClickListener mGridClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (MainActivity.getInstance() == null || position >= mPackages.size()) return;
            // Same service names as HappyButtonAdapter; an unknown name does nothing.
            switch (mPackages.get(position).getServiceName().toLowerCase(Locale.US)) {
                case "roadside assistance":
                    MainActivity.getInstance().getFragmentForDisplay(HappyButtonRoadsideFragment.class);
                    break;
                case "medical assistance":
                    MainActivity.getInstance().getFragmentForDisplay(HappyButtonMedicalFragment.class);
                    break;
                case "legal":
                    MainActivity.getInstance().getFragmentForDisplay(HappyButtonLegalFragment.class);
                    break;
                case "directions":
                    MainActivity.getInstance().getFragmentForDisplay(HappyButtonDirectionsFragment.class);
                    break;
                case "accommodation":
                    MainActivity.getInstance().getFragmentForDisplay(HappyButtonAccomodationFragment.class);
                    break;
            }
        }
    };

    /**
     * The task can call this on a background thread, so the progress bar is removed on the UI
     * thread. On "OK" the services were already cached and HappyServicesLoaded posted.
     */
    @Override
    public void onGetFeatureServicesFinish(String result) {
        final Activity activity = getActivity();
        if (activity != null && isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.removeGenericProgressBar(activity, mProgressBar);
                }
            });
        }
    }
}
