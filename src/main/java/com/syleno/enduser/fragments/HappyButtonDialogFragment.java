/*
 * Shows a single-choice dialog listing the fleet vehicles held by ListHelpers and reports the
 * confirmed vehicle to a listener. onCreate reads the group flag and group id from the arguments.
 * onCreateView registers with EventBus and binds the views; when the group id is 0 and a vehicle
 * model exists, it copies the fleet list into mVehicles and builds the adapter. Tapping a row
 * saves its position in preferences under PREFS_VEHICLE_POSITION, and OK reads that position back,
 * looks up the vehicle, calls the listener set through setRequestingFrag and then dismisses.
 * onDestroyView undoes the EventBus registration and the view binding.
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

public class HappyButtonDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	//region Declarations
	private static final String ARG_ALLOW_ALL = "ARG_ALLOW_ALL";
	private static final String ARG_SHOW_GROUP = "ARG_SHOW_GROUP";
	private static final String ARG_VEHICLE_GROUP_ID = "ARG_VEHICLE_GROUP_ID";

	@InjectView(R.id.lstVehicleList) ListView mLstVehicleList;
	@InjectView(R.id.btnSelectionOk) TextView mBtnSelectionOk;
	@InjectView(R.id.btnSelectCancel) TextView mBtnSelectCancel;

	/**
	 * Receives the confirmed vehicle; while it is null, OK only dismisses the dialog.
	 */
	VehicleFleetFragmentEvents mReqFragment;

	/**
	 * Set from ARG_SHOW_GROUP and read only in onDismiss.
	 */
	private Boolean mShowGroups = false;
	/**
	 * Set from ARG_VEHICLE_GROUP_ID; the list and adapter are built only while it is 0.
	 */
	private int mGroupId = 0;
	private VehicleDialogListAdapterSingle mAdapter;
	/**
	 * New list filled from the model's fleet list, so removals in onDismiss leave the model's own
	 * list untouched.
	 */
	private List<VehicleModel.FleetList> mVehicles;

	/**
	 * One 0/1 flag per row of mVehicles, flipped on each tap; static, so every instance shares it,
	 * and it is replaced whenever a list is built.
	 */
	public static int[] mSelectionIndex;

	//endregion Declarations

	//region Interfaces
	/* Receives the vehicle chosen in this dialog */
	public interface VehicleFleetFragmentEvents {
		void onVehicleSelected(int id, String registration, int icon);
	}
	//endregion Interfaces

	//region Initialization
	public HappyButtonDialogFragment() {
	}

	public void setRequestingFrag(VehicleFleetFragmentEvents frag) {
		mReqFragment = frag;
	}

	/**
	 * No arguments are set, so onCreate keeps the defaults: no groups and group id 0.
	 */
	public static HappyButtonDialogFragment newInstance() {
		HappyButtonDialogFragment fragment = new HappyButtonDialogFragment();

		return fragment;
	}

	public static HappyButtonDialogFragment newInstance(boolean allowAll) {
		HappyButtonDialogFragment fragment = new HappyButtonDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_ALLOW_ALL, allowAll);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Keys left out read back as false or 0 in onCreate, so this variant still shows the whole
	 * fleet.
	 */
	public static HappyButtonDialogFragment newInstance(boolean allowAll, boolean showGroups) {
		HappyButtonDialogFragment fragment = new HappyButtonDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_ALLOW_ALL, allowAll);
		args.putBoolean(ARG_SHOW_GROUP, showGroups);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * A nonzero vehicleGroupId makes onCreateView skip building the vehicle list.
	 */
	public static HappyButtonDialogFragment newInstance(boolean allowAll, int vehicleGroupId) {
		HappyButtonDialogFragment fragment = new HappyButtonDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_ALLOW_ALL, allowAll);
		args.putInt(ARG_VEHICLE_GROUP_ID, vehicleGroupId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle getters return false or 0 for absent keys, so each newInstance variant ends in a
		// defined mode.
		if (getArguments() != null) {
			getArguments().getBoolean(ARG_ALLOW_ALL);
			mShowGroups = getArguments().getBoolean(ARG_SHOW_GROUP);
			mGroupId = getArguments().getInt(ARG_VEHICLE_GROUP_ID);
		}
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// requestFeature must come before the dialog's content view is set, so it is applied to
		// the fresh dialog here.
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// request a window without the title
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Paired with unregister in onDestroyView; EventBus needs a subscriber method on this
		// class, which onEventMainThread supplies.
		EventBus.getDefault().register(this);

		View rootView = inflater.inflate(R.layout.dialog_select_vehicle_list, container, false);
		// Fills the three @InjectView fields, which the list and button setup below use.
		ButterKnife.inject(this, rootView);

		if (mGroupId == 0) {
			mVehicles = new ArrayList<VehicleModel.FleetList>();

			if (ListHelpers.getVehicleModel() != null) {
				mVehicles.addAll(ListHelpers.getVehicleModel().getFleetList());

				// Sized to the list so that onItemClick can index it by row position.
				mSelectionIndex = new int[mVehicles.size()];

				mAdapter = new VehicleDialogListAdapterSingle(getActivity(), mVehicles, 0);
			}
		}

		mLstVehicleList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);                                                                            // Highlight a single selected vehicle
		mLstVehicleList.setAdapter(mAdapter);
		mLstVehicleList.setOnItemClickListener(this);

		mBtnSelectCancel.setOnClickListener(this);
		mBtnSelectionOk.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		int mShowIndex = 0;
		if (mShowGroups) {
			for (int i = mShowIndex; i > 1; i--) {
				mVehicles.remove(i - 1);
			}
		}

		// A leading entry with vehicle id -1 is dropped from the copy. mVehicles is null when no
		// list was built.
		if (mVehicles != null && mVehicles.size() > 0) {
			if (mVehicles.get(0).getVehicleId() == -1) {
				mVehicles.remove(0);
			}
		}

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
		}
	}

	/**
	 * The position comes from preferences, not this dialog's state; a position saved against a
	 * longer list reports nothing.
	 */
	private void OnOKSelected() {
		// The position is read from preferences at each use below; the size check keeps every get
		// in range, e.g. 3 vehicles with a saved position of 3 reports nothing.
		if (mReqFragment != null && mVehicles != null && mVehicles.size() > Utils.getPrefInt("PREFS_VEHICLE_POSITION", 0)) {
			// An ignition of null or 1 selects ic_ign_off; any other value selects ic_ign_on.
			int ignitionIconResource = mVehicles.get(Utils.getPrefInt("PREFS_VEHICLE_POSITION", 0)).getIgnition() != null &&
					mVehicles.get(Utils.getPrefInt("PREFS_VEHICLE_POSITION", 0)).getIgnition() != 1 ? R.drawable.ic_ign_on : R.drawable.ic_ign_off;
			mReqFragment.onVehicleSelected(mVehicles.get(Utils.getPrefInt("PREFS_VEHICLE_POSITION", 0)).getVehicleId(), mVehicles.get(Utils.getPrefInt("PREFS_VEHICLE_POSITION", 0)).getRegistration(), ignitionIconResource);
		}
		// Runs whether or not a vehicle was reported, so OK always closes the dialog.
		dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Flips this row's flag from 0 to 1 or from 1 to 0; it relies on mSelectionIndex having
		// been built in onCreateView.
		mSelectionIndex[position] = mSelectionIndex[position] == 0 ? 1 : 0;

		// Passes the tapped position to the adapter so that row is drawn as selected.
		mAdapter.setSelectedIndex(position);
		mAdapter.notifyDataSetChanged();

		mAdapter.notifyDataSetChanged();

		// OnOKSelected reads this value, so the last tapped row wins: tapping row 2 and then row 0
		// reports row 0.
		Utils.savePrefInt("PREFS_VEHICLE_POSITION", position);
	}

	//endregion Initialization

	//region Events
	public void onEventMainThread(Events.VehiclesLoaded e) {
	}
	//endregion Events
}
