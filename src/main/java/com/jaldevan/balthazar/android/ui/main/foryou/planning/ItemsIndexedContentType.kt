package com.jaldevan.balthazar.android.ui.main.foryou.planning

/**
 * Every row shares the null content type, so all slots are treated as the same kind.
 */
private class ItemsIndexedContentType(private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Accessed only so that an out-of-range index still fails
        items[index]
        return null
    }
}
