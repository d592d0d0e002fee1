package com.syleno.enduser.start

import android.app.Activity
import android.app.Notification
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import androidx.compose.ui.platform.ComposeView
import com.syleno.enduser.testing.issuePushToken
import com.syleno.enduser.testing.lastSentCode
import com.syleno.enduser.testing.push
import com.syleno.enduser.testing.typeText
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The start command (README, "Start"): runs the manifest's launcher as an installed app would, prints the
 * visible text of each screen it reaches, saves a PNG of it under target/screens, follows the
 * activities that get started, and takes the steps of -Dstart.steps, separated by ';':
 * type:ID=TEXT (on a spinner: picks the item with that text; on a Compose view: its text field, where {sms} is the stand-in's last code sent), click:ID (an id name of R.id; on a toolbar: its
 * navigation button), tap:TEXT (the view showing that text, on the screen or its dialog, or its nearest clickable
 * parent: a list row, a menu item, a tab, a dialog's button), back (as the back key: the run returns to the screen
 * below when this one ends), open:CLASS (with ?key=value&... as string extras;
 * a value new:CLASS(A,B) is that Parcelable, made with those string arguments), sms (the stand-in's last code sent,
 * as the SMS that the SMS retriever hands on), drawer:open|close (the screen's side
 * drawer), token:TOKEN (Firebase's part: the push token it issues, kept where Firebase keeps it and handed to
 * MessagingService), push:KEY (hands MessagingService the data of the stand-in's data.json push KEY, as Firebase
 * delivers a message), notification (taps the notification that the last push posted), location:LAT,LNG (the
 * phone's place: location allowed on the screen shown, and LAT,LNG its last fix) and wait:MILLIS.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi") // a phone's screen
class StartRun {

    private var shot = 0
    private lateinit var current: Activity
    private val screens = ArrayList<ActivityController<out Activity>>()
    private var frame: Bitmap? = null
    private var posted: Notification? = null

    @Test
    fun start() {
        // Frames come at the display's rate on the looper's clock, so that endless animations (progress spinners) end with each wait.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        val app = RuntimeEnvironment.getApplication()
        // The device is online: the app's network callback hears of its network.
        app.getSystemService(ConnectivityManager::class.java)?.let { cm -> shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) } }
        start(app.packageManager.getLaunchIntentForPackage(app.packageName) ?: error("no launcher in the manifest"))
        settle()
        show()
        System.getProperty("start.steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            println("STEP $step")
            val (verb, arg) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            when (verb) {
                "type" -> when (val v = view(arg.substringBefore('='))) {
                    is Spinner -> v.setSelection((0 until v.count).first { v.getItemAtPosition(it).toString() == arg.substringAfter('=') })
                    // TEXT "{sms}" is the stand-in's last code sent, as read off the phone's SMS
                    is ComposeView -> v.typeText(arg.substringAfter('=').let { t -> if ("{sms}" in t) t.replace("{sms}", lastSentCode()) else t })
                    else -> (v as EditText).apply { requestFocus() }.setText(arg.substringAfter('='))
                }
                "click" -> view(arg).let { v -> (v as? androidx.appcompat.widget.Toolbar)?.let { t -> withType(t, android.widget.ImageButton::class.java).first() } ?: v }.performClick()
                "tap" -> tapText(arg)
                "back" -> ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.onBackPressed()
                    ?: (current as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
                "open" -> start(Intent().setClassName(current, arg.substringBefore('?')).apply {
                    arg.substringAfter('?', "").split('&').filter { '=' in it }.forEach { putExtra(it.substringBefore('='), it.substringAfter('=')) }
                    extras?.keySet()?.forEach { k -> getStringExtra(k)?.takeIf { it.startsWith("new:") }?.let { putExtra(k, parcelable(it.removePrefix("new:"))) } }
                })
                "drawer" -> withType(current.window.decorView, androidx.drawerlayout.widget.DrawerLayout::class.java).first()
                    .apply { if (arg == "close") closeDrawers() else openDrawer(androidx.core.view.GravityCompat.START, false) }
                // the stand-in's last code, as the phone's SMS that the SMS retriever hands on
                "sms" -> lastSentCode().let { code ->
                    current.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(current.packageName)
                        .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS)).putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your code is $code"))
                }
                "token" -> issuePushToken(arg)
                "push" -> posted = push(arg)?.also { println("NOTIFICATION on ${it.channelId}: ${it.extras.getString(Notification.EXTRA_TITLE)} | ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}") }
                // as the system hands the tap's intent on: a screen on top that is single-top gets it as a new intent
                "notification" -> posted?.contentIntent?.let { shadowOf(it).savedIntent }?.let { i ->
                    if (i.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 && i.component?.className == current.javaClass.name) screens.last().newIntent(i) else start(i)
                }
                // the phone's place: location allowed, and LAT,LNG its last fix
                "location" -> arg.split(',').map { it.trim().toDouble() }.let { (lat, lng) ->
                    shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    val gps = android.location.LocationManager.GPS_PROVIDER
                    shadowOf(current.getSystemService(android.location.LocationManager::class.java)).run {
                        setProviderEnabled(gps, true)
                        setLastKnownLocation(gps, android.location.Location(gps).apply { latitude = lat; longitude = lng })
                    }
                }
                "wait" -> repeat((arg.toLongOrNull() ?: 1000) .toInt() / 100) { idle() }
                else -> error("unknown step $step")
            }
            settle()
            show()
        }
    }

    private fun view(idName: String): View {
        val id = current.resources.getIdentifier(idName, "id", current.packageName)
        require(id != 0) { "no id $idName" }
        // the one on screen where several carry the id (e.g. the pages of a ViewPager)
        val all = withId(current.window.decorView, id)
        return all.firstOrNull { it.getGlobalVisibleRect(Rect()) } ?: all.firstOrNull() ?: error("no view $idName on ${current.javaClass.simpleName}")
    }

    private fun tapText(text: String) {
        val roots = listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, current.window.decorView)
        val shown = roots.asSequence().flatMap { withType(it, TextView::class.java) }.filter { it.isShown && it.getGlobalVisibleRect(Rect()) }
        val v: View = shown.firstOrNull { it.text?.toString() == text } ?: shown.firstOrNull { it.text?.toString().equals(text, ignoreCase = true) }
            ?: error("no text \"$text\" on ${current.javaClass.simpleName}")
        // a row of a list (a dialog's items) is clicked through its list
        val row = generateSequence(v) { it.parent as? View }.firstOrNull { it.parent is AbsListView }
        (row?.parent as? AbsListView)?.let { list -> list.performItemClick(row, list.getPositionForView(row), 0); return }
        generateSequence(v) { it.parent as? View }.firstOrNull { it.isClickable }?.performClick() ?: v.performClick()
    }

    /** new:CLASS(A,B): the Parcelable made by CLASS's constructor of that many strings. */
    private fun parcelable(spec: String): Parcelable {
        val args = spec.substringAfter('(', "").removeSuffix(")").split(',').filter { it.isNotEmpty() }
        return Class.forName(spec.substringBefore('(')).constructors.first { it.parameterCount == args.size }.newInstance(*args.toTypedArray()) as Parcelable
    }

    private fun <T> withType(v: View, type: Class<T>): List<T> =
        listOfNotNull(if (type.isInstance(v)) type.cast(v) else null) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { withType(g.getChildAt(it), type) } } ?: emptyList())

    private fun withId(v: View, id: Int): List<View> =
        (if (v.id == id) listOf(v) else emptyList()) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { withId(g.getChildAt(it), id) } } ?: emptyList())

    /** Lets the main looper and background work run for a while, follows started activities and returns from ended ones. */
    private fun settle() {
        repeat(30) {
            idle()
            val next = shadowOf(current).nextStartedActivity
            if (next != null && next.component == null) println("STARTED ${next.action} ${next.dataString.orEmpty()} (outside the app)")
            if (next != null && next.component != null) {
                val inBuild = runCatching { Class.forName(next.component!!.className) }.isSuccess
                println("STARTED ${next.component!!.className}" + if (inBuild) "" else " (not in the build: stays on this screen)")
                if (inBuild) start(next)
            } else if (current.isFinishing && screens.size > 1) {
                val ended = current
                screens.removeAt(screens.size - 1).pause().stop().destroy()
                current = screens.last().restart().resume().get()
                println("BACK TO ${current.javaClass.name}")
                // a screen started for a result hands it to the one that asked
                shadowOf(current).nextStartedActivityForResult?.takeIf { it.intent.component == ended.componentName }
                    ?.let { shadowOf(current).receiveResult(it.intent, shadowOf(ended).resultCode, shadowOf(ended).resultIntent) }
            }
        }
    }

    private fun start(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        screens.lastOrNull()?.takeUnless { current.isFinishing }?.pause()
        screens.removeAll { it.get().isFinishing }
        screens += Robolectric.buildActivity(cls, intent).setup()
        if (screens.size > 1) screens[screens.size - 2].stop()
        current = screens.last().get()
        idle()
    }

    /** Draws a frame of the screen, as a device does (animations such as a drawer's slide advance in it), and lets 100 ms pass. */
    private fun idle() {
        current.window.decorView.takeIf { it.width > 0 }?.let { root ->
            frame = frame?.takeIf { it.width == root.width && it.height == root.height } ?: Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(frame!!))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(30)
    }

    private fun show() {
        val root = current.window.decorView
        println("SCREEN ${current.javaClass.name}")
        texts(root).forEach { println("  | $it") }
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val file = File("target/screens/${"%02d".format(++shot)}-${current.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  PNG ${file.path}")
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            println("DIALOG " + dialog.javaClass.name)
            texts(dialog.window!!.decorView).forEach { println("  | $it") }
        }
    }

    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && !v.getGlobalVisibleRect(Rect()) -> emptyList()
        v is TextView -> listOfNotNull((v.text?.toString() ?: "").ifBlank { v.hint?.toString()?.let { "[$it]" } }?.takeIf { it.isNotBlank() })
        else -> emptyList()
    }
}
