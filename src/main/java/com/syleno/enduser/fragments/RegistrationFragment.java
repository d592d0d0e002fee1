/*
 * Collects a new user's first and last name, username, email and mobile number, plus a country
 * picked from a spinner, and submits them for registration. The spinner is filled from ListHelpers
 * and preselects the name stored under KEY_COUNTRY. Each selection that has a URL rewrites the
 * stored country, the stored base URL and Constants._BASE_URL. Pressing Register validates the
 * form, copies the fields into instance strings and shows the EULA. A MainDisclaimerAgreed event
 * then starts RegistrationAsyncTask with those strings, and OnRegistrationFinish maps its result
 * string to a success dialog or an error dialog.
 */
package com.syleno.enduser.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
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
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.activities.EntryActivity;
import com.syleno.enduser.models.CountryModel;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.restmodels.RegistrationSecOptionsRestModel;
import com.syleno.enduser.tasks.RegistrationAsyncTask;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.GenericDialog;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.SimpleEula;
import com.syleno.enduser.utils.Utils;
import com.syleno.enduser.utils.Validation;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RegistrationFragment extends Fragment implements View.OnClickListener, RegistrationAsyncTask.OnRegistrationFinishCallback {
    VehicleFleetFragmentEvents mReqFragment;

    @InjectView(R.id.txtCountry)
    Spinner mTxtCountry;

    @InjectView(R.id.btnRegister)
    Button mBtnRegister;

    @InjectView(R.id.frmRegPartOne)
    LinearLayout mFrmRegPartOne;

    @InjectView(R.id.txtFirstName)
    EditText mTxtFirstName;

    @InjectView(R.id.txtLastName)
    EditText mTxtLastName;

    @InjectView(R.id.txtRegisterUsername)
    EditText mtxtRegisterUsername;

    @InjectView(R.id.txtEmail)
    EditText mTxtEmail;

    @InjectView(R.id.txtMobile)
    EditText mTxtMobile;

    /**
     * These fields are a snapshot of the form taken in onRegisterClicked. registration() reads
     * them later, after the disclaimer, so they must be filled before the agreement event arrives.
     */
    private String fname;
    private String lname;
    private String uname;
    private String email;
    private String pnumber;
    private String country;
    /**
     * It is static, so the last selection is shared by every instance of this fragment and
     * outlives any single one.
     */
    private static CountryModel selectedCountryModel;

    private List<RegistrationSecOptionsRestModel.Datum> mQuestionsData;
    private RelativeLayout mProgressBar;
    private List<CountryModel> mCountries = null;

    public void setRequestingFrag(VehicleFleetFragmentEvents mReq) {
        this.mReqFragment = mReq;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here but unregistered in onDestroyView. A view recreated without a new
        // onCreate registers again in onCreateView.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_registration_first, container, false);
        // Injection must come before any use of the view fields below.
        ButterKnife.inject(this, rootView);
        // The check avoids registering a second time right after onCreate, which greenrobot
        // EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // loadCountries
        if (ListHelpers.getCountries() != null) {
            // The list is replaced only when the helper has one. Otherwise mCountries keeps its
            // earlier value, which is null on a first creation, and the spinner then gets no
            // adapter.
            mCountries = ListHelpers.getCountries();
        }
        if (mCountries != null) {
            ArrayAdapter<CountryModel> spnCountryAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mCountries);
            spnCountryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mTxtCountry.setAdapter(spnCountryAdapter);
            String savedCountry = MainApplication.appInstance.prefs.getString("KEY_COUNTRY", null);
            // The null test in the loop condition skips the search when no country is saved, and
            // the first entry whose name matches wins. For example, a saved name equal to entry
            // 3's name calls setSelection(3, false) and stops.
            for (int i = 0; savedCountry != null && i < mCountries.size(); i++) {
                if (mCountries.get(i) != null && savedCountry.equals(mCountries.get(i).getName())) {
                    mTxtCountry.setSelection(i, false);
                    break;
                }
            }
        }

        mBtnRegister.setOnClickListener(this);
        mTxtCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Android fires this once when the adapter is set, so the saved country, or the
                // first one, is stored without any user action.
                RegistrationFragment.selectedCountryModel = (CountryModel) parent.getItemAtPosition(pos);
                // An entry without a URL is still remembered as selected but is not persisted, so
                // the previous base URL stays in effect.
                if (selectedCountryModel != null && !TextUtils.isEmpty(selectedCountryModel.getFullURL())) {
                    SharedPreferences prefs = MainApplication.appInstance.prefs;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("KEY_COUNTRY", selectedCountryModel.getName());
                    editor.putString("PREF_BASE_URL", selectedCountryModel.getFullURL());
                    // The static URL is set directly, so requests use it at once while apply
                    // writes the preferences in the background.
                    Constants._BASE_URL = selectedCountryModel.getFullURL();
                    editor.apply();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are cleared first, and then EventBus stops delivering events to this
        // fragment until the next onCreateView registers it again.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnRegister:
                // onRegisterClicked runs only when all five field checks pass.
                if (validation())
                    onRegisterClicked();
                break;
            default:
                break;
        }
    }

    private void onRegisterClicked() {

        // getSelectedItem is null when the spinner has no adapter or its list is empty, which
        // leads to the select-country toast instead.
        if (isAdded() && mTxtCountry != null && mTxtCountry.getSelectedItem() != null) {
            this.fname = mTxtFirstName.getText().toString();
            this.lname = mTxtLastName.getText().toString();
            this.uname = mtxtRegisterUsername.getText().toString();
            this.country = mTxtCountry.getSelectedItem().toString();
            // The number is kept in the form returned by Validation.validateFormat, not as the raw
            // text typed.
            this.pnumber = Validation.validateFormat(mTxtMobile.getText().toString());
            this.email = mTxtEmail.getText().toString();
            // This only shows the agreement. Registration itself starts from onEventMainThread.
            OnDisclaimerClicked();   // Disclaimer dialog
        } else {
            // When the fragment is detached, the toast falls back to the application context for
            // its text and display.
            if (isAdded() && getActivity() != null) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.txt_select_country), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MainApplication.appInstance, MainApplication.appInstance.getResources().getString(R.string.txt_select_country), Toast.LENGTH_LONG).show();
            }
        }
    }

    private boolean validation() {
        // Each check runs without short-circuiting, so every field is checked on one click, each
        // with its own error string. The result is true only if all five checks are true.
        boolean email = false, mobile = false, name = false, last_name = false, username = false;
        if (Validation.validateEmail(mTxtEmail, getActivity().getResources().getString(R.string.lbl_error_invalid_email)))
            email = true;
        if (Validation.hasPhoneNumber(mTxtMobile, getActivity().getResources().getString(R.string.lbl_error_invalid_mobile)))
            mobile = true;
        if (Validation.hasText(mtxtRegisterUsername, getActivity().getResources().getString(R.string.lbl_error_field_required)))
            username = true;
        if (Validation.hasValidText(mTxtFirstName, getActivity().getResources().getString(R.string.lbl_error_invalid_entry)))
            name = true;
        if (Validation.hasValidText(mTxtLastName, getActivity().getResources().getString(R.string.lbl_error_invalid_entry)))
            last_name = true;
        return (email) && (mobile) && (name) && (last_name) && (username);
    }

    /**
     * EventBus calls this on the main thread, chosen by the method name, and only while the
     * fragment is registered. A null event or a refusal does nothing.
     */
    public void onEventMainThread(Events.MainDisclaimerAgreed e) {
        if (e != null && e.isUserAgreed()) {
            registration();
        }
    }

    public void registration() {
        // The progress bar is kept so that OnRegistrationFinish can remove it.
        mProgressBar = Utils.showGenericProgressBar(getActivity());
        RegistrationAsyncTask mUpdateMyNumberAsyncTask = new RegistrationAsyncTask(getActivity(), this);
        // The task receives the values in this order: first name, last name, number, email,
        // username.
        mUpdateMyNumberAsyncTask.execute(new String[]{fname, lname, pnumber, email, uname});
    }

    /**
     * An item is kept only when its question id differs from the id of the item kept just before
     * it, so only adjacent duplicates are dropped. For example, ids 5, 5, 7, 5 give 5, 7, 5.
     * Because x starts at 0, a leading item with id 0 is skipped.
     */
    public static List<RegistrationSecOptionsRestModel.Datum> removeDuplicates(List<RegistrationSecOptionsRestModel.Datum> mQuestionsData) {
        List<RegistrationSecOptionsRestModel.Datum> resultDuplicate = new ArrayList<>();
        int x = 0;
        for (RegistrationSecOptionsRestModel.Datum item : mQuestionsData) {
            if (x != item.getOutSurveyQuestionId()) {
                resultDuplicate.add(item);
                x = item.getOutSurveyQuestionId();
            }
        }
        return resultDuplicate;
    }

    @Override
    public void OnRegistrationFinish(String result) {
        // If the fragment is detached, nothing runs, including removal of the progress bar.
        if (getActivity() != null && isAdded()) {
            Utils.removeGenericProgressBar(getActivity(), mProgressBar);
            // Matching uses the exact result text. A string that matches no case removes the
            // progress bar and shows nothing else. Two different results both map to
            // username_phone_error.
            switch (result) {
                case "OK":
                    dialog();
                    break;
                case "ERROR INVALID USERNAME OR PHONE NUMBER":
                    new GenericDialog(getActivity(), R.string.error, R.string.username_phone_error).show();
                    break;
                case "Error":
                    new GenericDialog(getActivity(), R.string.error, R.string.connection_server_error).show();
                    break;
                case "ERROR INVALID USERNAME":
                    new GenericDialog(getActivity(), R.string.error, R.string.invalid_username_error).show();
                    break;
                case "ERROR INVALID SURVEY":
                    new GenericDialog(getActivity(), R.string.error, R.string.invalid_survey_error).show();
                    break;
                case "INCONSISTENCY WITH QUESTIONS AND ANSWERS":
                    new GenericDialog(getActivity(), R.string.error, R.string.inconsistancy_questions_error).show();
                    break;
                case "INVALID NUMBER PLEASE CONTACT SUPPORT":
                    new GenericDialog(getActivity(), R.string.error, R.string.username_phone_error).show();
                    break;
                case "ERROR REGISTRATION FAILED":
                    new GenericDialog(getActivity(), R.string.error, R.string.registration_failed_error).show();
                    break;
                case "ERROR ANSWER_ALL QS":
                    new GenericDialog(getActivity(), R.string.error, R.string.answer_all_questions).show();
                    break;
                case "ERROR ALREADY REGISTERED":
                    new GenericDialog(getActivity(), R.string.error, R.string.answer_already_registered).show();
                    break;
            }
        }
    }

    protected void dialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
        dialog.customView(R.layout.dialog_mess_box_success_reg, false);
        dialog.positiveText(R.string.btn_ok);
        dialog.positiveColorRes(R.color.primary);
        dialog.titleColorRes(R.color.black);
        dialog.contentColorRes(R.color.black);
        // Because the dialog cannot be cancelled, it closes only through OK, which always runs the
        // saving callback.
        dialog.cancelable(false);
        dialog.callback(new MaterialDialog.ButtonCallback() {

            @Override
            public void onPositive(MaterialDialog dialog) {
                SharedPreferences prefs = MainApplication.appInstance.prefs;
                SharedPreferences.Editor editor = prefs.edit();
                // Tab index 2 and the registered username are stored for whichever screen reads
                // these keys next.
                editor.putInt("com.syleno.enduser.INTENT_TAB_NUMBER", 2);
                editor.putString("KEY_USERNAME", uname);
                editor.apply();
                // Hosted by the sign-up screen, with no EntryActivity to reopen on its login tab, OK ends
                // that screen.
                if (!(getActivity() instanceof EntryActivity)) {
                    getActivity().finish();
                    return;
                }
                // The activity is recreated and then asked to show page 2, both through the static
                // EntryActivity instance.
                EntryActivity.getInstance().recreate();
                EntryActivity.getInstance().updateViewingPage(2);
            }

        });
        dialog.show();
    }

    private void OnDisclaimerClicked() {
        SimpleEula eula = new SimpleEula(getActivity());
        eula.show();
    }

    public interface VehicleFleetFragmentEvents {
        void onVehicleSelected(String vehicleId);
    }

}
