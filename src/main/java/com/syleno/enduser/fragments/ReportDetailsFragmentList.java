/*
 * Shows every stored result for one vehicle as a list, passing the report definition's labels to
 * ReportDetailsAdapterList. newInstance stores the report id, vehicle id and start and end dates
 * as arguments, and onCreate keeps only the id and vehicle id. onCreateView looks up the
 * definition and the shared results through ListHelpers, filters the results by vehicle and sets
 * the adapter. A definition with no parameter fields closes the host activity instead.
 */
package com.syleno.enduser.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.adapters.ReportDetailsAdapterList;
import com.syleno.enduser.models.ReportListModel;
import com.syleno.enduser.models.ReportResultModel;
import com.syleno.enduser.utils.ListHelpers;

import java.util.ArrayList;
import java.util.List;

public class ReportDetailsFragmentList extends Fragment {

    /**
     * These keys must match between newInstance and onCreate; a missing key reads back as 0 or
     * null.
     */
    private static final String ARG_REPORT_ID = "ARG_REPORT_ID",ARG_REPORT_START = "ARG_REPORT_START",ARG_REPORT_END = "ARG_REPORT_END",ARG_REPORT_VEHICLE_ID = "ARG_REPORT_VEHICLE_ID";


    @InjectView(R.id.rptDetailViewList) RecyclerView mRptDetailView;

    private int mReportId;
    private String mVehicleId;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param reportId to show
     * @param mStart datetime
     * @param mEnd datetime
     * @param vId String
     * @return A new instance of fragment ReportDetailsFragmentList.
     */
    public static ReportDetailsFragmentList newInstance(int reportId, String vId, String mStart, String mEnd) {
        ReportDetailsFragmentList fragment = new ReportDetailsFragmentList();
        Bundle args = new Bundle();
        args.putInt(ARG_REPORT_ID,reportId);
        args.putString(ARG_REPORT_START,mStart);
        args.putString(ARG_REPORT_END, mEnd);
        args.putString(ARG_REPORT_VEHICLE_ID,vId);
        fragment.setArguments(args);
        return fragment;
    }

    public ReportDetailsFragmentList() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation with arguments writes the integer 1 under the preference key "Yeah";
        // apply() saves it asynchronously.
        if (getArguments() != null) {
            int value = 1;
            SharedPreferences prefs = MainApplication.appInstance.prefs;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("Yeah", value);
            editor.apply();

            mReportId = getArguments().getInt(ARG_REPORT_ID);
            // The start and end entries are read here without being stored.
            getArguments().getString(ARG_REPORT_START);
            getArguments().getString(ARG_REPORT_END);
            mVehicleId = getArguments().getString(ARG_REPORT_VEHICLE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_details_list, container, false);
        ButterKnife.inject(this, rootView);

        ReportListModel.Reportlist mReport = ListHelpers.getReport(mReportId);
        // A missing definition becomes an empty Reportlist, so the parameter-field check below
        // runs without dereferencing null.
        mReport = mReport == null ? (new ReportListModel()).new Reportlist() : mReport;

        // finish() does not stop this method, so it returns here before the view setup below runs
        // for a placeholder report.
        if(mReport.getParameterFields() == null){
            // finish() only schedules the activity to close, so the early return keeps a
            // placeholder report from reaching the adapter setup.
            getActivity().finish();
            return rootView;
        }

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRptDetailView.setLayoutManager(mLayoutManager);

        // Null or empty results skip the adapter setup and leave the list without an adapter.
        List<ReportResultModel> mResults = ListHelpers.getReportResults();

        if(mResults != null && mResults.size() > 0) {

            Log.e("mVehicleId", mVehicleId + "");

            List<ReportResultModel> mDisplayRes = new ArrayList<>();

            // Only results whose vehicle id equals the vehicle id argument reach the adapter.
            for(ReportResultModel mRes : mResults){
                if( mRes.getVehicleId().equals(mVehicleId)){
                    mDisplayRes.add(mRes);
                }
            }

            Log.e("mDisplayRes", mDisplayRes.toString() + "");

            // The adapter receives the label string split on ";", with trailing empty pieces
            // dropped, rather than the field names.
            ReportDetailsAdapterList mResultsAdapter = new ReportDetailsAdapterList(getActivity(),mDisplayRes,mReport.getLabelFields().split(";"));
            mRptDetailView.setAdapter(mResultsAdapter);

        }

        return rootView;
    }


}
