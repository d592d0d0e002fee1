/*
 * The form goes out with no user ids, so it needs no logged-in user. The host comes from
 * backend_base_url, and only the path of Constants._BASE_URL is kept. The server's answer is
 * sorted into three codes by its errors flag and msg text. Every outcome, thrown exceptions
 * included, is handed to deliver.
 */
package com.syleno.enduser.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syleno.enduser.models.GenericResponse;
import com.syleno.enduser.rest.EndUserServiceGenerator;
import com.syleno.enduser.rest.services.EndUserApiService;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.Utils;

import org.json.JSONObject;

import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sends the contact-me form (params: email, mobile, first name, last name, in that order) to the
 * server of the chosen country (Constants._BASE_URL, set by ContactMeFragment). Reports "OK",
 * "ERROR INVALID FIELDS" when the server rejects the data, "CONNECTION_CODE", "Error" or
 * "EXCEPTION_CODE". The callback always runs on the main thread.
 */
public class ContactMeAsyncTask extends AsyncTask<String, Object, Void> {
    private final static String TAG = ContactMeAsyncTask.class.getSimpleName();
    private OnContactMeFinishCallback mCallback;
    private Context mContext;

    /**
     * The context is used for the connectivity check and to build the client. A null callback
     * silences all results.
     */
    public ContactMeAsyncTask(Context ctx, OnContactMeFinishCallback clb) {
        this.mContext = ctx;
        this.mCallback = clb;
    }

    @Override
    protected Void doInBackground(String... params) {

        try {
            if (!Utils.hasConnection(mContext)) {
                deliver(Constants.CONNECTION_CODE);
            } else {
                EndUserApiService mClient = EndUserServiceGenerator.getEndUserApiService(mContext, Constants._BASE_URL + "/enduser/");

                Callback callback = new Callback() {
                    @Override
                    public void success(Object model, Response response) {
                        GenericResponse mModel = (GenericResponse) model;
                        // Success is tested first, so a reply with errors set to false is OK even
                        // if its msg mentions invalid data. The msg test lowercases with
                        // Locale.US, so "INVALID FIELDS" matches the same way on every device
                        // locale.
                        if (mModel != null && Boolean.FALSE.equals(mModel.getErrors())) {
                            deliver(Constants.OK_CODE);
                        } else if (mModel != null && mModel.getMsg() != null
                                && (mModel.getMsg().toLowerCase(Locale.US).contains("invalid data")
                                || mModel.getMsg().toLowerCase(Locale.US).contains("invalid fields"))) {
                            // e.g. "Failed;Invalid Data": the form was refused.
                            deliver(Constants.ERROR_INVALID_FIELDS);
                        } else {
                            // Reached for a null body, a null msg, or any other message, for
                            // example "Server busy" with errors set to true.
                            deliver(Constants.ERROR_CODE);
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (Constants.showDebugMessages) {
                            Log.d(TAG, "Failed");
                        }
                        // A Retrofit failure of any kind, network included, is reported as Error.
                        // CONNECTION_CODE comes only from the check above.
                        deliver(Constants.ERROR_CODE);
                    }
                };

                if (mClient != null) {
                    JSONObject jsonDict = new JSONObject();
                    // With fewer than four params, this throws before any request is sent, and the
                    // run ends as EXCEPTION_CODE.
                    jsonDict.put("email", params[0]);
                    jsonDict.put("mobile", params[1]);
                    jsonDict.put("firstName", params[2]);
                    jsonDict.put("lastName", params[3]);

                    mClient.executeContactMe(jsonDict.toString(), callback);
                } else {
                    // A client that could not be built gives Error, and no request is sent.
                    deliver(Constants.ERROR_CODE);
                }
            }
        } catch (Exception ex) {
            if (Constants.showDebugMessages) {
                Log.d(TAG, "" + ex.getMessage());
            }
            deliver(Constants.EXCEPTION_CODE);
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * The caller removes its progress bar and shows dialogs, so the result is handed over on the
     * main thread.
     */
    private void deliver(final String result) {
        if (mCallback == null)
            return;
        // A new Handler on the main looper posts the call, whichever thread deliver runs on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onContactMeFinish(result);
            }
        });
    }

    public interface OnContactMeFinishCallback {
        void onContactMeFinish(String result);
    }
}
