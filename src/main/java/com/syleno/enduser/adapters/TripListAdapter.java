/*
 * Shows a vehicle's trips as cards with driver, start and end times and places, duration, distance
 * and odometer. Binding stores each trip and its list position on the holder. The holder's click
 * listener then opens TripMapActivity from the TripListActivity instance. It passes the vehicle
 * id, the start and end timestamps, the registration held in a static field, and a flag for
 * whether the tapped row is a trip ending today. Binding errors are caught and logged under the
 * Constants flags.
 */
package com.syleno.enduser.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syleno.enduser.R;
import com.syleno.enduser.activities.TripListActivity;
import com.syleno.enduser.activities.TripMapActivity;
import com.syleno.enduser.models.TripListModel;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.DateUtils;
import com.syleno.enduser.utils.Utils;

import java.util.List;

public class TripListAdapter extends RecyclerView.Adapter<TripListAdapter.ViewHolder> {

    private final static String TAG = TripListAdapter.class.getSimpleName();
    /**
     * Static, so it is shared by all instances: each constructor call overwrites it, and every
     * row's click sends the registration of the most recently constructed adapter.
     */
    public static String mRegistration;
    Context mContext;
    List<TripListModel> trips;

    public TripListAdapter(Context context, List<TripListModel> tripList, String registration) {
        mContext = context;
        trips = tripList;
        mRegistration = registration;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trips, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {

            TripListModel trip = trips.get(position);
            if (trip != null) {
                holder.holderItemTrip = trip;
                // The position is saved for the click listener, which treats only position 0 as a
                // possible current trip.
                holder.mPosition = position;
                if (trip.getDriverName() != null) {
                    holder.mTitle.setText(trip.getDriverName());
                } else {
                    holder.mTitle.setText("");
                }

                String mStartTime = DateUtils.formatTimestamp(trip.getStartTimestamp(), "HH:mm:ss");
                // When the formatted text contains a space, only the part after the first space is
                // kept; with no space, indexOf returns -1, so substring(0) keeps the whole string.
                holder.mTblLabelTrips1.setText(mStartTime.substring(mStartTime.indexOf(" ") + 1));
                holder.mTxtLabelTrips1.setText(trip.getStartLocation());

                holder.mTblLabelTrips2.setText(DateUtils.formatTimestamp(trip.getEndTimestamp(), "HH:mm:ss"));
                holder.mTxtLabelTrips2.setText(trip.getEndLocation());

                holder.mTxtDuration.setText(trip.getTripTime());
                if (trip.getTripDistance() != null) {
                    // The value is divided by 1000 with integer division before the km unit is
                    // attached, so 15750 becomes 15; distance and odometer are only set when their
                    // value is not null.
                    holder.mTxtDistance.setText(Utils.getRefineUnits("" + trip.getTripDistance().intValue() / 1000, "", "km"));
                }

                if (trip.getEndOdometer() != null) {
                    String formattedUnits = Utils.getRefineUnits("" + trip.getEndOdometer().intValue() / 1000, "", "km");
                    // The units text is split at its first space: the part before it is parsed as
                    // a number and reformatted by getFormattedNumber, and the part after it is
                    // appended again, so only the number's formatting changes.
                    String sub1 = Utils.getFormattedNumber(Double.parseDouble(formattedUnits.substring(0, formattedUnits.indexOf(" "))));
                    String sub2 = formattedUnits.substring(formattedUnits.indexOf(" ") + 1);
                    String odo = sub1 + " " + sub2;
                    holder.mTxtOdometer.setText(odo);
                }
            }
        } catch (Exception ex) {
            if (Constants.showErrorMessages)
                Log.e(TAG, ex.toString());
            if (Constants.showStackTrace)
                ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    /**
     * Swaps in the new list reference and rebinds every row without comparing old and new entries.
     */
    public void refreshListItems(List<TripListModel> tripList) {
        trips = tripList;
        notifyDataSetChanged();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public TextView mTblLabelTrips1;
        public TextView mTxtLabelTrips1;
        public TextView mTblLabelTrips2;
        public TextView mTxtLabelTrips2;
        public TextView mTxtDuration;
        public TextView mTxtDistance;
        public TextView mTxtOdometer;
        public TripListModel holderItemTrip;
        public int mPosition;
        public CardView mCardView;

        public ViewHolder(View view) {
            super(view);
            mCardView = (CardView) view.findViewById(R.id.card_view);
            mTitle = (TextView) view.findViewById(R.id.lblTripsTitle);
            mTblLabelTrips1 = (TextView) view.findViewById(R.id.lblLabelTrips1);
            mTxtLabelTrips1 = (TextView) view.findViewById(R.id.txtLabelTrips1);
            mTblLabelTrips2 = (TextView) view.findViewById(R.id.lblLabelTrips2);
            mTxtLabelTrips2 = (TextView) view.findViewById(R.id.txtLabelTrips2);
            mTxtDuration = (TextView) view.findViewById(R.id.txtDuration);
            mTxtDistance = (TextView) view.findViewById(R.id.txtDistance);
            mTxtOdometer = (TextView) view.findViewById(R.id.txtOdometer);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is taken from TripListActivity's static accessor rather than
                    // from the clicked view.
                    Activity activity = TripListActivity.getInstance();
                    Intent intent = new Intent(activity, TripMapActivity.class);
                    // If the row was never bound with a trip, the map activity still starts, but
                    // with no extras.
                    if (holderItemTrip != null) {
                        // CURRENT_TRIP is true only for the top row when its end timestamp's
                        // yyyy-MM-dd date equals today's, compared as strings.
                        intent.putExtra("CURRENT_TRIP", mPosition == 0 && DateUtils.getDateTimeNow("yyyy-MM-dd").equals(DateUtils.getDisplayDate(holderItemTrip.getEndTimestamp(), "yyyy-MM-dd")));
                        intent.putExtra("VEHICLE_ID", holderItemTrip.getVehicleId());
                        intent.putExtra("REGISTRATION", mRegistration);
                        intent.putExtra("START_DATE", DateUtils.urlEscapeDateTime(holderItemTrip.getStartTimestamp()));
                        intent.putExtra("END_DATE", DateUtils.urlEscapeDateTime(holderItemTrip.getEndTimestamp()));
                    }
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        }
    }
}
