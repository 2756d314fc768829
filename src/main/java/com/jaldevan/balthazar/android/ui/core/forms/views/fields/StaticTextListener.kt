/*
 * Callbacks for requesting notification activation and for confirming a step.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

interface StaticTextListener {

    fun onActivateNotificationRequested()

    fun onStepConfirmed()

}
