/*
 * Navigation-drawer row that inflates its binding into itself, copies icon, title, title color,
 * count and count flags from XML attributes, and shows them in the bound views. Only count pushes
 * a change at once, through its setter; after changing title, titleColor or the count flags,
 * refresh() must be called. When the row's visibility changes inside a NavDrawerSection, that
 * section recomputes its divider.
 */
package ct.uicomponents.navigation_drawer

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.syleno.enduser.databinding.NavDrawerNormalRowBinding
import com.google.android.gms.internal.mlkit_vision_common.D3
import ct.uicomponents.NavDrawerStyleables

class NavDrawerNormalRow : FrameLayout {

    /**
     * Initialized before either constructor body runs, so applyAttributes and the count setter can
     * already use the bound views.
     */
    private val binding: NavDrawerNormalRowBinding =
        NavDrawerNormalRowBinding.inflate(LayoutInflater.from(context), this)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        applyAttributes(attrs)
    }

    constructor(context: Context) : super(context)

    private var iconResId: Int = -1
    var title: String = ""
    @set:SuppressLint("UnusedResources")
    var titleColor = -1
    @set:SuppressLint("UnusedResources")
    var showCount = false

    @set:SuppressLint("UnusedResources")
    var showCountNotEmpty = false

    private fun applyAttributes(attrs: AttributeSet?) {
        context.theme.obtainStyledAttributes(
            attrs,
            NavDrawerStyleables.NavDrawerNormalRow,
            0, 0
        ).apply {
            try {
                // Each attribute is copied only when present, so absent ones keep the field
                // defaults.
                if (hasValue(1)) {
                    iconResId = getResourceId(1, -1)
                }
                if (hasValue(5)) {
                    title = getString(5).orEmpty()
                }
                if (hasValue(2)) {
                    titleColor = getInt(2, -1)
                }
                if (hasValue(3)) {
                    showCount = getBoolean(3, false)
                }
                if (hasValue(4)) {
                    showCountNotEmpty = getBoolean(4, false)
                }
                // Count is read last, so its setter already sees the count flags read above when
                // it decides visibility.
                if (hasValue(0)) {
                    count = getString(0).orEmpty()
                }
                refresh()
            } finally {
                recycle()
            }
        }
    }

    var count: String = ""
        set(value) {
            field = value
            binding.navNormalRowCount.text = value
            updateCountVisibility()
        }

    fun refresh() {
        if (iconResId != -1) {
            binding.navNormalRowIcon.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    iconResId,
                    context.theme
                )
            )
        } else {
            // Without an icon the image view is INVISIBLE, keeping its layout space rather than
            // collapsing as GONE would.
            binding.navNormalRowIcon.visibility = INVISIBLE
        }
        binding.navNormalRowTitle.text = title
        binding.navNormalRowCount.text = count
        D3.d(binding.navNormalRowTitle)
        // A titleColor of -1 means unset and leaves the text view's existing color.
        if (titleColor != -1) {
            binding.navNormalRowTitle.setTextColor(titleColor)
        }
        updateCountVisibility()
    }

    private fun updateCountVisibility() {
        // showCountNotEmpty takes precedence over showCount: with it set, a count of "3" shows and
        // a blank one such as " " is GONE.
        if (showCountNotEmpty) {
            binding.navNormalRowCount.visibility = if (count.isNotBlank()) VISIBLE else GONE
        } else {
            binding.navNormalRowCount.visibility = if (showCount) VISIBLE else GONE
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only rows whose direct parent is a NavDrawerSection notify it; a null or other parent is
        // skipped.
        if (changedView is NavDrawerNormalRow && parent is NavDrawerSection) {
            (parent as NavDrawerSection).updateDividerVisibility()
        }
    }
}
