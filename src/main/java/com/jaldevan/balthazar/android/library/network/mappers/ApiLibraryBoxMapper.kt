/*
 * Converts a network ApiLibraryBox into the LibraryBox model. Only entries whose contentType is
 * exactly "librarybox" are accepted; anything else, including a null input, maps to null. The
 * optional button config is kept whenever it has a title. Children are mapped through
 * ApiChildMapper and assigned after construction.
 */
package com.jaldevan.balthazar.android.library.network.mappers

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.network.mappers.ApiChildMapper
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryButtonConfig
import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryBox

class ApiLibraryBoxMapper : Mapper<ApiLibraryBox?, LibraryBox?> {

    override fun map(model: ApiLibraryBox?): LibraryBox? {
        // The match is exact and case-sensitive. A contentType of "LibraryBox", of "", or of null
        // all fall through to return null, so list mapping over these results can produce null
        // entries.
        if (model != null && "librarybox" == model.contentType) {
            // A button config is made whenever the title is non-null, even if it is empty. Message
            // and mediaId are copied without checks.
            val button = model.homeNomadPlusLibraryButton?.let {
                it.title?.let {
                    LibraryButtonConfig(
                        model.homeNomadPlusLibraryButton?.title,
                        model.homeNomadPlusLibraryButton?.message,
                        model.homeNomadPlusLibraryButton?.mediaId
                    )
                }
            }
            // The arguments are positional, so their order must follow LibraryBox's constructor.
            val libraryBox = LibraryBox(
                model.id,
                ContentType.LIBRARY_BOX,
                model.title,
                model.subtitle,
                model.description,
                model.content,
                model.icon,
                model.colorCode,
                model.type,
                model.media,
                model.deeplink,
                model.freeLibraryDescription,
                model.appEventSectionId,
                model.hidden,
                button
            )
            // childList is set after construction instead of being passed in. Null children, or
            // children that map to null, leave an empty list here.
            libraryBox.childList = ListMapper(ApiChildMapper()).map(model.children)?.filterNotNull().orEmpty()
            return libraryBox
        }
        return null
    }

}
