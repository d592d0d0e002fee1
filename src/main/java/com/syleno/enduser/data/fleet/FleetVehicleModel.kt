/*
 * Carries one fleet snapshot (vehicles, groups and an optional asset list) and passes it between
 * Android components through a Parcel. The two ignition counters are worked out once in init from
 * the constructor lists. Reassigning fleetlist later does not recompute them. writeToParcel and
 * the CREATOR share one positional layout, so any change to one must be mirrored in the other.
 */
package com.syleno.enduser.data.fleet

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.syleno.enduser.data.fleet.asset.Asset

@Keep
data class FleetVehicleModel(
    var fleetlist: List<FleetList> = listOf(),
    val groups : List<FleetGroup> = listOf(),
    val assets : List<Asset>? = null
) : Parcelable{
    /**
     * A vehicle counts when ignition is exactly 2, it is not private and isNoSignal() is false.
     * For example, three vehicles with ignition 2, one of them private, give 2.
     */
    var vehiclesIgnitionOnCount = 0
    var assetsIgnitionOnCount = 0
    init {
        // A null assets list leaves assetsIgnitionOnCount at 0 through the elvis fallback below.
        vehiclesIgnitionOnCount = fleetlist.fold(0) { sum, v ->
            if (v.ignition == 2 && !v.is_private && !v.isNoSignal()) sum + 1 else sum
        }
        // Assets count as "on" whenever they are public and have a signal
        assetsIgnitionOnCount = assets?.fold(0) { sum, v ->
            if (!v.is_private && !v.isNoSignal()) sum + 1 else sum
        } ?: 0
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each list is written as its size followed by its elements. createFromParcel reads that
        // size to know how many elements to pull back.
        dest.writeInt(fleetlist.size)
        fleetlist.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(groups.size)
        groups.forEach {
            it.writeToParcel(dest, flags)
        }

        // A presence flag comes first: 0 for null, or 1 then size and items. This keeps a null
        // asset list apart from an empty one after the round trip.
        assets.let {
            if (it == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                dest.writeInt(it.size)
                it.forEach {
                    it.writeToParcel(dest, flags)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<FleetVehicleModel> {
        override fun createFromParcel(parcel: Parcel): FleetVehicleModel {
            val size = parcel.readInt()
            val listVehicles = mutableListOf<FleetList>()
            repeat(size) {
                // Each element reader must consume exactly what its writeToParcel produced, or
                // every later field in the parcel is misread.
                val vehicle: FleetList = FleetList.create(parcel)
                listVehicles.add(vehicle)
            }

             val sizeGroups = parcel.readInt()
            val listGroups = mutableListOf<FleetGroup>()
            repeat(sizeGroups) {
                val group: FleetGroup = FleetGroup.CREATOR.createFromParcel(parcel)
                listGroups.add(group)
            }

            val listAssets = if (parcel.readInt() == 0){
                null
            } else{
                val assetsSize = parcel.readInt()
                val assetsList : MutableList<Asset> = mutableListOf()
                repeat(assetsSize) { assetsList.add(Asset.createFromParcel(parcel)) }
                assetsList
            }
            // Building through the constructor reruns init, so the ignition counters are
            // recomputed here rather than read from the parcel.
            return FleetVehicleModel(listVehicles, listGroups,listAssets)
        }

        override fun newArray(size: Int): Array<FleetVehicleModel?> {
            return arrayOfNulls(size)
        }
    }
}
