package com.syleno.enduser.tasks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syleno.enduser.models.AppSettingsModel;
import com.syleno.enduser.rest.EndUserServiceGenerator;
import com.syleno.enduser.rest.services.EndUserApiService;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.Utils;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Asks the server whether this app version has expired (/appApi/checkApiVersion). The server's
 * message is passed on as it is: "APP EXPIRED" or "APP NOT EXPIRED" (Constants.APP_EXPIRED /
 * APP_NOT_EXPIRED), which StartActivity compares. Before that the expiry date the server sends is
 * kept in Constants.PREF_APP_EXPIRED_DATE for the "version retiring" message. Any failure gives
 * "CONNECTION_CODE", "Error" or "EXCEPTION_CODE". The callback always runs on the main thread.
 */
public class GetApplicationSettingsAsyncTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = GetApplicationSettingsAsyncTask.class.getSimpleName();
    private Context mContext;
    private OnGetApplicationSettingsFinishCallback mCallback;

    public GetApplicationSettingsAsyncTask(Context ctx, OnGetApplicationSettingsFinishCallback clb) {
        mContext = ctx;
        mCallback = clb;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            if (!Utils.hasConnection(mContext)) {
                deliver(Constants.CONNECTION_CODE);
                return null;
            }

            // The check runs on the start screen, before any country (and so before
            // Constants._BASE_URL) is chosen, so it goes to the apps host.
            EndUserApiService mClient = EndUserServiceGenerator.getEndUserApiService(mContext, Constants.URL_COUNTRIES + Constants._BASE_DOMAIN);

            Callback callback = new Callback() {
                @Override
                public void success(Object model, Response response) {
                    AppSettingsModel mModel = (AppSettingsModel) model;
                    if (mModel == null || mModel.getMsg() == null || Boolean.TRUE.equals(mModel.getErrors())) {
                        deliver(Constants.ERROR_CODE);
                        return;
                    }
                    if (mModel.getData() != null && !mModel.getData().isEmpty() && mModel.getData().get(0) != null
                            && mModel.getData().get(0).getOutExpires() != null) {
                        Constants.PREF_APP_EXPIRED_DATE = mModel.getData().get(0).getOutExpires();
                    }
                    deliver(mModel.getMsg());
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (Constants.showDebugMessages) {
                        Log.d(TAG, "Failed");
                    }
                    deliver(Constants.ERROR_CODE);
                }
            };

            if (mClient != null) {
                JSONObject jsonDict = new JSONObject();
                jsonDict.put(Constants.API_PARAMS_APP_VERSION, appVersion());
                jsonDict.put(Constants.API_PARAMS_DEVICE_OS, "Android");
                mClient.executeonOnGetApplicationSettings(jsonDict.toString(), callback);
            } else {
                deliver(Constants.ERROR_CODE);
            }
        } catch (Exception ex) {
            if (Constants.showDebugMessages) {
                Log.d(TAG, "" + ex.getMessage());
            }
            deliver(Constants.EXCEPTION_CODE);
        }
        return null;
    }

    private String appVersion() {
        try {
            String version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            return version != null ? version : Constants.APP_VERSION;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return Constants.APP_VERSION;
        }
    }

    /**
     * The caller shows dialogs, so the result is handed over on the main thread.
     */
    private void deliver(final String result) {
        if (mCallback == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onOnGetApplicationSettingsFinishFinish(result);
            }
        });
    }

    public interface OnGetApplicationSettingsFinishCallback {
        void onOnGetApplicationSettingsFinishFinish(String result);
    }
}
