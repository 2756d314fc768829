/*
 * Turns an index into a key by looking up that item and passing both to the wrapped key function.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.levels

internal class ItemsIndexedKeyFunction(key: (Int, UIGamingLevel) -> Any,
    items: List<UIGamingLevel>) : (Int) -> Any {
  private val key: (Int, UIGamingLevel) -> Any = key

  private val items: List<UIGamingLevel> = items

  override fun invoke(p1: Int): Any {
    return key(p1, items[p1])
  }
}
