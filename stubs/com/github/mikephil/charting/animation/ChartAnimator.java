// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
// only the members the app calls.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

/** Runs the chart's reveal along the x axis: phaseX goes from 0 to 1, redrawing the chart on each step. */
public class ChartAnimator {
    private final Runnable redraw;
    private float phaseX = 1f;

    public ChartAnimator(Runnable redraw) { this.redraw = redraw; }

    /** The share (0..1) of the x axis drawn so far. */
    public float getPhaseX() { return phaseX; }

    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing::getInterpolation);
        animator.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            redraw.run();
        });
        animator.start();
    }
}
