/*
 * Base class for events that report success or failure: the no-argument constructor builds a
 * successful event with no error, while the Error constructor builds a failed one, even when the
 * error passed in is null.
 */
package com.jaldevan.balthazar.android.core.events

import com.jaldevan.balthazar.android.core.model.error.Error

abstract class BaseEvent {

    val isSuccessful: Boolean
    private val error: Error?

    constructor() : this(true, null)
    constructor(error: Error?) : this(false, error)

    private constructor(success: Boolean, error: Error?) {
        if (success && error != null) {
            throw IllegalArgumentException("An event can not be a success and have an error message.")
        }
        isSuccessful = success
        this.error = error
    }

    fun error(): Error? = error
}
