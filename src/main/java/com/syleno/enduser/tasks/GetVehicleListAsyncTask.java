/*
 * Fetches the logged-in user's vehicle list from the general API on a background thread and hands
 * the result to ListHelpers.loadVehicleModel. While it runs, it can show a progress overlay on
 * MainActivity. onPreExecute shows the overlay, doInBackground builds the user string and calls
 * executeGetVehicles, and onPostExecute removes the overlay. When the fetch did not succeed,
 * onPostExecute also shows a connection dialog.
 */
package com.syleno.enduser.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.activities.MainActivity;
import com.syleno.enduser.models.VehicleModel;
import com.syleno.enduser.rest.ServiceGenerator;
import com.syleno.enduser.rest.services.GeneralApiService;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.GenericDialog;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

public class GetVehicleListAsyncTask extends AsyncTask<Void, Void, Boolean>
{
    private static final String TAG = GetVehicleListAsyncTask.class.getSimpleName();
    /**
     * Static, so every instance shares one overlay: a task started while an overlay is showing
     * reuses it instead of adding a second one.
     */
    private static RelativeLayout progressBarLayout;
    private boolean showProgressBar = true;

    public GetVehicleListAsyncTask(boolean mShowProgress) {
        showProgressBar = mShowProgress;
    }

    @Override
    protected void onPreExecute() {
        // No overlay is added if one already exists, if progress was turned off in the
        // constructor, or if there is no MainActivity to attach it to.
        if (progressBarLayout == null && showProgressBar && MainActivity.getInstance() != null)
            progressBarLayout = Utils.showGenericProgressBar(MainActivity.getInstance());
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        try {
            if (MainApplication.userLoginModel != null) {
                GeneralApiService mClient = ServiceGenerator.getGeneralApiService(MainApplication.appInstance, Constants._BASE_URL);
                // The user string is "userId:clientUserId" when a client user id is set, otherwise
                // just the user id; for example ids 12 and "abc" give "12:abc", while 12 with an
                // empty client id gives "12".
                String mUser = (!TextUtils.isEmpty(MainApplication.userLoginModel.getClientUserId())) ? MainApplication.userLoginModel.getUserId() + ":" + MainApplication.userLoginModel.getClientUserId() : "" + MainApplication.userLoginModel.getUserId();
                VehicleModel vehicleModel = mClient.executeGetVehicles(mUser, "");
                ListHelpers.loadVehicleModel(vehicleModel);
                return true;
            }
        } catch (Exception e) {
            if (Constants.showErrorMessages) {
                Log.e(TAG, e.toString());
            }
            return false;
        }

        // Reached when no user is logged in; it counts as a failure, so onPostExecute shows the
        // connection dialog.
        return false;
    }


    @Override
    protected void onPostExecute(Boolean result)
    {
        if (MainActivity.getInstance() != null) {
            // This removes the shared overlay even when another instance created it.
            Utils.removeGenericProgressBar(MainActivity.getInstance(), progressBarLayout);

            if (!result) {
                GenericDialog ge = new GenericDialog(MainActivity.getInstance(), R.string.lbl_dialog_connection, R.string.lbl_dialog_connection_msg);
                ge.show();
            }
        }

        // Cleared in every case so the next task can show a fresh overlay.
        progressBarLayout = null;
    }
}
