/*
 * Renders report result rows, each with a left and right title and up to ten labelled lines. The
 * constructor splits the report's semicolon-separated result, unit and label field lists once.
 * Every bind passes those arrays, with a field key such as temp_list_3, to Utils helpers that
 * build each line's label and value text. A line is hidden when its label text comes back empty, a
 * title is hidden when its value is null, and the right title is coloured by numeric bands. Only
 * one view type exists, so creation, holder setup and binding all follow the TYPE_DETAIL path.
 */
package com.syleno.enduser.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syleno.enduser.R;
import com.syleno.enduser.models.ReportListModel;
import com.syleno.enduser.models.ReportResultModel;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.Utils;

import java.util.List;

public class ReportResultsAdapter extends RecyclerView.Adapter<ReportResultsAdapter.ViewHolder> {

    Context mContext;
    /**
     * The three arrays are filled once from the report and shared by every bind, so later changes
     * to the report's field lists do not reach them.
     */
    private final String mRecords[];
    private final String mUnits[];
    private final String mLabels[];
    private List<ReportResultModel> mItems;
    /**
     * The only view type this adapter creates; getItemViewType returns it for every position, and
     * ViewHolder sets holderId to it.
     */
    private static final int TYPE_DETAIL = 2;

    public ReportResultsAdapter(Context context, List<ReportResultModel> detailsList, ReportListModel.Reportlist mReport) {

        mContext = context;
        mItems = detailsList;
        mRecords = mReport.getResultFields().split(";");
        // Units alone are split with a limit of -1, which keeps trailing empty entries: "a;b;"
        // gives [a, b, ""] here but [a, b] from the plain split used for records and labels, so a
        // last field without a unit still has its own slot.
        mUnits = mReport.getUnitFields().split(";", -1);
        mLabels = mReport.getLabelFields().split(";");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Starts null and stays null for any other view type, which cannot occur while
        // getItemViewType always returns TYPE_DETAIL.
        ViewHolder viewHolder = null;
        View view;

        switch (viewType) {
            case TYPE_DETAIL: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_speed_details, parent, false);
                viewHolder = new ViewHolder(view, viewType);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_DETAIL;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ReportResultModel mItem = mItems.get(position);
        holder.mObj = mItem;
        // holderId is TYPE_DETAIL only when the holder was built for that type; otherwise it stays
        // 0 and nothing below is set.
        int holderId = holder.holderId;
        try {

            if (holderId == TYPE_DETAIL) {
                // A title shows an empty string, and is hidden further down, when the model value
                // is null; otherwise the units helper builds its text for that key.
                holder.mTxtMainTitle.setText(mItem.getTemp_list_title_left() == null ? "" : Utils.getRefindWithUnits(mRecords, mUnits, "temp_list_title_left", mItem.getTemp_list_title_left()));
                holder.mTxtRightTitle.setText(mItem.getTemp_list_title_right() == null ? "" : Utils.getRefindWithUnits(mRecords, mUnits, "temp_list_title_right", mItem.getTemp_list_title_right()));

                // Each line is the label text followed by the value text for the same key, and the
                // keys run temp_list_1 through temp_list_10 to match the model getters.
                holder.mTxtLineOne.setText(Utils.getRefindLabels(mRecords, mLabels, "temp_list_1") + Utils.getRefindWithUnits(mRecords, mUnits, "temp_list_1", mItem.getTemp_list_1()));
                holder.mTxtLineTwo.setText(Utils.getRefindLabels(mRecords, mLabels, "temp_list_2") + Utils.getRefindWithUnits(mRecords, mUnits, "temp_list_2", mItem.getTemp_list_2()));
                holder.mTxtLineThree.setText(Utils.getRefindLabels(mRecords, mLabels, "temp_list_3") + Utils.getRefindWithUnits(mRecords, mUnits, "temp_list_3", mItem.getTemp_list_3()));
                holder.mTxtLineFour.setText(Utils.getRefindLabels(mRecords, mLabels, "temp_list_4") + Utils.getRefindWithUnits(mRecords, mUnits, "temp_list_4", mItem.getTemp_list_4()));
                holder.mTxtLineFive.setText(Utils.getRefindLabels(mRecords, mLabels, "temp_list_5") + Utils.getRefindWithUnits(mRecords, mUnits, "temp_list_5", mItem.getTemp_list_5()));
                holder.mTxtLineSix.setText(Utils.getRefindLabels(mRecords, mLabels, "temp_list_6") + Utils.getRefindWithUnits(mRecords, mUnits, "temp_list_6", mItem.getTemp_list_6()));
                holder.mTxtLineSeven.setText(Utils.getRefindLabels(mRecords, mLabels, "temp_list_7") + Utils.getRefindWithUnits(mRecords, mUnits, "temp_list_7", mItem.getTemp_list_7()));
                holder.mTxtLineEight.setText(Utils.getRefindLabels(mRecords, mLabels, "temp_list_8") + Utils.getRefindWithUnits(mRecords, mUnits, "temp_list_8", mItem.getTemp_list_8()));
                holder.mTxtLineNine.setText(Utils.getRefindLabels(mRecords, mLabels, "temp_list_9") + Utils.getRefindWithUnits(mRecords, mUnits, "temp_list_9", mItem.getTemp_list_9()));
                holder.mTxtLineTen.setText(Utils.getRefindLabels(mRecords, mLabels, "temp_list_10") + Utils.getRefindWithUnits(mRecords, mUnits, "temp_list_10", mItem.getTemp_list_10()));

                // The label helper is called again with the same arguments, and an empty label
                // hides its line with GONE so that it takes no space in the row.
                holder.mTxtLineOne.setVisibility(Utils.getRefindLabels(mRecords, mLabels, "temp_list_1").equals("") ? View.GONE : View.VISIBLE);
                holder.mTxtLineTwo.setVisibility(Utils.getRefindLabels(mRecords, mLabels, "temp_list_2").equals("") ? View.GONE : View.VISIBLE);
                holder.mTxtLineThree.setVisibility(Utils.getRefindLabels(mRecords, mLabels, "temp_list_3").equals("") ? View.GONE : View.VISIBLE);
                holder.mTxtLineFour.setVisibility(Utils.getRefindLabels(mRecords, mLabels, "temp_list_4").equals("") ? View.GONE : View.VISIBLE);
                holder.mTxtLineFive.setVisibility(Utils.getRefindLabels(mRecords, mLabels, "temp_list_5").equals("") ? View.GONE : View.VISIBLE);
                holder.mTxtLineSix.setVisibility(Utils.getRefindLabels(mRecords, mLabels, "temp_list_6").equals("") ? View.GONE : View.VISIBLE);
                holder.mTxtLineSeven.setVisibility(Utils.getRefindLabels(mRecords, mLabels, "temp_list_7").equals("") ? View.GONE : View.VISIBLE);
                holder.mTxtLineEight.setVisibility(Utils.getRefindLabels(mRecords, mLabels, "temp_list_8").equals("") ? View.GONE : View.VISIBLE);
                holder.mTxtLineNine.setVisibility(Utils.getRefindLabels(mRecords, mLabels, "temp_list_9").equals("") ? View.GONE : View.VISIBLE);
                holder.mTxtLineTen.setVisibility(Utils.getRefindLabels(mRecords, mLabels, "temp_list_10").equals("") ? View.GONE : View.VISIBLE);
                holder.mTxtMainTitle.setVisibility(mItem.getTemp_list_title_left() == null ? View.GONE : View.VISIBLE);
                holder.mTxtRightTitle.setVisibility(mItem.getTemp_list_title_right() == null ? View.GONE : View.VISIBLE);

                if (mItem.getTemp_list_title_right() != null) {

                    // Only an all-digit right title is parsed; anything else, such as "12.5" or
                    // "-3", becomes -1 and no colour is set. The bands are checked from the top
                    // down: 45 is red, 35 orange, 25 yellow_orange and 5 green.
                    int mSpe = TextUtils.isDigitsOnly(mItem.getTemp_list_title_right()) ? Integer.parseInt(mItem.getTemp_list_title_right()) : -1;
                    if (mSpe >= 40) {
                        holder.mTxtRightTitle.setTextColor(mContext.getResources().getColor(R.color.red));
                    } else if (mSpe >= 30) {
                        holder.mTxtRightTitle.setTextColor(mContext.getResources().getColor(R.color.orange));
                    } else if (mSpe >= 20) {
                        holder.mTxtRightTitle.setTextColor(mContext.getResources().getColor(R.color.yellow_orange));
                    } else if (mSpe >= 0) {
                        holder.mTxtRightTitle.setTextColor(mContext.getResources().getColor(R.color.green));
                    }
                }

            }
        } catch (Exception ex) {
            // An exception from any step above, including a failed parse, ends the bind where it
            // happens and is printed only when the stack trace flag is on.
            if (Constants.showStackTrace)
                ex.printStackTrace();
        }
    }

