/*
 * Moves the library tree read from the JSON cache file into the library database.
 * importFileContent flattens the tree into an id map with transformLibraryToMap and stores the
 * books. It then stores every box plus a synthetic rootBox, each carrying a list of typed child
 * references. The cache files are deleted last, so they are removed only after both store calls
 * return without throwing.
 */
package com.jaldevan.balthazar.android.library.database

import android.content.Context
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorageModel
import com.jaldevan.balthazar.android.core.utils.file.FileBackgroundUtils
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import timber.log.Timber

/**
 * Imports the content of the old /library.json file into the library database
 */
@Deprecated("Only used for migration to v5.12.0")
class MigrateLibraryFileImporter(private val context: Context, private val dbLibraryManager: IDBLibraryManager, private val fileContentStorage: FileContentStorage) {

    /**
     * Returns true when the import finished or there was nothing to import, and false when any
     * step threw.
     */
    fun importFileContent(): Boolean {

        try {
            val result = fileContentStorage.readLibrary()
            // A null read means there is no library file; control falls past the block to the info
            // log and still returns true.
            if (result != null) {

                val libraryItemById = mutableMapOf<String, LibraryItem>()

                // Store library books
                transformLibraryToMap(libraryItemById, result?.children)
                // Books from every depth are stored in one call, because the map holds nested
                // items as well as top-level ones.
                val booksToStore = libraryItemById.values.filterIsInstance<LibraryBook>()
                dbLibraryManager.storeLibraryBooks(booksToStore)

                // Find all boxes
                val boxesToStore = libraryItemById.values.filterIsInstance<LibraryBox>().toMutableList()

                // Create a rootBox
                val rootBox = result.copy(type = "rootBox")
                // The read result itself is not in the id map, so it is added as a box typed
                // rootBox that keeps the top-level children.
                rootBox.children = result.children
                boxesToStore.add(rootBox)

                // Add childList to box
                val boxesWithChildList = boxesToStore.map { box ->
                    val childList = box.children?.mapNotNull { child ->
                        when(child) {
                            is LibraryBox -> ContentChild(id = child.id, ContentChildType.LIBRARY_BOX)
                            is LibraryBook -> ContentChild(id = child.id, ContentChildType.LIBRARY_BOOK)
                            else -> null
                        }
                    } ?: emptyList()
                    // Each box is copied before childList is set on it. Children that are neither
                    // boxes nor books are left out of the list, and a box with null children gets
                    // an empty list.
                    box.copy().apply { this.childList = childList }
                }

                // Store boxes
                dbLibraryManager.storeLibraryBoxes(boxesWithChildList)

                // Read back the root box
                dbLibraryManager.getFirstLibraryBoxForType("rootBox", false)

                // Delete old library json files
                FileBackgroundUtils.deleteFile(FileContentStorage.getContentCacheFile(
                    context,
                    FileContentStorageModel.LIBRARY
                ))
                FileBackgroundUtils.deleteFile(FileContentStorage.getContentCacheFile(
                    context,
                    FileContentStorageModel.LIBRARY_BOOKS_BY_SCORE
                ))

                return true
            }
        } catch (e: Exception) {
            // Any exception ends the import with false and skips deleting the files, including one
            // thrown by a null id in transformLibraryToMap.
            Timber.e("Error importing data from Library")
            return false
        }

        Timber.i("No /library.json file to import")
        return true
    }

    private fun transformLibraryToMap(mapResult: MutableMap<String, LibraryItem>, rootBoxes: List<LibraryItem>?) {
        rootBoxes?.forEach { child ->
            when (child) {
                is LibraryBox -> {
                    // Each box is added before its children are visited, so the map collects every
                    // nested box and book. A repeated id keeps the last item visited, and a null
                    // id throws.
                    mapResult[child.id!!] = child
                    transformLibraryToMap(mapResult, child.children)
                }
                is LibraryBook -> {
                    mapResult[child.id!!] = child
                }
            }
        }
    }
}
