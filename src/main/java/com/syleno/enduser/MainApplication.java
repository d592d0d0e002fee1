package com.syleno.enduser;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.syleno.enduser.models.LoginModel;

/**
 * The older classes' view of the running app: the app's own instance (its Application class builds
 * on this one), its preferences, and the user of the last login.
 */
public class MainApplication extends Application {

    public static MainApplication appInstance;
    public static LoginModel userLoginModel;

    public SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        appInstance = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /** A large screen: its smallest side is at least 600dp. */
    public static boolean isTablet() {
        return appInstance.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** A small screen: its smallest side is under 360dp. */
    public static boolean isMini() {
        Configuration configuration = appInstance.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp < 360;
    }
}
