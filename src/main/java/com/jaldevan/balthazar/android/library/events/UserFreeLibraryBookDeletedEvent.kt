/*
 * A BaseEvent subclass holding freeLibraryBookId, a non-null string fixed at construction.
 */
package com.jaldevan.balthazar.android.library.events

import com.jaldevan.balthazar.android.core.events.BaseEvent

class UserFreeLibraryBookDeletedEvent(val freeLibraryBookId : String): BaseEvent()
