/*
 * Central store of app-wide constants and a few mutable static fields that other classes read by
 * name. It holds server address pieces, preference keys, request parameter names, server status
 * and error strings, endpoint path templates, screen tags and map tile layer sets. Fields without
 * final can be reassigned by any class, and every reader sees whatever value was written last, so
 * those fields act as shared global state. The tile layer arrays are built once when the class is
 * initialized. Each array holds three layers that differ only in a digit in the host name.
 */
package com.syleno.enduser.utils;

import com.mapbox.mapboxsdk.tileprovider.tilesource.ITileLayer;
import com.mapbox.mapboxsdk.tileprovider.tilesource.WebSourceTileLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so nothing here depends on an instance; callers use the class name
 * directly.
 */
public class Constants {

    /**
     * Complete test address that already ends with the same path segment as _BASE_DOMAIN,
     * including its trailing slash.
     */
    public static final String ENDUSER_TEST_URL ="https://apps.portal.example/enduser/";
    public static final String URL_PROTOCOL = "https://";
    /**
     * Test host root with a scheme and no trailing slash, so appending URL_COUNTRIES_JSON_TEST,
     * which starts with a slash, gives exactly one slash.
     */
    public static final String URL_COUNTRIES_TEST ="https://www.portal.example";
    /**
     * Not final and starts as null, so any read before assignment sees null, and string
     * concatenation would then produce the text "null" in front of the path.
     */
    public static String _BASE_URL;
    /**
     * Leading and trailing slashes let it sit between a host and a relative endpoint without
     * doubled separators.
     */
    public static final String _BASE_DOMAIN = "/enduser/";
    /**
     * Non-test host root; followed by URL_COUNTRIES_JSON it forms the full address of the
     * countries list.
     */
    public static final String URL_COUNTRIES ="https://apps.portal.example";
    public static final String URL_COUNTRIES_JSON_TEST = "/android_test.json";
    public static final String URL_COUNTRIES_JSON =  "/countries.json";
    /**
     * A preference key, not a country value; it is not final, so it can be reassigned.
     */
    public static String SETTING_DEFAULT_COUNTRY = "SETTING_DEFAULT_COUNTRY";
    public static final String URL_SETTING_JSON =  "/client/settings.json";
    /**
     * Mutable default; any code that overwrites it changes what every later reader sees.
     */
    public static String APP_VERSION = "1.0";
    public static boolean APP_UPDATED_TOKEN = false;

    /**
     * Unlike the other PREF_ keys, this one has no value and starts as null, so it must be
     * assigned before it is used as a key.
     */
    public static String PREF_APP_EXPIRED_DATE;
    /**
     * APP_EXPIRED and APP_NOT_EXPIRED are two distinct status strings, so an exact equality check
     * can tell them apart.
     */
    public static final String APP_EXPIRED = "APP EXPIRED";
    public static final String APP_NOT_EXPIRED = "APP NOT EXPIRED";

    /**
     * Master debug switch, read once below to seed the three message flags.
     */
    public static boolean debugging = true;

    /**
     * Independent of debugging; it stays false unless it is set explicitly.
     */
    public static boolean enableStrictMode = false;
    /**
     * Static initializers run once, in textual order, so this and the next two flags copy
     * debugging at class load; changing debugging later does not update them.
     */
    public static boolean showDebugMessages = debugging;
    public static boolean showErrorMessages = debugging;
    public static boolean showStackTrace = debugging;

    public static String SETTING_DATE_FORMAT = "YYYY-MM-DD";


    /**
     * USE_MATRICS is the runtime flag and USE_MATRICS_ is a separate key string that differs from
     * it only by the trailing underscore.
     */
    public static boolean USE_MATRICS = true;
    public static String USE_MATRICS_ = "USE_MATRICS_";

    /**
     * Five distinct keys, each with a value equal to its own name; they are not final, so each one
     * can be reassigned.
     */
    public static String FORGOT_PASSWORD_USERNAME = "FORGOT_PASSWORD_USERNAME";
    public static String FORGOT_PASSWORD_PHONE = "FORGOT_PASSWORD_PHONE";
    public static String FORGOT_PASSWORD_COUNTRY = "FORGOT_PASSWORD_COUNTRY";
    public static String FORGOT_PASSWORD_SUBUSER = "FORGOT_PASSWORD_SUBUSER";
    public static String FORGOT_PASSWORD_OTP = "FORGOT_PASSWORD_OTP";

