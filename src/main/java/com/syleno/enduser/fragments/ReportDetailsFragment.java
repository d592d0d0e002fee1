/*
 * Shows one stored report for one vehicle over a date range inside a RecyclerView. newInstance
 * packs the report id, vehicle id and start and end strings into arguments, and onCreate unpacks
 * them. onCreateView then looks up the report definition and the shared result list through
 * ListHelpers. When the definition says results are not shown as a list, populateView turns the
 * first result into label and description rows for ReportDetailsAdapter; otherwise every result
 * for the vehicle goes to ReportResultsAdapter. A definition without parameter fields closes the
 * host activity instead.
 */
package com.syleno.enduser.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.activities.ReportDetailsActivity;
import com.syleno.enduser.adapters.ReportDetailsAdapter;
import com.syleno.enduser.adapters.ReportResultsAdapter;
import com.syleno.enduser.models.ReportDetailModel;
import com.syleno.enduser.models.ReportListModel;
import com.syleno.enduser.models.ReportResultModel;
import com.syleno.enduser.utils.DateUtils;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportDetailsFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same strings, or the
     * values read back are the defaults (0 or null).
     */
    private static final String ARG_REPORT_ID = "ARG_REPORT_ID",ARG_REPORT_START = "ARG_REPORT_START",ARG_REPORT_END = "ARG_REPORT_END",ARG_REPORT_VEHICLE_ID = "ARG_REPORT_VEHICLE_ID";

    @InjectView(R.id.pnlReportDetails) LinearLayout mPnlReportDetails;
    @InjectView(R.id.lblRptTitle) TextView mLblRptTitle;
    @InjectView(R.id.imgReportIcon) ImageView mImgReportIcon;
    @InjectView(R.id.rptDetailView) RecyclerView mRptDetailView;

    private int mReportId;
    private String mStartDate,mEndDate,mVehicleId;

    private List<ReportDetailModel> mReportDetails;
    /**
     * Whether populateView may emit the row for the last label and field pair; it stays true
     * unless the report has button fields and the end date is not today.
     */
    private boolean mShowLastPosition = true;

    /**
     * Report definition from ListHelpers, or an empty placeholder when no report matches the id;
     * its semicolon-separated label, field and unit strings drive populateView.
     */
    private ReportListModel.Reportlist mReport;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param reportId to show
     * @param mStart datetime
     * @param mEnd datetime
     * @param vId String
     * @return A new instance of fragment ReportDetailsFragment.
     */
    public static ReportDetailsFragment newInstance(int reportId,String vId,String mStart,String mEnd) {
        ReportDetailsFragment fragment = new ReportDetailsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_REPORT_ID,reportId);
        args.putString(ARG_REPORT_START,mStart);
        args.putString(ARG_REPORT_END, mEnd);
        args.putString(ARG_REPORT_VEHICLE_ID,vId);
        // The framework re-creates fragments with the empty constructor and restores their
        // arguments, so the values travel in this Bundle to survive re-creation.
        fragment.setArguments(args);
        return fragment;
    }

    public ReportDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation with arguments writes the integer 1 under the preference key "Yeah";
        // apply() saves asynchronously, so the write does not block the main thread.
        if (getArguments() != null) {
            int value = 1;
            SharedPreferences prefs = MainApplication.appInstance.prefs;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("Yeah", value);
            editor.apply();

            // Missing keys read back as 0 or null, and a null date string is then passed straight
            // to DateUtils in onCreateView.
            mReportId = getArguments().getInt(ARG_REPORT_ID);
            mStartDate = getArguments().getString(ARG_REPORT_START);
            mEndDate = getArguments().getString(ARG_REPORT_END);
            mVehicleId = getArguments().getString(ARG_REPORT_VEHICLE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_details, container, false);
        ButterKnife.inject(this, rootView);

        mReport = ListHelpers.getReport(mReportId);
        // A null lookup is replaced by a fresh Reportlist so the later calls on mReport do not
        // dereference null; the parameter-field check below then decides whether to continue.
        mReport = mReport == null ? (new ReportListModel()).new Reportlist() : mReport;
        String start_end_date = DateUtils.getReverseDateTimeFormat(mStartDate)+" > "+DateUtils.getReverseDateTimeFormat(mEndDate);
        mLblRptTitle.setText(start_end_date);

        // finish() only schedules the activity to close, so the method returns right away to skip
        // the rest of the setup.
        if(mReport.getParameterFields() == null){
            getActivity().finish();
            return rootView;
        }

        // getReportIcon maps the icon name to a drawable, falling back to a generic icon for
        // unknown names.
        mImgReportIcon.setImageResource(getReportIcon(mReport.getReportIcon()));

        if(mReport.getButtonFields() != null){
            // Only reports with button fields can hide the last row: the end date is formatted
            // with the pattern yyyy-MM-dd, and the last row stays visible just when that date is
            // today.
            mShowLastPosition = DateUtils.isDateToday(DateUtils.getDisplayDate(mEndDate,"yyyy-MM-dd"));
        }

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRptDetailView.setLayoutManager(mLayoutManager);

        mReportDetails = new ArrayList<>();
        // Results are read once here from ListHelpers rather than from the arguments, so results
        // stored later appear only when the view is rebuilt; null or empty results leave the
        // RecyclerView without an adapter.
        List<ReportResultModel> mResults = ListHelpers.getReportResults();

        // The subtitle is set to the PREFS_REGISTRATION preference, with "" as the default, only
        // when the activity instance, its action bar and the results all exist.
        if(ReportDetailsActivity.getInstance()!= null && ReportDetailsActivity.getInstance().getSupportActionBar() != null && mResults != null){
            ReportDetailsActivity.getInstance().getSupportActionBar().setSubtitle(Utils.getPrefString("PREFS_REGISTRATION",""));
        }

        // A Boolean false from getShowResultAsList selects the detail layout, built from the first
        // result only; null or true, with results present, falls through to the list branch.
        if(mReport != null && mReport.getShowResultAsList() != null && !mReport.getShowResultAsList() && mResults != null && mResults.size() > 0) {
            populateView(mResults.get(0));

            ReportDetailsAdapter mAdapter = new ReportDetailsAdapter(getActivity(),mReportDetails);
            mRptDetailView.setAdapter(mAdapter);

        }else if(mReport != null && mResults != null && mResults.size() > 0){

            // Keeps only the results whose vehicle id equals the vehicle id argument; if none
            // match, the adapter gets an empty list.
            List<ReportResultModel> mDisplayRes = new ArrayList<>();

            for(ReportResultModel mRes : mResults){
                if( mRes.getVehicleId().equals(mVehicleId)){
                    mDisplayRes.add(mRes);
                }
            }

            // The list branch makes the RecyclerView wrap its content and clears the panel
            // background, while the detail branch leaves the layout's own sizing and background
            // untouched.
            LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mRptDetailView.setLayoutParams(params);

            mPnlReportDetails.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

            ReportResultsAdapter mResultsAdapter = new ReportResultsAdapter(getActivity(),mDisplayRes,mReport);
            mRptDetailView.setAdapter(mResultsAdapter);
        }

        return rootView;
    }

    /**
     * Appends one LABEL row per label and field pair of the definition to mReportDetails, taking
     * the values from a single result; each field name picks which getter of the result supplies
     * the description.
     */
    private void populateView(ReportResultModel mRes) {
        // String.split drops trailing empty pieces, so "a;b;;" yields two entries; an empty
        // trailing label or field therefore changes the counts compared below.
        String[] mRows = mReport.getLabelFields().split(";");
        String[] mRecords = mReport.getResultFields().split(";");
        String[] mUnits = mReport.getUnitFields().split(";");
        // Units are padded to the field count: with fields "temp_list_1;temp_list_2;temp_list_3"
        // and units "C", the array is copied to length 3, and positions 1 and 2 become "" instead
        // of null.
        if(mUnits.length < mRecords.length){
            int mUnitCount = mUnits.length;
            mUnits = Arrays.copyOf(mUnits, mRecords.length);
            Arrays.fill(mUnits, mUnitCount, mRecords.length, "");
        }

        // If the label and field counts differ, no rows are added at all. Missing units are
        // filled with empty strings so every field position has a unit.
        if(mRecords.length == mRows.length){

            for(int i=0 ;i< mRows.length; i++){
                // There are two skips: a pair whose label equals its field name is left out, and
                // the final pair is left out when mShowLastPosition is false. For example, with
                // labels "Driver;Temp;Last", fields "driver;temp_list_1;temp_list_2" and
                // mShowLastPosition false, rows for i=0 and i=1 are added, and i=2, the last
                // index, is skipped.
                if( !mRows[i].equals(mRecords[i]) && ( (i+1) != mRows.length || mShowLastPosition)){
                    ReportDetailModel mRpt = new ReportDetailModel();
                    mRpt.setType("LABEL");

                    // A field name that matches no case still adds a row, with only its type set.
                    switch (mRecords[i]){
                        case "vehicle_description" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(mRes.getVehicleDescription()); break;
                        case "client_vehicle_description" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(mRes.getClientVehicleDescription()); break;
                        // The labels for driver and temp_list_14 are used as written, while every
                        // other case passes the label through Utils.getTranslatedName.
                        case "driver" : mRpt.setLabel(mRows[i]); mRpt.setDescription(mRes.getDriver()); break;
                        // The temperature cases hand the raw value, the field name and the padded
                        // unit to Utils.getRefineUnits to build the description.
                        case  "temp_list_title_left" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(Utils.getRefineUnits(mRes.getTemp_list_title_left(),mRecords[i], mUnits[i])); break;
                        case  "temp_list_title_right" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(Utils.getRefineUnits(mRes.getTemp_list_title_right(),mRecords[i], mUnits[i])); break;
                        case  "temp_list_1" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(Utils.getRefineUnits(mRes.getTemp_list_1(), mRecords[i], mUnits[i])); break;
                        case  "temp_list_2" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(Utils.getRefineUnits(mRes.getTemp_list_2(),mRecords[i], mUnits[i])); break;
                        case  "temp_list_3" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(Utils.getRefineUnits(mRes.getTemp_list_3(),mRecords[i], mUnits[i])); break;
                        case  "temp_list_4" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(Utils.getRefineUnits(mRes.getTemp_list_4(),mRecords[i], mUnits[i])); break;
                        case  "temp_list_5" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(Utils.getRefineUnits(mRes.getTemp_list_5(),mRecords[i], mUnits[i])); break;
                        case  "temp_list_6" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(Utils.getRefineUnits(mRes.getTemp_list_6(),mRecords[i], mUnits[i])); break;
                        case  "temp_list_7" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(Utils.getRefineUnits(mRes.getTemp_list_7(),mRecords[i], mUnits[i])); break;
                        case  "temp_list_8" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(Utils.getRefineUnits(mRes.getTemp_list_8(),mRecords[i], mUnits[i])); break;
                        case  "temp_list_9" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(Utils.getRefineUnits(mRes.getTemp_list_9(),mRecords[i], mUnits[i])); break;
                        case  "temp_list_10" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(Utils.getRefineUnits(mRes.getTemp_list_10(),mRecords[i], mUnits[i])); break;
                        case  "temp_list_11" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(Utils.getRefineUnits(mRes.getTemp_list_11(),mRecords[i], mUnits[i])); break;
                        case  "temp_list_12" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(Utils.getRefineUnits(mRes.getTemp_list_12(),mRecords[i], mUnits[i])); break;
                        case  "temp_list_13" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(Utils.getRefineUnits(mRes.getTemp_list_13(),mRecords[i], mUnits[i])); break;
                        case  "temp_list_14" : mRpt.setLabel(mRows[i]); mRpt.setDescription(Utils.getRefineUnits(mRes.getTemp_list_14(),mRecords[i], mUnits[i])); break;
                        case  "temp_list_15" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(Utils.getRefineUnits(mRes.getTemp_list_15(),mRecords[i], mUnits[i])); break;
                        case  "temp_list_16" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(Utils.getRefineUnits(mRes.getTemp_list_16(),mRecords[i], mUnits[i])); break;
                        case  "temp_list_17" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(Utils.getRefineUnits(mRes.getTemp_list_17(),mRecords[i], mUnits[i])); break;
                        case  "temp_list_18" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(Utils.getRefineUnits(mRes.getTemp_list_18(),mRecords[i], mUnits[i])); break;
                        case  "temp_list_19" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(Utils.getRefineUnits(mRes.getTemp_list_19(),mRecords[i], mUnits[i])); break;
                        case  "temp_list_20" : mRpt.setLabel(Utils.getTranslatedName(getActivity(), mRows[i])); mRpt.setDescription(Utils.getRefineUnits(mRes.getTemp_list_20(),mRecords[i], mUnits[i])); break;

                    }
                    mReportDetails.add(mRpt);
                }
            }
        }
    }

    /**
     * Maps three known icon names to their drawables and any other name to
     * ic_priority_high_white_24dp; a null name throws NullPointerException, since switching on a
     * null String does.
     */
    private int getReportIcon(String mReportIcon) {
        int i;

        switch (mReportIcon){
            case "usage_report" : i = R.drawable.ic_usage; break;
            case "last_position_report" : i = R.drawable.ic_position; break;
            case "risk_report" : i = R.drawable.ic_risk; break;
            default:  i = R.drawable.ic_priority_high_white_24dp; break;
        }

        return i;
    }
}
