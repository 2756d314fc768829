/*
 * Rewrites stored content in a BoxStore so that older data fits newer app versions. One method
 * moves every category, post, media, quiz and question tagged with the library book id "main" to a
 * given id. The other fills each category's children property from the category's stored raw JSON.
 * Each method returns true only when its migration actually ran to the end, so a false result
 * covers both "nothing to do" and "failed".
 */
package com.jaldevan.balthazar.android.content.database

import com.jaldevan.balthazar.android.content.database.entities.DBCategory
import com.jaldevan.balthazar.android.content.database.entities.DBCategory_
import com.jaldevan.balthazar.android.content.database.entities.DBMedia
import com.jaldevan.balthazar.android.content.database.entities.DBMedia_
import com.jaldevan.balthazar.android.content.database.entities.DBPost
import com.jaldevan.balthazar.android.content.database.entities.DBPost_
import com.jaldevan.balthazar.android.content.database.entities.DBQuestion
import com.jaldevan.balthazar.android.content.database.entities.DBQuestion_
import com.jaldevan.balthazar.android.content.database.entities.DBQuiz
import com.jaldevan.balthazar.android.content.database.entities.DBQuiz_
import com.jaldevan.balthazar.android.content.network.entities.ApiCategory
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.objectbox.BoxStore
import timber.log.Timber

class DBContentMigration(private var contentBoxStore: BoxStore?) {

    /**
     * Returns true only if some category still carries the id "main" and every box was rewritten
     * without an exception.
     */
    fun migrateMainContentForV5_4(libraryBookId: String): Boolean{
        val categoryBox = contentBoxStore?.boxFor(DBCategory::class.java)
        // Only categories are checked for "main"; the other boxes are migrated only when at least
        // one category still holds it.
        val storedLibraryBookIdList = categoryBox?.query()?.notNull(DBCategory_.libraryBookId)?.build()?.property(DBCategory_.libraryBookId)?.distinct()?.findStrings()
        var isMigrationDone = false
        if(storedLibraryBookIdList?.contains("main") == true) {
            try {
                Timber.i("Migrate stored data from main to $libraryBookId start")
                // Each box is queried, re-tagged in memory and put back, in the order categories,
                // posts, media, quizzes, questions.
                categoryBox?.let { box ->
                    box.query().equal(DBCategory_.libraryBookId, "main").build().find().onEach {
                        it.libraryBookId = libraryBookId
                    }.also { categoryList ->
                        box.put(categoryList)
                    }
                }
                contentBoxStore?.boxFor(DBPost::class.java)?.apply {
                    query().equal(DBPost_.libraryBookId, "main").build().find().onEach {
                        it.libraryBookId = libraryBookId
                    }.also { postList ->
                        put(postList)
                    }
                }
                contentBoxStore?.boxFor(DBMedia::class.java)?.apply {
                    query().equal(DBMedia_.libraryBookId, "main").build().find().onEach {
                        it.libraryBookId = libraryBookId
                    }.also { mediaList ->
                        put(mediaList)
                    }
                }
                contentBoxStore?.boxFor(DBQuiz::class.java)?.apply {
                    query().equal(DBQuiz_.libraryBookId, "main").build().find().onEach {
                        it.libraryBookId = libraryBookId
                    }.also { quizList ->
                        put(quizList)
                    }
                }
                contentBoxStore?.boxFor(DBQuestion::class.java)?.apply {
                    query().equal(DBQuestion_.libraryBookId, "main").build().find().onEach {
                        it.libraryBookId = libraryBookId
                    }.also { questionList ->
                        put(questionList)
                    }
                }
                Timber.i("Migrate stored data from main to $libraryBookId end")
            } catch (e: Exception) {
                Timber.e("Error during data migration from libraryBookId = main")
                // Nothing in this method reverts the boxes already written before the exception,
                // so a false result can leave some boxes migrated.
                return false
            }
            // Reported as done only when every step has completed
            isMigrationDone = true
        }
        return isMigrationDone
    }

    /**
     * Returns true only when it actually filled children; it returns false when there are no
     * categories, when some category already has children, or when an exception occurs.
     */
    fun migrateCategoryChildrenForV5_15() : Boolean{
        try {
            val categoryBox = contentBoxStore?.boxFor(DBCategory::class.java)
            val allDBCategoriesCount = categoryBox?.query()?.build()?.count() ?: 0L
            val childrenNullDBCategoriesCount = categoryBox?.query()?.isNull(DBCategory_.children)?.build()?.count()

            // The migration runs only when every category lacks children: with 10 categories and
            // 10 null counts it proceeds, with 10 and 9 it is skipped, and with 0 categories it is
            // skipped.
            val allDBCategoriesHaveChildrenNullProperty = (allDBCategoriesCount>0L && childrenNullDBCategoriesCount != null && allDBCategoriesCount == childrenNullDBCategoriesCount)
            if(allDBCategoriesHaveChildrenNullProperty){
                Timber.i("Migrate all DB Categories ($childrenNullDBCategoriesCount) : populate children property started")
                val allDBCategories = categoryBox?.query()?.build()?.find() ?: emptyList()
                val moshiInstance = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                val jsonAdapter = moshiInstance.adapter(ApiCategory::class.java)
                allDBCategories.forEach { dbCategory ->
                    val categoryJsonStr = dbCategory.rawJson ?: ""
                    val apiCategory = jsonAdapter.fromJson(categoryJsonStr)
                    apiCategory?.let {
                        // A category whose parsed children list is null or empty keeps a null
                        // children property.
                        val childrenList: List<ApiChild>? = it.children
                        if(!childrenList.isNullOrEmpty()){
                            // Children without a type are dropped, and each remaining child
                            // becomes "type:id", so a child with type post and id 42 becomes
                            // "post:42".
                            dbCategory.children =
                                childrenList.filter { child -> !child.type.isNullOrEmpty() }
                                    .map{ child -> "${child.type}:${child.id}"}
                                    .toList()
                        }
                    }
                }
                // All categories are written back in one put, including those whose children
                // stayed null.
                categoryBox?.put(allDBCategories)
                Timber.i("Migrate all DB Categories : populate children property finished")
                return true
            }
        }catch (e: Exception){
            Timber.e("Error during data migration for children property of DB Categories")
        }
        return false
    }


}
