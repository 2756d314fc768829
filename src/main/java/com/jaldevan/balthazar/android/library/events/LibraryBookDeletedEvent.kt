/*
 * A BaseEvent subclass with no fields, so listeners learn only its type.
 */
package com.jaldevan.balthazar.android.library.events

import com.jaldevan.balthazar.android.core.events.BaseEvent

class LibraryBookDeletedEvent : BaseEvent()
