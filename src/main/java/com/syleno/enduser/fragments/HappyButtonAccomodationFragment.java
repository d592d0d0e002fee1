/*
 * Shows a fixed accommodation service card with an icon, a title and a description. On request it
 * sends a name, surname and phone number through CallMeHappyButtonAsyncTask. The task reports back
 * through OnCallMeHappyButtonFinish, which removes the shared progress bar. On an OK result it
 * shows a non-cancelable confirmation dialog whose button switches the main activity to the home
 * fragment; any other result gives an error toast. The fragment that most recently created its
 * view is kept in a static instance field, which showGenericDialog uses to reach an activity and
 * resources.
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

public class HappyButtonAccomodationFragment extends Fragment implements CallMeHappyButtonAsyncTask.OnCallMeHappyButtonFinishCallback {

    private static final String TAG = HappyButtonAccomodationFragment.class.getSimpleName();

    /**
     * Static, so it holds only the latest dialog; each showGenericDialog call replaces it.
     */
    private static AlertDialog genericDialog;

    static EditText txtName = null;
    static EditText txtSurname = null;
    static EditText txtPhone = null;
    static Button btnOk = null;
    static Button btnCancel = null;
    /**
     * Set in each onCreateView and not cleared in onDestroyView, so it refers to the last fragment
     * whose view was created.
     */
    private static HappyButtonAccomodationFragment instance;

    @InjectView(R.id.imgHappyButton)
    ImageView mImgHappyButton;

    @InjectView(R.id.txtService)
    TextView mTxtService;

    @InjectView(R.id.txtServiceDesc)
    TextView mTxtServiceDesc;

    List<HappyButtonInquireModel> mHappyButtonOptions;

    /**
     * Not assigned in this class; OnCallMeHappyButtonFinish passes whatever it holds to
     * Utils.removeGenericProgressBar.
     */
    public static RelativeLayout mProgressBar;

    public static HappyButtonAccomodationFragment getInstance() {
        return instance;
    }

    public static void setInstance(HappyButtonAccomodationFragment _instance) {
        instance = _instance;
    }


    /**
     * Starts the request with the three values in the order name, surname, phone. The result comes
     * back later in OnCallMeHappyButtonFinish on this fragment.
     */
    public void onVehicleSelected(String name, String surname, String phone) {
        CallMeHappyButtonAsyncTask buttonAsyncTask = new CallMeHappyButtonAsyncTask(getActivity(), this);
        buttonAsyncTask.execute(name, surname, phone);

    }

    public interface VehicleFleetFragmentEvents {
        void onVehicleSelected(int vId, String reg, int mIcon);
    }

    public HappyButtonAccomodationFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_happy_button_inquire, container,
                false);

        ButterKnife.inject(this, rootView);
        // Storing the instance here is what lets showGenericDialog reach an activity and resources
        // through getInstance.
        setInstance(this);

        mImgHappyButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_accomodation));

        mTxtService.setText(getResources().getString(R.string.lbl_happy_hotel));
        mTxtServiceDesc.setText(getResources().getString(R.string.lbl_happy_hotel_desc));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.reset(this);
    }

    @Override
    public void OnCallMeHappyButtonFinish(String result) {
        // The task may finish after the user has left, so the attachment check keeps getActivity()
        // from being null below. The result is compared without regard to case, so ok or Ok also
        // count as success; a null result would throw on this comparison.
        if (getActivity() != null && isAdded()) {

            Utils.removeGenericProgressBar(getActivity(), mProgressBar);

            if (result.equalsIgnoreCase("OK")) {
                showGenericDialog();
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.lbl_error_unsuccessful_content), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Builds the confirmation dialog on the static instance's activity. A BadTokenException,
     * raised when the window is no longer valid, and any other exception are caught and logged, so
     * a failed show does not crash the app.
     */
    public void showGenericDialog() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getInstance().getActivity(), R.style.AlertDialogStyle);

            builder.setTitle(getResources().getString(R.string.lbl_happy_dialog_info));
            builder.setMessage(getResources().getString(R.string.lbl_happy_dialog_message));
            builder.setIcon(ResourcesCompat.getDrawable(getInstance().getResources(), R.drawable.ic_info_outline_black_48dp, null));

            builder.setPositiveButton(getActivity().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Navigation goes through MainActivity's static instance, so the listener
                    // needs no reference to its host activity.
                    MainActivity.getInstance().getFragmentForDisplay(HomeFragment.class);
                }
            });

            genericDialog = builder.create();
            // Not cancelable, so back and outside taps do not dismiss it; only the OK button
            // closes it, and that always leads to the home fragment.
            genericDialog.setCancelable(false);

            genericDialog.show();

            // getButton returns the button only after show, so its text color must be set after
            // the dialog is shown.
            genericDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getInstance().getResources().getColor(R.color.primary));
        } catch (WindowManager.BadTokenException eb) {
            Log.e(TAG, eb.toString());
            Log.e(TAG, eb.toString());
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }


}
