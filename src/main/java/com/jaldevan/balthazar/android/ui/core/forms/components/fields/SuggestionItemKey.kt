/*
 * Adapts a key function that takes an index and an option into the lazy list's per-index key,
 * looking the option up in items.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import com.jaldevan.balthazar.android.forms.model.FormFieldOption

private class SuggestionItemKey(
    private val key: ((Int, FormFieldOption) -> Any),
    private val items: List<FormFieldOption>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
