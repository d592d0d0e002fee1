// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
// only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A plain line chart: draws the lines of the data it is given through its renderer, and a touch (or a
 * drag, while highlight per drag is on) highlights the point nearest to it on the x axis.
 */
public class LineChart extends View {
    private final ChartAnimator animator = new ChartAnimator(this::postInvalidateOnAnimation);
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineChartRenderer renderer = new LineChartRenderer(this, animator, viewPortHandler);
    private LineData data;
    private Entry highlighted;
    private boolean touchEnabled = true, dragEnabled = true, highlightPerDragEnabled = true;
    /**
     * Scale and pinch zoom are stored but never read, so this stub never zooms, unlike the
     * library.
     */
    private boolean scaleEnabled = true, pinchZoom, drawGridBackground = true;
    private int gridBackgroundColor = Color.LTGRAY;

    public LineChart(Context context) { this(context, null); }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public LineData getData() { return data; }

    /** Shows [data], with no point highlighted. */
    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    /** Takes the data away. */
    public void clear() { setData(null); }

    /** The point touched last, or null. */
    public Entry getHighlighted() { return highlighted; }

    public LineChartRenderer getRenderer() { return renderer; }

    public void setRenderer(LineChartRenderer renderer) { this.renderer = renderer; }

    public ChartAnimator getAnimator() { return animator; }

    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public boolean isDragEnabled() { return dragEnabled; }

    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    public boolean isHighlightPerDragEnabled() { return highlightPerDragEnabled; }

    public void setHighlightPerDragEnabled(boolean enabled) { highlightPerDragEnabled = enabled; }

    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }

    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

    public void setDrawGridBackground(boolean draw) { drawGridBackground = draw; }

    public void setGridBackgroundColor(int color) { gridBackgroundColor = color; }

    /** Reveals the lines from left to right over [durationMillis]. */
    public void animateX(int durationMillis, Easing.EasingFunction easing) { animator.animateX(durationMillis, easing); }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewPortHandler.setChartDimens(w, h, 16 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawGridBackground) {
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(viewPortHandler.getContentRect(), paint);
        }
        if (data == null) {
            paint.setColor(Color.WHITE);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        // Only the lines and the highlight are drawn; this stub never draws the axes, legend or
        // description, even while they are enabled, unlike the library.
        renderer.drawData(canvas);
        if (highlighted != null) renderer.drawHighlighted(canvas, data.getDataSets().get(0), highlighted);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || data.getDataSets().isEmpty()) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || (action == MotionEvent.ACTION_MOVE && dragEnabled && highlightPerDragEnabled)) {
            // Only the first data set is searched here, whereas the library looks for the nearest
            // value across all sets.
            LineDataSet set = data.getDataSets().get(0);
            Entry nearest = null;
            float best = Float.MAX_VALUE;
            for (Entry e : set.getEntries()) {
                PointF p = renderer.toPixel(set, e);
                if (Math.abs(p.x - event.getX()) < best) { best = Math.abs(p.x - event.getX()); nearest = e; }
            }
            highlighted = nearest;
            invalidate();
        }
        return true;
    }
}
