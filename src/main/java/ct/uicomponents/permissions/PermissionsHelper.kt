package ct.uicomponents.permissions

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.syleno.enduser.ui.screens.home.HomeFragmentAction

/**
 * Asks for one runtime permission at a time through [permissionLauncher] (registered on [caller],
 * so made before the fragment starts). A refusal goes to [onDeniedPermission] while the system
 * may still ask again, and to [onDeniedGlobally] once it no longer asks (denied for good).
 */
class PermissionsHelper(
    private val caller: Fragment,
    private val onDeniedPermission: HomeFragmentAction<List<String>>,
    private val onDeniedGlobally: HomeFragmentAction<String>,
) {
    /** The permission of the request under way, kept for its result. */
    private var requestedPermission: String? = null

    private val contract = object : ActivityResultContract<String, Boolean>() {
        private val request = ActivityResultContracts.RequestPermission()

        override fun createIntent(context: Context, input: String): Intent {
            requestedPermission = input
            return request.createIntent(context, input)
        }

        override fun getSynchronousResult(context: Context, input: String): SynchronousResult<Boolean>? {
            requestedPermission = input
            return request.getSynchronousResult(context, input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean = request.parseResult(resultCode, intent)
    }

    val permissionLauncher: ActivityResultLauncher<String> =
        caller.registerForActivityResult(contract) { isGranted ->
            val permission = requestedPermission ?: return@registerForActivityResult
            if (!isGranted) {
                if (caller.shouldShowRequestPermissionRationale(permission)) {
                    onDeniedPermission(listOf(permission))
                } else {
                    onDeniedGlobally(permission)
                }
            }
        }
}
