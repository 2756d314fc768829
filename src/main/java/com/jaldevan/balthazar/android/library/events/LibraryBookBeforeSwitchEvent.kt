/*
 * Carries the previous and next displayed book strings, either of which may be null.
 */
package com.jaldevan.balthazar.android.library.events

import com.jaldevan.balthazar.android.core.events.BaseEvent

class LibraryBookBeforeSwitchEvent(val previousBookDisplayed: String?,
                                   val nextBookDisplayed: String?
) : BaseEvent()
