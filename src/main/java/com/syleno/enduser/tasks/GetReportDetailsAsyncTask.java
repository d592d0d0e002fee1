/*
 * Fetches report result rows for the logged-in user, using two caller-given parameters. It groups
 * the rows per vehicle into ListHelpers.reportVehicleModel and also stores the raw rows through
 * ListHelpers. A progress bar is shown over MainActivity before the request and removed in
 * onPostExecute, which also shows an error dialog for any result other than "OK". The result
 * string is "OK", "CONNECTION_CODE", or the message of the exception that stopped the work.
 */
package com.syleno.enduser.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.activities.MainActivity;
import com.syleno.enduser.activities.StartActivity;
import com.syleno.enduser.models.ReportResultModel;
import com.syleno.enduser.models.ReportVehicleModel;
import com.syleno.enduser.rest.ServiceGenerator;
import com.syleno.enduser.rest.services.GeneralApiService;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GetReportDetailsAsyncTask extends AsyncTask<String, String, String> {

    private static final String TAG = GetReportDetailsAsyncTask.class.getSimpleName();
    /**
     * Static, so overlapping instances share one bar; onPostExecute clears it whether or not
     * MainActivity still exists.
     */
    private static RelativeLayout progressBarLayout;

    @Override
    protected void onPreExecute() {
        if (progressBarLayout == null && MainActivity.getInstance() != null)
            progressBarLayout = Utils.showGenericProgressBar(MainActivity.getInstance());
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            if (!Utils.hasConnection(MainApplication.appInstance)) {
                return "CONNECTION_CODE";
            } else {
                GeneralApiService mClient = ServiceGenerator.getGeneralApiService(MainApplication.appInstance, Constants._BASE_URL);
                // execute must receive at least two strings, which are sent in order after the
                // user key; with fewer, the index exception's message becomes the result. The user
                // key is the user id, or userId:clientUserId when a client user id is set.
                List<ReportResultModel> mModel = mClient.executeGetReportDetails(TextUtils.isEmpty(MainApplication.userLoginModel.getClientUserId()) ? ""
                        + MainApplication.userLoginModel.getUserId() : MainApplication.userLoginModel.getUserId() + ":"
                        + MainApplication.userLoginModel.getClientUserId(), params[0], params[1], "");

                // Grouping runs before the raw rows are stored, and it replaces reportVehicleModel
                // with a new list, so vehicles from an earlier report do not remain.
                populateList(mModel);

                ListHelpers.loadReportResults(mModel);

                return "OK";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This message becomes the dialog text; a null message means onPostExecute shows no
            // dialog.
            return e.getMessage();
        }
    }


    @Override
    protected void onPostExecute(String success) {
        if (MainActivity.getInstance() != null) {
            Utils.removeGenericProgressBar(MainActivity.getInstance(), progressBarLayout);

            // A null result or "OK" has nothing to report.
            if (success != null && !success.equals("OK")) {
                if (success.equals("CONNECTION_CODE")) {
                    Utils.showGenericErrorDialog(MainActivity.getInstance(), R.string.title_connection_error, R.string.msg_fetch_data_error);
                } else {
                    // Any other string is an exception message, and it is shown under the report
                    // exception title.
                    Utils.showGenericErrorDialog(MainActivity.getInstance(), R.string.report_title_exception, success);
                }
            }

        }
        // Cleared in every case, so the next task shows a new bar.
        progressBarLayout = null;
    }

    // Groups consecutive results of the same vehicle and counts their violations.
    private void populateList(List<ReportResultModel> mModel) {
        ListHelpers.reportVehicleModel = new ArrayList<>();
        int repSize = mModel.size();
        String LastId = "";
        for (int k = 0; k < repSize; k++) {
            // Only runs of equal ids are merged: ids A, A, B, A give three entries, A with 2, B
            // with 1 and A with 1.
            if (LastId.equals(mModel.get(k).getVehicleId())) {
                // The last entry is always the one for LastId, so incrementing it extends the
                // current run.
                ListHelpers.reportVehicleModel.get((ListHelpers.reportVehicleModel.size() - 1)).violation++;
            } else {
                ReportVehicleModel mMod = new ReportVehicleModel();
                mMod.vehicle_id = mModel.get(k).getVehicleId();
                mMod.registration = mModel.get(k).getRegistration();
                mMod.violation = 1;
                ListHelpers.reportVehicleModel.add(mMod);
                LastId = mMod.vehicle_id;
            }
        }
    }

}
