/*
 * Wraps an image in a FrameLayout that switches between three children: a loading view, the image
 * itself, and an error panel with a button. Size, drawable, scale type, adjustViewBounds and three
 * colours come from XML attributes during construction, and refresh pushes them to the children.
 * The colour setters store their value and apply it at once. showLoadingState, showErrorState and
 * showImageState each pass the two other children to H3.c and the chosen one to H3.f. A tap on the
 * error button goes to whichever ErrorClickListener is set at that moment.
 */
package ct.uicomponents

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.syleno.enduser.databinding.FloatingButtonBinding
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.I3

class ImageState @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    /**
     * Null until setErrorClickListener is called, so taps before then do nothing.
     */
    private var errorClickListener: ErrorClickListener? = null

    private val binding: FloatingButtonBinding

    /**
     * Holds pixels from getDimension, truncated toward zero. In refresh, -1 means MATCH_PARENT and
     * any other negative value means WRAP_CONTENT.
     */
    private var width: Int = -1
    private var height: Int = -1
    /**
     * Index into ImageView.ScaleType.values(); -1 keeps the ImageView's own scale type.
     */
    private var scaleType: Int = -1

    /**
     * The three colour fields hold colour resource ids, not ARGB values. They are resolved with
     * ContextCompat.getColor when applied, so the setters must also be given resource ids.
     */
    private var loadingColor: Int = R.color.white_w_variation

    private var errorTextColor: Int = R.color.black

    private var errorButtonColor: Int = R.color.btn_enable_color_orange_grey

    private var imageDrawable: Drawable? = null
    private var adjustViewBounds: Boolean = false

    init {
        binding = FloatingButtonBinding.inflate(LayoutInflater.from(context), this, true)
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.imageState,
            0,
            0
        ).apply {
            try {
                if (hasValue(R.styleable.imageState_imageStateWidth))
                    width = getDimension(R.styleable.imageState_imageStateWidth, -1f).toInt()
                if (hasValue(R.styleable.imageState_imageStateHeight))
                    height = getDimension(R.styleable.imageState_imageStateHeight, -1f).toInt()
                if (hasValue(R.styleable.imageState_imageStateDrawable)) {
                    // A missing resource yields null instead of failing construction. refresh then
                    // leaves whatever drawable the layout gave the ImageView.
                    imageDrawable = try {
                        ResourcesCompat.getDrawable(
                            resources,
                            getResourceId(R.styleable.imageState_imageStateDrawable, -1),
                            null
                        )
                    } catch (nfe: Resources.NotFoundException) {
                        null
                    }
                }
                if (hasValue(R.styleable.imageState_imageStateScaleType))
                    // Example: 6 maps to CENTER_CROP, because values() lists MATRIX, FIT_XY,
                    // FIT_START, FIT_CENTER, FIT_END, CENTER, CENTER_CROP, CENTER_INSIDE. An index
                    // past 7 makes refresh throw.
                    scaleType = getInt(R.styleable.imageState_imageStateScaleType, -1)
                if (hasValue(R.styleable.imageState_imageStateAdjustViewBounds))
                    adjustViewBounds =
                        getBoolean(R.styleable.imageState_imageStateAdjustViewBounds, false)
                if (hasValue(R.styleable.imageState_imageStateLoadingViewColor)) {
                    loadingColor = getResourceId(
                        R.styleable.imageState_imageStateLoadingViewColor,
                        R.color.white_w_variation
                    )
                }
                if (hasValue(R.styleable.imageState_imageStateErrorColor)) {
                    errorTextColor = getResourceId(
                        R.styleable.imageState_imageStateErrorColor,
                        R.color.black
                    )
                }
                if (hasValue(R.styleable.imageState_imageStateErrorButtonColor)) {
                    errorButtonColor = getResourceId(
                        R.styleable.imageState_imageStateErrorButtonColor,
                        R.color.btn_enable_color_orange_grey
                    )
                }
                // refresh runs once all the attributes have been read.
                refresh()
            } finally {
                recycle()
            }
        }
    }

    fun refresh() {
        binding.imageContent.apply {
            imageDrawable?.let { setImageDrawable(it) }
            this.adjustViewBounds = this@ImageState.adjustViewBounds
            // The guard keeps an unset type (-1) from ever indexing the enum array.
            if (this@ImageState.scaleType > -1) {
                this.scaleType = ImageView.ScaleType.values()[this@ImageState.scaleType]
            }
            // Assigning layoutParams back, not only changing them, makes the ImageView request a
            // new layout. Example: a width of 120 goes through I3.b, -1 becomes MATCH_PARENT and
            // -2 becomes WRAP_CONTENT.
            layoutParams = (layoutParams as ViewGroup.LayoutParams).apply {
                this.width = if (this@ImageState.width >= 0) {
                    I3.b(this@ImageState.width)
                } else {
                    if (this@ImageState.width == -1) {
                        ConstraintLayout.LayoutParams.MATCH_PARENT
                    } else ConstraintLayout.LayoutParams.WRAP_CONTENT
                }
                this.height = if (this@ImageState.height >= 0) {
                    I3.b(this@ImageState.height)
                } else {
                    if (this@ImageState.height == -1) {
                        ConstraintLayout.LayoutParams.MATCH_PARENT
                    } else ConstraintLayout.LayoutParams.WRAP_CONTENT
                }
            }
        }
        // Passes the resource id on, and LoadingViewSyleNo resolves it.
        binding.progress.setLoadingColor(loadingColor)
        binding.errorText.apply {
            setTextColor(ContextCompat.getColor(context, errorTextColor))
        }
        binding.errorButton.apply {
            setBackgroundColor(ContextCompat.getColor(context, errorButtonColor))
            // The lambda reads errorClickListener on each click, so a listener set after refresh
            // still receives taps.
            setOnClickListener {
                errorClickListener?.onErrorClicked()
            }
        }
    }

    fun showLoadingState() {
        H3.c(binding.errorContainer, null)
        H3.c(binding.imageContent, null)
        H3.f(binding.progress, null)
    }

    fun showErrorState() {
        H3.c(binding.imageContent, null)
        H3.c(binding.progress, null)
        H3.f(binding.errorContainer, null)
    }

    fun showImageState() {
        H3.c(binding.errorContainer, null)
        H3.c(binding.progress, null)
        H3.f(binding.imageContent, null)
    }

    /**
     * These getters expose the children directly, so callers can style them or load content into
     * them beyond what refresh sets.
     */
    @SuppressLint("UnusedResources")
    fun getErrorContainer(): ConstraintLayout = binding.errorContainer

    @SuppressLint("UnusedResources")
    fun getImaveView(): AppCompatImageView = binding.imageContent

    @SuppressLint("UnusedResources")
    fun getLoadingView(): LoadingViewSyleNo = binding.progress

    @SuppressLint("UnusedResources")
    fun setErrorButtonColor(color: Int) {
        errorButtonColor = color
        // Applies the colour at once, and storing the id lets a later refresh keep it.
        binding.errorButton.setBackgroundColor(ContextCompat.getColor(context, color))
    }

    fun setErrorClickListener(handle: ErrorClickListener) {
        // Replaces any earlier listener; only one is held.
        errorClickListener = handle
    }

    @SuppressLint("UnusedResources")
    fun setErrorTextColor(color: Int) {
        errorTextColor = color
        binding.errorText.setTextColor(ContextCompat.getColor(context, color))
    }

    @SuppressLint("UnusedResources")
    fun setLoadingColor(color: Int) {
        loadingColor = color
        binding.progress.setLoadingColor(color)
    }
}
