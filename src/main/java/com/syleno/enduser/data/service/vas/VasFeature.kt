/*
 * Models a fixed set of value-added service features as a sealed hierarchy, where each subclass
 * fixes a numeric id, a display text, optional enabled and disabled icons and, for Protector,
 * BuyNSell, LiveVision and DriverSafetyChallenge, a typed view of the shared controller object.
 * Every feature also carries mutable availability and enablement flags, and equality and hashing
 * compare these together with the id and controller. Parceling goes through companion Parcelers.
 * writeCommon writes the id, both flags and, for those four types, the controller. The base create
 * reads the id to choose a subclass, while each subclass's own create reads and discards the id.
 * Both then hand off to readCommon, whose read order must mirror writeCommon.
 */
package com.syleno.enduser.data.service.vas

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

import com.syleno.enduser.network.apimodel.FeatureModel
import com.syleno.enduser.network.apimodel.challenge.ChallengeController
import com.syleno.enduser.network.apimodel.services.protector.ProtectorControllerRes
import com.syleno.enduser.network.apimodel.vision.live.LiveVisionController
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.R3

import ct.utils.strings.StringRef

import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

/**
 * The id is fixed by each subclass's constructor call. The flags start false and the controller
 * starts null until readCommon or a caller sets them, so a freshly built feature is unavailable,
 * disabled and has no controller.
 */
