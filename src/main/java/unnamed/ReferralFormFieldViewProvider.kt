/*
 * Draws the referral code input for form fields as an IFormFieldViewsProvider. When it is
 * registered through FormFieldViewsProviders.registerProvider, it is asked about every field but
 * draws FormFieldReferralCodeView only for REFERRAL_CODE fields.
 */
package unnamed

import androidx.compose.runtime.Composable
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.IFormFieldViewsProvider
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.referral.forms.views.fields.FormFieldReferralCodeView

object ReferralFormFieldViewProvider: IFormFieldViewsProvider {

    @Composable
    override fun addFormFieldView(formField: FormField,
                                  memberValue: FormFieldValue<*>?,
                                  formValidationState: RemoteDataState<*>?,
                                  onFormFieldValueChanged: (FormFieldValue<*>?) -> Unit) {
        // Any other field type composes nothing here, leaving it to other providers.
        if (formField.type == FormFieldType.REFERRAL_CODE) {
            // The last argument is a lambda that passes each new value unchanged to
            // onFormFieldValueChanged.
            FormFieldReferralCodeView(
                formField,
                memberValue,
                formValidationState,
                { onFormFieldValueChanged(it) }
            )
        }
    }
}
