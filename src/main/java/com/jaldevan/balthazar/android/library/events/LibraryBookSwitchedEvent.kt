/*
 * A BaseEvent subclass carrying one integer, switchMode, set at construction and read-only.
 */
package com.jaldevan.balthazar.android.library.events

import com.jaldevan.balthazar.android.core.events.BaseEvent

class LibraryBookSwitchedEvent(val switchMode : Int) : BaseEvent()
