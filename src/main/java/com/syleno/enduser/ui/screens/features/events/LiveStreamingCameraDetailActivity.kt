/*
 * Builds one object into the view model's a, hands it to list rows through attach and detach
 * callbacks, and fills the list from the view model's b. onCreated runs these steps in order, and
 * onStop and onDestroy call into a, with onDestroy also clearing it.
 */
package com.syleno.enduser.ui.screens.features.events

import T4.F_2
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import k2.A_2
import k2.m_2
import q7.M6_2
import u5.u_2
import w3.a_2
import y5.g_2
import y5.i_2

class LiveStreamingCameraDetailActivity : u_2(1) {

    /**
     * Scoped to this activity and created on first use; the viewModel override returns this same
     * instance to the base class.
     */
    val liveViewModel: i_2 by viewModels()

    lateinit var audioManager: AudioManager
    lateinit var  adapter: g_2

    override val viewModel: F_2
        get() = liveViewModel

    override fun inflateLayout(layoutInflater: LayoutInflater): a_2 = w4.e_2.inflate(layoutInflater)

    override fun onCreated(savedInstanceState: Bundle?) {
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        liveViewModel.run {
            // builds the shared player; a builder may only be built once
            val builder = m_2(this@LiveStreamingCameraDetailActivity)
            M6_2.i(!builder.t)
            builder.t = true
            a = A_2(builder)
        }
        // setupList must run before observeData, because the observer's callback uses the lateinit
        // adapter field that setupList assigns.
        setupList()
        observeData()
    }

    private fun setupList() {
        (binding as w4.e_2).d.run {
            layoutManager = LinearLayoutManager(context)
            // Inside run, adapter is the RecyclerView's own property, and also copies the same
            // instance into the activity field. Both callbacks shift the row index down by one and
            // skip row 0, so row 3 maps to view model index 2.
            adapter = g_2(
                this@LiveStreamingCameraDetailActivity,
                this@LiveStreamingCameraDetailActivity,
                { player, index ->
                    if (index - 1 >= 0)
                        liveViewModel.attachPlayerInIndex(index - 1, player)
                },
                {
                    if (it - 1 >= 0) liveViewModel.detachPlayerInIndex(it - 1)
                },
                this@LiveStreamingCameraDetailActivity::fullScreenControl
            ).also { this@LiveStreamingCameraDetailActivity.adapter = it }
        }
    }

    private fun fullScreenControl(isFullScreen: Boolean) {
        // hides the surrounding panels while a stream is shown full screen
        val panelVisibility = if (isFullScreen) View.GONE else View.VISIBLE
        (binding as w4.e_2).b.visibility = panelVisibility
        (binding as w4.e_2).e.visibility = panelVisibility
    }

    private fun observeData() {
        liveViewModel.b.f(this) {
            adapter.submitList(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        liveViewModel.run {
            // onStop only calls M(false), while onDestroy also calls H() and sets a to null, so
            // any later ?. call on a is skipped.
            a?.M(false)
            a?.H()
            a = null
        }
    }

    override fun onStop() {
        super.onStop()
        liveViewModel.a?.M(false)
    }

}
