/*
 * Contact form: fills a country spinner from a shared list, restores the saved country, and on
 * each selection persists that country's name and URL and updates the global base URL. Pressing
 * Done validates four fields, shows a progress overlay and starts ContactMeAsyncTask with this
 * fragment as callback. The task reports a result string to onContactMeFinish, which removes the
 * overlay. On success it shows a confirmation panel for three seconds and then resets the form;
 * otherwise it shows an error dialog.
 */
package com.syleno.enduser.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.models.CountryModel;
import com.syleno.enduser.tasks.ContactMeAsyncTask;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.GenericDialog;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;
import com.syleno.enduser.utils.Validation;

import java.util.List;

public class ContactMeFragment extends Fragment implements View.OnClickListener, ContactMeAsyncTask.OnContactMeFinishCallback {

    @InjectView(R.id.frmContactForm)
    LinearLayout mFrmContactForm;
    @InjectView(R.id.frmContactSuccess)
    RelativeLayout mFrmContactSuccess;
    @InjectView(R.id.btnDone)
    Button mBtnDone;
    @InjectView(R.id.txtFirstName)
    EditText mTxtFirstName;
    @InjectView(R.id.txtLastName)
    EditText mTxtLastName;
    @InjectView(R.id.txtMobile)
    EditText mTxtMobile;
    @InjectView(R.id.txtEmail)
    EditText mTxtEmail;
    @InjectView(R.id.txtCountry)
    Spinner mTxtCountry;
    /**
     * Set when a valid submit starts and removed in onContactMeFinish; null until the first valid
     * submit.
     */
    private RelativeLayout mProgressBar;
    private List<CountryModel> mCountries = null;
    /**
     * Static, so the last chosen country is shared by every instance of this fragment and outlives
     * any one of them. It is written only by the spinner listener below.
     */
    private static CountryModel selectedCountryModel = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_contact_me, container, false);
        ButterKnife.inject(this, rootView);
        // When no country list is available, mCountries stays null. The spinner then gets no
        // adapter and no saved country is restored.
        if(ListHelpers.getCountries() != null) {
            mCountries = ListHelpers.getCountries();
        }
        if(mCountries != null) {
            ArrayAdapter<CountryModel> spnCountryAdapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, mCountries);
            spnCountryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mTxtCountry.setAdapter(spnCountryAdapter);
            // The saved name is compared with each country's getName. For example, if it matches
            // the third entry, index 2 is selected without animation. The loop condition ends at
            // once when nothing was saved.
            String savedCountry = MainApplication.appInstance.prefs.getString("KEY_COUNTRY", null);
            for (int i = 0; savedCountry != null && i < mCountries.size(); i++) {
                if (mCountries.get(i) != null && savedCountry.equals(mCountries.get(i).getName())) {
                    mTxtCountry.setSelection(i, false);
                    break;
                }
            }
        }

        mBtnDone.setOnClickListener(this);
        mTxtCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                selectedCountryModel = (CountryModel) parent.getItemAtPosition(pos);

                // Only a country with a non-empty URL is persisted. Otherwise prefs and
                // Constants._BASE_URL keep the previous country, even though selectedCountryModel
                // already points at the new one.
                if(selectedCountryModel != null && !TextUtils.isEmpty(selectedCountryModel.getFullURL())){
                    SharedPreferences prefs = MainApplication.appInstance.prefs;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("KEY_COUNTRY", selectedCountryModel.getName());
                    editor.putString("PREF_BASE_URL", selectedCountryModel.getFullURL());
                    // The in-memory base URL changes immediately, while apply writes the
                    // preferences in the background.
                    Constants._BASE_URL = selectedCountryModel.getFullURL();
                    editor.apply();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDone:
                onDoneClicked();
                break;
        }
    }

    /**
     * Nothing happens if any field fails validation. The mobile number goes through
     * Validation.validateFormat first, and the task's arguments are passed as email, mobile, first
     * name, last name.
     */
    private void onDoneClicked(){
        if(isValid()){
            mProgressBar = Utils.showGenericProgressBar(getActivity());
            ContactMeAsyncTask mContactMeAsync = new ContactMeAsyncTask(getActivity(), this);
            mContactMeAsync.execute(mTxtEmail.getText().toString(),
                    Validation.validateFormat(mTxtMobile.getText().toString()),
                    mTxtFirstName.getText().toString(),
                    mTxtLastName.getText().toString());
        }
    }

    /**
     * The checks are separate ifs, not a short-circuit chain, so all four validators run on every
     * call, each with its own error text. Every invalid field can therefore be flagged in one
     * pass, not just the first.
     */
    private boolean isValid() {
        boolean email = false;
        boolean mobile = false;
        boolean name = false;
        boolean last_name = false;

        if(Validation.validateEmail(mTxtEmail, getActivity().getResources().getString(R.string.lbl_error_invalid_email))){
            email = true;
        }

        if(Validation.hasPhoneNumber(mTxtMobile, getActivity().getResources().getString(R.string.lbl_error_invalid_mobile))){
            mobile = true;
        }

        if(Validation.hasValidText(mTxtFirstName, getActivity().getResources().getString(R.string.lbl_error_invalid_entry))){
            name = true;
        }

        if(Validation.hasValidText(mTxtLastName, getActivity().getResources().getString(R.string.lbl_error_invalid_entry))){
            last_name = true;
        }

        return email && mobile && name && last_name;
    }

    @Override
    public void onContactMeFinish(String result) {
        // The task may finish after the fragment has left its activity; in that case the result is
        // ignored.
        if(getActivity() != null && isAdded()) {
            Utils.removeGenericProgressBar(getActivity(), mProgressBar);
            // "OK" shows the success panel. "ERROR INVALID FIELDS" shows the invalid-fields
            // dialog. Any other string falls to the generic fetch-error dialog.
            switch (result) {
                case "OK":
                    mFrmContactForm.setVisibility(View.GONE);
                    mFrmContactSuccess.setVisibility(View.VISIBLE);

                    // After 3000 ms on the main thread, the form is shown again and the four text
                    // fields are emptied. The country spinner keeps its selection.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() { // This method will be executed once the timer is over
                            mFrmContactForm.setVisibility(View.VISIBLE);
                            mFrmContactSuccess.setVisibility(View.GONE);
                            mTxtEmail.setText("");
                            mTxtMobile.setText("");
                            mTxtFirstName.setText("");
                            mTxtLastName.setText("");
                        }
                    }, 3000);
                    break;
                case "ERROR INVALID FIELDS":
                    new GenericDialog(getActivity(), R.string.error, R.string.invalid_fields_error).show();
                    break;
                default:
                    new GenericDialog(getActivity(), R.string.error, R.string.msg_fetch_data_error).show();
                    break;
            }
        }

    }
}
