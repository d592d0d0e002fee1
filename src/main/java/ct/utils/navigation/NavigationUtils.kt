package ct.utils.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import ct.utils.strings.StringRef

/** Opens web pages and navigation apps. */
object NavigationUtils {

    /** Opens [url] in the app that shows web pages. */
    fun openUrl(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Lets the user pick a navigation app to go to [latitude], [longitude], marked with [label];
     * with no app that can navigate, [onNavigationAppMissing] runs instead.
     */
    fun showNavigationDialog(
        context: Context,
        latitude: Double,
        longitude: Double,
        label: StringRef,
        onNavigationAppMissing: () -> Unit,
    ) {
        val name = label.getString(context.resources)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude(${Uri.encode(name)})"))
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(Intent.createChooser(intent, name))
        } else {
            onNavigationAppMissing()
        }
    }
}
