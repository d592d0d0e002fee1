/*
 * Shows today's eco-driving summary for one chosen vehicle. The summary has counts of speeding
 * records in three bands plus RPM, harsh braking, harsh acceleration, turning and idling values,
 * each colored green, yellow or red. On resume the fragment registers with EventBus, makes sure
 * the vehicle list is loaded, and asks ListHelpers for results of reports 3 and 1 using a
 * parameter string from getParams. The results arrive as a ReportDetailsLoaded event handled on
 * the main thread. onVehicleSelected writes the chosen vehicle's registration and id to shared
 * preferences, and both display and getParams read them back from there. onPause undoes the
 * registration, and onDestroyView releases the views and clears the shared report results.
 */
package com.syleno.enduser.fragments;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.models.ReportListModel;
import com.syleno.enduser.models.ReportResultModel;
import com.syleno.enduser.utils.DateUtils;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the vehicle dialog's callback interface so the single-select dialog can hand the
 * chosen vehicle back through onVehicleSelected.
 */
public class EcoDrivingFragment extends Fragment implements View.OnClickListener, VehicleDialogFragmentSingle.VehicleFleetFragmentEvents {

    /**
     * Injected fields must not be private, because the injector in the same package assigns them
     * directly.
     */
    @InjectView(R.id.txtSelectedVehicle)
    EditText mSelectedVehicle;

    @InjectView(R.id.txtRPM)
    TextView mTxtRPM;

    @InjectView(R.id.txtHarshBrake)
    TextView mTxtHarshBrake;

    @InjectView(R.id.txtHarshAcceleration)
    TextView mTxtHarshAcceleration;

    @InjectView(R.id.txtTurning)
    TextView mTxtTurning;

    @InjectView(R.id.txtExcessiveIdle)
    TextView mTxtExcessiveIdle;

    @InjectView(R.id.txt140)
    TextView mTxt140;

    @InjectView(R.id.txt160)
    TextView mTxt160;

    @InjectView(R.id.txt170)
    TextView mTxt170;

    @InjectView(R.id.txtDay)
    TextView mTxtDay;

    @InjectView(R.id.txtDate)
    TextView mTxtDate;

    @InjectView(R.id.txtDrop)
    TextView mTxtDrop;

    private SharedPreferences prefs;

    /**
     * Client user id of the logged-in user, or an empty string when there is no login model.
     * getParams sends NULL for an empty value.
     */
    private String mSubUser = null;

    /**
     * Definitions of report 3 and report 1 from ListHelpers. The driving report's parameter field
     * names decide what getParams appends, and the speed report's label and result fields are read
     * when results arrive.
     */
    private ReportListModel.Reportlist mReportDriving;//list to hold report details
    private ReportListModel.Reportlist mReportSpeed;//list to hold report details

