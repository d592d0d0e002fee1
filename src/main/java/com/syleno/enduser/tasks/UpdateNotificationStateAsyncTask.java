/*
 * Reports a new state for one notification to the end-user API in the background. The outcome is
 * recorded in shared static fields of Constants; no caller callback is used. doInBackground reads
 * the stored push token. Only when a connection exists does it build a client, set
 * Constants.APP_LAST_UPDATED_NOTIFICATION_ID and send notificationId, deviceTarget and state. The
 * Retrofit callback later sets Constants.APP_UPDATED_NOTIFICATION_STATE. Without a connection or
 * with a null client, nothing is sent and neither field changes.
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
 * Takes no execute arguments; the notification id and new state come from the constructor.
 */
public class UpdateNotificationStateAsyncTask extends AsyncTask<Void, Void, Void> {
    private final static String TAG = UpdateNotificationStateAsyncTask.class.getSimpleName();
    private Context mContext = null;
    private int mNotificationId, mNotificationState;

    public UpdateNotificationStateAsyncTask(Context mInContext, int mInNotificationId, int mInNotificationState) {
        this.mContext = mInContext;
        this.mNotificationId = mInNotificationId;
        this.mNotificationState = mInNotificationState;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {
            // The push token is read with an empty default before the connectivity check, and is
            // sent as deviceTarget.
            String mToken = Utils.getPrefString("KEY_PUSH_TOKEN", "");
            if (Utils.hasConnection(mContext)) {

                EndUserApiService mClient = EndUserServiceGenerator.getEndUserApiService(mContext, Constants._BASE_URL + "/enduser/");

                Callback callback = new Callback() {
                    @Override
                    public void success(Object model, Response response) {
                        GenericResponse mModel = (GenericResponse) model;
                        // The flag is true only when the body is non-null and errors is false.
                        Constants.APP_UPDATED_NOTIFICATION_STATE = (mModel != null && Boolean.FALSE.equals(mModel.getErrors()));

                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (Constants.showDebugMessages) {
                            Log.d(TAG, "Failed");
                        }
                        // A failed request leaves the flag false, the same as a rejected reply.
                        Constants.APP_UPDATED_NOTIFICATION_STATE = false;
                    }
                };

                if (mClient != null) {
                    // Recorded before sending, so it names the notification last attempted even
                    // when the request later fails. The state flag changes only once a reply or
                    // failure arrives.
                    Constants.APP_LAST_UPDATED_NOTIFICATION_ID = mNotificationId;
                    JSONObject jsonDict = new JSONObject();
                    jsonDict.put("notificationId", mNotificationId);
                    jsonDict.put("deviceTarget", mToken);
                    jsonDict.put("state", mNotificationState);

                    mClient.executeUpdateNotificationState(jsonDict.toString(), callback);

                }
            }
        } catch (Exception e) {
            // Exceptions are only printed. No status is reported anywhere.
            e.printStackTrace();
        }
        return null;
    }

}