    // Strings used by Shared Preferences
    public static String PREFS_NAME = "com.syleno.enduser.prefs";
    /**
     * Both fields are mutable and start empty rather than null, so concatenating or comparing them
     * before assignment does not throw.
     */
    public static String _RETROFIT_CURRENT_URL = "";
    public static String _COPY_COOKIE = "";
    /**
     * The stored key is the string value, not the constant name. Renaming a constant is harmless,
     * but changing a value strands any data already saved under the old value.
     */
    public static final String PREF_APP_VERSION = "KEY_APP_VERSION";
    public static final String PREF_COUNTRY_KEY = "KEY_COUNTRY";
    public static final String PREF_BASE_URL = "PREF_BASE_URL";
    public static final String PREF_USERNAME_KEY = "KEY_USERNAME";
    public static final String PREF_SUB_USERNAME_KEY = "KEY_SUB_USERNAME";
    public static final String PREF_PUSH_TOKEN = "KEY_PUSH_TOKEN";
    public static final String PREF_DEVICE_ID = "KEY_DEVICE_ID";
    public static final String PREF_DEVICE_IMEI = "KEY_DEVICE_IMEI";
    public static final String PREF_SIM_SERIAL = "KEY_SIM_SERIAL";
    public static final String PREF_DEVICE_NAME = "KEY_DEVICE_NAME";
    public static final String PREF_DEVICE_INSTALLATION = "KEY_DEVICE_INSTALLATION";
    public static final String PREF_MAP_TILE_URL = "KEY_MAP_TILE_URL";
    /**
     * PREF_NOTIFICATION_COUNT, PREF_SHOW_NEW_NOTIFICATIONS and PREF_SHOW_NEW_NOTIFICATIONS_BOOLEAN
     * have different values, so each one addresses its own stored entry.
     */
    public static final String PREF_NOTIFICATION_COUNT = "KEY_NOTIFICATION_COUNT";
    public static final String PREF_SHOW_NEW_NOTIFICATIONS = "KEY_SHOW_NEW_NOTIFICATIONS";
    public static final String PREF_SHOW_NEW_NOTIFICATIONS_BOOLEAN = "PREF_SHOW_NEW_NOTIFICATIONS_BOOLEAN";
    public static final String PREF_MARKER_MODE = "PREF_MARKER_MODE";
    public static final String PREF_REPORT_TAB = "KEY_REPORT_TAB";
    /**
     * The value contains spaces, which is allowed in a preference key but must be matched exactly.
     */
    public static final String PREF_REPORT_VEHICLE_ALLOWED = "REPORT VEHICLE ALLOWED";
    public static final String PREF_ECO_DRIVING_VEHICLE = "PREF_ECO_DRIVING_VEHICLE";
    public static final String PREF_ECO_DRIVING_VEHICLE_ID = "PREF_ECO_DRIVING_VEHICLE_ID";
    /**
     * The value says GROUP while the constant name says FILTER; only the value matters for
     * storage.
     */
    public static final String PREF_MARKER_FILTER_ID = "PREF_MARKER_GROUP_ID";
    public static final String PREF_DEF_BRANCH = "PREF_DEF_BRANCH";
    /**
     * The key is a whole sentence, apostrophe included; any other code that writes this entry must
     * use this exact text.
     */
    public static final String PREF_DONT_SHOW_VERSION_MESSAGE = "DON'T SHOW THIS MESSAGE AGAIN";


    /**
     * 30 * 1000 = 30,000 milliseconds.
     */
    public static final int AUTO_REFRESH_INTERVAL = 30 * 1000; //30 seconds
    /**
     * 28 * 60 * 1000 = 1,680,000 milliseconds, well within int range.
     */
    public static final int AUTO_REFRESH_INTERVAL_LOGIN = 28 * 60 * 1000; //28 min

    /**
     * Parameter names sent with requests; the server matches them by exact spelling and case.
     */
    public static final String API_PARAMS_DEVICE_ID = "deviceId";
    public static final String API_PARAMS_DEVICE_NAME = "deviceName";
    public static final String API_PARAMS_DEVICE_INSTALL = "deviceInstallation";
    public static final String API_PARAMS_DEVICE_OS = "deviceOS";
    public static final String API_PARAMS_DEVICE_TARGET = "deviceTarget";
    public static final String API_PARAMS_APP_VERSION = "appVersion";
    public static final String API_PARAMS_USER_ID = "userId";
    public static final String API_PARAMS_SUBUSER_ID = "subuserId";
    public static final String API_PARAMS_NOTIFICATION_ID = "notificationId";
    public static final String API_PARAMS_VEHICLE_ID = "vehicleId";

