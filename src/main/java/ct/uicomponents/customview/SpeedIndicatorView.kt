/*
 * Draws a circular speedometer in Compose: a gradient arc whose length follows the speed, with the
 * speed as a whole number in the centre. Two remembered states start from previousSpeedInput, one
 * for the shown number and one for the arc angle. Two LaunchedEffects keyed on speed animate these
 * states to the new speed and its angle. The Canvas and Text read the states, so every animation
 * frame redraws the gauge.
 */
package ct.uicomponents.customview

import androidx.annotation.Keep
import androidx.compose.animation.core.animate
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
@Keep
fun SpeedIndicator(previousSpeedInput: Float, speedInput: Float, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // A NaN input is treated as 0 so that the angle and the animations get a real number.
    val previousSpeed = if (previousSpeedInput.isNaN()) 0f else previousSpeedInput
    // 200 speed units map to the full 240° scale, so a speed of 100 gives 120°.
    val angle = previousSpeed / 200f * 240f
    // remember keeps these states across recompositions, so only the first previousSpeedInput
    // seeds them and later values are ignored.
    val speedState = remember { mutableFloatStateOf(previousSpeed) }
    val angleState = remember { mutableFloatStateOf(angle) }
    val speed = if (speedInput.isNaN()) 0f else speedInput
    // Counts the shown speed toward the new value
    LaunchedEffect(speed) {
        // A new speed cancels the running animation and restarts it from the current value, using
        // animate's default spring.
        animate(speedState.floatValue, speed) { value, _ -> speedState.floatValue = value }
    }
    // Turns the gauge arc toward the new value
    LaunchedEffect(speed) {
        // The target uses the same 200-to-240° mapping as the starting angle, so the number and
        // the arc stay in step.
        animate(angleState.floatValue, speed / 200f * 240f) { value, _ -> angleState.floatValue = value }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .clip(CircleShape)
            .background(color = Color.Black),
        contentAlignment = Alignment.Center
    ) {
        Canvas(modifier = modifier.matchParentSize()) {
            // The arc diameter is the padded space divided by 1.2 and centred on the canvas, the
            // same geometry the fuel gauge uses.
            val padding = 32.dp.toPx()
            val available = size.minDimension - 2 * padding
            val radius = available / 2.4f
            val diameter = radius * 2
            val topLeft = Offset(
                (size.width - diameter) / 2,
                (size.height - diameter) / 2
            )
            // The scale opens 240° clockwise from 150° to 30°, leaving a 120° gap centred on the
            // bottom.
            val sweepAngle = 240f
            val startAngle = 150f

            // Base arc
            drawArc(
                color = Color.Black,
                startAngle = startAngle,
                sweepAngle = sweepAngle,
                useCenter = false,
                topLeft = topLeft,
                size = Size(diameter, diameter),
                style = Stroke(width = 24f, cap = StrokeCap.Round)
            )
            // The sweep gradient spreads its colours around the whole circle from the 0°
            // direction, so each point's colour depends on its angle around the centre, not on how
            // far the arc has grown.
            drawArc(
                brush = Brush.sweepGradient(
                    listOf(
                        Color.Red,
                        Color.Green,
                        Color.Blue,
                        Color.Yellow,
                        Color.Red
                    ),
                    center = Offset(size.width / 2, size.height / 2)
                ),
                startAngle = startAngle,
                sweepAngle = angleState.value,
                useCenter = false,
                topLeft = topLeft,
                size = Size(diameter, diameter),
                style = Stroke(width = 24f, cap = StrokeCap.Round)
            )
        }
        Text(
            text = speedState.value.toInt().toString(),
            style = TextStyle(
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        )
    }
}
