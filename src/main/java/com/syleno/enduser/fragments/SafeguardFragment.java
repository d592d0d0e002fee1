/*
 * Shows and toggles the safeguard state of one saved car-watch vehicle. On resume it loads the
 * vehicle list through GetCarWatchVehicleListAsyncTask unless a usable list is cached, in which
 * case it posts a sticky EventBus event. It then restores the saved vehicle and queries that
 * vehicle's state. Picking a vehicle in CarWatchVehicleDialogFragment saves its registration and
 * id to SharedPreferences and queries again, while the button and prompt request a toggle. Both
 * SafeGuardAsyncTask uses report a string to onSafeGuardAsyncFinish, which redraws the screen
 * through safeGuardState; mSafeGuardIsActive holds the last state the server reported.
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

public class SafeguardFragment extends Fragment implements CarWatchVehicleDialogFragment.VehicleFleetFragmentEvents,
        GetCarWatchVehicleListAsyncTask.OnGetCarWatchVehicleFinishCallback, View.OnClickListener,
        SafeGuardAsyncTask.OnSafeGuardFinishCallback {

    @InjectView(R.id.lySGBackground) ScrollView mLySGBackground;
    @InjectView(R.id.txtClickHere) TextView mTxtClickHere;
    @InjectView(R.id.txtSGDesc) TextView mTxtSGDesc;
    @InjectView(R.id.txtSGTitle) TextView mTxtSGTitle;
    @InjectView(R.id.txtSelectedVehicle) EditText mSelectedVehicle;
    @InjectView(R.id.btnSafeguard) ImageButton mBtnSafeguard;
    @InjectView(R.id.circle4) ImageView mCircle4;
    @InjectView(R.id.circle3) ImageView mCircle3;
    @InjectView(R.id.circle2) ImageView mCircle2;
    /**
     * Blink animations for the three circles, loaded anew each time the active state is drawn so
     * each circle runs its own instance.
     */
    Animation mAnimator4, mAnimator3, mAnimator2;

    SharedPreferences prefs;
    /**
     * Last server-reported state; ChangeGuardState sends its negation, so a toggle before any
     * reply requests true.
     */
    private boolean mSafeGuardIsActive = false;
    /**
     * Push token read once in onCreateView and sent with every safeguard request; empty when none
     * is stored.
     */
    String mToken;
    /**
     * Overlays for the state request and the list request are kept apart so each callback removes
     * its own.
     */
    private RelativeLayout mProgressBar;
    private RelativeLayout mProgressBarlist;

    public SafeguardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_safe_guard, container, false);
        // Fills the InjectView fields; they must be set before the listeners below are attached.
        ButterKnife.inject(this, rootView);

        prefs = MainApplication.appInstance.prefs;
        mToken = Utils.getPrefString("KEY_PUSH_TOKEN", "");

        // One listener serves all three views; onClick branches on the view id.
        mSelectedVehicle.setOnClickListener(this);
        mBtnSafeguard.setOnClickListener(this);
        mTxtClickHere.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached list is reused only when it exists, holds at least one vehicle and
        // IS_NEW_USER is false; the null test comes first so getData() is called only on an
        // existing model.
        SharedPreferences prefs = MainApplication.appInstance.prefs;
        //check it there is a car watch vehicle list cached, if not fetch from API
        if ((ListHelpers.getCarWatchVehicleModel() == null) || (ListHelpers.getCarWatchVehicleModel().getData().size() < 1)
                || (prefs.getBoolean("IS_NEW_USER", false))) {
            // Stored in mProgressBarlist so OnGetCarWatchVehicleFinish can remove it; that
            // callback posts the same sticky event on an OK result, so listeners get it on both
            // paths.
            mProgressBarlist =
                    Utils.showGenericProgressBar(getActivity());
            //get car-watch list if not already cached
            GetCarWatchVehicleListAsyncTask carWatchListTask = new GetCarWatchVehicleListAsyncTask(getActivity(), this);
            carWatchListTask.execute();
        } else EventBus.getDefault().postSticky(new Events.CarWatchVehiclesLoaded());

        //check it there is a car watch vehicle selected and saved
        if ((prefs.getString("PREFS_CARWATCH_VEHCILE_", "").length() > 0)
                && (("" + prefs.getInt("PREFS_CARWATCH_VEHCILE_ID", 0)).length() > 0)) {
            // Restores the last chosen registration and asks the server for that vehicle's current
            // state.
            mSelectedVehicle.setText(prefs.getString("PREFS_CARWATCH_VEHCILE_", ""));
            getSafeGuardState();
        }
    }

    @Override
    public void onVehicleSelected(int vId, String reg, int mIcon) {
        // Called by the vehicle dialog. The registration and id go under the keys onResume reads,
        // apply writes them in the background, and the new vehicle's state is then fetched.
        SharedPreferences.Editor editor = prefs.edit();
        mSelectedVehicle.setText(reg);
        editor.putString("PREFS_CARWATCH_VEHCILE_", reg);
        editor.putInt("PREFS_CARWATCH_VEHCILE_ID", vId);
        editor.apply();
        getSafeGuardState();
    }

    private void getSafeGuardState() {
        // Replaces the reference in mProgressBar; onSafeGuardAsyncFinish removes whichever overlay
        // is stored there.
        mProgressBar = Utils.showGenericProgressBar(getActivity());
        SafeGuardAsyncTask mTask = new SafeGuardAsyncTask(getActivity(), SafeguardFragment.this);
        // Query form, using the two-argument constructor unlike ChangeGuardState. The arguments
        // are the vehicle id (0 if none saved), the current flag as text such as "false", and the
        // push token.
        mTask.execute("" + prefs.getInt("PREFS_CARWATCH_VEHCILE_ID", 0), mSafeGuardIsActive + "", mToken);
    }

    private void safeGuardState(boolean isActive) {
        // The state is stored even when the fragment is detached, so the next toggle still sends
        // its negation; views are touched only while attached.
        mSafeGuardIsActive = isActive;
        if (isAdded() && getActivity() != null) {
            if (isActive) {

                // Active: hide the prompt, show the activated texts and make all three circles
                // visible and blinking.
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
                // Inactive, first stage: show the deactivated title on grey with the button tinted
                // darker grey and the circles visible but still.
                mTxtSGTitle.setText(getActivity().getResources().getString(R.string.safe_guard_deactivated));
                mTxtSGDesc.setText("");
                mLySGBackground.setBackgroundColor(getActivity().getResources().getColor(R.color.grey_600));
                mBtnSafeguard.setImageDrawable(Utils.setTint(mBtnSafeguard.getDrawable(), getActivity().getResources().getColor(R.color.grey_800)));

                mCircle2.clearAnimation();
                mCircle2.setVisibility(View.VISIBLE);

                mCircle3.clearAnimation();
                mCircle3.setVisibility(View.VISIBLE);

                mCircle4.clearAnimation();
                mCircle4.setVisibility(View.VISIBLE);

                mTxtClickHere.setVisibility(View.GONE);

                // after a short delay show the "activate" prompt again
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs one second later on the main thread, so attachment is checked
                        // again. The screen then returns to the blue activate prompt, with circle2
                        // invisible and circles 3 and 4 gone.
                        if (isAdded() && getActivity() != null) {
                            mTxtClickHere.setVisibility(View.VISIBLE);
                            mTxtSGTitle.setText(getActivity().getResources().getString(R.string.safe_guard_activate));
                            mTxtSGDesc.setText(getActivity().getResources().getString(R.string.safe_guard_desc));
                            mBtnSafeguard.setImageDrawable(Utils.setTint(mBtnSafeguard.getDrawable(), getActivity().getResources().getColor(R.color.blue)));
                            mLySGBackground.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));

                            mCircle2.clearAnimation();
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
            // The button and the prompt text both toggle the state.
            case R.id.btnSafeguard:
                ChangeGuardState();
                break;
            case R.id.txtClickHere:
                ChangeGuardState();
                break;
        }
    }


    private void ChangeGuardState() {
        // Requests the opposite of the last known state, and the three-argument constructor also
        // receives that target value. The screen changes only when the reply arrives; e.g. with
        // mSafeGuardIsActive false the arguments are id, "true", token.
        mProgressBar = Utils.showGenericProgressBar(getActivity());
        SafeGuardAsyncTask mTask = new SafeGuardAsyncTask(getActivity(), SafeguardFragment.this, !mSafeGuardIsActive);
        mTask.execute("" + prefs.getInt("PREFS_CARWATCH_VEHCILE_ID", 0), "" + !mSafeGuardIsActive, mToken);
    }

    private void SelectVehicle() {
        // Opens the car-watch dialog built with false and registers this fragment to receive
        // onVehicleSelected.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        CarWatchVehicleDialogFragment mVehicleFrag = CarWatchVehicleDialogFragment.newInstance(false);
        mVehicleFrag.setRequestingFrag(this);
        mVehicleFrag.show(fm, "");
    }

    /**
     * Task handler for the safeguard state AsyncTask
     *
     * @param result safeguard state ("ON"/"OFF") or an error code
     */
    @Override
    public void onSafeGuardAsyncFinish(String result) {
        // Nothing happens once the fragment is detached.
        if ((getActivity() != null) && isAdded()) {
            Utils.removeGenericProgressBar(getActivity(), mProgressBar);
            // A reply containing "{" is shown as a processing error. Otherwise the exact string
            // picks the case, with ON and OFF accepted in either letter case, and any other string
            // only removes the overlay.
            if (!result.contains("{")) switch (result) {
                case "Error":
                    new GenericDialog(getActivity(), R.string.error, R.string.connection_server_error).show();
                    break;
                case "CONNECTION_CODE":
                    new GenericDialog(getActivity(), R.string.lbl_dialog_connection, R.string.lbl_dialog_connection_msg).show();
                    break;
                case "ON":
                case "on":
                    safeGuardState(true);
                    break;
                case "OFF":
                case "off":
                    safeGuardState(false);
                    break;
            }
            else new GenericDialog(getActivity(), R.string.error, R.string.lbl_error_processing_data).show();
        }
    }

    @Override
    public void OnGetCarWatchVehicleFinish(String result) {
        if ((getActivity() != null) && isAdded()) {
            Utils.removeGenericProgressBar(getActivity(), mProgressBarlist);
            // notify listeners that the car watch vehicle list is loaded
            if (result.equals("OK")) {
                EventBus.getDefault().postSticky(new Events.CarWatchVehiclesLoaded());
            }
        }
    }
}
