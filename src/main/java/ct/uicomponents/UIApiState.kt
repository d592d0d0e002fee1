/*
 * Shows one request state over a screen (content, nothing, loading, error, empty, or an error or
 * loading overlay on top of content) by switching the progress view, error container and empty
 * container of a child layout it inflates. The init block fills colours and sizes with defaults,
 * replaces them with any styled XML attributes, then calls applyStyle once so the child views take
 * those values. Each show method records state and sets the root's background and click handling
 * straight away, then posts its visibility changes to the root. Where a state has a single panel,
 * hideAll clears all three first, and bindMessage fills the texts and buttons.
 */
package ct.uicomponents

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children

import com.syleno.enduser.databinding.MissionsLayoutBinding
import com.syleno.enduser.receivers.DefaultErrorAction
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.I3
import com.google.android.gms.internal.mlkit_vision_common.R3

import ct.utils.strings.StringRef

/**
 * The constructor takes a non-null AttributeSet, so the view is built from XML or by a caller that
 * supplies an attribute set.
 */
class UIApiState constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {
    /**
     * Bound to the inflated child layout, not to this FrameLayout, so binding.root is that child
     * while children lists this frame's own children.
     */
    private val binding: MissionsLayoutBinding

    /**
     * The colour fields hold colour resource ids, not colour ints; they are resolved with
     * ContextCompat.getColor only when applied.
     */
    private var loadingColor: Int
    private var errorTextColor: Int
    private var overlayColor: Int

    private var buttonTextColor: Int
    private var buttonTintColor: Int

    /**
     * -1 is a sentinel: in applyStyle a size of 0 or more goes through I3.b, -1 becomes
     * MATCH_PARENT and any other negative becomes WRAP_CONTENT, while scaleType -1 leaves the
     * image's scale type unchanged.
     */
    private var iconWidth: Int
    private var iconHeight: Int
    private var scaleType: Int

    private var icon: Drawable? = null
    private var adjustViewBounds: Boolean = false
    private var tintIcons: Boolean = false
    /**
     * applyStyle resizes the progress view only when this differs from 150, so an attribute of
     * exactly 150 keeps the inflated size.
     */
    private var loadingSize: Float

    @SuppressLint("UnusedResources")
    fun getErrorContainer() = binding.errorContainer

    @SuppressLint("UnusedResources")
    fun getLoadingView() = binding.progress

    /**
     * Set synchronously at the start of each show method, before its posted view changes run, so
     * reading it right after a call can be ahead of what is on screen.
     */
    var state: ViewState

    companion object {
        /**
         * Passed as defStyleAttr; 0 means no theme attribute supplies default values.
         */
        private const val defaultStyle: Int = 0
        @JvmStatic
        fun showDefaultError(uiApiState: UIApiState) {
            // Every error button tap then calls DefaultErrorAction.showDialog.
            uiApiState.showError(R3.c(""), DefaultErrorAction::showDialog)
        }
    }

    init {
        // Inflated with attachToRoot false and then added, so the binding is made from the
        // returned child; being added in init, it comes before any children declared in XML.
        val layout =
            LayoutInflater.from(context).inflate(R.layout.comp_ui_api_state, this, false)
        this.addView(layout)
        binding = MissionsLayoutBinding.bind(layout)
        loadingColor = R.color.white_w_variation
        errorTextColor = R.color.black
        overlayColor = R.color.transparent_white

        buttonTextColor = R.color.black
        buttonTintColor = R.color.black

        iconHeight = -1
        iconWidth = -1
        scaleType = -1
        loadingSize = 150F

        // Each attribute is read only when hasValue is true, so unset ones keep the defaults
        // above; recycle runs in finally even if a read or applyStyle throws.
        context.theme.obtainStyledAttributes(
            attrs,
            ct.uicomponents.R.styleable.UIApiStateView,
            defaultStyle,
            0
        )
            .apply {
                try {
                    if (hasValue(8)) {
                        loadingColor =
                            getResourceId(
                                8,
                                R.color.white_w_variation
                            )
                    }
                    if (hasValue(11)) {
                        errorTextColor =
                            getResourceId(
                                11,
                                R.color.white_w_variation
                            )
                    }
                    if (hasValue(2)) {
                        buttonTextColor =
                            getResourceId(
                                2,
                                R.color.white
                            )
                    }
                    if (hasValue(1)) {
                        buttonTintColor =
                            getResourceId(
                                1,
                                R.color.syleno_orange
                            )
                    }
                    // getDimension returns pixels as a Float, and toInt truncates, so 24.6 becomes
                    // 24.
                    if (hasValue(5)) {
                        iconWidth =
                            getDimension(
                                5,
                                -1f
                            ).toInt()
                    }
                    if (hasValue(4)) {
                        iconHeight =
                            getDimension(
                                4,
                                -1f
                            ).toInt()
                    }
                    if (hasValue(7)) {
                        // A missing drawable is caught and leaves icon null, so emptyImage keeps
                        // whatever drawable the layout gave it.
                        icon = try {
                            ResourcesCompat.getDrawable(
                                resources,
                                getResourceId(
                                    7,
                                    -1
                                ),
                                null
                            )
                        } catch (e: Resources.NotFoundException) {
                            null
                        }
                    }
                    // Used later as an ordinal into ImageView.ScaleType.values(), so it must be a
                    // valid index into that array.
                    if (hasValue(6)) {
                        scaleType =
                            getInt(
                                6,
                                -1
                            )
                    }
                    if (hasValue(0)) {
                        adjustViewBounds =
                            getBoolean(
                                0,
                                false
                            )
                    }
                    if (hasValue(3)) {
                        tintIcons =
                            getBoolean(
                                3,
                                false
                            )
                    }

                    if (hasValue(9)) {
                        loadingSize =
                            getDimension(
                                9,
                                150f
                            )
                    }
                    if (hasValue(10)) {
                        overlayColor =
                            getResourceId(
                                10,
                                R.color.transparent_white
                            )
                    }

                    // Runs after every field above is set, so the child views get the final merged
                    // values.
                    applyStyle()
                } finally {
                    recycle()
                }
            }
        // Only the field is set here; no panel visibility is changed.
        state = ViewState.CONTENT
    }

