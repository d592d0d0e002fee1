package com.syleno.enduser.utils.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import com.syleno.enduser.data.map.MapPaddings
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint

/** The app's small shared helpers. */
object AppUtils {

    /** The map icon of a vehicle type. */
    @DrawableRes
    fun getVehicleIconRes(vehicleType: Int?): Int = vehicleIconResId(vehicleType)

    /** The box enclosing [points], widened by [paddings] when given (see pointsBoundingBox). */
    fun createBoundingBox(points: List<GeoPoint>, paddings: MapPaddings?): BoundingBox = points.pointsBoundingBox(paddings)

    /** [icon] tinted with the map colour [colorCode] (see ColorCode), as a [sizePx] square bitmap. */
    fun createMarkerBitmap(icon: Drawable, colorCode: Double, sizePx: Int, context: Context): Bitmap =
        (MarkerIconFactory.createMarkerIconDefault(icon, colorCode, context, 0, sizePx) as BitmapDrawable).bitmap
}
