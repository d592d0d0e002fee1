/*
 * Requests one vehicle's current trip through an asynchronous Retrofit callback. The callback
 * stores a trip model, built from a summary and a list of positions, in ListHelpers and then tells
 * the caller "OK" or "Error". doInBackground only prepares and starts the request, so
 * onPostExecute can remove the progress bar over TripMapActivity before the trip data arrives. The
 * bar layout is static and shared by overlapping tasks, and a task built with showProgress false
 * neither shows it nor clears it.
 */
package com.syleno.enduser.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.activities.TripMapActivity;
import com.syleno.enduser.models.VehicleTripModel;
import com.syleno.enduser.rest.ServiceGenerator;
import com.syleno.enduser.rest.services.GeneralApiService;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetVehicleCurrentTripAsyncTask extends AsyncTask<String, Void, Void> {

    private OnVehicleTripGetFinishCallback mCallback;
    /**
     * Static, so one bar is shared by every instance of this task that shows progress.
     */
    private static RelativeLayout progressBarLayout;
    /**
     * Set by both constructors; it decides whether doInBackground sends the request at all.
     */
    private boolean mCurrentTrip;
    /**
     * Defaults to true, so only the three-argument constructor can turn the bar off.
     */
    private boolean mShowProgress = true;

    public GetVehicleCurrentTripAsyncTask(OnVehicleTripGetFinishCallback clb, boolean currentTrip) {
        mCallback = clb;
        mCurrentTrip = currentTrip;
    }

    public GetVehicleCurrentTripAsyncTask(OnVehicleTripGetFinishCallback clb, boolean currentTrip, boolean showProgress) {
        mCallback = clb;
        mCurrentTrip = currentTrip;
        mShowProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if (progressBarLayout == null && TripMapActivity.getInstance() != null && mShowProgress)
            progressBarLayout = Utils.showGenericProgressBar(TripMapActivity.getInstance());
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // execute must receive at least three values; with fewer, the index exception goes to
            // the catch and is reported as "Error".
            if (params != null) {
                String vehicleId = params[0];
                String startDate = params[1];
                String endDate = params[2];
                if (MainApplication.userLoginModel != null) {

                    // The user key is the user id alone when there is no client user id, otherwise
                    // userId:clientUserId; for example, user 42 with client user 7 gives "42:7".
                    String userIdParam = TextUtils.isEmpty(MainApplication.userLoginModel.getClientUserId()) ? ""
                            + MainApplication.userLoginModel.getUserId() : MainApplication.userLoginModel.getUserId() + ":"
                            + MainApplication.userLoginModel.getClientUserId();
                    GeneralApiService mClient = ServiceGenerator.getGeneralApiService(MainApplication.appInstance, Constants._BASE_URL);
                    Callback callback = new Callback() {
                        @Override
                        public void success(Object o, Response response) {
                            // The body is only read for a response with status 200.
                            if (response.getStatus() == 200) {
                                List<VehicleTripModel> vehicleTripModel = (List<VehicleTripModel>) o;
                                if (vehicleTripModel.size() >= 1) {
                                    VehicleTripModel vtm = new VehicleTripModel();
                                    // The first element of the response list supplies the trip
                                    // summary and the second supplies the positions; both are
                                    // copied into one new model before it is stored.
                                    vtm.setVehicleTripSummary(vehicleTripModel.get(0).getVehicleTripSummary());
                                    vtm.setVehicleTripPositions(vehicleTripModel.get(1).getVehicleTripPositions());
                                    ListHelpers.loadVehicleTripModel(vtm);
                                    // "OK" is reported only after the model is stored, so the
                                    // caller can read it from ListHelpers at once.
                                    mCallback.onVehicleTripGetFinish("OK");
                                } else {
                                    mCallback.onVehicleTripGetFinish("Error");
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Any Retrofit failure, network or HTTP, is reported as "Error".
                            mCallback.onVehicleTripGetFinish("Error");
                        }
                    };
                    // The Retrofit callback built above answers on the main thread; when
                    // mCurrentTrip is false no request is made at all.
                    if (mCurrentTrip) {
                        // Integer.parseInt throws for a non-numeric vehicle id, and that exception
                        // is reported as "Error" by the catch.
                        mClient.executeGetVehicleCurrentTrip(userIdParam, Integer.parseInt(vehicleId), "", callback);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions raised while preparing or starting the request end here; they do not
            // cover errors inside the Retrofit callback, which runs later.
            mCallback.onVehicleTripGetFinish("Error");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Only a task that may have shown the bar removes it, so a task without progress cannot
        // remove a bar that another task still shows.
        if (TripMapActivity.getInstance() != null && mShowProgress)
            Utils.removeGenericProgressBar(TripMapActivity.getInstance(), progressBarLayout);

        if (mShowProgress)
            progressBarLayout = null;

    }

    /**
     * Receives "OK" or "Error"; it may be called from doInBackground's catch or later from the
     * Retrofit callback.
     */
    public interface OnVehicleTripGetFinishCallback {
        void onVehicleTripGetFinish(String tripStatus);
    }

}
