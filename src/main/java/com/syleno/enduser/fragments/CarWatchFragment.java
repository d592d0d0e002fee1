/*
 * Shows and switches a guard state for one vehicle the user picks. On resume it fetches the
 * vehicle list unless a non-empty list is already held and the user is not flagged as new. It then
 * asks the server for the guard state of the vehicle saved in SharedPreferences. Picking a vehicle
 * in the dialog saves its registration and id, and tapping the button or the hint text sends the
 * opposite of the saved state. Every server reply comes back through the task callbacks. "ON" or
 * "OFF" is saved under PREFS_CARWATCH_STATE and redrawn by safeGuardState, and onCreateView must
 * have run first because it sets prefs and mToken.
 */
package com.syleno.enduser.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.tasks.GetCarWatchVehicleListAsyncTask;
import com.syleno.enduser.tasks.SafeGuardAsyncTask;
import com.syleno.enduser.utils.GenericDialog;
import com.syleno.enduser.utils.ListHelpers;
import com.syleno.enduser.utils.Utils;

import de.greenrobot.event.EventBus;

/**
 * Acts as the listener for its own clicks, the vehicle dialog and both async tasks, so every reply
 * returns to this instance.
 */
public class CarWatchFragment extends Fragment implements CarWatchVehicleDialogFragment.VehicleFleetFragmentEvents, GetCarWatchVehicleListAsyncTask.OnGetCarWatchVehicleFinishCallback, View.OnClickListener, SafeGuardAsyncTask.OnSafeGuardFinishCallback {

