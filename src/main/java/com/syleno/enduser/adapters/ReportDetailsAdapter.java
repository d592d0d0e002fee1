/*
 * Lists report detail entries as rows, with each item's type string picking its view type: "LABEL"
 * items get a label and a description, and all others get a button caption. Label, description and
 * caption text all pass through Utils.getTranslatedName with the adapter's context before display.
 * Any exception while binding a row is caught and printed only when Constants.showStackTrace is
 * set.
 */
package com.syleno.enduser.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syleno.enduser.R;
import com.syleno.enduser.models.ReportDetailModel;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.Utils;

import java.util.List;

/**
 * Report details implemented as Adapter
 */
public class ReportDetailsAdapter extends RecyclerView.Adapter<ReportDetailsAdapter.ViewHolder> {
    private static final int TYPE_LABELS = 0;
    private static final int TYPE_BUTTON = 1;
    Context mContext;
    private List<ReportDetailModel> mItems;


    public ReportDetailsAdapter(Context context, List<ReportDetailModel> detailsList) {
        mContext = context;
        mItems = detailsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // Every view type inflates this same layout; the view type only decides which views the
        // holder looks up.
        int layoutId =
                R.layout.item_report_details;


        View v = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        ViewHolder vh = new ViewHolder(v, viewType);
        return vh;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The match is exact and case-sensitive: only "LABEL" gives TYPE_LABELS, and any other
        // string, such as "label", gives TYPE_BUTTON.
        return mItems.get(position).getType().equals("LABEL") ? TYPE_LABELS : TYPE_BUTTON;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ReportDetailModel mItem = mItems.get(position);
        holder.mObj = mItem;
        // Branches on the holderId recorded by the holder, not on the item's type string.
        if (holder.holderId == TYPE_LABELS) {

            try {
                holder.mLabel.setText(Utils.getTranslatedName(mContext, mItem.getLabel()));
                holder.mDesc.setText(Utils.getTranslatedName(mContext, mItem.getDescription()));
            } catch (Exception e) {
                if (Constants.showStackTrace) {
                    e.printStackTrace();
                }
            }
        } else if (holder.holderId == TYPE_BUTTON) {
            try {
                holder.mButton.setText(Utils.getTranslatedName(mContext, mItem.getLabel()));
            } catch (Exception e) {
                if (Constants.showStackTrace) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mLabel;
        public TextView mDesc;
        public Button mButton;
        public int holderId;

        public ReportDetailModel mObj;

        public ViewHolder(View view, int ViewType) {
            super(view);
            // The label and description views are looked up only for TYPE_LABELS, matching the
            // views used in the TYPE_LABELS branch of onBindViewHolder.
            if (ViewType == TYPE_LABELS) {
                mLabel = (TextView) view.findViewById(R.id.lblLabel);
                mDesc = (TextView) view.findViewById(R.id.txtLabel);
                holderId = TYPE_LABELS;
            }
        }
    }

}
