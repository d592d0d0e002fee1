/*
 * Sends a password-reset request for a user and reports the outcome to the caller as a single
 * status string. The background step checks connectivity, builds a JSON body from five positional
 * parameters and passes it, with an asynchronous Retrofit callback, to the end-user API client.
 * That callback turns the server reply into one of a fixed set of codes. Every outcome goes
 * through the OnResetPasswordFinishCallback stored by the constructor, which must therefore be
 * non-null. This includes no connection, a missing client, and an exception while building or
 * sending the request.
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

public class ResetPasswordAsyncTask extends AsyncTask<String, Object, Void> {
    private final static String TAG = ResetPasswordAsyncTask.class.getSimpleName();
    private Context mContext;
    /**
     * Receives every status string. It is called from the worker thread on the connection, client
     * and exception paths, and from the Retrofit callback otherwise.
     */
    private OnResetPasswordFinishCallback mCallback;


    public ResetPasswordAsyncTask(Context ctx, OnResetPasswordFinishCallback clb) {
        this.mContext = ctx;
        this.mCallback = clb;
    }

    /**
     * @param params required
     *               0: username,
     *               1: subusername
     *               2: phone
     *               3: newpassword
     *               4: opt;
     * @return always null; the status code is passed to the callback
     */
    @Override
    protected Void doInBackground(String... params) {
        // The try covers only building and sending the request. success and failure run after this
        // method has returned, so an exception thrown inside them is not turned into
        // "EXCEPTION_CODE".
        try {
            if(!Utils.hasConnection(this.mContext)){
                // No request is made in this case, and "CONNECTION_CODE" is the only report.
                mCallback.OnResetPasswordFinish("CONNECTION_CODE");
            }else {
                final EndUserApiService mClient = EndUserServiceGenerator.getEndUserApiService(this.mContext, Constants._BASE_URL + "/enduser/");
                Callback callback = new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        GenericResponse mModel = (GenericResponse) o;
                        // Only an errors value of exactly false counts as success. A null errors
                        // field falls through to the message mapping below, just as true does.
                        if (mModel != null && Boolean.FALSE.equals(mModel.getErrors())) {
                            mCallback.OnResetPasswordFinish("OK");
                        } else {
                            // A null body gives "Error". Otherwise msg is matched
                            // case-insensitively against known server texts, so "failed;invalid
                            // username" still gives "ERROR INVALID USERNAME". Any other text,
                            // including a null msg, ends in the last "Error".
                            if (mModel == null) {
                                mCallback.OnResetPasswordFinish("Error");
                            } else if ("Failed;Invalid Username".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.OnResetPasswordFinish("ERROR INVALID USERNAME");
                            } else if ("Failed;Invalid Survey".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.OnResetPasswordFinish("ERROR INVALID SURVEY");
                            } else if ("Failed;Inconsistancy with question and answers".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.OnResetPasswordFinish("INCONSISTENCY WITH QUESTIONS AND ANSWERS");
                            } else if ("Failed;Invalid Number please contact support.".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.OnResetPasswordFinish("INVALID NUMBER PLEASE CONTACT SUPPORT");
                            } else if("Failed;please answer all questions".equalsIgnoreCase(mModel.getMsg())){
                                mCallback.OnResetPasswordFinish("ERROR ANSWER_ALL QS");
                            }else if("Failed;user already registered".equalsIgnoreCase(mModel.getMsg())){
                                mCallback.OnResetPasswordFinish("ERROR ALREADY REGISTERED");
                            }else if("Error;Update Security Questions failed".equalsIgnoreCase(mModel.getMsg())){
                                mCallback.OnResetPasswordFinish("ERROR UPDATE SECURITY_QUEST");
                            }else if("Session Invalid".equalsIgnoreCase(mModel.getMsg())){
                                // This code ends with a space, so a listener comparing against it
                                // must include that trailing space.
                                mCallback.OnResetPasswordFinish("ERROR INVALID SESSION ");
                            }else {
                                mCallback.OnResetPasswordFinish("Error");
                            }
                        }
                    }

                    // Any failure reported by Retrofit gives plain "Error" here. The HTTP status
                    // is not inspected, unlike in SettingsAsyncTask.
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (Constants.showDebugMessages){
                            Log.d(TAG, "Failed");
                        }
                        mCallback.OnResetPasswordFinish("Error");
                    }
                };
                // Without a client, "Error" is reported and nothing is sent.
                if (mClient != null) {
                    // Keys follow the params order. For example, ("u","s","p","n","o") sends
                    // username "u", subusername "s", phone "p", newpassword "n" and opt "o". Fewer
                    // than five params throws ArrayIndexOutOfBoundsException, which ends in
                    // "EXCEPTION_CODE". A null param removes its key, because JSONObject.put with
                    // a null value removes the key.
                    JSONObject jsonDict = new JSONObject();
                    jsonDict.put("username",params[0]);
                    jsonDict.put("subusername",params[1]);
                    jsonDict.put("phone",params[2]);
                    jsonDict.put("newpassword",params[3]);
                    jsonDict.put("opt",params[4]);
                    // The call returns at once and the reply arrives through callback, so
                    // doInBackground finishes before the outcome is known.
                    mClient.executeResetPassword(jsonDict.toString(), callback);
                } else {
                    this.mCallback.OnResetPasswordFinish("Error");
                }
            }
        } catch (Exception ex){
            if (Constants.showDebugMessages) {
                Log.d(TAG, ex.getMessage());
            }
            // The stack trace is printed whether or not debug messages are enabled.
            this.mCallback.OnResetPasswordFinish("EXCEPTION_CODE");
            ex.printStackTrace();
        }
        return null;
    }

    /* INTERFACES */
    public interface OnResetPasswordFinishCallback {
        /**
         * message is "OK", "Error", "CONNECTION_CODE", "EXCEPTION_CODE" or one of the mapped codes
         * above.
         */
        void OnResetPasswordFinish(String message);
    }
}
