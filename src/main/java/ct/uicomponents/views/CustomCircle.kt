/*
 * Draws an unfilled arc that starts at the top of a square centred in the view and sweeps by an
 * angle and colour the caller sets. onSizeChanged computes that square and the radius from the new
 * size and padding. onMeasure reads the radius, and onDraw draws nothing until the square exists.
 */
package ct.uicomponents.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CustomCircle @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    View(context, attrs) {
    private val paint = Paint()
    private var arcBounds: RectF? = null
    /**
     * Pixels taken off each side of the square; this is at least half the widest stroke (6), so
     * the stroke stays inside the square's edges.
     */
    private val inset = 4
    private var radius = 0
    private var sweepAngle = 0f
    /**
     * Canvas angles run clockwise from three o'clock, so 270 starts the arc at twelve o'clock and
     * a positive sweep runs clockwise.
     */
    private val startAngle = 270f

    init {
        // Init the paint used to draw the arc.
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.isDither = true
        paint.color = Color.WHITE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Scale the paint thickness based on screen density
        val density: Double = resources.displayMetrics.density.toDouble()
        // Density 3.0 and up gives 6 px, 2.0 up to 3.0 gives 5 px, and anything lower gives 4 px.
        // The width is set again on every draw.
        if (density >= 3) {
            paint.strokeWidth = 6f
        } else if (density >= 2) {
            paint.strokeWidth = 5f
        } else {
            paint.strokeWidth = 4f
        }

        if (arcBounds != null) {
            canvas.drawArc(arcBounds!!, startAngle, sweepAngle, false, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // radius stays 0 until the first onSizeChanged, so before that the wanted size is only the
        // padding.
        var width = paddingLeft + radius + paddingRight
        var height = paddingTop + radius + paddingBottom

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        width = when (widthMode) {
            MeasureSpec.EXACTLY -> widthSize
            MeasureSpec.AT_MOST ->                     // Choose the smallest size (so we don't draw outside of it)
                Math.min(width, widthSize)

            else -> width
        }

        height = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            MeasureSpec.AT_MOST ->                     // Choose the smallest size (so we don't draw outside of it)
                Math.min(height, heightSize)

            else -> height
        }

        // This replaces the height chosen above whatever the height mode is, so with an
        // UNSPECIFIED height the raw spec size is used.
        if (widthMode == MeasureSpec.EXACTLY) {
            // An exact width also takes the given height as it is
            height = heightSize
        }
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        radius = w / 2
        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val paddingRight = paddingRight
        val paddingBottom = paddingBottom

        val dx = (w - paddingLeft - paddingRight)
        val dy = (h - paddingBottom - paddingTop)

        // Example with no padding, w 100 and h 80: radius is 50 and size is min(80, 92) = 80.
        // dleft is 10 and dtop is 0, which gives bounds from 14,4 to 86,76.
        val size = Math.min(Math.min(dx, dy), 2 * radius - inset * 2)

        var dleft = (w - paddingLeft - paddingRight - size) / 2 + paddingLeft
        var dtop = (h - paddingTop - paddingBottom - size) / 2 + paddingTop

        arcBounds = RectF(
            (dleft + inset).toFloat(),
            (dtop + inset).toFloat(),
            (dleft + size - inset).toFloat(),
            (dtop + size - inset).toFloat()
        )

        invalidate()
    }

    fun setAngle(value: Float) {
        sweepAngle = value
    }

    fun setPaintColor(color: Int) {
        paint.color = color
    }
}