sealed class VasFeature(
    val id: Int,
    var isAvailable: Boolean = false,
    var isEnabled: Boolean = false,
    var controller: Any? = null
) : Parcelable {

    /**
     * Most subclasses return a constant built once in their companion. DriverSafetyChallenge
     * instead builds the text on every read from its controller, so its value can change when the
     * controller is replaced.
     */
    abstract val UITextRepresentation: StringRef

    /** [UITextRepresentation], by the other names the service screens call it. */
    @get:JvmName("uITextRepresentationAlias")
    val uITextRepresentation: StringRef get() = UITextRepresentation
    /**
     * The JvmName annotations keep these accessors from clashing on the JVM: without them,
     * uITextRepresentation's getter and getUITextRepresentation() would both compile to
     * getUITextRepresentation, the same signature as the abstract property's getter.
     */
    @get:JvmName("uiTextRepresentationAlias")
    val uiTextRepresentation: StringRef get() = UITextRepresentation
    @JvmName("uiTextRepresentationOf")
    fun getUITextRepresentation(): StringRef = UITextRepresentation

    /**
     * A drawable resource id, or null for features with no icon. NFC, VisionEvents, Costs, Alerts
     * and DriverSafetyChallenge return null for both icons.
     */
    abstract val enabledDrawable: Int?

    abstract val disabledDrawable: Int?

    abstract val featureController: Any?

    override fun equals(other: Any?): Boolean {
        // The concrete class is not compared, but every subclass passes a distinct id, so features
        // of different kinds never compare equal. Two Protector instances with the same flags and
        // equal controllers do compare equal, which makes the mutable flags part of identity.
        if (this === other) return true
        if (other !is VasFeature) return false
        if (id != other.id) return false
        if (isAvailable != other.isAvailable) return false
        if (isEnabled != other.isEnabled) return false
        if (controller != other.controller) return false
        return true
    }

    /**
     * Hashes the same four fields in the same order as equals, so equal features hash alike. For
     * example, a fresh Protector (id 6, both flags false, null controller) gives
     * ((6·31+1237)·31+1237)·31+0 = 1405850, using the JVM's 1237 hash for false.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + isAvailable.hashCode()
        result = 31 * result + isEnabled.hashCode()
        result = 31 * result + (controller?.hashCode() ?: 0)
        return result
    }

    @Parcelize
    class LogBook : VasFeature(31) {
        override val UITextRepresentation: StringRef
            get() = LOGBOOK_TEXT

        override val enabledDrawable: Int
            get() = R.drawable.ic_logbook

        override val disabledDrawable: Nothing?
            get() = null

        override val featureController: Nothing?
            get() = null

        companion object : Parceler<LogBook> {
            /**
             * Built once when the companion object is initialised and shared by every LogBook
             * instance.
             */
            val LOGBOOK_TEXT: StringRef = R3.b(R.string.prod_serv_logbook, null)

            override fun create(parcel: Parcel): LogBook {
                // readCommon is called without isIdConsumed, so it first discards the id that
                // writeCommon wrote. The cast always holds because readCommon returns the instance
                // it was given.
                return readCommon(LogBook(), parcel) as LogBook
            }

            override fun LogBook.write(parcel: Parcel, flags: Int) {
                writeCommon(this, parcel, flags)
            }
        }
    }

    /**
     * Id 6, and one of the four features whose controller is written to and read from the parcel.
     */
    @Parcelize
    class Protector : VasFeature(6) {
        override val UITextRepresentation: StringRef
            get() = PROTECTOR_UI_TEXT

        override val enabledDrawable: Int
            get() = R.drawable.ic_protector

        override val disabledDrawable: Int?
            get() = R.drawable.ic_protector_disabled

        /**
         * The safe cast gives null both when no controller is set and when it holds some other
         * type, so callers cannot tell those two cases apart here.
         */
        override val featureController: ProtectorControllerRes?
            @Suppress("DEPRECATION")
            get() = controller as? ProtectorControllerRes

        companion object : Parceler<Protector> {
            val PROTECTOR_UI_TEXT: StringRef = R3.b(R.string.prod_serv_protector, null)

            override fun create(parcel: Parcel): Protector {
                return readCommon(Protector(), parcel) as Protector
            }

            override fun Protector.write(parcel: Parcel, flags: Int) {
                writeCommon(this, parcel, flags)
            }
        }
    }

    /**
     * Id 7, with both icons and no controller.
     */
    @Parcelize
    class Carwatch : VasFeature(7) {
        override val UITextRepresentation: StringRef
            get() = CARWATCH_UI_TEXT

        override val enabledDrawable: Int
            get() = R.drawable.ic_carwatch

        override val disabledDrawable: Int?
            get() = R.drawable.ic_carwatch_disabled

        override val featureController: Nothing?
            get() = null

        companion object : Parceler<Carwatch> {
            val CARWATCH_UI_TEXT: StringRef = R3.b(R.string.prod_serv_carwatch, null)

            override fun create(parcel: Parcel): Carwatch {
                return readCommon(Carwatch(), parcel) as Carwatch
            }

            override fun Carwatch.write(parcel: Parcel, flags: Int) {
                writeCommon(this, parcel, flags)
            }
        }
    }

    /**
     * Id 10, with both icons and no controller.
     */
    @Parcelize
    class StartPrevent : VasFeature(10) {
        override val UITextRepresentation: StringRef
            get() = START_PREVENT_UI_TEXT

        override val enabledDrawable: Int
            get() = R.drawable.ic_startprevent

        override val disabledDrawable: Int?
            get() = R.drawable.ic_startprevent_disabled

        override val featureController: Nothing?
            get() = null

        companion object : Parceler<StartPrevent> {
            val START_PREVENT_UI_TEXT: StringRef = R3.b(R.string.prod_serv_startprevent, null)

            override fun create(parcel: Parcel): StartPrevent {
                return readCommon(StartPrevent(), parcel) as StartPrevent
            }

            override fun StartPrevent.write(parcel: Parcel, flags: Int) {
                writeCommon(this, parcel, flags)
            }
        }
    }

    /**
     * Id 11, with an enabled icon only and no controller.
     */
    @Parcelize
    class Tires : VasFeature(11) {
        override val UITextRepresentation: StringRef
            get() = TYRES_UI_TEXT

        override val enabledDrawable: Int
            get() = R.drawable.ic_tires

        override val disabledDrawable: Nothing?
            get() = null

        override val featureController: Nothing?
            get() = null

        companion object : Parceler<Tires> {
            val TYRES_UI_TEXT: StringRef = R3.b(R.string.prod_serv_tyres, null)

            override fun create(parcel: Parcel): Tires {
                return readCommon(Tires(), parcel) as Tires
            }

            override fun Tires.write(parcel: Parcel, flags: Int) {
                writeCommon(this, parcel, flags)
            }
        }
    }

    /**
     * Id 13, with an enabled icon only and no controller.
     */
    @Parcelize
    class Insurance : VasFeature(13) {
        override val UITextRepresentation: StringRef
            get() = INSURANCE_TEXT

        override val enabledDrawable: Int
            get() = R.drawable.ic_insurance

        override val disabledDrawable: Nothing?
            get() = null

        override val featureController: Nothing?
            get() = null

        companion object : Parceler<Insurance> {
            val INSURANCE_TEXT: StringRef = R3.b(R.string.prod_serv_insurance, null)

            override fun create(parcel: Parcel): Insurance {
                return readCommon(Insurance(), parcel) as Insurance
            }

            override fun Insurance.write(parcel: Parcel, flags: Int) {
                writeCommon(this, parcel, flags)
            }
        }
    }

    /**
     * Id 15. Its text comes from ADD_BOOMERANG_TEXT, and it has neither icon nor controller.
     */
    @Parcelize
    class NFC : VasFeature(15) {
        override val UITextRepresentation: StringRef
            get() = ADD_BOOMERANG_TEXT

        override val enabledDrawable: Nothing?
            get() = null

        override val disabledDrawable: Nothing?
            get() = null

        override val featureController: Nothing?
            get() = null

        companion object : Parceler<NFC> {
            val ADD_BOOMERANG_TEXT: StringRef = R3.b(R.string.prod_serv_add_boomerang, null)

            override fun create(parcel: Parcel): NFC {
                return readCommon(NFC(), parcel) as NFC
            }

            override fun NFC.write(parcel: Parcel, flags: Int) {
                writeCommon(this, parcel, flags)
            }
        }
    }

    /**
     * Id 47, with neither icon nor controller.
     */
    @Parcelize
    class VisionEvents : VasFeature(47) {
        override val UITextRepresentation: StringRef
            get() = VISION_EVENTS_TEXT

        override val enabledDrawable: Nothing?
            get() = null

        override val disabledDrawable: Nothing?
            get() = null

        override val featureController: Nothing?
            get() = null

        companion object : Parceler<VisionEvents> {
            val VISION_EVENTS_TEXT : StringRef = R3.b(R.string.prod_serv_vision_events, null)

            override fun create(parcel: Parcel): VisionEvents {
                return readCommon(VisionEvents(), parcel) as VisionEvents
            }

            override fun VisionEvents.write(parcel: Parcel, flags: Int) {
                writeCommon(this, parcel, flags)
            }
        }
    }

    /**
     * Id 25. Its controller is parcelled and also drives subtype.
     */
    @Parcelize
    class LiveVision : VasFeature(25) {
        override val UITextRepresentation: StringRef
            get() = LIVE_STREAM_UI_TEXT

        override val enabledDrawable: Int
            get() = R.drawable.ic_live_stream

        override val disabledDrawable: Int?
            get() = R.drawable.ic_live_stream_disabled

        override val featureController: LiveVisionController?
            @Suppress("DEPRECATION")
            get() = controller as? LiveVisionController

        /**
         * Maps the controller's mrkScreen: 1 gives B2C and 2 gives B2B. Any other value, a missing
         * controller or a controller of another type all give null, because featureController is
         * then null.
         */
        val subtype: Subtype?
            get() = when (featureController?.mrkScreen) {
                1 -> Subtype.B2C
                2 -> Subtype.B2B
                else -> null
            }

        /**
         * The ids 26 and 27 are held in memory only and are never written to the parcel.
         */
        sealed class Subtype(val id: Int) : Parcelable {
            data object B2C : Subtype(26) {
                @JvmField
                val CREATOR: Parcelable.Creator<B2C> = object : Parcelable.Creator<B2C> {
                    override fun newArray(size: Int) = arrayOfNulls<B2C>(size)
                    override fun createFromParcel(parcel: Parcel): B2C {
                        // Consumes the single int that writeToParcel wrote so the parcel position
                        // stays aligned, and ignores its value.
                        parcel.readInt()
                        return B2C
                    }
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    // Writes the same marker for both subtypes, which is only safe to read back
                    // through the matching CREATOR.
                    parcel.writeInt(1)
                }

                override fun describeContents() = 0
            }

            data object B2B : Subtype(27) {
                @JvmField
                val CREATOR: Parcelable.Creator<B2B> = object : Parcelable.Creator<B2B> {
                    override fun newArray(size: Int) = arrayOfNulls<B2B>(size)
                    override fun createFromParcel(parcel: Parcel): B2B {
                        parcel.readInt()
                        return B2B
                    }
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeInt(1)
                }

                override fun describeContents() = 0
            }
        }

        companion object : Parceler<LiveVision> {
            val LIVE_STREAM_UI_TEXT: StringRef = R3.b(R.string.prod_serv_vision_live_stream, null)

            override fun create(parcel: Parcel): LiveVision {
                return readCommon(LiveVision(), parcel) as LiveVision
            }

            override fun LiveVision.write(parcel: Parcel, flags: Int) {
                writeCommon(this, parcel, flags)
            }
        }
    }

    /**
     * Id 24. Its controller is a FeatureModel.Extra and is parcelled.
     */
    @Parcelize
    class BuyNSell : VasFeature(24) {
        override val UITextRepresentation: StringRef
            get() = BUYNSELL_TEXT

        override val enabledDrawable: Int
            get() = R.drawable.ic_buy_and_sell

        override val disabledDrawable: Nothing?
            get() = null

        override val featureController: FeatureModel.Extra?
            @Suppress("DEPRECATION")
            get() = controller as? FeatureModel.Extra

        companion object : Parceler<BuyNSell> {
            val BUYNSELL_TEXT: StringRef = R3.b(R.string.prod_serv_buy_sell, null)

            override fun create(parcel: Parcel): BuyNSell {
                return readCommon(BuyNSell(), parcel) as BuyNSell
            }

            override fun BuyNSell.write(parcel: Parcel, flags: Int) {
                writeCommon(this, parcel, flags)
            }
        }
    }

    /**
     * Id 33, with neither icon nor controller.
     */
    @Parcelize
    class Costs : VasFeature(33) {
        override val UITextRepresentation: StringRef
            get() = COSTS_TEXT

        override val enabledDrawable: Nothing?
            get() = null

        override val disabledDrawable: Nothing?
            get() = null

        override val featureController: Nothing?
            get() = null

        companion object : Parceler<Costs> {
            val COSTS_TEXT: StringRef = R3.b(R.string.prod_serv_costs, null)

            override fun create(parcel: Parcel): Costs {
                return readCommon(Costs(), parcel) as Costs
            }

            override fun Costs.write(parcel: Parcel, flags: Int) {
                writeCommon(this, parcel, flags)
            }
        }
    }

    /**
     * Id 32. It has no companion text constant because its text comes from the controller.
     */
    @Parcelize
    class DriverSafetyChallenge : VasFeature(32) {
        /**
         * Uses the controller's challenge_desc. If the controller is missing, is of another type
         * or has no description, an empty string is passed instead.
         */
        override val UITextRepresentation: StringRef
            get() = R3.c((controller as? ChallengeController)?.challenge_desc ?: "")

        override val enabledDrawable: Nothing?
            get() = null

        override val disabledDrawable: Nothing?
            get() = null

        override val featureController: ChallengeController?
            @Suppress("DEPRECATION")
            get() = controller as? ChallengeController

        companion object : Parceler<DriverSafetyChallenge> {
            override fun create(parcel: Parcel): DriverSafetyChallenge {
                return readCommon(DriverSafetyChallenge(), parcel) as DriverSafetyChallenge
            }

            override fun DriverSafetyChallenge.write(parcel: Parcel, flags: Int) {
                writeCommon(this, parcel, flags)
            }
        }
    }

    /**
     * Id 34, with neither icon nor controller.
     */
    @Parcelize
    class Alerts : VasFeature(34) {
        override val UITextRepresentation: StringRef
            get() = ALERTS_TEXT

        override val enabledDrawable: Nothing?
            get() = null

        override val disabledDrawable: Nothing?
            get() = null

        override val featureController: Nothing?
            get() = null

        companion object : Parceler<Alerts> {
            val ALERTS_TEXT: StringRef = R3.b(R.string.prod_serv_alerts, null)

            override fun create(parcel: Parcel): Alerts {
                return readCommon(Alerts(), parcel) as Alerts
            }

            override fun Alerts.write(parcel: Parcel, flags: Int) {
                writeCommon(this, parcel, flags)
            }
        }
    }

    companion object : Parceler<VasFeature> {
        /**
         * Returns new instances on every call, so each has false flags and a null controller. It
         * lists the same 13 kinds that create recognises, though in a different order.
         */
        fun entries(): List<VasFeature> = listOf(
            Protector(),
            Carwatch(),
            StartPrevent(),
            Tires(),
            Insurance(),
            NFC(),
            VasFeature.BuyNSell(),
            LogBook(),
            VasFeature.LiveVision(),
            VasFeature.VisionEvents(),
            VasFeature.Costs(),
            VasFeature.Alerts(),
            VasFeature.DriverSafetyChallenge(),
        )

        // isIdConsumed: the caller has already read the feature id from the parcel
        @Suppress("DEPRECATION")
        internal fun readCommon(
            vasFeature: VasFeature,
            parcel: Parcel,
            isIdConsumed: Boolean = false
        ): VasFeature {
            // The id is read here only when the caller has not read it already. The subclass
            // Parcelers rely on this skip, and the base create passes true because it read the id
            // to pick the type.
            if (!isIdConsumed) {
                parcel.readInt()
            }
            // Both flags were written with writeValue, so they are read back in the same order
            // with readValue and cast.
            vasFeature.isAvailable =
                parcel.readValue(Boolean::class.java.classLoader) as Boolean
            vasFeature.isEnabled =
                parcel.readValue(Boolean::class.java.classLoader) as Boolean
            // Only these four types read a controller, matching the four that writeCommon writes.
            // Adding a controller to another type needs both sides changed together, or every
            // later field read from the parcel shifts.
            when (vasFeature) {
                is Protector -> vasFeature.controller = if (Build.VERSION.SDK_INT >= 33) {
                    // The class-typed readParcelable overload needs API 33, so older devices use
                    // the deprecated overload, which the method-level suppression covers.
                    parcel.readParcelable(ProtectorControllerRes::class.java.classLoader, ProtectorControllerRes::class.java)
                } else {
                    parcel.readParcelable<ProtectorControllerRes>(ProtectorControllerRes::class.java.classLoader)
                }

                is BuyNSell -> vasFeature.controller = if (Build.VERSION.SDK_INT >= 33) {
                    parcel.readParcelable(FeatureModel.Extra::class.java.classLoader, FeatureModel.Extra::class.java)
                } else {
                    parcel.readParcelable<FeatureModel.Extra>(FeatureModel.Extra::class.java.classLoader)
                }

                is LiveVision -> vasFeature.controller = if (Build.VERSION.SDK_INT >= 33) {
                    parcel.readParcelable(LiveVisionController::class.java.classLoader, LiveVisionController::class.java)
                } else {
                    parcel.readParcelable<LiveVisionController>(LiveVisionController::class.java.classLoader)
                }

                is DriverSafetyChallenge -> vasFeature.controller = if (Build.VERSION.SDK_INT >= 33) {
                    parcel.readParcelable(ChallengeController::class.java.classLoader, ChallengeController::class.java)
                } else {
                    parcel.readParcelable<ChallengeController>(ChallengeController::class.java.classLoader)
                }

                else -> {}
            }

            return vasFeature
        }

        internal fun writeCommon(vasFeature: VasFeature, parcel: Parcel, flags: Int) {
            // The id has to come first because the base create reads it before anything else to
            // choose the subclass.
            parcel.writeInt(vasFeature.id)
            parcel.writeValue(vasFeature.isAvailable)
            parcel.writeValue(vasFeature.isEnabled)
            val feature = vasFeature.controller
            // The controller is written only for the four feature types that read one, as null when
            // unset or of another type. Every other feature writes nothing after the two flags.
            when (vasFeature) {
                is Protector -> parcel.writeParcelable(
                    feature as? ProtectorControllerRes,
                    flags
                )

                is BuyNSell -> parcel.writeParcelable(feature as? FeatureModel.Extra, flags)
                is DriverSafetyChallenge -> parcel.writeParcelable(feature as? ChallengeController, flags)
                is LiveVision -> parcel.writeParcelable(feature as? LiveVisionController, flags)
                else -> {}
            }
        }

        // The id written first by writeCommon selects the concrete feature type
        override fun create(parcel: Parcel): VasFeature {
            // For example, a parcel starting with 25 builds a LiveVision, and readCommon then
            // reads its flags and LiveVisionController. An id outside the listed 13 throws instead
            // of returning a feature.
            return when (parcel.readInt()) {
                6 -> readCommon(Protector(), parcel, true)
                7 -> readCommon(Carwatch(), parcel, true)
                10 -> readCommon(StartPrevent(), parcel, true)
                11 -> readCommon(Tires(), parcel, true)
                13 -> readCommon(Insurance(), parcel, true)
                15 -> readCommon(NFC(), parcel, true)
                24 -> readCommon(BuyNSell(), parcel, true)
                25 -> readCommon(LiveVision(), parcel, true)
                31 -> readCommon(LogBook(), parcel, true)
                32 -> readCommon(DriverSafetyChallenge(), parcel, true)
                33 -> readCommon(Costs(), parcel, true)
                34 -> readCommon(Alerts(), parcel, true)
                47 -> readCommon(VisionEvents(), parcel, true)
                else -> throw Exception("Unknown feature")
            }
        }

        /**
         * Delegates to the same writer as the subclasses, so a feature parcelled through either
         * Parceler produces identical bytes and can be read by the base create.
         */
        override fun VasFeature.write(parcel: Parcel, flags: Int) {
            writeCommon(this, parcel, flags)
        }
    }
}