    public EcoDrivingFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_eco_driving, container,
                false);

        // Must run before any view field is used; until then every @InjectView field is null.
        ButterKnife.inject(this, rootView);

        mSelectedVehicle.setOnClickListener(this);

        prefs = MainApplication.appInstance.prefs;

        // Shows the last chosen registration, or an empty string if none has been stored yet.
        mSelectedVehicle.setText(prefs.getString("PREF_ECO_DRIVING_VEHICLE", ""));

        mSubUser = MainApplication.userLoginModel != null ? MainApplication.userLoginModel.getClientUserId() : "";

        // These ids must match the ones GenerateReport passes to updateReportResults.
        mReportDriving = ListHelpers.getReport(3);
        mReportSpeed = ListHelpers.getReport(1);

        //down arrow
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_downward_white_24dp);
        // Wrapping lets DrawableCompat apply the red tint to the down arrow across API levels.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, Color.RED);

        mTxtDrop.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with unregister in onPause, so events reach this fragment only while it is
        // resumed.
        EventBus.getDefault().register(this);

        // Requests the vehicle list when none is cached or the list is empty. Otherwise it reposts
        // VehiclesLoaded as a sticky event, so subscribers that register later still learn the
        // vehicles are available.
        if (ListHelpers.getVehicleModel() == null || ListHelpers.getVehicleModel().getFleetList() == null || ListHelpers.getVehicleModel().getFleetList().size() < 1) {
            //No vehicles loaded yet, request them
            ListHelpers.updateVehicleModel(true);
        } else {
            EventBus.getDefault().postSticky(new Events.VehiclesLoaded());
        }

        // Runs on every resume, so the report is refreshed each time the fragment returns to the
        // foreground.
        GenerateReport();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtSelectedVehicle:
                selectVehicle();
                break;
        }
    }

    /**
     * Opens the single-select vehicle dialog, with this fragment as the receiver of
     * onVehicleSelected.
     */
    private void selectVehicle() {
        FragmentManager fm = getActivity().getSupportFragmentManager();

        VehicleDialogFragmentSingle mVehicleFrag = VehicleDialogFragmentSingle.newInstance();
        mVehicleFrag.setRequestingFrag(this);


        mVehicleFrag.show(fm, "");
    }


    /**
     * Stores the registration, which onCreateView displays next time, and the id, which getParams
     * sends as VEHICLE_LIMIT. apply updates the in-memory preferences at once, so the
     * GenerateReport call right after already sees the new id.
     */
    @Override
    public void onVehicleSelected(int vId, String reg, int mIcon) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PREF_ECO_DRIVING_VEHICLE", reg);
        editor.putInt("PREF_ECO_DRIVING_VEHICLE_ID", vId);
        editor.apply();

        mSelectedVehicle.setText(reg);
        GenerateReport();
    }


    /**
     * Builds a semicolon-separated parameter string by appending, in a fixed order, a value for
     * each known name found in the driving report's parameter fields. It returns an empty string
     * if either report or its fields are missing. Names are matched by a case-insensitive
     * substring test, so a field list containing CLIENT_USER_ID also satisfies the USER_ID check.
     * Example: fields user_id;client_user_id;vehicle_limit, with user id 12, sub-user ab and
     * vehicle id 7, produce 12;'ab';'7'.
     */
    private String getParams() {
        String mParam = "";

        if (mReportSpeed == null || mReportSpeed.getParameterFields() == null)
            return mParam;

        if (mReportDriving == null || mReportDriving.getParameterFields() == null)
            return mParam;

        if (mReportDriving.getParameterFields().toUpperCase(Locale.US).contains("USER_ID"))
            mParam += MainApplication.userLoginModel.getUserId();

        if (mReportDriving.getParameterFields().toUpperCase(Locale.US).contains("CLIENT_USER_ID")) {
            mParam += ";";
            // A null or empty sub-user is sent as the unquoted word NULL; any other value is
            // wrapped in single quotes.
            mParam += (TextUtils.isEmpty(mSubUser) || mSubUser.equals("")) ? "NULL" : "'" + mSubUser + "'";
        }

        if (mReportDriving.getParameterFields().toUpperCase(Locale.US).contains("VEHICLE_LIMIT")) {
            mParam += ";";
            // Falls back to 0 when no vehicle has been chosen yet.
            mParam += "'" + prefs.getInt("PREF_ECO_DRIVING_VEHICLE_ID", 0) + "'";
        }

        if (mReportDriving.getParameterFields().toUpperCase(Locale.US).contains("START_DATE")) {
            mParam += ";";
            // Together with END_DATE this covers the whole current day, from 00:00:00 to 23:59:59,
            // each time followed by the time-zone offset as DateUtils formats it.
            mParam += "'" + DateUtils.getDateTimeNow("yyyy-MM-dd") + "T00:00:00" + DateUtils.getTimeZoneOffSet() + "'";
        }

        if (mReportDriving.getParameterFields().toUpperCase(Locale.US).contains("END_DATE")) {
            mParam += ";";
            mParam += "'" + DateUtils.getDateTimeNow("yyyy-MM-dd") + "T23:59:59" + DateUtils.getTimeZoneOffSet() + "'";
        }

        if (mReportDriving.getParameterFields().toUpperCase(Locale.US).contains("REC_LIMIT")) {
            mParam += ";";
            // The record limit is fixed at 5.
            mParam += "'5'";
        }

        return mParam;
    }

    /**
     * getParams is called once per request, but its result depends only on the driving report's
     * fields, so both reports receive the same string.
     */
    private void GenerateReport() {

            ListHelpers.updateReportResults(3, getParams());
            ListHelpers.updateReportResults(1, getParams());
    }

    /**
     * These totals are fields, not locals; they are reset at the start of each loaded event.
     */
    int mTxt170Count = 0, mTxt140Count = 0, mTxt160Count = 0;

    /**
     * EventBus delivers onEventMainThread on the main thread, which this handler needs because it
     * updates views. It always sets today's day number and date first. It then either fills values
     * and colors from the result list, or resets every view to 0 in green and shows a no-results
     * message.
     */
    public void onEventMainThread(Events.ReportDetailsLoaded e) {

        // Results are read from ListHelpers' shared store rather than from the event;
        // onDestroyView clears that store.
        List<ReportResultModel> mDetails = ListHelpers.getReportResults();

        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        String date = dateFormat.format(new Date());
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int day = cal.get(Calendar.DAY_OF_MONTH);
        mTxtDay.setText("Dzien " + day);
        mTxtDate.setText("" + date);

        if (mDetails != null && mDetails.size() > 0) {

            // These two arrays feed only the log loop below, which pairs labels and results by
            // index.
            String[] mRows = mReportSpeed.getLabelFields().split(";");
            String[] mRecords = mReportSpeed.getResultFields().split(";");

            for (int x = 0; x < mRecords.length; x++) {
                Log.e("log" + x, mRows[x] + " " + mRecords[x]);
            }

            // Count each record in the highest speed band it exceeds
            mTxt170Count = 0; mTxt140Count = 0; mTxt160Count = 0;
            // Each record's right-hand title is parsed as an integer and counted only in the
            // highest band it exceeds: above 170, above 160, or above 120 for the counter shown as
            // 140. For example, 175, 165, 130 and 100 add one each to the 170, 160 and 140
            // counters and nothing for 100. Null titles are skipped, and a non-numeric title
            // throws NumberFormatException.
            for (int x = 0; x < mDetails.size(); x++) {
                if (mDetails.get(x).getTemp_list_title_right() != null) {
                    if (Integer.parseInt(mDetails.get(x).getTemp_list_title_right()) > 170) {
                        mTxt170Count++;
                    } else if (Integer.parseInt(mDetails.get(x).getTemp_list_title_right()) > 160) {
                        mTxt160Count++;
                    } else if (Integer.parseInt(mDetails.get(x).getTemp_list_title_right()) > 120) {
                        mTxt140Count++;
                    }
                }
            }

            mTxt140.setText("" + mTxt140Count);
            mTxt160.setText((""+ mTxt160Count));
            mTxt170.setText(("" + mTxt170Count));

            // Values come from the first result row only, with null read as 0. temp_list_9 drives
            // both the RPM and harsh-acceleration views, temp_list_6 drives harsh braking,
            // temp_list_7 turning, and temp_list_8 idling.
            mTxtRPM.setTextColor(getResources().getColor(color(Integer.parseInt(mDetails.get(0).getTemp_list_9() == null ? "0" : mDetails.get(0).getTemp_list_9()))));
            mTxtHarshAcceleration.setTextColor(getResources().getColor(color(Integer.parseInt(mDetails.get(0).getTemp_list_9() == null ? "0" : mDetails.get(0).getTemp_list_9()))));
            mTxtHarshBrake.setTextColor(getResources().getColor(color(Integer.parseInt(mDetails.get(0).getTemp_list_6() == null ? "0" : mDetails.get(0).getTemp_list_6()))));
            mTxtTurning.setTextColor(getResources().getColor(color(Integer.parseInt(mDetails.get(0).getTemp_list_7() == null ? "0" : mDetails.get(0).getTemp_list_7()))));
            mTxtExcessiveIdle.setTextColor(getResources().getColor(color(Integer.parseInt(mDetails.get(0).getTemp_list_8() == null ? "0" : mDetails.get(0).getTemp_list_8()))));
            // The band counters use the same scale as the event values: 0 is green, 1 to 3 is
            // yellow, and 4 or more is red.
            mTxt140.setTextColor(getResources().getColor(color(mTxt140Count)));
            mTxt160.setTextColor(getResources().getColor(color(mTxt160Count)));
            mTxt170.setTextColor(getResources().getColor(color(mTxt170Count)));

            mTxtRPM.setText(mDetails.get(0).getTemp_list_9() == null ? "0" : mDetails.get(0).getTemp_list_9());
            mTxtHarshAcceleration.setText(mDetails.get(0).getTemp_list_9() == null ? "0" : mDetails.get(0).getTemp_list_9());
            mTxtHarshBrake.setText(mDetails.get(0).getTemp_list_6() == null ? "0" : mDetails.get(0).getTemp_list_6());
            mTxtTurning.setText(mDetails.get(0).getTemp_list_7() == null ? "0" : mDetails.get(0).getTemp_list_7());
            mTxtExcessiveIdle.setText(mDetails.get(0).getTemp_list_8() == null ? "0" : mDetails.get(0).getTemp_list_8());
        } else {

            // With no results, every counter reads 0 and is colored green, matching color(0).
            mTxt140.setText("0");
            mTxt160.setText("0");
            mTxt170.setText("0");


            mTxtRPM.setText("0");
            mTxtHarshAcceleration.setText("0");
            mTxtHarshBrake.setText("0");
            mTxtTurning.setText("0");
            mTxtExcessiveIdle.setText("0");



            mTxtRPM.setTextColor(getResources().getColor(color(0)));
            mTxtHarshAcceleration.setTextColor(getResources().getColor(color(0)));
            mTxtHarshBrake.setTextColor(getResources().getColor(color(0)));
            mTxtTurning.setTextColor(getResources().getColor(color(0)));
            mTxtExcessiveIdle.setTextColor(getResources().getColor(color(0)));
            mTxt140.setTextColor(getResources().getColor(color(0)));
            mTxt160.setTextColor(getResources().getColor(color(0)));
            mTxt170.setTextColor(getResources().getColor(color(0)));


            // The no-results text is shown twice, as a long toast and as a crouton with a
            // yellow-orange background and an info icon.
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.criteria_msg_no_results), Toast.LENGTH_LONG).show();

            Style croutonStyle = new Style.Builder()
                    .setBackgroundColor(R.color.yellow_orange)
                    .setTextSize(18)
                    .setPaddingInPixels(10)
                    .setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_action_info))
                    .build();

            Utils.showCrouton(getActivity(), getActivity().getResources().getString(R.string.criteria_msg_no_results), croutonStyle);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Undoes the register call in onResume, so a paused fragment receives no events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the views and the shared results together means a recreated view starts with no
        // stale rows until a new ReportDetailsLoaded arrives.
        ButterKnife.reset(this);
        ListHelpers.setReportResults(null);
    }

    /**
     * Returns a color resource id, not a color value, so callers pass it through
     * getResources().getColor. Values above 3 and any negative value fall to red. For example,
     * color(2) gives yellow_600 and color(5) gives red.
     */
    public int color(int value) {
        final int color;
        switch (value) {
            case 0:
                color = R.color.green;
                break;
            case 1:
            case 2:
            case 3:
                color = R.color.yellow_600;
                break;
            default:
                color = R.color.red;
                break;
        }
        return color;

    }

}
