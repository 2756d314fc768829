package com.jaldevan.balthazar.android.ui.core.forms.components.fields

class IndexedItemType(private val items: List<Any>) : (Int) -> Any? {
    // All items share the same (null) content type
    override fun invoke(index: Int): Any? {
        // The item is read only for its bounds check, so a bad index throws instead of quietly
        // returning null.
        items[index]
        return null
    }
}
