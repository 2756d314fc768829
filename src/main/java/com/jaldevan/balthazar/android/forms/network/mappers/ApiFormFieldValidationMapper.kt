/*
 * Converts one network validation rule into FormFieldValidation. This step compiles the regex
 * pattern and normalises the maximum count, and passes min, message, required and matches through
 * unchanged. A null rule gives null.
 */
package com.jaldevan.balthazar.android.forms.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.forms.model.FormFieldValidation
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormFieldValidation
import java.util.regex.Pattern
import timber.log.Timber

class ApiFormFieldValidationMapper: Mapper<ApiFormFieldValidation?, FormFieldValidation?> {

    override fun map(model: ApiFormFieldValidation?): FormFieldValidation?  {

        return model?.let {
            var pattern: Pattern? = null
            // An empty pattern gives no control. A pattern that fails to compile is logged at
            // debug level and also gives no control, so the rule is still built.
            if (!TextUtils.isEmpty(it.pattern)) {
                try {
                    pattern = Pattern.compile(it.pattern)
                } catch (e: Exception) {
                    Timber.d("Impossible to parse control: %s", it.pattern)
                }
            }

            val nbMaxValue = model.nbMax
            // Any Number is truncated to Int, so 3.7 becomes 3. A null or non-numeric value, such
            // as the string "5", gives 0.
            val nbMax: Int = if (nbMaxValue is Number) { nbMaxValue.toInt() } else { 0 }

            FormFieldValidation(
                control = pattern,
                minimumValue = it.min,
                errorMessage = it.message,
                max = nbMax,
                required = it.required,
                matchesField = it.matches
            )
        }
    }
}
