/*
 * Shows one vision event passed in through navigation arguments, filling the toolbar,
 * registration, driver, address, duration and time range from it. It then lists the event's camera
 * channels in a recycler bound to the activity-scoped view model's cameraChannels, and starts a
 * background load for those channels. The list is emptied before the observer is attached and the
 * load starts, because the shared view model can still hold channels from an earlier event. A
 * storage-permission launcher answers a request with either a log line or one of two dialogs, and
 * a companion helper builds a clip file name per camera channel.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.events.detail

import android.Manifest
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.syleno.enduser.constant.DateFormats
import com.syleno.enduser.databinding.FragmentVisionEventsDetailBinding
import com.syleno.enduser.network.apimodel.vision.events.AvailableCameraChannel
import com.syleno.enduser.network.apimodel.vision.events.VisionEventsRes
import com.syleno.enduser.ui.screens.product_services.livevision.events.VisionEventsBaseFragment
import com.syleno.enduser.ui.screens.product_services.livevision.events.VisionEventsViewModel
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.L3
import com.google.android.gms.internal.mlkit_vision_common.M3
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.google.android.gms.internal.mlkit_vision_common.r3
import dagger.hilt.android.AndroidEntryPoint
import java.time.DateTimeException
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Hilt generates Hilt_VisionEventsDetailFragment on top of VisionEventsBaseFragment, so the
 * binding type argument reaches the base class through it.
 */
