/*
 * Restores a domain Category from a stored DBCategory. Gson parses rawJson into an ApiCategory,
 * ApiCategoryMapper turns that into a Category, and then three values kept as row columns are
 * copied on top. It reads the JSON that DBCategoryMapper writes with Gson, so the two should get
 * compatible Gson instances.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.content

import com.google.gson.Gson
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiCategory
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiCategoryMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBCategory
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.Category

class DBCategoryInverseMapper(private val gson: Gson) : Mapper<DBCategory?, Category?> {

    override fun map(model: DBCategory?): Category? {
        var category : Category? = null
        model?.let {
            val jsonCategory = gson.fromJson(it.rawJson, ApiCategory::class.java)
            // A null row or a null parse result leaves category null, and that null is returned.
            jsonCategory?.let {
                category = ApiCategoryMapper().map(jsonCategory)
                // The post flag, the quiz flag and the library book id come from the row's columns
                // and overwrite what the mapped Category held, so changing those columns changes
                // the result without rewriting rawJson.
                category?.isContainsPosts = model.hasPost
                category?.isContainsQuizzes = model.hasQuiz
                category?.fromLibraryBookId = model.libraryBookId
            }
        }
        return category
    }
}
