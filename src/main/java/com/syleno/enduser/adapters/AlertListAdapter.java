/*
 * Lists AlertModel entries as cards in a RecyclerView. onBindViewHolder fills in the registration,
 * notification message, trigger description and formatted time, and each empty value falls back to
 * a label followed by a "not available" text. It also tints the circle icon from the alert's state
 * colour. Clicking a card shows a toast and asks AlertFragment for a Crouton carrying the status
 * description and a colour resource picked from the status number. refreshListItems swaps in a new
 * list and redraws every row.
 */
package com.syleno.enduser.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syleno.enduser.R;
import com.syleno.enduser.fragments.AlertFragment;
import com.syleno.enduser.models.AlertModel;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.DateUtils;
import com.syleno.enduser.utils.Utils;

import java.util.List;

public class AlertListAdapter extends RecyclerView.Adapter<AlertListAdapter.ViewHolder> {

    private static final String TAG = AlertListAdapter.class.getSimpleName();

    List<AlertModel> alerts;
    private AlertFragment mAlertFragment;
    /**
     * The context this adapter was built with.
     */
    private Context mContext;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public AlertModel mAlert;
        public CardView mRelativeLayout;
        public TextView mRegistration;
        public TextView mAlertDescription;
        public TextView mAlertEventType;
        public TextView mAlertTime;
        public ImageView mCircle;

        public ViewHolder(View view) {
            super(view);
            mRelativeLayout = (CardView) view.findViewById(R.id.alert_list_layout);
            mCircle = (ImageView) view.findViewById(R.id.img_circle_icon);
            mRegistration = (TextView) view.findViewById(R.id.alert_list_item_registration);
            mAlertDescription = (TextView) view.findViewById(R.id.alert_list_item_alert_description);
            mAlertEventType = (TextView) view.findViewById(R.id.alert_list_item_alert_event_type);
            mAlertTime = (TextView) view.findViewById(R.id.alert_list_item_alert_time);
        }


    }

    public AlertListAdapter(Context context, List<AlertModel> alertList, AlertFragment alertFragment) {
        mContext = context;
        this.alerts = alertList;
        this.mAlertFragment = alertFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the layout, initialize the View Holder.

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_alert_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            holder.mAlert = alerts.get(position);
            // A null entry leaves a recycled holder showing the text of whatever row it held
            // before.
            if (holder.mAlert == null)
                return;

            holder.mRegistration.setText(holder.mAlert.getRegistration());
            // When the message is empty, the text is the description label, a space, and the
            // not-available text.
            holder.mAlertDescription.setText(!TextUtils.isEmpty(holder.mAlert.getNotificationMsg())?holder.mAlert.getNotificationMsg():mContext.getString(R.string.description) + " " + mContext.getString(R.string.not_available));

            final String mDesc = holder.mAlert.getStatusDescription();

            holder.mAlertEventType.setText(!TextUtils.isEmpty(holder.mAlert.getTriggerDescription())?holder.mAlert.getTriggerDescription():mContext.getString(R.string.trigger) + " " + mContext.getString(R.string.not_available));

            // The timestamp is passed to DateUtils.formatTimestamp with the pattern "yyyy-MM-dd
            // HH:mm:ss" and shown after the time label.
            holder.mAlertTime.setText(!TextUtils.isEmpty(holder.mAlert.getEventTs())?mContext.getString(R.string.time) + " " + DateUtils.formatTimestamp(holder.mAlert.getEventTs(), "yyyy-MM-dd HH:mm:ss"):mContext.getString(R.string.time) + " " + mContext.getString(R.string.not_available));

            // The circle's drawable must be a GradientDrawable. Any other type makes this cast
            // throw, and control jumps to the catch below.
            GradientDrawable bgShape = (GradientDrawable) holder.mCircle.getDrawable();
            // The "0x" prefix is stripped so Color.parseColor gets a "#" form. For example,
            // "0xFF0000" becomes "#FF0000".
            bgShape.setColor(Color.parseColor("#" + holder.mAlert.getStateColour().replaceAll("0x", "")));
            holder.mCircle.setImageDrawable(bgShape);
            // The colour and the status description are worked out once at bind time and captured
            // by the click listener. mColor is a colour resource id, not a resolved colour value.
            final int mColor = getAlertColor(holder.mAlert.getStatus());

            holder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.lbl_reports_alert_status) + ": " + Utils.getTranslatedName(mContext, mDesc), Toast.LENGTH_LONG).show();
                    mAlertFragment.ShowCrouton( mContext.getString(R.string.lbl_reports_alert_status) + ": " + Utils.getTranslatedName(mContext, mDesc), mColor, 3000);
                }
            });


        } catch (Exception e) {
            // Errors are logged only when Constants.showErrorMessages is set, and the row stays
            // partly bound.
            if (Constants.showErrorMessages)
                Log.e(TAG, e.toString());

            if (Constants.showStackTrace)
                e.printStackTrace();
        }
    }

    //Use this function to refresh the alerts. This is without pulling from the API
    public void refreshListItems(List<AlertModel> alertList){
        // The new list replaces the old one by reference, and notifyDataSetChanged rebinds every
        // visible row.
        this.alerts = alertList;
        notifyDataSetChanged();
    };

    /**
     * Maps status 1 to 7 onto status_one to status_seven. Any other value, such as 0 or 9, falls
     * back to status_one.
     */
    private int getAlertColor(int status) {

        int colorRes = R.color.status_one;
        switch (status){
            case 1:
                colorRes = R.color.status_one;
                break;
            case 2:
                colorRes = R.color.status_two;
                break;
            case 3:
                colorRes = R.color.status_three;
                break;
            case 4:
                colorRes = R.color.status_four;
                break;
            case 5:
                colorRes = R.color.status_five;
                break;
            case 6:
                colorRes = R.color.status_six;
                break;
            case 7:
                colorRes = R.color.status_seven;
                break;
            default:
                break;
        }

        return colorRes ;
    }
}
