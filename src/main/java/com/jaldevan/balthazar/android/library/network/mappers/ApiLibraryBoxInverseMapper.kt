/*
 * Converts a LibraryBox domain model back into a network ApiLibraryBox, reversing
 * ApiLibraryBoxMapper. Fields are copied one by one onto a new ApiLibraryBox, and the content type
 * is turned back into its API value. The nomad plus button is kept only when its title is
 * non-empty, and children are mapped through ApiChildInverseMapper.
 */
package com.jaldevan.balthazar.android.library.network.mappers

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.network.mappers.ApiChildInverseMapper
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryBox
import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryButton

class ApiLibraryBoxInverseMapper : Mapper<LibraryBox?, ApiLibraryBox?> {
    override fun map(model: LibraryBox?): ApiLibraryBox? {
        if (model == null) {
            return null
        }

        return ApiLibraryBox().apply {
            title = model.title
            colorCode = model.colorCode
            icon = model.icon
            media = model.media
            subtitle = model.subtitle
            description = model.description
            content = model.content
            id = model.id
            // A null contentType stays null and gets no default. ApiLibraryBoxMapper, by contrast,
            // always sets LIBRARY_BOX.
            contentType = model.contentType?.apiValue()
            type = model.type
            freeLibraryDescription = model.freeLibraryDescription
            appEventSectionId = model.appEventSectionId
            deeplink = model.deeplink
            hidden = model.hidden
            // The button is built only when its title is non-null and non-empty; otherwise
            // homeNomadPlusLibraryButton is left unset. ApiLibraryBoxMapper accepts an empty
            // title, so this check is stricter, and a button with an empty title does not survive
            // a round trip through both mappers.
            model.homeNomadPlusLibraryButton?.let {
                if (it.title?.isNotEmpty() == true) {
                    homeNomadPlusLibraryButton = ApiLibraryButton().apply {
                        title = model.homeNomadPlusLibraryButton?.title
                        message = model.homeNomadPlusLibraryButton?.message
                        mediaId = model.homeNomadPlusLibraryButton?.mediaId
                    }
                }
            }
            // A null child list gives an empty list, and any child that maps to null is dropped.
            // So children is always non-null, and empty when there is nothing to map.
            children = ListMapper(ApiChildInverseMapper()).map(model.childList)?.filterNotNull().orEmpty()
        }
    }

}
