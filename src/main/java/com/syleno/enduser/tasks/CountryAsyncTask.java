package com.syleno.enduser.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RelativeLayout;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.models.CountryModel;
import com.syleno.enduser.rest.ServiceGenerator;
import com.syleno.enduser.rest.services.GeneralApiService;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import java.util.List;

import retrofit.RetrofitError;

/**
 * Fetches the list of countries (each with the server URL of that country) from the countries
 * host and stores it through ListHelpers.loadCountryModels. Started only through
 * ListHelpers.updateCountryList. The callback gets "OK", "CONNECTION_CODE" (no network or the
 * server could not be reached) or "Error", on the main thread.
 */
public class CountryAsyncTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = CountryAsyncTask.class.getSimpleName();
    private OnCountryFetchedCallback mCallback;
    private boolean mShowProgress = true;
    private RelativeLayout progressBarLayout;

    public CountryAsyncTask(OnCountryFetchedCallback clb, boolean showProgress) {
        mCallback = clb;
        mShowProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        // The callback is the screen that asked for the list (StartActivity), so the progress
        // overlay is shown over it.
        if (mShowProgress && mCallback instanceof Activity)
            progressBarLayout = Utils.showGenericProgressBar((Activity) mCallback);
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            if (!Utils.hasConnection(MainApplication.appInstance)) {
                return Constants.CONNECTION_CODE;
            }

            GeneralApiService mClient = ServiceGenerator.getGeneralApiService(MainApplication.appInstance, Constants.URL_COUNTRIES);
            if (mClient == null) {
                return Constants.ERROR_CODE;
            }

            // Synchronous call: this runs on the background thread.
            List<CountryModel> countries = mClient.executeGetCountries();
            if (countries == null || countries.isEmpty()) {
                return Constants.ERROR_CODE;
            }

            ListHelpers.loadCountryModels(countries);
            return Constants.OK_CODE;
        } catch (RetrofitError retrofitError) {
            if (Constants.showErrorMessages) {
                Log.e(TAG, retrofitError.toString());
            }
            // An unreachable server is offered to the user as a connection problem to retry.
            return retrofitError.getKind() == RetrofitError.Kind.NETWORK ? Constants.CONNECTION_CODE : Constants.ERROR_CODE;
        } catch (Exception e) {
            if (Constants.showErrorMessages) {
                Log.e(TAG, e.toString());
            }
            return Constants.ERROR_CODE;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (mCallback instanceof Activity)
            Utils.removeGenericProgressBar((Activity) mCallback, progressBarLayout);
        progressBarLayout = null;

        if (mCallback != null)
            mCallback.onInitDataFinish(result);
    }

    public interface OnCountryFetchedCallback {
        void onInitDataFinish(String result);
    }
}
