/*
 * Unlike the tasks that post through a Handler, this one makes a synchronous call in
 * doInBackground and reports through onPostExecute. That way the overlay shown in onPreExecute is
 * removed and the callback runs on the main thread in one step. The Boolean result maps to OK or
 * Error.
 */
package com.syleno.enduser.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.models.AlertModel;
import com.syleno.enduser.rest.ServiceGenerator;
import com.syleno.enduser.rest.services.GeneralApiService;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the alert dashboard of the logged-in user and stores it, newest first, through
 * ListHelpers.loadAlertModels. Started only through ListHelpers.updateAlertModels. Reports "OK"
 * or "Error" to the callback on the main thread.
 */
public class GetAlertListAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = GetAlertListAsyncTask.class.getSimpleName();
    private OnAlertGetFinishCallback mCallback;
    private RelativeLayout progressBarLayout;
    private boolean mShowProgress = true;

    public GetAlertListAsyncTask(OnAlertGetFinishCallback clb, boolean showProgress) {
        mCallback = clb;
        mShowProgress = showProgress;
    }

    /**
     * The screen the callback belongs to (AlertFragment's activity), or null.
     */
    private Activity host() {
        // A fragment's getActivity is null while it is not attached. In that case no overlay is
        // shown, and none is removed.
        if (mCallback instanceof Fragment)
            return ((Fragment) mCallback).getActivity();
        if (mCallback instanceof Activity)
            return (Activity) mCallback;
        return null;
    }

    @Override
    protected void onPreExecute() {
        if (mShowProgress && host() != null)
            progressBarLayout = Utils.showGenericProgressBar(host());
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            if (MainApplication.userLoginModel != null) {
                // The client is not checked for null. A null client makes the call below throw,
                // and the catch turns that into false.
                GeneralApiService mClient = ServiceGenerator.getGeneralApiService(MainApplication.appInstance, Constants._BASE_URL);
                // "userId" alone, or "userId:clientUserId" for a sub-user.
                String mUser = TextUtils.isEmpty(MainApplication.userLoginModel.getClientUserId())
                        ? "" + MainApplication.userLoginModel.getUserId()
                        : MainApplication.userLoginModel.getUserId() + ":" + MainApplication.userLoginModel.getClientUserId();
                // For example, userId 42 with client user id "7" sends "42:7", and with an empty
                // client user id it sends "42".
                List<AlertModel> alerts = mClient.executeGetAlerts(mUser, "");
                // A null reply is stored as an empty list, so loadAlertModels never receives null.
                ListHelpers.loadAlertModels(alerts != null ? alerts : new ArrayList<AlertModel>());
                return true;
            }
        } catch (Exception e) {
            if (Constants.showErrorMessages) {
                Log.e(TAG, e.toString());
            }
            return false;
        }
        // No user is logged in, so nothing was requested.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // host() is evaluated again here, so the overlay is removed only if the screen still has
        // an activity.
        if (host() != null)
            Utils.removeGenericProgressBar(host(), progressBarLayout);
        progressBarLayout = null;

        // Every path of doInBackground returns true or false, so success is never null when it is
        // unboxed here.
        if (mCallback != null)
            mCallback.onAlertGetFinish(success ? Constants.OK_CODE : Constants.ERROR_CODE);
    }

    public interface OnAlertGetFinishCallback {
        void onAlertGetFinish(String result);
    }
}
