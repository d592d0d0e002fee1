package com.syleno.enduser.rest;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syleno.enduser.R;
import com.syleno.enduser.rest.services.GeneralApiService;
import com.syleno.enduser.utils.Constants;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Builds the Retrofit client for the general fleet endpoints (GeneralApiService). The scheme and
 * host of the base URL the caller passes are replaced by the backend_base_url setting; only the
 * path is kept. Returns null when the client cannot be built, which callers check for.
 */
public class ServiceGenerator {

    private static final String TAG = ServiceGenerator.class.getSimpleName();

    public static GeneralApiService getGeneralApiService(Context context, String baseUrl) {
        try {
            return createAdapter(context, baseUrl).create(GeneralApiService.class);
        } catch (Exception e) {
            if (Constants.showErrorMessages) {
                Log.e(TAG, e.toString());
            }
            return null;
        }
    }

    /**
     * The adapter both generators use: Gson converter and the session cookie of the last login.
     */
    static RestAdapter createAdapter(Context context, String baseUrl) {
        Gson gson = new GsonBuilder().create();

        return new RestAdapter.Builder()
                .setEndpoint(getBackendUrl(context, baseUrl))
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // The cookie is read per request, so a later login's cookie is sent by
                        // clients built before it.
                        if (!TextUtils.isEmpty(Constants._COPY_COOKIE)) {
                            request.addHeader("Cookie", Constants._COPY_COOKIE);
                        }
                    }
                })
                .build();
    }

    /**
     * Replaces the scheme and host(:port) of baseUrl by the backend_base_url setting and keeps the
     * path, e.g. "https://somehost/enduser" gives "http://127.0.0.1:18080/enduser". Every leading
     * scheme is dropped, so "https://" + "https://host/enduser/" works too; a null or empty URL
     * gives the setting itself.
     */
    public static String getBackendUrl(Context context, String baseUrl) {
        String backend = context.getString(R.string.backend_base_url).trim();
        while (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }

        String rest = baseUrl == null ? "" : baseUrl.trim();
        while (rest.matches("^[A-Za-z][A-Za-z0-9+.-]*://.*")) {
            rest = rest.substring(rest.indexOf("://") + 3);
        }

        int slash = rest.indexOf('/');
        String path = slash < 0 ? "" : rest.substring(slash);
        return backend + path;
    }
}
