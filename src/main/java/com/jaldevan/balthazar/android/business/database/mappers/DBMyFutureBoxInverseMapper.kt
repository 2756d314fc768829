/*
 * Rebuilds a MyFutureBox from a DBMyFutureBox. It copies the flat fields, resolves the stored type
 * string into a MyFutureBoxType, and parses the flattened children strings back into ContentChild
 * values. It reverses DBMyFutureBoxMapper, except that source, objectId and initialDisplayCount
 * are not carried over.
 */
package com.jaldevan.balthazar.android.business.database.mappers

import com.jaldevan.balthazar.android.business.database.entities.DBMyFutureBox
import com.jaldevan.balthazar.android.business.database.entities.DB_MYFUTURE_BOX_CHILD_TYPE_SEPARATOR
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBoxType
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType

class DBMyFutureBoxInverseMapper :
  Mapper<DBMyFutureBox?, MyFutureBox?> {

  override fun map(model: DBMyFutureBox?): MyFutureBox? {

    if (model == null) return null

    return MyFutureBox(
      id = model.id,
      title = model.title,
      type = MyFutureBoxType.fromApiValue(model.type),
      icon = model.icon,
      backgroundColorCode = model.backgroundColorCode,
      appEventSectionId = model.appEventSectionId,
      emptyMessage = model.emptyMessage,
      deeplink = model.deeplink,
      libraryBookId = model.libraryBookId,
      description = model.description,
      hidden = model.hidden,
      doNotShuffleChildren = model.doNotShuffleChildren,
      needsSubscription = model.needsSubscription,
      displayCareerBasket = model.displayCareerBasket,
      isRoot = model.isRoot,
      isFooter = model.isFooter
    ).apply {
      childList = fromFlattenChildren(model)
    }

  }

  /**
   * Each entry is split on the separator into type and id, and entries with a missing or empty id
   * are dropped. A type that ContentChildType.fromApiValue maps to null becomes MYFUTURE_BOX. For
   * example, "x" alone yields nothing, while "x:12" yields a child with id 12. A null children
   * list gives an empty list.
   */
  private fun fromFlattenChildren(model: DBMyFutureBox): List<ContentChild> {
    return model.children?.map {
      val splitIt = it.split(DB_MYFUTURE_BOX_CHILD_TYPE_SEPARATOR)
      val typeStr = splitIt.getOrNull(0)
      val id = splitIt.getOrNull(1)
      return@map if (!id.isNullOrEmpty()) {
        ContentChild(id, ContentChildType.fromApiValue(typeStr) ?: ContentChildType.MYFUTURE_BOX)
      } else null
    }?.filterNotNull()?.toList() ?: emptyList()
  }

}
