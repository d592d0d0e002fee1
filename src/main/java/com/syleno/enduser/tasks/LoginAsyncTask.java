/*
 * Logs a user in with a digest of a random nonce, a timestamp and the hashed password, sending the
 * request asynchronously through Retrofit. Execute takes username, sub-username (may be null) and
 * password, in that order. The usernames are saved to shared preferences before the request is
 * sent. On a reply whose result is "OK", the callback stores the LoginModel in
 * MainApplication.userLoginModel and points Constants._BASE_URL at the returned server domain. It
 * then rebuilds Constants._COPY_COOKIE from the Set-Cookie headers, persists the login and reports
 * "OK". Other outcomes report "Error", or "503" for that HTTP status.
 */
package com.syleno.enduser.tasks;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager;
import com.syleno.enduser.models.LoginModel;
import com.syleno.enduser.rest.ServiceGenerator;
import com.syleno.enduser.rest.services.GeneralApiService;
import com.syleno.enduser.security.Base64;
import com.syleno.enduser.security.SecurityUtils;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.DateUtils;
import com.syleno.enduser.utils.Utils;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class LoginAsyncTask extends AsyncTask<String, Object, Void>
{
    private OnLoginFinishCallback mCallback;
    private String mBaseUrl;
    /**
     * SecureRandom supplies the nonce that is mixed into the password digest.
     */
    private final Random mRnd = new SecureRandom();

    public interface OnLoginFinishCallback {
        void onLoginFinish(String mCode);
    }

    private static final String TAG = LoginAsyncTask.class.getSimpleName();

    public LoginAsyncTask(OnLoginFinishCallback clb, String baseUrl)
    {
        this.mCallback = clb;
        this.mBaseUrl = baseUrl;
    }


    @Override
    protected Void doInBackground(String... params)
    {
        try {

            // With no network connection, "Error" is reported at once and no request is built.
            if (!Utils.hasConnection(MainApplication.appInstance)) {
                mCallback.onLoginFinish("Error");
                return null;
            }

            GeneralApiService mClient = ServiceGenerator.getGeneralApiService(MainApplication.appInstance, mBaseUrl);

            // The nonce is a random integer from 0 to 999999998 (nextInt excludes its bound),
            // formatted as decimal text.
            String nonce = SecurityUtils.cformat("%d",mRnd.nextInt(999999999));

            // The password itself is never sent: it is hashed, and that hash is hashed again
            // together with the nonce and creation time.
            String passwordHash = SecurityUtils.SHA1(params[2]);
            String created = DateUtils.getDateTimeNow("yyyy-MM-dd HH:mm:ss");

            // The three parts are joined with no separators, so nonce "42" followed by the
            // timestamp and the password hash forms one string that is hashed again.
            String passwordDigestData = String.format("%s%s%s", nonce, created, passwordHash);
            String passwordDigest = SecurityUtils.SHA1(passwordDigestData);

            // The hex digest goes through SecurityUtils.HexNybble, and the bytes it returns are
            // Base64-encoded for the request.
            passwordDigest = Base64.encodeBytes(SecurityUtils.HexNybble(passwordDigest));
            // The nonce is sent Base64-encoded, while the digest above used its plain decimal
            // text.
            String nonce64 = Base64.encodeBytes(nonce.getBytes());

            JSONObject jsonDict = new JSONObject();

            // Save the login names in preferences
            SharedPreferences prefs = MainApplication.appInstance.prefs;
            SharedPreferences.Editor editor = prefs.edit();
            // The names are stored before the request, so they stay saved even if the login then
            // fails.
            editor.putString("KEY_USERNAME", params[0]);
            editor.putString("KEY_SUB_USERNAME", params[1] != null ? params[1] : "");
            editor.apply();
            // Takes the country value already stored in preferences and passes it to
            // PreferencesManager.keepCountry.
            PreferencesManager.getInstance(MainApplication.appInstance).keepCountry(prefs.getString("KEY_COUNTRY", ""));

            jsonDict.put("userName", params[0]);
            jsonDict.put("clientUserName", params[1] != null ? params[1] : "");
            jsonDict.put("nonce", nonce64);
            jsonDict.put("created", created);
            jsonDict.put("password", passwordDigest);
            jsonDict.put("forceRoadSpeed", false);
            jsonDict.put("client_src_id", 30);
            jsonDict.put("locale", "en_ZA");

            // Retrofit calls this callback later; doInBackground returns as soon as the request is
            // queued.
            final Callback callback = new Callback() {

                @Override
                public void success(Object o, final Response response) {

                    MainApplication.userLoginModel = (LoginModel) o;


                    // The result is upper-cased before comparing, so "ok" and "Ok" also count as
                    // success; a null model or empty result goes to "Error".
                    if (MainApplication.userLoginModel != null && !TextUtils.isEmpty(MainApplication.userLoginModel.getResult()) && MainApplication.userLoginModel.getResult().toUpperCase(Locale.getDefault()).equals("OK")) {

                        // Later requests that read Constants._BASE_URL go to the domain this login
                        // returned.
                        Constants._BASE_URL = "https://" + MainApplication.userLoginModel.getServerDomain();

                        // Collect the Set-Cookie headers into the global cookie
                        Constants._COPY_COOKIE = "";
                        // Only the first name=value pair of each Set-Cookie header is kept, and
                        // pairs are joined with "; "; for example "a=1; Path=/" and "b=2;
                        // HttpOnly" give "a=1; b=2".
                        for (Header header : response.getHeaders()) {
                            if (header.getName() != null) {
                                if (header.getName().equals("Set-Cookie")) {
                                    String cookie = header.getValue().split(";", 2)[0].trim();
                                    if (!Constants._COPY_COOKIE.isEmpty()) {
                                        Constants._COPY_COOKIE += "; ";
                                    }
                                    Constants._COPY_COOKIE += cookie;
                                }
                            }
                        }

                        PreferencesManager.getInstance(MainApplication.appInstance).keepLogin(MainApplication.userLoginModel);
                        mCallback.onLoginFinish("OK");
                    } else {
                        mCallback.onLoginFinish("Error");
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (Constants.showDebugMessages) {
                        Log.d(TAG, "Failed");
                    }

                    // The status code is compared as text, so only an exact 503 is reported
                    // separately.
                    if (String.valueOf(Utils.getRetrofitStatusCode(retrofitError)).equals("503")) {
                        mCallback.onLoginFinish("503");
                    } else {
                        mCallback.onLoginFinish("Error");
                    }

                }
            };

            if (mClient != null) {
                mClient.executeLogin(jsonDict.toString(), "", callback);
            } else {
                mCallback.onLoginFinish("Error");
            }

        } catch (JSONException e) {
            if (Constants.showStackTrace) {
                e.printStackTrace();
            }

            // A JSONException can come only from building the request body; it is reported as
            // "Error".
            mCallback.onLoginFinish("Error");
        }

        return null;
    }
}
