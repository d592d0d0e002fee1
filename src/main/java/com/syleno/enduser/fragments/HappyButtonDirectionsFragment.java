/*
 * Shows the directions service page and collects a name, surname and phone number in a popup to
 * request a call back. onCreateView binds the views, stores this fragment as the static instance
 * and fills the page; the subscribe button opens contactMe. The popup's OK handler validates the
 * fields, starts CallMeHappyButtonAsyncTask through onVehicleSelected and shows a progress bar.
 * The task reports through OnCallMeHappyButtonFinish, which removes that progress bar and shows a
 * confirmation dialog on "OK" or a toast otherwise. The instance, the progress bar and the popup's
 * fields are static, so each newer view or popup overwrites them.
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.syleno.enduser.R;
import com.syleno.enduser.activities.MainActivity;
import com.syleno.enduser.models.HappyButtonInquireModel;
import com.syleno.enduser.tasks.CallMeHappyButtonAsyncTask;
import com.syleno.enduser.utils.Utils;
import com.syleno.enduser.utils.Validation;

import java.util.List;

public class HappyButtonDirectionsFragment extends Fragment implements View.OnClickListener, CallMeHappyButtonAsyncTask.OnCallMeHappyButtonFinishCallback {

	@InjectView(R.id.txtService) TextView mTxtService;
	@InjectView(R.id.txtServiceDesc) TextView mTxtServiceDesc;
	@InjectView(R.id.imgHappyButton) ImageView mImgHappyButton;
	@InjectView(R.id.btnSubscribe) Button mBtnSubscribe;

	List<HappyButtonInquireModel> mHappyButtonOptions;

	/**
	 * Set to the latest fragment in onCreateView; showGenericDialog reaches the activity and
	 * resources through it.
	 */
	private static HappyButtonDirectionsFragment instance = null;

	/**
	 * Set after the task starts in contactMe and removed in OnCallMeHappyButtonFinish; it is
	 * static so the callback can reach it.
	 */
	public static RelativeLayout mProgressBar;

	private static AlertDialog genericDialog;

	private static final String TAG = HappyButtonDirectionsFragment.class.getSimpleName();

	/**
	 * Views of the contactMe popup; because they are static, each popup replaces the previous
	 * ones.
	 */
	static EditText txtName = null;
	static EditText txtSurname = null;
	static EditText txtPhone = null;
	static Button btnOk = null;
	static Button btnCancel = null;

	public HappyButtonDirectionsFragment() {
	}

	public interface VehicleFleetFragmentEvents {
		void onVehicleSelected(int id, String registration, int icon);
	}

	public static HappyButtonDirectionsFragment getInstance() {
		return instance;
	}

	public static void setInstance(HappyButtonDirectionsFragment instance) {
		HappyButtonDirectionsFragment.instance = instance;
	}

	/**
	 * Starts the call-back request with name, surname and phone as the task's parameters, in that
	 * order; the result returns to OnCallMeHappyButtonFinish on this fragment.
	 */
	public void onVehicleSelected(String name, String surname, String phone) {
		CallMeHappyButtonAsyncTask buttonAsyncTask = new CallMeHappyButtonAsyncTask(
				getActivity(),
				HappyButtonDirectionsFragment.this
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
		// Must happen before showGenericDialog, which reads the activity and resources through
		// getInstance.
		setInstance(this);

		mImgHappyButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_happy_places));
		mTxtService.setText(getResources().getString(R.string.lbl_happy_directions));
		mTxtServiceDesc.setText(getResources().getString(R.string.lbl_happy_directions_desc));

		mBtnSubscribe.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the bound views, so they must not be touched after this point.
		ButterKnife.reset(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnSubscribe:
				contactMe();
				break;
		}
	}

	@Override
	public void OnCallMeHappyButtonFinish(String result) {
		// The task can finish after the fragment has left its activity; in that case nothing is
		// removed or shown.
		if (getActivity() != null && isAdded()) {
			Utils.removeGenericProgressBar(getActivity(), HappyButtonDirectionsFragment.mProgressBar);

			// The match ignores case, so "ok" also counts as success; any other text, including an
			// empty one, shows the error toast.
			if (result.equalsIgnoreCase("OK")) {
				showGenericDialog();
			} else {
				Toast.makeText(getActivity(), getActivity().getString(R.string.lbl_error_unsuccessful_content), Toast.LENGTH_LONG).show();
			}
		}
	}

	public void showGenericDialog() {
		try {
			// The builder context, the icon and the button colour all go through the static
			// instance, which is this fragment once onCreateView has run.
			AlertDialog.Builder builder = new AlertDialog.Builder(getInstance().getActivity(), R.style.AlertDialogStyle);

			builder.setTitle(getResources().getString(R.string.lbl_happy_dialog_info));
			builder.setMessage(getResources().getString(R.string.lbl_happy_dialog_message));

			builder.setIcon(ResourcesCompat.getDrawable(HappyButtonDirectionsFragment.getInstance().getResources(), R.drawable.ic_info_outline_black_48dp, null));

			builder.setPositiveButton(getActivity().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Confirming switches the main activity to HomeFragment.
					MainActivity.getInstance().getFragmentForDisplay(HomeFragment.class);
				}
			});

			genericDialog = builder.create();
			// The dialog is not cancelable, so its OK button is the only way to close it.
			genericDialog.setCancelable(false);
			genericDialog.show();

			// AlertDialog creates its buttons only when shown, so the colour is applied after
			// show.
			Button positiveButton = genericDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			positiveButton.setTextColor(HappyButtonDirectionsFragment.getInstance().getResources().getColor(R.color.primary));

		} catch (WindowManager.BadTokenException eb) {
			Log.e(TAG, eb.toString());
			Log.e(TAG, eb.toString());
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
	}

	protected void contactMe() {
		// The false argument keeps the custom layout out of a scroll view; cancelable(false)
		// leaves the two buttons as the only way to close the popup.
		final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
				.customView(R.layout.item_callme, false)
				.titleColorRes(R.color.black)
				.contentColorRes(R.color.black)
				.cancelable(false)
				.build();

		dialog.show();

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
				// The && chain stops at the first field that fails, so later fields are not
				// checked on that tap and no request is sent.
				if ((Validation.hasText(txtName, getActivity().getResources().getString(R.string.lbl_error_invalid_entry)))                   &&
						(Validation.hasText(txtSurname, getActivity().getResources().getString(R.string.lbl_error_invalid_entry)))                &&
						(Validation.hasPhoneNumber(txtPhone, getActivity().getResources().getString(R.string.lbl_error_invalid_mobile)))
						) {
					onVehicleSelected(
							txtName.getText().toString().trim(),
							txtSurname.getText().toString().trim(),
							txtPhone.getText().toString().trim()
					);

					dialog.dismiss();
					// Stored in the static field so that OnCallMeHappyButtonFinish can remove it
					// once the task reports.
					HappyButtonDirectionsFragment.mProgressBar = Utils.showGenericProgressBar(getActivity());
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the popup without sending any request.
				dialog.dismiss();
			}
		});
	}
}
