/*
 * Reads or changes a vehicle's safeguard state through the end-user API and passes the resulting
 * state, or an error code, to a listener. The constructor fixes which request is sent. The
 * two-argument constructor makes a read task, and the three-argument one makes an update task
 * carrying the desired boolean. The background step builds a JSON body from the logged-in user
 * held in MainApplication plus three positional parameters. The asynchronous reply is then reduced
 * to the first entry of its data list.
 */
package com.syleno.enduser.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.rest.EndUserServiceGenerator;
import com.syleno.enduser.rest.services.EndUserApiService;
import com.syleno.enduser.restmodels.SafeGuardResponse;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SafeGuardAsyncTask extends AsyncTask<String, Object, Void> {
    private final static String TAG = SecurityOptionsAsyncTask.class.getSimpleName();
    private Context mContext;
    private OnSafeGuardFinishCallback mCallback;
    /**
     * Desired state. It is sent only when mUpdateState is true, and the read constructor leaves it
     * false.
     */
    private boolean mState;
    /**
     * Chooses between the get call and the update call.
     */
    private boolean mUpdateState;

    // Default Request
    public SafeGuardAsyncTask(Context ctx, OnSafeGuardFinishCallback clb) {
        this.mContext = ctx;
        this.mCallback = clb;
        this.mUpdateState = false;
    }

    // Update State Request
    public SafeGuardAsyncTask(Context ctx, OnSafeGuardFinishCallback clb, boolean state) {
        this.mContext = ctx;
        this.mCallback = clb;
        this.mUpdateState = true;
        this.mState = state;
    }


    /**
     * @param params vehicleId, vehicleState, deviceTarget
     * @return always null; the safeguard state is passed to the callback
     */
    @Override
    protected Void doInBackground(String... params) {
        try{
            if(!Utils.hasConnection(this.mContext)){
                mCallback.onSafeGuardAsyncFinish("CONNECTION_CODE");
            }else {
                final EndUserApiService mClient = EndUserServiceGenerator.getEndUserApiService(this.mContext, "https://apps.fleetportal.example" + "/enduser");
                Callback callback = new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        Log.e("Response", "Object " + o.toString());
                        SafeGuardResponse mModel = (SafeGuardResponse) o;
                        // Success needs a non-null body, an errors value of exactly false and at
                        // least one data entry. Any other combination, including a null errors
                        // field, reports "Error".
                        if (mModel != null && Boolean.FALSE.equals(mModel.getErrors()) && !mModel.getData().isEmpty()) {
                            JSONObject jsonDict;
                            try{
                                // Only the first data entry is read; an empty data list is
                                // reported as "Error" above.
                                jsonDict = new JSONObject(mModel.getData().get(0).toString());
                                // getString throws JSONException when "state" is missing. An
                                // object such as {"other":1} therefore also takes the fallback
                                // below and is passed on as its raw text.
                                mCallback.onSafeGuardAsyncFinish(jsonDict.getString("state"));
                            }catch (JSONException e){
                                e.printStackTrace();
                                // Not a JSON object: pass the raw data through
                                mCallback.onSafeGuardAsyncFinish(mModel.getData().get(0).toString());
                            }
                        } else {
                            mCallback.onSafeGuardAsyncFinish("Error");
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (Constants.showDebugMessages) {
                            Log.d(TAG, "Failed");
                        }
                        mCallback.onSafeGuardAsyncFinish("Error");
                    }
                };
                if (mClient != null) {
                    JSONObject jsonDict = new JSONObject();
                    // Both reads need MainApplication.userLoginModel to be set. If it is null, the
                    // NullPointerException is caught below and "EXCEPTION_CODE" is reported.
                    jsonDict.put("userId", MainApplication.userLoginModel.getUserId());
                    // String concatenation turns a null client user id into the text "null"
                    // instead of dropping the key.
                    jsonDict.put("subuserId", "" + MainApplication.userLoginModel.getClientUserId());
                    // params must hold vehicleId, vehicleState and deviceTarget in that order.
                    // Fewer than three entries leads to "EXCEPTION_CODE".
                    jsonDict.put("vehicleId", params[0]);
                    jsonDict.put("vehicleState", params[1]);
                    jsonDict.put("deviceTarget", params[2]);
                    if (!mUpdateState){
                        mClient.executeGetSafeGuardState(jsonDict.toString(), callback);
                    } else {
                        // The boolean is sent as the string "true" or "false", and only on update
                        // requests.
                        jsonDict.put("state", ""+mState);
                        mClient.executeUpdateSafeGuardState(jsonDict.toString(), callback);
                    }
                } else {
                    mCallback.onSafeGuardAsyncFinish("Error");
                }
            }
        } catch (Exception ex){
            if (Constants.showDebugMessages) {
                Log.d(TAG, ex.getMessage());
            }
            // This is reached by any exception while building or sending the request, such as a
            // missing login model or too few params.
            this.mCallback.onSafeGuardAsyncFinish("EXCEPTION_CODE");
            ex.printStackTrace();
        }
        return null;
    }
    /* INTERFACES */
    public interface OnSafeGuardFinishCallback {
        /**
         * message is the state text from the server, or "Error", "CONNECTION_CODE" or
         * "EXCEPTION_CODE".
         */
        void onSafeGuardAsyncFinish(String message);
    }
}
