/*
 * Opens the live stream activity from the home drawer and walks its nested navigation: first the
 * vehicle list, then a vehicle's camera list with a WebView player. The helpers read the current
 * destination of the container's navigation host and the vehicle list's adapter, so they work only
 * after a test has assigned screen. The last test instead builds the two media activities directly
 * and checks the exact URLs they use on TestBackend's port.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.live_stream

import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.syleno.enduser.testing.TestBackend
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.openFromHome
import com.syleno.enduser.ui.screens.features.events.MediaDetailsActivity
import com.syleno.enduser.ui.screens.features.events.MediaPlayerActivity
import com.syleno.enduser.ui.screens.product_services.carwatch.VehiclesCameraSectionAdapter
import com.syleno.enduser.ui.screens.product_services.livevision.live_stream.camera_list.CameraListAdapter
import com.syleno.enduser.ui.screens.product_services.livevision.live_stream.camera_list.CameraListFragment
import com.syleno.fleet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The live stream, from the home drawer's row: the vehicles with cameras, a vehicle's cameras and their streams. */
@RunWith(RobolectricTestRunner::class)
class LiveVisionTest {

    /**
     * Assigned by each test through openFromHome before any helper is called.
     */
    private lateinit var screen: LiveVisionActivity

    private fun shown(): Fragment = screen.supportFragmentManager.findFragmentById(R.id.live_vision_container)!!
        .childFragmentManager.primaryNavigationFragment!!

    /**
     * The cast throws if the list has no adapter yet or a different one, so callers use it inside
     * awaitMain.
     */
    private fun vehicles() = shown().requireView().findViewById<RecyclerView>(R.id.rvVehicleList)!!.adapter as VehiclesCameraSectionAdapter

    /** Opens the screen and taps the vehicle [registration]; returns its camera list. */
    private fun openCameras(registration: String): CameraListFragment {
        screen = openFromHome(R.id.drawerVisionLivestream, LiveVisionActivity::class.java)
        // Waits for exactly three vehicles, the count the listing test also expects.
        awaitMain { vehicles().itemCount == 3 }
        // Calls the adapter's click callback directly with the matching item instead of tapping a
        // row. first throws if no vehicle has that registration.
        vehicles().run { onItemClickListener!!(currentList.first { it.vehicleInfo.registration == registration }) }
        awaitMain { shown() is CameraListFragment }
        return shown() as CameraListFragment
    }

    @Test
    fun theScreenListsDemosVehiclesWithCameras() {
        screen = openFromHome(R.id.drawerVisionLivestream, LiveVisionActivity::class.java)
        awaitMain { vehicles().itemCount > 0 }
        assertEquals(listOf("DM 101 GP", "DM 201 GP", "DM 301 GP"), vehicles().currentList.map { it.vehicleInfo.registration })
    }

    @Test
    fun aVehicleShowsItsCamerasAndEachOpensItsStream() {
        val cameras = openCameras("DM 101 GP")
        val player = cameras.requireView().findViewById<WebView>(R.id.webviewVideoPlayer)!!
        // Opening a vehicle loads the stream of camera 1 without any tap.
        awaitMain { shadowOf(player).lastLoadedUrl?.endsWith("/live/DVR-1001/1.wav") == true }
        // the other camera is listed, and a tap on it plays its own stream
        val others = cameras.requireView().findViewById<RecyclerView>(R.id.rvCameraList)!!.adapter as CameraListAdapter
        // cameraList holds only the other cameras, so just "2" is listed while camera 1 plays.
        assertEquals(listOf("2"), others.cameraList)
        // Invokes the tap callback as a row tap would, which must switch the player to camera 2's
        // stream.
        others.emitCameraNumber!!("2")
        awaitMain { shadowOf(player).lastLoadedUrl?.endsWith("/live/DVR-1001/2.wav") == true }
    }

    @Test
    fun aVehicleWithoutActiveCamerasShowsTheWarning() {
        val cameras = openCameras("DM 301 GP")
        awaitMain { cameras.requireView().findViewById<View>(R.id.warningContainer)!!.isShown }
        // lastLoadedUrl stays null, meaning the player never loaded any stream.
        assertTrue(shadowOf(cameras.requireView().findViewById<WebView>(R.id.webviewVideoPlayer)!!).lastLoadedUrl == null)
    }

    @Test
    fun thePlayersStartTheirClipFromTheStandIn() {
        // The expected URLs include TestBackend.PORT, so the backend is started before either
        // activity is built.
        TestBackend.start()
        val player = Robolectric.buildActivity(MediaPlayerActivity::class.java).setup().get()
            .findViewById<PlayerView>(R.id.expPlayerView)!!.player!!
        // The player's media item URI must equal this exact string.
        assertEquals("http://127.0.0.1:${TestBackend.PORT}/video/video.php?key=VIDEO_KEY_PLACEHOLDER",
            player.currentMediaItem!!.localConfiguration!!.uri.toString())
        // STATE_READY shows the clip was actually fetched and prepared, not merely assigned.
        awaitMain { player.playbackState == Player.STATE_READY }

        val page = Robolectric.buildActivity(MediaDetailsActivity::class.java).setup().get().findViewById<WebView>(R.id.webView)!!
        assertEquals("http://127.0.0.1:${TestBackend.PORT}/video/video.php?key=YOUR_STREAM_KEY", shadowOf(page).lastLoadedUrl)
    }
}
