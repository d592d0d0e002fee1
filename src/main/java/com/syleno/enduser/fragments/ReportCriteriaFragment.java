/*
 * Lets the user choose a vehicle and a from/to date range for one report, then requests the
 * report's results and opens a details screen when they arrive. The report id comes in as a
 * fragment argument. onCreateView looks up the report, reads its maximum range in days, restores a
 * date mode saved in preferences and selects a default vehicle. Both date boxes share one
 * DatePickerDialog listener, and the static FROM_DATE flag, set just before a dialog is shown,
 * tells onDateSet which end was picked. EventBus delivers events only between onResume and
 * onPause, and a ReportDetailsLoaded event either starts ReportDetailsActivity or shows a
 * no-results message.
 */
package com.syleno.enduser.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.activities.ReportDetailsActivity;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.models.ReportListModel;
import com.syleno.enduser.models.ReportResultModel;
import com.syleno.enduser.models.VehicleModel;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.DateUtils;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the date-set listener for both pickers, as the click listener for the vehicle box, and
 * as the callback target of the single-vehicle dialog.
 */
public class ReportCriteriaFragment extends Fragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener, VehicleDialogFragmentSingle.VehicleFleetFragmentEvents {

    /**
     * Bundle key under which newInstance stores the report id for onCreate to read back.
     */
    private static final String ARG_REPORT_ID = "ARG_REPORT_ID";

    // TextViews
    @InjectView(R.id.txtSelectedVehicle) EditText mTxtSelectedVehicle;
    /**
     * These fields are package-private so the generated injector can assign them; they are null
     * before ButterKnife.inject and after ButterKnife.reset.
     */
    @InjectView(R.id.txtCriFromDate) EditText mTxtCriFromDate;
    @InjectView(R.id.txtCriToDate) EditText mTxtCriToDate;

    @InjectView(R.id.btnGenerate) Button mBtnGenerate;

    /**
     * Largest span in days the to-date picker allows after the start date; it stays 7 unless the
     * report supplies a MaximumDateRange.
     */
    private int mMaxDays = 7;
    /**
     * Dates are kept as "yyyy-MM-dd" strings, and these fields, not the text boxes, feed getParams
     * and the details intent.
     */
    private String mStartDate;
    private String mEndDate;
    /**
     * Decimal string of the chosen vehicle id; while it is null, getParams writes the quoted text
     * 'null' for VEHICLE_LIMIT.
     */
    private String mVehicleId;
    private int mReportId;
    private ReportListModel.Reportlist mReport;
    /**
     * Client user id of the logged-in user, or an empty string when there is no login model;
     * getParams writes NULL for it when empty.
     */
    private String mSubUser = null;

    private SharedPreferences prefs;
    /**
     * Static, so it is shared by every instance of this fragment; it is true while the from-date
     * dialog is the one open.
     */
    public static boolean FROM_DATE = false;

    /**
     * Storing the id in the arguments Bundle lets it survive fragment recreation, since onCreate
     * reads it back from there.
     */
    public static ReportCriteriaFragment newInstance(int reportId) {
        ReportCriteriaFragment fragment = new ReportCriteriaFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_REPORT_ID, reportId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mReportId stays 0.
        if (getArguments() != null) {
            mReportId = getArguments().getInt(ARG_REPORT_ID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with unregister in onPause, so event handlers here run only while the fragment is
        // resumed.
        EventBus.getDefault().register(this);

        // A cached fleet with at least one vehicle is announced at once as a sticky
        // VehiclesLoaded; otherwise ListHelpers is asked to reload the vehicle model.
        if (ListHelpers.getVehicleModel() != null && ListHelpers.getVehicleModel().getFleetList() != null
                && ListHelpers.getVehicleModel().getFleetList().size() >= 1) {
            EventBus.getDefault().postSticky(new Events.VehiclesLoaded());

        } else {
            ListHelpers.updateVehicleModel(true);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_criteria, container, false);

        // Must run before any view field below is used, as those fields are null until injected.
        ButterKnife.inject(this, rootView);

        mTxtSelectedVehicle.setOnClickListener(this);

        prefs = MainApplication.appInstance.prefs;
        mSubUser = MainApplication.userLoginModel != null ? MainApplication.userLoginModel.getClientUserId() : "";

        mReport = ListHelpers.getReport(mReportId);
        // An unknown report id yields an empty Reportlist, so later getters run without null
        // checks; its null fields leave mMaxDays at 7 and AllowAllVehicles false.
        mReport = mReport != null ? mReport : new ReportListModel().new Reportlist();

        // Null, the literal text "null" and the empty string all count as unset; any other value
        // must be an integer, e.g. "30" gives 30, or parseInt throws.
        if (mReport.getMaximumDateRange() != null && !mReport.getMaximumDateRange().equals("null")
                && !mReport.getMaximumDateRange().equals("")) {

            mMaxDays = Integer.parseInt(mReport.getMaximumDateRange());

        } else
            mMaxDays = 7;

        // Today becomes both dates; setDefaultOption below may replace them.
        setDefaultDates();

        mTxtCriFromDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                FROM_DATE = true;

                Calendar now = Calendar.getInstance();

                DatePickerDialog dpd = DatePickerDialog.newInstance(ReportCriteriaFragment.this, now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

                dpd.vibrate(true);

                // The from date may range from today back to SETTING_CLIENT_LIMIT times 30 days,
                // e.g. a limit of 3 allows 90 days back.
                dpd.setMaxDate(now);
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, -(Constants.SETTING_CLIENT_LIMIT*30));
                dpd.setMinDate(c);

                // Shown through the activity's framework FragmentManager, unlike SelectVehicle,
                // which uses the support manager.
                dpd.show(getActivity().getFragmentManager(), "FROM_DATE_PICKER_DIALOG");
            }
        });

        mTxtCriToDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                FROM_DATE = false;

                // With a start date set, the to picker opens on it and is bounded from the start
                // to DateUtils.getNextWeekDate(start, mMaxDays).
                if (!TextUtils.isEmpty(mStartDate)) {

                    Calendar cal = DateUtils.getDateFromString(mStartDate);

                    Calendar mNDate = DateUtils.getNextWeekDate(cal.getTime(), mMaxDays);

                    DatePickerDialog dpd = DatePickerDialog.newInstance(ReportCriteriaFragment.this, cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

                    dpd.vibrate(true);
                    dpd.setMinDate(cal);
                    dpd.setMaxDate(mNDate);

                    dpd.show(getActivity().getFragmentManager(), "TO_DATE_PICKER_DIALOG");

                } else {

                    // Without a start date, the to picker opens on today and is capped at today
                    // with no lower bound.
                    Calendar now = Calendar.getInstance();

                    DatePickerDialog dpd = DatePickerDialog.newInstance(ReportCriteriaFragment.this, now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH), now.get(Calendar.DATE));

                    dpd.vibrate(true);

                    dpd.setMaxDate(now);

                    dpd.show(getActivity().getFragmentManager(), "TO_DATE_PICKER_DIALOG");
                }

            }
        });

        // Runs after setDefaultDates so a saved option can override today's dates.
        setDefaultOption();

        // Picks the stored vehicle position, or the first vehicle by default. A stored index past
        // the end of the list falls back to the first vehicle.
        if (ListHelpers.getVehicleModel() != null
                && ListHelpers.getVehicleModel().getFleetList() != null
                && ListHelpers.getVehicleModel().getFleetList().size() > 0)
            onVehicleSelected(((VehicleModel.FleetList) ListHelpers.getVehicleModel().getFleetList()
                    .get(getVehiclePosition())).getVehicleId(),
                    ((VehicleModel.FleetList) ListHelpers.getVehicleModel().getFleetList()
                            .get(getVehiclePosition())).getRegistration(), 0);

        // The Generate button has its own listener; onClick below only handles the vehicle box.
        mBtnGenerate.setOnClickListener(mBtnGenerateListener);

        return rootView;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {

        // monthOfYear from the picker is zero-based, hence the +1 to get the 1 to 12 month number.
        String date = DateUtils.padTime(year) + "-" + DateUtils.padTime((monthOfYear + 1)) + "-" + DateUtils.padTime(dayOfMonth);

        // A new from date sets both ends to that day, so a range is made by picking the from date
        // first and the to date after it.
        if (FROM_DATE) {

            mTxtCriFromDate.setText(DateUtils.getDisplayDate(date, "yyyy-MM-dd"));
            mTxtCriToDate.setText(DateUtils.getDisplayDate(date, "yyyy-MM-dd"));
            mStartDate = date;
            mEndDate = date;

        } else {

            // A new to date replaces only the end; the branch below may move the start to
            // DateUtils.getLastWeekDate(picked day, mMaxDays).
            mTxtCriToDate.setText(DateUtils.getDisplayDate(date, "yyyy-MM-dd"));

            mEndDate = date;

            long mGap = DateUtils.HourGap(mEndDate, date);

            if (TextUtils.isEmpty(mEndDate) || mGap > 168) {

                // The Calendar keeps the current time of day and takes the picked year, month and
                // day.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                cal.set(Calendar.YEAR, year);
                Date mDate = cal.getTime();

                Calendar mLDate = DateUtils.getLastWeekDate(mDate, mMaxDays);

                String mLastDate = DateUtils.padTime(mLDate.get(Calendar.YEAR)) + "-" + DateUtils.padTime((mLDate.get(Calendar.MONTH) + 1)) + "-"
                        + DateUtils.padTime(mLDate.get(Calendar.DAY_OF_MONTH));

                mTxtCriFromDate.setText(DateUtils.getDisplayDate(mLastDate, "yyyy-MM-dd"));
                mStartDate = mLastDate;

            }

        }


        // Both dates are saved so setRangeDates can restore them later; apply writes them
        // asynchronously.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PREFS_CRITERIA_FROM_DATE", mStartDate);
        editor.putString("PREFS_CRITERIA_TO_DATE", mEndDate);
        editor.apply();

    }

    @Override
    public void onClick(View v) {
        // Only the vehicle box is registered with this listener; the date boxes and the button
        // have their own.
        switch (v.getId()) {
            case R.id.txtSelectedVehicle:
                SelectVehicle();
                break;
        }
    }

    private View.OnClickListener mBtnGenerateListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            GenerateReport();

        }
    };

    private void GenerateReport() {

        // Passes the report id and the parameter string from getParams to
        // ListHelpers.updateReportResults.
        ListHelpers.updateReportResults(mReportId, getParams());

    }

    private void SelectVehicle() {

        FragmentManager fm = getActivity().getSupportFragmentManager();

        // A null AllowAllVehicles on the report is treated as false.
        VehicleDialogFragmentSingle mVehicleFrag = VehicleDialogFragmentSingle.newInstance(
                mReport.getAllowAllVehicles() != null ? mReport.getAllowAllVehicles() : false);
        // This fragment implements VehicleFleetFragmentEvents and is handed to the dialog as the
        // requester.
        mVehicleFrag.setRequestingFrag(this);
        mVehicleFrag.show(fm, "");
    }

    @Override
    public void onVehicleSelected(int vId, String reg, int mIcon) {

        mTxtSelectedVehicle.setText(reg);

        mVehicleId = vId + "";

        Utils.savePrefString("PREFS_REGISTRATION", reg);

        EventBus.getDefault().postSticky(new Events.VehicleSelected(reg));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here stops event delivery while the fragment is not resumed.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulls the injected views; the VehicleSelected handler checks for null for this reason.
        ButterKnife.reset(this);

        // Clears the cached report results when the view goes away.
        ListHelpers.setReportResults(null);
    }

    /**
     * Acts only when the tab saved under KEY_REPORT_TAB (default 0) equals this report's id.
     */
    public void onEventMainThread(Events.ReportDetailsLoaded e) {

        if (Utils.getPrefInt("KEY_REPORT_TAB", 0) == mReportId) {

            if (Utils.getPrefInt("KEY_REPORT_TAB", 0) == mReportId) {

                List<ReportResultModel> mDetails = ListHelpers.getReportResults();

                // Non-empty results open the details screen with the same id, dates and vehicle
                // used to build the parameters; null or empty results show the no-results text as
                // both a toast and a crouton.
                if (mDetails != null && mDetails.size() > 0) {

                    Intent intent = new Intent(getActivity(), ReportDetailsActivity.class);
                    intent.putExtra("REPORT_ID", mReportId);
                    intent.putExtra("START_DATE", mStartDate);
                    intent.putExtra("VEHICLE_ID", mVehicleId);
                    intent.putExtra("END_DATE", mEndDate);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                } else {

                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.criteria_msg_no_results),
                            Toast.LENGTH_LONG).show();

                    de.keyboardsurfer.android.widget.crouton.Style croutonStyle = new Style.Builder()
                            .setBackgroundColor(R.color.yellow_orange).setTextSize(18).setPaddingInPixels(10)
                            .setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_info)).build();
                    Utils.showCrouton(getActivity(), getActivity().getResources().getString(R.string.criteria_msg_no_results), croutonStyle);
                }
            }
        }
    }

    public void onEventMainThread(Events.VehicleSelected e) {
        // Skips the update when the views have been reset.
        if (mTxtSelectedVehicle != null)
            mTxtSelectedVehicle.setText(e.getReg());
    }

    /**
     * Builds a ';'-separated parameter string in a fixed order. Each token is added only if its
     * name appears in the report's parameter fields; USER_ID must be a whole field, as
     * "CLIENT_USER_ID" holds it too.
     */
    private String getParams() {

        String mParam = "";

        // With no report or no parameter fields, the result is the empty string.
        if (mReport != null && mReport.getParameterFields() != null) {

            if ((";" + mReport.getParameterFields().toUpperCase(Locale.US) + ";").contains(";USER_ID;"))
                mParam += MainApplication.userLoginModel.getUserId();

            // Each later token starts with ';', so the string begins with ';' when USER_ID is
            // absent, e.g. fields "CLIENT_USER_ID;REC_LIMIT" with an empty sub-user give
            // ";NULL;'5'".
            if (mReport.getParameterFields().toUpperCase(Locale.US).contains("CLIENT_USER_ID")) {
                mParam = mParam + ";";

                // An empty sub-user is sent as the bare word NULL rather than a quoted string.
                mParam += !TextUtils.isEmpty(mSubUser) && !mSubUser.equals("") ? "'" + mSubUser + "'" : "NULL";
            }

            if (mReport.getParameterFields().toUpperCase(Locale.US).contains("VEHICLE_LIMIT")) {
                mParam = mParam + ";";
                mParam = mParam + "'" + mVehicleId + "'";

            }

            if (mReport.getParameterFields().toUpperCase(Locale.US).contains("START_DATE")) {
                mParam = mParam + ";";
                // The start date is sent at the first second of the day and the end date below at
                // 23:59:59, both with the offset from DateUtils.getTimeZoneOffSet.
                mParam = mParam + "'" + mStartDate + "T00:00:00" + DateUtils.getTimeZoneOffSet() + "'";
            }

            if (mReport.getParameterFields().toUpperCase(Locale.US).contains("END_DATE")) {
                mParam = mParam + ";";
                mParam = mParam + "'" + mEndDate + "T23:59:59" + DateUtils.getTimeZoneOffSet() + "'";
            }

            if (mReport.getParameterFields().toUpperCase(Locale.US).contains("REC_LIMIT")) {
                mParam = mParam + ";";
                // REC_LIMIT is always sent as '5'.
                mParam = mParam + "'5'";
            }

        }

        return mParam;
    }

    private void setDefaultDates() {

        // Today's date becomes both ends, and the boxes show the raw "yyyy-MM-dd" text rather than
        // the display form used elsewhere.
        mEndDate = DateUtils.getDateTimeNow("yyyy-MM-dd");

        mStartDate = DateUtils.getDateTimeNow("yyyy-MM-dd");

        mTxtCriFromDate.setText(mStartDate);
        mTxtCriToDate.setText(mStartDate);
    }

    private void setDefaultOption() {

        // Option 1 is today only, 2 is the week so far and 3 is the last saved range; any other
        // value keeps the dates already set.
        switch (prefs.getInt("PREFS_CRITERIA_OPT", 1)) {
            case 1:
                setDefaultDates();
                break;
            case 2:
                setWeekDates();
                break;
            case 3:
                setRangeDates();
                break;
        }
    }

    private void setRangeDates() {

        // Falls back to the current fields when no range has been saved yet.
        String mEn = prefs.getString("PREFS_CRITERIA_TO_DATE", mEndDate);
        String mSt = prefs.getString("PREFS_CRITERIA_FROM_DATE", mStartDate);

        mTxtCriToDate.setText(DateUtils.getDisplayDate(mEn, "yyyy-MM-dd"));
        mTxtCriFromDate.setText(DateUtils.getDisplayDate(mSt, "yyyy-MM-dd"));

        mEndDate = prefs.getString("PREFS_CRITERIA_TO_DATE", mEndDate);
        mStartDate = prefs.getString("PREFS_CRITERIA_FROM_DATE", mStartDate);

    }

    private void setWeekDates() {

        mEndDate = DateUtils.getDateTimeNow("yyyy-MM-dd");

        // The fields and the date text boxes are both set to the week range.
        Calendar mTempDate = DateUtils.getStartOfWeekDate(DateUtils.getDateFromString(mEndDate).getTime());

        mStartDate = DateUtils.padTime(mTempDate.get(Calendar.YEAR)) + "-" + DateUtils.padTime((mTempDate.get(Calendar.MONTH) + 1)) + "-"
                + DateUtils.padTime(mTempDate.get(Calendar.DATE));

        mTxtCriFromDate.setText(DateUtils.getDisplayDate(mStartDate, "yyyy-MM-dd"));
        mTxtCriToDate.setText(DateUtils.getDisplayDate(mEndDate, "yyyy-MM-dd"));

    }

    private int getVehiclePosition() {
        // Callers must ensure the vehicle model and its fleet list are non-null, as onCreateView
        // checks before calling this.
        int pos = Utils.getPrefInt("PREFS_VEHICLE_POSITION", 0);
        return pos < ListHelpers.getVehicleModel().getFleetList().size() ? pos : 0;
    }

}
