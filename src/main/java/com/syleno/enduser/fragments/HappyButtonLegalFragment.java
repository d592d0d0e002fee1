/*
 * Shows the legal service page, using the same layout as HappyButtonDirectionsFragment but filled
 * with the legal image and texts. onCreateView binds the views and stores this fragment as the
 * static instance that showGenericDialog reads. onVehicleSelected starts
 * CallMeHappyButtonAsyncTask with a name, surname and phone. The result returns to
 * OnCallMeHappyButtonFinish, which removes mProgressBar and shows a confirmation dialog on "OK" or
 * a toast otherwise.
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

public class HappyButtonLegalFragment extends Fragment implements CallMeHappyButtonAsyncTask.OnCallMeHappyButtonFinishCallback {

	@InjectView(R.id.txtService) TextView mTxtService;
	@InjectView(R.id.txtServiceDesc) TextView mTxtServiceDesc;
	@InjectView(R.id.imgHappyButton) ImageView mImgHappyButton;

	List<HappyButtonInquireModel> mHappyButtonOptions;

	/**
	 * Latest fragment whose view was created; showGenericDialog reaches the activity and resources
	 * through it.
	 */
	private static HappyButtonLegalFragment instance = null;

	/**
	 * Public and static; inside this class it is only read, when the task finishes.
	 */
	public static RelativeLayout mProgressBar;

	private static AlertDialog genericDialog;

	private static final String TAG = HappyButtonLegalFragment.class.getSimpleName();

	static EditText txtName = null;
	static EditText txtSurname = null;
	static EditText txtPhone = null;
	static Button btnOk = null;
	static Button btnCancel = null;

	public HappyButtonLegalFragment() {
	}

	public interface VehicleFleetFragmentEvents {
		void onVehicleSelected(int id, String registration, int icon);
	}

	public static HappyButtonLegalFragment getInstance() {
		return instance;
	}

	public static void setInstance(HappyButtonLegalFragment instance) {
		HappyButtonLegalFragment.instance = instance;
	}

	/**
	 * Sends the three values to CallMeHappyButtonAsyncTask in this order, with this fragment as
	 * the finish callback.
	 */
	public void onVehicleSelected(String name, String surname, String phone) {
		CallMeHappyButtonAsyncTask buttonAsyncTask = new CallMeHappyButtonAsyncTask(
				getActivity(),
				HappyButtonLegalFragment.this
		);

		buttonAsyncTask.execute(
				name,
				surname,
				phone
		);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_happy_button_inquire, container, false);
		ButterKnife.inject(this, rootView);
		// Must run before showGenericDialog, which reads through getInstance.
		setInstance(this);

		mImgHappyButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_happy_legal));
		mTxtService.setText(getResources().getString(R.string.lbl_happy_legal));
		mTxtServiceDesc.setText(getResources().getString(R.string.lbl_happy_legal_desc));

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the bound views, so they must not be used afterwards.
		ButterKnife.reset(this);
	}

	@Override
	public void OnCallMeHappyButtonFinish(String result) {
		// A result that arrives after the fragment was detached is ignored.
		if (getActivity() != null && isAdded()) {
			Utils.removeGenericProgressBar(getActivity(), HappyButtonLegalFragment.mProgressBar);

			// The match ignores case; any other result text shows the error toast.
			if (result.equalsIgnoreCase("OK")) {
				showGenericDialog();
			} else {
				Toast.makeText(getActivity(), getActivity().getString(R.string.lbl_error_unsuccessful_content), Toast.LENGTH_LONG).show();
			}
		}
	}

	public void showGenericDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(getInstance().getActivity(), R.style.AlertDialogStyle);

			builder.setTitle(getResources().getString(R.string.lbl_happy_dialog_info));
			builder.setMessage(getResources().getString(R.string.lbl_happy_dialog_message));

			builder.setIcon(ResourcesCompat.getDrawable(HappyButtonLegalFragment.getInstance().getResources(), R.drawable.ic_info_outline_black_48dp, null));

			builder.setPositiveButton(getActivity().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Confirming returns the main activity to HomeFragment.
					MainActivity.getInstance().getFragmentForDisplay(HomeFragment.class);
				}
			});

			genericDialog = builder.create();
			// The dialog is not cancelable, so OK is the only way out.
			genericDialog.setCancelable(false);
			genericDialog.show();

			// Buttons exist only after show, which is why the colour is set here.
			Button positiveButton = genericDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			positiveButton.setTextColor(HappyButtonLegalFragment.getInstance().getResources().getColor(R.color.primary));

		} catch (WindowManager.BadTokenException eb) {
			Log.e(TAG, eb.toString());
			Log.e(TAG, eb.toString());
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
	}
}
