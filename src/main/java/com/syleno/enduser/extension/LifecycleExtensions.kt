package com.syleno.enduser.extension

import android.os.SystemClock
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The NavController of the NavHostFragment in the container [id]. */
fun FragmentActivity.findNavHostController(@IdRes id: Int): NavController =
    (supportFragmentManager.findFragmentById(id) as NavHostFragment).navController

/** The NavController of the nav host in [id], as [findNavHostController]. */
fun FragmentActivity.findNavController(@IdRes id: Int): NavController = findNavHostController(id)

/** The NavController of [activity]'s nav host [view], as [findNavHostController]. */
fun findNavController(activity: FragmentActivity, view: View): NavController = activity.findNavHostController(view.id)

/** A click listener that drops taps within [debounceTime] ms of the last one handled. */
fun View.clickWithDebounce(debounceTime: Long = 600L, action: () -> Unit) {
    var lastClickTime = 0L
    setOnClickListener {
        if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return@setOnClickListener
        lastClickTime = SystemClock.elapsedRealtime()
        action()
    }
}

/** Runs [block] each time the owner (a fragment's view) is started, cancelling it when stopped. */
fun LifecycleOwner.launchWithStarted(block: suspend CoroutineScope.() -> Unit): Job {
    val owner = if (this is Fragment) viewLifecycleOwner else this
    return owner.lifecycleScope.launch { owner.repeatOnLifecycle(Lifecycle.State.STARTED, block) }
}
