package android.support.v4.media.session

/** The app's text helper (R8 moved it here): [first] followed by [second]. */
object a {
    @JvmStatic
    fun y(first: String, second: String): String = first + second
}
