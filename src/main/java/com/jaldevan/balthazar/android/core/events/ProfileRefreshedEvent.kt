/*
 * Event whose only constructor marks it as failed, even when the error is null.
 */
package com.jaldevan.balthazar.android.core.events

import com.jaldevan.balthazar.android.core.model.error.Error

class ProfileRefreshedEvent : BaseEvent {
    constructor(error: Error?) : super(error)
}
