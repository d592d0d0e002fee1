/*
 * Shows contact details for a list of branches, lets the user pick one from a spinner, and offers
 * email, call and navigation actions for the chosen branch. Each resume starts
 * GetContactUsListAsyncTask. Its onContactUsGetFinish callback reads the shared list from
 * ListHelpers, fills the spinner, and picks a starting branch from a saved preference, the head
 * office or the device's nearest location. mIndex ties the spinner position to the list entry used
 * for the text fields and for navigation. Location lookups go through getLocation and
 * mLocationListener, which share the location and locationManager fields, and onPause removes the
 * listener's updates.
 */
package com.syleno.enduser.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.activities.MainActivity;
import com.syleno.enduser.models.ContactUsModel;
import com.syleno.enduser.models.ContactUsModel.ContactUs;
import com.syleno.enduser.tasks.GetContactUsListAsyncTask;
import com.syleno.enduser.tasks.GetContactUsListAsyncTask.OnContactUsGetFinishCallback;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.GenericDialog;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import java.util.List;

/**
 * Acts as its own click listener for the three panels and as the callback target of the list task
 * started in onResume.
 */
public class ContactUsFragment extends Fragment implements OnClickListener, OnContactUsGetFinishCallback {

    /**
     * These fields are package-private so the generated injector can assign them. They are set in
     * onCreateView and nulled in onDestroyView.
     */
    @InjectView(R.id.pnlAddress)
    LinearLayout mPnlAddress;
    @InjectView(R.id.pnlEmail)
    LinearLayout mPnlEmail;
    @InjectView(R.id.pnlTelephone)
    LinearLayout mPnlTelephone;
    @InjectView(R.id.txtEmail)
    TextView mTxtEmail;
    @InjectView(R.id.txtTelephone)
    TextView mTxtTelephone;
    @InjectView(R.id.txtAddress)
    TextView mTxtAddress;
    @InjectView(R.id.spinnerBranch)
    Spinner mSpinnerBranch;
    @InjectView(R.id.txtTradingHours)
    TextView mTxtTradingHours;

    /**
     * Position of the branch on show, both in the spinner and in ListHelpers' list. It is set by
     * spinner selection and by onContactUsGetFinish, and it is read as a list index when
     * navigating, so it must stay below the list size.
     */
    private int mIndex = 0;

    /**
     * Last fix found by getLocation or onProviderEnabled. It is kept between calls, so a later
     * getLocation returns it even when no provider yields a new one.
     */
    private Location location = null;
    /**
     * Set on each getLocation call and reused by onPause and the listener. It stays null until a
     * location lookup has run, which is why onPause checks it.
     */
    private LocationManager locationManager = null;

    public ContactUsFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        // Injection must run before any of the view fields is used below.
        ButterKnife.inject(this, rootView);

