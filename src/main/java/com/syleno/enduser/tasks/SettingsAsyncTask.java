/*
 * Loads application settings in two steps: first the client's trip history limit, fetched
 * synchronously, then the general settings, fetched asynchronously. The results are written into
 * static fields of Constants and passed to ListHelpers. These results are the limit, the date
 * format, the default country and a freshly built list of map tile layers. The listener receives
 * only failure codes. Those cover no connection, a request error (with "503" reported separately)
 * and an exception. No message is sent when the settings load.
 */
package com.syleno.enduser.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.models.MapTilesModel;
import com.syleno.enduser.models.TripLimitModel;
import com.syleno.enduser.rest.ServiceGenerator;
import com.syleno.enduser.rest.services.GeneralApiService;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mapbox.mapboxsdk.tileprovider.tilesource.ITileLayer;
import com.mapbox.mapboxsdk.tileprovider.tilesource.WebSourceTileLayer;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingsAsyncTask extends AsyncTask<String, Object, Void> {
    private final static String TAG = SettingsAsyncTask.class.getSimpleName();

    private OnSettingsFinishCallback mCallback;
    private Context mContext;

    /* CONSTRUCTOR */
    public SettingsAsyncTask(Context ctx, OnSettingsFinishCallback clb) {
        this.mCallback = clb;
        this.mContext = ctx;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // Without a connection "Error" is reported and the method returns, so the
            // requests below are not tried.
            if(!Utils.hasConnection(MainApplication.appInstance)){
                mCallback.onSettingsFinish("Error");
                return null;
            }
            // Both the connectivity check and the client use MainApplication.appInstance, not the
            // Context given to the constructor.
            final GeneralApiService mClient = ServiceGenerator.getGeneralApiService(MainApplication.appInstance, Constants._BASE_URL);
            // The limit request id depends on the login. With no client user id it is the user id
            // alone, for example "42". With one, it is "userId:clientUserId", for example "42:7".
            // The second argument is empty in both calls.
            if (MainApplication.userLoginModel != null && TextUtils.isEmpty(MainApplication.userLoginModel.getClientUserId())){
                // This call is synchronous and runs on the worker thread. If it throws, the catch
                // below reports "Error" and the settings request is never sent.
                List <TripLimitModel> tripLimit = mClient.executeGetClientLimit(""+MainApplication.userLoginModel.getUserId(),"");
                // Only the first entry's months are used. A null or empty list leaves
                // SETTING_CLIENT_LIMIT at its previous value.
                if (tripLimit != null && tripLimit.size() > 0){
                        Constants.SETTING_CLIENT_LIMIT = tripLimit.get(0).getMonths();
                }
            } else if (MainApplication.userLoginModel != null && !TextUtils.isEmpty(MainApplication.userLoginModel.getClientUserId())){
                List <TripLimitModel> tripLimit = mClient.executeGetClientLimit(MainApplication.userLoginModel.getUserId()+ ":" + MainApplication.userLoginModel.getClientUserId(),"");
                if (tripLimit != null && tripLimit.size() > 0){
                        Constants.SETTING_CLIENT_LIMIT = tripLimit.get(0).getMonths();
                }
            } else{
                // With no login model, the limit falls back to 3.
                Constants.SETTING_CLIENT_LIMIT = 3;
            }
            Callback callback = new Callback() {
                @Override
                public void success(Object o, Response response) {
                    // The reply must be a JSON array whose first element is an object holding
                    // "mapServers", "dateFormat" and "defaultCountry". Another shape throws inside
                    // this callback, outside the try below.
                    JsonArray mModel = (JsonArray) o;
                    JsonObject jObject = mModel.get(0).getAsJsonObject();
                    List<MapTilesModel> mMapTiles = new ArrayList<>();
                    // The shared list is replaced rather than cleared each time settings arrive.
                    // It ends with one three-layer array per map server, in reply order.
                    Constants.SYLENO_TILE_SOURCE_LIST = new ArrayList<ITileLayer[]>();
                    for (int i = 0 ; i < jObject.getAsJsonArray("mapServers").size() ; i++){
                        MapTilesModel mMapTile = new MapTilesModel();
                        mMapTile.setLabel(jObject.getAsJsonArray("mapServers").get(i).getAsJsonObject().get("label").getAsString());
                        mMapTile.setUrl(jObject.getAsJsonArray("mapServers").get(i).getAsJsonObject().get("url").getAsString());
                        mMapTile.setMinZoom(jObject.getAsJsonArray("mapServers").get(i).getAsJsonObject().get("minZoom").getAsInt());
                        mMapTile.setMaxZoom(jObject.getAsJsonArray("mapServers").get(i).getAsJsonObject().get("maxZoom").getAsInt());
                        mMapTile.setNiceZoom(jObject.getAsJsonArray("mapServers").get(i).getAsJsonObject().get("niceZoom").getAsInt());
                        // Each server yields three layers that differ only in the digit put in
                        // place of '#': 1, 2 and 3. "@1" is then replaced with "{z}/{x}/{y}.png".
                        // For "t#/m@1", the first layer's URL is "t1/m{z}/{x}/{y}.png". All three
                        // use the label as name and attribution, and a fixed zoom range of 0 to 20
                        // whatever minZoom and maxZoom hold.
                        ITileLayer[] mTile = {new WebSourceTileLayer(mMapTile.getLabel(),
                                mMapTile.getUrl().replaceAll("#", "1").replaceAll("@1", "{z}/{x}/{y}.png"))
                                .setName(mMapTile.getLabel()).setAttribution(mMapTile.getLabel()).setMinimumZoomLevel(0).setMaximumZoomLevel(20),
                                new WebSourceTileLayer(mMapTile.getLabel(),
                                mMapTile.getUrl().replaceAll("#", "2").replaceAll("@1", "{z}/{x}/{y}.png"))
                                .setName(mMapTile.getLabel()).setAttribution(mMapTile.getLabel()).setMinimumZoomLevel(0).setMaximumZoomLevel(20),
                                new WebSourceTileLayer(mMapTile.getLabel(),
                                mMapTile.getUrl().replaceAll("#", "3").replaceAll("@1", "{z}/{x}/{y}.png"))
                                .setName(mMapTile.getLabel()).setAttribution(mMapTile.getLabel()).setMinimumZoomLevel(0).setMaximumZoomLevel(20)};
                        Constants.SYLENO_TILE_SOURCE_LIST.add(mTile);
                        mMapTiles.add(mMapTile);
                        // This runs on each pass with the list built so far, so the last call
                        // holds every tile model.
                        ListHelpers.loadMapTile(mMapTiles);
                        // Date format and default country are read inside the loop, so an empty
                        // mapServers array leaves both unchanged.
                        Constants.SETTING_DATE_FORMAT = jObject.get("dateFormat").getAsString();
                        Constants.SETTING_DEFAULT_COUNTRY = jObject.get("defaultCountry").getAsString();
                    }
                }

                // The status from Utils.getRetrofitStatusCode is compared as text. Only a status
                // of 503 yields "503", and every other failure yields "Error".
                @Override
                public void failure(RetrofitError retrofitError) {
                    if (Constants.showDebugMessages) {
                        Log.d(TAG, "Failed");
                    }
                    if (String.valueOf(Utils.getRetrofitStatusCode(retrofitError)).equals("503")){
                        mCallback.onSettingsFinish("503");
                    } else {
                        mCallback.onSettingsFinish("Error");
                    }
                }
            };
            if (mClient != null) {
                // The call returns at once, and the settings arrive through callback.
                mClient.executeGetSettings(callback);
            } else {
                mCallback.onSettingsFinish("Error");
            }

        } catch (Exception e){
            // Unlike the other tasks, the stack trace is printed here only when
            // Constants.showStackTrace is set.
            if (Constants.showStackTrace){
                e.printStackTrace();
            }
            mCallback.onSettingsFinish("Error");
        }
        return null;
    }

    /* INTERFACE */
    public interface OnSettingsFinishCallback {
        /**
         * message is "Error" or "503".
         */
        void onSettingsFinish(String message);
    }
}
