package com.syleno.enduser.extension

import android.util.Log

/** Runs [block] when this is true; returns this, for [otherWise]. */
inline fun Boolean.yes(block: () -> Unit): Boolean {
    if (this) block()
    return this
}

/** Runs [block] when this is false. */
inline fun Boolean.otherWise(block: () -> Unit) {
    if (!this) block()
}

/** Runs [block] when [value] is true, else [elseBlock]. */
inline fun doIfTrueElseIt(value: Boolean, block: () -> Unit, elseBlock: () -> Unit) {
    if (value) block() else elseBlock()
}

/** Runs [block] on this value, reading its members directly. */
inline infix fun <T> T.follows(block: T.() -> Unit) {
    block()
}

/** The last value of each type that [assertNotIsSame] was given. */
@PublishedApi
internal val lastAssertedValues = HashMap<Class<*>, Any>()

/**
 * Runs [block] when this value differs from the last value of its type given here; for the same
 * value again runs [triggerElseByDefault] instead.
 */
inline fun <T : Any> T.assertNotIsSame(triggerElseByDefault: () -> Unit, block: T.() -> Unit) {
    val previous = synchronized(lastAssertedValues) { lastAssertedValues.put(javaClass, this) }
    if (previous == this) triggerElseByDefault() else block()
}

/** True when this text has at least one character. */
fun CharSequence?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

/** Writes [message] to the error log. */
fun printE(message: String) {
    Log.e("Syleno", message)
}