    @InjectView(R.id.lySGBackground)
    ScrollView mLySGBackground;
    @InjectView(R.id.txtClickHere)
    TextView mTxtClickHere;
    @InjectView(R.id.txtSGDesc)
    TextView mTxtSGDesc;
    @InjectView(R.id.txtSGTitle)
    TextView mTxtSGTitle;
    @InjectView(R.id.txtSelectedVehicle)
    EditText mSelectedVehicle;
    @InjectView(R.id.btnSafeguard)
    ImageButton mBtnSafeguard;
    @InjectView(R.id.circle4)
    ImageView mCircle4;
    @InjectView(R.id.circle3)
    ImageView mCircle3;
    @InjectView(R.id.circle2)
    ImageView mCircle2;
    /**
     * One blink animation per circle, loaded again each time the active look is shown.
     */
    Animation mAnimator2;
    Animation mAnimator3;
    Animation mAnimator4;
    /**
     * Push token read once per view creation; an empty string when none is stored, and sent as the
     * third argument of every guard request.
     */
    String mToken;
    SharedPreferences prefs;
    /**
     * Separate overlays for guard requests and the list fetch, so each callback removes only the
     * one it started.
     */
    private RelativeLayout mProgressBar;
    private RelativeLayout mProgressBarlist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_safe_guard,
                container, false);
        ButterKnife.inject(this, rootView);

        prefs = MainApplication.appInstance.prefs;
        mToken = Utils.getPrefString("KEY_PUSH_TOKEN", "");


        mSelectedVehicle.setOnClickListener(this);
        mBtnSafeguard.setOnClickListener(this);
        mTxtClickHere.setOnClickListener(this);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences prefs = MainApplication.appInstance.prefs;

        // The list is fetched when no model is held, when it has no entries, or when IS_NEW_USER
        // is true. Otherwise the sticky event is posted again so subscribers still learn that the
        // list is available.
        if ((ListHelpers.getCarWatchVehicleModel() == null || ListHelpers.getCarWatchVehicleModel().getData().size() < 1) || prefs.getBoolean("IS_NEW_USER", false)) {
            mProgressBarlist = Utils.showGenericProgressBar(getActivity());
            new GetCarWatchVehicleListAsyncTask(getActivity(), this).execute();
        } else {
            EventBus.getDefault().postSticky(new Events.CarWatchVehiclesLoaded());
        }
        // Only the saved registration decides here. An int turned into text is never empty, so the
        // id half always holds even when the id defaults to 0.
        if (prefs.getString("PREFS_CARWATCH_VEHCILE_", "").length() > 0 && ("" + prefs.getInt("PREFS_CARWATCH_VEHCILE_ID", 0)).length() > 0) {
            mSelectedVehicle.setText(prefs.getString("PREFS_CARWATCH_VEHCILE_", ""));
            getSafeGuardState();
        }


    }

    @Override
    public void onVehicleSelected(int vId, String reg, int mIcon) {
        // apply updates the in-memory preferences at once, so getSafeGuardState below already
        // reads the new id.
        SharedPreferences.Editor editor = prefs.edit();
        mSelectedVehicle.setText(reg);
        editor.putString("PREFS_CARWATCH_VEHCILE_", reg);
        editor.putInt("PREFS_CARWATCH_VEHCILE_ID", vId);
        editor.apply();
        getSafeGuardState();

    }

    /**
     * Queries the state without changing it. The saved flag is sent unchanged, for example id 42
     * with stored false gives execute("42", "false", token), and the id is "0" if none was ever
     * saved.
     */
    private void getSafeGuardState() {

        mProgressBar = Utils.showGenericProgressBar(getActivity());
        SafeGuardAsyncTask mTask = new SafeGuardAsyncTask(getActivity(), this);
        Boolean state = prefs.getBoolean("PREFS_CARWATCH_STATE", false);
        String vId = "" + prefs.getInt("PREFS_CARWATCH_VEHCILE_ID", 0);

        mTask.execute(vId, state + "", mToken);
    }

    /**
     * The state is saved before the attachment check, so a reply that arrives after the fragment
     * leaves still updates the stored flag.
     */
    private void safeGuardState(boolean isActive) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PREFS_CARWATCH_STATE", isActive);
        editor.apply();

        // The view fields and getActivity are only usable while the fragment is attached.
        if (isAdded() && getActivity() != null) {

            if (isActive) {
                mTxtClickHere.setVisibility(View.GONE);
                mTxtSGTitle.setText(getActivity().getResources().getString(R.string.safe_guard_activated));
                mTxtSGDesc.setText(getActivity().getResources().getString(R.string.safe_guard_activated_desc));
                mAnimator2 = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
                mAnimator3 = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
                mAnimator4 = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
                mCircle2.setVisibility(View.VISIBLE);
                mCircle2.startAnimation(mAnimator2);

                mCircle3.setVisibility(View.VISIBLE);
                mCircle3.startAnimation(mAnimator3);

                mCircle4.setVisibility(View.VISIBLE);
                mCircle4.startAnimation(mAnimator4);
            } else {
                mTxtSGTitle.setText(getActivity().getResources().getString(R.string.safe_guard_deactivated));
                mTxtSGDesc.setText("");
                // The inactive state first shows a grey screen with all circles visible and still.
                mLySGBackground.setBackgroundColor(getActivity().getResources().getColor(R.color.grey_600));
                mBtnSafeguard.setImageDrawable(Utils.setTint(mBtnSafeguard.getDrawable(), getActivity().getResources().getColor(R.color.grey_800)));

                mCircle2.clearAnimation();
                mCircle2.setVisibility(View.VISIBLE);

                mCircle3.clearAnimation();
                mCircle3.setVisibility(View.VISIBLE);

                mCircle4.clearAnimation();
                mCircle4.setVisibility(View.VISIBLE);

                mTxtClickHere.setVisibility(View.GONE);


                // After a second, switch from the "deactivated" look to the "tap to activate" look
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Checked again because the fragment may have been detached during the
                        // one-second delay.
                        if (isAdded() && getActivity() != null) {
                            mTxtClickHere.setVisibility(View.VISIBLE);
                            mTxtSGTitle.setText(getActivity().getResources().getString(R.string.safe_guard_activate));
                            mTxtSGDesc.setText(getActivity().getResources().getString(R.string.safe_guard_desc));
                            mBtnSafeguard.setImageDrawable(Utils.setTint(mBtnSafeguard.getDrawable(), getActivity().getResources().getColor(R.color.blue)));
                            mLySGBackground.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));

                            mCircle2.clearAnimation();
                            // Circle 2 keeps its layout space while circles 3 and 4 give theirs
                            // up.
                            mCircle2.setVisibility(View.INVISIBLE);
                            mCircle3.clearAnimation();
                            mCircle3.setVisibility(View.GONE);

                            mCircle4.clearAnimation();
                            mCircle4.setVisibility(View.GONE);
                        }
                    }
                }, 1000);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txtSelectedVehicle:
                SelectVehicle();
                break;

            case R.id.btnSafeguard:
            case R.id.txtClickHere:
                // With no vehicle chosen, a toast asks for one and no request is sent.
                if (!mSelectedVehicle.getText().toString().equals(""))
                    ChangeGuardState();
                else
                    Toast.makeText(getActivity(), getResources().getString(R.string.lbl_select_vehicle).toUpperCase(), Toast.LENGTH_LONG).show();
                break;

        }
    }

    /**
     * Requests the opposite of the saved state, for example stored true sends "false". The saved
     * flag changes only when the reply "ON" or "OFF" reaches safeGuardState.
     */
    private void ChangeGuardState() {
        mProgressBar = Utils.showGenericProgressBar(getActivity());
        Boolean state = prefs.getBoolean("PREFS_CARWATCH_STATE", false);

        SafeGuardAsyncTask mTask = new SafeGuardAsyncTask(getActivity(), this, !state);
        String vId = "" + prefs.getInt("PREFS_CARWATCH_VEHCILE_ID", 0);

        mTask.execute(vId, !state + "", mToken);
    }

    private void SelectVehicle() {

        // Relies on the fragment being attached, which holds while a click from its views is being
        // handled.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        CarWatchVehicleDialogFragment mVehicleFrag = CarWatchVehicleDialogFragment.newInstance(false);

        // Lets the dialog call onVehicleSelected on this fragment with the chosen id and
        // registration.
        mVehicleFrag.setRequestingFrag(this);
        mVehicleFrag.show(fm, "");
    }

    @Override
    public void onSafeGuardAsyncFinish(String result) {
        if (getActivity() != null && isAdded()) {
            // The overlay is removed for every reply, including ones that match no case below.
            Utils.removeGenericProgressBar(getActivity(), mProgressBar);

            // Any reply containing "{" is treated as a failed response. The others are matched
            // case-sensitively, so only the listed spellings change the screen.
            if (result.contains("{")) {
                new GenericDialog(getActivity(), R.string.error,
                        R.string.lbl_error_processing_data).show();

            } else
                switch (result) {
                    case "ON":
                    case "on":
                        safeGuardState(true);
                        break;
                    case "OFF":
                    case "off":
                        safeGuardState(false);
                        break;
                    case "Error":
                        new GenericDialog(getActivity(), R.string.error,
                                R.string.connection_server_error).show();
                        break;

                    case "CONNECTION_CODE":
                        new GenericDialog(getActivity(), R.string.lbl_dialog_connection,
                                R.string.lbl_dialog_connection_msg).show();

                        break;

                }
        }

    }

    @Override
    public void OnGetCarWatchVehicleFinish(String result) {
        if (getActivity() != null && isAdded()) {
            // The overlay goes away whatever the result; only "OK" announces the loaded list.
            Utils.removeGenericProgressBar(getActivity(), mProgressBarlist);


            if (result.equals("OK")) {
                EventBus.getDefault().postSticky(new Events.CarWatchVehiclesLoaded());

            }
        }
    }
}
