/*
 * Shows the medical help screen by inflating the inquire layout, binding its image and two text
 * views, and filling them with the medical drawable and strings. onVehicleSelected takes a name,
 * surname and phone and runs a CallMeHappyButtonAsyncTask, giving it this fragment as its finish
 * callback. OnCallMeHappyButtonFinish then removes the progress overlay held in the static
 * mProgressBar and shows either a confirmation dialog or an error toast. showGenericDialog reads
 * its activity and resources from the static instance that onCreateView sets. Tapping OK asks
 * MainActivity to display HomeFragment.
 */
package com.syleno.enduser.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.res.ResourcesCompat;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syleno.enduser.R;
import com.syleno.enduser.activities.MainActivity;
import com.syleno.enduser.models.HappyButtonInquireModel;
import com.syleno.enduser.tasks.CallMeHappyButtonAsyncTask;
import com.syleno.enduser.utils.Utils;

import java.util.List;

public class HappyButtonMedicalFragment extends Fragment implements CallMeHappyButtonAsyncTask.OnCallMeHappyButtonFinishCallback {

    @InjectView(R.id.imgHappyButton)
    ImageView mImgHappyButton;

    @InjectView(R.id.txtService)
    TextView mTxtService;

    @InjectView(R.id.txtServiceDesc)
    TextView mTxtServiceDesc;

    /**
     * Set on every onCreateView and not cleared in onDestroyView, so it points at the fragment
     * whose view was created last.
     */
    private static HappyButtonMedicalFragment instance; // Singleton.
    /**
     * Nothing in this class assigns it, yet OnCallMeHappyButtonFinish hands it to
     * Utils.removeGenericProgressBar.
     */
    public static RelativeLayout mProgressBar;

    static EditText txtName = null;
    static EditText txtSurname = null;
    static EditText txtPhone = null;
    static Button btnOk = null;
    static Button btnCancel = null;

    private static final String TAG = HappyButtonMedicalFragment.class.getSimpleName();

    public static HappyButtonMedicalFragment getInstance() {
        return instance;
    }

    public static void setInstance(HappyButtonMedicalFragment _instance) {
        instance = _instance;
    }

    List<HappyButtonInquireModel> mHappyButtonOptions;

    /**
     * An AsyncTask can execute only once, so each call builds a new task. The task receives its
     * parameters in the order name, surname, phone.
     */
    public void onVehicleSelected(String name, String surname, String phone) {
        CallMeHappyButtonAsyncTask buttonAsyncTask = new CallMeHappyButtonAsyncTask(getActivity(), this);
        buttonAsyncTask.execute(new String[] {name, surname, phone});
    }

    public interface VehicleFleetFragmentEvents {
        void onVehicleSelected(final int vehicleId, final String vehicleDescription, final int fleetId);
    }

    public HappyButtonMedicalFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Report that this fragment would like to participate in populating the options menu by receiving a call
        // to onCreateOptionsMenu(Menu, MenuInflater) and related methods.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_happy_button_inquire, container, false);
        // Must run before the set calls below, which would otherwise dereference null view fields.
        ButterKnife.inject(this, rootView);
        // Publishing the instance here lets showGenericDialog resolve getInstance().
        setInstance(this);

        mImgHappyButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_happy_medical));
        mTxtService.setText(getResources().getString(R.string.lbl_happy_medical));
        mTxtServiceDesc.setText(getResources().getString(R.string.lbl_happy_medical_desc));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the bound views so the fragment does not hold them once its view is gone.
        // onCreateView binds them again.
        ButterKnife.reset(this);
    }

    //region Async Callbacks

    @Override
    public void OnCallMeHappyButtonFinish(final String result) {
        // The task can finish after the fragment has left its activity, and then all UI work is
        // skipped, including removing the overlay.
        if (getActivity() != null && isAdded()) {
            Utils.removeGenericProgressBar(getActivity(), mProgressBar);
            // The comparison ignores case, so "ok" also counts as success. Any other text leads to
            // the toast, and a null result would throw here.
            if (result.equalsIgnoreCase("OK")) {
                showGenericDialog();
            }
            else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.lbl_error_unsuccessful_content), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Shared by all instances, and each showGenericDialog call replaces it with the newest dialog.
     */
    private static AlertDialog genericDialog;

    public void showGenericDialog() {
        try {
            // The dialog's context comes from the static instance, not necessarily this object's
            // own activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(getInstance().getActivity(), R.style.AlertDialogStyle);
            builder.setTitle(getResources().getString(R.string.lbl_happy_dialog_info));
            builder.setMessage(getResources().getString(R.string.lbl_happy_dialog_message));

            // Set the alert dialog icon.
            builder.setIcon(ResourcesCompat.getDrawable(getInstance().getResources(), R.drawable.ic_info_outline_black_48dp, null));

            builder.setPositiveButton(getActivity().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.getInstance().getFragmentForDisplay(HomeFragment.class);
                }
            });

            genericDialog = builder.create();
            // With cancel disabled, back and outside taps do nothing, so OK, which opens
            // HomeFragment, is the user's only way to close it.
            genericDialog.setCancelable(false);
            genericDialog.show();
            // getButton returns the button only after show has built the dialog, so the color is
            // set last.
            genericDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getInstance().getResources().getColor(R.color.primary));
        }
        catch (WindowManager.BadTokenException eb) {
            Log.e(TAG, eb.toString());
            Log.e(TAG, eb.toString());
        }
        catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }
}
