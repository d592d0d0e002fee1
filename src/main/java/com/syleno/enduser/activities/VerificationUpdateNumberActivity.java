/*
 * Starts a phone-number update as soon as the screen is created. onCreate reads the old and new
 * numbers from the launching intent, shows a progress bar and runs UpdateMyNumberAsyncTask with
 * the user ids and both formatted numbers. The task's result comes back to
 * OnUpdateMyNumberFinishCallback, which removes the progress bar and shows an error dialog on
 * "Error". The update button opens a SimpleEula dialog, and the agreement is delivered back
 * through EventBus. A static instance holds the most recently created activity, and several
 * methods use it as their context.
 */
package com.syleno.enduser.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syleno.enduser.MainApplication;
import com.syleno.enduser.R;
import com.syleno.enduser.models.Events;
import com.syleno.enduser.tasks.UpdateMyNumberAsyncTask;
import com.syleno.enduser.utils.GenericDialog;
import com.syleno.enduser.utils.SimpleEula;
import com.syleno.enduser.utils.Utils;
import com.syleno.enduser.utils.Validation;

import de.greenrobot.event.EventBus;

public class VerificationUpdateNumberActivity extends AppCompatActivity implements View.OnClickListener, UpdateMyNumberAsyncTask.OnUpdateMyNumberFinishCallback {

    /**
     * Set in onCreate. The task callback returns at once while it is null.
     */
    private static VerificationUpdateNumberActivity instance;

    @InjectView(R.id.btnUpdate)
    Button mUpdate;
    @InjectView(R.id.tool_bar_)
    Toolbar mToolbar;
    @InjectView(R.id.frmRegPartOne)
    LinearLayout mFrmRegPartOne;
    @InjectView(R.id.layout_confirmation)
    RelativeLayout mLayout_waiting;
    private RelativeLayout mProgressBar;
    private String mCurNumber;
    private String mNewNumber;

    final String TAG = VerificationUpdateNumberActivity.class.getSimpleName();

    public static VerificationUpdateNumberActivity getInstance() {
        return instance;
    }

    public static void setInstance(VerificationUpdateNumberActivity _instance) {
        VerificationUpdateNumberActivity.instance = _instance;
    }

    @Override
    public void OnUpdateMyNumberFinishCallback(String result) {
        if (VerificationUpdateNumberActivity.getInstance() == null)
            return;
        // The progress bar is removed before the result is checked, so it goes away whatever
        // string comes back.
        Utils.removeGenericProgressBar(VerificationUpdateNumberActivity.getInstance(), mProgressBar);
        // Only the literal "Error" shows a dialog. "OK" and any other string leave the screen as
        // it is.
        if (result.equals("OK")) {

        } else if (result.equals("Error"))
            new GenericDialog(getInstance(), R.string.connection_server_error, R.string.connection_server_error).show();
    }

    public interface VehicleFleetFragmentEvents {

        void onVehicleSelected(String vehicle);
    }

    /**
     * Set only through setRequestingFrag; no code here calls it.
     */
    VehicleFleetFragmentEvents mReqFragment;

    public void setRequestingFrag(VehicleFleetFragmentEvents mReq) {
        mReqFragment = mReq;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering lets onEventMainThread receive MainDisclaimerAgreed events. onDestroy
        // unregisters, so the two calls must stay paired.
        EventBus.getDefault().register(this);

        super.setContentView(R.layout.activity_update_my_nuumber);

        // Injection has to follow setContentView because the views are looked up in the inflated
        // layout, and it has to precede setSupportActionBar, which uses mToolbar.
        ButterKnife.inject(this);
        VerificationUpdateNumberActivity.setInstance(this);

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().show();
        }

        Intent intent = getIntent();
        // getStringExtra returns null when an extra is absent, and the value is passed on
        // unchanged to Validation.validateFormat.
        mCurNumber = intent.getStringExtra("OldNumber");
        mNewNumber = intent.getStringExtra("NewNumber");
        // A progress bar is shown straight away while the code is sent to the new number, and
        // stays until OnUpdateMyNumberFinishCallback removes it.
        mProgressBar = Utils.showGenericProgressBar(this);
        // The numeric ids become strings by concatenation, so a user id of 42 is sent as "42". The
        // argument order is user id, client user id, current number, new number.
        new UpdateMyNumberAsyncTask(this, this).execute("" + MainApplication.userLoginModel.getUserId(), "" + MainApplication.userLoginModel.getClientUserId(),
                Validation.validateFormat(mCurNumber), Validation.validateFormat(mNewNumber));
        mLayout_waiting.setVisibility(View.GONE);
        mFrmRegPartOne.setVisibility(View.GONE);

        mUpdate.setOnClickListener(this);
        mUpdate.setText(R.string.btn_security_quest_update);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls the four injected fields through the generated injector.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUpdate:
                onUpdateClicked();
                break;
            default:
                break;
        }
    }


    private void onUpdateClicked() {
        OnDisclaimerClicked();
    }


    /**
     * EventBus calls this on the main thread. It returns early for a null event or for one where
     * the user did not agree.
     */
    public void onEventMainThread(Events.MainDisclaimerAgreed e) {
        if (e == null)
            return;
        if (!e.isUserAgreed())
            return;
    }

    private void OnDisclaimerClicked() {
        SimpleEula eula = new SimpleEula(getInstance());
        eula.show();
    }



    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getInstance(), MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }


    /**
     * Forwards the same two numbers that onCreate read from the intent, then finishes this screen.
     */
    public void QuestionsUpdateNumberActivity() {
        Intent intent = new Intent(getInstance(), UpdateMyNumberActivity.class);
        intent.putExtra("OldNumber", mCurNumber);
        intent.putExtra("NewNumber", mNewNumber);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    /**
     * The dialog cannot be cancelled, so only its positive button closes it, and that button moves
     * on to UpdateMyNumberActivity.
     */
    protected void dialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getInstance());
        dialog.customView(R.layout.dialog_mess_box_success_verification, false);
        dialog.positiveText(R.string.btn_ok);
        dialog.positiveColorRes(R.color.primary);
        dialog.titleColorRes(R.color.black);
        dialog.contentColorRes(R.color.black);
        dialog.cancelable(false);
        dialog.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                QuestionsUpdateNumberActivity();
            }
        });
        dialog.show();
    }
}