    /**
     * These three share the value "state" with API_RESPONSE_STATE, so an equality check cannot
     * tell which constant was used.
     */
    public static final String API_PARAMS_STATE = "state";
    public static final String API_PARAMS_NOTIFICATION_STATE = "state";
    public static final String API_PARAMS_VEHICLE_STATE = "vehicleState";

    public static final String API_RESPONSE_STATE = "state";
    /**
     * Upper- and lower-case forms are kept as separate constants because String.equals is
     * case-sensitive; equalsIgnoreCase would match either pair.
     */
    public static final String API_RESPONSE_ON = "ON";
    public static final String API_RESPONSE_OFF = "OFF";
    public static final String API_RESPONSE_on = "on";
    public static final String API_RESPONSE_off = "off";

    /**
     * OK_CODE and ERROR_CODE are short status markers, kept apart from the longer error messages
     * below.
     */
    public static final String OK_CODE = "OK";
    public static final String TOKEN_REGISTERED = "";
    public static final String ERROR_CODE = "Error";
    public static final String EXCEPTION_CODE = "EXCEPTION_CODE";

    /**
     * Error texts are matched as exact strings, so spacing and punctuation count.
     */
    public static final String ERROR_INVALID_USERNAME = "ERROR INVALID USERNAME";
    public static final String ERROR_ANSWER_ALL_QS = "ERROR ANSWER_ALL QS";
    /**
     * The value ends with a space, and an exact comparison includes that space.
     */
    public static final String ERROR_INVALID_SESSION = "ERROR INVALID SESSION ";
    public static final String ERROR_INVALID_SURVEY = "ERROR INVALID SURVEY";
    public static final String ERROR_INVALID_OTP = "ERROR INVALID OTP";
    public static final String ERROR_INVALID_USERNAME_PHONE="ERROR INVALID USERNAME OR PHONE NUMBER";
    public static final String ERROR_OTP_EXPIRED="ERROR OTP EXPIRED";
    public static final String ERROR_QUESTION_VERIFICATION="ERROR SECURITY QUESTION VERIFICATION";
    public static final String ERROR_SESSION_EXPIRED = "ERROR SESSION EXPIRED";
    public static final String ERROR_ALREADY_REGISTERED = "ERROR ALREADY REGISTERED";
    public static final String ERROR_INVALID_DATA = "ERROR INVALID DATA";
    public static final String ERROR_INVALID_USER = "ERROR INVALID USER";
    public static final String ERROR_INVALID_USERID = "ERROR INVALID USERID";
    public static final String ERROR_INVALID_FIELDS = "ERROR INVALID FIELDS";
    public static final String ERROR_REGISTRATION_FAILED = "ERROR REGISTRATION FAILED";
    public static final String ERROR_INVALID_ANSWERS = "ERROR INVALID ANSWERS";
    public static final String ERROR_UPDATE_SECURITY_QUEST = "ERROR UPDATE SECURITY_QUEST";
    /**
     * ERROR_INVALID_NUMBER has no final period, but ERROR_INVALID_OLD_NUMBER on the next line
     * does.
     */
    public static final String ERROR_INVALID_NUMBER = "INVALID NUMBER PLEASE CONTACT SUPPORT";
    public static final String ERROR_INVALID_OLD_NUMBER = "INVALID OLD NUMBER PLEASE CONTACT SUPPORT.";
    public static final String ERROR_INVALID_SURVEY_ICONSISNTENCY_WITH_QUESTIONS_AND_ANSWERS="INCONSISTENCY WITH QUESTIONS AND ANSWERS";
    /**
     * Unlike the space-separated messages above, this value uses underscores and matches its
     * constant name.
     */
    public static final String ERROR_SECURITY_QUESTIONS_VIRIFICATION ="ERROR_SECURITY_QUESTIONS_VIRIFICATION";



