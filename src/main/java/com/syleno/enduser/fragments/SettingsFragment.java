/*
 * Shows a preferences screen whose three check boxes mirror integer flags (1 for on, anything else
 * off) kept in the application's shared preferences, and flips those flags when the boxes are
 * clicked. On creation it loads the preference XML, registers with the default EventBus and posts
 * a sticky username event built from the stored username. The notification and screen boxes write
 * their flags directly, but turning the login box on only opens a password disclaimer. The login
 * flag is then written by onEventMainThread when a PasswordDisclaimerAgreed event arrives. The
 * fragment unregisters in onDestroy.
 */
package com.syleno.enduser.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.utils.SimpleEula;

import de.greenrobot.event.EventBus;

public class SettingsFragment extends PreferenceFragment {

    CheckBoxPreference checkBoxLogin;
    CheckBoxPreference checkBoxNotifications;
    CheckBoxPreference checkBoxScreen;

    private SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The field must be set before the click listeners below run, because they read it rather
        // than fetching the preferences again.
        prefs = MainApplication.appInstance.prefs;

        addPreferencesFromResource(R.xml.preferences);

        // All three listeners share this one editor. apply() updates the in-memory preferences at
        // once, so the next click reads the value just written.
        final SharedPreferences.Editor editor = prefs.edit();

        // Registering here is what lets onEventMainThread receive the disclaimer result.
        EventBus.getDefault().register(SettingsFragment.this);

        String UserName = prefs.getString("KEY_USERNAME", "");

        // A sticky post keeps this event for subscribers that register later. When no username is
        // stored, the empty default is posted.
        EventBus.getDefault().postSticky(new Events.UsernameRegistered(UserName));

        checkBoxLogin = (CheckBoxPreference) getPreferenceManager().findPreference("checkBoxLogin");
        checkBoxNotifications = (CheckBoxPreference) getPreferenceManager().findPreference("checkBoxNotifications");
        checkBoxScreen = (CheckBoxPreference) getPreferenceManager().findPreference("checkBoxScreen");

        getActivity().setTitle(R.string.title_settings);
        // Each box is synced from its stored flag, not from the preference's own saved state, so
        // the integer keys are the source of truth.
        if (prefs.getInt("PREFS_LOGIN_", 0) == 1) {
            checkBoxLogin.setChecked(true);

        } else {
            checkBoxLogin.setChecked(false);
        }

        if (prefs.getInt("KEY_SHOW_NEW_NOTIFICATIONS", 0) == 1) {
            checkBoxNotifications.setChecked(true);

        } else {
            checkBoxNotifications.setChecked(false);
        }


        if (prefs.getInt("PREFS_TRIPS_SCREEN", 0) == 1) {
            checkBoxScreen.setChecked(true);
        } else {
            checkBoxScreen.setChecked(false);
        }


        checkBoxNotifications.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Toggles from the stored value, not from the box: a stored 0 becomes 1 and any
                // other value becomes 0.
                if (prefs.getInt("KEY_SHOW_NEW_NOTIFICATIONS", 0) == 0) {
                    editor.putInt("KEY_SHOW_NEW_NOTIFICATIONS", 1);
                    editor.apply();
                } else {
                    editor.putInt("KEY_SHOW_NEW_NOTIFICATIONS", 0);
                    editor.apply();
                }


                return false;
            }
        });

        checkBoxLogin.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {


            @Override
            public boolean onPreferenceClick(Preference preference) {
                // When the flag is off, nothing is written here. The flag becomes 1 only if the
                // disclaimer later reports agreement. Turning it off takes effect immediately.
                if (prefs.getInt("PREFS_LOGIN_", 0) == 0) {

                    new SimpleEula(getActivity()).showPasswordDisclaimer();


                } else {

                    editor.putInt("PREFS_LOGIN_", 0);
                    editor.apply();


                }


                return true;
            }
        });

        checkBoxScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {


            @Override
            public boolean onPreferenceClick(Preference preference) {


                if (prefs.getInt("PREFS_TRIPS_SCREEN", 0) == 0) {

                    editor.putInt("PREFS_TRIPS_SCREEN", 1);
                    editor.apply();


                } else {

                    editor.putInt("PREFS_TRIPS_SCREEN", 0);
                    editor.apply();


                }

                return true;
            }
        });

    }

    /**
     * Delivered on the main thread by EventBus. Agreement stores 1, and refusal unchecks the box
     * and stores 0. A null event changes nothing.
     */
    public void onEventMainThread(Events.PasswordDisclaimerAgreed event) {
        if (event != null) {

            if (!event.isUserAgreed()) {
                checkBoxLogin.setChecked(event.isUserAgreed());
                final SharedPreferences prefs = MainApplication.appInstance.prefs;
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("PREFS_LOGIN_", 0);
                editor.apply();
            } else {
                final SharedPreferences prefs = MainApplication.appInstance.prefs;
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("PREFS_LOGIN_", 1);
                editor.apply();

            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before destruction stops the bus from delivering events to a fragment that
        // is gone.
        EventBus.getDefault().unregister(SettingsFragment.this);
        super.onDestroy();
    }


}
