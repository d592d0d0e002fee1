// Stand-in for the MaterialIntroView library (co.mobiwise.materialintro), which is not served: only what the app calls.
package co.mobiwise.materialintro.shape;

/** Where on the target the intro's focus sits. */
public enum FocusGravity {
    LEFT, CENTER, RIGHT
}
