/*
 * Keeps one shared set of field view providers and, each time a form field is composed, hands
 * every registered provider the field, its value, the validation state and the change callback.
 * Each provider decides for itself whether to draw, so several could draw for the same field.
 */
package unnamed

import androidx.compose.runtime.Composable
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.IFormFieldViewsProvider
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState

object FormFieldViewsProviders {

    /**
     * A set, so registering the same provider instance twice adds it only once.
     */
    private val providers = mutableSetOf<IFormFieldViewsProvider>()

    fun registerProvider(provider: IFormFieldViewsProvider) {
        providers.add(provider)
    }

    @Composable
    fun addFormFieldView(formField: FormField,
                         fieldValue: FormFieldValue<*>?,
                         formValidationState: RemoteDataState<*>?,
                         onFormFieldValueChanged: (FormFieldValue<*>?) -> Unit) {
        providers.forEach { provider ->
            provider.addFormFieldView(formField, fieldValue, formValidationState, onFormFieldValueChanged)
        }
    }
}
