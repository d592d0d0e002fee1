package com.syleno.enduser.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syleno.enduser.R;
import com.syleno.enduser.fragments.VehicleDialogFragment;
import com.syleno.enduser.interfaces.VehicleGroupFragmentEvents;
import com.syleno.enduser.models.VehicleModel;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * VehicleDialogListAdapter controls the data flow in the vehicle selection dialog list
 *
 */
@SuppressWarnings("ALL")
public class VehicleDialogListAdapter extends RecyclerView.Adapter<VehicleDialogListAdapter.ViewHolder> {
    private static final int TYPE_VEHICLE_GROUP = 0;
    private static final int TYPE_FLEET_LIST = 1;

    /**
     * The tag is taken from VehicleListAdapter, so log lines from this adapter carry that class's
     * name.
     */
    private static final String TAG = VehicleListAdapter.class.getSimpleName();

    /**
     * These fields are static, so building a new adapter replaces the lists, context and callback
     * that every existing instance and view holder reads.
     */
    static List<VehicleModel.VehicleGroupList> vehicleGroupList;
    Context mContext;

    public static List<VehicleModel.FleetList> vehicles;

    static VehicleGroupFragmentEvents mRequestFragment;

    /**
     * Set by a group row click and never reset here; once true, registration clicks go through the
     * group branch for every later bind.
     */
    public static boolean groupClicked = false;

    public VehicleDialogListAdapter(Context context, VehicleGroupFragmentEvents mFragment, List<VehicleModel.VehicleGroupList> groupList, List<VehicleModel.FleetList> fleetList) {
        super();
        mContext = context;
        vehicleGroupList = groupList;
        vehicles = fleetList;
        mRequestFragment = mFragment;
    }

    /**
     * This constructor leaves mRequestFragment as it was, so a group row click calls whatever
     * callback an earlier instance stored.
     */
    public VehicleDialogListAdapter(Context context, List<VehicleModel.FleetList> fleetList) {
        super();
        mContext = context;
        vehicleGroupList = new ArrayList<>();
        vehicles = fleetList;
    }

    public static int x = 0;
    /**
     * Create new views (invoked by the layout manager)
     */
    @Override
    public VehicleDialogListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VehicleDialogListAdapter.ViewHolder vh = null;
        /** Create a new view. **/
        View v;

