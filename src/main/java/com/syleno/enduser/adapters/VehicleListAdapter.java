package com.syleno.enduser.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syleno.enduser.R;
import com.syleno.enduser.activities.MainActivity;
import com.syleno.enduser.activities.MapActivity;
import com.syleno.enduser.activities.VehicleGroupListActivity;
import com.syleno.enduser.models.VehicleModel;
import com.syleno.enduser.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * VehicleListAdapter controls the data flow in the vehicle list
 *
 */

public class VehicleListAdapter extends RecyclerView.Adapter<VehicleListAdapter.ViewHolder> {
    private static final int TYPE_VEHICLE_GROUP = 0;
    private static final int TYPE_FLEET_LIST = 1;

    private static final String TAG = VehicleListAdapter.class.getSimpleName();

    /**
     * Overwritten on each bind and read nowhere here, so it holds only the last position bound.
     */
    private static int mPosition = 0;
    List<VehicleModel.VehicleGroupList> vehicleGroupList;
    private static Context mContext;

    /**
     * Static, so a new adapter replaces this list; each adapter reads its own mVehicles.
     */
    public static List<VehicleModel.FleetList> vehicles;

    private List<VehicleModel.FleetList> mVehicles;

    public static List<VehicleModel.FleetList> newVehicle;
    /**
     * mContext is static; the newest adapter's context is used by every holder, including for
     * toasts.
     */
    public VehicleListAdapter(Context context, List<VehicleModel.VehicleGroupList> groupList, List<VehicleModel.FleetList> fleetList) {
        super();
        mContext = context;
        vehicleGroupList = groupList;
        vehicles = fleetList;
        mVehicles = fleetList;

    }

    public VehicleListAdapter(Context context, List<VehicleModel.FleetList> fleetList) {
        super();
        mContext = context;
        vehicleGroupList = new ArrayList<>();
        vehicles = fleetList;
        mVehicles = fleetList;
    }

    /**
     * Create new views (invoked by the layout manager)
     */
    @Override
    public VehicleListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VehicleListAdapter.ViewHolder vh = null;
        // Create a new view.
        View v;

