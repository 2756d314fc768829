/*
 * Deprecated signup-form result event: either a successful event holding a form that may be null,
 * or a failed event whose form is null.
 */
package com.jaldevan.balthazar.android.core.events

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.forms.model.Form

@Deprecated("")
class GetSignupFormCompletedEvent : BaseEvent {
    private val form: Form?

    constructor(form: Form?) {
        this.form = form
    }

    constructor(error: Error?) : super(error) {
        this.form = null
    }

    fun form(): Form? = form
}
