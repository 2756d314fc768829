/*
 * Converts a domain Category back into the network ApiCategory entity. Most fields are copied one
 * to one, and enum-like values are written as their API strings. The annals info first goes
 * through ApiPayloadCategorieMatiereInverseMapper and is then turned into a Gson JSON tree that is
 * stored as the payload. Child references for medias, children and linked parents all go through a
 * single ListMapper that wraps ApiChildInverseMapper.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers

import com.google.gson.Gson
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiCategory
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.Category

import timber.log.Timber

class ApiCategoryInverseMapper : Mapper<Category?, ApiCategory?> {

    override fun map(model: Category?): ApiCategory? {
        // A null category yields null, not an empty entity.
        if (model == null) {
            return null
        }

        val apiCategorie = ApiCategory()
        apiCategorie.appId = model.appId
        apiCategorie.id = model.id()
        apiCategorie.title = model.title
        apiCategorie.contentType = model.contentType?.apiValue()
        apiCategorie.content = model.content
        apiCategorie.mediaIcon = model.icon?.id
        // The payload is optional. If the nested mapper or Gson throws, only a warning is logged,
        // and the rest of the category is still mapped and returned without a payload.
        try {
            val matiere = model.annalsInfo?.let { ApiPayloadCategorieMatiereInverseMapper().map(it) }
            if (matiere != null) {
                apiCategorie.payload = Gson().toJsonTree(matiere)
            }
        } catch (e: Exception) {
            Timber.w(e, "Error mapping object")
        }
        // One ListMapper instance is reused for all three lists, because each holds ContentChild
        // references that map the same way.
        val childMapper = ListMapper(ApiChildInverseMapper())
        apiCategorie.medias = childMapper.map(model.mediaList)
        apiCategorie.children = childMapper.map(model.childList)
        // Linked parents are written to the categories field of the API entity.
        apiCategorie.categories = childMapper.map(model.linkedParentsList)
        apiCategorie.highlightTag = model.highlightTag?.apiValue
        apiCategorie.displayType = model.displayType?.apiValue
        apiCategorie.libraryType = model.libraryType?.apiValue
        apiCategorie.bristolColorCode = model.bristolColorCode
        apiCategorie.displayColorCode = model.displayColorCode
        apiCategorie.description = model.description
        apiCategorie.isDemo = model.isDemo
        apiCategorie.customerMedia = model.customerMedia
        apiCategorie.customerBaseline = model.customerBaseline
        apiCategorie.customerSponsorInfo = model.customerSponsorInfoId
        apiCategorie.customerWebLink = model.customerWebLink
        apiCategorie.customerSponsorId = model.customerSponsorId
        apiCategorie.essentialsArray = model.essentialsIds
        apiCategorie.annalsArray = model.annalsIds

        return apiCategorie
    }
}
