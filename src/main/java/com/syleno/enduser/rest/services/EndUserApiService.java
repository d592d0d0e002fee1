/*
 * Declares the end-user backend's POST calls as a Retrofit 1 interface, whose implementation is
 * built from these annotations by a RestAdapter and whose paths are joined to that adapter's
 * endpoint. Every method returns void and takes a Callback, so calls return at once. On Android,
 * Retrofit 1 runs the request on a background executor and by default delivers the parsed result
 * or the error to the callback on the main thread. Each call sends one String as the request body,
 * serialized by the adapter's converter, so its form on the wire depends on how that converter is
 * set up.
 */
package com.syleno.enduser.rest.services;

import com.syleno.enduser.models.AppSettingsModel;
import com.syleno.enduser.models.CarWatchVehicleModel;
import com.syleno.enduser.models.GenericResponse;
import com.syleno.enduser.models.HappyButtonModel;
import com.syleno.enduser.restmodels.ActivityFeedRestModel;
import com.syleno.enduser.restmodels.FeaturesRestModel;
import com.syleno.enduser.restmodels.QuestionAnsweredRestModel;
import com.syleno.enduser.restmodels.RegistrationSecOptionsRestModel;
import com.syleno.enduser.restmodels.SafeGuardResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface EndUserApiService {
    /**
     * The security options come back as RegistrationSecOptionsRestModel, the same type as
     * executeGetAllSecurityOptionsLogon, which posts to a profile path instead.
     */
    @POST("/registration/getallsurveysecurity")
    void executeGetAllSecurityOptions(@Body String miscellaneous, Callback<RegistrationSecOptionsRestModel> callback);

    @POST("/profile/verifySecurityQuestions")
    void executeUOnVerifyNumberSecurityQues(@Body String miscellaneous, Callback<GenericResponse> callback);

    /**
     * Most calls here share GenericResponse, so one callback type can handle registration, profile
     * and contact results alike.
     */
    @POST("/registration/registeruser")
    void executeRegister(@Body String miscellaneous, Callback<GenericResponse> callback);

    @POST("/profile/getUpdateUserNumberSendOTP")
    void executeUpdateMyNumber(@Body String miscellaneous, Callback<GenericResponse> callback);

    @POST("/profile/getUpdateUserNumber")
    void executeUpdateMyNumberWithOTP(@Body String miscellaneous, Callback<GenericResponse> callback);

    @POST("/profile/updateUserDevice")
    void executeUpdateUserDevice(@Body String miscellaneous, Callback<GenericResponse> callback);

    @POST("/contact/contact_me")
    void executeContactMe(@Body String miscellaneous, Callback<GenericResponse> callback);

    /**
     * The happy-button calls all post under /happy. Only getHappyButtonList is parsed into its own
     * HappyButtonModel, while the service request, callback request and emergency-number update
     * return GenericResponse.
     */
    @POST("/happy/requestHappyButtonService")
    void executeGetHappyButtonServices(@Body String miscellaneous, Callback<GenericResponse> callback);

    @POST("/happy/requestHappyButtonCallback")
    void executeCallMeHappyButton(@Body String miscellaneous, Callback<GenericResponse> callback);

    @POST("/profile/getAllSurveySecurity")
    void executeGetAllSecurityOptionsLogon(@Body String miscellaneous, Callback<RegistrationSecOptionsRestModel> callback);

    @POST("/profile/verifyUserSecurityQuestions")
    void executeUOnVerifyNumberSecurityQuesPassword(@Body String miscellaneous, Callback<GenericResponse> callback);

    /**
     * Posts to the base endpoint URL itself (Retrofit 1 takes no empty path).
     */
    @POST("/")
    void executeResetPassword(@Body String miscellaneous, Callback<GenericResponse> callback);

    /**
     * The response is parsed into AppSettingsModel, and a parse or network failure reaches the
     * callback's failure method rather than throwing.
     */
    @POST("/appApi/checkApiVersion")
    void executeonOnGetApplicationSettings(@Body String miscellaneous, Callback<AppSettingsModel> callback);

    @POST("/profile/getAllFeatures")
    void executeGetFeatures(@Body String miscellaneous, Callback<FeaturesRestModel> callback);

    @POST("/profile/updateSecurityQuestions")
    void executeUpdateSecurityQuestion(@Body String miscellaneous, Callback<GenericResponse> callback);

    @POST("/happy/getHappyButtonList")
    void executeGetFeaturesServices(@Body String miscellaneous, Callback<HappyButtonModel> callback);

    @POST("/happy/updateHappyButtonEmergency")
    void executeUpdateEmergencyNumber(@Body String miscellaneous, Callback<GenericResponse> callback);

    /**
     * The vehicle list is parsed into CarWatchVehicleModel. The safeguard read and update below
     * share SafeGuardResponse, so one handler can take either result.
     */
    @POST("/vehicle/getCarguardVehicles")
    void executeGetCarWatchVehicles(@Body String miscellaneous, Callback<CarWatchVehicleModel> callback);

    /**
     * The feed result is parsed into ActivityFeedRestModel.
     */
    @POST("/activity/getallvehicleactivities")
    void executeGetAllVehicleActivities(@Body String miscellaneous, Callback<ActivityFeedRestModel> callback);

    @POST("/vehicle/updateCarguardState")
    void executeUpdateSafeGuardState(@Body String miscellaneous, Callback<SafeGuardResponse> callback);

    @POST("/vehicle/getcarguardstate")
    void executeGetSafeGuardState(@Body String miscellaneous, Callback<SafeGuardResponse> callback);

    @POST("/notification/updateNotificationState")
    void executeUpdateNotificationState(@Body String miscellaneous, Callback<GenericResponse> callback);

    /**
     * The answered state is parsed into QuestionAnsweredRestModel.
     */
    @POST("/profile/surveyQuestionsAnswered")
    void executeIsAnswered(@Body String miscellaneous, Callback<QuestionAnsweredRestModel> callback);

}
