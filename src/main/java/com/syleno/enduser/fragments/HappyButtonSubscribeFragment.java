/*
 * Shows one help service, chosen by mServiceId, and lets the user ask for a call back about it.
 * onCreateView injects the views, fills in the image and labels, and wires the subscribe button to
 * contactMe, which opens a non-cancelable form for name, surname and phone. When all three pass
 * Validation, an analytics event is logged, CallMeHappyButtonAsyncTask starts with this fragment
 * as its callback, and a progress bar is shown. OnCallMeHappyButtonFinish removes that bar and
 * shows either a confirmation dialog leading to MainActivity or an error toast. The static
 * instance, progress bar and form fields carry state between these steps.
 */
package com.syleno.enduser.fragments;

import android.content.DialogInterface;
import android.content.Intent;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.syleno.enduser.R;
import com.syleno.enduser.activities.MainActivity;
import com.syleno.enduser.models.HappyButtonInquireModel;
import com.syleno.enduser.tasks.CallMeHappyButtonAsyncTask;
import com.syleno.enduser.utils.Utils;
import com.syleno.enduser.utils.Validation;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class HappyButtonSubscribeFragment extends Fragment implements CallMeHappyButtonAsyncTask.OnCallMeHappyButtonFinishCallback, View.OnClickListener {
    List<HappyButtonInquireModel> mHappyButtonOptions;
    public interface VehicleFleetFragmentEvents {
        void onVehicleSelected(int vehiclePosition, String vrn, int accID);
    }
    private static final String TAG = HappyButtonSubscribeFragment.class.getSimpleName();
    /**
     * Set in onCreateView, so it holds the fragment whose view was created most recently.
     * showGenericDialog reaches the activity and resources through it.
     */
    private static HappyButtonSubscribeFragment instance;
    /**
     * Read only in onCreateView, so it must be set before the view is created. Values 0 to 5 pick
     * the artwork and labels; any other value leaves the layout's own content.
     */
    public int mServiceId = 0;
    /**
     * Progress bars for content loading.
     */
    public static RelativeLayout mProgressBar;

    /**
     * The alert dialog reference.
     */
    private static AlertDialog genericDialog;

    @InjectView(R.id.imgHappyButton)
    ImageView mImgHappyButton;
    @InjectView(R.id.txtService)
    TextView mTxtService;
    @InjectView(R.id.txtServiceDesc)
    TextView mTxtServiceDesc;
    @InjectView(R.id.btnSubscribe)
    Button mBtnSubscribe;
    /**
     * Overwritten from the current dialog's custom view on each contactMe call; the OK handler
     * reads them when clicked.
     */
    static EditText txtName   = null;
    static EditText txtSurname= null;
    static EditText txtPhone  = null;
    static Button btnOk       = null;
    static Button btnCancel   = null;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static HappyButtonSubscribeFragment getInstance() {
        return instance;
    }

    public static void setInstance(HappyButtonSubscribeFragment _instance) {
        instance = _instance;
    }

    /**
     * Starts the call-back request. The arguments are passed to execute in the order name,
     * surname, phone, and the result comes back through OnCallMeHappyButtonFinish on this
     * fragment.
     */
    public void onVehicleSelected(String name, String surname , String phone) {
        CallMeHappyButtonAsyncTask buttonAsyncTask = new CallMeHappyButtonAsyncTask(
                getActivity(), this);
        buttonAsyncTask.execute(name, surname, phone);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The analytics instance created here is used later by the form's OK handler.
        setHasOptionsMenu(true);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_happy_button_inquire, container, false);
        // Injection must come before the branches below, which read the injected fields.
        ButterKnife.inject(this, rootView);
        // Registers this fragment for the static lookups in showGenericDialog.
        setInstance(this);

        // Each branch sets the icon and both labels. For example, mServiceId 3 shows the legal
        // icon with the legal title and description.
        if (mServiceId == 0) {
            mImgHappyButton.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_happy_button));
            mTxtService.setText(getResources().getString(R.string.lbl_happy_roadside));
            mTxtServiceDesc.setText(getResources().getString(R.string.lbl_happy_roadside_desc));
            // Hide the service labels for the default service
            mTxtService.setVisibility(View.INVISIBLE);
            mTxtServiceDesc.setVisibility(View.INVISIBLE);
        } else if (mServiceId == 1) {
            mImgHappyButton.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_happy_medical));
            mTxtService.setText(getResources().getString(R.string.lbl_happy_medical));
            mTxtServiceDesc.setText(getResources().getString(R.string.lbl_happy_medical_desc));
        } else if (mServiceId == 2) {
            mImgHappyButton.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_happy_towing));
            // Service 2 reuses the roadside labels of service 0 with the towing icon, and keeps
            // the labels visible.
            mTxtService.setText(getResources().getString(R.string.lbl_happy_roadside));
            mTxtServiceDesc.setText(getResources().getString(R.string.lbl_happy_roadside_desc));
        } else if (mServiceId == 3) {
            mImgHappyButton.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_happy_legal));
            mTxtService.setText(getResources().getString(R.string.lbl_happy_legal));
            mTxtServiceDesc.setText(getResources().getString(R.string.lbl_happy_legal_desc));
        } else if (mServiceId == 4) {
            mImgHappyButton.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_happy_places));
            mTxtService.setText(getResources().getString(R.string.lbl_happy_directions));
            mTxtServiceDesc.setText(getResources().getString(R.string.lbl_happy_directions_desc));
        } else if (mServiceId == 5) {
            mImgHappyButton.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_accomodation));
            mTxtService.setText(getResources().getString(R.string.lbl_happy_hotel));
            mTxtServiceDesc.setText(getResources().getString(R.string.lbl_happy_hotel_desc));
        }

        // The fragment itself is the listener; onClick dispatches by view id.
        mBtnSubscribe.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the subscribe button is handled; clicks from any other id do nothing.
        switch (v.getId())
        {
            case R.id.btnSubscribe:
                contactMe();
                break;
            default:
                break;
        }
    }

    /**
     * Displays a Custom Dialog
     */
    protected void contactMe() {
        // With cancelable(false), only the Cancel button or a valid OK closes the form.
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.item_callme, false)
                .titleColorRes(R.color.black)
                .contentColorRes(R.color.black)
                .cancelable(false)
                .build();

        dialog.show();

        // The form fields are read from this dialog's own layout, so the handlers below act on the
        // inputs now shown.
        if (dialog.getCustomView() != null) {
            txtName = (EditText) dialog.getCustomView().findViewById(R.id.txtName);
            txtSurname = (EditText) dialog.getCustomView().findViewById(R.id.txtSurname);
            txtPhone = (EditText) dialog.getCustomView().findViewById(R.id.txtPhone);
            btnOk = (Button) dialog.getCustomView().findViewById(R.id.ok_dialog);
            btnCancel = (Button) dialog.getCustomView().findViewById(R.id.cancel_dialog);
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks short-circuit in order: name, surname, phone. The first failure stops
                // the rest, and the dialog stays open. Each check is given the error text to
                // report.
                if (Validation.hasText(txtName, getActivity().getResources().getString(R.string.lbl_error_invalid_entry))
                        && Validation.hasText(txtSurname, getActivity().getResources().getString(R.string.lbl_error_invalid_entry))
                        && Validation.hasPhoneNumber(txtPhone, getActivity().getResources().getString(R.string.lbl_error_invalid_mobile))) {
                    // Log the contact request to analytics

                    Bundle bundle = new Bundle();
                    // Logged as a SELECT_CONTENT event with a fixed item id and name before the
                    // request starts.
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Happy Button Contact Me");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"Happy Button Contact Me");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                    // Values are trimmed before sending, so "  Ann " becomes "Ann".
                    onVehicleSelected(txtName.getText().toString().trim(), txtSurname.getText().toString().trim(),
                            txtPhone.getText().toString().trim());
                    // The form closes, then the progress bar appears and is kept in the static
                    // field for the callback to remove.
                    dialog.dismiss();
                    //Progress dialog
                    mProgressBar = Utils.showGenericProgressBar(getActivity());
                }
            }
        });

        // Closes the form without sending any request.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the four injected view fields once the view is gone.
        ButterKnife.reset(this);
    }

    /**
     * Called when done with calling the happy button (contact me) service
     */
    @Override
    public void OnCallMeHappyButtonFinish(String result) {
        // The task may finish after the fragment has left its activity; in that case no UI work is
        // done.
        if(getActivity() != null && isAdded()) {
            Utils.removeGenericProgressBar(getActivity(), mProgressBar);
            // The match ignores case, so "ok" also counts as success; any other result shows the
            // error toast.
            if (result.equalsIgnoreCase("OK")) {

                showGenericDialog();
            } else
                Toast.makeText(getActivity(), getActivity().getString(R.string.lbl_error_unsuccessful_content),
                        Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Displays the confirmation alert
     */
    public void showGenericDialog() {

        try {
            // The activity and resources come from the registered instance rather than directly
            // from this object.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    HappyButtonSubscribeFragment.getInstance().getActivity(), R.style.AlertDialogStyle);
            builder.setTitle(getResources().getString(R.string.lbl_happy_dialog_info));

            builder.setMessage(getResources().getString(
                    R.string.lbl_happy_dialog_message));
            builder
                    .setIcon(ResourcesCompat.getDrawable(HappyButtonSubscribeFragment.getInstance().getResources(),
                        R.drawable.ic_info_outline_black_48dp, null));

            // OK opens MainActivity with a slide transition.
            builder.setPositiveButton(getActivity().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent1 = new Intent(getActivity(), MainActivity.class);
                    getActivity().startActivity(intent1);
                    getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                }
            });

            genericDialog = builder.create();
            // Not cancelable, so OK is the only way out of the confirmation.
            genericDialog.setCancelable(false);
            genericDialog.show();

            // AlertDialog creates its buttons when shown, so the colour is set after show.
            genericDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTextColor(
                    HappyButtonSubscribeFragment.getInstance().getResources().getColor(
                            R.color.primary));

        } catch (WindowManager.BadTokenException eb) {
            Log.e(TAG, eb.toString());
            Log.e(TAG, eb.toString());
        } catch (Exception ex) {
            // Any other failure while building or showing the dialog is logged and ignored.
            Log.e(TAG, ex.toString());
        }

    }
}
