/*
 * Keeps process-wide caches of fetched data in static fields: alerts, countries, trips, contact
 * entries, vehicles, reports, map tiles, trip details, feature options and registration options.
 * It also starts the background tasks that fetch that data. Each update method starts its
 * AsyncTask only when that kind's slot is empty or its last task has FINISHED. Load methods take
 * the results, sort some lists in place and store them through the matching setter; several then
 * post a sticky EventBus event, so screens that subscribe later still learn that the data arrived.
 * Getters return the stored reference, which for most caches stays null until a load or set has
 * run.
 */
package com.syleno.enduser.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.syleno.enduser.models.AlertModel;
import com.syleno.enduser.models.CarWatchVehicleModel;
import com.syleno.enduser.models.ContactUsModel;
import com.syleno.enduser.models.CountryModel;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.models.HappyButtonModel;
import com.syleno.enduser.models.MapTilesModel;
import com.syleno.enduser.models.ReportListModel;
import com.syleno.enduser.models.ReportResultModel;
import com.syleno.enduser.models.ReportVehicleModel;
import com.syleno.enduser.models.TripListModel;
import com.syleno.enduser.models.UpdateMyNumberModel;
import com.syleno.enduser.models.VehicleModel;
import com.syleno.enduser.models.VehicleTripModel;
import com.syleno.enduser.restmodels.ActivityFeedRestModel;
import com.syleno.enduser.restmodels.FeaturesRestModel;
import com.syleno.enduser.restmodels.RegistrationSecOptionsRestModel;
import com.syleno.enduser.tasks.CountryAsyncTask;
import com.syleno.enduser.tasks.GetAlertListAsyncTask;
import com.syleno.enduser.tasks.GetCarWatchVehicleListAsyncTask;
import com.syleno.enduser.tasks.GetContactUsListAsyncTask;
import com.syleno.enduser.tasks.GetReportDetailsAsyncTask;
import com.syleno.enduser.tasks.GetReportListAsyncTask;
import com.syleno.enduser.tasks.GetTripListAsyncTask;
import com.syleno.enduser.tasks.GetVehicleListAsyncTask;
import com.syleno.enduser.tasks.UpdateUserDeviceAsyncTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ListHelpers {
    /**
     * These fields are static, so every caller in the process shares each cache; a set replaces
     * the reference and does not merge with what was there.
     */
    public static List<AlertModel> alertModels;
    public static List<ReportResultModel> reportResultModels;
    public static List<UpdateMyNumberModel> updateMyNumberModel;
    private static List<MapTilesModel> mapTilesModels;
    private static ReportListModel reportListModel;
    private static List<CountryModel> countryList;
    public static VehicleModel vehicleModel;
    public static RegistrationSecOptionsRestModel regSecOptionsModel;
    /**
     * Task slots, one per fetch kind, each holding the last task started so the update methods can
     * check its status; both contact-us update methods use the same slot.
     */
    private static GetAlertListAsyncTask getAlertListAsyncTask;
    private static GetReportListAsyncTask getReportListAsyncTask;
    private static GetReportDetailsAsyncTask getReportDetailAsyncTask;
    private static GetVehicleListAsyncTask getVehicleListAsyncTask;
    private static ContactUsModel contactUsModel;
    private static GetContactUsListAsyncTask getContactUsListAsyncTask;
    private static List<TripListModel> tripListModels;
    private static GetTripListAsyncTask getTripListAsyncTask;
    private static VehicleTripModel vehicleTripModel;
    private static CountryAsyncTask getCountriesAsyncTask;
    public static ActivityFeedRestModel activityFeedRestModel;
    private static GetCarWatchVehicleListAsyncTask getCarWatchVehicleListAsyncTask;
    public static CarWatchVehicleModel CarWatchVehicleModel;
    /**
     * This is the only cache that starts as an empty list rather than null.
     */
    public static List<ReportVehicleModel> reportVehicleModel = new ArrayList<>();
    private static UpdateUserDeviceAsyncTask updateUserDeviceAsyncTask;
    public static FeaturesRestModel featureRestModel;
    public static List<HappyButtonModel.Datum> featureServiceModel;

    /**
     * Sorts the given list in place, newest first, then stores that same list object, so the
     * caller's list is reordered as well.
     */
    public static void loadAlertModels(final List<AlertModel> alertModels) {
        Collections.sort(alertModels, new Comparator<AlertModel>() {
            @Override
            public int compare(AlertModel lhs, AlertModel rhs) {
                // Comparing rhs to lhs reverses the natural order: event times 1, 3, 2 come out as
                // 3, 2, 1.
                return rhs.getEventTs().compareTo(lhs.getEventTs());
            }
        });

        setAlertModels(alertModels);
    }

    public static List<AlertModel> getAlertModels() {
        return alertModels;
    }

    public static void setAlertModels(List<AlertModel> inAlertModels){
        alertModels = inAlertModels;
    }

    public static void updateAlertModels(GetAlertListAsyncTask.OnAlertGetFinishCallback callback, boolean showProgress) {
        // A call made while the previous task is still PENDING or RUNNING is dropped, so its
        // callback is never invoked; only the callback of the task already started will run.
        if (getAlertListAsyncTask == null || getAlertListAsyncTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            // only one job allowed
            getAlertListAsyncTask = new GetAlertListAsyncTask(callback,showProgress);
            getAlertListAsyncTask.execute();
        }
    }
    /**
     * Stores the list as given, without sorting.
     */
    public static void loadCountryModels(final List<CountryModel> countryList) {

        setCountries(countryList);
    }

    public static List<CountryModel> getCountries() {
        return countryList;
    }

    public static void setCountries(List<CountryModel> inCountries){
        countryList = inCountries;
    }

    public static void updateCountryList(CountryAsyncTask.OnCountryFetchedCallback callback, boolean showProgress){
        if (getCountriesAsyncTask == null || getCountriesAsyncTask.getStatus().equals(AsyncTask.Status.FINISHED)) {

            getCountriesAsyncTask = new CountryAsyncTask(callback, showProgress);
            getCountriesAsyncTask.execute();

        }
    }

    /**
     * Sorts by start timestamp in descending order, in place, so the most recent trip comes first;
     * the caller's own list is the one stored.
     */
    public static void loadTripListModels(final List<TripListModel> tripListModels) {
        Collections.sort(tripListModels, new Comparator<TripListModel>() {
            @Override
            public int compare(TripListModel lhs, TripListModel rhs) {
                return rhs.getStartTimestamp().compareTo(lhs.getStartTimestamp());
            }
        });

        setTripListModels(tripListModels);
    }

    public static List<TripListModel> getTripListModels() {
        return tripListModels;
    }

    public static void setTripListModels(List<TripListModel> inTripListModels){
        tripListModels = inTripListModels;
    }

    /**
     * The params go straight to execute, so GetTripListAsyncTask decides their meaning and order;
     * a call dropped by the guard discards both the params and the callback.
     */
    public static void updateTripListModels(GetTripListAsyncTask.OnTripListGetFinishCallback callback, String... params) {
        if (getTripListAsyncTask == null || getTripListAsyncTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            // only one job allowed
            getTripListAsyncTask = new GetTripListAsyncTask(callback);
            getTripListAsyncTask.execute(params);
        }
    }

    public static void loadContactUsModel(final ContactUsModel contactUsModel) {
        // Sorts the entries alphabetically by description inside the model's own list, before the
        // model is stored.
        Collections.sort(contactUsModel.getContactUsList(), new Comparator<ContactUsModel.ContactUs>() {
            @Override
            public int compare(ContactUsModel.ContactUs lhs, ContactUsModel.ContactUs rhs) {
                return lhs.getDescription().compareTo(rhs.getDescription());
            }
        });
        setContactUsModel(contactUsModel);
    }

    public static ContactUsModel getContactUsModel() {
        return contactUsModel;
    }

    public static void setContactUsModel(ContactUsModel inContactUsModel){
        contactUsModel = inContactUsModel;
    }

    public static void updateContactUsModel(GetContactUsListAsyncTask.OnContactUsGetFinishCallback callback) {
        if (getContactUsListAsyncTask == null || getContactUsListAsyncTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            // only one job allowed
            getContactUsListAsyncTask = new GetContactUsListAsyncTask(callback);
            getContactUsListAsyncTask.execute();
        }
    }

    /**
     * Uses the same task slot as updateContactUsModel, so a running fetch from either method
     * blocks the other; this variant passes only the progress flag and no callback.
     */
    public static void updateContactUsModelSilently(boolean mShowProgress) {
        if (getContactUsListAsyncTask == null || getContactUsListAsyncTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            // only one job allowed
            getContactUsListAsyncTask = new GetContactUsListAsyncTask(mShowProgress);
            getContactUsListAsyncTask.execute();
        }
    }

    /**
     * The model is stored before its group list is sorted, but the sort works on that same list
     * object, so the stored model ends up ordered by group name.
     */
    public static void loadVehicleModel(final VehicleModel vehicleModel) {
        setVehicleModel(vehicleModel);

        Collections.sort(vehicleModel.getVehicleGroup().getGroupList(), new Comparator<VehicleModel.VehicleGroupList>() {
            @Override
            public int compare(VehicleModel.VehicleGroupList lhs, VehicleModel.VehicleGroupList rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        // EventBus keeps sticky posts, so a subscriber that registers after this call still
        // receives the latest event of each of these three types.
        EventBus.getDefault().postSticky(new Events.VehiclesLoaded());
        EventBus.getDefault().postSticky(new Events.FeedLoaded());
        EventBus.getDefault().postSticky(new Events.NotiLoaded());

    }

    /**
     * Linear search of the fleet list that returns the first entry with a matching id, or null if
     * none matches; vehicleModel is read without a null check, so a vehicle model must already be
     * stored.
     */
    public static VehicleModel.FleetList getVehicle(int mVehicleId) {
        for (VehicleModel.FleetList list : vehicleModel.getFleetList()) {
            // intValue unboxes the id, so ids are compared by value and not by Integer identity.
            if (list.getVehicleId().intValue() == mVehicleId) {
                return list;
            }
        }
        return null;
    }

    public static VehicleModel getVehicleModel() {
        return vehicleModel;
    }

    public static void setVehicleModel(VehicleModel inVehicleModel){
        vehicleModel = inVehicleModel;
    }

    public static void updateVehicleModel(boolean showProgressBar) {
        if (getVehicleListAsyncTask == null || getVehicleListAsyncTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            // only one job allowed
            getVehicleListAsyncTask = new GetVehicleListAsyncTask(showProgressBar);
            getVehicleListAsyncTask.execute();
        }
    }

    //-----------------------------------------------------Others----------------------------------------------------//

    public static void loadMapTile(List<MapTilesModel> mMapTilesModels) {
        // Only stores the list; MapUtils.setupMapTiles calls this with the list it has just
        // rebuilt.
        setMapTiles(mMapTilesModels);
    }

    public static List<MapTilesModel> getMapTiles() {
        return mapTilesModels;
    }

    public static void setMapTiles(List<MapTilesModel> mMapTilesModels) {
        mapTilesModels = mMapTilesModels;
    }

    /**
     * Stores the model first, then sorts its report list by name through the static field, then
     * posts ReportListLoaded, so listeners see the sorted order.
     */
    public static void loadReportList(ReportListModel mReportListModel) {
        ListHelpers.setReportList(mReportListModel);
        Collections.sort(reportListModel.getReportlist(), new Comparator<ReportListModel.Reportlist>() {
                    @Override
                    public int compare(ReportListModel.Reportlist rpt1, ReportListModel.Reportlist rpt2) {
                        return rpt1.getReportName().compareTo(rpt2.getReportName());
                    }
                });
        EventBus.getDefault().postSticky(new Events.ReportListLoaded());
    }

    public static ReportListModel getReportList() {
        return reportListModel;
    }

    /**
     * Returns null when no report list is cached or no entry has this mobile report id; if ids
     * repeat, the first match wins.
     */
    public static ReportListModel.Reportlist getReport(int ReportId) {
        if (reportListModel != null && reportListModel.getReportlist() != null) {
            for (ReportListModel.Reportlist report : reportListModel.getReportlist()) {
                if (report.getMobileReportId().intValue() == ReportId)
                    return report;
            }
        }
        return null;
    }

    public static void setReportList(ReportListModel mReportListModel) {
        reportListModel = mReportListModel;
    }

    public static void updateReportList() {
        if (getReportListAsyncTask == null || getReportListAsyncTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            // only one job allowed
            getReportListAsyncTask = new GetReportListAsyncTask();
            getReportListAsyncTask.execute();
        }
    }

    /**
     * Stored unsorted; ReportDetailsLoaded is posted after the store, so a subscriber that calls
     * getReportResults on that event reads the new list.
     */
    public static void loadReportResults(List<ReportResultModel> mReportResultModel) {
        setReportResults(mReportResultModel);
        EventBus.getDefault().postSticky(new Events.ReportDetailsLoaded());
    }

    public static List<ReportResultModel> getReportResults() {
        return reportResultModels;
    }

    public static void setReportResults(List<ReportResultModel> mReportResultModel) {
        reportResultModels = mReportResultModel;
    }

    public static void updateReportResults(int ReportId, String mParams) {
        if (getReportDetailAsyncTask == null || getReportDetailAsyncTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            // only one job allowed
            getReportDetailAsyncTask = new GetReportDetailsAsyncTask();
            // Concatenation turns the id into a string, e.g. 42 becomes "42", which goes to the
            // task ahead of mParams as its two parameters.
            getReportDetailAsyncTask.execute(ReportId + "", mParams);
        }
    }

    /**
     * Only replaces the stored list; no event is posted and no task is started.
     */
    public static void updateMyNumber(List<UpdateMyNumberModel> mUpdateMyNumberModel) {
        ListHelpers.updateMyNumberModel = mUpdateMyNumberModel;
    }

    public static void loadVehicleTripModel(VehicleTripModel vehicleTripModel) {
        setVehicleTripModel(vehicleTripModel);
    }

    public static VehicleTripModel getVehicleTripModel() {
        return vehicleTripModel;
    }

    public static void setVehicleTripModel(VehicleTripModel inVehicleTripModel) {
        vehicleTripModel = inVehicleTripModel;
    }

    /**
     * Stores the options through setSecOptionsModel, then posts RegSecOptionsLoaded so screens
     * that register later still get it.
     */
    public static void loadRegSecOptionsModel(RegistrationSecOptionsRestModel secOptionModel) {
        ListHelpers.setSecOptionsModel(secOptionModel);
        EventBus.getDefault().postSticky(new Events.RegSecOptionsLoaded());
    }

    public static RegistrationSecOptionsRestModel getRegSecOptionModel() {
        return regSecOptionsModel;
    }

    public static void setSecOptionsModel(RegistrationSecOptionsRestModel inSecOptionModel) {
        regSecOptionsModel = inSecOptionModel;
    }

    /**
     * Posts FeedLoaded, which loadVehicleModel also posts, so feed listeners react to either load.
     */
    public static void loadActivityFeedRestModel(ActivityFeedRestModel inActivityFeedRestModel) {
        ListHelpers.setActivityFeedRestModel(inActivityFeedRestModel);
        EventBus.getDefault().postSticky(new Events.FeedLoaded());
    }

    public static ActivityFeedRestModel getActivityFeedRestModel() {
        return activityFeedRestModel;
    }

    public static void setActivityFeedRestModel(ActivityFeedRestModel inActivityFeedRestModel) {
        activityFeedRestModel = inActivityFeedRestModel;
    }

    public static void loadProfileFeaturesModel(FeaturesRestModel inFeatureRestModel) {
        ListHelpers.setFeaturesRestModel(inFeatureRestModel);
        EventBus.getDefault().postSticky(new Events.FeaturesLoaded());
    }

    public static FeaturesRestModel getFeaturesRestModel() {
        return featureRestModel;
    }

    public static void setFeaturesRestModel(FeaturesRestModel inFeatureRestModel) {
        featureRestModel = inFeatureRestModel;
    }


    /**
     * Posts HappyServicesLoaded only after the list is stored, so listeners read the new list.
     */
    public static void loadFeatureServicesModel(List<HappyButtonModel.Datum> inHappyButtonModel) {
        ListHelpers.setFeaturesServicersModel(inHappyButtonModel);
        EventBus.getDefault().postSticky(new Events.HappyServicesLoaded());
    }

    public static List<HappyButtonModel.Datum> getFeatureServicesModel() {
        return featureServiceModel;
    }

    public static void setFeaturesServicersModel(List<HappyButtonModel.Datum> inHappyButtonModel) {
        featureServiceModel = inHappyButtonModel;
    }


    /**
     * Stores the model and posts FeaturesLoaded, the same event type that loadProfileFeaturesModel
     * posts.
     */
    public static void loadCarWatchVehicleModel(CarWatchVehicleModel inCarWatchRestModel) {
        ListHelpers.setCarWatchVehicleModel(inCarWatchRestModel);
        EventBus.getDefault().postSticky(new Events.FeaturesLoaded());
    }

    public static CarWatchVehicleModel getCarWatchVehicleModel() {
        return CarWatchVehicleModel;
    }

    public static void setCarWatchVehicleModel(CarWatchVehicleModel inCarWatchRestModel) {
        ListHelpers.CarWatchVehicleModel = inCarWatchRestModel;
    }

    public static void updateCarWatchVehicleModel(Context mInContxt, boolean showProgressBar) {
        // This starts a GetCarWatchVehicleListAsyncTask in its own slot.
        if (getCarWatchVehicleListAsyncTask == null || getCarWatchVehicleListAsyncTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            // only one job allowed
            getCarWatchVehicleListAsyncTask = new GetCarWatchVehicleListAsyncTask(mInContxt, null);
            getCarWatchVehicleListAsyncTask.execute();
        }
    }


    /**
     * Same single-task guard as the other update methods, with its own slot; the context and the
     * progress flag go to UpdateUserDeviceAsyncTask.
     */
    public static void updateUserDevice(Context mInContxt, boolean showProgressBar) {
        if (updateUserDeviceAsyncTask == null || updateUserDeviceAsyncTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            // only one job allowed
            updateUserDeviceAsyncTask = new UpdateUserDeviceAsyncTask(mInContxt, showProgressBar);
            updateUserDeviceAsyncTask.execute();
        }
    }

}
