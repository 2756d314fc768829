/*
 * Null-tolerant text helpers: an emptiness check, string-resource lookup by name, and escape
 * conversion.
 */
package com.jaldevan.balthazar.android.core.utils

import android.content.Context

object TextUtils {

    @JvmStatic
    fun isEmpty(str: CharSequence?): Boolean{
        return str.isNullOrEmpty()
    }


    /**
     * Returns an empty string for null inputs, for an unknown name (identifier 0) or for any
     * exception during lookup.
     */
    fun getStringByResourceName(context: Context?, name: String?): String {
        var result = ""
        if (context != null && name != null) {
            try {
                val resId = context.resources.getIdentifier(name, "string", context.packageName)
                if (resId > 0) {
                    result = context.resources.getString(resId)
                }
            } catch (ignored: Exception) {
            }
        }
        return result
    }

    /**
     * Turns each literal backslash-n pair into a real newline character.
     */
    fun cleanKaneString(value: String?): String? {
        return value?.replace("\\n","\n")
    }
}
