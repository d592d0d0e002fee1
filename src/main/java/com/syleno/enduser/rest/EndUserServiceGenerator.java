package com.syleno.enduser.rest;

import android.content.Context;
import android.util.Log;

import com.syleno.enduser.rest.services.EndUserApiService;
import com.syleno.enduser.utils.Constants;

/**
 * Builds the Retrofit client for the end user endpoints (EndUserApiService), with the same base
 * URL handling and session cookie as ServiceGenerator. Returns null when the client cannot be
 * built, which callers check for.
 */
public class EndUserServiceGenerator {

    private static final String TAG = EndUserServiceGenerator.class.getSimpleName();

    public static EndUserApiService getEndUserApiService(Context context, String baseUrl) {
        try {
            return ServiceGenerator.createAdapter(context, baseUrl).create(EndUserApiService.class);
        } catch (Exception e) {
            if (Constants.showErrorMessages) {
                Log.e(TAG, e.toString());
            }
            return null;
        }
    }
}
