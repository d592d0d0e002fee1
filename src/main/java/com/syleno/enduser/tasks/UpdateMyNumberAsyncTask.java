/*
 * Asks the end-user API in the background to change the user's own phone number, and reports the
 * outcome as a status string through OnUpdateMyNumberFinishCallback. doInBackground checks
 * connectivity, builds a client and a Retrofit callback, then sends a JSON body made only from the
 * four task parameters. The callback turns an accepted reply into "OK" and maps two known server
 * failure messages to their own upper-case codes. Every other failure becomes "Error", missing
 * connectivity gives "CONNECTION_CODE" and exceptions during setup give "EXCEPTION_CODE".
 */
package com.syleno.enduser.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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
 * params must be [userId, subuserId, oldNumber, newNumber]. All four come from the caller rather
 * than from a stored login model, and a shorter array ends in "EXCEPTION_CODE".
 */
public class UpdateMyNumberAsyncTask extends AsyncTask<String, Object, Void> {
    private final static String TAG = ContactMeAsyncTask.class.getSimpleName();
    private OnUpdateMyNumberFinishCallback mCallback;
    private Context mContext;

    public UpdateMyNumberAsyncTask(Context ctx, OnUpdateMyNumberFinishCallback clb) {
        this.mContext = ctx;
        this.mCallback = clb;
    }

    @Override
    protected Void doInBackground(String... params) {

        try {
            if (!Utils.hasConnection(mContext)) {
                mCallback.OnUpdateMyNumberFinishCallback("CONNECTION_CODE");
            } else {
                EndUserApiService mClient = EndUserServiceGenerator.getEndUserApiService(mContext, "https://apps.fleetapp.example/enduser");

                Callback callback = new Callback() {
                    @Override
                    public void success(Object model, Response response) {
                        GenericResponse mModel = (GenericResponse) model;
                        // getErrors() is compared without unboxing, so a null flag is treated as an error.
                        if (mModel != null && Boolean.FALSE.equals(mModel.getErrors())) {

                            mCallback.OnUpdateMyNumberFinishCallback("OK");
                        } else {
                            // A null body is checked first. Only after that is getMsg() read, and
                            // a null msg falls through to the generic error.
                            if (mModel == null) {
                                mCallback.OnUpdateMyNumberFinishCallback("Error");
                            } else if ("Failed;Invalid Data".equals(mModel.getMsg())) {
                                mCallback.OnUpdateMyNumberFinishCallback("ERROR INVALID DATA");
                            } else {
                                // The second known server message gets its own code. Any other
                                // text, including an empty msg, ends as "Error".
                                if ("Failed;Invalid Old Number please contact support.".equals(mModel.getMsg())) {
                                    mCallback.OnUpdateMyNumberFinishCallback("INVALID OLD NUMBER PLEASE CONTACT SUPPORT.");
                                } else {
                                    mCallback.OnUpdateMyNumberFinishCallback("Error");
                                }
                            }

                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (Constants.showDebugMessages) {
                            Log.d(TAG, "Failed");
                        }
                        // Transport or HTTP failures report "Error", the same as an unrecognised
                        // reply.
                        mCallback.OnUpdateMyNumberFinishCallback("Error");
                    }
                };

                if (mClient != null) {
                    JSONObject jsonDict = new JSONObject();
                    jsonDict.put("userId", params[0]);
                    jsonDict.put("subuserId", params[1]);
                    jsonDict.put("oldNumber", params[2]);
                    jsonDict.put("newNumber", params[3]);

                    // The request runs asynchronously, and its outcome reaches mCallback through
                    // success or failure above.
                    mClient.executeUpdateMyNumber(jsonDict.toString(), callback);

                } else {

                    mCallback.OnUpdateMyNumberFinishCallback("Error");

                }
            }
        } catch (Exception ex) {
            if (Constants.showDebugMessages) {
                Log.d(TAG, ex.getMessage());
            }

            // Any exception while building the body or client reports "EXCEPTION_CODE", after the
            // optional debug log.
            mCallback.OnUpdateMyNumberFinishCallback("EXCEPTION_CODE");
            ex.printStackTrace();
        }

        return null;
    }

    public interface OnUpdateMyNumberFinishCallback {
        void OnUpdateMyNumberFinishCallback(String result);
    }
}
