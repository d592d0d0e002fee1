/*
 * Shows a dialog listing fleet vehicles from the shared vehicle model so the user can pick several
 * vehicles or a whole group, and reports the choice to the caller set with setRequestingFrag.
 * onCreateView builds the list in one of two modes from the arguments: a group mode listing only
 * one group's vehicles behind a leading select-all row, or a full mode with the fleet, the group
 * list and Select All / Clear All buttons. Chosen vehicles travel through the static mList, which
 * OnSelectAll and the Clear All path replace and OnOKSelected hands to the caller. The EventBus
 * registration made when the view is built is undone when the view is destroyed.
 */
package com.syleno.enduser.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.R;
import com.syleno.enduser.adapters.VehicleDialogListAdapter;
import com.syleno.enduser.interfaces.VehicleGroupFragmentEvents;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.models.VehicleModel;
import com.syleno.enduser.utils.ListHelpers;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VehicleDialogFragment extends DialogFragment  implements View.OnClickListener, VehicleGroupFragmentEvents {

    public interface VehicleFleetFragmentEvents
    {
        void onVehicleSelected(int selectionType, List<VehicleModel.FleetList> mList);
        void onVehicleGroupSelected(int groupVehicleId);
    }
    /**
     * Receiver of the result; OnOKSelected and onGroupSelected call it directly, so
     * setRequestingFrag must run before the user confirms a non-empty selection or taps a group.
     */
    VehicleFleetFragmentEvents mReqFragment;

    @InjectView(R.id.rcvVehicleList)RecyclerView mLstVehicleList = null;
    @InjectView(R.id.btnSelectAll)Button mBtnSelectAll = null;
    @InjectView(R.id.btnClearAll)Button mBtnClearAll = null;
    @InjectView(R.id.btnSelectionOk)TextView mBtnSelectionOk = null;
    /**
     * Static, so one array is shared by every instance; it is sized to the fleet only in full
     * mode.
     */
    public static int[] mSelectionIndex;

    private List<VehicleModel.FleetList> mVehicles;
    /**
     * Public and static, so it outlives any one dialog; in this class it is only replaced by
     * OnSelectAll and the Clear All path and read by OnOKSelected.
     */
    public static List<VehicleModel.FleetList> mList = new ArrayList<>();
    private VehicleDialogListAdapter mAdapter;
    private List<VehicleModel.VehicleGroupList> vehicleGroupList;

    /**
     * Holds the last group membership entry whose group id matched the requested one while the
     * group list is built.
     */
    private static VehicleModel.GroupVehicle vehicleGroup;

    // New instance parameters
    private static final String ARG_ALLOW_ALL = "ARG_ALLOW_ALL";
    private static final String ARG_SHOW_GROUP = "ARG_SHOW_GROUP";
    private static final String ARG_VEHICLE_GROUP_ID = "ARG_VEHICLE_GROUP_ID";

    LinearLayoutManager mLayoutManager;

    public void setRequestingFrag(VehicleFleetFragmentEvents reqFragment) {
        mReqFragment = reqFragment;
    }


    /**
     * No group id is stored, so onCreateView reads it as 0 and opens the full-fleet mode whatever
     * allowAll is.
     */
    public static VehicleDialogFragment newInstance(boolean allowAll) {

        VehicleDialogFragment fragment = new VehicleDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ALLOW_ALL, allowAll);
        fragment.setArguments(args);
        return fragment;
    }

    public static VehicleDialogFragment newInstance(boolean allowAll, boolean showGroups) {

        VehicleDialogFragment fragment = new VehicleDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ALLOW_ALL, allowAll);
        args.putBoolean(ARG_SHOW_GROUP, showGroups);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Group mode needs allowAll true and vehicleGroupId above 0; for example (true, 7) lists group
     * 7's vehicles, while (false, 7) or (true, 0) shows the full fleet.
     */
    public static VehicleDialogFragment newInstance(boolean allowAll, int vehicleGroupId) {

        VehicleDialogFragment fragment = new VehicleDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ALLOW_ALL, allowAll);
        args.putInt(ARG_VEHICLE_GROUP_ID, vehicleGroupId);
        fragment.setArguments(args);
        return fragment;
    }

    public VehicleDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, which is why the no-title
        // request happens here rather than in onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        EventBus.getDefault().register(this);
        View rootView = inflater.inflate(R.layout.dialog_vehicle_list, container, false);
        // Fills the @InjectView fields; every view access below depends on this running first.
        ButterKnife.inject(this, rootView);

        if(isAdded() || getActivity() != null)
        {
            boolean mShowAll;
            int GrpId;
            Bundle mBundle = getArguments();
            // getInt gives 0 when the key is absent, which leads to the full-fleet branch.
            GrpId = mBundle.getInt(ARG_VEHICLE_GROUP_ID);
            mShowAll = mBundle.getBoolean(ARG_ALLOW_ALL);

            if(mShowAll && GrpId>0)
            {
                mVehicles = new ArrayList<VehicleModel.FleetList>();
                vehicleGroup = (new VehicleModel()).new GroupVehicle();
                mBtnClearAll.setVisibility(View.GONE);
                mBtnSelectAll.setVisibility(View.GONE);
                // Placeholder row with id -1 and the select-all label goes first; onDismiss and
                // OnOKSelected recognise it by that id.
                VehicleModel.FleetList mAllVehicle = ((new VehicleModel()).new FleetList());
                mAllVehicle.setVehicleId(-1);
                mAllVehicle.setRegistration(getActivity().getResources().getString(R.string.select_all));
                mAllVehicle.setSelected(false);
                mVehicles.add(mAllVehicle);

                // For each fleet vehicle, every group membership entry is checked; the vehicle is
                // added once per entry that has the requested group id and the same vehicle id, so
                // the rows keep fleet order.
                for(VehicleModel.FleetList vehicle: ListHelpers.getVehicleModel().getFleetList())
                {
                    for (VehicleModel.GroupVehicle groupVehicle: ListHelpers.getVehicleModel().getVehicleGroup().getGroupVehicles())
                    {
                        if(groupVehicle.getGroupVehicleId().intValue() == GrpId)
                        {
                            vehicleGroup = groupVehicle;
                            // The ids are boxed, so equals compares values where == would compare
                            // object identity.
                            if(vehicle.getVehicleId().equals(groupVehicle.getVehicleId()))
                            {
                                mVehicles.add(vehicle);
                            }
                        }
                    }
                }
                // This adapter constructor takes no group list or callback, so group mode shows
                // vehicles only.
                mAdapter = new VehicleDialogListAdapter(getActivity(), mVehicles );
                mLstVehicleList.setHasFixedSize(true);
                mLayoutManager = new LinearLayoutManager(getActivity());
                mLstVehicleList.setLayoutManager(mLayoutManager);
                mLstVehicleList.setAdapter(mAdapter);

            }
            else
            {
                if (ListHelpers.getVehicleModel() != null) {
                    mBtnClearAll.setVisibility(View.VISIBLE);
                    mBtnSelectAll.setVisibility(View.VISIBLE);
                    mVehicles = new ArrayList<VehicleModel.FleetList>();
                    vehicleGroupList = new ArrayList<VehicleModel.VehicleGroupList>();
                    if (ListHelpers.getVehicleModel()!= null) {
                        mVehicles.addAll(ListHelpers.getVehicleModel().getFleetList());
                        vehicleGroupList.addAll(ListHelpers.getVehicleModel().getVehicleGroup().getGroupList());

                        // One slot per fleet vehicle, all starting at 0.
                        mSelectionIndex = new int[mVehicles.size()];
                        // Passing the fragment as the VehicleGroupFragmentEvents callback is how a
                        // tapped group reaches onGroupSelected.
                        mAdapter = new VehicleDialogListAdapter(getActivity(), this, vehicleGroupList, mVehicles );
                        mLstVehicleList.setHasFixedSize(true);
                        mLayoutManager = new LinearLayoutManager(getActivity());
                        mLstVehicleList.setLayoutManager(mLayoutManager);
                        mLstVehicleList.setAdapter(mAdapter);
                    }
                }
            }
        }

        // Listeners are attached in both modes, even when the selection buttons are hidden.
        mBtnSelectionOk.setOnClickListener(this);
        mBtnSelectAll.setOnClickListener(this);
        mBtnClearAll.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // mVehicles holds the same FleetList objects as the shared vehicle model, so their
        // selected flags are reset here to keep them from carrying into the next dialog.
        if (mVehicles != null) {

            // drop the "select all" entry added for group lists
            if (mVehicles.size() > 0 && mVehicles.get(0).getVehicleId().intValue() == -1)
                mVehicles.remove(0);

            for (int i = 0, count = mVehicles.size(); i < count; i++) {
                mVehicles.get(i).setSelected(false);
            }
            mAdapter.notifyDataSetChanged();
        }

        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Undoes the registration from onCreateView; ButterKnife.reset then nulls the view fields.
        EventBus.getDefault().unregister(this);
        ButterKnife.reset(this);

    }

    @Override
    public void onClick(View v) {

        switch( v.getId() ) {

            case R.id.btnSelectionOk:

                OnOKSelected();
                break;

            case R.id.btnSelectAll:
                OnSelectAll();
                break;

            case R.id.btnClearAll:
                OnClearAll();
                break;

            default:
                break;
        }
    }

    private void OnOKSelected() {

        VehicleDialogListAdapter.groupClicked = false;
        // Three outcomes: a selection holding only the -1 placeholder closes without a callback,
        // any other non-empty selection is sent with selection type 0, and an empty one just
        // closes; for example [placeholder] sends nothing while [placeholder, vehicle 12] sends
        // both entries.
        if(mList.size() == 1 && mList.get(0).getVehicleId().intValue() == -1)
            dismiss();
        else if(mList.size() > 0) {
            mReqFragment.onVehicleSelected(0, mList);
            dismiss();
        }else
            dismiss();

    }

    @Override
    public void onGroupSelected(int vId)
    {
        mReqFragment.onVehicleGroupSelected(vId);
        dismiss();
    }

    private void OnClearAll(){
        // Style code 1 also clears every selection and mList, not just the button look.
        switchSelectionStyle(1);
    }

    /**
     * Marks every listed vehicle selected and makes mList a new list holding all of them,
     * including a -1 placeholder row if one is present.
     */
    public void OnSelectAll() {

        switchSelectionStyle(2);
        if (mVehicles != null) {

            for (int i = 0, count = mVehicles.size(); i < count; i++) {
                mVehicles.get(i).setSelected(true);
            }
            mList = new ArrayList<>();
            mList.clear();
            mList.addAll(mVehicles);

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Code 1 is the cleared state: Select All filled and enabled, Clear All outlined and disabled,
     * selections reset. Code 2 swaps those looks with no data change. Any other code shows both
     * buttons filled and enabled.
     */
    private void switchSelectionStyle(int isSelected)
    {
        if(isSelected == 1)
        {
            mBtnSelectAll.setBackgroundResource(R.drawable.btn_selection_rounded_fill);
            mBtnSelectAll.setTextColor(getResources().getColor(R.color.white));
            mBtnSelectAll.setEnabled(true);

            mBtnClearAll.setBackgroundResource(R.drawable.btn_selection_rounded_stroke);
            mBtnClearAll.setTextColor(getResources().getColor(R.color.primary));
            mBtnClearAll.setEnabled(false);

            // clear all selections
            for (int i = 0, count = mVehicles == null ? 0 : mVehicles.size(); i < count; i++) {
                mVehicles.get(i).setSelected(false);
            }
            // Replacing the list rather than emptying it leaves any list already handed to the
            // caller through onVehicleSelected with its contents.
            mList = new ArrayList<>();
            mList.clear();
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
        else if(isSelected == 2)
        {
            mBtnSelectAll.setBackgroundResource(R.drawable.btn_selection_rounded_stroke);
            mBtnSelectAll.setTextColor(getResources().getColor(R.color.primary));
            mBtnSelectAll.setEnabled(false);

            mBtnClearAll.setBackgroundResource(R.drawable.btn_selection_rounded_fill);
            mBtnClearAll.setTextColor(getResources().getColor(R.color.white));
            mBtnClearAll.setEnabled(true);

        }
        else
        {
            mBtnSelectAll.setBackgroundResource(R.drawable.btn_selection_rounded_fill);
            mBtnSelectAll.setTextColor(getResources().getColor(R.color.white));
            mBtnSelectAll.setEnabled(true);

            mBtnClearAll.setBackgroundResource(R.drawable.btn_selection_rounded_fill);
            mBtnClearAll.setTextColor(getResources().getColor(R.color.white));
            mBtnClearAll.setEnabled(true);
        }
    }

    /**
     * Delivered on the main thread by EventBus; it redraws with the existing mVehicles, which is
     * not rebuilt from the model here, and the checks skip the refresh once the views are reset or
     * when no adapter exists.
     */
    public void onEventMainThread(Events.VehiclesLoaded e) {

        if(mLstVehicleList != null && mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }

}
