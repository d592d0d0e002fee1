package com.syleno.enduser.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.models.CarWatchVehicleModel;
import com.syleno.enduser.rest.EndUserServiceGenerator;
import com.syleno.enduser.rest.services.EndUserApiService;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fetches the vehicles of the logged-in user that car watch (safeguard) can guard
 * (/vehicle/getCarguardVehicles) and stores them through ListHelpers.loadCarWatchVehicleModel,
 * where CarWatchVehicleDialogFragment reads them. Reports "OK", "Error", "CONNECTION_CODE" or
 * "EXCEPTION_CODE" to the callback on the main thread; on "OK" the callers post
 * Events.CarWatchVehiclesLoaded.
 */
public class GetCarWatchVehicleListAsyncTask extends AsyncTask<Void, Object, Void> {

    private static final String TAG = GetCarWatchVehicleListAsyncTask.class.getSimpleName();
    private Context mContext;
    private OnGetCarWatchVehicleFinishCallback mCallback;

    public GetCarWatchVehicleListAsyncTask(Context ctx, OnGetCarWatchVehicleFinishCallback clb) {
        mContext = ctx;
        mCallback = clb;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            if (!Utils.hasConnection(mContext)) {
                deliver(Constants.CONNECTION_CODE);
            } else {
                EndUserApiService mClient = EndUserServiceGenerator.getEndUserApiService(mContext, Constants._BASE_URL + "/enduser/");
                Callback callback = new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        CarWatchVehicleModel mModel = (CarWatchVehicleModel) o;
                        // A null errors flag or a missing list counts as a failure.
                        if (mModel != null && Boolean.FALSE.equals(mModel.getErrors()) && mModel.getData() != null) {
                            ListHelpers.loadCarWatchVehicleModel(mModel);
                            deliver(Constants.OK_CODE);
                        } else {
                            deliver(Constants.ERROR_CODE);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (Constants.showDebugMessages) {
                            Log.d(TAG, "Failed");
                        }
                        deliver(Constants.ERROR_CODE);
                    }
                };

                if (mClient != null) {
                    JSONObject jsonDict = new JSONObject();
                    jsonDict.put("userId", MainApplication.userLoginModel.getUserId());
                    jsonDict.put("subuserId", "" + MainApplication.userLoginModel.getClientUserId());
                    mClient.executeGetCarWatchVehicles(jsonDict.toString(), callback);
                } else {
                    deliver(Constants.ERROR_CODE);
                }
            }
        } catch (Exception ex) {
            // Also reached when no user is logged in.
            deliver(Constants.EXCEPTION_CODE);
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The callers remove a progress bar and post events for views, so the result is handed over
     * on the main thread.
     */
    private void deliver(final String result) {
        if (mCallback == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.OnGetCarWatchVehicleFinish(result);
            }
        });
    }

    public interface OnGetCarWatchVehicleFinishCallback {
        void OnGetCarWatchVehicleFinish(String result);
    }
}
