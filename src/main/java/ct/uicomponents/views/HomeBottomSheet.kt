package ct.uicomponents.views

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The bottom-sheet behaviour of [sheet] (a child of a CoordinatorLayout), set to peek [peekHeight]
 * pixels and to be swiped away only when [isHideable].
 */
class HomeBottomSheet(sheet: View, peekHeight: Int, isHideable: Boolean) {

    val bottomSheetBehavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(sheet).apply {
        this.peekHeight = peekHeight
        this.isHideable = isHideable
    }

    /** The same behaviour as [bottomSheetBehavior]. */
    val behavior: BottomSheetBehavior<View> get() = bottomSheetBehavior

    /** The same behaviour as [bottomSheetBehavior]. */
    val sheetView: BottomSheetBehavior<View> get() = bottomSheetBehavior

    /** Opens the sheet fully. */
    fun expand() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
