/*
 * Builds a DBLibraryBook row from a domain LibraryBook, the reverse of DBLibraryBookInverseMapper,
 * and gives null for a null book. Most fields are copied one to one. The optional popup config is
 * spread over three nullable columns, and the labels map is stored as a mutable map.
 */
package com.jaldevan.balthazar.android.library.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.library.database.entities.DBLibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBook

internal class DBLibraryBookMapper : Mapper<LibraryBook?, DBLibraryBook?> {

    override fun map(model: LibraryBook?): DBLibraryBook? {
        return if (model == null) null else
            DBLibraryBook().let {
                it.colorCode = model.colorCode
                it.description = model.description
                it.content = model.content
                it.icon = model.icon
                it.subtitle = model.subtitle
                it.shortTitle = model.shortTitle
                it.title = model.title
                it.id = model.id
                it.unlockedByProducts = model.unlockedByProducts
                it.isExtraContent = model.isExtraContent
                it.isGift = model.isGift
                it.gradeSimulatorFormId = model.gradeSimulatorFormId
                it.gradeSimulatorButtonLabel = model.gradeSimulatorFormButtonLabel
                it.gradeSimulatorConfigType = model.gradeSimulatorFormConfigType
                // With no popup config all three popup columns stay null, which the inverse mapper
                // reads back as no popup because the category id is not non-blank.
                it.premiumPackPopupCategoryId = model.premiumPackPopupConfig?.categoryId
                it.premiumPackPopupTitle = model.premiumPackPopupConfig?.title
                it.premiumPackPopupMessage = model.premiumPackPopupConfig?.message
                // Labels are widened to MutableMap<String, Any?> for the entity, and the inverse
                // mapper runs them through toMapNonNullStringString when reading.
                it.labels = model.labelsConfig?.toMutableMap<String, Any?>()
                // The column is named purchasePlacement, but it stores the fenteno placement
                // id.
                it.purchasePlacement = model.fentenoPlacementId
                // The let block returns the filled entity, which becomes the result of map.
                it
            }
    }

}
