/*
 * Verifies a user's security-question answers together with the username, subusername and mobile
 * number, and reports a string result code through OnVerifyUserSecurityQnsPasswordFinishCallback.
 * doInBackground expects seven strings in this order: username, subusername, mobile, survey ID,
 * question IDs, answer IDs and other answers, sent as one JSON body. The flow and result codes
 * match VerifyNumberSecurityQuesAsyncTask, with two differences in the mapping. The server text
 * "ERROR INVALID ANSWERS" is accepted alongside "failed;Invalid Answers", and a failed
 * security-question verification has its own code.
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
 * Verify User Security Questions Password
 *
 */
public class VerifyUserSecurityQnsPasswordAsyncTask extends AsyncTask<String, Object, Void>{

    private static final String TAG = VerifyUserSecurityQnsPasswordAsyncTask.class.getSimpleName();

    private Context mContext;
    /**
     * Called on every path except a null response body, and used without a null check.
     */
    private OnVerifyUserSecurityQnsPasswordFinishCallback mCallback;

    public VerifyUserSecurityQnsPasswordAsyncTask(Context ctx, OnVerifyUserSecurityQnsPasswordFinishCallback clb) {
        mContext = ctx;
        mCallback = clb;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // CONNECTION_CODE is delivered on the worker thread, unlike server results, which come
            // through the Retrofit callback.
            if(!Utils.hasConnection(mContext)) {
                mCallback.OnVerifyUserSecurityQnsPasswordFinish("CONNECTION_CODE");
            } else {
                EndUserApiService mClient = EndUserServiceGenerator.getEndUserApiService(mContext, Constants._BASE_URL);
                Callback eventsCallback = new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        GenericResponse mModel = (GenericResponse) o;
                        // A null response body ends here without calling the callback.
                        if (mModel != null) {
                            // Only an explicit false errors flag counts as success; null errors go
                            // to the mapping below.
                            if (Boolean.FALSE.equals(mModel.getErrors())) {
                                mCallback.OnVerifyUserSecurityQnsPasswordFinish("OK");
                            } else {
                                // Messages are compared ignoring case and the first match wins.
                                // The returned codes are fixed strings that callers compare
                                // against, so a change here must be mirrored there.
                                if ("Failed;Invalid Username".equalsIgnoreCase(mModel.getMsg())) {
                                    mCallback.OnVerifyUserSecurityQnsPasswordFinish("ERROR INVALID USERNAME");
                                } else if ("Failed;Invalid Survey".equalsIgnoreCase(mModel.getMsg())) {
                                    mCallback.OnVerifyUserSecurityQnsPasswordFinish("ERROR INVALID SURVEY");
                                } else if ("Failed;Inconsistancy with question and answers".equalsIgnoreCase(mModel.getMsg())) {
                                    mCallback.OnVerifyUserSecurityQnsPasswordFinish("INCONSISTENCY WITH QUESTIONS AND ANSWERS");
                                } else if ("Failed;Invalid Number please contact support.".equalsIgnoreCase(mModel.getMsg())) {
                                    mCallback.OnVerifyUserSecurityQnsPasswordFinish("INVALID NUMBER PLEASE CONTACT SUPPORT");
                                }else if ("Failed;please answer all questions".equalsIgnoreCase(mModel.getMsg())) {
                                    mCallback.OnVerifyUserSecurityQnsPasswordFinish("ERROR ANSWER_ALL QS");
                                }else if ("Failed;user already registered".equalsIgnoreCase(mModel.getMsg())) {
                                    mCallback.OnVerifyUserSecurityQnsPasswordFinish("ERROR ALREADY REGISTERED");
                                }   else if ("Error;Update Security Questions failed".equalsIgnoreCase(mModel.getMsg())) {
                                    mCallback.OnVerifyUserSecurityQnsPasswordFinish("ERROR UPDATE SECURITY_QUEST");
                                } else if ("Session Invalid".equalsIgnoreCase(mModel.getMsg())) {
                                    // This code carries a trailing space, and callers must compare
                                    // it exactly.
                                    mCallback.OnVerifyUserSecurityQnsPasswordFinish("ERROR INVALID SESSION ");
                                }else if ("Session Invalid".equalsIgnoreCase(mModel.getMsg())) {
                                    mCallback.OnVerifyUserSecurityQnsPasswordFinish("ERROR SESSION EXPIRED");
                                }else if ("failed;Invalid Answers".equalsIgnoreCase(mModel.getMsg()) || "ERROR INVALID ANSWERS".equalsIgnoreCase(mModel.getMsg()) ) {
                                    mCallback.OnVerifyUserSecurityQnsPasswordFinish("ERROR INVALID ANSWERS");
                                }else if ("Failed;Invalid User".equalsIgnoreCase(mModel.getMsg())) {
                                    mCallback.OnVerifyUserSecurityQnsPasswordFinish("ERROR INVALID USER");
                                }else if ("Error;Security Questions Verification failed".equalsIgnoreCase(mModel.getMsg())) {
                                    // Only this task maps this message; the number-verification
                                    // task would report it as "Error".
                                    mCallback.OnVerifyUserSecurityQnsPasswordFinish("ERROR_SECURITY_QUESTIONS_VIRIFICATION");
                                }
                                else {
                                    // A null or unrecognised message falls through to "Error".
                                    mCallback.OnVerifyUserSecurityQnsPasswordFinish("Error");
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (Constants.showDebugMessages) {
                            Log.d(TAG, "Failed");
                        }
                        // Transport and HTTP failures share the generic "Error" code.
                        mCallback.OnVerifyUserSecurityQnsPasswordFinish("Error");
                    }
                };

                if (mClient != null) {

                    JSONObject jsonDict = new JSONObject();
                    // A params array shorter than seven throws before the request, and the catch
                    // reports EXCEPTION_CODE.
                    jsonDict.put("username", params[0]);
                    jsonDict.put("subusername", params[1]);
                    jsonDict.put("mobile", params[2]);
                    jsonDict.put("surveyId", params[3]);
                    jsonDict.put("questionIds", params[4]);
                    jsonDict.put("answersIds", params[5]);
                    jsonDict.put("otherAnswers", params[6]);
                    // Service call
                    mClient.executeUOnVerifyNumberSecurityQuesPassword(jsonDict.toString(), eventsCallback);

                } else {
                    // No client means no request, but the caller still gets "Error".
                    mCallback.OnVerifyUserSecurityQnsPasswordFinish("Error");
                }
            }

        } catch (Exception ex) {
            if (Constants.showDebugMessages) {
                Log.d(TAG, ex.getMessage());
            }
            // Exceptions are reported from the worker thread, and the stack trace is printed after
            // the callback returns.
            mCallback.OnVerifyUserSecurityQnsPasswordFinish("EXCEPTION_CODE");
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Results are OK, CONNECTION_CODE, EXCEPTION_CODE, Error, or one of the mapped codes above.
     */
    public interface OnVerifyUserSecurityQnsPasswordFinishCallback{
        void OnVerifyUserSecurityQnsPasswordFinish(String result);
    }
}
