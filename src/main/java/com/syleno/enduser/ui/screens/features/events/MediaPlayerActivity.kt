/*
 * Plays a video from a remote address in an ExoPlayer view, with custom mute, close and title
 * controls. It reaches these controls by reading the player view's private controller through
 * reflection. Muting lowers the device music stream, so isMuted records it and onDestroy undoes
 * it. Playback is paused in onPause and the player is released in onDestroy.
 */
package com.syleno.enduser.ui.screens.features.events

import android.annotation.SuppressLint
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import androidx.compose.runtime.mutableStateOf
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.ui.PlayerControlView
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.ActivityMediaplayerBinding
import com.syleno.enduser.rest.ServiceGenerator
import com.syleno.enduser.ui.base.BaseViewBindingActivity
import com.syleno.fleet.R

class MediaPlayerActivity : BaseViewBindingActivity<ActivityMediaplayerBinding>() {
    /**
     * Nullable so onDestroy can release it and drop the reference.
     */
    private var player: ExoPlayer? = null
    private lateinit var audioManager: AudioManager
    /**
     * True only between a mute click and the next unmute, which tells onDestroy whether the volume
     * must be restored.
     */
    private val isMuted = mutableStateOf(false)
    override fun inflateLayout(layoutInflater: LayoutInflater): ViewBinding {

        return ActivityMediaplayerBinding.inflate(layoutInflater)
    }

    @SuppressLint("PrivateApi")
    override fun onCreated(savedInstanceState: Bundle?) {
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        player = ExoPlayer.Builder(this).build()
        // The player view keeps its controller in a private field
        val controllerField = binding.expPlayerView.javaClass.getDeclaredField("controller")
        // The field is private, so reading it without this throws IllegalAccessException;
        // getDeclaredField also finds only fields declared on the view's own class.
        controllerField.isAccessible = true
        val controller = controllerField.get(binding.expPlayerView) as PlayerControlView
        // Each of these ids must exist in the controller's layout, or the non-null assertion
        // throws.
        val btnMute = controller.findViewById<ImageButton>(R.id.mute)!!
        val btnUnMute = controller.findViewById<ImageButton>(R.id.un_mute)!!
        val llCloseTitle = controller.findViewById<View>(R.id.ll_close_title)!!
        val exoCloseLayer = controller.findViewById<ImageButton>(R.id.exo_close)!!
        val exoCenterControlsOutside = controller.findViewById<View>(R.id.exo_center_controls_outside)!!
        binding.expPlayerView.apply {
            // The qualified name is needed because inside apply, player refers to the view's own
            // property.
            player = this@MediaPlayerActivity.player
            // The controls hide after 3000 ms without interaction.
            controllerShowTimeoutMs = 3000
            setFullscreenButtonClickListener {
                // The flag is true when entering fullscreen, so the close-and-title row shows only
                // in fullscreen.
                llCloseTitle.visibility = if (it) View.VISIBLE else View.GONE
            }
        }
        btnMute.setOnClickListener {
            (it as ImageButton).visibility = View.GONE
            btnUnMute.visibility = View.VISIBLE
            // This mutes the device music stream, not just this player, so other audio stays muted
            // until unmute or until this screen is destroyed. Flag 0 shows no system volume UI.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0)
            isMuted.value = true
        }
        btnUnMute.setOnClickListener { view ->
            (view as ImageButton).visibility = View.GONE
            btnMute.visibility = View.VISIBLE
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0)
            isMuted.value = false
        }
        exoCloseLayer.setOnClickListener {
            finish()
        }
        // This is the same player instance just assigned to the view.
        binding.expPlayerView.player?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                when (playbackState) {
                    Player.STATE_READY -> {
                        // Once the media is ready, the controls and the centre overlay are hidden.
                        binding.expPlayerView.hideController()
                        exoCenterControlsOutside.visibility = View.GONE
                    }
                    Player.STATE_IDLE -> {}
                    Player.STATE_BUFFERING -> {}
                    Player.STATE_ENDED -> {
                        // When playback ends, the centre overlay is shown again.
                        exoCenterControlsOutside.visibility = View.VISIBLE
                    }
                }
            }
        })
        // Loads one progressive stream over HTTP, with the default extractors picking the
        // container format.
        val mediaSource = ProgressiveMediaSource.Factory(DefaultHttpDataSource.Factory(), DefaultExtractorsFactory())
            .createMediaSource(MediaItem.Builder().setUri(ServiceGenerator.getBackendUrl(this, "https://video.example/video/video.php?key=VIDEO_KEY_PLACEHOLDER")).build())
        player?.setMediaSource(mediaSource)

        // A freshly built player has index 0, so this seeks to the start of the only item.
        player?.seekTo(player?.currentMediaItemIndex ?: 0, 0L)
        player?.prepare()
        // Keeps the controls from appearing on their own when playback starts or ends.
        binding.expPlayerView.controllerAutoShow = false
        binding.playOutside.setOnClickListener {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops playback but keeps the player, so it can resume without being prepared again.
        player?.playWhenReady = false
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.playWhenReady = false
        // The volume is restored only if this screen muted it.
        if (isMuted.value) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0)
            isMuted.value = false
        }
        // Frees the player's decoders and network resources; nulling the reference stops later
        // use.
        player?.release()
        player = null
    }
}
