/*
 * Shows report result rows in one of two layouts, chosen per holder by the shared preference
 * "One". A value of 1 gives the alert layout, with a coloured status circle and four label/value
 * pairs; any other value gives the speed layout, with a date, a speed and three labelled values.
 * Binding picks which set of fields to fill from a separate preference, "REPORT VEHICLE ALLOWED":
 * false fills the alert fields and true fills the speed fields. Row labels come from the mLabels
 * array by fixed index and are translated with Utils.getTranslatedName, and any exception during
 * binding is caught and printed only when Constants.showStackTrace is set.
 */
package com.syleno.enduser.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.models.ReportResultModel;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.DateUtils;
import com.syleno.enduser.utils.Utils;

import java.util.List;

/**
 * Report details implemented as List item
 */

public class ReportDetailsAdapterList extends RecyclerView.Adapter<ReportDetailsAdapterList.ViewHolder> {
    Context mContext;
    private List<ReportResultModel> mItems;
    /**
     * Label keys are read by fixed index: 6, 7, 8 and 10 in the alert branch, and 7 and 11 in the
     * speed branch, so the speed branch needs at least 12 entries. A shorter array throws inside
     * the try and leaves the row partly filled.
     */
    private String[] mLabels;


    public ReportDetailsAdapterList(Context context, List<ReportResultModel> detailsList, String[] ReportLabels) {
        mContext = context;
        mItems = detailsList;
        mLabels = ReportLabels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {

        View v;
        // The holder constructor reads this same preference right after inflation, so it looks up
        // the ids of whichever layout was inflated here.
        if (MainApplication.appInstance.prefs.getInt("One", 0) == 1) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_alert_report_details_list, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_speed_report_details_list, parent, false);
        }
        ViewHolder vh = new ViewHolder(v, viewType);
        return vh;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ReportResultModel mItem = mItems.get(position);
        holder.mObj = mItem;
        SharedPreferences prefs = MainApplication.appInstance.prefs;

