/*
 * Shows one vehicle's live camera stream in an embedded web player, with a list of that vehicle's
 * other cameras beside it. The vehicle arrives as a JSON navigation argument and is parsed into
 * view-model state. View-model flows and events then drive the title, the warning overlay and the
 * loading of the stream URL. refreshCameraList is the common step: it rebuilds the title, the
 * toolbar title and the adapter list from the selected camera. The host activity must be
 * LiveVisionActivity, and the process-lifecycle observer is added in onCreated and removed in
 * onDestroyView.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.live_stream.camera_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.emoji2.text.k
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.data.livevision.TurnOnCamera
import com.syleno.enduser.data.livevision.VehicleLiveVisionItem
import com.syleno.enduser.databinding.ActivityLiveVisionBinding
import com.syleno.enduser.databinding.FragmentCameraListBinding
import com.syleno.enduser.ui.base.BaseBindingFragment
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.screens.product_services.livevision.live_stream.LiveVisionActivity
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.F3
import com.google.android.gms.internal.mlkit_vision_common.r3
import com.google.android.gms.internal.mlkit_vision_common.u3
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseBindingFragment::class)
class CameraListFragment : Hilt_CameraListFragment<FragmentCameraListBinding>() {

    private val cameraViewModel: CameraListViewModel by viewModels()

    /**
     * The base class reads this getter, so it works on the same instance the fragment uses.
     */
    override val viewModel: BaseViewModel get() = cameraViewModel

    private val navArgs by navArgs<CameraListFragmentArgs>()

    @Inject
    lateinit var listCameraAdapter: CameraListAdapter

    // Registered on the process lifecycle while the view exists
    val lifecycleObserver = k {
        findNavController().navigateUp()
    }

    /**
     * Tracks the mute state only on this side and starts as true; nothing here reads it back from
     * the player.
     */
    var isMuted = true

    /**
     * The layout is inflated without a parent, so viewGroup is not used.
     */
    override fun inflateLayout(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): ViewBinding {
        return FragmentCameraListBinding.inflate(layoutInflater)
    }

    override fun onCreateView() {
        binding.tvMute.setOnClickListener {
            toggleMute()
        }

        binding.title.setOnClickListener {
            refreshCameraList()
        }

        binding.tvMuteOnFullScreen.setOnClickListener {
            toggleMute()
        }

        binding.btnStartStream.setOnClickListener {
            refreshCameraList()
        }

        // Only JsonSyntaxException is caught. On failure, none of the three view-model values are
        // set, and a back press navigates up.
        try {
            val vehicle: VehicleLiveVisionItem =
                Gson().fromJson(navArgs.vehicle, VehicleLiveVisionItem::class.java)
            cameraViewModel.setActiveCameras(vehicle.vehicleInfo.active_cameras)
            cameraViewModel.mutableVehicleState.value = vehicle
            // This registration title lasts only until refreshCameraList replaces it with the
            // camera-number string.
            cameraViewModel.cameraTitle.value = vehicle.vehicleInfo.registration
        } catch (ex: JsonSyntaxException) {
            r3.a(ex)
            // Tying the callback to viewLifecycleOwner removes it when the view is destroyed.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
                findNavController().navigateUp()
            }
        }

        F3.a(binding.tvSelectCamera, cameraViewModel.cameraAction, this)
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)

        u3.a(this, cameraViewModel.turnOnCameraEvent, ::turnOnCamera)

        u3.a(this, cameraViewModel.cameraItems, ::cameraListItems)

        // Each collector runs only while the view is at least STARTED and restarts after it
        // returns, so it never touches binding after the view is gone.
        with(viewLifecycleOwner) {
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    cameraViewModel.eventTypes.collect {
                        // Only true changes visibility. A false value leaves the overlay as it
                        // was, and only the vehicleUiItems collector hides it again.
                        if (it)
                            binding.apply {
                                warningContainer.isVisible = true
                                tvMute.isGone = true
                                ivFullScreen.isGone = true
                                tvSelectCamera.isGone = true
                            }
                    }
                }
            }
        }

        with(viewLifecycleOwner) {
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // Any emission hides the warning and shows mute, but ivFullScreen and
                    // tvSelectCamera stay in whatever state they were.
                    cameraViewModel.vehicleUiItems.collect {
                        binding.apply {
                            warningContainer.isGone = true
                            tvMute.isVisible = true
                        }
                    }
                }
            }
        }

        with(viewLifecycleOwner) {
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    cameraViewModel.cameraTitle.collect {
                        binding.title.text = it
                    }
                }
            }
        }

        binding.rvCameraList.adapter = listCameraAdapter

        // Picking a camera only records it. The list and title change once refreshCamera or a
        // view-model event calls refreshCameraList.
        listCameraAdapter.emitCameraNumber = {
            cameraViewModel.selectedCamera.value = it
        }
        listCameraAdapter.refreshCamera = {
            refreshCameraList()
        }

        // If the JSON failed, two back callbacks exist. The dispatcher runs the most recently
        // added enabled one, and both navigate up.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            findNavController().navigateUp()
        }

        // Both casts throw ClassCastException if the fragment is hosted by any other activity.
        binding.webviewVideoPlayer.setCustomView(
            ((requireActivity() as LiveVisionActivity).binding as ActivityLiveVisionBinding).toolbar,
            binding.frameFullScreen,
            ((requireActivity() as LiveVisionActivity).binding as ActivityLiveVisionBinding).rootViewLiveVision,
            binding.ivFullScreen,
            binding.fullScreenContainer,
            binding.ivExitFullScreen
        )
    }

    /**
     * The web view is torn down before super so binding is still reachable.
     */
    override fun onDestroyView() {
        binding.webviewVideoPlayer.removeAllViews()
        binding.webviewVideoPlayer.deleteWebView()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
        super.onDestroyView()
    }

    private fun turnOnCamera(turnOnCamera: TurnOnCamera) {
        // The stream loads first, then the title and list are rebuilt around the now-selected
        // camera.
        binding.webviewVideoPlayer.loadUrl(turnOnCamera.url.url_https)
        refreshCameraList()
    }

    /**
     * The list is rebuilt from cameraItems.value in the view model rather than from the argument.
     */
    private fun cameraListItems(items: List<String>) {
        refreshCameraList()
    }

    private fun refreshCameraList() {
        cameraViewModel.cameraTitle.value = getString(
            R.string.camera_number,
            cameraViewModel.selectedCamera.value
        )
        (requireActivity() as LiveVisionActivity).changeToolbarTitle(
            cameraViewModel.vehicleState.value?.vehicleInfo?.registration
        )

        // Example: cameraItems ["1","2","3"] with selected "2" gives the adapter ["1","3"]. Every
        // entry equal to the selection is dropped, and a null cameraItems gives an empty list.
        val list = ArrayList<String?>()

        cameraViewModel.cameraItems.value?.toMutableList()
            ?.filter { it != cameraViewModel.selectedCamera.value }
            ?.run {
                list.addAll(this)
            }
        listCameraAdapter.cameraList = list
    }

    private fun toggleMute() {
        // The script runs on every tap whatever isMuted holds. Since isMuted starts true, the
        // first tap shows the mute-off icon on both labels.
        binding.webviewVideoPlayer.executeJS("javascript:muteVideo()")
        if (isMuted) {
            isMuted = false

            binding.tvMute.text = getString(R.string.icon_mute_off)
            binding.tvMuteOnFullScreen.text = getString(R.string.icon_mute_off)
        } else {
            isMuted = true
            binding.tvMute.text = getString(R.string.icon_mute_on)
            binding.tvMuteOnFullScreen.text = getString(R.string.icon_mute_on)
        }
    }
}
