/*
 * Requests the logged-in user's profile features from the end-user API and passes a status string
 * to the callback. The status is "CONNECTION_CODE" with no connection, "OK" when the response's
 * errors flag is false, "Error" otherwise, and "EXCEPTION_CODE" if preparing the request throws.
 * doInBackground only starts the request; Retrofit later delivers the answer to the anonymous
 * Callback, which stores the features through ListHelpers before it reports. The task returns
 * nothing through onPostExecute, so the callback carries the only outcome.
 */
package com.syleno.enduser.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.rest.EndUserServiceGenerator;
import com.syleno.enduser.rest.services.EndUserApiService;
import com.syleno.enduser.restmodels.FeaturesRestModel;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetFeaturesAsyncTask extends AsyncTask<String, Object, Void> {

    private static final String TAG = SecurityOptionsAsyncTask.class.getSimpleName();
    private Context mContext;
    private OnGetFeaturesFinishCallback mCallback;

    public GetFeaturesAsyncTask(Context ctx, OnGetFeaturesFinishCallback clb) {
        mContext = ctx;
        mCallback = clb;
    }

    @Override
    protected Void doInBackground(String... data) {
        try {
            if (!Utils.hasConnection(mContext)) {
                mCallback.onGetFeaturesFinish("CONNECTION_CODE");
            } else {
                // The end-user service is addressed at the base URL followed by "/enduser/".
                EndUserApiService mClient = EndUserServiceGenerator.getEndUserApiService(mContext, Constants._BASE_URL + "/enduser/");
                Callback callback = new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        FeaturesRestModel mModel = (FeaturesRestModel) o;
                        // Boolean.FALSE.equals treats a null errors flag as a failure, so only an
                        // explicit false counts as success.
                        if (mModel != null && Boolean.FALSE.equals(mModel.getErrors())) {
                            ListHelpers.loadProfileFeaturesModel(mModel);
                            mCallback.onGetFeaturesFinish("OK");
                        } else {
                            mCallback.onGetFeaturesFinish("Error");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (Constants.showDebugMessages) {
                            Log.d(TAG, "Failed");
                        }
                        mCallback.onGetFeaturesFinish("Error");
                    }
                };

                // When no client is available, "Error" is reported at once and no request is sent.
                if (mClient != null) {
                    JSONObject jsonDict = new JSONObject();
                    // The request body is a JSON string with userId and subuserId; the "" + turns
                    // the client user id into text, and a null reference becomes "null".
                    jsonDict.put("userId", MainApplication.userLoginModel.getUserId());
                    jsonDict.put("subuserId", "" + MainApplication.userLoginModel.getClientUserId());
                    mClient.executeGetFeatures(jsonDict.toString(), callback);
                } else {
                    mCallback.onGetFeaturesFinish("Error");
                }
            }
        } catch (Exception ex) {
            // Any exception while checking the connection or building the request ends in
            // "EXCEPTION_CODE", for example when userLoginModel is null.
            mCallback.onGetFeaturesFinish("EXCEPTION_CODE");
            ex.printStackTrace();
        }
        return null;
    }

    public interface OnGetFeaturesFinishCallback {
        void onGetFeaturesFinish(String result);
    }

}
