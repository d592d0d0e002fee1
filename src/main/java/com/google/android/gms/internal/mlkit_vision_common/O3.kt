package com.google.android.gms.internal.mlkit_vision_common

/** The app's time gate (R8 moved it here): true once [intervalMs] have passed since [lastTime] (epoch ms). */
object O3 {
    @JvmStatic
    fun a(intervalMs: Long, lastTime: Long): Boolean = System.currentTimeMillis() - lastTime >= intervalMs
}