        if (viewType == TYPE_FLEET_LIST)
        {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vehicle_list, parent, false);
            vh = new VehicleListAdapter.ViewHolder(v, viewType);
        }

        else if (viewType == TYPE_VEHICLE_GROUP)
        {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vehicle_group_list, parent, false);
            vh = new VehicleListAdapter.ViewHolder(v, viewType);
        }

        return vh;
    }

    @Override
    public int getItemCount() {
        int itemsCount = 0;
        // if the group vehicle is not null, add its size
        if (vehicleGroupList != null) {
            itemsCount = vehicleGroupList.size();
        }

        // if the vehicles list is not null, add its size
        if (mVehicles != null) {
            itemsCount += mVehicles.size();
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
        return vehicleGroupList != null && position < vehicleGroupList.size();
    }

    /**
     * Get the index offset where the vehicleGroupList ends
     * @return 0 if there is no vehicleGroupList, else its size
     */
    private int vehicleGroupOffSet() {
        return vehicleGroupList != null ? vehicleGroupList.size() : 0;
    }

    /**
     * Replace the contents of a view (invoked by the layout manager)
     */
    @Override
    public void onBindViewHolder(final VehicleListAdapter.ViewHolder holder, final int position) {
        // Get element from your dataset at this position and replace the contents of the view
        // with that element
        mPosition = position;
        if (holder.holderId == TYPE_FLEET_LIST) {

            try {

                // set the id of the holder to the vehicle id
                final VehicleModel.FleetList vehicle = mVehicles.get(position - vehicleGroupOffSet());
                 holder.holderItemId = vehicle.getVehicleId();
                 holder.holderItemVehicle = vehicle;




                // The robot icon starts hidden on every bind so a recycled row shows it only if
                // the data below asks for it.
                holder.mRobot.setVisibility(View.INVISIBLE);
                holder.mRobot.setBackground(holder.mRobotDefaultBackground);
                // set the registration
				 holder.mRegistration.setText(vehicle.getRegistration());
                 holder.mVehicleDescription.setText(vehicle.getVehicleDescription());
                // set the driver description, either from the driver description or the vehicle description or not available
                holder.mDriver.setText(!TextUtils.isEmpty(vehicle.getClientDriverDescription()) ?
                        vehicle.getClientDriverDescription() :
                        !TextUtils.isEmpty(vehicle.getClientVehicleDescription()) ?
                                vehicle.getClientVehicleDescription() :
                                mContext.getString(R.string.not_available));

                // set the location(position description from the vehicle), else set the vehicle description
                holder.mVehicleDescription.setText(!TextUtils.isEmpty(vehicle.getPositionDescription()) ?
                        vehicle.getPositionDescription() :
                        vehicle.getVehicleDescription());


                //set the robot visibility
                if(vehicle.getVehicleTrafficLight()!=null && !TextUtils.isEmpty(vehicle.getVehicleTrafficLight())){
                    String[] vehicleTrafficLightInfo = getTrafficLightInfoArray(vehicle.getVehicleTrafficLight());

                    // split always returns at least one element, so this check passes for any
                    // non-empty input.
                    if (vehicleTrafficLightInfo.length > 0) {
                        try {

                            // Only the text before the first comma, after cleanup, picks the
                            // colour; any leading or trailing spaces make it fall to default.
                            switch(vehicleTrafficLightInfo[0]) {
                                case "G":

                                    holder.mRobot.setImageResource(R.drawable.ic_circle_shape_robot_green);
                                    holder.mRobot.setVisibility(View.VISIBLE);

                                    break;

                                case "Y":
                                    holder.mRobot.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_circle_shape_robot_amber));
                                    holder.mRobot.setVisibility(View.VISIBLE);
                                    break;

                                case "R":
                                    holder.mRobot.setImageResource(R.drawable.ic_circle_shape_robot_red);
                                    // Only red sets a background; every bind first restores the
                                    // default background.
                                    holder.mRobot.setBackgroundResource(R.drawable.ic_circle_shape_robot_red);
                                    holder.mRobot.setVisibility(View.VISIBLE);
                                    break;

                                default:
                                    holder.mRobot.setVisibility(View.INVISIBLE);
                                    break;

                            }

                        } catch (Exception ex) {
                            holder.mRobot.setVisibility(View.INVISIBLE);
                            Log.e("Robots", "Exception " + ex.getMessage());
                        }
                    }
                }


                //ignition
                if (vehicle.getIgnition() != null && vehicle.getIgnition() == 2) {
                    holder.mIgnState.setImageResource(R.drawable.ic_ign_on);
                } else {
                    holder.mIgnState.setImageResource(R.drawable.ic_ign_off);
                }

                //for now, hide the icon driver change
                holder.mEditDriver.setVisibility(View.INVISIBLE);

            } catch (Exception ex) {
                if (Constants.showStackTrace)
                    ex.printStackTrace();
            }
        }
        // cast data into a group vehicle object
        else {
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

    /**
     * Removes braces, quotes and closing brackets, turns each opening bracket into a dash and a
     * space, then splits on commas. For example {"G",[1]} becomes G and - 1.
     */
    private String[] getTrafficLightInfoArray(String vehicleTrafficLightInfo){
        vehicleTrafficLightInfo = vehicleTrafficLightInfo.replace("{", "");
        vehicleTrafficLightInfo = vehicleTrafficLightInfo.replace("}", "");
        vehicleTrafficLightInfo = vehicleTrafficLightInfo.replace("\"", "");
        vehicleTrafficLightInfo = vehicleTrafficLightInfo.replace("[", "- ");
        vehicleTrafficLightInfo = vehicleTrafficLightInfo.replace("]", "");
        return  vehicleTrafficLightInfo.split(",");
    }


    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView mCardView;
        public TextView mRegistration;
        public TextView mVehicleDescription;
        public ImageView mRobot;
        public TextView mDriver;
        public ImageView mIgnState;
        public ImageView mEditDriver;
        public TextView mTitle;
        public TextView mDescription;
        public int holderItemId;
        public int holderId;
        public VehicleModel.FleetList holderItemVehicle;
        public RelativeLayout relativebk;
        private Drawable mRobotDefaultBackground;

        public ViewHolder(View v, int ViewType) {
            super(v);
            if (ViewType == TYPE_FLEET_LIST) {
                mRobot = (ImageView)v.findViewById(R.id.imgRobot);
                mRobotDefaultBackground = mRobot.getBackground();
                mCardView = (CardView) v.findViewById(R.id.card_view);
                mIgnState = (ImageView)v.findViewById(R.id.imgIgnition);
                mEditDriver = (ImageView)v.findViewById(R.id.btnEditDriver);
                mRegistration = (TextView)v.findViewById(R.id.txtRegistration);
                mVehicleDescription = (TextView)v.findViewById(R.id.txtDescription);
                mDriver = (TextView)v.findViewById(R.id.txtDriverName);




                //click go next page
                mCardView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        //validate location,
                        //if location= null ->can not open map
                        if((holderItemVehicle.getLatitude()!=null) ||(holderItemVehicle.getLongitude()!=null)) {

                            Intent i=new Intent(MainActivity.getInstance(),MapActivity.class);

                            i.putExtra("IS_ACTIVITY_FEED",false);

                            //shown at the top of the map
                            i.putExtra("IGNITION",holderItemVehicle.getIgnition());
                            i.putExtra("REGISTRATION",holderItemVehicle.getRegistration());
                            i.putExtra("LOCATION", holderItemVehicle.getPositionDescription());

                            if (holderItemVehicle != null && holderItemVehicle.getLatitude() != null && !holderItemVehicle.getLatitude().equals(""))
                                i.putExtra("LATITUDE", Double.parseDouble(holderItemVehicle.getLatitude().replaceAll(",", ".")));
                            if(holderItemVehicle.getLongitude()!=null && !holderItemVehicle.getLongitude().equals("")) i.putExtra("LONGITUDE",Double.parseDouble(holderItemVehicle.getLongitude().replaceAll(",", ".")));

                            //shown at the bottom of the map
                            i.putExtra("SPEED", ""+holderItemVehicle.getSpeed());
                            i.putExtra("TIME", holderItemVehicle.getEventTs());
                            i.putExtra("ODOMETER", ""+holderItemVehicle.getOdometer());

                            MainActivity.getInstance().startActivity(i);
                            MainActivity.getInstance().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                        else
                        {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.lbl_reports_location) +" "+mContext.getResources().getString(R.string.not_available),Toast.LENGTH_LONG).show();
                        }

                    }

                });


                holderId = TYPE_FLEET_LIST;

            } else {

                mTitle = (TextView)v.findViewById(R.id.txtGroupName);
                mDescription = (TextView)v.findViewById(R.id.txtGroupDescription);

                //relative on click
                relativebk=(RelativeLayout)v.findViewById(R.id.relativebk);

                //click go next page
                relativebk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The activity comes from MainActivity's static instance, not from the
                        // view's own context.
                        Activity activity = MainActivity.getInstance();

                        if (Constants.showDebugMessages)
                            Log.d(TAG, "TYPE_VEHICLE_GROUP CLICKED: " + String.valueOf(holderItemId));


                        Intent i=new Intent(activity,VehicleGroupListActivity.class);

                        //pass group vehicle ID
                        i.putExtra("VEHICLE_GROUP_ID",holderItemId);
                        activity.startActivity(i);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    }

                });




                holderId = TYPE_VEHICLE_GROUP;
            }
        }
    }

    @UiThread
    public void dataSetChanged() {
        // Marked @UiThread because adapter notifications must run on the main thread.
        notifyDataSetChanged();
    }

    public interface VehicleFleetInterface {

        void onVehicleSelected(int vehicleId, List<VehicleModel.FleetList> vehicles);
    }

}