    /**
     * Holds the twelve text views of the detail layout plus the bound model; the views are looked
     * up once here rather than on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTxtLineOne;
        public TextView mTxtLineTwo;
        public TextView mTxtLineThree;
        public TextView mTxtLineFour;
        public TextView mTxtLineFive;
        public TextView mTxtLineSix;
        public TextView mTxtLineSeven;
        public TextView mTxtLineEight;
        public TextView mTxtLineNine;
        public TextView mTxtLineTen;
        public TextView mTxtMainTitle;
        public TextView mTxtRightTitle;
        public ReportResultModel mObj;
        public int holderId;

        public ViewHolder(View view, int ViewType) {
            super(view);

            // Views are looked up only for TYPE_DETAIL; for any other type every view field stays
            // null and holderId stays 0.
            if (ViewType == TYPE_DETAIL) {
                mTxtMainTitle = (TextView) view.findViewById(R.id.txtMainTitle);
                mTxtRightTitle = (TextView) view.findViewById(R.id.txtRightTitle);
                mTxtLineOne = (TextView) view.findViewById(R.id.txtLineOne);
                mTxtLineTwo = (TextView) view.findViewById(R.id.txtLineTwo);
                mTxtLineThree = (TextView) view.findViewById(R.id.txtLineThree);
                mTxtLineFour = (TextView) view.findViewById(R.id.txtLineFour);
                mTxtLineFive = (TextView) view.findViewById(R.id.txtLineFive);
                mTxtLineSix = (TextView) view.findViewById(R.id.txtLineSix);
                mTxtLineSeven = (TextView) view.findViewById(R.id.txtLineSeven);
                mTxtLineEight = (TextView) view.findViewById(R.id.txtLineEight);
                mTxtLineNine = (TextView) view.findViewById(R.id.txtLineNine);
                mTxtLineTen = (TextView) view.findViewById(R.id.txtLineTen);

                holderId = TYPE_DETAIL;
            }
        }
    }
}
