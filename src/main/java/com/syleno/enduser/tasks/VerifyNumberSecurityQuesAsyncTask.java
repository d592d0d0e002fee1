/*
 * Sends a number-verification request with security-question answers and reports the outcome as a
 * string code through OnVerifyNumberSecurityQuesFinishCallback. doInBackground expects six strings
 * in this order: user ID, subuser ID, survey ID, question IDs, answer IDs and other answers,
 * posted as one JSON body. Connection and exception codes are delivered from the background
 * thread, while server results arrive later through the Retrofit callback. There is no
 * onPostExecute override, so the callback is the only way a result reaches the caller.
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
 * Verify Number by SecurityQues
 *
 */
public class VerifyNumberSecurityQuesAsyncTask extends AsyncTask<String, Object, Void>{

    private static final String TAG = VerifyNumberSecurityQuesAsyncTask.class.getSimpleName();

    private Context mContext;
    /**
     * Every path that reports a result calls this, and it is used without a null check.
     */
    private OnVerifyNumberSecurityQuesFinishCallback mCallback;

    public VerifyNumberSecurityQuesAsyncTask(Context ctx, OnVerifyNumberSecurityQuesFinishCallback clb) {
        mContext = ctx;
        mCallback = clb;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // With no connection the callback fires at once with CONNECTION_CODE on the worker
            // thread, so a caller must switch to the UI thread before touching views.
            if(!Utils.hasConnection(mContext)) {
                mCallback.OnVerifyNumberSecurityQuesFinish("CONNECTION_CODE");
            } else {
                EndUserApiService mClient = EndUserServiceGenerator.getEndUserApiService(mContext, Constants._BASE_URL);
                Callback eventsCallback = new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        GenericResponse mModel = (GenericResponse) o;
                        // A null response body delivers no result at all, so the caller hears
                        // nothing in that case.
                        if (mModel != null) {
                            // Boolean.FALSE.equals sends a null errors field into the error
                            // mapping rather than to OK.
                            if (Boolean.FALSE.equals(mModel.getErrors())) {
                                mCallback.OnVerifyNumberSecurityQuesFinish("OK");
                            } else {
                                // Server messages are matched case-insensitively to fixed result
                                // codes; callers compare against these codes, so change both sides
                                // together. A null msg on an error response matches none of them.
                                if ("Failed;Invalid Username".equalsIgnoreCase(mModel.getMsg())) {
                                    mCallback.OnVerifyNumberSecurityQuesFinish("ERROR INVALID USERNAME");
                                } else if ("Failed;Invalid Survey".equalsIgnoreCase(mModel.getMsg())) {
                                    mCallback.OnVerifyNumberSecurityQuesFinish("ERROR INVALID SURVEY");
                                } else if ("Failed;Inconsistancy with question and answers".equalsIgnoreCase(mModel.getMsg())) {
                                    mCallback.OnVerifyNumberSecurityQuesFinish("INCONSISTENCY WITH QUESTIONS AND ANSWERS");
                                } else if ("Failed;Invalid Number please contact support.".equalsIgnoreCase(mModel.getMsg())) {
                                    mCallback.OnVerifyNumberSecurityQuesFinish("INVALID NUMBER PLEASE CONTACT SUPPORT");
                                }else if ("Failed;please answer all questions".equalsIgnoreCase(mModel.getMsg())) {
                                    mCallback.OnVerifyNumberSecurityQuesFinish("ERROR ANSWER_ALL QS");
                                }else if ("Failed;user already registered".equalsIgnoreCase(mModel.getMsg())) {
                                    mCallback.OnVerifyNumberSecurityQuesFinish("ERROR ALREADY REGISTERED");
                                }   else if ("Error;Update Security Questions failed".equalsIgnoreCase(mModel.getMsg())) {
                                    mCallback.OnVerifyNumberSecurityQuesFinish("ERROR UPDATE SECURITY_QUEST");
                                } else if ("Session Invalid".equalsIgnoreCase(mModel.getMsg())) {
                                    // This code keeps a trailing space, which callers comparing
                                    // strings must match exactly.
                                    mCallback.OnVerifyNumberSecurityQuesFinish("ERROR INVALID SESSION ");
                                }else if ("Session Invalid".equalsIgnoreCase(mModel.getMsg())) {
                                    mCallback.OnVerifyNumberSecurityQuesFinish("ERROR SESSION EXPIRED");
                                }else if ("failed;Invalid Answers".equalsIgnoreCase(mModel.getMsg())) {
                                    mCallback.OnVerifyNumberSecurityQuesFinish("ERROR INVALID ANSWERS");
                                }else if ("Failed;Invalid User".equalsIgnoreCase(mModel.getMsg())) {
                                    mCallback.OnVerifyNumberSecurityQuesFinish("ERROR INVALID USER");
                                }else {
                                    // Any unrecognised message, including a null one, maps to the
                                    // generic "Error".
                                    mCallback.OnVerifyNumberSecurityQuesFinish("Error");
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (Constants.showDebugMessages) {
                            Log.d(TAG, "Failed");
                        }
                        // Network and HTTP failures from Retrofit are reported with the same
                        // "Error" code as an unknown server message.
                        mCallback.OnVerifyNumberSecurityQuesFinish("Error");
                    }
                };

                if (mClient != null) {

                    JSONObject jsonDict = new JSONObject();
                    // Fewer than six params throws ArrayIndexOutOfBoundsException before any
                    // request goes out, and the catch reports it as EXCEPTION_CODE.
                    jsonDict.put("userId", params[0]);
                    jsonDict.put("subuserId", params[1]);
                    jsonDict.put("surveyId", params[2]);
                    jsonDict.put("questionIds", params[3]);
                    jsonDict.put("answersIds", params[4]);
                    jsonDict.put("otherAnswers", params[5]);
                    // Service call
                    mClient.executeUOnVerifyNumberSecurityQues(jsonDict.toString(), eventsCallback);

                } else {
                    // Without a client no request is made and the caller gets "Error".
                    mCallback.OnVerifyNumberSecurityQuesFinish("Error");
                }
            }

        } catch (Exception ex) {
            if (Constants.showDebugMessages) {
                Log.d(TAG, ex.getMessage());
            }
            // Any exception raised before the request goes out, such as a JSON or missing-argument
            // error, is reported as EXCEPTION_CODE from the worker thread.
            mCallback.OnVerifyNumberSecurityQuesFinish("EXCEPTION_CODE");
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Implemented by the caller. The result is one of OK, CONNECTION_CODE, EXCEPTION_CODE, Error
     * or a mapped server code.
     */
    public interface OnVerifyNumberSecurityQuesFinishCallback{
        void OnVerifyNumberSecurityQuesFinish(String result);
    }
}
