/*
 * Rebuilds a Category from a stored DBCategory. Moshi parses rawJson into an ApiCategory,
 * ApiCategoryMapper maps it, and then the row's own columns and rebuilt children are laid over the
 * result. When the JSON has no customer info id but does have a sponsor id, a CustomerInfo is
 * built from the sponsor fields and attached. Null input, or JSON that parses to null, yields
 * null.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBCategory
import com.jaldevan.balthazar.android.content.database.entities.DB_CHILD_TYPE_SEPARATOR
import com.jaldevan.balthazar.android.content.model.CUSTOMER_INFO_MIGRATED
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CustomerInfo
import com.jaldevan.balthazar.android.content.network.entities.ApiCategory
import com.jaldevan.balthazar.android.content.network.mappers.ApiCategoryMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.squareup.moshi.Moshi

class DBCategoryInverseMapper(private val moshi: Moshi) : Mapper<DBCategory?, Category?> {

    override fun map(model: DBCategory?): Category? {
        if (model == null) {
            return null
        }
        // rawJson lacks the fields that DBCategoryMapper clears before serializing, so the parsed
        // category is incomplete until the columns are applied below.
        val apiCategory = moshi.adapter<ApiCategory>(ApiCategory::class.java).fromJson(model.rawJson ?: "")
        if (apiCategory != null) {
            // This must run before mapping, because it writes the synthesized customerInfoId into
            // apiCategory, so the id is already set when apiCategory is mapped.
            val info = fallbackForCustomerInfo(apiCategory)
            val category = ApiCategoryMapper().map(apiCategory)
            category?.isContainsPosts = model.hasPost
            category?.isContainsExercises = model.hasQuiz
            category?.fromLibraryBookId = model.libraryBookId
            category?.studyContent = model.studyContent

            // Columns of the DB row replace the raw JSON values; some ids fall back to them only when missing
            return category?.copy(id = model.id,
                    title = model.title,
                    contentType = ContentType.fromApiValue(model.contentType),
                    displayHome = (true == model.displayHome),
                    disciplineId = category.disciplineId ?: model.disciplineId,
                    chapterId = category.chapterId ?: model.chapterId,
                    autoVisibility = category.autoVisibility ?: model.autoVisibility,
                    customerInfoId = category.customerInfoId ?: model.customerInfoId,
                    childList = fromFlattenChildren(model),

                    deeplinkAliases = model.deeplinkAliases ?: emptyList())?.apply {
                // customerInfo is set on the copy. It stays unset unless the fallback built one.
                customerInfo = info
            }
        }
        // Reached only when the JSON parsed to null.
        return null
    }

    private fun fromFlattenChildren(model: DBCategory): List<ContentChild> {
        // Each entry is split on the separator; for example "t:42" becomes ContentChild("42", type
        // for "t"). Entries with an empty type or id, such as "t" or ":42", are dropped. A null
        // list gives an empty list.
        return model.children?.map { s ->
            val sList = s.split(DB_CHILD_TYPE_SEPARATOR)
            val type = sList.getOrNull(0) // stored as "type:id"
            val id = sList.getOrNull(1)
            if (type.isNullOrEmpty() || id.isNullOrEmpty()) {
                null
            } else {
                ContentChild(id, ContentChildType.fromApiValue(type))
            }
        }?.filterNotNull() ?: emptyList()
    }

    private fun fallbackForCustomerInfo(apiCategory: ApiCategory): CustomerInfo? {
        // Applies only when the customer info id is blank and a sponsor id is present. The id
        // becomes CUSTOMER_INFO_MIGRATED followed by the sponsor id, and the remaining customer
        // fields come from the category's sponsor fields. Otherwise null is returned and no
        // customerInfo is attached.
        if (apiCategory.customerInfoId.isNullOrBlank() && !apiCategory.customerSponsorId.isNullOrBlank()) {
            apiCategory.customerInfoId = CUSTOMER_INFO_MIGRATED + apiCategory.customerSponsorId
            return CustomerInfo(id = apiCategory.customerInfoId ?: "",
                    sponsorId = apiCategory.customerSponsorId,
                    sponsorInfoId = apiCategory.customerSponsorInfo,
                    baseline = apiCategory.customerBaseline,
                    color = apiCategory.customerColor,
                    mediaId = apiCategory.customerMedia,
                    webLink = apiCategory.customerWebLink)
        }
        return null
    }

}
