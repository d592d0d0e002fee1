package com.syleno.enduser.testing

import de.greenrobot.event.EventBus
import java.io.File
import java.io.IOException
import java.net.Socket

/**
 * Runs the fleet server's stand-in (stubs/backend) for the tests, on the port of the app's
 * backend_base_url setting, once per test run.
 */
object TestBackend {
    const val PORT = 18080
    private var process: Process? = null

    fun start() {
        // as in a new process, the bus's main-thread poster starts idle: a delivery that an earlier
        // test's background work queued as that test ended went with its main looper's messages,
        // and would leave the poster waiting for it, so no later test got a main-thread event
        EventBus.getDefault().let { bus ->
            val poster = EventBus::class.java.getDeclaredField("mainThreadPoster").apply { isAccessible = true }.get(bus)
            poster.javaClass.getDeclaredField("handlerActive").apply { isAccessible = true }.setBoolean(poster, false)
        }
        if (reachable()) return
        process = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/backend/Backend.java", "$PORT")
            .inheritIO().start()
        Runtime.getRuntime().addShutdownHook(Thread { process?.destroy() })
        repeat(300) { if (reachable()) return; Thread.sleep(100) }
        error("the stand-in did not start")
    }

    /** What the stand-in answers to GET path, as text. */
    fun get(path: String): String = java.net.URL("http://127.0.0.1:$PORT$path").readText()

    private fun reachable() = try { Socket("127.0.0.1", PORT).close(); true } catch (e: IOException) { false }
}

/** Runs the main looper, [step] ms of its clock at a time, until [done] holds, letting background work (tasks, HTTP) go on meanwhile. */
fun awaitMain(timeoutMillis: Long = 15000, step: Long = 50, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(step))
        Thread.sleep(20)
    }
}
