/*
 * Loads one vehicle's trip, either the current trip or the positions between two dates, and stores
 * it through ListHelpers.loadVehicleTripModel. The outcome goes to an
 * OnVehicleTripGetFinishCallback as "OK" or "Error". Execute takes three strings in order: a
 * vehicle id that must parse as an int, a start date and an end date (the dates are used only for
 * the date-range call). As with the other list task, the progress overlay on TripMapActivity is
 * held in a static field shared by all instances. An empty result string, meaning no params or no
 * logged-in user, ends the task without calling the callback.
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

public class GetVehicleTripAsyncTask extends AsyncTask<String, String, String>
{

    private static RelativeLayout progressBarLayout;
    private OnVehicleTripGetFinishCallback mCallback;
    /**
     * True requests the vehicle's current trip; false requests the positions between the given
     * start and end dates.
     */
    private boolean mCurrentTrip;
    private boolean mShowProgress = true;

    public interface OnVehicleTripGetFinishCallback {
        void onVehicleTripGetFinish(String mMessage);
    }

    /**
     * This constructor keeps mShowProgress at its default of true, so an overlay is shown.
     */
    public GetVehicleTripAsyncTask(OnVehicleTripGetFinishCallback clb, boolean currentTrip) {
        mCallback = clb;
        mCurrentTrip = currentTrip;
    }


    public GetVehicleTripAsyncTask(OnVehicleTripGetFinishCallback clb, boolean currentTrip, boolean showProgress) {
        mCallback = clb;
        mCurrentTrip = currentTrip;
        mShowProgress = showProgress;
    }


    @Override
    protected void onPreExecute() {
        // No overlay is added if one is already shown, if there is no TripMapActivity, or if
        // progress is turned off.
        if (progressBarLayout == null && TripMapActivity.getInstance() != null  && mShowProgress) {
            progressBarLayout = Utils.showGenericProgressBar(TripMapActivity.getInstance());
        }
    }


    @Override
    protected String doInBackground(String... params) {

        // Starts as "Error" so that any exception below, including a vehicle id that does not
        // parse, ends in an "Error" callback.
        String status = "Error";

        try {

            // params must hold at least three entries, read by position.
            if (params != null) {
                String vehicleId = params[0];
                String startDate = params[1];
                String endDate = params[2];

                if (MainApplication.userLoginModel != null) {

                    String mUser = "";
                    if (!TextUtils.isEmpty(MainApplication.userLoginModel.getClientUserId())) {
                        mUser = MainApplication.userLoginModel.getUserId() + ":" + MainApplication.userLoginModel.getClientUserId();
                    } else {
                        mUser = "" + MainApplication.userLoginModel.getUserId();
                    }

                    GeneralApiService mClient = ServiceGenerator.getGeneralApiService(MainApplication.appInstance, Constants._BASE_URL);

                    if (mCurrentTrip) {

                        // The current-trip call returns a list whose first entry supplies the trip
                        // summary and whose second supplies the positions; both are merged into
                        // one new model.
                        List<VehicleTripModel> vehicleTripModel = mClient.executeGetVehicleCurrentTrip(mUser, Integer.parseInt(vehicleId), "");
                        VehicleTripModel vtm = null;
                        // An empty list is reported as "Error" and nothing is stored.
                        if (vehicleTripModel.size() >= 1) {
                            vtm = new VehicleTripModel();
                            vtm.setVehicleTripSummary(vehicleTripModel.get(0).getVehicleTripSummary());
                            vtm.setVehicleTripPositions(vehicleTripModel.get(1).getVehicleTripPositions());

                            ListHelpers.loadVehicleTripModel(vtm);
                            status = "OK";
                        } else {
                            status = "Error";
                        }
                    } else {
                        // The date-range call returns positions only, so the stored model has
                        // positions and no summary.
                        List<VehicleTripModel.VehicleTripPosition> vehicleTripModel = mClient.executeGetVehicleTrip(mUser, Integer.parseInt(vehicleId), startDate, endDate, "");
                        VehicleTripModel vtm = null;
                        if (vehicleTripModel.size() >= 1) {
                            vtm = new VehicleTripModel();
                            vtm.setVehicleTripPositions(vehicleTripModel);

                            ListHelpers.loadVehicleTripModel(vtm);
                            status = "OK";
                        } else {
                            status = "Error";
                        }
                    }

                } else {
                    // With no logged-in user the status is empty, and onPostExecute then calls
                    // neither callback branch.
                    status = "";
                }
            } else {
                status = "";
            }
        } catch (Exception e) {
            // a failed request keeps the "Error" status
        }

        return status;
    }


    @Override
    protected void onPostExecute(String result)
    {
        // Only a task created with progress enabled removes and clears the shared overlay; a task
        // without progress leaves another task's overlay in place.
        if (TripMapActivity.getInstance() != null  && mShowProgress) {
            Utils.removeGenericProgressBar(TripMapActivity.getInstance(), progressBarLayout);
        }
        if (mShowProgress) {
            progressBarLayout = null;
        }

        // Only "OK" and "Error" reach the callback; the empty status is dropped silently.
        if ("OK".equalsIgnoreCase(result)) {
            mCallback.onVehicleTripGetFinish("OK");
        } else if ("Error".equalsIgnoreCase(result)) {
            mCallback.onVehicleTripGetFinish("Error");
        }

    }

}
