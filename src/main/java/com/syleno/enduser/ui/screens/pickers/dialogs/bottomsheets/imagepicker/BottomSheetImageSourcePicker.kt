/*
 * Bottom sheet that lets the user choose between the camera and picking an existing image, and
 * returns a ResultImageSourcePicker carrying the navigation argument's customObject. The camera
 * choice first checks the CAMERA permission. If the permission is missing, it launches the system
 * request, and a denial shows a confirmation dialog in the child fragment manager whose positive
 * button opens the app settings. setupViews wires the dialog's result listener and both card
 * clicks.
 */
package com.syleno.enduser.ui.screens.pickers.dialogs.bottomsheets.imagepicker

import android.Manifest
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.navArgs

import com.syleno.enduser.databinding.BottomSheetImageSourcePickerBinding
import com.syleno.enduser.ui.base.dialog.BaseDialogFragment
import com.syleno.fleet.R

import ct.utils.strings.StringRef

class BottomSheetImageSourcePicker<T> : BaseDialogFragment<ResultImageSourcePicker<T>, BottomSheetImageSourcePickerBinding>() {

    private val viewModel by navArgs<BottomSheetImageSourcePickerArgs>()

    private val permissions = arrayOf(Manifest.permission.CAMERA)
    /**
     * Registered in a field initializer so it exists before the fragment is created, as the
     * activity result API requires.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        ::onPermissionResult
    )
    /**
     * Serves both as the tag the permission dialog is shown under and as the request key that
     * setupViews listens on.
     */
    private val permissionDialogTag = "PERMISSION_DIALOG"

    val pickerTaskResult by lazy {
        pickerResult<Pair<ImageSource, T>>()
    }

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): BottomSheetImageSourcePickerBinding {
        return BottomSheetImageSourcePickerBinding.inflate(inflater)
    }

    override fun isDraggable() = false
    override fun getThemeResource(): Pair<Int, Int> {
        return 0 to R.style.BottomSheetDialog_Small
    }

    @Suppress("UNCHECKED_CAST")
    override fun setupViews() {
        // Only the positive button acts here; any other button type, or a missing one, is ignored.
        childFragmentManager.setFragmentResultListener(permissionDialogTag, this) { _, result ->
            when (result.getString(BaseConfirmationDialog.RESULT_KEY_BUTTON_TYPE)) {
                BaseConfirmationDialog.RESULT_BUTTON_POSITIVE -> {
                    requireContext().startAppSettings()
                }
            }
        }

        if (viewModel.title != null) {
            binding.bsImgSrcPickerTitle.text = viewModel.title?.getString(resources)
        }
        binding.bsImgSrcPickerCamCardView.setOnClickListener {
            // When the permission is missing, no result is sent yet. onPermissionResult reacts
            // only to a denial, so after granting, the user must tap the camera card again.
            if (hasPermissions(requireContext(), *permissions)) {
                // The cast to T? is unchecked because of erasure, so a wrong type surfaces only
                // where the result is consumed.
                actionResultCancelable(ResultImageSourcePicker(ImageSource.CAM, viewModel.customObject as T?))
            } else {
                permissionLauncher.launch(permissions)
            }
        }
        binding.bsImgSrcPickerPickCardView.setOnClickListener {
            actionResultCancelable(ResultImageSourcePicker(ImageSource.PICK, viewModel.customObject as T?))
        }
    }

    private fun onPermissionResult(result: Map<String, Boolean>) {
        if (result.values.any { it.not() }) {
            ConfirmationDialog.create()
                .setMessage(
                    message = StringRef.Text(ChatUtils.getAppSettingsMessage(requireContext())),
                    isCloseButtonVisible = true,
                    positiveBtnStr = StringRef.Resource(R.string.app_settings),
                    negativeBtnStr = StringRef.Resource(R.string.cancel)
                )
                .show(childFragmentManager, permissionDialogTag)
        }
    }
}
