/*
 * Holds either a string resource id, optionally with a plural quantity, or a literal string, plus
 * up to three format args, and resolves it to a String with Resources. The property setters keep
 * these modes exclusive, so the order in which ref, string and quantity are assigned decides which
 * one survives. getString takes the plural path when quantity is set, otherwise the resource with
 * merged args, otherwise the literal. Instances are parcelled field by field, and the Parcel
 * constructor must read in the same order that writeToParcel writes.
 */
package ct.utils.strings

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.google.android.gms.signin.internal.d

@Keep
class StringRef(
    @StringRes refParam: Int? = null,
    stringParam: String? = null,
    quantityParam: Int? = null,
    args1: Any? = null,
    args2: Any? = null,
    args3: Any? = null,

): Parcelable {
    // A resource ref or a quantity clears the literal string; a literal string clears both and is kept as raw
    var quantity: Int? = null
        set(value) {
            field = value
            if (value != null) string = null
        }
    var ref: Int? = null
        set(value) {
            field = value
            if (value != null) string = null
        }
    var string: String? = null
        set(value) {
            field = value
            if (value != null) {
                raw = value
                ref = null
                quantity = null
            }
        }

    /**
     * Last non-null literal set through string. It is kept when a ref or quantity later clears
     * string, and getString does not read it.
     */
    var raw: String? = null

    var args1 = args1
    var args2 = args2
    var args3 = args3

    /**
     * Order matters: a non-null stringParam clears ref, then a non-null quantityParam clears
     * string while raw keeps it. For example, refParam R with quantityParam 2 keeps both values.
     */
    init {
        ref = refParam
        string = stringParam
        quantity = quantityParam
    }

    // Each arg is read back with the type it was written with
    @Suppress("LeakingThis")
    internal constructor(parcel: Parcel): this() {
        ref = parcel.readValue(Int::class.java.classLoader) as Int?
        string = parcel.readString()
        // Read after string because the string setter overwrites raw.
        raw = parcel.readString()
        quantity = parcel.readValue(Int::class.java.classLoader) as Int?

        args1 = parcel.readValue(StringRef::class.java.classLoader)
        args2 = parcel.readValue(StringRef::class.java.classLoader)
        args3 = parcel.readValue(StringRef::class.java.classLoader)
    }

    /**
     * Compares only ref and string, ignoring quantity, raw and args. With a null argument, it
     * returns true only when both are null here.
     */
    fun isSameContent(stringRef: StringRef?): Boolean {
        return ref == stringRef?.ref && string == stringRef?.string
    }

    override fun toString(): String {
        return "$ref  -  $string  -  $raw  -  $quantity"
    }

    /**
     * Replaces all three stored args, so an omitted one becomes null, and returns this same
     * instance.
     */
    fun withArgs(args1: Any? = null, args2: Any? = null, args3: Any? = null) =
        this.apply {
            this.args1 = args1
            this.args2 = args2
            this.args3 = args3
        }

    fun getString(
        res: Resources,
        args1: Any? = null,
        args2: Any? = null,
        args3: Any? = null,
        workOnString: ((String) -> String)? = null
    ): String {
        // Plural path: args are ignored and quantity is the only format argument. With no ref, the
        // result is workOnString("") or an empty string.
        val finalString = if (quantity != null) ref?.let { qr ->
            quantity?.let { qn ->
                workOnString?.invoke(StringQuantityRef(qr, qn).getQuantityString(res, qn))
                    ?: StringQuantityRef(qr, qn).getQuantityString(res, qn)
            }
        } ?: run {
            workOnString?.invoke("") ?: ""
        } else {
            // Call args override stored ones slot by slot, and nulls are dropped. For example,
            // stored args1 "A" with call args2 5 gives ["A", 5].
            ref?.let { r ->
                val provFinArgs =
                    mutableListOf<Any>()

                (args1 ?: this.args1)?.let { arg1 -> provFinArgs += arg1 }
                (args2 ?: this.args2)?.let { arg2 -> provFinArgs += arg2 }
                (args3 ?: this.args3)?.let { arg3 -> provFinArgs += arg3 }

                if (provFinArgs.isEmpty()) {
                    workOnString?.let { f -> return f(res.getString(r)) }
                    return res.getString(r)
                }
                workOnString?.let { f -> return f(res.getString(r, *provFinArgs.toTypedArray())) }
                res.getString(r, *provFinArgs.toTypedArray())
            }
                ?: workOnString?.invoke(string ?: "")
                ?: string
        }

        return finalString
            ?: ""
    }

    override fun describeContents(): Int = 0

    /**
     * The order must match the Parcel constructor: ref, string, raw, quantity, then each arg with
     * its type. Args of other types are written as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(ref)
        dest.writeString(string)
        dest.writeString(raw)
        dest.writeValue(quantity)

        when (args1) {
            is Int, is Double, is Float, is String, is Long, is Byte, is Boolean -> dest.writeValue(args1)
            else -> dest.writeValue(null)
        }
        when (args2) {
            is Int, is Double, is Float, is String, is Long, is Byte, is Boolean -> dest.writeValue(args2)
            else -> dest.writeValue(null)
        }
        when (args3) {
            is Int, is Double, is Float, is String, is Long, is Byte, is Boolean -> dest.writeValue(args3)
            else -> dest.writeValue(null)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StringRef> = d(15)

        /** A reference to the plain [text]. */
        fun from(text: String): StringRef = StringRef(stringParam = text)
    }
}

/** A reference to this plain text. */
fun String.toStringRef(): StringRef = StringRef.from(this)
