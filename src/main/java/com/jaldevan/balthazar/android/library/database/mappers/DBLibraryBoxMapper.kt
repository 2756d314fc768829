/*
 * Turns a domain LibraryBox into a DBLibraryBox row and gives null for a null box. Id, title and
 * type are copied, and children are flattened into type-separator-id strings. The rest of the box
 * is stored as JSON, built with ApiLibraryBoxInverseMapper and Moshi. The companion flattenChild
 * fixes the string format that DBLibraryBoxInverseMapper splits when reading back.
 */
package com.jaldevan.balthazar.android.library.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.library.database.entities.DBLibraryBox
import com.jaldevan.balthazar.android.library.database.entities.DB_LIBRARY_BOX_CHILD_TYPE_SEPARATOR
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryBox
import com.jaldevan.balthazar.android.library.network.mappers.ApiLibraryBoxInverseMapper
import com.squareup.moshi.Moshi

class DBLibraryBoxMapper(private val moshi: Moshi): Mapper<LibraryBox?, DBLibraryBox?> {

    override fun map(model: LibraryBox?): DBLibraryBox? {
        val libraryBox = model ?: return null
        return DBLibraryBox().apply {
            id = libraryBox.id
            title = libraryBox.title
            type = libraryBox.type
            children = libraryBox.flattenChildren()
            // If the API inverse mapping returns null, rawJson stays null.
            rawJson = ApiLibraryBoxInverseMapper().map(libraryBox)?.let { apiLibraryBox ->
                //Reset fields because they have their own columns in DB
                apiLibraryBox.type = null
                apiLibraryBox.title = null
                apiLibraryBox.id = null
                apiLibraryBox.children = null
                moshi.adapter(ApiLibraryBox::class.java).toJson(apiLibraryBox)
            }
        }
    }

    /**
     * Children whose type has no non-empty API value are dropped, because the reader would discard
     * an entry with an empty type anyway.
     */
    private fun LibraryBox.flattenChildren(): List<String> {
        return childList.filter { child ->
            child.type?.apiValue()?.isNotEmpty() == true
        }.map { child -> Companion.flattenChild(child) }.toList()
    }


    //region Static methods
    companion object {
        /**
         * The type goes before the separator and the id after it, the order the reader expects.
         * For example, a child with type value "video" and id 7 becomes "video:7", and a null id
         * is written as the text null by string interpolation.
         */
        fun flattenChild(child: ContentChild): String {
            return "${child.type?.apiValue()}$DB_LIBRARY_BOX_CHILD_TYPE_SEPARATOR${child.id}"
        }
    }
    //endregion
}
