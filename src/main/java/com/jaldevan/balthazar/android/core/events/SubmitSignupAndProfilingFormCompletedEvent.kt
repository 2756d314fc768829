/*
 * Deprecated completion event: successful when built without arguments, failed when given an
 * error.
 */
package com.jaldevan.balthazar.android.core.events

import com.jaldevan.balthazar.android.core.model.error.Error

@Deprecated("")
class SubmitSignupAndProfilingFormCompletedEvent: BaseEvent {
    constructor() : super()
    constructor(error: Error?) : super(error)
}
