/*
 * Vertical section layout whose rows call updateDividerVisibility, which passes the section to
 * H3.f when any child before the last is not GONE and to H3.c otherwise.
 */
package ct.uicomponents.navigation_drawer

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children
import com.google.android.gms.internal.mlkit_vision_common.H3

class NavDrawerSection(context: Context, attrs: AttributeSet) :
    LinearLayoutCompat(context, attrs) {

    fun updateDividerVisibility() {
        var anyChildVisible = false
        var index = 0

        // only the children before the last one are considered
        for (child in children) {
            // With three children only indices 0 and 1 are checked; with zero or one child none
            // are, so H3.c is chosen.
            val isBeforeLast = index in 0..<childCount - 1
            if (isBeforeLast && !anyChildVisible) {
                anyChildVisible = child.visibility != GONE
            }
            if (anyChildVisible) break
            index++
        }
        if (anyChildVisible) {
            H3.f(this, null)
        } else {
            H3.c(this, null)
        }
    }
}
