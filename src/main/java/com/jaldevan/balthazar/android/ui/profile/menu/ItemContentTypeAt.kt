/*
 * Turns an item-based content-type function into an index-based one by passing it the member at
 * that index; an out-of-range index throws.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import com.jaldevan.balthazar.android.family.model.FamilyMember

class ItemContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<FamilyMember>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType.invoke(items.get(index))
    }
}
