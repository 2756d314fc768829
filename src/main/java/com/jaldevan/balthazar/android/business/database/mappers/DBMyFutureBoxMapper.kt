/*
 * Flattens a MyFutureBox into a DBMyFutureBox, tagged with the source given at construction. The
 * type is stored as its API string, and each child is stored as one type-and-id string built by
 * flattenChild. initialDisplayCount and objectId keep their defaults.
 */
package com.jaldevan.balthazar.android.business.database.mappers

import com.jaldevan.balthazar.android.business.database.entities.DBMyFutureBox
import com.jaldevan.balthazar.android.business.database.entities.DB_MYFUTURE_BOX_CHILD_TYPE_SEPARATOR
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild

class DBMyFutureBoxMapper(private val sourceValue: String?) : Mapper<MyFutureBox?, DBMyFutureBox?> {

  override fun map(model: MyFutureBox?): DBMyFutureBox? {

    if (model == null) {
      return null
    }

    return DBMyFutureBox().apply {
      source = sourceValue
      id = model.id
      title = model.title
      type = model.type?.apiValue
      children = flattenChildren(model)
      icon = model.icon
      backgroundColorCode = model.backgroundColorCode
      appEventSectionId = model.appEventSectionId
      emptyMessage = model.emptyMessage
      deeplink = model.deeplink
      libraryBookId = model.libraryBookId
      description = model.description
      hidden = model.hidden
      // A null value is stored as false.
      doNotShuffleChildren = model.doNotShuffleChildren ?: false
      needsSubscription = model.needsSubscription
      displayCareerBasket = model.displayCareerBasket
      isRoot = model.isRoot
      isFooter = model.isFooter
    }
  }

  private fun flattenChildren(model: MyFutureBox): List<String> {
    // Children whose type or type API value is null or empty are left out, so every stored string
    // has a non-empty type part. A null childList yields an empty list.
    return model.childList?.filter { it.type?.apiValue()?.isNotEmpty() == true }?.map { flattenChild(it) }
      ?.toList() ?: emptyList()
  }

  companion object {
    /**
     * Builds the stored child string: type value "box" and id "5" give "box:5". If called directly
     * with a null type, it yields "null:5".
     */
    fun flattenChild(child: ContentChild): String {
      return child.type?.apiValue() + DB_MYFUTURE_BOX_CHILD_TYPE_SEPARATOR + child.id
    }
  }
}
