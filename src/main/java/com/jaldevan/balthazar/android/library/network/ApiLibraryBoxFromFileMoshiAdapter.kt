/*
 * Reads and writes ApiLibraryBox objects in the old library file format with Moshi. fromJson reads
 * the whole object as a generic map and uses the first child's contentType to decide whether the
 * children are books or boxes. It then re-encodes the children, decodes them with the matching
 * typed list adapter and copies the scalar fields by key. toJson writes the fields back in a fixed
 * order and picks the child adapter the same way.
 */
package com.jaldevan.balthazar.android.library.network

import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryBook
import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryBox
import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryItem
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types

@Deprecated("Only used for migration to v5.12+ from old library.json file")
class ApiLibraryBoxFromFileMoshiAdapter : JsonAdapter<ApiLibraryBox>() {

    /**
     * This adapter is registered on its own Moshi instance, so nested box lists decoded by the
     * adapters below come back through fromJson and recurse down the tree.
     */
    private val moshi: Moshi = Moshi.Builder().add(this).build()
    /**
     * Untyped list adapter, used only to turn the already-parsed children back into a JSON string.
     */
    private val listAdapter: JsonAdapter<List<*>> = moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java))
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet())
    private val nullableListOfChildrenBoxesAdapter: JsonAdapter<List<ApiLibraryBox>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, ApiLibraryBox::class.java), emptySet(), "children")
    private val nullableListOfChildrenBooksAdapter: JsonAdapter<List<ApiLibraryBook>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, ApiLibraryBook::class.java), emptySet(), "children")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "hidden")

    @FromJson
    override fun fromJson(reader: JsonReader): ApiLibraryBox? {
        // The whole value is read from the reader at once; any value that is not a JSON object
        // yields null.
        val jsonObject = reader.readJsonValue()
        if (jsonObject is Map<*, *>) {
            val childrenList = jsonObject["children"]
            val isChildrenBooks: Boolean
            val childrenJsonWithoutDuplicatedItems: String
            if (childrenList is List<*>) {
                val childrenListItem = childrenList.firstOrNull() as? Map<*, *>
                // The first child alone sets the type for the whole list. When a book comes first
                // every child is decoded as a book, and with anything else, including a missing
                // contentType, every child is decoded as a box.
                isChildrenBooks = childrenListItem?.get("contentType") == "librarybook"
                // The children are written back to a string so the typed adapter can parse them;
                // an empty list gives "[]", which the boxes adapter decodes into an empty list.
                childrenJsonWithoutDuplicatedItems = listAdapter.toJson(childrenList)
            } else {
                isChildrenBooks = false
                // An empty string marks a children value that is missing or not a list, and it
                // leaves the child list empty.
                childrenJsonWithoutDuplicatedItems = ""
            }
            val childrenItemsList = mutableListOf<ApiLibraryItem>()
            if (childrenJsonWithoutDuplicatedItems.isNotEmpty()) {
                if (isChildrenBooks) {
                    childrenItemsList.addAll(nullableListOfChildrenBooksAdapter.fromJson(childrenJsonWithoutDuplicatedItems) ?: emptyList())
                } else {
                    childrenItemsList.addAll(nullableListOfChildrenBoxesAdapter.fromJson(childrenJsonWithoutDuplicatedItems) ?: emptyList())
                }
            }
            val topContainer = ApiLibraryBox()
            topContainer.childrenItems = childrenItemsList
            // Each string field is read with a safe cast, so a missing key or a value of another
            // JSON type becomes null.
            topContainer.id = jsonObject["id"] as? String
            topContainer.contentType = jsonObject["contentType"] as? String
            topContainer.title = jsonObject["title"] as? String
            topContainer.subtitle = jsonObject["subtitle"] as? String
            topContainer.description = jsonObject["description"] as? String
            topContainer.subtitle = jsonObject["subtitle"] as? String
            topContainer.freeLibraryDescription = jsonObject["freeLibraryDescription"] as? String
            topContainer.content = jsonObject["content"] as? String
            topContainer.icon = jsonObject["icon"] as? String
            topContainer.media = jsonObject["media"] as? String
            topContainer.colorCode = jsonObject["colorCode"] as? String
            topContainer.type = jsonObject["type"] as? String
            topContainer.appEventSectionId = jsonObject["appEventSectionId"] as? String
            topContainer.deeplink = jsonObject["deeplink"] as? String
            // hidden falls back to false when the key is absent or its value is not a boolean.
            topContainer.hidden = (jsonObject["hidden"] as? Boolean ?: false)

            return topContainer
        }
        return null
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: ApiLibraryBox?) {
        if (value == null) {
            return
        }
        writer.beginObject()
        writer.name("appEventSectionId")
        nullableStringAdapter.toJson(writer, value.appEventSectionId)
        writer.name("childrenItems")
        // As in fromJson, the first item decides the type. Items of the other kind are dropped by
        // filterIsInstance, and null or empty children go through the boxes adapter.
        val isChildrenBooks = value.childrenItems?.firstOrNull()?.contentType == "librarybook"
        if (isChildrenBooks) {
            val childrenBooks = value.childrenItems?.filterIsInstance<ApiLibraryBook>()
            nullableListOfChildrenBooksAdapter.toJson(writer, childrenBooks)
        } else {
            val childrenBoxes = value.childrenItems?.filterIsInstance<ApiLibraryBox>()
            nullableListOfChildrenBoxesAdapter.toJson(writer, childrenBoxes)
        }
        writer.name("colorCode")
        nullableStringAdapter.toJson(writer, value.colorCode)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value.content)
        writer.name("deeplink")
        nullableStringAdapter.toJson(writer, value.deeplink)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("freeLibraryDescription")
        nullableStringAdapter.toJson(writer, value.freeLibraryDescription)
        writer.name("hidden")
        booleanAdapter.toJson(writer, value.hidden)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value.icon)
        writer.name("media")
        nullableStringAdapter.toJson(writer, value.media)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value.subtitle)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("contentType")
        nullableStringAdapter.toJson(writer, value.contentType)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.endObject()
    }
}
