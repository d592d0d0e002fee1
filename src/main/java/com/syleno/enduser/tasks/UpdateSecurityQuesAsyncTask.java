/*
 * Submits a user's security-question answers to the end-user API in the background, and reports
 * the result as a status string through OnUpdateSecurityQuesFinishCallback. doInBackground checks
 * connectivity, builds a client and a Retrofit callback, then posts a JSON body made from six task
 * parameters. The callback maps an accepted reply to "OK" and translates eight known server
 * messages into specific codes, ignoring case. Unknown messages, null bodies and transport
 * failures become "Error". Missing connectivity yields "CONNECTION_CODE" and setup exceptions
 * yield "EXCEPTION_CODE".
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
 * params must be [userId, subuserId, surveyId, questionIds, answersIds, otherAnswers]. Every value
 * is a single String, so the id lists travel in whatever string form the caller prepared.
 */
public class UpdateSecurityQuesAsyncTask extends AsyncTask<String, Object, Void> {
    private final static String TAG = UpdateSecurityQuesAsyncTask.class.getSimpleName();
    private OnUpdateSecurityQuesFinishCallback mCallback;
    private Context mContext;

    public UpdateSecurityQuesAsyncTask(Context ctx, OnUpdateSecurityQuesFinishCallback clb) {
        this.mContext = ctx;
        this.mCallback = clb;
    }

    @Override
    protected Void doInBackground(String... params) {

        try {
            if (!Utils.hasConnection(mContext)) {
                mCallback.OnUpdateSecurityQuesFinish("CONNECTION_CODE");
            } else {
                EndUserApiService mClient = EndUserServiceGenerator.getEndUserApiService(mContext, Constants._BASE_URL + "/enduser/");

                Callback callback = new Callback() {
                    @Override
                    public void success(Object model, Response response) {
                        GenericResponse mModel = (GenericResponse) model;
                        // getErrors() is compared without unboxing, so a null flag counts as an error.
                        if (mModel != null && Boolean.FALSE.equals(mModel.getErrors())) {

                            mCallback.OnUpdateSecurityQuesFinish("OK");
                        } else {
                            if (mModel == null) {
                                mCallback.OnUpdateSecurityQuesFinish("Error");
                            } else if ("Failed;Invalid Username".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.OnUpdateSecurityQuesFinish("ERROR INVALID USERNAME");
                            } else if ("Failed;Invalid Survey".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.OnUpdateSecurityQuesFinish("ERROR INVALID SURVEY");
                            } else if ("Failed;Inconsistancy with question and answers".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.OnUpdateSecurityQuesFinish("INCONSISTENCY WITH QUESTIONS AND ANSWERS");
                            } else if ("Failed;Invalid Number please contact support.".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.OnUpdateSecurityQuesFinish("INVALID NUMBER PLEASE CONTACT SUPPORT");
                            } else if ("Failed;please answer all questions".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.OnUpdateSecurityQuesFinish("ERROR ANSWER_ALL QS");
                            } else if ("Failed;user already registered".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.OnUpdateSecurityQuesFinish("ERROR ALREADY REGISTERED");
                            } else if ("Error;Update Security Questions failed".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.OnUpdateSecurityQuesFinish("ERROR UPDATE SECURITY_QUEST");
                            } else if ("Session Invalid".equalsIgnoreCase(mModel.getMsg())) {
                                mCallback.OnUpdateSecurityQuesFinish("ERROR INVALID SESSION ");
                            } else {
                                mCallback.OnUpdateSecurityQuesFinish("Error");
                            }


                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (Constants.showDebugMessages) {
                            Log.d(TAG, "Failed");
                        }
                        // Transport or HTTP failure gives "Error", the same as an unknown reply.
                        mCallback.OnUpdateSecurityQuesFinish("Error");
                    }
                };

                if (mClient != null) {
                    JSONObject jsonDict = new JSONObject();
                    jsonDict.put("userId", params[0]);
                    jsonDict.put("subuserId", params[1]);
                    jsonDict.put("surveyId", params[2]);
                    // Question and answer ids are forwarded unchanged. The server checks that they
                    // agree, and a mismatch comes back as the inconsistency message above.
                    jsonDict.put("questionIds", params[3]);

                    jsonDict.put("answersIds", params[4]);
                    jsonDict.put("otherAnswers", params[5]);

                    // The request runs asynchronously, and its outcome reaches mCallback only
                    // through success or failure.
                    mClient.executeUpdateSecurityQuestion(jsonDict.toString(), callback);

                } else {

                    mCallback.OnUpdateSecurityQuesFinish("Error");

                }
            }
        } catch (Exception ex) {
            if (Constants.showDebugMessages) {
                Log.d(TAG, ex.getMessage());
            }

            // Any exception while preparing the request, such as a short params array, reports
            // "EXCEPTION_CODE" after the optional debug log.
            mCallback.OnUpdateSecurityQuesFinish("EXCEPTION_CODE");
            ex.printStackTrace();
        }

        return null;
    }

    public interface OnUpdateSecurityQuesFinishCallback {
        void OnUpdateSecurityQuesFinish(String result);
    }
}
