/*
 * Kotlin helpers that read string resources and convert between dp and px. They are offered both
 * as extensions and as plain top-level functions for callers that use those forms.
 */
package com.jaldevan.balthazar.android.ui.core.sharedRes

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

fun Activity.getLabel(@StringRes stringResourceId: Int): String {
    return getString(stringResourceId)
}

fun Fragment.getLabel(@StringRes stringResourceId: Int): String {
    return getString(stringResourceId)
}

fun Context.getLabel(@StringRes stringResourceId: Int): String {
    return getString(stringResourceId)
}

fun Activity.getLabel(@StringRes stringResourceId: Int, vararg formatArgs: Any?): String {
    return getString(stringResourceId, *formatArgs)
}

fun Fragment.getLabel(@StringRes stringResourceId: Int, vararg formatArgs: Any?): String {
    return getString(stringResourceId, *formatArgs)
}

fun Context.getLabel(@StringRes stringResourceId: Int, vararg formatArgs: Any?): String {
    return getString(stringResourceId, *formatArgs)
}

// The same labels in the call form getLabel(context, R.string.x) that the screens use
@JvmName("getLabelOf") fun getLabel(context: Context, @StringRes stringResourceId: Int): String = context.getString(stringResourceId)
/**
 * These top-level forms need their own JVM name. Extensions also compile to static methods that
 * take the Context first, so getLabel(Context, ...) would otherwise clash.
 */
@JvmName("getLabelOf") fun getLabel(context: Context, @StringRes stringResourceId: Int, vararg formatArgs: Any?): String = context.getString(stringResourceId, *formatArgs)

/**
 * Uses the system display density, not a Context's, and truncates the result: 30 px at density
 * 2.75 gives 10.9, which is returned as 10.
 */
val Int.asDp: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

val Int.asPx: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

// The same conversions in the call forms the screens use: getAsPx(10), 10.getAsPx(), getAsDp(30)
@JvmName("getAsPxOf") fun getAsPx(value: Int): Int = value.asPx
@JvmName("getAsPxOfReceiver") fun Int.getAsPx(): Int = asPx
@JvmName("getAsDpOf") fun getAsDp(value: Int): Int = value.asDp

/**
 * Returns 0 for a null or empty name. getIdentifier also returns 0 when no drawable has that name,
 * so 0 means not found either way.
 */
fun Context.getDrawableResourceByName(name: String?): Int {
    return if (!name.isNullOrEmpty()) {
        val res: Resources = resources;
        res.getIdentifier(name, "drawable", packageName)
    } else {
        0
    }
}
