/*
 * The background work is only the connectivity check, building the client and queuing the request,
 * and the answer comes back through the Retrofit callback. The JSON body joins the logged-in
 * user's ids from MainApplication.userLoginModel with the three form values. Every path ends in
 * deliver, which posts the code to the main thread.
 */
package com.syleno.enduser.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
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
 * Asks for a call back from the happy button service desk (/happy/requestHappyButtonCallback);
 * params are name, surname and phone number, in that order. Reports "OK", "Error",
 * "CONNECTION_CODE" or "EXCEPTION_CODE" to the callback on the main thread.
 */
public class CallMeHappyButtonAsyncTask extends AsyncTask<String, Object, Void> {
    private final static String TAG = CallMeHappyButtonAsyncTask.class.getSimpleName();
    private OnCallMeHappyButtonFinishCallback mCallback;
    private Context mContext;

    /**
     * With a null callback the request is still sent, but no result is reported.
     */
    public CallMeHappyButtonAsyncTask(Context ctx, OnCallMeHappyButtonFinishCallback clb) {
        this.mContext = ctx;
        this.mCallback = clb;
    }

    @Override
    protected Void doInBackground(String... params) {

        try {
            if (!Utils.hasConnection(mContext)) {
                deliver(Constants.CONNECTION_CODE);
            } else {
                // Only the "/enduser/" path of this URL survives, because getBackendUrl puts the
                // backend_base_url host in front of it.
                EndUserApiService mClient = EndUserServiceGenerator.getEndUserApiService(mContext, Constants._BASE_URL + "/enduser/");

                Callback callback = new Callback() {
                    @Override
                    public void success(Object model, Response response) {
                        GenericResponse mModel = (GenericResponse) model;
                        // Only an explicit false errors flag counts as success. A null flag or a
                        // null body gives Error; for example, {"errors":null} reports Error.
                        if (mModel != null && Boolean.FALSE.equals(mModel.getErrors())) {
                            deliver(Constants.OK_CODE);
                        } else {
                            deliver(Constants.ERROR_CODE);
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (Constants.showDebugMessages) {
                            Log.d(TAG, "Failed");
                        }
                        deliver(Constants.ERROR_CODE);
                    }
                };

                if (mClient != null) {
                    JSONObject jsonDict = new JSONObject();
                    jsonDict.put("userId", MainApplication.userLoginModel.getUserId());
                    // Concatenating with "" sends the client user id as text, so a null id goes
                    // out as "null".
                    jsonDict.put("subuserId", "" + MainApplication.userLoginModel.getClientUserId());
                    // params[0], params[1] and params[2] become name, surname and mobile, and they
                    // are sent without any checks.
                    jsonDict.put("name", params[0]);
                    jsonDict.put("surname", params[1]);
                    jsonDict.put("mobile", params[2]);

                    mClient.executeCallMeHappyButton(jsonDict.toString(), callback);
                } else {
                    // A client that could not be built is reported as Error, and no request is
                    // sent.
                    deliver(Constants.ERROR_CODE);
                }
            }
        } catch (Exception ex) {
            // The message is logged only when debug messages are on. The stack trace is printed
            // either way.
            if (Constants.showDebugMessages) {
                Log.d(TAG, "" + ex.getMessage());
            }
            // Also reached when no user is logged in or fewer than three params are given.
            deliver(Constants.EXCEPTION_CODE);
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * The callers remove a progress bar and show dialogs or toasts, so the result is handed over
     * on the main thread.
     */
    private void deliver(final String result) {
        if (mCallback == null)
            return;
        // A new Handler on the main looper posts the call, whichever thread deliver runs on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.OnCallMeHappyButtonFinish(result);
            }
        });
    }

    public interface OnCallMeHappyButtonFinishCallback {
        void OnCallMeHappyButtonFinish(String result);
    }
}
