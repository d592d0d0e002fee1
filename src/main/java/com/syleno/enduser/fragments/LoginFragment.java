/*
 * Runs the sign-in screen: a country spinner, a username field with an optional sub-user field, a
 * password field, a remember-password checkbox, and disclaimer and forgotten-credentials links.
 * onCreateView binds the views, fills the spinner with a placeholder entry followed by
 * ListHelpers.getCountries(), restores saved values and wires the listeners through init. Choosing
 * a country writes its name, URL and tile address to the shared preferences. The login button
 * checks that stored name, then OnLogin validates the input, saves the session settings and starts
 * a LoginAsyncTask, whose result comes back in onLoginFinish. The EventBus is registered from
 * onResume to onPause, so the disclaimer and username events reach the onEventMainThread handlers
 * only in that window.
 */
package com.syleno.enduser.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.activities.PreparingDashboardActivity;
import com.syleno.enduser.activities.StartActivity;
import com.syleno.enduser.models.CountryModel;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.tasks.LoginAsyncTask;
import com.syleno.enduser.utils.Constants;
import com.syleno.enduser.utils.GenericDialog;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.MapUtils;
import com.syleno.enduser.utils.SimpleEula;
import com.syleno.enduser.utils.Utils;
import com.syleno.enduser.utils.Validation;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends Fragment implements View.OnClickListener, LoginAsyncTask.OnLoginFinishCallback, RegistrationFragment.VehicleFleetFragmentEvents {

    /**
     * True while the sub-user field is shown. It is toggled by the arrow on the username field and
     * set by setDefaults when a sub-user was saved. OnLogin sends an empty sub-user whenever this
     * is false, even if the hidden field still holds text.
     */
    private boolean mSubUserVisible = false;

    @InjectView(R.id.txtCountry)
    Spinner mTxtCountry;

    @InjectView(R.id.btnLogin)
    Button mBtnLogin;

    @InjectView(R.id.txtDisclaimerLink)
    TextView mTxtDisclaimerLink;

    @InjectView(R.id.txtUsername)
    EditText mTxtUsername;

    @InjectView(R.id.txtSubUsername)
    EditText mTxtSubUsername;

    @InjectView(R.id.lblInvalidCredentials)
    TextView mLblInvalidCredents;

    @InjectView(R.id.txtPassword)
    EditText mTxtPassword;

    @InjectView(R.id.txtForgetLink)
    TextView mTxtForgetLink;

    @InjectView(R.id.chkRememberPass)
    CheckBox mChkRememberPass;
    /**
     * Progress overlay from Utils. It is replaced on each login attempt and removed in onResume
     * and after a failed login.
     */
    private RelativeLayout mProgressBar;

    /**
     * Static, so the last spinner choice is shared by all instances of this fragment. Only the
     * spinner listener writes it.
     */
    private static CountryModel selectedCountryModel;
    private SharedPreferences prefs;

    ViewGroup mContainer;
    /**
     * Views of the credentials dialog, reassigned each time getCredentials opens it.
     * mUsernameListener reads all five, so it must not fire before they are set.
     */
    private EditText mUsername;
    private EditText mSub_user;
    private EditText mPhone;
    private Button mOk;
    private Button mCancel;


    public LoginFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Index 0 is always the placeholder entry built in onCreateView. The list stays null when
     * ListHelpers.getCountries() returns null, and the spinner then gets no adapter.
     */
    private List<CountryModel> mCountries = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.inject(this, rootView);
        mContainer = container;
        prefs = MainApplication.appInstance.prefs;

        // Set Countries
        if (ListHelpers.getCountries() != null) {
            // The placeholder uses the select label as its name, URL and tiles. Picking it
            // therefore stores that label as KEY_COUNTRY, and onClick detects that no real country
            // was chosen by comparing against the same string.
            CountryModel m = new CountryModel();
            m.setTiles(getActivity().getString(R.string.lbl_select));
            m.setName(getActivity().getString(R.string.lbl_select));
            m.setFullURL(getActivity().getString(R.string.lbl_select));
            mCountries = new ArrayList<CountryModel>();
            mCountries.add(m);
            mCountries.addAll(ListHelpers.getCountries());
        }

        if (mCountries != null && mCountries.size() > 0) {
            ArrayAdapter<CountryModel> spnCountryAdapter = new ArrayAdapter<CountryModel>(getActivity(), android.R.layout.simple_spinner_item, mCountries);
            spnCountryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mTxtCountry.setAdapter(spnCountryAdapter);
        }
        // Must come after the adapter is set, because setPrefCountry selects a position in
        // mCountries.
        setDefaults();

        mTxtForgetLink.setOnClickListener(this);

        init();
        mLblInvalidCredents.setText(R.string.lbl_invalid_credentials);
        mTxtForgetLink.setVisibility(View.GONE);
        return rootView;
    }

    private void init() {

        mBtnLogin.setOnClickListener(this);
        mTxtDisclaimerLink.setOnClickListener(this);
        mTxtDisclaimerLink.setText(Html.fromHtml(getString(R.string.txt_disclaimer_link)));

        // A release on the right-hand drawable of the username field toggles the sub-user field
        // and flips the arrow icon. Index 2 of getCompoundDrawables is the right drawable, so this
        // field needs one in the layout. Touches elsewhere return false and reach the EditText as
        // usual.
        mTxtUsername.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean status = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (mTxtUsername.getRight() - mTxtUsername.getCompoundDrawables()[2].getBounds().width())) {
                        mSubUserVisible = !mSubUserVisible;
                        mTxtSubUsername.setVisibility(mSubUserVisible ? View.VISIBLE : View.GONE);
                        mTxtUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, mSubUserVisible ? R.drawable.ic_keyboard_arrow_up_black_24dp : R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
                        status = true;
                    }
                }
                return status;
            }
        });


        // Captured once, before the listener exists, so that releasing the icon can restore the
        // original masked input type.
        final int type = mTxtPassword.getInputType();
        mTxtPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean status = false;
                // Pressing the right drawable switches the field to a visible-password type.
                // Releasing it on the icon restores the saved type, so the text shows only while
                // the icon is held.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getRawX() >= (mTxtPassword.getRight() - mTxtPassword.getCompoundDrawables()[2].getBounds().width())) {
                        mTxtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        status = true;
                    }
                } else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getRawX() >= (mTxtPassword.getRight() - mTxtPassword.getCompoundDrawables()[2].getBounds().width())) {
                            mTxtPassword.setInputType(type);
                            status = true;
                        }
                    }
                }
                return status;
            }
        });

        // Only checking the box shows the password disclaimer. Unchecking does nothing here,
        // including the setChecked(false) calls from the disclaimer event handlers, so those calls
        // cause no loop.
        mChkRememberPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    new SimpleEula(getActivity()).showPasswordDisclaimer();
                }
            }
        });

        mTxtCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                selectedCountryModel = (CountryModel) parent.getItemAtPosition(pos);
                if (selectedCountryModel != null && !TextUtils.isEmpty(selectedCountryModel.getFullURL())) {
                    SharedPreferences prefs = MainApplication.appInstance.prefs;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("KEY_COUNTRY", selectedCountryModel.getName());
                    editor.putString("PREF_BASE_URL", selectedCountryModel.getFullURL());
                    editor.putString("KEY_MAP_TILE_URL", selectedCountryModel.getTiles());
                    Constants.USE_MATRICS = selectedCountryModel.isUseMetric();
                    editor.apply();
                }
                // Only a real country hides the error label. It also resets the label to the
                // invalid-credentials text, replacing any earlier select-country warning.
                if (pos != 0) {
                    mLblInvalidCredents.setVisibility(View.GONE);
                    mLblInvalidCredents.setText(R.string.lbl_invalid_credentials);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onResume() {
        // Clears any overlay left from a login attempt before the fragment becomes active again.
        Utils.removeGenericProgressBar(getActivity(), mProgressBar);
        super.onResume();
        // Registration comes before the sticky posts, so this fragment's own UpdateUsername
        // handler fills the username field from KEY_USERNAME. When no username is saved, an empty
        // string is posted and the field is set to empty.
        EventBus.getDefault().register(this);
        String userName = prefs.getString("KEY_USERNAME", "");
        EventBus.getDefault().postSticky(new Events.UsernameRegistered(userName));
        EventBus.getDefault().postSticky(new Events.VehicleSelected(userName));
        EventBus.getDefault().postSticky(new Events.UpdateUsername(userName));
    }

    @Override
    public void onClick(View v) {
        // Read on every click, so the check uses whichever country the spinner listener stored
        // most recently.
        String countryName = prefs.getString("KEY_COUNTRY", "");

        switch (v.getId()) {
            case R.id.btnLogin:
                if (countryName.equalsIgnoreCase(getActivity().getString(R.string.lbl_select))) {
                    mLblInvalidCredents.setVisibility(View.VISIBLE);
                    mLblInvalidCredents.setText(getActivity().getString(R.string.lbl_select));
                } else {
                    mLblInvalidCredents.setVisibility(View.GONE);
                    mLblInvalidCredents.setText(R.string.lbl_invalid_credentials);
                    OnLogin();
                }
                // Runs whether or not the login went ahead, resetting the stored vehicle position
                // to the first entry.
                Utils.savePrefInt("PREFS_VEHICLE_POSITION", 0);
                break;
            case R.id.txtDisclaimerLink:
                OnDisclaimerClicked();
                break;

            // The forgotten-credentials link gets the same country check before it opens the
            // credentials dialog. onCreateView hides this link.
            case R.id.txtForgetLink:
                if (countryName.equalsIgnoreCase(getActivity().getString(R.string.lbl_select))) {
                    mLblInvalidCredents.setVisibility(View.VISIBLE);
                    mLblInvalidCredents.setText(getActivity().getString(R.string.lbl_select));
                } else {
                    mLblInvalidCredents.setVisibility(View.GONE);
                    mLblInvalidCredents.setText(R.string.lbl_invalid_credentials);
                    getCredentials();
                }

                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so the event handlers run only while the
        // fragment is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the injected views are null, which is why the later callbacks check them.
        ButterKnife.reset(this);
    }

    /**
     * Restores the saved sub-user and password into their fields. When no password is saved but a
     * username is, focus moves to the password field. The sub-user field is revealed only for a
     * non-empty saved value. The username itself is filled later by the UpdateUsername event
     * posted in onResume.
     */
    public void setDefaults() {
        RegistrationFragment registrationFragment = new RegistrationFragment();
        registrationFragment.setRequestingFrag(this);
        String userName = prefs.getString("KEY_USERNAME", "");
        String subUserName = prefs.getString("KEY_SUB_USERNAME", "");
        String mPass = prefs.getString("PREFS_REMEMBERED_PASS", "");

        if (mTxtUsername != null) {
            mTxtSubUsername.setText(subUserName);
            if (!TextUtils.isEmpty(subUserName)) {
                mTxtSubUsername.setVisibility(View.VISIBLE);
                mSubUserVisible = true;
            }


            if (!TextUtils.isEmpty(mPass)) {
                mTxtPassword.setText(mPass);
            } else if (!TextUtils.isEmpty(userName)) {
                if (mTxtPassword != null) {
                    mTxtPassword.requestFocus();
                }
            }
            setPrefCountry();
        }
    }

    private void setPrefCountry() {
        String countryName = MainApplication.appInstance.prefs.getString("KEY_COUNTRY", "");
        // Stays 0, the placeholder, when the saved name is not found. For example, with entries
        // [Select, A, B] and a saved name B, the loop stops at i = 2. Matching uses equals, so the
        // case must agree. setSelection can fire the spinner listener, which rewrites the country
        // preferences from the selected entry.
        int pos = 0;
        if (!TextUtils.isEmpty(countryName)) {
            if (mCountries != null && mCountries.size() > 0) {
                int i = 0;
                for (CountryModel countryModel : mCountries) {
                    if (countryModel.getName().equals(countryName)) {
                        pos = i;
                        break;
                    }
                    i++;
                }
                if (mTxtCountry != null) {
                    mTxtCountry.setSelection(pos);
                }
            }
        }
    }

    private void OnDisclaimerClicked() {
        new SimpleEula(getActivity()).show();
    }

    /**
     * Order matters here. The error label is hidden first, then validation and connectivity are
     * checked. Only after both pass is the overlay shown and the session settings saved before the
     * task starts, so a failed check leaves the preferences unchanged.
     */
    private void OnLogin() {
        mLblInvalidCredents.setVisibility(View.GONE);
        if (!mValidateData()) {
            mLblInvalidCredents.setVisibility(View.VISIBLE);
        } else {
            if (!Utils.hasConnection(getActivity())) {
                new GenericDialog(getActivity(), R.string.lbl_dialog_connection, R.string.lbl_dialog_connection_msg).show();
            } else {
                mProgressBar = Utils.showGenericProgressBar(getActivity());
                CountryModel mCountryModel = ((CountryModel) mTxtCountry.getSelectedItem());

                Constants.USE_MATRICS = mCountryModel.isUseMetric();

                String password = mTxtPassword.getText().toString().trim();
                String newpass = "";

                // Keep only the low byte of each character
                for (int i = 0; i < password.length(); i++) {
                    // For example, 'A' (65) stays 65, while a character with code 0x141 becomes
                    // 0x41, also 'A'. The same reduced string is both stored under
                    // PREFS_LOGIN_PASSWORD and passed to the task.
                    char cc = (char) ((int) password.charAt(i) & 0xff);
                    newpass = newpass + Character.toString(cc);
                }


                SharedPreferences prefs = MainApplication.appInstance.prefs;
                SharedPreferences.Editor editor = prefs.edit();
                // Saved before the server answers, so the username, sub-user and URL persist even
                // if the login then fails. The sub-user is stored from its field regardless of
                // mSubUserVisible.
                editor.putInt("KEY_SHOW_NEW_NOTIFICATIONS", 1);
                editor.putInt("PREFS_TRIPS_SCREEN", 1);
                editor.putString("KEY_USERNAME", mTxtUsername.getText().toString().trim());
                editor.putString("KEY_SUB_USERNAME", mTxtSubUsername.getText().toString().trim());
                editor.putString("PREF_BASE_URL", "https://" + mCountryModel.getFullURL());
                editor.putString("PREFS_LOGIN_PASSWORD", newpass);
                editor.putBoolean(Constants.USE_MATRICS_, Constants.USE_MATRICS);
                editor.putString("KEY_MAP_TILE_URL", mCountryModel.getTiles());
                editor.apply();

                String url = "https://" + mCountryModel.getFullURL();
                LoginAsyncTask mLogin = new LoginAsyncTask(this, url);
                // The task parameters are the username, the sub-user (empty when its field is
                // hidden) and the reduced password. The task reports back through onLoginFinish on
                // this fragment.
                mLogin.execute(mTxtUsername.getText().toString().trim(), !mSubUserVisible ? "" : mTxtSubUsername.getText().toString().trim(), newpass);
            }
        }
    }

    /**
     * Each check is a separate statement, so all three run even when an earlier one fails, and
     * only then are the results combined. Returns false when the fragment is not attached to an
     * activity.
     */
    private Boolean mValidateData() {
        Boolean b = false;
        if (getActivity() != null && this.isAdded()) {
            boolean usernameValid = Validation.hasText(mTxtUsername, getActivity().getString(R.string.required));
            boolean passwordValid = Validation.hasText(mTxtPassword, getActivity().getString(R.string.required));
            boolean countryValid = Validation.valueSelected(mTxtCountry, getActivity().getString(R.string.txt_select_country), getActivity().getString(R.string.required));
            b = usernameValid && passwordValid && countryValid;
        }

        return b;
    }

    /**
     * Declining the main disclaimer unchecks remember-password; agreeing leaves the checkbox as it
     * is.
     */
    public void onEventMainThread(Events.MainDisclaimerAgreed e) {
        if (e != null) {
            if (!e.isUserAgreed()) {
                mChkRememberPass.setChecked(e.isUserAgreed());
            }
        }
    }

    /**
     * Declining the password disclaimer unchecks the box and writes 0 to PREFS_LOGIN_ and false to
     * PREFS_LOGIN_CHECKBOX. Agreeing writes 1 to PREFS_LOGIN_ and leaves the checkbox flag
     * untouched.
     */
    public void onEventMainThread(Events.PasswordDisclaimerAgreed e) {
        if (e != null) {
            if (!e.isUserAgreed()) {
                mChkRememberPass.setChecked(e.isUserAgreed());

                SharedPreferences prefs = MainApplication.appInstance.prefs;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("PREFS_LOGIN_", 0);
                editor.putBoolean("PREFS_LOGIN_CHECKBOX", false);
                editor.apply();
            } else {
                SharedPreferences prefs = MainApplication.appInstance.prefs;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("PREFS_LOGIN_", 1);
                editor.apply();
            }
        }
    }

    /**
     * Only the exact string OK counts as success. Any other result, including a differently cased
     * one, removes the overlay, writes 0 to PREFS_LOGIN_ and shows the invalid-credentials label.
     * Nothing runs once the fragment has lost its activity.
     */
    @Override
    public void onLoginFinish(String result) {

        if (getActivity() != null) {
            if (result.equals("OK")) {
                // Successful login...
                mProgressBar = Utils.showGenericProgressBarLarge(getActivity());

                if (getActivity() != null) {
                    // Closes the StartActivity instance, when one exists, before the dashboard
                    // starts.
                    if (StartActivity.getInstance() != null) {
                        StartActivity.getInstance().finish();
                    }

                    SharedPreferences prefs = MainApplication.appInstance.prefs;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("PREFS_LOGIN_CREDENTIALS", 0);
                    editor.apply();
                    editor.apply();

                    // Vehicle data and map tiles are prepared before PreparingDashboardActivity
                    // starts. The large overlay stays up until proceedToDashboard finishes the
                    // host activity.
                    ListHelpers.updateVehicleModel(true);
                    MapUtils.setupMapTiles();
                    proceedToDashboard();
                }
            } else {
                Utils.removeGenericProgressBar(getActivity(), mProgressBar);
                // Login unsuccessful
                SharedPreferences prefs = MainApplication.appInstance.prefs;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("PREFS_LOGIN_", 0);
                editor.apply();
                if (mLblInvalidCredents != null) {
                    mLblInvalidCredents.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void onEventMainThread(Events.VehicleSelected e) {
        if (getActivity() == null) {
            if (TextUtils.isEmpty(mTxtUsername.getText().toString())) {
                mTxtPassword.requestFocus();
            }
        }
    }

    public void onEventMainThread(Events.UpdateUsername e) {
        if (mTxtUsername != null) {
            String username = e.getUserName();
            mTxtUsername.setText(username);
        }
    }

    @Override
    public void onVehicleSelected(String reg) {
        mTxtUsername.setText(reg);
    }

    /**
     * overridePendingTransition follows startActivity so that the slide animation applies to this
     * switch. Finishing the host removes the login screen from the back stack.
     */
    private void proceedToDashboard() {
        Intent intent = new Intent(getActivity(), PreparingDashboardActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        getActivity().finish();
    }


    /**
     * Opens a dialog that cannot be cancelled, so it closes only through its cancel button. The
     * custom view's fields are looked up once, right after show. The username and phone fields
     * share mUsernameListener.
     */
    protected void getCredentials() {

        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.item_credentials, false)
                .titleColorRes(R.color.black)
                .contentColorRes(R.color.black)
                .cancelable(false)
                .build();

        dialog.show();

        if (dialog.getCustomView() != null) {
            mUsername = (EditText) dialog.getCustomView().findViewById(R.id.input_username);
            mSub_user = (EditText) dialog.getCustomView().findViewById(R.id.input_subuser);
            mPhone = (EditText) dialog.getCustomView().findViewById(R.id.input_phone);
            mOk = (Button) dialog.getCustomView().findViewById(R.id.ok_dialog);
            mCancel = (Button) dialog.getCustomView().findViewById(R.id.cancel_dialog);
            mUsername.addTextChangedListener(mUsernameListener);
            mPhone.addTextChangedListener(mUsernameListener);
        }

        mOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks the phone field, passing the invalid-mobile message to Validation. The
                // dialog stays open afterwards.
                Validation.hasPhoneNumber(mPhone, getActivity().getResources().getString(R.string.lbl_error_invalid_mobile));


            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Runs on each text change of the username or phone field. When all three dialog fields are
     * non-empty, the OK button turns the primary colour and is enabled; otherwise it turns grey
     * and is disabled.
     */
    public TextWatcher mUsernameListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {


            if (mPhone.getText().length() > 0 && mUsername.getText().length() > 0 && mSub_user.getText().length() > 0) {
                mOk.setTextColor(getResources().getColor(R.color.primary));
                mOk.setEnabled(true);
            } else {
                mOk.setTextColor(getResources().getColor(R.color.gray));
                mOk.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void afterTextChanged(Editable s) {

        }
    };
}
