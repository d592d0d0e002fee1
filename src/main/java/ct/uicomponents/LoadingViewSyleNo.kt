/*
 * A FrameLayout holding imgSyleno and imgOval, where imgSyleno spins while the view is attached to
 * a window. A colour resource id, from XML or from setLoadingColor, always tints imgSyleno and
 * tints imgOval only while iconColored is true. Both setters reapply the tint at once. Rotation
 * starts in onAttachedToWindow and is cleared in onDetachedFromWindow, and setShowAnimation lets a
 * caller stop or restart it in between.
 */
package ct.uicomponents

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.syleno.enduser.databinding.LoadingViewBinding
import com.syleno.fleet.R

class LoadingViewSyleNo @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    private val binding: LoadingViewBinding

    /**
     * Holds a colour resource id, which applyTint resolves through ContextCompat.getColor. An ARGB
     * int passed here instead would fail the resource lookup.
     */
    private var loadingColor: Int = R.color.loading_outer_circle

    /**
     * Defaults to true, so the oval is tinted unless the XML or setIconColored turns it off.
     */
    private var iconColored: Boolean = true

    init {
        binding = LoadingViewBinding.inflate(LayoutInflater.from(context), this, true)
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.loadingViewSyleNo,
            0,
            0
        ).apply {
            try {
                if (hasValue(R.styleable.loadingViewSyleNo_loadingViewSylenoColor))
                    loadingColor = getResourceId(
                        R.styleable.loadingViewSyleNo_loadingViewSylenoColor,
                        R.color.loading_outer_circle
                    )
                if (hasValue(R.styleable.loadingViewSyleNo_loadingViewSyleNoOvalColored))
                    iconColored = getBoolean(
                        R.styleable.loadingViewSyleNo_loadingViewSyleNoOvalColored,
                        true
                    )
                // The tint is applied only once both attributes have been read.
                applyTint()
            } finally {
                recycle()
            }
        }
    }

    fun applyTint() {
        binding.imgSyleno.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(context, loadingColor))

        if (iconColored) {
            binding.imgOval.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(context, loadingColor))
        }
    }

    override fun onAttachedToWindow() {
        val rotate = AnimationUtils.loadAnimation(context, R.anim.rotate)
        // fillAfter keeps the view at its final rotation when the animation stops, and the linear
        // interpolator gives the spin no easing.
        rotate.fillAfter = true
        rotate.interpolator = LinearInterpolator()

        // A fresh Animation is loaded on each attach, because the previous one was cleared on
        // detach.
        binding.imgSyleno.startAnimation(rotate)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        // Clearing here stops the animation on a view that is no longer in a window.
        binding.imgSyleno.clearAnimation()
        super.onDetachedFromWindow()
    }

    /** Spins the logo ([show] true) or stops it. */
    fun setShowAnimation(show: Boolean) {
        // clearAnimation returns Unit, so this one return both stops the spin and exits. Each
        // start loads a new Animation, which replaces any running one and restarts from zero.
        if (!show) return binding.imgSyleno.clearAnimation()
        binding.imgSyleno.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate).apply {
            fillAfter = true
            interpolator = LinearInterpolator()
        })
    }

    fun setIconColored(isColored: Boolean) {
        iconColored = isColored
        applyTint()
    }

    @SuppressLint("UnusedResources")
    fun setLoadingColor(loadingColor: Int) {
        // Expects a colour resource id, the same as the XML attribute.
        this.loadingColor = loadingColor
        applyTint()
    }
}
