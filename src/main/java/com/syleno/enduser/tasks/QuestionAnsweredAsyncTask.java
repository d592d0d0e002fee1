/*
 * Asks the end-user API whether a survey still needs answers and reports the outcome as a string
 * through OnQuestionAnsweredFinishCallback. On success the string is the required-answers value
 * from the first data entry. Known failure messages are mapped to fixed error texts and anything
 * else becomes "Error". Being offline gives "CONNECTION_CODE", and an exception while building or
 * sending gives "EXCEPTION_CODE". The request is sent asynchronously, and its reply is handled by
 * a Retrofit callback held in a field.
 */
package com.syleno.enduser.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syleno.enduser.rest.EndUserServiceGenerator;
import com.syleno.enduser.rest.services.EndUserApiService;
import com.syleno.enduser.restmodels.QuestionAnsweredRestModel;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.Utils;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class QuestionAnsweredAsyncTask extends AsyncTask<String, Object, Void>
{
    private static final String TAG = QuestionAnsweredAsyncTask.class.getSimpleName();
    private OnQuestionAnsweredFinishCallback mCallback;
    private Context mContext;

    public interface OnQuestionAnsweredFinishCallback {
        void OnQuestionAnsweredFinish(String mMessage);
    }

    public QuestionAnsweredAsyncTask(Context ctx, OnQuestionAnsweredFinishCallback clb) {
        mContext = ctx;
        mCallback = clb;
    }

    @Override
    protected Void doInBackground(String... params) {

        try {

            if (!Utils.hasConnection(mContext)) {

                mCallback.OnQuestionAnsweredFinish("CONNECTION_CODE");
            } else {

                // The end-user service lives under "/enduser/" on whatever base URL the login set.
                EndUserApiService mClient = EndUserServiceGenerator.getEndUserApiService(mContext, Constants._BASE_URL + "/enduser/");
                if (mClient != null) {

                    JSONObject jsonDict = new JSONObject();
                    // Execute takes userId, subuserId and surveyId, in that order.
                    jsonDict.put("userId", params[0]);
                    jsonDict.put("subuserId", params[1]);
                    jsonDict.put("surveyId", params[2]);

                    // Asynchronous; the answer arrives in the callback field below, not in this
                    // method.
                    mClient.executeIsAnswered(jsonDict.toString(), callback);

                } else {
                    mCallback.OnQuestionAnsweredFinish("Error");
                }
            }

        } catch (Exception ex) {

            if (Constants.showDebugMessages) {
                Log.d(TAG, ex.getMessage());
            }

            mCallback.OnQuestionAnsweredFinish("EXCEPTION_CODE");
            ex.printStackTrace();
        }


        return null;
    }

    /**
     * Created along with the instance, so it is already set when doInBackground runs.
     */
    private Callback callback = new Callback() {
        @Override
        public void success(Object o, Response response) {

            QuestionAnsweredRestModel mModel = (QuestionAnsweredRestModel) o;

            // Comparing with Boolean.FALSE means a null errors flag counts as a failure.
            if (mModel != null && Boolean.FALSE.equals(mModel.getErrors())) {
                // The value is turned into text by concatenation, so 3 becomes "3".
                mCallback.OnQuestionAnsweredFinish("" + mModel.getData().get(0).getOutAnswersRequired());
            } else {
                // Server messages are matched ignoring case and mapped to fixed codes the caller
                // can test for.
                if ("Failed;Invalid Data".equalsIgnoreCase(mModel.getMsg())) {
                    mCallback.OnQuestionAnsweredFinish("ERROR INVALID DATA");
                } else if ("Failed;OTP EXPIRED".equalsIgnoreCase(mModel.getMsg())) {
                    mCallback.OnQuestionAnsweredFinish("ERROR OTP EXPIRED");
                } else if ("Failed;Invalid OTP".equalsIgnoreCase(mModel.getMsg())) {
                    mCallback.OnQuestionAnsweredFinish("ERROR INVALID OTP");
                } else if ("Failed;Invalid Old Number please contact support.".equalsIgnoreCase(mModel.getMsg())) {
                    mCallback.OnQuestionAnsweredFinish("INVALID OLD NUMBER PLEASE CONTACT SUPPORT.");
                } else {
                    mCallback.OnQuestionAnsweredFinish("Error");
                }
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            if (Constants.showDebugMessages) {
                Log.d(TAG, "Failed");
            }

            // Transport or HTTP failures all become "Error", with no status-code distinction.
            mCallback.OnQuestionAnsweredFinish("Error");
        }
    };
}
