/*
 * Converts a network ApiLibraryBook into the app's LibraryBook model. Most fields are copied one
 * to one and the content type is always set to LIBRARY_BOOK. Labels go through
 * toMapNonNullStringString, and the premium-pack popup is built only when its config passes every
 * check. A null input gives null.
 */
package com.jaldevan.balthazar.android.library.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.utils.toMapNonNullStringString
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryBook

class ApiLibraryBookMapper : Mapper<ApiLibraryBook?, LibraryBook?> {

    override fun map(model: ApiLibraryBook?): LibraryBook? {
        if (model == null) {
            return null
        }
        // The arguments are positional, so their order must match LibraryBook's constructor
        // parameters. If two neighbouring parameters share a type, reordering them there without
        // reordering them here would swap their values silently.
        return LibraryBook(
            model.id,
            ContentType.LIBRARY_BOOK,
            model.metaIcon,
            model.metaColorCode,
            model.metaDescription,
            model.metaContent,
            model.metaSubtitle,
            model.metaTitle,
            model.metaShortTitle,
            model.extraContent,
            model.gift,
            model.unlockedByProducts,
            model.gradeFormConfig,
            model.gradeFormConfigType,
            model.gradeFormButtonLabel,
            toPremiumPackPopup(model),
            toMapNonNullStringString(model.labels),
            model.fentenoPlacement
        )
    }

    /**
     * Returns a popup config only if the popup exists, is enabled, and has a non-blank categoryId
     * and a non-blank message; if any check fails, the result is null. Example: enabled=true,
     * categoryId=" ", message="Hi" fails the blank check, so there is no popup. The orEmpty calls
     * below only satisfy non-null types, because the checks have already ruled out null. The title
     * is passed on without any check.
     */
    private fun toPremiumPackPopup(model: ApiLibraryBook?) =
        model?.premiumPackPopup?.takeIf { it.enabled }
            ?.takeIf { !it.categoryId.isNullOrBlank() }
            ?.takeIf { !it.message.isNullOrBlank() }
            ?.let { popupConfig ->
                LibraryBook.PremiumPackPopupConfig(
                    categoryId = popupConfig.categoryId.orEmpty(),
                    title = popupConfig.title,
                    message = popupConfig.message.orEmpty(),
                )
            }
}