    private fun applyStyle() = with(binding) {
        // The tag lets showContent and showLoadingWithContent skip this root when they walk the
        // frame's children.
        root.tag = "UIApiState_ROOT_TAG"
        progress.setLoadingColor(loadingColor)
        if (loadingSize != 150F) {
            val params = progress.layoutParams as ViewGroup.LayoutParams
            params.width = I3.a(loadingSize)
            params.height = I3.a(loadingSize)

            progress.layoutParams = params
        }
        emptyImage.apply {
            icon?.let { setImageDrawable(it) }
            adjustViewBounds = this@UIApiState.adjustViewBounds
            if (this@UIApiState.scaleType > -1) {
                this.scaleType = ImageView.ScaleType.values()[this@UIApiState.scaleType]
            }

            val layoutParams = layoutParams as ViewGroup.LayoutParams
            // For example iconWidth 48 goes through I3.b(48), -1 gives MATCH_PARENT, and -2 gives
            // WRAP_CONTENT.
            layoutParams.width = when {
                iconWidth >= 0 -> {
                    I3.b(iconWidth)
                }
                iconWidth == -1 -> {
                    FrameLayout.LayoutParams.MATCH_PARENT
                }
                else -> {
                    FrameLayout.LayoutParams.WRAP_CONTENT
                }
            }
            layoutParams.height = when {
                iconHeight >= 0 -> {
                    I3.b(iconHeight)
                }
                iconHeight == -1 -> {
                    FrameLayout.LayoutParams.MATCH_PARENT
                }
                else -> {
                    FrameLayout.LayoutParams.WRAP_CONTENT
                }
            }
            this.layoutParams = layoutParams
        }
        // Only when tintIcons is true do the error icon, text and button go through these H3
        // calls.
        if (tintIcons) {
            H3.f(errorIcon, null)
            H3.c(errorText, null)
            H3.c(errorButton, null)
        }
        // Empty and error texts share one colour, and below both buttons share one text colour and
        // one background tint.
        emptyText
            .setTextColor(ContextCompat.getColor(context, errorTextColor))
        errorText
            .setTextColor(ContextCompat.getColor(context, errorTextColor))

        emptyButton
            .setTextColor(ContextCompat.getColor(context, buttonTextColor))
        errorButton
            .setTextColor(ContextCompat.getColor(context, buttonTextColor))

        emptyButton.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                context,
                buttonTintColor
            )
        )
        errorButton.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                context,
                buttonTintColor
            )
        )
    }

    fun showContent() {
        state = ViewState.CONTENT
        // Root properties change at once, while hiding panels and stopping the progress animation
        // are posted so they run after messages already queued on the root.
        binding.run {
            root.background = null
            root.isClickable = false
            root.isFocusable = false
            H3.f(root, null)

            root.post {
                hideAll()
                progress.setShowAnimation(false)
            }

            // Every child of this frame except the tagged root, meaning views declared inside it
            // in XML, goes through H3.f.
            children.filter { it.tag != "UIApiState_ROOT_TAG" }
                .forEach {
                    H3.f(it, null)
                }
        }
    }

    /**
     * Unlike the other states, nothing is posted and no panel visibility changes; only the root's
     * background and click flags are reset before H3.c.
     */
    fun showNothing() {
        state = ViewState.NOTHING
        binding.run {
            root.background = null
            root.isClickable = false
            root.isFocusable = false
            H3.c(root, null)
        }
    }

    fun showLoading() {
        state = ViewState.LOADING
        binding.run {
            root.background = null
            root.isClickable = false
            root.isFocusable = false
            H3.f(root, null)
            root.post {
                hideAll()
                progress.visibility = View.VISIBLE
                progress.setShowAnimation(true)
            }
        }
    }

    fun showError(message: StringRef, action: () -> Unit) {
        state = ViewState.ERROR
        binding.run {
            root.background = null
            root.isClickable = false
            root.isFocusable = false
            H3.f(root, null)
            // hideAll runs before the error container is shown, so a progress or empty panel left
            // from an earlier state is cleared.
            root.post {
                hideAll()
                errorContainer.visibility = View.VISIBLE
                bindMessage(message, action)
                progress.setShowAnimation(false)
            }
        }
    }

    fun showEmpty(message: StringRef, action: () -> Unit) {
        state = ViewState.EMPTY
        binding.run {
            root.background = null
            root.isClickable = false
            root.isFocusable = false
            H3.f(root, null)
            root.post {
                hideAll()
                emptyContainer.visibility = View.VISIBLE
                bindMessage(message, action)
                progress.setShowAnimation(false)
            }
        }
    }

    /**
     * Overlay variant: no hideAll, so content stays underneath, and the root takes overlayColor
     * and becomes clickable and focusable so it consumes touches meant for the views below.
     */
    fun showErrorWithContent(message: StringRef, action: () -> Unit) {
        state = ViewState.ERROR_WITH_CONTENT
        binding.run {
            root.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    overlayColor
                )
            )
            root.isClickable = true
            root.isFocusable = true
            H3.f(root, null)
            root.post {
                errorContainer.visibility = View.VISIBLE
                root.bringToFront()
                bindMessage(message, action)
                progress.setShowAnimation(false)
            }
        }
    }

    fun showLoadingWithContent() {
        state = ViewState.LOADING_WITH_CONTENT
        binding.run {
            root.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    overlayColor
                )
            )
            root.isClickable = true
            root.isFocusable = true
            H3.f(root, null)
            // Here bringToFront runs at once rather than posted, and the progress view is shown
            // without hiding the other panels.
            root.bringToFront()
            root.post {
                progress.visibility = View.VISIBLE
                progress.setShowAnimation(true)
            }
            children.filter { it.tag != "UIApiState_ROOT_TAG" }
                .forEach {
                    H3.f(it, null)
                }
        }
    }

    @SuppressLint("UnusedResources")
    fun setErrorTextColor(color: Int) = with(binding) {
        // Only the field and the two texts change; applyStyle is not called again, so other views
        // keep their colours.
        errorTextColor = color
        val context = context
        errorText.setTextColor(ContextCompat.getColor(context, color))
        emptyText.setTextColor(ContextCompat.getColor(context, errorTextColor))
    }

    @SuppressLint("UnusedResources")
    fun setLoadingColor(color: Int) = with(binding) {
        // Stores the id as well as applying it, keeping the field in step with the progress view.
        loadingColor = color
        progress.setLoadingColor(color)
    }

    /**
     * Hides the three panels only; root background and click flags are left to the calling show
     * method.
     */
    private fun hideAll() = with(binding) {
        progress.visibility = View.GONE
        errorContainer.visibility = View.GONE
        emptyContainer.visibility = View.GONE
    }

    // Puts the message on both state texts and wires the action to both buttons
    private fun bindMessage(message: StringRef, action: () -> Unit) = with(binding) {
        message.getString(resources).takeIf { it.isBlank() }
            ?.let {
                errorText.text = it
                emptyText.text = it
            } ?: run {
            errorText.setStringRef(message, root)
            emptyText.setStringRef(message, root)
        }

        // Both buttons get the same action and are made visible whichever state called this; the
        // container's visibility decides which one the user sees.
        errorButton.setOnClickListener { action() }
        emptyButton.setOnClickListener { action() }
        emptyButton.visibility = View.VISIBLE
        errorButton.visibility = View.VISIBLE
    }
}

/** Shows [ref]'s text, in the resources of [view]. */
private fun android.widget.TextView.setStringRef(ref: StringRef, view: View) {
    text = ref.getString(view.resources)
}
