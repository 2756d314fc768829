/*
 * Gives every suggestion row a null content type; reading items[index] first still makes an
 * out-of-range index throw.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import com.jaldevan.balthazar.android.forms.model.FormFieldOption

private class SuggestionItemContentType(
    private val items: List<FormFieldOption>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        // All suggestions share the default content type
        return null
    }
}
