/*
 * Posts a happy-button service event for a vehicle to the end-user API in the background. The
 * caller receives "OK", "Error", "CONNECTION_CODE" or "EXCEPTION_CODE" through
 * OnGetHappyButtonServiceFinishCallback. doInBackground checks connectivity, obtains a client and
 * prepares a Retrofit callback that judges the reply. It then builds a JSON body from the
 * logged-in user plus twelve positional string parameters and sends it through
 * executeGetHappyButtonServices. Results reach the caller only through the callback, since the
 * method returns null.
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
 * params must hold twelve values in this order: vehicleId, eventTimestamp, notificationMessage,
 * serviceId, latitude, longitude, gpsFix, mcc, mnc, lac, cid, notify. If any index is missing it
 * throws, and the caller gets "EXCEPTION_CODE".
 */
public class UpdateHappyButtonServiceAsyncTask extends AsyncTask<String, Object, Void> {
    private final static String TAG = UpdateHappyButtonServiceAsyncTask.class.getSimpleName();

    private OnGetHappyButtonServiceFinishCallback mCallback;
    private Context mContext;

    public UpdateHappyButtonServiceAsyncTask(Context ctx, OnGetHappyButtonServiceFinishCallback clb) {
        this.mContext = ctx;
        this.mCallback = clb;
    }

    @Override
    protected Void doInBackground(String... params) {

        try {
            if (!Utils.hasConnection(mContext)) {
                mCallback.onGetHappyButtonServiceFinish("CONNECTION_CODE");
            } else {
                // The client is built from a fixed address string. A null client is reported as
                // "Error" below.
                EndUserApiService mClient = EndUserServiceGenerator.getEndUserApiService(mContext, "https://apps.fleetapp.example/enduser");

                Callback callback = new Callback() {
                    @Override
                    public void success(Object model, Response response) {
                        GenericResponse mModel = (GenericResponse) model;
                        // The explicit null test guards the unboxing in !getErrors(). Without it,
                        // a reply with no errors flag would throw a NullPointerException inside
                        // the callback instead of reporting "Error".
                        if (mModel != null && mModel.getErrors() != null && !mModel.getErrors()) {
                            mCallback.onGetHappyButtonServiceFinish("OK");
                        } else {
                            mCallback.onGetHappyButtonServiceFinish("Error");
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (Constants.showDebugMessages) {
                            Log.d(TAG, "Failed");
                        }
                        // Network or HTTP failure ends the same way as a rejected reply, with
                        // "Error".
                        mCallback.onGetHappyButtonServiceFinish("Error");
                    }
                };

                if (mClient != null) {
                    JSONObject jsonDict = new JSONObject();
                    jsonDict.put("userId", MainApplication.userLoginModel.getUserId());
                    // The empty-string concatenation sends subuserId as text, so a client user id
                    // of 7 becomes "7".
                    jsonDict.put("subuserId", MainApplication.userLoginModel.getClientUserId() + "");
                    jsonDict.put("vehicleId", params[0]);

                    // Every value taken from params is a String, so latitude, longitude and the
                    // other numeric-looking fields go out as JSON strings.
                    jsonDict.put("eventTimestamp", params[1]);
                    jsonDict.put("notificationMessage", params[2]);
                    jsonDict.put("serviceId", params[3]);
                    jsonDict.put("latitude", params[4]);
                    jsonDict.put("longitude", params[5]);
                    jsonDict.put("gpsFix", params[6]);
                    jsonDict.put("mcc", params[7]);
                    jsonDict.put("mnc", params[8]);
                    jsonDict.put("lac", params[9]);
                    jsonDict.put("cid", params[10]);
                    jsonDict.put("notify", params[11]);
                    // Logs the full request body only when showDebugMessages is set.
                    if (Constants.showDebugMessages) {
                        Log.d(TAG, jsonDict.toString());
                    }

                    // The request runs asynchronously with the callback above, and the result is
                    // delivered there.
                    mClient.executeGetHappyButtonServices(jsonDict.toString(), callback);

                } else {
                    mCallback.onGetHappyButtonServiceFinish("Error");
                }
            }
        } catch (Exception ex) {
            // Covers failures while building the request, such as a short params array. The stack
            // trace prints only after the caller has been notified.
            mCallback.onGetHappyButtonServiceFinish("EXCEPTION_CODE");
            ex.printStackTrace();
        }

        return null;
    }

    public interface OnGetHappyButtonServiceFinishCallback {
        void onGetHappyButtonServiceFinish(String result);
    }
}
