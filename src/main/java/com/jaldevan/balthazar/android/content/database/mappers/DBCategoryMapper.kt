/*
 * Turns a Category into a DBCategory row. Queryable fields are copied into columns, children are
 * flattened to "type:id" strings, and the rest is serialized into rawJson through
 * ApiCategoryInverseMapper and Moshi. Every row this instance produces gets the library book id
 * and source passed to the constructor. DBCategoryInverseMapper reverses the process.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBCategory
import com.jaldevan.balthazar.android.content.database.entities.DB_CHILD_TYPE_SEPARATOR
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.network.entities.ApiCategory
import com.jaldevan.balthazar.android.content.network.mappers.ApiCategoryInverseMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.squareup.moshi.Moshi

class DBCategoryMapper(private val moshi: Moshi, private val libraryBookIdParent: String?, private val fromSource: String?) : Mapper<Category?, DBCategory?> {

    override fun map(model: Category?): DBCategory? {
        if (model == null) {
            return null
        }
        val dbCategory = DBCategory()
        dbCategory.libraryBookId = libraryBookIdParent
        dbCategory.source = fromSource
        dbCategory.id = model.id()
        dbCategory.title = model.title
        dbCategory.contentType = model.contentType?.apiValue()
        dbCategory.displayHome = model.displayHome
        dbCategory.disciplineId = model.disciplineId
        dbCategory.chapterId = model.chapterId
        dbCategory.autoVisibility = model.autoVisibility
        dbCategory.customerInfoId = model.customerInfoId
        dbCategory.children = flattenChildren(model)
        // An empty alias list is stored as null. The inverse mapper turns null back into an empty
        // list.
        dbCategory.deeplinkAliases = model.deeplinkAliases.ifEmpty { null }
        dbCategory.studyContent = model.studyContent

        val moshiAdapter = moshi.adapter<ApiCategory>(ApiCategory::class.java)
        // Fields kept in columns are cleared before serializing so they are not stored twice.
        // disciplineId and autoVisibility are not cleared, so on reading the inverse mapper
        // prefers their JSON values and uses the columns only when the JSON lacks them. chapterId
        // and customerInfoId are cleared, so on reading they come from the columns.
        dbCategory.rawJson = moshiAdapter.toJson(ApiCategoryInverseMapper().map(model)?.apply {
            id = null
            children = null
            title = null
            contentType = null
            displayHome = null
            studyContent = null
            deeplinkAliases = null
            chapterId = null
            customerInfoId = null
        })
        return dbCategory
    }

    private fun flattenChildren(model: Category): List<String> {
        // Children whose type has no API value are dropped. The inverse mapper would discard an
        // entry with an empty type anyway.
        return model.childList.filter { !it.type?.apiValue().isNullOrEmpty() }
                .map { flattenChild(it) }
    }

    companion object {
        /**
         * For example, a child with type API value "t" and id "9" becomes "t:9".
         */
        fun flattenChild(child: ContentChild): String {
            return "${child.type?.apiValue()}${DB_CHILD_TYPE_SEPARATOR}${child.id}"
        }
    }

}
