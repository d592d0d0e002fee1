/*
 * Draws a circular fuel gauge in Compose: a gradient arc as the scale, a white level arc with two
 * small marker arcs, and a text readout in the middle. Two remembered states hold the animated
 * level fraction and the shown litre count. Both start from fuel, and two LaunchedEffects keyed on
 * maxFuel animate them toward maxFuel divided by capacity and toward maxFuel. The Canvas reads the
 * fraction and the Text reads the count on every frame, so each animation step redraws the gauge.
 * Without a capacity, the fraction starts and ends at 0.
 */
package ct.uicomponents.customview

import androidx.annotation.Keep
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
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
fun FuelIndicator(fuel: Int, maxFuel: Int, capacity: Int? = null ,label: String? = null,modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Shadows maxFuel with a Float copy because animate works on Float values; the remembered
    // states below still start from fuel.
    val maxFuel = if (maxFuel.toFloat().isNaN()) { 0f } else maxFuel.toFloat()
    // remember keeps these states across recompositions, so a later change of fuel does not reset
    // them; only the effects below move them.
    val fuelIntState = remember{ mutableIntStateOf(fuel)}
    // With fuel 20 and capacity 50, the level starts at 0.4.
    val fuelFloatState = remember{ mutableFloatStateOf(if(capacity != null) fuel.toFloat() / capacity.toFloat() else 0f)}
    // Moves the gauge level toward the new fuel amount
    LaunchedEffect(maxFuel) {
        // A new maxFuel cancels the running effect and restarts it from wherever the level stands;
        // maxFuel 40 with capacity 50 gives a target of 0.8.
        val target = if (capacity != null) maxFuel / capacity else 0f
        animate(fuelFloatState.floatValue, target) { value, _ -> fuelFloatState.floatValue = value }
    }
    // Counts the shown litres toward the new fuel amount
    LaunchedEffect(maxFuel) {
        // value.toInt() truncates each frame, so a count from 20 to 40 shows only whole litres.
        animate(fuelIntState.intValue.toFloat(), maxFuel) { value, _ -> fuelIntState.intValue = value.toInt() }
    }

    val pulseAlpha by  rememberInfiniteTransition().animateFloat(
        initialValue = 1f,
        targetValue = 3f,
        animationSpec = infiniteRepeatable(
            animation = tween(3000,easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        )
    )
    // This runs from 1 to 3 and back every 1500 ms; the level arc clamps it to the 0..1 alpha
    // range before use.
    val arrowAlpha by  rememberInfiniteTransition().animateFloat(
        initialValue = 1f,
        targetValue = 3f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500,easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        )
    )

    Box(
        modifier = modifier
            .fillMaxSize()
            .clip(CircleShape)
            .background(color = Color.Black),
        contentAlignment = Alignment.Center
    ) {
        Canvas(modifier = Modifier.matchParentSize()) {
            // The arc diameter is the padded space divided by 1.2 and centred on the canvas; a 300
            // px side at density 1 gives 236 px available and a diameter of about 197 px.
            val padding = 32.dp.toPx()
            val available = size.minDimension - 2 * padding
            val radius = available / 2.4f
            val diameter = radius * 2
            val topLeft = Offset((size.width - diameter) / 2, (size.height - diameter) / 2)
            val center = Offset(size.width / 2, size.height / 2)
            // Compose measures 0° at the right with positive angles clockwise, so the scale runs
            // 120° counter-clockwise (negative sweep) from 210° to 90°.
            val startAngle = 180f + 30f
            val sweepAngle = 180f - 60f
            drawArc(
                brush = Brush.sweepGradient(
                    colors = listOf(Color.White,Color.Green,Color.Yellow,Color.Yellow,Color.Red),
                    center = center),
                startAngle = startAngle,
                sweepAngle = -sweepAngle,
                useCenter = false,
                topLeft = topLeft,
                size = Size(diameter, diameter),
                style = Stroke(width = 24f, cap = StrokeCap.Round)
            )
            // This marker starts at 114 - 240 × fraction degrees: 114° when empty and -6° at half.
            val sweepAngleW = -sweepAngle * fuelFloatState.value
            drawArc(
                color = Color.White,
                startAngle = (startAngle - sweepAngle + 24 - sweepAngle * fuelFloatState.value + sweepAngleW),
                sweepAngle = 5f,
                useCenter = false,
                topLeft = topLeft,
                size = Size(diameter, diameter),
                style = Stroke(width = 24f, cap = StrokeCap.Round)
            )
            // The level arc starts at 90° and sweeps -96 - 120 × fraction, so its far end lies at
            // -6° when empty and at -126° when full.
            drawArc(
                brush = androidx.compose.ui.graphics.SolidColor(Color.White.copy(alpha = arrowAlpha.coerceIn(0f, 1f))),
                startAngle = (startAngle - sweepAngle),
                sweepAngle = (-sweepAngle + 24 - sweepAngle * fuelFloatState.value),
                useCenter = false,
                topLeft = topLeft,
                size = Size(diameter, diameter),
                style = Stroke(width = 20f, cap = StrokeCap.Round)
            )
            val lineAngle = (-sweepAngle).toFloat()
            // This marker starts at -6 - 120 × fraction, exactly at the far end of the level arc,
            // so it follows the arc tip as the level animates.
            drawArc(
                color =  Color.White,
                startAngle = (startAngle - sweepAngle + 24 - sweepAngle * fuelFloatState.value + lineAngle),
                sweepAngle = 5f,
                useCenter = false,
                topLeft = topLeft,
                size = Size(diameter, diameter),
                style = Stroke(width = 24f, cap = StrokeCap.Round)
            )
        }
        // Shows label when it is non-empty; otherwise it shows the animated count with an L
        // suffix, for example 40L.
        Text(
            text = if (label.isNullOrEmpty()) "${fuelIntState.value}L" else label,
            style = TextStyle(
                color = Color.White,
                fontSize =  12.sp,
                fontWeight = FontWeight.Bold
            )
        )
    }
}
