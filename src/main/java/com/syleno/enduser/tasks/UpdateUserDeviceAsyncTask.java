/*
 * Registers this device with the end-user backend off the UI thread. Device details are read from
 * preferences, any empty one is derived from the platform once and saved back, and they are posted
 * as JSON with the logged-in user's ids, the push token and the app version. No result goes back
 * to the caller. The Retrofit callback records success in Constants.APP_UPDATED_TOKEN, and the app
 * version is stored in Constants.APP_VERSION. getDeviceName and capitalize build the readable
 * device label.
 */
package com.syleno.enduser.tasks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.activities.MainActivity;
import com.syleno.enduser.models.GenericResponse;
import com.syleno.enduser.rest.EndUserServiceGenerator;
import com.syleno.enduser.rest.services.EndUserApiService;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.Utils;

import java.util.UUID;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpdateUserDeviceAsyncTask extends AsyncTask<Void, Void, Void>{

    private static final String TAG = UpdateUserDeviceAsyncTask.class.getSimpleName();

    private Context mContext;
    private boolean showProgressBar = true;
    /**
     * Static, so one overlay is shared by all instances; while it is set, later tasks add none.
     */
    private static RelativeLayout progressBarLayout;

    public UpdateUserDeviceAsyncTask(Context mInContext, boolean mShowProgress) {
        showProgressBar = mShowProgress;
        mContext = mInContext;
    }

    /**
     * Runs on the UI thread before doInBackground, and adds the loader only when a MainActivity
     * instance exists; otherwise the task runs without one.
     */
    @Override
    protected void onPreExecute() {
        // LOADER
        if (progressBarLayout == null && showProgressBar && MainActivity.getInstance()
            != null) {
            progressBarLayout = Utils.showGenericProgressBar(MainActivity.getInstance());
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Each value is cached in preferences and only empty ones are derived below, so the
            // installation ID stays fixed after the first run even if its inputs later change.
            String mIMEI = Utils.getPrefString("KEY_DEVICE_IMEI", "");
            String mSerial = Utils.getPrefString("KEY_SIM_SERIAL", "");
            String mDeviceName = Utils.getPrefString("KEY_DEVICE_NAME", "");
            String mDeviceId = Utils.getPrefString("KEY_DEVICE_ID", "");
            String mDeviceInstallation = Utils.getPrefString("KEY_DEVICE_INSTALLATION", "");
            String mToken = Utils.getPrefString("KEY_PUSH_TOKEN","");

            if(TextUtils.isEmpty(mIMEI)) {
                TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                mIMEI = tManager.getDeviceId();
                // Concatenating with "" turns a null SIM serial into the text "null", so mSerial
                // is never null. A null from getDeviceId would make the hashCode call below throw,
                // ending the run in the generic catch with no request sent.
                mSerial = ""+tManager.getSimSerialNumber();
                Utils.savePrefString("KEY_DEVICE_IMEI", mIMEI);
                Utils.savePrefString("KEY_SIM_SERIAL", mSerial);
            }

            if(TextUtils.isEmpty(mDeviceName)) {
                mDeviceName = getDeviceName();
                Utils.savePrefString("KEY_DEVICE_NAME", mDeviceName);
            }

            // Device ID
            if(TextUtils.isEmpty(mDeviceId)) {
                mDeviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                Utils.savePrefString("KEY_DEVICE_ID", mDeviceId);
            }

            if(TextUtils.isEmpty(mDeviceInstallation)) {
                // The high 64 bits are the Android ID hash. The low 64 bits put the IMEI hash in
                // their upper 32 bits and OR in the SIM-serial hash.
                UUID deviceUuid = new UUID(mDeviceId.hashCode(), ((long)mIMEI.hashCode() << 32) | mSerial.hashCode());
                mDeviceInstallation = deviceUuid.toString();
                Utils.savePrefString("KEY_DEVICE_INSTALLATION", mDeviceInstallation);
            }

            String mDeviceOS = "Android - "+Build.VERSION.SDK_INT;
            // If this package lookup fails, the catch sets APP_VERSION to "1.0.0" and no request
            // is sent.
            String mAppVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            Constants.APP_VERSION = mAppVersion;

            // Service call
            if(Utils.hasConnection(mContext)) {
                EndUserApiService mClient = EndUserServiceGenerator.getEndUserApiService(mContext, Constants._BASE_URL+"/enduser/");
                Callback callback = new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        GenericResponse mModel = (GenericResponse) o;
                        // A null errors field counts as failure; only an explicit false sets the
                        // flag.
                        if (mModel != null && Boolean.FALSE.equals(mModel.getErrors())) {
                            Constants.APP_UPDATED_TOKEN = true;
                        } else {
                            Constants.APP_UPDATED_TOKEN = false;
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (Constants.showDebugMessages) {
                            Log.d(TAG, "Failed");
                        }
                        Constants.APP_UPDATED_TOKEN = false;
                    }
                };

                if (mClient != null) {
                    JSONObject jsonDict = new JSONObject();
                    // A null MainApplication.userLoginModel throws here; the generic catch prints
                    // it and nothing is sent.
                    jsonDict.put("userId", MainApplication.userLoginModel.getUserId());
                    jsonDict.put("subuserId", ""+MainApplication.userLoginModel.getClientUserId());
                    jsonDict.put("deviceInstallation", mDeviceInstallation);
                    jsonDict.put("deviceId", mDeviceId);
                    jsonDict.put("deviceName", mDeviceName);
                    jsonDict.put("deviceOS", mDeviceOS);
                    jsonDict.put("deviceTarget", mToken);
                    jsonDict.put("appVersion", mAppVersion);

                    mClient.executeUpdateUserDevice(jsonDict.toString(), callback);
                }
            }

        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            Constants.APP_VERSION = "1.0.0";
        } catch (Exception e) {
            // Other failures are only printed and leave APP_UPDATED_TOKEN unchanged.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * When the model already starts with the manufacturer (case-sensitive), only the model is
     * used. Manufacturer "acme" with model "X1" gives "Acme X1", and with model "acme x1" it also
     * gives "Acme X1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases the first letter of each whitespace-separated word and keeps every other
     * character. A leading non-letter does not use up the flag, so "1st gen" becomes "1St Gen".
     * Null or empty input is returned as is.
     */
    private static String capitalize(String str) {
        if (!TextUtils.isEmpty(str)) {
            char[] arr = str.toCharArray();
            boolean capitalizeNext = true;
            String phrase = "";
            for (char c : arr) {
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase += Character.toUpperCase(c);
                    capitalizeNext = false;
                    continue;
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                phrase += c;
            }
            str = phrase;
        }
        return str;
    }
}
