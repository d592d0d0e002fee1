/*
 * Shows a list of reports in a RecyclerView, one row per entry with its name and description. The
 * adapter holds the list given to its constructor or to refreshListItems, and each bind stores the
 * row's report on the holder so that the holder's click listener can read it. Tapping a row opens
 * ReportActivity from the MainActivity instance, passing the report's id and description, with a
 * slide animation.
 */
package com.syleno.enduser.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syleno.enduser.R;
import com.syleno.enduser.activities.MainActivity;
import com.syleno.enduser.activities.ReportActivity;
import com.syleno.enduser.models.ReportListModel;
import com.syleno.enduser.utils.Constants;

import java.util.List;

public class ReportListAdapter extends RecyclerView.Adapter<ReportListAdapter.ViewHolder> {

    private final static String TAG = ReportListAdapter.class.getSimpleName();
    Context mContext;
    List<ReportListModel.Reportlist> mReports;

    @Override
    public ReportListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_report_list, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ReportListAdapter.ViewHolder holder, int position) {
        try {

            // Any exception while binding, such as a position outside the list, is caught below
            // and only logged when the Constants flags allow it, so the row keeps the text it
            // showed before.
            ReportListModel.Reportlist mReport = mReports.get(position);
            if (mReport != null) {
                holder.mModel = mReport;
                holder.mTitle.setText(mReport.getReportName());
                holder.mDescription.setText(mReport.getReportDescription());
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
        return mReports.size();
    }

    public ReportListAdapter(Context context, List<ReportListModel.Reportlist> reportList) {
        mContext = context;
        mReports = reportList;
    }

    /**
     * Replaces the list reference with the one given, then asks the RecyclerView to rebind every
     * row.
     */
    public void refreshListItems(List<ReportListModel.Reportlist> reportList) {
        mReports = reportList;
        notifyDataSetChanged();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public TextView mDescription;
        public ReportListModel.Reportlist mModel;

        public ViewHolder(View view) {
            super(view);

            mTitle = (TextView) view.findViewById(R.id.rlist_item_title);
            mDescription = (TextView) view.findViewById(R.id.rlist_item_description);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The activity comes from MainActivity's static accessor rather than from the
                    // clicked view, and the report last bound to this holder supplies both extras.
                    Activity activity = MainActivity.getInstance();
                    Intent intent = new Intent(activity, ReportActivity.class);
                    intent.putExtra("REPORT_ID", mModel.getMobileReportId());
                    intent.putExtra("REPORT_NAME", mModel.getReportDescription());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

        }
    }
}
