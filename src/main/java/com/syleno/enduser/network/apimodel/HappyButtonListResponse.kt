/*
 * Holds a button with its owner, emergency flag and list of packages; Gson maps it from JSON, and
 * it is Parcelable so it can travel through a Parcel. writeToParcel writes the fields in a fixed
 * order, and CREATOR.createFromParcel reads them back in exactly that order. The nested Package
 * list is flattened as a count followed by each package's own fields. Those fields are written by
 * Package.writeToParcel and read back by Package.CREATOR.
 */
package com.syleno.enduser.network.apimodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class HappyButtonListResponse (
    @SerializedName("buttonId")
    var buttonId: Int=0,
    @SerializedName("buttonOwner")
    var buttonOwner: String="",
    @SerializedName("hasEmergency")
    var hasEmergency: Boolean = false,
    @SerializedName("package")
    var packages: List<Package>
) : Parcelable {

     override fun writeToParcel(parcel: Parcel, flags: Int) {
          parcel.writeInt(buttonId)
          parcel.writeString(buttonOwner)
          // The Boolean is sent as 1 or 0, and createFromParcel treats any nonzero int as true.
          parcel.writeInt(if (hasEmergency) 1 else 0)
          // Packages are written as a count followed by each package's own fields
          parcel.writeInt(packages.size)
          for (p in packages) {
               p.writeToParcel(parcel, flags)
          }
     }

     override fun describeContents(): Int {
          return 0
     }

     companion object CREATOR : Parcelable.Creator<HappyButtonListResponse> {
          override fun createFromParcel(parcel: Parcel): HappyButtonListResponse {
               val buttonId = parcel.readInt()
               // The !! throws if a null string was read, but writeToParcel always writes the
               // non-null buttonOwner here.
               val buttonOwner = parcel.readString()!!
               val hasEmergency = parcel.readInt() != 0
               // The count read first fixes how many Packages follow; for example, a size of 2
               // reads exactly two Packages in their written order.
               val size = parcel.readInt()
               val packages = ArrayList<Package>(size)
               for (i in 0 until size) {
                    packages.add(Package.CREATOR.createFromParcel(parcel))
               }
               return HappyButtonListResponse(buttonId, buttonOwner, hasEmergency, packages)
          }

          override fun newArray(size: Int): Array<HappyButtonListResponse?> {
               return arrayOfNulls(size)
          }
     }


     data class Package(

          var serviceId: Int=0,
          var serviceName: String="",
          var serviceDescription: String=""
     ) : Parcelable {

          /**
           * Writes an int and then two strings; createFromParcel must read them in the same order.
           */
          override fun writeToParcel(parcel: Parcel, flags: Int) {
               parcel.writeInt(serviceId)
               parcel.writeString(serviceName)
               parcel.writeString(serviceDescription)
          }

          override fun describeContents(): Int {
               return 0
          }

          companion object CREATOR : Parcelable.Creator<Package> {
               override fun createFromParcel(parcel: Parcel): Package {
                    return Package(
                         parcel.readInt(),
                         parcel.readString()!!,
                         parcel.readString()!!
                    )
               }

               override fun newArray(size: Int): Array<Package?> {
                    return arrayOfNulls(size)
               }
          }
     }
}
