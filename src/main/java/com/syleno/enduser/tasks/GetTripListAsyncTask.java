/*
 * Loads one vehicle's trips between a start date and an end date for the logged-in user, stores
 * them through ListHelpers, and tells the callback "OK" or "Error". The progress bar belongs to
 * TripListActivity: it is shown before the request and removed afterwards. The callback is only
 * called while that activity has an instance. The bar layout is static, so overlapping tasks share
 * one bar.
 */
package com.syleno.enduser.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.activities.TripListActivity;
import com.syleno.enduser.models.TripListModel;
import com.syleno.enduser.rest.ServiceGenerator;
import com.syleno.enduser.rest.services.GeneralApiService;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import java.util.List;

public class GetTripListAsyncTask extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = GetTripListAsyncTask.class.getSimpleName();
    private OnTripListGetFinishCallback mCallback;
    private static RelativeLayout progressBarLayout;

    /**
     * onPostExecute calls the callback without checking it, so it must not be null.
     */
    public GetTripListAsyncTask(OnTripListGetFinishCallback clb) {
        mCallback = clb;
    }

    @Override
    protected void onPreExecute() {
        if (progressBarLayout == null && TripListActivity.getInstance() != null)
            progressBarLayout = Utils.showGenericProgressBar(TripListActivity.getInstance());
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            if (params == null) {
                return false;
            }

            // execute expects the vehicle id, start date and end date in that order; with fewer
            // values, the index exception is caught and the result is false.
            String vehicleId = params[0];
            String startDate = params[1];
            String endDate = params[2];

            if (MainApplication.userLoginModel != null) {

                GeneralApiService mClient = ServiceGenerator.getGeneralApiService(MainApplication.appInstance, Constants._BASE_URL);
                // The user key is the user id, or userId:clientUserId when a client user id is
                // set; for example, user 42 with client user 7 gives "42:7".
                List<TripListModel> tripList = mClient.executeGetTripList(TextUtils.isEmpty(MainApplication.userLoginModel.getClientUserId()) ? ""
                        + MainApplication.userLoginModel.getUserId() : MainApplication.userLoginModel.getUserId() + ":"
                        + MainApplication.userLoginModel.getClientUserId(), Integer.parseInt(vehicleId), startDate, endDate, "");

                ListHelpers.loadTripListModels(tripList);

                return true;
            }
        } catch (Exception e) {
            if (Constants.showErrorMessages) {
                Log.e(TAG, e.toString());
            }
            return false;
        }
        // With no logged-in user, no request is made and the result is the same false as a
        // failure.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // When TripListActivity has no instance, the bar is not removed and the callback is never
        // told the result.
        if (TripListActivity.getInstance() != null) {
            Utils.removeGenericProgressBar(TripListActivity.getInstance(), progressBarLayout);
            if (success) {
                mCallback.onTripListGetFinish("OK");
            } else {
                mCallback.onTripListGetFinish("Error");
            }
        }
        // Always cleared, so the next task shows a new bar.
        progressBarLayout = null;
    }

    public interface OnTripListGetFinishCallback {
        void onTripListGetFinish(String tripStatus);
    }
}
