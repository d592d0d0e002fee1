/*
 * Holds one fleet group's vehicles and assets, copies them to and from an Android Parcel, and
 * derives counters when constructed. writeToParcel and createFromParcel must use the same field
 * order: groupId behind a presence flag, name, description, vehicle count and vehicles, then an
 * asset presence flag, count and assets. The counters are not parceled; init recomputes them for
 * every new instance, including unparceled ones.
 */
package com.syleno.enduser.data.fleet

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.syleno.enduser.data.fleet.asset.Asset

@Keep
data class FleetGroup(
    var groupId: Int? = null,
    var name: String? = null,
    var description: String? = null,
    var vehicles: List<FleetList> = mutableListOf(),
    var assets: List<Asset>? = null,
) : Parcelable {
    class Creator : Parcelable.Creator<FleetGroup> {
        override fun createFromParcel(parcel: Parcel): FleetGroup {
            return FleetGroup(
                // Nullable values are preceded by a presence flag
                groupId = parcel.readInt().let { n ->
                    if (n == 0) null else parcel.readInt()
                },
                name = parcel.readString(),
                description = parcel.readString(),
                vehicles = parcel.let { p ->
                    val list = mutableListOf<FleetList>()
                    // The range end is read once, so the loop takes exactly the vehicle count
                    // written ahead of the vehicles.
                    for (i in 0 until p.readInt()) {
                        list.add(FleetList.create(p))
                    }
                    list
                },
                assets = parcel.let { p ->
                    if (p.readInt() != 0) {
                        val list = mutableListOf<Asset>()
                        // This count is only present after a nonzero flag, matching writeToParcel,
                        // which writes it only for non-null assets.
                        for (i in 0 until p.readInt()) {
                            list.add(Asset.CREATOR.createFromParcel(p))
                        }
                        list
                    } else null
                },
            )
        }

        override fun newArray(size: Int): Array<out FleetGroup?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FleetGroup> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            groupId
                ?.also { writeInt(1); writeInt(it) }
                ?: run { writeInt(0) }
            writeString(name)
            writeString(description)
            vehicles.size
                .also { writeInt(it) }
                .also { vehicles.forEach { v -> v.writeToParcel(dest, flags) } }
            assets
                ?.also { writeInt(1); writeInt(it.size); it.forEach { v -> v.writeToParcel(dest, flags) } }
                ?: run { writeInt(0) }
        }
    }

    /**
     * These are declared in the body, so equals, hashCode, copy and toString ignore them.
     */
    var fleetUnitsCount: Int = 0
    var vehicleIgnitionOnCount: Int = 0
    var assetsIgnitionOnCount: Int = 0

    init {
        // For example, 3 vehicles and null assets give 3; reassigning vehicles later does not
        // update it.
        fleetUnitsCount = vehicles.size + (assets?.size ?: 0)
        // Private and no-signal units are excluded, but assets skip the ignition check.
        vehicleIgnitionOnCount = vehicles.count { it.ignition == 2 && !it.is_private && !it.isNoSignal() }
        assetsIgnitionOnCount = assets?.count { !it.is_private && !it.isNoSignal() } ?: 0
    }
}
