/*
 * Declares a composable contract that renders one form field from its definition, current value
 * and remote data state, reporting each edit through the callback.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import androidx.compose.runtime.Composable
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState

interface IFormFieldViewsProvider {

    @Composable
    fun addFormFieldView(formField: FormField, formFieldValue: FormFieldValue<*>?, remoteDataState: RemoteDataState<*>?, onValueChanged: (FormFieldValue<*>?) -> Unit)

}