    /**
     * Relative paths that start with a slash and are appended to a base address; some go through
     * /service/ scripts and others are controller-style routes.
     */
    public static final String URL_LOGIN = "/service/login.php";
    public static final String URL_REGISTRATION = "/registration/registeruser";
    /**
     * Curly-brace segments are placeholders, such as {user_id}, and each must be replaced with a
     * real value before the request is sent.
     */
    public static final String URL_VEHICLE_LIVE = "/service/svc2.php/clients/{user_id}/vehicles/livelist";
    public static final String URL_VEHICLE_LIST = "/service/svc2.php/clients/{user_id}/mobile/fleetlist";
    /**
     * This list route uses sdate/edate segments, while URL_VEHICLE_TRIP uses d1/d2; both fill
     * {start_date} and {end_date}.
     */
    public static final String URL_VEHICLE_TRIP_LIST = "/service/svc2.php/clients/{user_id}/vehicles/{vehicle_id}/trips/datelist/sdate/{start_date}/edate/{end_date}";
    public static final String URL_VEHICLE_TRIP =
    "/service/svc2.php/clients/{user_id}/vehicles/{vehicle_id}/trips/select/d1/{start_date}/d2/{end_date}";
    public static final String URL_ALERT_LIST = "/service/svc2.php/clients/{user_id}/alerts/dashboard";
    public static final String URL_REPORT_LIST = "/service/svc2.php/clients/{user_id}/mobile/reports";
    /**
     * Needs {user_id}, {report_id} and {param} filled in, in that path order.
     */
    public static final String URL_REPORT_GEN = "/service/svc2.php/clients/{user_id}/mobile/gen_report/{report_id}/{param}";
    public static final String URL_VEHICLE_CURRENT_TRIP = "/service/svc2.php/clients/{user_id}/mobile/trips/{vehicle_id}/current";
    public static final String URL_CONTACT_US_LIST = "/service/svc2.php/clients/{user_id}/mobile/contact_us";
    public static final String URL_CLIENT_TRIP = "/service/svc2.php/clients/{user_id}/mobile/client_trip_limit";
    /**
     * From here on, paths drop the /service/svc2.php prefix and the {user_id} placeholder.
     */
    public static final String URL_CONTACT_ME =  "/contact/contact_me";
    public static final String URL_GET_ALL_SECURITY_OPTIONS = "/registration/getallsurveysecurity";
    public static final String URL_GET_ALL_SECURITY_OPTIONS_LOGON="/profile/getAllSurveySecurity";
    public static final String URL_IS_ANSWERED = "/profile/surveyQuestionsAnswered";
    public static final String URL_NOTIFICATION_STATE =  "/notification/updateNotificationState";
    public static final String URL_GET_ALL_FEATURES = "/profile/getAllFeatures";
    public static final String URL_GET_FEATURES = "/profile/getfeatures";
    public static final String URL_GET_APPLICATION_SETTINGS = "/appApi/checkApiVersion";
    public static final String URL_GET_ALL_VEHICLE_ACTIVITIES = "/activity/getallvehicleactivities";
    public static final String URL_GET_VEHICLE_CARGAURD = "/vehicle/getCarguardVehicles";
    public static final String URL_GET_VEHICLE_SAFEGUARD_STATE = "/vehicle/getcarguardstate";
    public static final String URL_GET_VEHICLE_SAFEGUARD_UPDATE_STATE = "/vehicle/updateCarguardState";
    public static final String URL_GET_FEATURES_SERVICES = "/happy/getHappyButtonList";
    public static final String URL_GET_HAPPY_BUTTON_SERVICES = "/happy/requestHappyButtonService";
    public static final String URL_CAllMe_HAPPYBUTTON = "/happy/requestHappyButtonCallback";
    public static final String URL_UPDATE_EMERGENCY_NUMBER ="/happy/updateHappyButtonEmergency";
    public static final String URL_UPDATE_SECUTITY_QUEST ="/profile/updateSecurityQuestions";
    /**
     * URL_UPDATE_Number_SECUTITY_QUEST and the _PASSWORD variant on the next line point to
     * different routes.
     */
    public static final String URL_UPDATE_Number_SECUTITY_QUEST 	="/profile/verifySecurityQuestions";
    public static final String URL_UPDATE_Number_SECUTITY_QUEST_PASSWORD="/profile/verifyUserSecurityQuestions";

    public static final String URL_UPDATE_MY_NUMBER ="/profile/getUpdateUserNumberSendOTP";
    public static final String URL_UPDATE_MY_NUMBER_WITH_OTP ="/profile/getUpdateUserNumber";
    public static final String URL_TESTING_HELLO = "/hello/getHello";

    public static final String URL_UPDATE_USER_DEVICE = "/profile/updateUserDevice";


    public static final String URL_RESTE_PASSWORD =  "";


