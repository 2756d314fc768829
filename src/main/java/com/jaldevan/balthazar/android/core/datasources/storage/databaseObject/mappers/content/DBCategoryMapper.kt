/*
 * Converts a domain Category into a DBCategory row tagged with the library book id given at
 * construction. A few fields are copied into columns, while the whole object is turned back into
 * an ApiCategory and stored as Gson JSON for DBCategoryInverseMapper to parse.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.content

import com.google.gson.Gson
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiCategoryInverseMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBCategory
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.Category

class DBCategoryMapper(
        private val gson: Gson, private val libraryBookIdParent: String?) : Mapper<Category?, DBCategory?> {

    override fun map(model: Category?): DBCategory? {
        model?.let { category ->
            val dbCategory = DBCategory()
            // Every row built by one instance gets the same libraryBookIdParent, which may be
            // null.
            dbCategory.libraryBookId = libraryBookIdParent
            dbCategory.id = category.id()
            dbCategory.title = category.title
            // The column holds the apiValue() string, or null when the category has no content
            // type.
            dbCategory.contentType  = category.contentType?.apiValue()

            val apiCategory = ApiCategoryInverseMapper().map(category)
            dbCategory.rawJson = gson.toJson(apiCategory)

            return dbCategory
        }
        return null
    }
}
