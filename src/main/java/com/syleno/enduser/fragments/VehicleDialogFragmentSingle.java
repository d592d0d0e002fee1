/*
 * Shows a single-choice list of the fleet from the shared vehicle model and reports the chosen
 * vehicle's id, registration and an ignition icon to the caller set with setRequestingFrag.
 * onItemClick stores the tapped row in the PREFS_VEHICLE_POSITION preference and OnOKSelected
 * reads it back to pick the vehicle, so the choice persists beyond this dialog. onCreate reads the
 * group arguments, and onCreateView builds the list only when no group id was given. The EventBus
 * registration made in onCreateView is undone in onDestroyView.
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
import com.syleno.enduser.adapters.VehicleDialogListAdapterSingle;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.models.VehicleModel;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VehicleDialogFragmentSingle extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    public interface VehicleFleetFragmentEvents
    {
        void onVehicleSelected(int vehicleId, String registration, int ignition);
    }
    VehicleFleetFragmentEvents mReqFragment;

    @InjectView(R.id.lstVehicleList)ListView mLstVehicleList = null;
    @InjectView(R.id.btnSelectionOk)TextView mBtnSelectionOk = null;
    @InjectView(R.id.btnSelectCancel)TextView mBtnSelectCancel = null;
    /**
     * Static per-row flags toggled between 0 and 1 by onItemClick, sized to the fleet in
     * onCreateView.
     */
    public static int[] mSelectionIndex;

    private List<VehicleModel.FleetList> mVehicles;
    private VehicleDialogListAdapterSingle mAdapter;

    // New instance parameters
    private static final String ARG_ALLOW_ALL = "ARG_ALLOW_ALL";
    private static final String ARG_SHOW_GROUP = "ARG_SHOW_GROUP";
    private static final String ARG_VEHICLE_GROUP_ID = "ARG_VEHICLE_GROUP_ID";
    private Boolean mShowGroups = false;
    private int mGroupId = 0;

    public void setRequestingFrag(VehicleFleetFragmentEvents reqFragment) {
        mReqFragment = reqFragment;
    }

    /**
     * With no arguments, onCreate leaves mShowGroups false and mGroupId 0, which gives the full
     * fleet list.
     */
    public static VehicleDialogFragmentSingle newInstance() {

        VehicleDialogFragmentSingle fragment = new VehicleDialogFragmentSingle();

        return fragment;
    }

    public static VehicleDialogFragmentSingle newInstance(boolean allowAll) {

        VehicleDialogFragmentSingle fragment = new VehicleDialogFragmentSingle();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ALLOW_ALL, allowAll);
        fragment.setArguments(args);
        return fragment;
    }

    public static VehicleDialogFragmentSingle newInstance(boolean allowAll, boolean showGroups) {

        VehicleDialogFragmentSingle fragment = new VehicleDialogFragmentSingle();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ALLOW_ALL, allowAll);
        args.putBoolean(ARG_SHOW_GROUP, showGroups);
        fragment.setArguments(args);
        return fragment;
    }

    public static VehicleDialogFragmentSingle newInstance(boolean allowAll, int vehicleGroupId) {

        VehicleDialogFragmentSingle fragment = new VehicleDialogFragmentSingle();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ALLOW_ALL, allowAll);
        args.putInt(ARG_VEHICLE_GROUP_ID, vehicleGroupId);
        fragment.setArguments(args);
        return fragment;
    }

    public VehicleDialogFragmentSingle() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mShowGroups = getArguments().getBoolean(ARG_SHOW_GROUP);
            // A missing key reads as 0, the value that makes onCreateView fill the list.
            mGroupId = getArguments().getInt(ARG_VEHICLE_GROUP_ID);

        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        EventBus.getDefault().register(this);
        View rootView = inflater.inflate(R.layout.dialog_select_vehicle_list, container, false);
        ButterKnife.inject(this, rootView);

        // Only group id 0 fills the list; with any other id mAdapter stays null and the ListView
        // is given no adapter.
        if (mGroupId == 0) {
            mVehicles = new ArrayList<VehicleModel.FleetList>();

            if (ListHelpers.getVehicleModel() != null) {
                mVehicles.addAll(ListHelpers.getVehicleModel().getFleetList());

                mSelectionIndex = new int[mVehicles.size()];
                mAdapter = new VehicleDialogListAdapterSingle(getActivity(), mVehicles, 0);

            }

        }

        mLstVehicleList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mLstVehicleList.setAdapter(mAdapter);
        mLstVehicleList.setOnItemClickListener(this);

        mBtnSelectCancel.setOnClickListener(this);
        mBtnSelectionOk.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {

        int mShowIndex = 0;

        if (mShowGroups) {

            for (int mIndex = mShowIndex; mIndex > 1; mIndex--)
                mVehicles.remove(mIndex - 1);
        }

        // Drops a leading id -1 row if present; the null check covers the case where no list was
        // built.
        if (mVehicles != null && mVehicles.size() > 0 && mVehicles.get(0).getVehicleId().intValue() == -1)
            mVehicles.remove(0);

        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ButterKnife.reset(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnSelectCancel:
                dismiss();
                break;

            case R.id.btnSelectionOk:

                OnOKSelected();
                break;

            default:
                break;
        }
    }


    private void OnOKSelected() {

        // The stored position is checked against the list size first; for example position 5 with
        // 3 vehicles closes the dialog with no callback.
        if (mReqFragment != null && mVehicles != null && mVehicles.size() > Utils.getPrefInt("PREFS_VEHICLE_POSITION", 0)) {

            int index;
            // Ignition 1 or null maps to ic_ign_off and any other value to ic_ign_on; the drawable
            // id, not the raw ignition, is what the caller receives as its third argument.
            index = mVehicles.get(Utils.getPrefInt("PREFS_VEHICLE_POSITION", 0)).getIgnition() != null &&
                    mVehicles.get(Utils.getPrefInt("PREFS_VEHICLE_POSITION", 0)).getIgnition().intValue() != 1 ?
                    R.drawable.ic_ign_on : R.drawable.ic_ign_off;

            mReqFragment.onVehicleSelected(
                    mVehicles.get(Utils.getPrefInt("PREFS_VEHICLE_POSITION", 0)).getVehicleId(),
                    mVehicles.get(Utils.getPrefInt("PREFS_VEHICLE_POSITION", 0)).getRegistration(),
                    index);
        }

        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The array was sized to the list in onCreateView, so every clickable position is in
        // range.
        mSelectionIndex[position] = mSelectionIndex[position] == 0 ? 1 : 0;
        mAdapter.setSelectedIndex(position);
        mAdapter.notifyDataSetChanged();

        mAdapter.notifyDataSetChanged();

        // OnOKSelected reads this value later; since it is a preference, a later dialog confirmed
        // without a tap reuses the last saved position.
        Utils.savePrefInt("PREFS_VEHICLE_POSITION", position);

    }

    /**
     * Gives the class an EventBus event method for its registration; VehiclesLoaded arrives on the
     * main thread but is ignored.
     */
    public void onEventMainThread(Events.VehiclesLoaded e) {
    }
}
