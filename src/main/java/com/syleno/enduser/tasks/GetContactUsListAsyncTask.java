/*
 * Fetches the logged-in user's contact-us data on a background thread, stores it through
 * ListHelpers, and reports "OK" or "Error" to an optional callback. Before the request, a progress
 * bar is shown over MainActivity, and it is removed afterwards. The bar's layout is kept in a
 * static field, so tasks that overlap share one bar. The callback constructor always shows
 * progress, while the flag constructor has no callback and lets the caller turn the bar off.
 */
package com.syleno.enduser.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.activities.MainActivity;
import com.syleno.enduser.models.ContactUsModel;
import com.syleno.enduser.rest.ServiceGenerator;
import com.syleno.enduser.rest.services.GeneralApiService;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

public class GetContactUsListAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = GetContactUsListAsyncTask.class.getSimpleName();
    private OnContactUsGetFinishCallback mCallback;
    /**
     * Static, so every instance of this task shares it: a task started while a bar is already up
     * reuses that bar instead of adding a second one.
     */
    private static RelativeLayout progressBarLayout;
    private boolean mShowProgress = true;

    public GetContactUsListAsyncTask(OnContactUsGetFinishCallback clb) {
        mCallback = clb;
        mShowProgress = true;
    }

    /**
     * For callers that only need the stored data: with mCallback null, onPostExecute reports no
     * status at all.
     */
    public GetContactUsListAsyncTask(boolean mShow) {
        mCallback = null;
        mShowProgress = mShow;
    }

    @Override
    protected void onPreExecute() {
        // All three checks must pass; if MainActivity has no instance, no bar is shown and
        // progressBarLayout stays null when onPostExecute runs.
        if (progressBarLayout == null && mShowProgress && MainActivity.getInstance() != null)
            progressBarLayout = Utils.showGenericProgressBar(MainActivity.getInstance());
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            if (MainApplication.userLoginModel != null) {
                GeneralApiService mClient = ServiceGenerator.getGeneralApiService(MainApplication.appInstance, Constants._BASE_URL);
                // The user key is the user id alone when there is no client user id, otherwise
                // userId:clientUserId; for example, user 42 with client user 7 sends "42:7".
                ContactUsModel contactUs = mClient.executeGetContactUs(TextUtils.isEmpty(MainApplication.userLoginModel.getClientUserId()) ? ""
                        + MainApplication.userLoginModel.getUserId() : MainApplication.userLoginModel.getUserId() + ":"
                        + MainApplication.userLoginModel.getClientUserId(), "");
                ListHelpers.loadContactUsModel(contactUs);

                return true;
            }
        } catch (Exception e) {
            if (Constants.showErrorMessages) {
                Log.e(TAG, e.toString());
            }

            return false;
        }
        // Reached when no user is logged in, which gives the same false as a failed request.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (MainActivity.getInstance() != null && mShowProgress)
            Utils.removeGenericProgressBar(MainActivity.getInstance(), progressBarLayout);

        // Cleared only by a task that shows the bar, so a task without one cannot drop a bar still
        // showing; the next task then shows a fresh one.
        if (mShowProgress)
            progressBarLayout = null;

        // A task built with the flag constructor has a null callback, so it skips both branches.
        if (success && mCallback != null) {
            mCallback.onContactUsGetFinish("OK");
        } else if (mCallback != null) {
            mCallback.onContactUsGetFinish("Error");
        }
    }

    public interface OnContactUsGetFinishCallback {
        void onContactUsGetFinish(String contactStatus);
    }

}