@AndroidEntryPoint(VisionEventsBaseFragment::class)
class VisionEventsDetailFragment :
    Hilt_VisionEventsDetailFragment<FragmentVisionEventsDetailBinding>() {

    /**
     * Scoped to the activity, so this fragment shares cameraChannels with the other fragments of
     * the same activity.
     */
    override val viewModel by activityViewModels<VisionEventsViewModel>()
    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentVisionEventsDetailBinding.inflate(inflater)

    private val navArgs: VisionEventsDetailFragmentArgs by navArgs()

    /**
     * Assigned in onCreated, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var visionEventDetailsCameraListAdapter: VisionEventDetailsCameraListAdapter

    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    )

    /**
     * Registered during construction, as the Activity Result API requires registration before the
     * fragment starts. The dialog tags are declared further down but are read only when the
     * callback runs, after construction.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        when (val result = result.validatePermissionResult()) {
            is PermissionResult.PermissionGranted -> {
                Timber.i("Permission granted")
            }

            is PermissionResult.ShowDialogWhitePermission -> {
                PermissionDialog().dialog(
                    drawableRes = R.drawable.ic_app_logo,
                    message = result.message,
                    title = getString(R.string.txt_permission_is_needed),
                    btnPositive = getString(R.string.txt_allow),
                    relayResultTag = permissionDialogRelayResultTag,
                ).show(childFragmentManager, permissionDialogTag)
            }

            is PermissionResult.ShowDialogGoToAppSettings -> {
                PermissionDialog().dialog(
                    drawableRes = R.drawable.ic_app_logo,
                    message = result.message,
                    title = getString(R.string.txt_permission_is_needed),
                    btnPositive = getString(R.string.txt_ok),
                    relayResultTag = permissionDialogRelayResultTag,
                ).show(childFragmentManager, permissionDialogTag)
            }
        }
    }

    private val permissionDialogTag = "PERMISSION_DIALOG"
    private val permissionDialogRelayResultTag = "PERMISSION_DIALOG_RELAY_RESULT"

    companion object {

        /**
         * For registration "AB12" and channel id 3, this gives "AB12-Camera_3-<start>-<end>.mp4".
         * If either server time fails to parse, it falls back to a single stamp of the current
         * time.
         */
        fun buildFileName(res: VisionEventsRes, channel: AvailableCameraChannel): String {

            val provider = "Camera_${channel.id}"
            // Takes the part after the last slash, so the extension is "mp4".
            val extension = "video/mp4".substringAfterLast('/')

            return try {
                val startFormatted = L3.d(
                    LocalDateTime.parse(res.startTime, DateFormats.SERVER_TIME_FORMATTER),
                    DateFormats.FILES_DATE_TIME_FORMAT_FORMATTER
                )

                val endFormatted = L3.d(
                    LocalDateTime.parse(res.endTime, DateFormats.SERVER_TIME_FORMATTER),
                    DateFormats.FILES_DATE_TIME_FORMAT_FORMATTER
                )
                "${res.registration}-$provider-$startFormatted-$endFormatted.$extension"
            } catch (e: DateTimeException) {
                // Only DateTimeException is handled here; any other exception propagates to the
                // caller.
                r3.a(e)
                "${res.registration}-$provider-${
                    L3.d(LocalDateTime.now(), DateFormats.FILES_DATE_TIME_FORMAT_FORMATTER)
                }.${extension}"
            }
        }
    }

    override fun onCreateView() {

        (activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager)

        initToolbar(
            title = navArgs.event?.reqComments?.let { R3.c(it) },
            toolbar = binding.toolbar,
            onNavigationClick = {
                activity?.onBackPressedDispatcher?.onBackPressed()
            })

        // Registration and driver views are hidden rather than left blank when the argument is
        // null.
        if (navArgs.event?.registration == null) {
            binding.carRegister.visibility = View.GONE
        } else {
            binding.carRegister.text = navArgs.event?.registration
        }

        if (navArgs.event?.driverName == null) {
            binding.driverName.visibility = View.GONE
        } else {
            binding.driverName.text = navArgs.event?.driverName
        }

        binding.txtAddressDetails.text = navArgs.event?.address

        val context = requireContext()
        try {
            // The trailing X accepts an offset such as Z or +05, so these strings must carry a
            // zone. A failure in either parse skips all three time views, which then keep their
            // layout values.
            val start = ZonedDateTime.parse(
                navArgs.event?.startTime,
                DateTimeFormatter.ofPattern("yyyy-MM-dd' 'HH:mm:ssX")
            )
            val end = ZonedDateTime.parse(
                navArgs.event?.endTime,
                DateTimeFormatter.ofPattern("yyyy-MM-dd' 'HH:mm:ssX")
            )
            // Whole seconds from start to end, for example 10:00:00 to 10:00:45 gives 45. The
            // value is negative when end precedes start.
            val seconds = Duration.between(start, end).seconds
            binding.txtTimeSec.text = "${seconds} seconds "
            binding.txtTimeDetails.text =
                "${M3.a(start, DateFormats.DATETIME_yyyy_MM_dd_hh_mm_ss_FORMATTER(context))} - ${
                    M3.a(end, DateFormats.DATETIME_yyyy_MM_dd_hh_mm_ss_FORMATTER(context))
                }"

        } catch (e: DateTimeException) {
            r3.a(e)
        }
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        // Clearing first means the list never flashes the previous event's channels before the new
        // load finishes.
        viewModel.cameraChannels.value = listOf()
        // Tied to the view lifecycle, so the callback is removed with the view. A back press pops
        // the navigation stack here.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            findNavController().popBackStack()
        }

        // With change animations off, resubmitted rows update in place without a crossfade. The
        // cast expects the default animator, which is a SimpleItemAnimator.
        binding.rvCameraList.apply {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            layoutManager = linearLayoutManager
        }

        visionEventDetailsCameraListAdapter =
            VisionEventDetailsCameraListAdapter(requireActivity())

        binding.rvCameraList.adapter?.setHasStableIds(true)
        // Keeps up to five off-screen rows bound before handing them to the shared recycled pool.
        binding.rvCameraList.setItemViewCacheSize(5)
        binding.rvCameraList.adapter = visionEventDetailsCameraListAdapter

        // The emitted value is ignored and cameraChannels.value is read again; it holds the same
        // list.
        viewModel.cameraChannels.observe(viewLifecycleOwner) {
            visionEventDetailsCameraListAdapter.submitList(viewModel.cameraChannels.value)
        }

        // Copying the argument into a local allows a smart cast to non-null for the call below.
        val event = navArgs.event
        if (event != null) {
            val availableCameraChannels = navArgs.event?.availableCameraChannels
            // Runs on the IO dispatcher within the fragment's lifecycle scope, not the view's, so
            // it continues across view recreation until the fragment is destroyed.
            lifecycleScope.launch(Dispatchers.IO) {
                loadVisionEventChannels(
                    context = this@VisionEventsDetailFragment,
                    availableCameraChannels = availableCameraChannels,
                    event = event
                )
            }
        }

    }
}