    /**
     * Second group of preference keys; as above, only the values are stored.
     */
    public static final String PREFS_REMEMBERED_PASS = "PREFS_REMEMBERED_PASS";
    public static final String PREFS_REGISTRATION = "PREFS_REGISTRATION";
    public static final String PREFS_CARWATCH_STATE = "PREFS_CARWATCH_STATE";
    /**
     * The trailing underscore in values such as this one, PREFS_LOGIN_ and PREFS_VIEW_PAGE_ID_
     * sets them apart from similarly named keys.
     */
    public static final String PREFS_CARWATCH_VEHCILE_ = "PREFS_CARWATCH_VEHCILE_";
    public static final String PREFS_CARWATCH_VEHCILE_ID = "PREFS_CARWATCH_VEHCILE_ID";
    public static final String PREFS_CARWATCH_VEHICLE_POSITION = "PREFS_CARWATCH_VEHICLE_POSITION";
    public static final String PREFS_MAP_CLICK = "PREFS_MAP_CLICK";
    public static final String PREFS_TRIPS_SCREEN = "PREFS_TRIPS_SCREEN";
    public static final String PREFS_TRIPS_SCREEN_BOOLEAN = "PREFS_TRIPS_SCREEN_BOOLEAN";
    public static final String PREFS_LOGIN_ = "PREFS_LOGIN_";
    public static final String PREFS_LOGIN_CHECKBOX = "PREFS_LOGIN_CHECKBOX";
    public static final String PREFS_REMEMBER_PASS = "PREFS_REMEMBER_PASS";
    public static final String PREFS_LOGIN_WRONG_PASSWORD = "PREFS_LOGIN_WRONG_PASSWORD";
    public static final String PREFS_LOGIN_PASSWORD = "PREFS_LOGIN_PASSWORD";
    public static final String PREFS_LOGIN_CREDENTIALS = "PREFS_LOGIN_CREDENTIALS";
    /**
     * This value, along with "NewNumber", "OldNumber" and "IS_NEW_USER" below, does not repeat its
     * constant name.
     */
    public static final String PREFS_ZOOM_LEVEL = "zoomLevel";
    public static final String PREFS_MAP_X = "PREFS_MAP_X";
    public static final String PREFS_MAP_Y = "PREFS_MAP_Y";
    public static final String PREFS_VIEW_PAGE_ID_ = "PREFS_VIEW_PAGE_ID_";
    public static final String PREFS_ACTIVITY_FEED_CLICK = "PREFS_ACTIVITY_FEED_CLICK";
    public static final String PREFS_MAP_VIEW_TILE = "PREFS_MAP_VIEW_TILE";
    public static final String PREFS_MAP_TILES = "PREFS_MAP_TILES";
    public static final String PREFS_MAP_TILES_CHECKED = "PREFS_MAP_TILES_CHECKED";
    public static final String PREFS_MAP_VIEW_CHANGE_ZOOM = "PREFS_MAP_VIEW_CHANGE_ZOOM";
    public static final String PREFS_CRITERIA_REC_LIMIT = "PREFS_CRITERIA_REC_LIMIT";
    public static final String PREFS_CRITERIA_OPT = "PREFS_CRITERIA_OPT";
    public static final String PREFS_CRITERIA_FROM_DATE = "PREFS_CRITERIA_FROM_DATE";
    public static final String PREFS_CRITERIA_TO_DATE = "PREFS_CRITERIA_TO_DATE";
    public static final String PREFS_CRITERIA_REC_SEEK = "PREFS_CRITERIA_REC_SEEK";
    public static final String PREFS_MAP_AUTO_REFRESH = "PREFS_MAP_AUTO_REFRESH";
    public static final String PREFS_VEHICLE_LIST_REFRESH = "PREFS_VEHICLE_LIST_REFRESH";
    public static final String PREFS_ACTIVITY_FEED_AUTO_REFRESH = "PREFS_ACTIVITY_FEED_AUTO_REFRESH";
    public static final String PREFS_FLEET_LIST_AUTO_REFRESH = "PREFS_FLEET_LIST_AUTO_REFRESH";
    public static final String PREFS_VEHICLE_MAP_AUTO_REFRESH = "PREFS_VEHICLE_MAP_AUTO_REFRESH";
    public static final String PREFS_MAP_SHOW_REGISTRATION = "PREFS_MAP_SHOW_REGISTRATION";
    public static final String PREFS_VEHICLE_POSITION= "PREFS_VEHICLE_POSITION";
    /**
     * The value keeps the mixed-case "Multi" spelling from the constant name.
     */
    public static final String PREFS_Multi_POSITION ="PREFS_Multi_POSITION";
    public static final String PREFS_HAPPY_BUTTON_ROADSIDE = "PREFS_HAPPY_BUTTON_ROADSIDE";
    public static final String PREFS_HAPPY_BUTTON_LEGAL = "PREFS_HAPPY_BUTTON_LEGAL";
    public static final String PREFS_HAPPY_BUTTON_MEDICAL = "PREFS_HAPPY_BUTTON_MEDICAL";
    public static final String PREFS_HAPPY_BUTTON_REFRESH= "PREFS_HAPPY_BUTTON_REFRESH";
    public static final String PREFS_UPDATE_NEW_NUMBER = "NewNumber";
    public static final String PREFS_UPDATE_OLD_NUMBER="OldNumber";
    public static final String PREFS_IS_NEW_USER ="IS_NEW_USER";
    public static final String PREFS_HAPPY_BUTTON_EMERGENCY_NUMBER ="PREFS_HAPPY_BUTTON_EMERGENCY_NUMBER";
    public static final String PREFS_HAPPY_BUTTON_EMERGENCY_CANCELLED ="PREFS_HAPPY_BUTTON_EMERGENCY_CANCELLED";