        try {


            // False, which is also the default when the preference is missing, fills the alert
            // fields; true fills the speed fields.
            if (!prefs.getBoolean("REPORT VEHICLE ALLOWED", false)) {
                holder.mTitle.setText(DateUtils.getDisplayTime(mItem.getTemp_list_title_left(), "yyyy-MM-dd HH:mm:ssZ"));
                // Labels 6, 7, 8 and 10 pair with values 1, 2, 3 and 5; value 4 is not shown.
                holder.mLabel2.setText(Utils.getTranslatedName(mContext, mLabels[6]));
                holder.mDesc2.setText(Utils.getTranslatedName(mContext, mItem.getTemp_list_1()));
                holder.mLabel3.setText(Utils.getTranslatedName(mContext, mLabels[7]));
                holder.mDesc3.setText(Utils.getTranslatedName(mContext, mItem.getTemp_list_2()));
                holder.mLabel4.setText(Utils.getTranslatedName(mContext, mLabels[8]));
                holder.mDesc4.setText(Utils.getTranslatedName(mContext, mItem.getTemp_list_3()));
                holder.mLabel5.setText(Utils.getTranslatedName(mContext, mLabels[10]));
                holder.mDesc5.setText(Utils.getTranslatedName(mContext, mItem.getTemp_list_5()));
                // Value 6 is a hex colour: removing every "0x" and prefixing "#" turns, for
                // example, "0xFF8800" into "#FF8800". Color.parseColor rejects any other form with
                // IllegalArgumentException, which the catch handles.
                int mColor = Color.parseColor("#" + mItem.getTemp_list_6().replaceAll("0x", ""));
                // The circle drawable already on mImage is tinted with the parsed colour and then
                // set back as its background.
                Drawable mCircle = Utils.setTint(holder.mImage.getBackground(), mColor);
                // View.setBackground exists only from API 16 (Jelly Bean); older devices use
                // setBackgroundDrawable instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.mImage.setBackgroundDrawable(mCircle);
                } else {
                    holder.mImage.setBackground(mCircle);
                }
            } else {
                holder.mTitleDate.setText(DateUtils.getDisplayDateTime(mItem.getTemp_list_title_left(), DateUtils.DISPLAY_DATE_FORMAT));
                // getSpeedUnit is called twice here, and a null result falls back to the formatted
                // text for "0".
                if (Utils.getSpeedUnit(mItem.getTemp_list_title_right()) != null) {
                    holder.mTitleSpeed.setText(Utils.getSpeedUnit(mItem.getTemp_list_title_right()));
                } else {
                    holder.mTitleSpeed.setText(Utils.getSpeedUnit("0"));
                }
                // Labels in this branch get a trailing colon. Only the first value is shown raw;
                // the second and fifth go through getSpeedUnit.
                holder.mLblLabelSpeed1.setText(Utils.getTranslatedName(mContext, mLabels[7]) + ":");
                holder.mTxtLabelSpeed1.setText(mItem.getTemp_list_1());
                holder.mLblLabelSpeed2.setText(Utils.getTranslatedName(mContext, mLabels[11]) + ":");
                holder.mTxtLabelSpeed2.setText(Utils.getSpeedUnit(mItem.getTemp_list_2()));
                // "Difference" is a fixed translation key, not an entry of mLabels.
                holder.mLblLabelSpeed3.setText(Utils.getTranslatedName(mContext, "Difference") + ":");
                holder.mTxtLabelSpeed3.setText(Utils.getSpeedUnit(mItem.getTemp_list_5()));


            }

        } catch (Exception e) {
            if (Constants.showStackTrace) {
                e.printStackTrace();
            }
        }
    }

    /**
     * View holder for Report list
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImage;
        public TextView mTitle;
        public TextView mLabel2;
        public TextView mDesc2;
        public TextView mLabel3;
        public TextView mDesc3;
        public TextView mLabel4;
        public TextView mDesc4;
        public TextView mLabel5;
        public TextView mDesc5;

        /**
         * These fields belong to the speed layout, and the fields above to the alert layout.
         */
        public TextView mTitleDate;
        public TextView mTitleSpeed;
        public TextView mLblLabelSpeed1;
        public TextView mTxtLabelSpeed1;
        public TextView mLblLabelSpeed2;
        public TextView mTxtLabelSpeed2;
        public TextView mLblLabelSpeed3;
        public TextView mTxtLabelSpeed3;

        public ReportResultModel mObj;

        public ViewHolder(View view, int ViewType) {
            super(view);
            // This must test the same preference as onCreateViewHolder so the ids looked up exist
            // in the inflated layout; the fields for the other layout stay null.
            if (MainApplication.appInstance.prefs.getInt("One", 0) == 1) {
                mImage = (ImageView) view.findViewById(R.id.imageRes);
                mTitle = (TextView) view.findViewById(R.id.lblRptTitle);
                mLabel2 = (TextView) view.findViewById(R.id.lblLabel1);
                mDesc2 = (TextView) view.findViewById(R.id.txtLabel1);
                mLabel3 = (TextView) view.findViewById(R.id.lblLabel2);
                mDesc3 = (TextView) view.findViewById(R.id.txtLabel2);
                mLabel4 = (TextView) view.findViewById(R.id.lblLabel3);
                mDesc4 = (TextView) view.findViewById(R.id.txtLabel3);
                mLabel5 = (TextView) view.findViewById(R.id.lblLabel4);
                mDesc5 = (TextView) view.findViewById(R.id.txtLabel4);
            } else {
                mTitleDate = (TextView) view.findViewById(R.id.lblRptTitleDate);
                mTitleSpeed = (TextView) view.findViewById(R.id.lblRptTitleSpeed);
                mLblLabelSpeed1 = (TextView) view.findViewById(R.id.lblLabelSpeed1);
                mTxtLabelSpeed1 = (TextView) view.findViewById(R.id.txtLabelSpeed1);
                mLblLabelSpeed2 = (TextView) view.findViewById(R.id.lblLabelSpeed2);
                mTxtLabelSpeed2 = (TextView) view.findViewById(R.id.txtLabelSpeed2);
                mLblLabelSpeed3 = (TextView) view.findViewById(R.id.lblLabelSpeed3);
                mTxtLabelSpeed3 = (TextView) view.findViewById(R.id.txtLabelSpeed3);
            }
        }
    }

}
