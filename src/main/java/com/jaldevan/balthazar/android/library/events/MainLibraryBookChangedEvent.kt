/*
 * A BaseEvent subclass holding previousAppId, a non-null string fixed at construction.
 */
package com.jaldevan.balthazar.android.library.events

import com.jaldevan.balthazar.android.core.events.BaseEvent

class MainLibraryBookChangedEvent(val previousAppId : String): BaseEvent()
