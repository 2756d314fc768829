/*
 * Binds an item and its index to a callback and exposes them as a no-argument function.
 */
package com.jaldevan.balthazar.android.ui.main.partners

class OnItemVisibleAction(
    private val onItemVisible: (ISwipableImageItem, Int) -> Unit,
    private val item: ISwipableImageItem,
    private val index: Int
) : () -> Unit {

    override fun invoke() {
        onItemVisible.invoke(item, index)
    }
}
