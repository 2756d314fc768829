/*
 * Hook registered with AppEventsService to add module data to each event.
 */
package com.jaldevan.balthazar.android.appEvents.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent

interface DataModuleAppEventModifier {
    fun addDataToAppEvent(appEvent: AppEvent)
}
