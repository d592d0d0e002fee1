/*
 * Confirms a phone number change with a one-time password by posting it to the end-user API in the
 * background. The result goes back as a status string through OnUpdateMyNumberOtpFinishCallback.
 * doInBackground checks connectivity, obtains a client and sends a JSON body built from five task
 * parameters. The reply is handled by the callback field, which maps success to "OK" and four
 * known server messages to specific codes. Missing connectivity yields "CONNECTION_CODE", setup
 * exceptions yield "EXCEPTION_CODE" and anything else yields "Error".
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
 * params must be [userId, subuserId, oldNumber, newNumber, otp]. A shorter array throws inside the
 * try and reports "EXCEPTION_CODE".
 */
public class UpdateMyNumberOtpAsyncTask extends AsyncTask<String, Object, Void> {
    private final static String TAG = ContactMeAsyncTask.class.getSimpleName();
    private OnUpdateMyNumberOtpFinishCallback mCallback;
    private Context mContext;

    public UpdateMyNumberOtpAsyncTask(Context ctx, OnUpdateMyNumberOtpFinishCallback clb) {
        this.mContext = ctx;
        this.mCallback = clb;
    }

    @Override
    protected Void doInBackground(String... params) {

        try {
            if (!Utils.hasConnection(mContext)) {
                mCallback.OnUpdateMyNumberOtpFinish("CONNECTION_CODE");
            } else {
                EndUserApiService mClient = EndUserServiceGenerator.getEndUserApiService(mContext, "https://apps.fleetapp.example/enduser");

                if (mClient != null) {
                    JSONObject jsonDict = new JSONObject();

                    jsonDict.put("userId", params[0]);
                    jsonDict.put("subuserId", params[1]);
                    jsonDict.put("oldNumber", params[2]);
                    jsonDict.put("newNumber", params[3]);
                    jsonDict.put("otp", params[4]);

                    // callback is the instance field declared below. Field initializers run when
                    // the object is constructed, so it is already set when doInBackground runs,
                    // even though its declaration comes later in the source.
                    mClient.executeUpdateMyNumberWithOTP(jsonDict.toString(), callback);

                } else {

                    mCallback.OnUpdateMyNumberOtpFinish("Error");

                }
            }
        } catch (Exception ex) {
            if (Constants.showDebugMessages) {
                Log.d(TAG, ex.getMessage());
            }

            mCallback.OnUpdateMyNumberOtpFinish("EXCEPTION_CODE");
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Created when the object is constructed, before the constructor assigns mCallback. This is
     * fine because the callback only reads mCallback when a reply arrives, and by then it has been
     * assigned.
     */
    private Callback callback = new Callback() {
        @Override
        public void success(Object model, Response response) {
            GenericResponse mModel = (GenericResponse) model;

            // A missing errors flag is treated as an error reply.
            if (mModel != null && Boolean.FALSE.equals(mModel.getErrors())) {

                mCallback.OnUpdateMyNumberOtpFinish("OK");
            } else {
                if (mModel == null) {
                    mCallback.OnUpdateMyNumberOtpFinish("Error");
                } else if ("Failed;Invalid Data".equalsIgnoreCase(mModel.getMsg())) {
                    mCallback.OnUpdateMyNumberOtpFinish("ERROR INVALID DATA");
                } else if ("Failed;OTP EXPIRED".equalsIgnoreCase(mModel.getMsg())) {
                    mCallback.OnUpdateMyNumberOtpFinish("ERROR OTP EXPIRED");
                } else if ("Failed;Invalid OTP".equalsIgnoreCase(mModel.getMsg())) {
                    mCallback.OnUpdateMyNumberOtpFinish("ERROR INVALID OTP");
                } else if ("Failed;Invalid Old Number please contact support.".equalsIgnoreCase(mModel.getMsg())) {
                    mCallback.OnUpdateMyNumberOtpFinish("INVALID OLD NUMBER PLEASE CONTACT SUPPORT.");
                } else {
                    mCallback.OnUpdateMyNumberOtpFinish("Error");
                }

            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            if (Constants.showDebugMessages) {
                Log.d(TAG, "Failed");
            }
            // Transport or HTTP failures give "Error", just like an unknown server message.
            mCallback.OnUpdateMyNumberOtpFinish("Error");
        }
    };

    public interface OnUpdateMyNumberOtpFinishCallback {
        void OnUpdateMyNumberOtpFinish(String result);
    }
}