        // On API 23 and later, a missing coarse location grant first shows an explanation dialog.
        // The runtime request with code 2 is sent only once that dialog is dismissed, so the
        // answer arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("This app needs location access");
                builder.setMessage("Please grant location access so this app can detect beacons.");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
                        }
                    }

                });
                builder.show();
            }
        }
        mPnlAddress.setOnClickListener(this);
        mPnlTelephone.setOnClickListener(this);
        mPnlEmail.setOnClickListener(this);

        // Selections made in code, such as setSelection in onContactUsGetFinish, can also arrive
        // here. The shown branch is therefore saved as the default under PREF_DEF_BRANCH whichever
        // way it was chosen.
        mSpinnerBranch.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // mIndex is updated before the checks, so it follows the spinner even when the
                // item is skipped for having no company name.
                mIndex = pos;
                ContactUs selectedBranch = (ContactUs) parent.getItemAtPosition(pos);
                if ((selectedBranch != null) && !TextUtils.isEmpty(selectedBranch.getCompanyName())) {
                    final SharedPreferences prefs = MainApplication.appInstance.prefs;
                    final Editor editor = prefs.edit();
                    // The description, not the position, is stored, and onContactUsGetFinish later
                    // finds the default branch by matching this string.
                    editor.putString("PREF_DEF_BRANCH", selectedBranch.getDescription());
                    editor.apply();
                    setValues(selectedBranch);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again on every resume, so returning to the fragment rebuilds the
        // spinner and re-applies the default branch.
        new GetContactUsListAsyncTask(this).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location updates are requested again by the lookup that follows the next resume.
        if (locationManager != null) {
            locationManager.removeUpdates(mLocationListener);
        }
    }

    /**
     * Does nothing once onDestroyView has nulled the views, which guards against a late selection.
     * Address and trading hours are parsed as HTML, so markup in them is rendered.
     */
    private void setValues(ContactUs contactUs) {
        if ((contactUs != null) && (mTxtEmail != null)) {
            mTxtEmail.setText(contactUs.getEmailAddress());
            mTxtTelephone.setText(contactUs.getTelephoneNumber());
            mTxtAddress.setText(Html.fromHtml(contactUs.getAddress()));
            mTxtTradingHours.setText(Html.fromHtml(contactUs.getTradingHours()));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onClick(View v) {
        // Routes panel clicks by view id. Each action first asks for confirmation in a
        // non-cancelable dialog before handing off to another app.
        switch (v.getId()) {
            case R.id.pnlEmail:
                OnEmailClicked();
                break;
            case R.id.pnlTelephone:
                OnTelephoneClicked();
                break;
            case R.id.pnlAddress:
                OnAddressClicked();
                break;
        }
    }

    private void OnEmailClicked() {
        new MaterialDialog.Builder(getActivity()).title(getActivity().getString(R.string.lbl_title_email))
                .content(getActivity().getString(R.string.lbl_msg_email)).positiveText(R.string.btn_continue)
                .positiveColorRes(R.color.primary).negativeText(R.string.btn_cancel).
                        negativeColorRes(R.color.primary).titleColorRes(R.color.black)
                .contentColorRes(R.color.black)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The intent comes from createEmailIntent, so it is either a mailto
                        // ACTION_SENDTO or a chooser over ACTION_SEND.
                        getActivity().startActivity(createEmailIntent());
                    }
                }).show();
    }

    private void OnTelephoneClicked() {

        new MaterialDialog.Builder(getActivity()).title(getActivity().getString(R.string.lbl_title_telephone))
                .content(getActivity().getString(R.string.lbl_msg_telephone)).positiveText(R.string.btn_continue)
                .positiveColorRes(R.color.primary).negativeText(R.string.btn_cancel).
                        negativeColorRes(R.color.primary).titleColorRes(R.color.black)
                .contentColorRes(R.color.black)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        try {
                            // getActivity can be null if the fragment detached while the dialog
                            // was open, so MainActivity's instance serves as the context instead.
                            boolean hasPhone = Utils.isFeatureAvailable(getActivity() == null ? MainActivity.getInstance() : getActivity(), PackageManager.FEATURE_TELEPHONY);
                            if (hasPhone) {
                                // The number is read from the shown text rather than the model, so
                                // it dials whatever setValues last displayed.
                                String uri = "tel:" + mTxtTelephone.getText().toString();
                                if (Constants.showDebugMessages) {
                                    Log.d("Call", "URI :" + uri);
                                }
                                // ACTION_CALL dials straight away and needs the call permission. A
                                // refusal, or any other exception, ends in the same not_available
                                // toast as a device without telephony.
                                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                                startActivity(callIntent);
                            } else {
                                Toast.makeText(getActivity() == null ? MainActivity.getInstance() : getActivity(), getString(R.string.not_available),
                                               Toast.LENGTH_SHORT)
                                     .show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity() == null ? MainActivity.getInstance() : getActivity(), getString(R.string.not_available),
                                           Toast.LENGTH_SHORT)
                                 .show();
                        }
                    }
                }).show();
    }

    private void OnAddressClicked() {
        new MaterialDialog.Builder(getActivity()).title(getActivity().getString(R.string.lbl_title_navigate))
                .content(getActivity().getString(R.string.lbl_msg_navigate)).positiveText(R.string.btn_continue)
                .positiveColorRes(R.color.primary).negativeText(R.string.btn_cancel).
                        negativeColorRes(R.color.primary).titleColorRes(R.color.black)
                .contentColorRes(R.color.black)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Nothing happens when the model is null. With an empty list, a blank
                        // ContactUs supplies the coordinates.
                        ContactUs contactUs = null;
                        if (ListHelpers.getContactUsModel() != null) {
                            if (ListHelpers.getContactUsModel().getContactUsList() != null
                                    && ListHelpers.getContactUsModel().getContactUsList().size() > 0) {
                                // mIndex picks the entry, so this relies on the spinner order
                                // matching the model's list. That holds because the adapter is
                                // built from that same list.
                                contactUs = ListHelpers.getContactUsModel().getContactUsList().get(mIndex);
                            } else {
                                contactUs = new ContactUsModel().new ContactUs();
                            }
                            // The URI has the form google.navigation:ll=lat,lng. For example, a
                            // branch at -26.1 and 28.0 gives google.navigation:ll=-26.1,28.0.
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                                       Uri.parse("google.navigation:ll=" + contactUs.getLatitude() + ","
                                                                         + contactUs.getLongitude()));

                            // Checking for a resolving activity first avoids starting an intent no
                            // app can handle. When none is found, a generic error dialog is shown
                            // instead.
                            List<ResolveInfo> list = getActivity().getPackageManager().
                                    queryIntentActivities(intent, 0);
                            if (list.size() > 0) {
                                startActivity(intent);
                            } else {
                                Utils.showGenericErrorDialog(getActivity(), R.string.lbl_title_navigate, R.string.title_connection_error);
                            }
                        }
                    }
                }).show();

    }

    // SETTING UP SHARE EMAIL INTENT CODE
    public Intent createEmailIntent() {
        Intent i = new Intent(Intent.ACTION_SENDTO);
        // Only the address and the empty body are URI-encoded; the subject string goes in as
        // written.
        String uriText =
                "mailto:"
                        + Uri.encode(mTxtEmail.getText().toString())
                        + "?subject="
                        + getActivity().getResources().getString(
                                R.string.lbl_title_email_subject)
                        + "&body="
                        + Uri.encode("");
        Uri uri = Uri.parse(uriText);
        i.setData(uri);

        final PackageManager pkgManager = getActivity().getPackageManager();
        // Figure out what'll get used
        List<ResolveInfo> results = pkgManager.queryIntentActivities(i, 0);
        if (results.isEmpty()) {
            // Not a single class can handle this intent
            // Let's give ACTION_SEND a go
            i = new Intent(Intent.ACTION_SEND);

            i.putExtra(Intent.EXTRA_EMAIL, new String[]{mTxtEmail.getText().toString()});
            i.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(
                    R.string.lbl_title_email_subject));
            i.putExtra(Intent.EXTRA_TEXT, "");
            // message/rfc822 narrows the share targets toward mail apps, and the chooser lets the
            // user pick one of them.
            i.setType("message/rfc822");

            i = Intent.createChooser(i, getActivity().getResources().getString(
                    R.string.lbl_title_email_chooser));
        }

        return i;
    }

    // Index of the branch nearest to the current location, 0 when no location is known
    public int closestBranch() {
        // getLocation is called once for the null check and again for the value. Each call repeats
        // the provider lookup and the listener registration.
        int position = 0;
        if (getLocation() != null) {
            Location loc = getLocation();
            int x = 0;
            // Zero marks that no branch has been measured yet, so the first branch always becomes
            // the candidate. For distances of 500, 200 and 800 metres, the loop takes 500 at index
            // 0, then 200 at index 1, skips 800, and returns 1.
            float nearestBranch = 0;
            // Its one caller here, onContactUsGetFinish, runs it only after a default branch was
            // found in a loaded model, so the model is non-null at that point.
            for (ContactUs mCountry : ListHelpers.getContactUsModel().getContactUsList()) {

                Location mLocation = new Location("");
                // Coordinates are stored as strings and parsed here. A value Double.parseDouble
                // cannot read throws out of this method.
                mLocation.setLatitude(Double.parseDouble(mCountry.getLatitude()));
                mLocation.setLongitude(Double.parseDouble(mCountry.getLongitude()));

                float mBranchDistance = loc.distanceTo(mLocation);
                if ((nearestBranch > mBranchDistance) || nearestBranch == 0) {
                    nearestBranch = mBranchDistance;
                    position = x;
                }
                x++;
            }
        }
        return position;
    }

    @Override
    public void onContactUsGetFinish(String result) {
        // Callbacks that arrive after the fragment detached skip all view work and only show the
        // error dialog through MainActivity's instance. That same dialog also serves the other
        // failure paths.
        if (isAdded() && getActivity() != null) {
            // The task reports success with the string OK, and any other result is treated as a
            // fetch failure.
            if (result.equals("OK")) {
                final SharedPreferences prefs = MainApplication.appInstance.prefs;
                // -1 is the unset marker. A saved name selects the branch whose description
                // matches it; otherwise the branch flagged as head office becomes the default.
                String prefsBranchName = prefs.getString("PREF_DEF_BRANCH", "-1");
                ContactUs defContactUs = null;
                if (!TextUtils.isEmpty(prefsBranchName) && !prefsBranchName.equals("-1")) {
                    if (ListHelpers.getContactUsModel() != null) {
                        for (ContactUs contactUs : ListHelpers.getContactUsModel().getContactUsList()) {
                            if (contactUs.getDescription().equals(prefsBranchName)) {
                                defContactUs = contactUs;
                                break;
                            }
                        }
                    }
                } else {
                    if (ListHelpers.getContactUsModel() != null) {
                        for (ContactUs contactUs : ListHelpers.getContactUsModel().getContactUsList()) {
                            if (contactUs.getIsHeadOffice()) {
                                defContactUs = contactUs;
                                break;
                            }
                        }
                    }

                }

                if (ListHelpers.getContactUsModel() != null
                        && ListHelpers.getContactUsModel().getContactUsList().size() > 0) {
                    // ArrayAdapter labels each item with ContactUs.toString. Because the adapter
                    // wraps the model's list itself, spinner positions equal list indexes.
                    ArrayAdapter<ContactUs> mListBranches =
                            new ArrayAdapter<ContactUs>(getActivity(),
                                                        android.R.layout.simple_spinner_item,
                                                        ListHelpers
                                                                .getContactUsModel()
                                                                .getContactUsList());
                    mListBranches
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mSpinnerBranch.setAdapter(mListBranches);
                }
                // The spinner is moved to the saved branch. Only when no branch was saved is it
                // moved to the branch nearest the device, and the fields follow that position.
                if (defContactUs != null) {
                    // For example, with no saved name and a head office present, mIndex becomes
                    // the nearest branch's index. With a saved name, it is that branch's index in
                    // the list.
                    mIndex = (TextUtils.isEmpty(prefsBranchName) || prefsBranchName.equals("-1"))
                            ? closestBranch()
                            : ListHelpers.getContactUsModel().getContactUsList().indexOf(defContactUs);
                    mSpinnerBranch.setSelection(mIndex);
                    setValues(ListHelpers.getContactUsModel().getContactUsList().get(mIndex));
                } else {
                    // Reached when no branch matched the saved name or none is marked head office,
                    // even if the list itself loaded.
                    if (MainActivity.getInstance() != null) {
                        new GenericDialog(MainActivity.getInstance(), R.string.title_connection_error, R.string.msg_fetch_data_error).show();
                    }
                }
            } else {
                if (MainActivity.getInstance() != null) {
                    new GenericDialog(MainActivity.getInstance(), R.string.title_connection_error,
                                      R.string.msg_fetch_data_error).show();
                }
            }
        } else {
            if (MainActivity.getInstance() != null) {
                new GenericDialog(MainActivity.getInstance(), R.string.title_connection_error,
                                  R.string.msg_fetch_data_error).show();
            }
        }
    }

    /**
     * Tries the network provider first and asks GPS only while location is still null. Each
     * provider used gets the listener registered for updates every 1000 ms or 10 m, and its last
     * known fix is read right away.
     */
    public Location getLocation() {
        // getActivity is null after detach, and requestLocationUpdates throws SecurityException
        // without a location grant. Both are caught and logged, leaving location as it was.
        try {
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, the settings dialog is shown and the previously stored
            // location, possibly null, is returned.
            if (!isGPSEnabled && !isNetworkEnabled) {
                Utils.showDialog(getActivity(), R.string.phone_settings_title, R.string.phone_settings_msg);
            } else {
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10f, mLocationListener);
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }

                if (isGPSEnabled) {
                    if (location == null) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10f, mLocationListener);
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        }
                    }

                }
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return location;
    }

    /**
     * Registered by getLocation and removed in onPause. It shares the location and locationManager
     * fields with getLocation.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        public void onLocationChanged(final Location location) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        // A provider coming back closes the settings dialog and takes that provider's last fix
        // into location.
        public void onProviderEnabled(String provider) {
            try {
                Utils.dismisDialog(getActivity());
                location = locationManager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        // Reopens the settings dialog whenever a provider this listener is registered with is
        // turned off.
        public void onProviderDisabled(String provider) {
            Utils.showDialog(getActivity(), R.string.phone_settings_title, R.string.phone_settings_msg);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 matches the request sent when onCreateView's explanation dialog is dismissed. A
        // grant is only logged and a denial only shows an informational dialog; nothing else here
        // reacts to the answer.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Location", "coarse location permission granted");
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Functionality limited");
                    builder.setMessage("Since location access has not been granted, this app will not be able to discover beacons when in the" +
                                               " background.");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }

                    });
                    builder.show();
                }
                return;
            }
        }
    }

}
