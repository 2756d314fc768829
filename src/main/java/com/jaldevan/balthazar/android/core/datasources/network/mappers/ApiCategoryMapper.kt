/*
 * Builds a domain Category from an ApiCategory received from the network, as the reverse of
 * ApiCategoryInverseMapper. Child reference lists go through a ListMapper over ApiChildMapper.
 * Enum-like strings are resolved by each type's fromApiValue. The JSON payload is parsed by Gson
 * into ApiPayloadCategorieMatiere, and ApiPayloadCategorieMatiereMapper then turns it into
 * AnnalsInfo.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers

import com.google.gson.Gson
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiCategory
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPayloadCategorieMatiere
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.content.model.CategoryLibraryType
import com.jaldevan.balthazar.android.content.model.AnnalsInfo
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.CategoryHighlighTag
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.utils.TextUtils

import timber.log.Timber

class ApiCategoryMapper : Mapper<ApiCategory?, Category?> {

    override fun map(model: ApiCategory?): Category? {
        if (model == null){
            return null
        }

        // When TextUtils reports the icon id as empty, the category gets no icon. Otherwise the
        // bare id is wrapped as a ContentChild of type MEDIA.
        val mediaIcon = if (TextUtils.isEmpty(model.mediaIcon)) null  else ContentChild(model.mediaIcon, ContentChildType.MEDIA)

        val childMapper = ListMapper(ApiChildMapper())
        val medias = childMapper.map(model.medias)
        val children = childMapper.map(model.children)
        val categories = childMapper.map(model.categories)
        // matiere stays null when there is no payload or when the nested mapper throws.
        var matiere: AnnalsInfo? = null
        if (model.payload != null) {
            // Gson parsing happens before the try block, so only exceptions from
            // ApiPayloadCategorieMatiereMapper are caught and logged here.
            val payload = Gson().fromJson(model.payload, ApiPayloadCategorieMatiere::class.java)
            try {
                matiere = ApiPayloadCategorieMatiereMapper().map(payload)
            } catch (e: Exception) {
                Timber.w(e, "Error mapping object")
            }
        }

        // Arguments are positional, so their order must match the Category constructor. Swapping
        // two fields of the same type, such as the two colour codes or the customer strings, need
        // not be caught by the compiler.
        return Category(model.appId, model.id, model.title,
                ContentType.fromApiValue(model.contentType),
                model.content,
                mediaIcon,
                matiere,
                medias,
                children,
                categories,
                CategoryDisplayType.fromApiValue(model.displayType),
                model.description,
                CategoryLibraryType.fromApiValue(model.libraryType),
                CategoryHighlighTag.fromApiValue(model.highlightTag),
                model.bristolColorCode,
                model.displayColorCode,
                model.isDemo,
                model.customerBaseline,
                model.customerSponsorInfo,
                model.customerMedia,
                model.customerWebLink,
                model.customerSponsorId,
                model.essentialsArray,
                model.annalsArray)
    }
}
