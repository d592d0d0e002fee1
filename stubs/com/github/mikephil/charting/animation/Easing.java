// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
// only the members the app calls.
package com.github.mikephil.charting.animation;

/** Easing curves for the chart's reveal animation. */
public class Easing {
    /** Maps the animation's time (0..1) to its progress (0..1). */
    public interface EasingFunction {
        float getInterpolation(float input);
    }

    public static final EasingFunction EaseInSine = input -> (float) (1 - Math.cos(input * Math.PI / 2));
}
