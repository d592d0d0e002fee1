/*
 * Lists the vehicles from ListHelpers.getVehicleModel() in a title-less dialog and reports the
 * tapped one to the listener set through setRequestingFrag, then closes. The newInstance variants
 * store options in the arguments bundle, and onCreate reads them back. onCreateView copies the
 * fleet list into its own list for the adapter. A tap passes id, registration and an icon to
 * onVehicleSelected, and the dialog is dismissed whether or not a listener is set.
 */
package com.syleno.enduser.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.syleno.enduser.models.VehicleModel;
import com.syleno.enduser.utils.ListHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog fragment listing the fleet vehicles for single selection.
 * <p/>
 * The selected vehicle is reported to the {@link VehicleFleetFragmentEvents}
 * set with {@link #setRequestingFrag(VehicleFleetFragmentEvents)}.
 */
public class SelectVehicleFragment extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Argument keys; a key that was not put reads back as false or 0 in onCreate.
     */
    private static final String ARG_ALLOW_ALL = "ARG_ALLOW_ALL";
    private static final String ARG_VEHICLE_GROUP_ID = "ARG_VEHICLE_GROUP_ID";
    private static final String ARG_SHOW_GROUP = "ARG_SHOW_GROUP";
    /**
     * Receives the chosen vehicle; when null, taps only close the dialog.
     */
    VehicleFleetFragmentEvents mReqFragment;
    @InjectView(R.id.lstVehicleList)
    ListView mLstVehicleList;
    /**
     * Static, so all instances share it; it is replaced and sized to the vehicle count each time a
     * view is built from a fleet list.
     */
    public static int[] mSelectionIndex;
    @InjectView(R.id.btnSelectionOk)
    TextView mBtnSelectionOk;
    private VehicleDialogListAdapterSingle mAdapter;
    /**
     * Own list holding the fleet entries; onDismiss removes entries from this list, not from the
     * model's list.
     */
    private List<VehicleModel.FleetList> mVehicles;
    private Boolean mAllowAll;
    List<VehicleModel.VehicleGroupList> vehicleGroupList;
    private Boolean mShowGroups = false;
    private int mGroupId = 0;
    private int mShowIndex = 0;

    //sets the listener notified of the selected vehicle
    public void setRequestingFrag(VehicleFleetFragmentEvents mReq) {
        mReqFragment = mReq;
    }

    /**
     * Sets only the allow-all flag, so show-groups and group id read back as false and 0.
     */
    public static SelectVehicleFragment newInstance(boolean allowAll) {
        SelectVehicleFragment fragment = new SelectVehicleFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ALLOW_ALL, allowAll);
        fragment.setArguments(args);
        return fragment;
    }

    public static SelectVehicleFragment newInstance(boolean allowAll, boolean showGroups) {
        SelectVehicleFragment fragment = new SelectVehicleFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ALLOW_ALL, allowAll);
        args.putBoolean(ARG_SHOW_GROUP, showGroups);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets allow-all and a group id, leaving show-groups false.
     */
    public static SelectVehicleFragment newInstance(boolean allowAll, int vehicleGroupId) {
        SelectVehicleFragment fragment = new SelectVehicleFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ALLOW_ALL, allowAll);
        args.putInt(ARG_VEHICLE_GROUP_ID, vehicleGroupId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SelectVehicleFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mAllowAll stays null and the other two keep their field defaults.
        if (getArguments() != null) {
            mAllowAll = getArguments().getBoolean(ARG_ALLOW_ALL);
            mShowGroups = getArguments().getBoolean(ARG_SHOW_GROUP);
            mGroupId = getArguments().getInt(ARG_VEHICLE_GROUP_ID);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature is dropped here, before the dialog gets its content, since
        // requestFeature fails once content exists.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //no title bar
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_select_vehicle_list, container, false);
        ButterKnife.inject(this, rootView);

        // Starts empty on every view build; without a vehicle model no adapter is created and the
        // list shows no rows.
        mVehicles = new ArrayList<VehicleModel.FleetList>();
        if (ListHelpers.getVehicleModel() != null) {
            mVehicles.addAll(ListHelpers.getVehicleModel().getFleetList());
            mSelectionIndex = new int[mVehicles.size()];
            mAdapter = new VehicleDialogListAdapterSingle(getActivity(), mVehicles, 0);
        }

        mLstVehicleList.setAdapter(mAdapter);
        mLstVehicleList.setOnItemClickListener(this);
        mBtnSelectionOk.setOnClickListener(this);

        return rootView;
    }

    /**
     * on dismiss clean up remaining group vehicles
     *
     * @param dialog
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        //check if adding groups and remove as needed
        if (mShowGroups) for (int i = mShowIndex; i > 1; i--) mVehicles.remove(i - 1);
        //if an "all" selected object has been added, remove
        if (mVehicles.size() > 0) if (mVehicles.get(0).getVehicleId() == -1) mVehicles.remove(0);

        // The loops above delete entries from index mShowIndex-1 down to index 1, so mShowIndex 3
        // removes indices 2 and 1. They then drop a leading row whose vehicle id is -1, the "all"
        // entry.
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected views so the destroyed view hierarchy is not held by the fragment.
        ButterKnife.reset(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSelectionOk:
                OnOKSelected();
                break;
        }
    }

    /**
     * OK only closes the dialog; the selection is reported from onItemClick.
     */
    private void OnOKSelected() {
        dismiss();
    }

    private void OnClearAll() {
        mAdapter.notifyDataSetChanged();
    }

    private void OnSelectAll() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mAdapter.notifyDataSetChanged();
        // Needs at least one vehicle and a listener; otherwise the tap only dismisses.
        if ((mVehicles.size() > 0) && (mReqFragment != null)) {
            //if groups appended to vehicles list
            if (mShowGroups && (mShowIndex > 1) && (position <= mShowIndex)) {
                // A group row at or before mShowIndex reports its id with registration GROUP and
                // icon -1, then returns after dismissing.
                mReqFragment.onVehicleSelected(mVehicles.get(position).getVehicleId(), "GROUP", -1);
                dismiss();
                return;
            }

            // Picks the icon passed to the listener from the vehicle's ignition value; a null
            // value gives ic_ign_off.
            int i;
            if ((mVehicles.get(position).getIgnition() != null) && (mVehicles.get(position).getIgnition() != 1))
                i = R.drawable.ic_ign_on;
            else i = R.drawable.ic_ign_off;

            mReqFragment.onVehicleSelected(mVehicles.get(position).getVehicleId(), mVehicles.get(position).getRegistration(), i);
        }
        // Reached on every non-group tap, including when nothing was reported.
        dismiss();
    }

    //Dialog fragment events interface
    public interface VehicleFleetFragmentEvents {
        /**
         * vId is the vehicle id, reg its registration or GROUP, and i a drawable id or -1.
         */
        void onVehicleSelected(int vId, String reg, int i);
    }

}
