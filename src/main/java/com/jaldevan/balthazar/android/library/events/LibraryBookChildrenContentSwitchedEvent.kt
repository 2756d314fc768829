/*
 * A BaseEvent subclass with no fields, so its type alone is the message.
 */
package com.jaldevan.balthazar.android.library.events

import com.jaldevan.balthazar.android.core.events.BaseEvent

class LibraryBookChildrenContentSwitchedEvent : BaseEvent()