        // A view type other than these two leaves vh null and returns null.
        if (viewType == TYPE_FLEET_LIST)
        {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dialog, parent, false);
            vh = new VehicleDialogListAdapter.ViewHolder(v, viewType);
        }

        else if (viewType == TYPE_VEHICLE_GROUP)
        {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_group_list, parent, false);
            vh = new VehicleDialogListAdapter.ViewHolder(v, viewType);
        }

        return vh;
    }

    @Override
    public int getItemCount() {
        // Items are laid out as all groups first, then all vehicles; a null list counts as zero.
        // With 3 groups and 5 vehicles this returns 8.
        int itemsCount = 0;
        // if the group vehicle is not null, add its size
        if (vehicleGroupList != null) {
            itemsCount = vehicleGroupList.size();
        }

        // if the vehicles list is not null, add its size
        if (vehicles != null) {
            itemsCount += vehicles.size();
        }

        return itemsCount;
    }

    @Override
    public int getItemViewType(int position) {
        // check what type our position is, based on the assumption that the order is vehicleGroupList > vehicles
        if (isPositionGroupList(position)) {
            return TYPE_VEHICLE_GROUP;
        }
        return TYPE_FLEET_LIST;
    }

    /**
     * Check if the passed in position is a vehicle group
     * @param position all elements of the items, first are the vehicle groups all after are the individual vehicles
     * @return true if the element is a vehicleGroupList type
     */
    private boolean isPositionGroupList(int position) {
        // Positions below the group count are groups. With 3 groups, positions 0 to 2 are groups
        // and 3 onward are vehicles.
        return vehicleGroupList != null && position < vehicleGroupList.size();
    }

    /**
     * Get the index offset where the vehicleGroupList ends
     * @return 0 if there is no vehicleGroupList, else its size
     */
    private int vehicleGroupOffSet() {
        // Subtract this from an adapter position to get a vehicles index. With 3 groups, position
        // 4 maps to vehicles index 1.
        return vehicleGroupList != null ? vehicleGroupList.size() : 0;
    }

    /**
     * Replace the contents of a view (invoked by the layout manager)
     */
    @Override
    public void onBindViewHolder(final VehicleDialogListAdapter.ViewHolder holder, final int position) {
        // Get element from your dataset at this position and replace the contents of the view
        // with that element
        if (position < getItemCount()) {

            // holderId was fixed when the holder was created, so it matches the layout that holds
            // the registration and ignition views.
            if (holder.holderId == TYPE_FLEET_LIST) {

                // Any failure in binding, such as an index out of range, is swallowed; the row
                // keeps whatever it showed before.
                try {

                    // set the id of the holder to the vehicle id
                    final VehicleModel.FleetList vehicle = vehicles.get(position - vehicleGroupOffSet());
                    holder.holderItemId = vehicle.getVehicleId();
                    holder.holderItemVehicle = vehicle;


                    // set the registration
                    holder.mRegistration.setText(vehicle.getRegistration());
                    holder.mRegistration.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In group mode the bound vehicle is used, which already accounts for
                            // the group offset.
                            if (groupClicked) {
                                // an id of -1 marks the entry that toggles the whole group
                                if(vehicle.getVehicleId()==-1)
                                {

                                    // The selection follows the new state of the toggle row.
                                    VehicleDialogFragment.mList.removeAll(vehicles);
                                    if(vehicle.isSelected())
                                        VehicleDialogFragment.mList.addAll(vehicles);

                                    for (int i = 0; i <vehicles.size(); i++)
                                    {

                                        // Every vehicle copies the selection state of the toggle
                                        // row, so the whole list follows it.
                                        vehicles.get(i).setSelected(vehicle.isSelected());

                                    }
                                    notifyDataSetChanged();
                                }
                                else
                                {
                                    if (VehicleDialogFragment.mList.contains(vehicle)) {
                                        VehicleDialogFragment.mList.remove(vehicle);
                                        // Removing any single vehicle clears the mark on index 0,
                                        // the row that toggles the group.
                                        vehicles.get(0).setSelected(false);
                                        notifyDataSetChanged();
                                    } else {
                                        // The add uses the same vehicle as the contains check
                                        // above.
                                        VehicleDialogFragment.mList.add(vehicle);
                                    }

                                }



                            }

                            else {
                                if (VehicleDialogFragment.mList.contains(vehicles.get(position - vehicleGroupList.size()))) {
                                    VehicleDialogFragment.mList.remove(vehicles.get(position - vehicleGroupList.size()));
                                } else {
                                    VehicleDialogFragment.mList.add(vehicles.get(position - vehicleGroupList.size()));
                                }
                            }

                        }

                    });
                    // In group mode the row at position 0 keeps whatever ignition icon it had
                    // before.
                    if (!groupClicked || position != 0) {

                        // set the ignition
                        if (vehicle.getIgnition() != null && vehicle.getIgnition() == 2) {
                            // An ignition value of 2 shows the on icon; null or any other value
                            // shows off.
                            Drawable ignitionOn = mContext.getResources().getDrawable(R.drawable.ic_ign_on);
                            holder.mIgnition.setImageDrawable(ignitionOn);
                        } else {
                            Drawable ignitionOFF = mContext.getResources().getDrawable(R.drawable.ic_ign_off);
                            holder.mIgnition.setImageDrawable(ignitionOFF);
                        }
                    }

                    // The old listener is removed first so setChecked on a reused holder does not
                    // write this row's state into the vehicle it showed before.
                    holder.mRegistration.setOnCheckedChangeListener(null);
                    holder.mRegistration.setChecked(vehicle.isSelected());
                    holder.mRegistration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                            // Only the model flag changes here; the shared selection list is
                            // updated by the click listener above.
                            vehicle.setSelected(isChecked);
                        }
                    });




                } catch (Exception ex) {
                    if (Constants.showStackTrace)
                        ex.printStackTrace();
                }
            }
            // cast data into a group vehicle object
            else{

                try {

                    // get the group vehicle from the position
                    final VehicleModel.VehicleGroupList vehicleGroupListItem = vehicleGroupList.get(position);
                    if (vehicleGroupListItem != null) {
                        // set the group vehicle id to the view holder
                        holder.holderItemId = vehicleGroupListItem.getGroupVehicleId();
                        // set the group vehicle name
                        holder.mTitle.setText(vehicleGroupListItem.getName());
                        // set the group vehicle description
                        holder.mDescription.setText(!TextUtils.isEmpty(vehicleGroupListItem.getDescription()) ? vehicleGroupListItem.getDescription() : " ");
                    }
                } catch (Exception ex) {
                    if (Constants.showStackTrace)
                        ex.printStackTrace();
                }
            }
        }

    }

    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox mRegistration;
        public ImageView mIgnition;
        
        public TextView mTitle;
        public TextView mDescription;
        public int holderItemId;
        /**
         * Records which layout this holder inflated; binding branches on it instead of on the
         * position.
         */
        public int holderId;
        public VehicleModel.FleetList holderItemVehicle;
        public RelativeLayout relativebk;

        public ViewHolder(View v, int ViewType) {
            super(v);
            if (ViewType == TYPE_FLEET_LIST) {
                mRegistration = (CheckBox)v.findViewById(R.id.txtRegistration);
                mIgnition = (ImageView)v.findViewById(R.id.txtIgnition);
                
                holderId = TYPE_FLEET_LIST;

            } else {

                mTitle = (TextView)v.findViewById(R.id.txtGroupName);
                mDescription = (TextView)v.findViewById(R.id.txtGroupDescription);

                //relative on click
                relativebk=(RelativeLayout)v.findViewById(R.id.relativebk);

                //click selects the group
                relativebk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {



                        // Switches all registration clicks in this adapter into group mode.
                        groupClicked = true;

                        if (Constants.showDebugMessages)
                            Log.d(TAG, "TYPE_VEHICLE_GROUP CLICKED: " + String.valueOf(holderItemId));

                        // The chosen group id is persisted before the callback runs.
                        Utils.savePrefInt("VEHICLE_GROUP_ID", holderItemId);

                        //reset selection
                        VehicleDialogFragment.mList = new ArrayList<>();
                        // A new list was just assigned, so this clear has no effect on it. Code
                        // that still holds the previous list keeps its old contents.
                        VehicleDialogFragment.mList.clear();
                        // Selection flags are cleared on the shared static vehicles list, which
                        // affects every instance.
                        int last = vehicles.size();
                        for (int i = 0; i < last; i++) {
                            vehicles.get(i).setSelected(false);
                        }


                        // notify the dialog fragment of the selected group
                        mRequestFragment.onGroupSelected(holderItemId);

                    }

                });




                holderId = TYPE_VEHICLE_GROUP;
            }
        }
    }
}
