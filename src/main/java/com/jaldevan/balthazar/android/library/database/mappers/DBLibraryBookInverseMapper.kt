/*
 * Converts a stored book row back into the domain LibraryBook, mostly copying each column into the
 * field of the same meaning. Two values are rebuilt rather than copied: the premium pack popup is
 * reassembled from three flat columns, and the labels column goes through
 * toMapNonNullStringString. A null row gives null.
 */
package com.jaldevan.balthazar.android.library.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.toMapNonNullStringString
import com.jaldevan.balthazar.android.library.database.entities.DBLibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBook

internal class DBLibraryBookInverseMapper : Mapper<DBLibraryBook?, LibraryBook?> {

    override fun map(model: DBLibraryBook?): LibraryBook? {
        // Some names differ between layers: the purchasePlacement column fills fentenoPlacementId,
        // and labels fills labelsConfig.
        return if (model == null) null
        else LibraryBook(
            id = model.id,
            title = model.title,
            colorCode = model.colorCode,
            description = model.description,
            content = model.content,
            shortTitle = model.shortTitle,
            subtitle = model.subtitle,
            icon = model.icon,
            isExtraContent = model.isExtraContent,
            isGift = model.isGift,
            unlockedByProducts  = model.unlockedByProducts,
            gradeSimulatorFormId = model.gradeSimulatorFormId,
            gradeSimulatorFormConfigType = model.gradeSimulatorConfigType,
            gradeSimulatorFormButtonLabel = model.gradeSimulatorButtonLabel,
            premiumPackPopupConfig = model.toPremiumPackPopup(),
            labelsConfig = toMapNonNullStringString(model.labels?.toMap()),
            fentenoPlacementId = model.purchasePlacement
        )
    }

    /**
     * The three popup columns become a config object only when a category id is present; a missing
     * title or message then falls back to empty text instead of null.
     */
    private fun DBLibraryBook.toPremiumPackPopup(): LibraryBook.PremiumPackPopupConfig? {
        // The == true comparison treats a null id like a blank one, so both null and
        // whitespace-only ids give no popup.
        return if(premiumPackPopupCategoryId?.isNotBlank() == true) {
            LibraryBook.PremiumPackPopupConfig(
                this.premiumPackPopupCategoryId?: "",
                this.premiumPackPopupTitle?: "",
                this.premiumPackPopupMessage?: "",
            )
        } else {
            null
        }
    }
}
