/*
 * Expandable navigation-drawer row: child 0 is an inflated header with icon, title and arrow, and
 * every later child is a group view inserted through setGroupVisible. Clicking the header flips
 * isExpanded, passes each group to H3.f when expanding or H3.c when collapsing, and rotates the
 * arrow. The expanded flag survives recreation through ExpandableRowModel, which
 * onSaveInstanceState builds and onRestoreInstanceState reads back.
 */
package ct.uicomponents.navigation_drawer.expandable_row

import android.view.View
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import com.syleno.fleet.R
import androidx.viewbinding.ViewBindings
import com.google.android.gms.internal.mlkit_vision_common.H3
import ct.uicomponents.NavDrawerStyleables
import com.syleno.enduser.databinding.NavigationDrawerExpandableRowBinding

class NavDrawerExpandableRow : LinearLayoutCompat {


    @DrawableRes
    private var iconResId = -1

    private var title: String = ""

    @ColorInt
    private var titleColor = -1

    private var isExpanded: Boolean = false

    private val binding: NavigationDrawerExpandableRowBinding

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val view =
            LayoutInflater.from(context).inflate(
                R.layout.navigation_drawer_expandable_row,
                this,
                false
            )
        // Inflated without attaching and added here so the header is always child 0, the index the
        // group logic skips.
        addView(view)
        binding = NavigationDrawerExpandableRowBinding.bind(view)
        context.theme.obtainStyledAttributes(
            attrs,
            NavDrawerStyleables.NavDrawerExpandableRow,
            0, 0
        ).apply {
            try {
                if (hasValue(0)) {
                    titleColor = getInt(0, -1)
                }
                if (hasValue(2)) {
                    iconResId = getResourceId(2, -1)
                }
                if (hasValue(3)) {
                    title = getString(3).orEmpty()
                }
                // Views are filled once from the attributes; a later setTitle shows only after
                // updateViews runs again.
                updateViews()
            } finally {
                recycle()
            }
        }
    }

    fun animateArrow(expand: Boolean) {
        val rotationAngle = if (expand) -180F else 0F
        val currentRotation = binding.navExpandableArrow.rotation
        val animator = ObjectAnimator
            .ofFloat(binding.navExpandableArrow, "rotation", currentRotation, rotationAngle)
        animator.duration = 500
        animator.start()
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun updateViews() {
        if (iconResId != -1) {
            binding.navExpandableRowIcon.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    iconResId,
                    context.theme
                )
            )
        } else {
            binding.navExpandableRowIcon.visibility = INVISIBLE
        }
        binding.navExpandableRowTitle.text = title
        if (titleColor != -1) {
            binding.navExpandableRowTitle.setTextColor(titleColor)
        }
        // Each updateViews call replaces the listener, so repeated calls do not stack toggles.
        binding.root.setOnClickListener {
            isExpanded = !isExpanded
            children.forEachIndexed { index, child ->
                if (index > DEFAULT_VALUE) {
                    if (isExpanded) H3.f(child, null) else H3.c(child, null)
                }
            }
            animateArrow(isExpanded)
        }
    }

    fun setGroupVisible(view: ViewGroup, shouldRemove: Boolean, index: Int) {
        if (shouldRemove) {
            removeView(view)
            return
        }
        // do not add if already added
        if (indexOfChild(view) != -1) return
        // A newly added group is first given the current expanded state so it matches its
        // siblings.
        if (isExpanded) {
            H3.f(view, null)
        } else {
            H3.c(view, null)
        }
        val indexInRange = index >= 0 && index < childCount
        // The index is shifted past the header: with a header and two groups (childCount 3), index
        // 1 inserts at 2, while a negative or too large index appends at 3.
        addView(view, if (indexInRange) index + 1 else childCount)
    }

    private fun Any.missingView(resId: Int): Throwable =
        NullPointerException("Missing required view with ID: " + resources.getResourceName(resId))

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Expects the state built by onSaveInstanceState; when its super state is null the whole
        // state is handed to the parent instead, and a collapsed state changes nothing.
        val savedState: ExpandableRowModel = state as ExpandableRowModel
        super.onRestoreInstanceState(savedState.superSavedState ?: state)
        if (savedState.isExpanded) {
            this.children.forEachIndexed { index, view ->
                if (index > DEFAULT_VALUE) {
                    H3.f(view, null)
                }
            }.also { isExpanded = true }
            animateArrow(expand = true)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        // expanded when the first child after the header row is visible
        val showing =
            children.withIndex().find { it.index > DEFAULT_VALUE }?.value?.isVisible ?: false
        return ExpandableRowModel(
            super.onSaveInstanceState(),
            showing
        )
    }
}
