/*
 * Fetches the logged-in user's report list in the background and stores it through ListHelpers,
 * with a progress bar over MainActivity while it runs. onPostExecute removes the bar and, if the
 * fetch failed or no user was logged in, shows a connection error dialog. There is no callback, so
 * callers read the result from ListHelpers.
 */
package com.syleno.enduser.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.activities.MainActivity;
import com.syleno.enduser.models.ReportListModel;
import com.syleno.enduser.rest.ServiceGenerator;
import com.syleno.enduser.rest.services.GeneralApiService;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

public class GetReportListAsyncTask extends AsyncTask<Void , Void, Boolean > {

    private static final String TAG = GetReportListAsyncTask.class.getSimpleName();
    /**
     * Static, so overlapping instances share one bar; onPostExecute always resets it to null.
     */
    private static RelativeLayout progressBarLayout;

    @Override
    protected void onPreExecute() {
        if (progressBarLayout == null && MainActivity.getInstance() != null)
            progressBarLayout = Utils.showGenericProgressBar(MainActivity.getInstance());
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            if (MainApplication.userLoginModel != null) {

                GeneralApiService mClient = ServiceGenerator.getGeneralApiService(MainApplication.appInstance, Constants._BASE_URL);
                // The user key is the user id, or userId:clientUserId when a client user id is
                // set; for example, user 42 with client user 7 gives "42:7".
                ReportListModel mModel = mClient.executeGetReportList(TextUtils.isEmpty(MainApplication.userLoginModel.getClientUserId()) ? ""
                        + MainApplication.userLoginModel.getUserId() : MainApplication.userLoginModel.getUserId() + ":"
                        + MainApplication.userLoginModel.getClientUserId(), "");

                // Logging comes before storing, so a null model or report list throws here;
                // nothing is stored and the catch returns false.
                Log.d("Reports" , mModel.getReportlist().toString());
                ListHelpers.loadReportList(mModel);

                return true;
            }
        } catch (Exception e) {
            if (Constants.showErrorMessages) {
                Log.e(TAG, e.toString());
            }
            e.printStackTrace();
            return false;
        }
        // With no logged-in user, the result is the same false, and so the same dialog, as a
        // failed request.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (MainActivity.getInstance() != null) {
            Utils.removeGenericProgressBar(MainActivity.getInstance(), progressBarLayout);
            // The error dialog only appears while MainActivity still has an instance.
            if(!success){
                Utils.showGenericErrorDialog(MainActivity.getInstance(), R.string.title_connection_error , R.string.msg_fetch_data_error);
            }
        }
        // Cleared even when MainActivity is gone, so the next task shows a new bar.
        progressBarLayout = null;
    }
}