    /**
     * Vehicle Groups Lables creates into static Final string below
     *
     * */
    public static final String ODOMETER="ODOMETER";
    /**
     * Group labels whose values equal their names, so a label read back can be compared directly
     * with the constant.
     */
    public static final String IGNITION="IGNITION";
    public static final String LATITUDE="LATITUDE";
    public static final String LONGITUDE="LONGITUDE";
    public static final String LOCATION="LOCATION";
    public static final String DATE="DATE";
    public static final String TIME="TIME";
    public static final String SPEED="SPEED";
    public static final String START_DATE="START_DATE";
    public static final String END_DATE="END_DATE";
    public static final String CURRENT_TRIP="CURRENT_TRIP";
    /**
     * ALL and UNKOWN use mixed-case values, unlike the upper-case labels around them.
     */
    public static final String ALL="All";
    public static final String REPORT_ID ="REPORT_ID";
    public static final String REPORT_NAME ="REPORT_NAME";
    public static final String VEHICLE_ID="VEHICLE_ID";
    public static final String VEHICLE_GROUP_ID="VEHICLE_GROUP_ID";
    public static final String UNKOWN="Unknown";
    /**
     * The four-letter text "NULL", not a null reference; comparing it to null is always false.
     */
    public static final String NULL="NULL";
    public static final String TAG_LABEL="LABEL";
    public static final String TAG_BUTTON="BUTTON";
    /**
     * Appended to a date string, DAY_START and DAY_END give "<date>T00:00:00" and
     * "<date>T23:59:59", which together span the whole day up to its last second.
     */
    public static final String DAY_START="T00:00:00";
    public static final String DAY_END="T23:59:59";
    public static final String REGISTRATION="REGISTRATION";
    public static final String SECURITY_QUESTIONS_OTHER="SECURITY_QUESTIONS_OTHER";

    public static final String IS_ACTIVITY_FEED = "IS_ACTIVITY_FEED";
    public static final String CONNECTION_CODE = "CONNECTION_CODE";
    public static final String GROUP = "GROUP";
    public static final String PARAM_CLIENT_USER_ID ="CLIENT_USER_ID";
    public static final String PARAM_USER_ID ="USER_ID";
    /**
     * PARAM_START_DATE and PARAM_END_DATE have the same values as START_DATE and END_DATE above,
     * so they collide if both are used as keys in one map or bundle.
     */
    public static final String PARAM_START_DATE ="START_DATE";
    public static final String PARAM_END_DATE ="END_DATE";
    public static final String PARAM_REC_LIMIT ="REC_LIMIT";
    public static final String PARAM_VEHICLE_LIMIT="VEHICLE_LIMIT";

