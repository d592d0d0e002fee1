/*
 * Fetches the security options for a registration, identified by username, sub-user and number,
 * and reports the result as a status string. The background step checks connectivity, sends a JSON
 * body through an asynchronous Retrofit call and returns without waiting. On a successful reply,
 * the returned model is passed to ListHelpers.loadRegSecOptionsModel before the listener hears
 * "OK". Error replies are translated from known server messages into fixed codes. Connection loss,
 * a missing client and exceptions each produce their own code.
 */
package com.syleno.enduser.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syleno.enduser.rest.EndUserServiceGenerator;
import com.syleno.enduser.rest.services.EndUserApiService;
import com.syleno.enduser.restmodels.RegistrationSecOptionsRestModel;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SecurityOptionsAsyncTask extends AsyncTask<String, Object, Void> {
    private final static String TAG = SecurityOptionsAsyncTask.class.getSimpleName();
    private Context mContext;
    private OnSecurityOptFinishCallback mCallback;

    /* CONSTRUCTOR */
    public SecurityOptionsAsyncTask(Context ctx, OnSecurityOptFinishCallback clb) { this.mContext = ctx; this.mCallback = clb; }

    /**
     * @param params username, subuser, number
     * @return always null; the status code is passed to the callback
     */
    @Override
    protected Void doInBackground(String... params) {
        try{
            if(!Utils.hasConnection(this.mContext)){
                mCallback.onSecurityOptFinish("CONNECTION_CODE");
            }else {
                final EndUserApiService mClient = EndUserServiceGenerator.getEndUserApiService(this.mContext, Constants._BASE_URL + "/enduser/");
                Callback callback = new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        RegistrationSecOptionsRestModel mModel = (RegistrationSecOptionsRestModel) o;
                        // Only an errors value of exactly false counts as success. A null errors
                        // value goes through the message mapping like a failure.
                        if (mModel != null && Boolean.FALSE.equals(mModel.getErrors())) {
                            // The model is loaded before "OK" is reported, so a listener reacting
                            // to "OK" runs after the options have been handed to ListHelpers.
                            ListHelpers.loadRegSecOptionsModel(mModel);
                            mCallback.onSecurityOptFinish("OK");
                        } else {
                            // Messages are compared case-insensitively. This set knows the
                            // "Invalid Old Number" and "Registration failed" texts, but not the
                            // session or already-registered texts that ResetPasswordAsyncTask
                            // maps, so those end in "Error".
                            if (mModel == null) {
                                mCallback.onSecurityOptFinish("Error");
                            } else if ("Failed;Invalid Old Number please contact support.".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.onSecurityOptFinish("INVALID NUMBER PLEASE CONTACT SUPPORT");
                            } else if ("Failed;Invalid Username".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.onSecurityOptFinish("ERROR INVALID USERNAME");
                            } else if ("Failed;Inconsistancy with question and answers".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.onSecurityOptFinish("INCONSISTENCY WITH QUESTIONS AND ANSWERS");
                            } else if ("Failed;Invalid Survey".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.onSecurityOptFinish("ERROR INVALID SURVEY");
                            } else if ("Error;Registration failed".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.onSecurityOptFinish("ERROR REGISTRATION FAILED");
                            } else {
                                mCallback.onSecurityOptFinish("Error");
                            }
                        }
                    }

                    // Every Retrofit failure, whatever its cause or status, is reported as
                    // "Error".
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (Constants.showDebugMessages){
                            Log.d(TAG, "Failed");
                        }
                        mCallback.onSecurityOptFinish("Error");
                    }
                };
                if (mClient != null) {

                    // For example, ("u","s","n") sends username "u", subuser "s" and number "n".
                    // Fewer than three params throws ArrayIndexOutOfBoundsException and ends in
                    // "EXCEPTION_CODE".
                    JSONObject jsonDict = new JSONObject();
                    jsonDict.put("username",params[0]);
                    jsonDict.put("subuser",params[1]);
                    jsonDict.put("number",params[2]);
                    // The call is asynchronous. doInBackground returns null right after it, and
                    // the status arrives later through callback.
                    mClient.executeGetAllSecurityOptions(jsonDict.toString(),callback);
                } else {
                    mCallback.onSecurityOptFinish("Error");
                }
            }
        } catch (Exception ex){
            if (Constants.showDebugMessages) {
                Log.d(TAG, ex.getMessage());
            }
            // This is reached only by exceptions raised before or while the request is handed
            // over, not by those inside the callback.
            this.mCallback.onSecurityOptFinish("EXCEPTION_CODE");
            ex.printStackTrace();
        }
        return null;
    }

    public interface OnSecurityOptFinishCallback {
        /**
         * message is "OK", "Error", "CONNECTION_CODE", "EXCEPTION_CODE" or one of the mapped codes
         * above.
         */
        void onSecurityOptFinish(String message);
    }
}
