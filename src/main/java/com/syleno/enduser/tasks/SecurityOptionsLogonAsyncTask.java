/*
 * Fetches the security options for a user identified by user id and client user id, and reports
 * the outcome as a status string. It follows the same path as SecurityOptionsAsyncTask: a
 * connectivity check, a JSON body, an asynchronous Retrofit call, and the reply mapped to a code.
 * It differs in calling the logon endpoint and in also recognising an invalid user id message. A
 * successful model is passed to ListHelpers.loadRegSecOptionsModel before "OK" is reported.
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

public class SecurityOptionsLogonAsyncTask extends AsyncTask<String, Object, Void> {
    private final static String TAG = SecurityOptionsLogonAsyncTask.class.getSimpleName();
    private Context mContext;
    /**
     * This is the interface nested in this class, a separate type from the same-named one in
     * SecurityOptionsAsyncTask. A listener must implement this one to be passed here.
     */
    private OnSecurityOptFinishCallback mCallback;

    /* CONSTRUCTOR */
    public SecurityOptionsLogonAsyncTask(Context ctx, OnSecurityOptFinishCallback clb) { this.mContext = ctx; this.mCallback = clb; }

    /**
     * @param params required
     *               0: userID,
     *               1: clientUserID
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
                        // Success needs a non-null body with errors exactly false. A null errors
                        // value is handled like a failure.
                        if (mModel != null && Boolean.FALSE.equals(mModel.getErrors())) {
                            // The model is stored before "OK" is reported, so the listener runs
                            // after ListHelpers has received it.
                            ListHelpers.loadRegSecOptionsModel(mModel);
                            mCallback.onSecurityOptFinish("OK");
                        } else {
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
                            } else if ("Failed;Invalid UserId".equalsIgnoreCase(mModel.getMsg())) {
                                // Only this task maps the invalid user id message. In
                                // SecurityOptionsAsyncTask the same text falls through to plain
                                // "Error".
                                mCallback.onSecurityOptFinish("ERROR INVALID USERID");
                            } else {
                                mCallback.onSecurityOptFinish("Error");
                            }
                        }
                    }

                    // Every Retrofit failure is reported as "Error", whatever its status.
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (Constants.showDebugMessages){
                            Log.d(TAG, "Failed");
                        }
                        mCallback.onSecurityOptFinish("Error");
                    }
                };
                if (mClient != null) {

                    // For example, ("12","3") sends userId "12" and subuserId "3" as given.
                    // SafeGuardAsyncTask, by contrast, reads these ids from the login model. Fewer
                    // than two params ends in "EXCEPTION_CODE".
                    JSONObject jsonDict = new JSONObject();
                    jsonDict.put("userId",params[0]);
                    jsonDict.put("subuserId",params[1]);
                    // The call returns at once, and the outcome arrives later through callback.
                    mClient.executeGetAllSecurityOptionsLogon(jsonDict.toString(),callback);
                } else {
                    mCallback.onSecurityOptFinish("Error");
                }
            }
        } catch (Exception ex){
            if (Constants.showDebugMessages) {
                Log.d(TAG, ex.getMessage());
            }
            // This is reached by exceptions raised before or while the request is handed over,
            // such as a JSONException from put or too few params.
            this.mCallback.onSecurityOptFinish("EXCEPTION_CODE");
            ex.printStackTrace();
        }
        return null;
    }

    /* INTERFACES */
    public interface OnSecurityOptFinishCallback {
        /**
         * message is "OK", "Error", "CONNECTION_CODE", "EXCEPTION_CODE" or one of the mapped codes
         * above.
         */
        void onSecurityOptFinish(String message);
    }
}
