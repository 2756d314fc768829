/*
 * Callback with one method that receives the BalthazarFormFieldPhoneType view for the phone field.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views

import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldPhoneType

interface PhoneFieldFocusListener {

    fun onPhoneFieldFocused(formFieldView: BalthazarFormFieldPhoneType)

}
