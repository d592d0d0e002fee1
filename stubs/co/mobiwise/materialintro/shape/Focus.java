// Stand-in for the MaterialIntroView library (co.mobiwise.materialintro), which is not served: only what the app calls.
package co.mobiwise.materialintro.shape;

/** How much of the target the intro's focus covers. */
public enum Focus {
    MINIMUM, NORMAL, ALL
}
