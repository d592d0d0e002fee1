/*
 * Image view whose scaling is chosen by a string tag in its XML attributes, with two extra modes
 * that show the top or the bottom of the image. Init maps the tag to a standard scale type. For
 * FIT_TOP and FIT_BOTTOM it picks MATRIX and stores an alignment instead. On every frame change,
 * setFrame then rebuilds the image matrix for that alignment before the base class takes the
 * frame.
 */
package ct.uicomponents.views.image

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import ct.uicomponents.NavDrawerStyleables

class CTImageView constructor(context: Context, attrs: AttributeSet?) :
    AppCompatImageView(context, attrs) {

    private var alignment: ImageAlignment? = null

    init {
        val a = context.theme.obtainStyledAttributes(
            attrs,
            NavDrawerStyleables.CTImageView,
            0,
            0
        )
        // A missing tag, or one for which fromTag returns null, falls back to FIT_BOTTOM, so
        // bottom alignment is the default.
        when (ImageScaleMode.fromTag(
            a.getString(0)
        ) ?: ImageScaleMode.FIT_BOTTOM) {
            ImageScaleMode.CENTER_CROP -> ImageView.ScaleType.CENTER_CROP
            ImageScaleMode.CENTER -> ImageView.ScaleType.CENTER
            ImageScaleMode.FIT_CENTER -> ImageView.ScaleType.FIT_CENTER
            ImageScaleMode.FIT_END -> ImageView.ScaleType.FIT_END
            ImageScaleMode.FIT_START -> ImageView.ScaleType.FIT_START
            ImageScaleMode.FIT_XY -> ImageView.ScaleType.FIT_XY
            ImageScaleMode.CENTER_INSIDE -> ImageView.ScaleType.CENTER_INSIDE
            ImageScaleMode.FIT_TOP -> {
                alignment = ImageAlignment.FIT_TOP
                ImageView.ScaleType.MATRIX
            }
            ImageScaleMode.FIT_BOTTOM -> {
                alignment = ImageAlignment.FIT_BOTTOM
                ImageView.ScaleType.MATRIX
            }
            ImageScaleMode.MATRIX -> ImageView.ScaleType.MATRIX
        }.let {
            scaleType = it
        }
        a.recycle()
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        // Only the alignment modes get a computed matrix; with no drawable, the matrix is left as
        // it is.
        alignment?.let {
            drawable?.let { drawable ->
                val matrix = imageMatrix
                val scaleFactor: Float
                val scaleFactorWidth =
                    (measuredWidth - (paddingLeft + paddingRight)).toFloat() / drawable.intrinsicWidth
                val scaleFactorHeight =
                    (measuredHeight - (paddingTop + paddingBottom)).toFloat() / drawable.intrinsicHeight
                // The larger factor scales the drawable to cover the whole content area, cropping
                // the overflow on one axis.
                scaleFactor = Math.max(
                    scaleFactorWidth,
                    scaleFactorHeight
                )
                // Part of the drawable's height that fills the view's height at this scale
                val visibleHeight =
                    (measuredHeight - (paddingTop + paddingBottom)).toFloat() / scaleFactor
                // Part of the drawable's width that fills the view's width, centred horizontally
                val visibleWidth =
                    (measuredWidth - (paddingLeft + paddingRight)).toFloat() / scaleFactor
                // Example: 200x100 content area and a 100x100 drawable give factors 2 and 1, so
                // the scale is 2. That makes visibleWidth 100, visibleHeight 50 and visibleLeft 0.
                // FIT_TOP then maps the top half of the image onto the view, and FIT_BOTTOM the
                // bottom half.
                val visibleLeft = (drawable.intrinsicWidth - visibleWidth) / 2f
                val src: RectF
                when (it) {
                    ImageAlignment.FIT_TOP -> {
                        src = RectF(
                            visibleLeft,
                            0.5f,
                            visibleLeft + visibleWidth,
                            visibleHeight
                        )

                    }
                    ImageAlignment.FIT_BOTTOM -> {
                        src = RectF(
                            visibleLeft,
                            drawable.intrinsicHeight - visibleHeight,
                            visibleLeft + visibleWidth,
                            drawable.intrinsicHeight - 0.5f
                        )
                    }
                }
                val dst = RectF(
                    0f,
                    0f,
                    (measuredWidth - (paddingLeft + paddingRight)).toFloat(),
                    (measuredHeight - (paddingTop + paddingBottom)).toFloat()
                )
                // src is the content area divided by the scale, so it has nearly the same shape as
                // dst and FILL stretches both axes by about the same amount.
                matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL)
                imageMatrix = matrix
            }
        }
        return super.setFrame(l, t, r, b)
    }
}
