/*
 * A key function that returns null for every item, whatever the item is.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.postProfiling

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