    /////Tags From TABS
    public static final String TAG_ACTIVITY_FEED ="ACTIVITY_FEED";
    /**
     * Tag values identify screens; duplicates would make a lookup by tag ambiguous.
     */
    public static final String TAG_FLEET_LIST ="FLEET_LIST";
    public static final String TAG_FLEET_MAP ="FLEET_MAP";
    public static final String TAG_VEHICLE_FRAG ="VEHICLE_FRAG";
    public static final String TAG_ECO_DRIVING="ECODRIVING";
    public static final String TAG_TRIPS ="TRIPS";
    public static final String TAG_HOME ="HOME";
    public static final String TAG_ARCHIVE= "ARCHIVE";
    /**
     * TAG_PREPARING_DASHBOARD and TAG_REPORTS both hold "REPORTS", so a lookup by this value
     * cannot tell them apart.
     */
    public static final String TAG_PREPARING_DASHBOARD= "REPORTS";
    /**
     * This value and the next three end with a space, which an exact match must include.
     */
    public static final String TAG_REPORT_STOLEN_VEHICLE ="REPORT_STOLEN_VEHICLE ";
    public static final String TAG_UPDATE_MY_NUMBER="UPDATE_MY_NUMBER ";
    public static final String TAG_HAPPY_BUTTON="HAPPY_BUTTON ";
    public static final String TAG_HAPPY_BUTTON_DISABLED="TAG_HAPPY_BUTTON_DISABLED ";
    public static final String TAG_CONTACT_US="CONTACT_US";
    public static final String TAG_SETTINGS="TAG_SETTINGS";
    public static final String TAG_TERMS = "TAG_TERMS";
    public static final String TAG_REPORTS = "REPORTS";

    public static final String TAG_FROM_DATE = "FROM_DATE_PICKER_DIALOG";
    public static final String TAG_TO_DATE="TO_DATE_PICKER_DIALOG";
    public static final String TAG_SAFEGUARD="SAFEGUARD";
    public static final String TAG_TRIP_DATE="TAG_TRIP_DATE";
    /**
     * TAG_DATE has the same value as DATE above.
     */
    public static final String TAG_DATE="DATE";
    public static final String TAG_NOTIFICATIONS="TAG_NOTIFICATIONS";
    public static final String TAG_ALERTS="TAG_ALERTS";
    public static final String TAG_SECURITY_QUESTIONS="TAG_SECURITY_QUESTIONS";

    /////Intent FOR BROADCASTRCEIVER
    public static final String INTENT_ACTION_ALARM  = "com.syleno.fleet.PasswordAlarm";
    public static final String INTENT_TAB_NUMBER = "com.syleno.enduser.INTENT_TAB_NUMBER";
    public static final String INTENT_NOTIFICATION_TAB_NUMBER = "INTENT_NOTIFICATION_TAB_NUMBER";

    /**
     * Both start as null and stay null until some caller assigns them.
     */
    public static String API_ACCESS_USERNAME = null;
    public static String API_ACCESS_PASS = null;

    public static boolean APP_UPDATED_NOTIFICATION_STATE = false;
    /**
     * Starts at 0 and is not final.
     */
    public static int APP_LAST_UPDATED_NOTIFICATION_ID = 0 ;

    /**
     * Mutable default of 6 that other code can replace.
     */
    public static int SETTING_CLIENT_LIMIT=6;

    public static boolean  AUTO_REFRESH_CANCELLED = false;

    /**
     * All four bounds start at 0, which describes a zero-size box at the origin until real values
     * are written.
     */
    public static double NORTH_MOST = 0;
    public static double SOUTH_MOST = 0;
    public static double LEFT_MOST = 0;
    public static double RIGHT_MOST = 0;

    /**
     * Start empty; plain ArrayList instances with no synchronization, shared by every reader.
     */
    public static List<ITileLayer[]> SYLENO_TILE_SOURCE_LIST = new ArrayList<ITileLayer[]>();
    public static List<ITileLayer[]> PRE_SYLENO_TILE_SOURCE_LIST = new ArrayList<ITileLayer[]>();


    public static ITileLayer[] PRE_SYLENO_TILE_SOURCE_DEFAULT = {
            new WebSourceTileLayer("Default", "http://fms#.portal.example/tilesrv/mapalt.php/@1".replaceAll("#","1").replaceAll("@1", "{z}/{x}/{y}.png"))
                    .setName("Default")
                    .setAttribution("Default")
                    .setMinimumZoomLevel(2)
                    .setMaximumZoomLevel(20),
            new WebSourceTileLayer("Default", "http://fms#.portal.example/tilesrv/mapalt.php/@1".replaceAll("#","2").replaceAll("@1", "{z}/{x}/{y}.png"))
                    .setName("Default")
                    .setAttribution("Default")
                    .setMinimumZoomLevel(2)
                    .setMaximumZoomLevel(20),
            new WebSourceTileLayer("Default", "http://fms#.portal.example/tilesrv/mapalt.php/@1".replaceAll("#","3").replaceAll("@1", "{z}/{x}/{y}.png"))
                    .setName("Default")
                    .setAttribution("Default")
                    .setMinimumZoomLevel(2)
                    .setMaximumZoomLevel(20)
    };

