/*
 * Hosts a Compose floating action button inside a classic View and draws two expanding, fading
 * rings behind it while the view is visible. Color, icon and icon size are read from styled
 * attributes once at construction. onVisibilityChanged flips the shared pulsating state, which
 * makes PulsatingFabContent create or drop an infinite transition. Two staggered progress values
 * drive a LaunchedEffect that writes ring radii and colors into state, and drawBehind reads that
 * state to paint the rings. Ring size is based on the button width captured during layout, so the
 * rings stay at zero radius until the button has been measured.
 */
package ct.uicomponents.button

import android.content.Context
import android.util.AttributeSet
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import ct.uicomponents.NavDrawerStyleables
import kotlin.jvm.JvmOverloads

class PulsatingFab @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AbstractComposeView(context, attrs) {

    /**
     * Set once in init from indices 0, 1 and 2 of the styleable array; defaults are white,
     * resource id 0 and size 0, and the size is in pixels.
     */
    private val pulseColor: Color
    private val iconResId: Int
    private val iconSize: Float

    /**
     * Invoked on each button click; while null, clicks do nothing.
     */
    var callback: (() -> Unit)? = null

    /**
     * Snapshot state, so toggling it from onVisibilityChanged recomposes Content and adds or
     * removes the animation.
     */
    private val pulsating = mutableStateOf(false)
    /**
     * Kept on the view rather than in remember so onVisibilityChanged can reset both radii to zero
     * when the view is hidden.
     */
    private var pulseRadius1 by mutableStateOf(0f.dp)
    private var pulseRadius2 by mutableStateOf(0f.dp)

    init {
        val typedArray = context.obtainStyledAttributes(attrs, NavDrawerStyleables.pulsatingFab, 0, 0)
        pulseColor = Color(typedArray.getColor(0, Color.White.toArgb()))
        iconResId = typedArray.getResourceId(1, 0)
        iconSize = typedArray.getDimension(2, 0f)
        // Every value is copied out before recycling, because the TypedArray must not be read
        // after recycle.
        typedArray.recycle()
    }

    @Composable
    override fun Content() {
        PulsatingFabContent()
    }

    @Composable
    fun PulsatingFabContent() {
        val density = LocalDensity.current
        // Width of the button in dp, filled by onGloballyPositioned; colors start at the full
        // pulse color.
        val fabSize = remember { mutableStateOf(0f.dp) }
        val color1 = remember { mutableStateOf(pulseColor) }
        val color2 = remember { mutableStateOf(pulseColor) }
        // While not pulsating, no transition exists, so the rings keep the last radii and colors
        // written to state.
        if (pulsating.value) {
            val infiniteTransition = rememberInfiniteTransition()
            val progress1 = infiniteTransition.animateFloat(
                initialValue = 0f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = keyframes {
                        // The first ring goes 0→1 over 0–1500 ms and holds at 1 until 2000 ms; the
                        // second holds 0 until 500 ms, then reaches 1 at 2000 ms, so the rings
                        // trail each other by 500 ms.
                        durationMillis = 2000
                        0f at 0
                        1f at 1500
                    }
                ),
                label = "first_pulse",
            )
            val progress2 = infiniteTransition.animateFloat(
                initialValue = 0f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = keyframes {
                        durationMillis = 2000
                        0f at 500
                        1f at 2000
                    }
                ),
                label = "second_pulse",
            )
            // Keyed on both progress values, so it relaunches on each change; for a 56 dp button
            // at progress 0.5 the radius is 28 × 1.5 = 42 dp with alpha 0.5, and at progress 1 it
            // is 56 dp with alpha 0.
            LaunchedEffect(
                progress1.value,
                progress2.value,
            ) {
                // Each ring grows outward from the button and fades as it expands.
                pulseRadius1 = fabSize.value / 2 * (1f + progress1.value)
                pulseRadius2 = fabSize.value / 2 * (1f + progress2.value)
                color1.value = pulseColor.copy(alpha = 1f - progress1.value)
                color2.value = pulseColor.copy(alpha = 1f - progress2.value)
            }
        }
        Box(contentAlignment = Alignment.Center) {
            Box(
                modifier = Modifier.drawBehind {
                    // The Box wraps the button, so its center is the button's center.
                    val center = Offset(size.width / 2f, size.height / 2f)
                    drawCircle(
                        color = color1.value,
                        radius = pulseRadius1.toPx(),
                        center = center,
                    )
                    // Drawn second, so it paints over the first ring where they overlap.
                    drawCircle(
                        color = color2.value,
                        radius = pulseRadius2.toPx(),
                        center = center,
                    )
                }
            ) {
                // Clicks go to callback; the icon keeps the drawable's own colors (Unspecified
                // tint), and its pixel size is converted to dp.
                FloatingActionButton(
                    onClick = {
                        callback?.invoke()
                    },
                    modifier = Modifier.onGloballyPositioned { coordinates ->
                        fabSize.value = with(density) { coordinates.size.width.toDp() }
                    },
                    backgroundColor = pulseColor,
                    content = {
                        Icon(
                            painter = painterResource(iconResId),
                            contentDescription = null,
                            modifier = Modifier.size(with(density) { iconSize.toDp() }),
                            tint = Color.Unspecified,
                        )
                    }
                )
            }
        }
    }

    /**
     * VISIBLE starts the pulse; any other value stops it and zeroes both radii, so no ring is left
     * showing.
     */
    override fun onVisibilityChanged(changedView: android.view.View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            pulsating.value = true
        } else {
            pulsating.value = false
            pulseRadius1 = 0f.dp
            pulseRadius2 = 0f.dp
        }
    }
}
