package com.jaldevan.balthazar.android.ui.gaming.screens.levels

internal class ItemsIndexedContentTypeFunction(items: List<UIGamingLevel>) : (Int) -> Any? {
  private val items: List<UIGamingLevel> = items

  // Every item shares the same (null) content type; the lookup still checks the index
  override fun invoke(it: Int): Any? {
    items[it]
    return null
  }
}
