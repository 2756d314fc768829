/*
 * Draws the item at an index with RowLevel. The level's own xp is passed as the XP value, the
 * level counts as reached when userCurrentLevel is at least its number, and as last when its
 * number equals the list size.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.levels

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ItemsIndexedItemContent(items: List<UIGamingLevel>, data: GamingLevelsUIData) {
  private val items: List<UIGamingLevel> = items

  private val data: GamingLevelsUIData = data

  @Composable
  public fun invoke(item: LazyItemScope, index: Int) {
    val level = items[index]
    RowLevel(
      level.level,
      level.xp,
      data.userCurrentLevel,
      data.userCurrentLevel >= level.level,
      data.availableLevels.size == level.level,
      level.membersCountForLevel,
      level.freeBonuses,
      level.premiumBonuses,
    )
  }
}
