/*
 * Event carrying a three-state subscription value and an optional product vendor id.
 */
package com.jaldevan.balthazar.android.nomadplus.events

import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState

class NomadPlusSubcriptionStatusChangedEvent(val subscribed: BooleanThreeState, val productVendorId: String?)
