/*
 * Registers a new end user by posting first name, last name, mobile, email and username to the
 * end-user API, then reports the outcome as a string through OnRegistrationFinishCallback. "OK"
 * means the reply's errors flag is false. Known failure messages are mapped to fixed codes and
 * anything else becomes "Error". Being offline gives "CONNECTION_CODE", and an exception while
 * building or sending gives "EXCEPTION_CODE". The Retrofit callback is created for each run and
 * receives the reply after doInBackground has returned.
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

public class RegistrationAsyncTask extends AsyncTask<String, Object, Void>
{
    private static final String TAG = RegistrationAsyncTask.class.getSimpleName();
    private OnRegistrationFinishCallback mCallback;
    private Context mContext;

    public interface OnRegistrationFinishCallback {
        void OnRegistrationFinish(String mMessage);
    }

    public RegistrationAsyncTask(Context ctx, OnRegistrationFinishCallback clb) {
        mContext = ctx;
        mCallback = clb;
    }

    @Override
    protected Void doInBackground(String... params) {

        try {

            if (!Utils.hasConnection(mContext)) {

                // When offline, no client or request is created.
                mCallback.OnRegistrationFinish("CONNECTION_CODE");
            } else {

                EndUserApiService mClient = EndUserServiceGenerator.getEndUserApiService(mContext, "https://" + Constants._BASE_URL + "/enduser/");
                Callback callback = new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        GenericResponse mModel = (GenericResponse) o;

                        // A null errors flag does not equal Boolean.FALSE, so it takes the failure
                        // branch.
                        if (mModel != null && Boolean.FALSE.equals(mModel.getErrors())) {
                            mCallback.OnRegistrationFinish("OK");
                        } else {
                            // Messages are matched ignoring case; two invalid-number messages
                            // share one code, and two already-registered messages share another.
                            if ("Failed;Invalid Username".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.OnRegistrationFinish("ERROR INVALID USERNAME");
                            } else if ("Failed;Invalid Survey".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.OnRegistrationFinish("ERROR INVALID SURVEY");
                            } else if ("Failed;Invalid Number please contact support.".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.OnRegistrationFinish("INVALID NUMBER PLEASE CONTACT SUPPORT");
                            } else if ("Failed;user already registered".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.OnRegistrationFinish("ERROR ALREADY REGISTERED");
                            } else if ("Failed;Invalid Old Number please contact support.".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.OnRegistrationFinish("INVALID NUMBER PLEASE CONTACT SUPPORT");
                            } else if ("Failed;User Already registered please login".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.OnRegistrationFinish("ERROR ALREADY REGISTERED");
                            } else {
                                mCallback.OnRegistrationFinish("Error");
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (Constants.showDebugMessages) {
                            Log.d(TAG, "Failed");
                        }

                        // Transport or HTTP failures all become "Error".
                        mCallback.OnRegistrationFinish("Error");
                    }
                };

                // The request body is only built when a client was created.
                if (mClient != null) {
                    JSONObject jsonDict = new JSONObject();
                    // Execute takes firstName, lastName, mobile, email and username, in that
                    // order, and each is read by position.
                    jsonDict.put("firstName", params[0]);
                    jsonDict.put("lastName", params[1]);
                    jsonDict.put("mobile", params[2]);
                    jsonDict.put("email", params[3]);
                    jsonDict.put("username", params[4]);

                    mClient.executeRegister(jsonDict.toString(), callback);
                } else {
                    mCallback.OnRegistrationFinish("Error");
                }
            }

        } catch (Exception ex) {

            if (Constants.showDebugMessages) {
                Log.d(TAG, ex.getMessage());
            }

            // Covers JSON building and any other exception thrown before the request is queued.
            mCallback.OnRegistrationFinish("EXCEPTION_CODE");
            ex.printStackTrace();
        }


        return null;
    }
}
