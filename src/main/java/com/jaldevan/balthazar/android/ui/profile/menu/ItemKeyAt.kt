/*
 * Turns an item-based key function into an index-based one by passing it the member at that index;
 * an out-of-range index throws.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import com.jaldevan.balthazar.android.family.model.FamilyMember

class ItemKeyAt(
    private val key: (Any) -> Any,
    private val items: List<FamilyMember>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key.invoke(items.get(index))
    }
}
