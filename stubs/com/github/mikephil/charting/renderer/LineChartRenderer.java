// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
// only the members the app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import java.util.List;

/**
 * Draws a line chart's data: each set as a line through its points over the content area (the x axis
 * from the first to the last point, the y axis from 0 to the largest value), revealed up to the
 * animator's phase, and the touched point as a vertical line.
 */
public class LineChartRenderer {
    protected final LineChart chart;
    protected final ChartAnimator animator;
    protected final ViewPortHandler viewPortHandler;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        this.chart = chart;
        this.animator = animator;
        this.viewPortHandler = viewPortHandler;
        paint.setStrokeWidth(4f);
    }

    /** Where [entry] of [set] is drawn, in the view's pixels. */
    public PointF toPixel(LineDataSet set, Entry entry) {
        List<Entry> entries = set.getEntries();
        float minX = entries.get(0).getX(), maxX = entries.get(entries.size() - 1).getX(), maxY = 0f;
        for (Entry e : entries) maxY = Math.max(maxY, e.getY());
        RectF r = viewPortHandler.getContentRect();
        float fx = maxX > minX ? (entry.getX() - minX) / (maxX - minX) : 0.5f;
        float fy = maxY > 0 ? entry.getY() / maxY : 0f;
        return new PointF(r.left + fx * r.width(), r.bottom - fy * r.height());
    }

    public void drawData(Canvas canvas) {
        for (LineDataSet set : chart.getData().getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) continue;
            int shown = Math.max(1, Math.round(entries.size() * animator.getPhaseX()));
            Path path = new Path();
            for (int i = 0; i < shown; i++) {
                PointF p = toPixel(set, entries.get(i));
                if (i == 0) path.moveTo(p.x, p.y); else path.lineTo(p.x, p.y);
            }
            paint.setColor(set.getColor());
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }
    }

    /** Marks the touched [entry] of [set]. */
    public void drawHighlighted(Canvas canvas, LineDataSet set, Entry entry) {
        PointF p = toPixel(set, entry);
        RectF r = viewPortHandler.getContentRect();
        paint.setColor(set.getColor());
        canvas.drawLine(p.x, r.top, p.x, r.bottom, paint);
    }
}
