/*
 * Lets the user pick one vehicle, in a dialog with OK and cancel buttons, from the car-watch
 * vehicle model cached in ListHelpers. A row click saves its position under
 * PREFS_CARWATCH_VEHICLE_POSITION, and OK reads that preference back to report the vehicle's id,
 * its registration and an ignition drawable through VehicleFleetFragmentEvents. The list is filled
 * from the cached model when the view is built and refilled on a CarWatchVehiclesLoaded event. An
 * AlarmRefresher is set on resume and cancelled when the dialog is dismissed or its view
 * destroyed.
 */
package com.syleno.enduser.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.R;
import com.syleno.enduser.adapters.CarWatchVehicleDialogListAdapter;
import com.syleno.enduser.models.CarWatchVehicleModel;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.receivers.AlarmRefresher;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CarWatchVehicleDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String ARG_ALLOW_ALL = "ARG_ALLOW_ALL";

    private static final String ARG_SHOW_GROUP = "ARG_SHOW_GROUP";

    private static final String ARG_VEHICLE_GROUP_ID = "ARG_VEHICLE_GROUP_ID";

    private CarWatchVehicleDialogListAdapter mAdapter;

    @InjectView(R.id.lstVehicleList)
    ListView mLstVehicleList;

    @InjectView(R.id.btnSelectionOk)
    TextView mBtnSelectionOk;

    @InjectView(R.id.btnSelectCancel)
    TextView mBtnSelectCancel;

    /**
     * Static; holds one 0/1 flag per vehicle, toggled by row clicks, and is reallocated as all
     * zeros whenever the list is loaded.
     */
    public static int[] mSelectionIndex;

    /**
     * Set through setRequestingFrag; OnOKSelected calls it without a null check, so it must be set
     * before OK is pressed with a valid position.
     */
    VehicleFleetFragmentEvents mReqFragment;

    /**
     * Created in the first onResume that finds it null.
     */
    private AlarmRefresher mAlarm;

    /**
     * This dialog's own list, filled by addAll from the model's data, so removals here leave the
     * model's list unchanged.
     */
    private List<CarWatchVehicleModel.Datum> mVehicles;

    private Boolean mShowGroups = false;

    private int mGroupId = 0;

    public void setRequestingFrag(VehicleFleetFragmentEvents mReq){
        mReqFragment = mReq;
    }

    public static CarWatchVehicleDialogFragment newInstance() {
        return new CarWatchVehicleDialogFragment();
    }
    public static CarWatchVehicleDialogFragment newInstance(boolean allowAll) {
        CarWatchVehicleDialogFragment fragment = new CarWatchVehicleDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ALLOW_ALL, allowAll);
        fragment.setArguments(args);
        return fragment;
    }
    public static CarWatchVehicleDialogFragment newInstance(boolean allowAll, boolean showGroups) {
        CarWatchVehicleDialogFragment fragment = new CarWatchVehicleDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ALLOW_ALL, allowAll);
        args.putBoolean(ARG_SHOW_GROUP, showGroups);
        fragment.setArguments(args);
        return fragment;
    }
    public static CarWatchVehicleDialogFragment newInstance(boolean allowAll, int vehicleGroupId) {
        CarWatchVehicleDialogFragment fragment = new CarWatchVehicleDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ALLOW_ALL, allowAll);
        args.putInt(ARG_VEHICLE_GROUP_ID, vehicleGroupId);
        fragment.setArguments(args);
        return fragment;
    }
    public CarWatchVehicleDialogFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, or with keys missing, mShowGroups stays false and mGroupId stays 0,
        // since Bundle returns those defaults.
        if (getArguments() != null) {
            Boolean allAll = getArguments().getBoolean(ARG_ALLOW_ALL);
            mShowGroups = getArguments().getBoolean(ARG_SHOW_GROUP);
            mGroupId = getArguments().getInt(ARG_VEHICLE_GROUP_ID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        super.onResume();
        // The null check keeps repeated resumes from setting a second alarm.
        if (mAlarm == null) {
            mAlarm = new AlarmRefresher();
            mAlarm.SetAlarm(getActivity());
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar; requestFeature has to run before content is added, which happens
        // after onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered when the view is destroyed.
        EventBus.getDefault().register(this);
        final View rootView = inflater.inflate(R.layout.dialog_select_vehicle_list, container, false);
        ButterKnife.inject(this, rootView);
        mVehicles = new ArrayList<>();
        // If the model is not loaded yet, mAdapter and mSelectionIndex stay unset and the list
        // shows nothing until CarWatchVehiclesLoaded arrives.
        if (ListHelpers.getCarWatchVehicleModel() != null) {
            mVehicles.addAll(ListHelpers.getCarWatchVehicleModel().getData());
            mSelectionIndex = new int[mVehicles.size()];
            mAdapter = new CarWatchVehicleDialogListAdapter(getActivity(), mVehicles, 0);
        }
        // At most one row is checked at a time.
        mLstVehicleList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mLstVehicleList.setAdapter(mAdapter);
        mLstVehicleList.setOnItemClickListener(this);

        mBtnSelectCancel.setOnClickListener(this);
        mBtnSelectionOk.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (ListHelpers.getCarWatchVehicleModel() != null) {
            if (mShowGroups) {
                for (int i = 0; i > 1; i--) {
                    mVehicles.remove(i - 1);
                }
            }
            // Drops a first entry whose vehicle id is -1 from this dialog's list.
            if (mVehicles.size() > 0)
                if (mVehicles.get(0).getOutVehicleId() == -1)
                    mVehicles.remove(0);
        }
        // Cancelled here and again in onDestroyView, so the alarm stops whichever way the dialog
        // goes away.
        if (mAlarm != null) {
            mAlarm.CancelAlarm(getActivity());
        }

        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAlarm != null) {
            mAlarm.CancelAlarm(getActivity());
        }
        EventBus.getDefault().unregister(this);
        ButterKnife.reset(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSelectCancel:
                this.dismiss();
                break;
            case R.id.btnSelectionOk:
                OnOKSelected();
                break;
        }
    }

    private void OnOKSelected() {

        // The default of 0 picks the first vehicle when no row was ever clicked; the saved value
        // may come from an earlier dialog, since the preference outlives this fragment.
        int position = Utils.getPrefInt("PREFS_CARWATCH_VEHICLE_POSITION", 0);
        if (ListHelpers.getCarWatchVehicleModel() != null && position >= 0 && position < mVehicles.size()) {
            // The saved position is read from preferences rather than from the list; a position
            // outside mVehicles reports nothing.
            int ignitionIcon = mVehicles.get(position).getOutIgnition() != null && !"1".equals(mVehicles.get(position).getOutIgnition()) ? R.drawable.ic_ign_on : R.drawable.ic_ign_off;

            // For ignitionIcon, a null or "1" value from getOutIgnition gives ic_ign_off, and any
            // other string, say "0", gives ic_ign_on.
            mReqFragment.onVehicleSelected(mVehicles.get(position).getOutVehicleId(),
                    mVehicles.get(position).getOutRegistration(), ignitionIcon);
        }

        // Dismisses whether or not a vehicle was reported.
        this.dismiss();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the row's flag: clicking row 2 twice sets mSelectionIndex[2] to 1 and then 0,
        // while the adapter's selected index and the saved position both stay 2.
        int selVal = mSelectionIndex[position] == 0 ? 1 : 0;
        mSelectionIndex[position] = selVal;
        mAdapter.setSelectedIndex(position);
        mAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
        // OnOKSelected reads this value back.
        Utils.savePrefInt("PREFS_CARWATCH_VEHICLE_POSITION", position);
    }

    public void onEventMainThread(Events.CarWatchVehiclesLoaded e) {
        // Refills the list the adapter holds, creating the adapter if the model was not loaded yet.
        if (mVehicles == null) mVehicles = new ArrayList<>();
        mVehicles.clear();
        // Assumes the cached model is set by the time this event arrives.
        mVehicles.addAll(ListHelpers.getCarWatchVehicleModel().getData());
        // Resets every selection flag to 0 for the new vehicle count.
        mSelectionIndex = new int[mVehicles.size()];
        if (mAdapter == null) {
            mAdapter = new CarWatchVehicleDialogListAdapter(getActivity(), mVehicles, 0);
            mLstVehicleList.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the fragment passed to setRequestingFrag; it receives the vehicle id, the
     * registration and a drawable resource id.
     */
    public interface VehicleFleetFragmentEvents {
        void onVehicleSelected(int vehicleId, String registration, int ignitionIcon);
    }
}
