/*
 * Rebuilds a LibraryBox from a stored row in two steps. First, Moshi parses the raw JSON into an
 * ApiLibraryBox, and the dedicated columns overwrite its id, title, type and children. That object
 * is then handed to ApiLibraryBoxMapper. A null row, or JSON that parses to null, yields null.
 */
package com.jaldevan.balthazar.android.library.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.jaldevan.balthazar.android.library.database.entities.DBLibraryBox
import com.jaldevan.balthazar.android.library.database.entities.DB_LIBRARY_BOX_CHILD_TYPE_SEPARATOR
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryBox
import com.jaldevan.balthazar.android.library.network.mappers.ApiLibraryBoxMapper
import com.squareup.moshi.Moshi

class DBLibraryBoxInverseMapper(private val moshi: Moshi): Mapper<DBLibraryBox?, LibraryBox?> {

    override fun map(model: DBLibraryBox?): LibraryBox? {
        val dbLibraryBox = model ?: return null
        val curApiLibraryBox = moshi.adapter<ApiLibraryBox>(ApiLibraryBox::class.java)
            .fromJson(dbLibraryBox.rawJson ?: "")?.also {
            // Column values take precedence over the JSON. DBLibraryBoxMapper clears these four
            // fields before serializing, so the JSON normally lacks them.
            it.id = dbLibraryBox.id
            it.title = dbLibraryBox.title
            it.type = dbLibraryBox.type
            // A null children column becomes an empty list rather than null.
            it.children = dbLibraryBox.fromFlattenChildren() ?: emptyList()
        }
        return curApiLibraryBox?.let { ApiLibraryBoxMapper().map(it) }
    }

    /**
     * Splits each entry on the separator and keeps only entries whose first two parts are both
     * non-empty. For example, "book:42" gives type book and id 42, while "book" or ":42" is
     * dropped. Any parts after the second are ignored.
     */
    private fun DBLibraryBox.fromFlattenChildren() : List<ApiChild>? {
        val dbChildren = this.children
        return dbChildren?.mapNotNull {
            val elems = it.split(DB_LIBRARY_BOX_CHILD_TYPE_SEPARATOR)
            val childType = elems.getOrNull(0)
            val childId = elems.getOrNull(1)

            if(childType.isNullOrEmpty() || childId.isNullOrEmpty()) null else ApiChild().apply {
                id = childId
                contentType = childType
            }
        }?.toList()
    }
}
