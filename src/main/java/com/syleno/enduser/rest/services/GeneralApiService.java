/*
 * Declares the general service API as a Retrofit 1 interface that mixes blocking and callback
 * calls. Methods that return a value block the calling thread and throw RetrofitError on failure,
 * so they must run off the main thread. Methods taking a Callback return at once. Most calls are
 * form-encoded POSTs whose body holds one "miscellaneous" field, with the user id put into the
 * path unencoded.
 */
package com.syleno.enduser.rest.services;

import com.syleno.enduser.models.AlertModel;
import com.syleno.enduser.models.ContactUsModel;
import com.syleno.enduser.models.CountryModel;
import com.syleno.enduser.models.LoginModel;
import com.syleno.enduser.models.ReportListModel;
import com.syleno.enduser.models.ReportResultModel;
import com.syleno.enduser.models.TripLimitModel;
import com.syleno.enduser.models.TripListModel;
import com.syleno.enduser.models.VehicleModel;
import com.syleno.enduser.models.VehicleTripModel;
import com.google.gson.JsonArray;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface GeneralApiService {

    /**
     * This is a blocking GET with no parameters, and the JSON array of the response is parsed
     * straight into the list.
     */
    @GET("/countries.json")
    List<CountryModel> executeGetCountries();

    /**
     * A raw JsonArray leaves the field mapping to the caller.
     */
    @GET("/client/settings.json")
    void executeGetSettings(Callback<JsonArray> callback);

    /**
     * data is appended to the URL query string, while miscellaneous goes in the form body.
     */
    @FormUrlEncoded
    @POST("/service/login.php")
    void executeLogin(@Query("data") String data, @Field("miscellaneous") String miscellaneous, Callback<LoginModel> callback);

    /**
     * With encode = false the user id is inserted as is, so reserved characters shape the URL:
     * "12/3" yields /clients/12/3/alerts/dashboard.
     */
    @FormUrlEncoded
    @POST("/service/svc2.php/clients/{user_id}/alerts/dashboard")
    List<AlertModel> executeGetAlerts(@Path(value = "user_id", encode = false) String user_id, @Field("miscellaneous") String miscellaneous);

    @FormUrlEncoded
    @POST("/service/svc2.php/clients/{user_id}/mobile/client_trip_limit")
    List<TripLimitModel> executeGetClientLimit(@Path(value = "user_id", encode = false) String userId, @Field("miscellaneous") String miscellaneous);

    @FormUrlEncoded
    @POST("/service/svc2.php/clients/{user_id}/mobile/reports")
    ReportListModel executeGetReportList(@Path(value = "user_id", encode = false) String userId, @Field("miscellaneous") String miscellaneous);

    @FormUrlEncoded
    @POST("/service/svc2.php/clients/{user_id}/mobile/fleetlist")
    VehicleModel executeGetVehicles(@Path(value = "user_id", encode = false) String userId, @Field("miscellaneous") String miscellaneous);

    /**
     * This and the next method share one endpoint. Retrofit 1 makes the one with a trailing
     * Callback asynchronous and leaves this one blocking.
     */
    @FormUrlEncoded
    @POST("/service/svc2.php/clients/{user_id}/mobile/trips/{vehicle_id}/current")
    List<VehicleTripModel> executeGetVehicleCurrentTrip(@Path(value = "user_id", encode = false) String userId, @Path("vehicle_id") int vehicleId, @Field("miscellaneous") String miscellaneous);

    @FormUrlEncoded
    @POST("/service/svc2.php/clients/{user_id}/mobile/trips/{vehicle_id}/current")
    void executeGetVehicleCurrentTrip(@Path(value = "user_id", encode = false) String userId, @Path("vehicle_id") int vehicleId, @Field("miscellaneous") String miscellaneous, Callback<List<VehicleTripModel>> callback);

    /**
     * Both dates are inserted unencoded here but encoded in executeGetTripList, so a date with a
     * slash or space gives different URLs in the two calls.
     */
    @FormUrlEncoded
    @POST("/service/svc2.php/clients/{user_id}/vehicles/{vehicle_id}/trips/select/d1/{start_date}/d2/{end_date}")
    List<VehicleTripModel.VehicleTripPosition> executeGetVehicleTrip(@Path(value = "user_id", encode = false) String userId, @Path("vehicle_id") int vehicleId, @Path(value = "start_date", encode = false) String startDate, @Path(value = "end_date", encode = false) String endDate, @Field("miscellaneous") String miscellaneous);

    /**
     * vehicle_id is an int and becomes its decimal text in the path.
     */
    @FormUrlEncoded
    @POST("/service/svc2.php/clients/{user_id}/vehicles/{vehicle_id}/trips/datelist/sdate/{start_date}/edate/{end_date}")
    List<TripListModel> executeGetTripList(@Path(value = "user_id", encode = false) String userId, @Path("vehicle_id") int vehicleId, @Path("start_date") String startDate, @Path("end_date") String endDate, @Field("miscellaneous") String miscellaneous);

    @FormUrlEncoded
    @POST("/service/svc2.php/clients/{user_id}/mobile/contact_us")
    ContactUsModel executeGetContactUs(@Path(value = "user_id", encode = false) String userId, @Field("miscellaneous") String miscellaneous);

    /**
     * param is unencoded, so a value such as "a/b" spreads over two path segments after the report
     * id.
     */
    @FormUrlEncoded
    @POST("/service/svc2.php/clients/{user_id}/mobile/gen_report/{report_id}/{param}")
    List<ReportResultModel> executeGetReportDetails(@Path(value = "user_id", encode = false) String userId, @Path("report_id") String reportId, @Path(value = "param", encode = false) String param, @Field("miscellaneous") String miscellaneous);
}