    /**
     * Same three-host layout as the default set, but the tiles come from the mapmix script.
     */
    public static ITileLayer[] PRE_SYLENO_TILE_SOURCE_HYBRID = {
            new WebSourceTileLayer("Satellite Hybrid", "http://fms#.portal.example/tilesrv/mapmix.php/@1".replaceAll("#","1").replaceAll("@1", "{z}/{x}/{y}.png"))
                    .setName("Satellite Hybrid")
                    .setAttribution("Satellite Hybrid")
                    .setMinimumZoomLevel(2)
                    .setMaximumZoomLevel(20),
            new WebSourceTileLayer("Satellite Hybrid", "http://fms#.portal.example/tilesrv/mapmix.php/@1".replaceAll("#","2").replaceAll("@1", "{z}/{x}/{y}.png"))
                    .setName("Satellite Hybrid")
                    .setAttribution("Satellite Hybrid")
                    .setMinimumZoomLevel(2)
                    .setMaximumZoomLevel(20),
            new WebSourceTileLayer("Satellite Hybrid", "http://fms#.portal.example/tilesrv/mapmix.php/@1".replaceAll("#","3").replaceAll("@1", "{z}/{x}/{y}.png"))
                    .setName("Satellite Hybrid")
                    .setAttribution("Satellite Hybrid")
                    .setMinimumZoomLevel(2)
                    .setMaximumZoomLevel(20)
    };

    /**
     * Third set, served by the mapgv script with the same hosts and zoom range.
     */
    public static ITileLayer[] PRE_SYLENO_TILE_SOURCE_GOOGLE = {
            new WebSourceTileLayer("Google", "http://fms#.portal.example/tilesrv/mapgv.php/@1".replaceAll("#","1").replaceAll("@1", "{z}/{x}/{y}.png"))
                    .setName("Google")
                    .setAttribution("Google")
                    .setMinimumZoomLevel(2)
                    .setMaximumZoomLevel(20),
            new WebSourceTileLayer("Google", "http://fms#.portal.example/tilesrv/mapgv.php/@1".replaceAll("#","2").replaceAll("@1", "{z}/{x}/{y}.png"))
                    .setName("Google")
                    .setAttribution("Google")
                    .setMinimumZoomLevel(2)
                    .setMaximumZoomLevel(20),
            new WebSourceTileLayer("Google", "http://fms#.portal.example/tilesrv/mapgv.php/@1".replaceAll("#","3").replaceAll("@1", "{z}/{x}/{y}.png"))
                    .setName("Google")
                    .setAttribution("Google")
                    .setMinimumZoomLevel(2)
                    .setMaximumZoomLevel(20)
    };

    /**
     * Uses the same mapmix script and hosts as the hybrid set; only the id, name and attribution
     * differ.
     */
    public static ITileLayer[] PRE_SYLENO_TILE_SOURCE_POI = {
            new WebSourceTileLayer("Complete POI", "http://fms#.portal.example/tilesrv/mapmix.php/@1".replaceAll("#","1").replaceAll("@1", "{z}/{x}/{y}.png"))
                    .setName("Complete POI")
                    .setAttribution("Complete POI")
                    .setMinimumZoomLevel(2)
                    .setMaximumZoomLevel(20),
            new WebSourceTileLayer("Complete POI", "http://fms#.portal.example/tilesrv/mapmix.php/@1".replaceAll("#","2").replaceAll("@1", "{z}/{x}/{y}.png"))
                    .setName("Complete POI")
                    .setAttribution("Complete POI")
                    .setMinimumZoomLevel(2)
                    .setMaximumZoomLevel(20),
            new WebSourceTileLayer("Complete POI", "http://fms#.portal.example/tilesrv/mapmix.php/@1".replaceAll("#","3").replaceAll("@1", "{z}/{x}/{y}.png"))
                    .setName("Complete POI")
                    .setAttribution("Complete POI")
                    .setMinimumZoomLevel(2)
                    .setMaximumZoomLevel(20)
    };



}
