/*
 * Requests the logged-in user's happy-button services from the end-user API and passes
 * "CONNECTION_CODE", "OK", "Error" or "EXCEPTION_CODE" to the callback. The request goes out
 * asynchronously through Retrofit. On a successful answer, the anonymous Callback stores the
 * response data through ListHelpers and only then reports "OK". doInBackground returns null in
 * every case, so the callback carries the only result.
 */
package com.syleno.enduser.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.models.HappyButtonModel;
import com.syleno.enduser.rest.EndUserServiceGenerator;
import com.syleno.enduser.rest.services.EndUserApiService;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetHappyButtonServicesAsyncTask extends AsyncTask<String, Object, Void> {

    private static final String TAG = SecurityOptionsAsyncTask.class.getSimpleName();
    private Context mContext;
    private OnGetFeatureServicesFinishCallback mCallback;

    public GetHappyButtonServicesAsyncTask(Context ctx, OnGetFeatureServicesFinishCallback clb) {
        mContext = ctx;
        mCallback = clb;
    }

    @Override
    protected Void doInBackground(String... data) {
        try {
            // Without a connection, no client is built and the callback receives "CONNECTION_CODE"
            // straight away.
            if (!Utils.hasConnection(mContext)) {
                mCallback.onGetFeatureServicesFinish("CONNECTION_CODE");
            } else {
                EndUserApiService mClient = EndUserServiceGenerator.getEndUserApiService(mContext, Constants._BASE_URL + "/enduser/");
                Callback callback = new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        HappyButtonModel mModel = (HappyButtonModel) o;
                        // The null check must come before the negation, because unboxing a null
                        // errors flag would throw; a missing model and a missing flag both end in
                        // "Error".
                        if (mModel != null && mModel.getErrors() != null && !mModel.getErrors()) {
                            // Only the data part of the response is stored, not the whole model.
                            ListHelpers.loadFeatureServicesModel(mModel.getData());
                            mCallback.onGetFeatureServicesFinish("OK");
                        } else {
                            mCallback.onGetFeatureServicesFinish("Error");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (Constants.showDebugMessages) {
                            Log.d(TAG, "Failed");
                        }
                        // Network and HTTP failures both arrive here and are reported as a plain
                        // "Error", not as "CONNECTION_CODE".
                        mCallback.onGetFeatureServicesFinish("Error");
                    }
                };

                if (mClient != null) {
                    JSONObject jsonDict = new JSONObject();
                    // The body has the same shape as the features request: userId, plus subuserId
                    // converted to a string.
                    jsonDict.put("userId", MainApplication.userLoginModel.getUserId());
                    jsonDict.put("subuserId", "" + MainApplication.userLoginModel.getClientUserId());
                    mClient.executeGetFeaturesServices(jsonDict.toString(), callback);
                } else {
                    // When no client is available, "Error" is reported and no request is sent.
                    mCallback.onGetFeatureServicesFinish("Error");
                }
            }
        } catch (Exception ex) {
            // Covers exceptions from the connection check, JSON building or a null userLoginModel;
            // the stack trace is printed after the callback runs.
            mCallback.onGetFeatureServicesFinish("EXCEPTION_CODE");
            ex.printStackTrace();
        }
        return null;
    }

    public interface OnGetFeatureServicesFinishCallback {
        void onGetFeatureServicesFinish(String result);
    }

}
