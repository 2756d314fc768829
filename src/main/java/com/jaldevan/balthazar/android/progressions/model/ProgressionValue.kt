/*
 * Describes one progression entry as a string id, key and value.
 */
package com.jaldevan.balthazar.android.progressions.model

@Deprecated("Use new ProgressionV2 instead")
interface ProgressionValue {

    fun getId(): String
    fun getKey(): String
    fun getValue(): String

}
