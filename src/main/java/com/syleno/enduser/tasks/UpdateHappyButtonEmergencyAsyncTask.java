/*
 * Sends an update of a vehicle's emergency mobile number to the end-user API on a background
 * thread. The outcome goes back as a status string through
 * OnUpdateHappyButtonEmergencyFinishCallback. doInBackground checks connectivity first, then
 * builds an API client, an anonymous Retrofit callback and a JSON body. The body mixes the
 * logged-in user from MainApplication.userLoginModel with the two task parameters. The caller gets
 * the result only through mCallback, since doInBackground always returns null.
 */
package com.syleno.enduser.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.models.GenericResponse;
import com.syleno.enduser.rest.EndUserServiceGenerator;
import com.syleno.enduser.rest.services.EndUserApiService;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.Utils;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * params must be [vehicleId, mobile]. With fewer values, the missing index throws inside the try
 * and the caller receives "EXCEPTION_CODE".
 */
public class UpdateHappyButtonEmergencyAsyncTask extends AsyncTask<String, Object, Void> {
    private final static String TAG = ContactMeAsyncTask.class.getSimpleName();
    /**
     * Receives the single status string from whichever path ends the run: "CONNECTION_CODE", "OK",
     * "Error" or "EXCEPTION_CODE".
     */
    private OnUpdateHappyButtonEmergencyFinishCallback mCallback;
    private Context mContext;

    public UpdateHappyButtonEmergencyAsyncTask(Context ctx, OnUpdateHappyButtonEmergencyFinishCallback clb) {
        this.mContext = ctx;
        this.mCallback = clb;
    }

    @Override
    protected Void doInBackground(String... params) {

        try {
            if (!Utils.hasConnection(mContext)) {
                mCallback.OnUpdateHappyButtonEmergencyFinish("CONNECTION_CODE");
            } else {
                // The base URL is Constants._BASE_URL followed by "/enduser/". A null client is
                // reported as "Error" further down and nothing is sent.
                EndUserApiService mClient = EndUserServiceGenerator.getEndUserApiService(mContext, Constants._BASE_URL + "/enduser/");

                Callback callback = new Callback() {
                    @Override
                    public void success(Object model, Response response) {
                        GenericResponse mModel = (GenericResponse) model;
                        // getErrors() is compared without unboxing, so a null errors flag counts
                        // as an error.
                        if (mModel != null && Boolean.FALSE.equals(mModel.getErrors())) {

                            mCallback.OnUpdateHappyButtonEmergencyFinish("OK");
                        } else {
                            mCallback.OnUpdateHappyButtonEmergencyFinish("Error");
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (Constants.showDebugMessages) {
                            Log.d(TAG, "Failed");
                        }
                        // Transport or HTTP failures give the same "Error" as a rejected reply, so
                        // the caller cannot tell them apart.
                        mCallback.OnUpdateHappyButtonEmergencyFinish("Error");
                    }
                };

                if (mClient != null) {
                    JSONObject jsonDict = new JSONObject();
                    jsonDict.put("userId", MainApplication.userLoginModel.getUserId());
                    // Appending to an empty string sends subuserId as JSON text, so a client user
                    // id of 7 goes out as "7". userId is put exactly as returned.
                    jsonDict.put("subuserId", "" + MainApplication.userLoginModel.getClientUserId());
                    jsonDict.put("vehicleId", params[0]);
                    jsonDict.put("mobile", params[1]);

                    // Retrofit runs the request with this callback, and the outcome arrives later
                    // in success or failure, not as a return value here.
                    mClient.executeUpdateEmergencyNumber(jsonDict.toString(), callback);

                } else {

                    mCallback.OnUpdateHappyButtonEmergencyFinish("Error");

                }
            }
        } catch (Exception ex) {
            if (Constants.showDebugMessages) {
                Log.d(TAG, ex.getMessage());
            }

            // Any exception while preparing the request reports "EXCEPTION_CODE"; this covers a
            // missing parameter or a JSON error. The debug log runs first, and only when
            // showDebugMessages is set.
            mCallback.OnUpdateHappyButtonEmergencyFinish("EXCEPTION_CODE");
            ex.printStackTrace();
        }

        return null;
    }

    public interface OnUpdateHappyButtonEmergencyFinishCallback {
        void OnUpdateHappyButtonEmergencyFinish(String result);
    }
}
