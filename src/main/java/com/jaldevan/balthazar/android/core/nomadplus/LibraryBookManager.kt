/*
 * Tracks which library books are downloaded and which one is displayed, and switches the app's
 * content between them. Downloaded ids are kept as one semicolon-joined string in a private
 * preferences file. The current book and the main and free app ids are kept in
 * SharedPreferencesUtils. A switch first stores the new current id and posts a before-switch
 * event, then invalidates progression caches, reloads static content and posts a switched event.
 * Every lookup flattens the library tree from the content datasource into a fresh id map.
 * Deletion, logout and access expiry remove stored entries or content and can fall back to the
 * free main book.
 */
package com.jaldevan.balthazar.android.core.nomadplus

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.library.events.LibraryBookBeforeSwitchEvent
import com.jaldevan.balthazar.android.library.events.LibraryBookDeletedEvent
import com.jaldevan.balthazar.android.library.events.LibraryBookSwitchedEvent
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.datasources.storage.IContentProgressionManager
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager
import com.jaldevan.balthazar.android.content.model.CategoryLibraryType
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * Only getInstance creates it, so one lazily built instance holds the in-memory flags below and
 * the cached preferences handle.
 */
class LibraryBookManager private constructor(
    ctx: Context,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val contentDatasource: IContentDatasource,
    private val contentProgressionManager: IContentProgressionManager,
    private val staticContentManager: IStaticContentManager,
    private val dynamicContentManager: IDynamicContentManager,
    val userSessionManager: UserSessionManager
) {

    /**
     * Preference key in the private file opened by getSharedPreferencesInternal, not in
     * SharedPreferencesUtils.
     */
    private val DOWNLOADED_BOOKS_IDS = "DOWNLOADED_BOOKS_IDS"
    /**
     * Key for the book linked by addLastAssociatedLibraryBook; onUserLogout does not remove it.
     */
    private val LAST_ASSOCIATED_APP_ID = "LAST_ASSOCIATED_APP_ID"

    /**
     * Set to the application context in init, so the singleton keeps no reference to an activity.
     */
    @JvmField
    val context: Context

    private var sharedPreferences: SharedPreferences? = null

    /**
     * Held in memory only and lost when the process restarts.
     */
    private var tabLibraryTitle: String? = null

    /**
     * Defaults to false on each process start; only setNeedFreeLibraryBook changes it.
     */
    private var isFreeLibraryBookMode: Boolean = false

    /**
     * Opens the "DEBUG_PREFS" file on first use and then returns the cached handle, so every read
     * and write of the two keys above goes through one file.
     */
    private fun getSharedPreferencesInternal(context: Context): SharedPreferences {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("DEBUG_PREFS", Context.MODE_PRIVATE)
        }
        return sharedPreferences!!
    }

    /**
     * Reads the previous id before overwriting it so the before-switch event can carry both ids.
     * Only SWITCH_LIBRARY_BOOK_AFTER_FIRST_DOWNLOAD changes the flow: it skips the before event
     * and the content reload and instead records the book as downloaded, which throws on a null
     * id.
     */
    fun switchToLibraryBook(libraryBookId: String?, switchMode: Int) {
        val libraryBookBeforeSwitchId: String? = this.sharedPreferencesUtils.currentLibraryBookDisplayed
        this.sharedPreferencesUtils.currentLibraryBookDisplayed = libraryBookId
        if (switchMode != Companion.SWITCH_LIBRARY_BOOK_AFTER_FIRST_DOWNLOAD) {
            EventBus.getDefault().post(LibraryBookBeforeSwitchEvent(libraryBookBeforeSwitchId, libraryBookId))
        }
        // Runs in every mode, so progression results cached for the previous book are dropped
        // before any listener reacts to the switched event.
        this.contentProgressionManager.invalidateCachedContentResults()
        if (switchMode != Companion.SWITCH_LIBRARY_BOOK_AFTER_FIRST_DOWNLOAD) {
            this.staticContentManager.clearEditoContent()
            this.staticContentManager.initContentForSwitchedLibraryBook(libraryBookId)
        } else {
            this.saveLibraryBookDownloaded(libraryBookId!!)
        }
        // Posted synchronously on the caller's thread, after the content has been reloaded.
        EventBus.getDefault().post(LibraryBookSwitchedEvent(switchMode))
    }

    /**
     * Unlike switchToLibraryBook, the stored current id and the before event change at once on the
     * caller's thread, while the reload runs later on an io thread. The switched event is posted
     * on the main thread only after the reload emits. If the reload throws, the error is only
     * logged and no switched event is posted. In this variant the first-download mode still
     * reloads content and does not record the book as downloaded.
     */
    fun switchToLibraryBookBackground(libraryBookId: String?, switchMode: Int) {
        val observable: Observable<Boolean> = Observable.create { emitter ->
            Timber.d("Reloading LibraryBook in Background after sync")
            this.contentProgressionManager.invalidateCachedContentResults()
            this.staticContentManager.clearEditoContent()
            this.staticContentManager.initContentForSwitchedLibraryBook(libraryBookId)
            emitter.onNext(true)
            emitter.onComplete()
        }
        val libraryBookBeforeSwitchId: String? =
            this.sharedPreferencesUtils.currentLibraryBookDisplayed
        this.sharedPreferencesUtils.currentLibraryBookDisplayed = libraryBookId
        if (switchMode != Companion.SWITCH_LIBRARY_BOOK_AFTER_FIRST_DOWNLOAD) {
            EventBus.getDefault().post(LibraryBookBeforeSwitchEvent(libraryBookBeforeSwitchId, libraryBookId))
        }
        // The returned subscription is not kept, so the background reload cannot be cancelled from
        // here.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Boolean) {
                    EventBus.getDefault().post(LibraryBookSwitchedEvent(switchMode))
                }

                override fun onError(e: Throwable) {
                    Timber.e(e)
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * The list follows the stored id order and drops ids that are missing from the tree or map to
     * a box. For example, stored "a;b", with a as a book and b absent, gives [a]. The first
     * element is the current book only when its id resolves to a LibraryBook, otherwise null.
     */
    fun getLibraryBooksDownloaded(): Pair<LibraryBook?, MutableList<LibraryBook>> {
        val downloadedBooksIds = this.getLibraryBookIdsAvailable()
        val downloadedBooks: MutableList<LibraryBook> = ArrayList<LibraryBook>()
        val booksMap = mutableMapOf<String, LibraryItem>()
        transformLibraryToMap(booksMap, this.contentDatasource.libraryRootChildren)

        downloadedBooksIds
            .mapNotNull { bookId -> booksMap[bookId] as? LibraryBook }
            .forEach { book ->
                downloadedBooks.add(book)
            }

        val currentLibraryBook =
            booksMap[this.sharedPreferencesUtils.currentLibraryBookDisplayed] as? LibraryBook
        if (currentLibraryBook != null) {
            return Pair(currentLibraryBook, downloadedBooks)
        } else {
            return Pair(null, downloadedBooks)
        }
    }

    /**
     * The stored list already has the free app id added, so that id always counts as downloaded
     * here.
     */
    fun isLibraryBookAlreadyDownloaded(libraryBookId: String) =
        getLibraryBookIdsAvailable().contains(libraryBookId) || isLibraryBookDownloadedInFreeZip(
            libraryBookId
        )

    /**
     * Removes the book locally first. If it was the displayed book, the switch back runs before
     * the deleted event is posted.
     */
    fun deleteLibraryBook(libraryBookId: String) {
        this.doDeleteLibraryBookLocal(libraryBookId)

        // Switch if needed
        if (this.sharedPreferencesUtils.currentLibraryBookDisplayed == libraryBookId) {
            this.switchBackToMainContent()
        }
        EventBus.getDefault().post(LibraryBookDeletedEvent())
    }

    /**
     * Falls back to userFreeAdamAppId, not adamAppId. A null id sets the current id to null, which
     * isCurrentLibraryBookDisplayedMainContent treats as main content.
     */
    private fun switchBackToMainContent() {
        val mainAppId: String? = this.sharedPreferencesUtils.userFreeAdamAppId
        switchToLibraryBook(mainAppId, LibraryBookManager.SWITCH_LIBRARY_BOOK_FROM_SWITCHER)
    }

    /**
     * A book listed in the free zip keeps its content and media but is still dropped from the
     * downloaded list.
     */
    private fun doDeleteLibraryBookLocal(libraryBookId: String) {
        // Content and medias of books from the free zip are kept
        if (!this.isLibraryBookDownloadedInFreeZip(libraryBookId)) {
            this.staticContentManager.deleteLibraryBookContent(libraryBookId)
            this.deleteMediasForLibraryBook(libraryBookId)
        }
        removeLibraryBookDownloaded(libraryBookId)
    }

    /**
     * The dynamic manager chooses which media ids the book can lose; the static manager then
     * deletes only those files.
     */
    fun deleteMediasForLibraryBook(libraryBookId: String) {
        val mediaIdsToDelete: List<String> =
            this.dynamicContentManager.getMediasIdsSafeToDelete(libraryBookId)
        this.staticContentManager.deleteUnusedMediaFilesAfterLibraryBookDelete(
            mediaIdsToDelete,
            libraryBookId
        )
    }

    /**
     * Reads through getLibraryBookIdsAvailable, so the free app id is written into the stored
     * string too. For example, stored "a", free id f and saving b write "a;f;b". Duplicates are
     * skipped. apply() writes to disk in the background, but later reads in the process see the
     * new value.
     */
    fun saveLibraryBookDownloaded(libraryBookId: String) {
        val downloadedBooksIds: MutableList<String> =
            getLibraryBookIdsAvailable().toMutableList()
        if (!downloadedBooksIds.contains(libraryBookId)) {
            downloadedBooksIds.add(libraryBookId)
        }
        this.getSharedPreferencesInternal(this.context).edit()
            .putString(this.DOWNLOADED_BOOKS_IDS, TextUtils.join(";", downloadedBooksIds)).apply()
    }

    /**
     * Removes only the first match. Because the list is read through getLibraryBookIdsAvailable,
     * removing the free app id has no effect: it is appended again on the next read.
     */
    private fun removeLibraryBookDownloaded(libraryBookId: String) {
        val downloadedBooksIds: MutableList<String> =
            getLibraryBookIdsAvailable().toMutableList()
        downloadedBooksIds.remove(libraryBookId)
        this.getSharedPreferencesInternal(this.context).edit()
            .putString(this.DOWNLOADED_BOOKS_IDS, TextUtils.join(";", downloadedBooksIds)).apply()
    }

    /**
     * A null or empty id, or a missing free-zip list, gives false.
     */
    fun isLibraryBookDownloadedInFreeZip(libraryBookId: String?): Boolean {
        if (!TextUtils.isEmpty(libraryBookId)) {
            val freeBooksIdsInFreeZip: List<String>? =
                this.sharedPreferencesUtils.freeLibraryBooksIdsInFreeZip
            if (freeBooksIdsInFreeZip != null && freeBooksIdsInFreeZip.contains(libraryBookId)) {
                return true
            }
        }
        return false
    }

    /**
     * A missing key gives an empty list. Empty pieces from doubled or trailing separators are
     * dropped, so "a;;b;" gives [a, b]. The free app id is then appended if it is not already
     * there, for example giving [a, b, f].
     */
    fun getLibraryBookIdsAvailable(): List<String> {
        var downloadedBooksIds = mutableListOf<String>();
        val serializedBooksIds: String? =
            this.getSharedPreferencesInternal(this.context).getString(this.DOWNLOADED_BOOKS_IDS, null)
        if (serializedBooksIds != null) {
            val booksIdsList: MutableList<String> = ArrayList<String>()
            for (bookId in serializedBooksIds.split(";")) {
                if (!TextUtils.isEmpty(bookId)) {
                    booksIdsList.add(bookId)
                }
            }
            downloadedBooksIds = booksIdsList
        }
        val userFreeAdamAppId: String? = this.sharedPreferencesUtils.userFreeAdamAppId
        if (!TextUtils.isEmpty(userFreeAdamAppId) && !downloadedBooksIds.contains(
                userFreeAdamAppId
            )
        ) {
            downloadedBooksIds.add(userFreeAdamAppId!!)
        }
        return downloadedBooksIds
    }

    /**
     * Keeps only the available ids that are not in the free-zip list, in stored order.
     */
    fun getLibraryBooksIdsAvailableToSynchronize(): List<String> {
        val downloadedBooksIds: List<String> = this.getLibraryBookIdsAvailable()
        val downloadedZipBooksIds: MutableList<String> = ArrayList<String>()
        for (downloadedBookId in downloadedBooksIds) {
            // Dont sync library zip book
            if (!this.isLibraryBookDownloadedInFreeZip(downloadedBookId)) {
                downloadedZipBooksIds.add(downloadedBookId)
            }
        }
        return downloadedZipBooksIds
    }

    /**
     * Walks the tree depth-first. Boxes are added and then descended into, books are added, and
     * other item types are ignored. A null id throws. When ids repeat, the later item overwrites
     * the earlier one.
     */
    fun transformLibraryToMap(mapResult: MutableMap<String, LibraryItem>, rootBoxes: List<LibraryItem>?) {
        if (rootBoxes == null) {
            return
        }

        for (item in rootBoxes) {
            if (item is LibraryBox) {
                mapResult.put(item.id!!, item)
                transformLibraryToMap(mapResult, item.children)
            } else if (item is LibraryBook) {
                mapResult.put(item.id!!, item)
            }
        }
    }

    /**
     * Rebuilds the whole map on every call. The result can be a box as well as a book.
     */
    fun getLibraryBookById(bookId: String): LibraryItem? {
        val mapResult = mutableMapOf<String, LibraryItem>()
        this.transformLibraryToMap(mapResult, this.contentDatasource.libraryRootChildren)
        return mapResult.get(bookId)
    }

    /**
     * For a book under parent P1, grandparent P2 and great-grandparent P3, P1 is returned only
     * when P3 exists and has type "shelf". Otherwise, including when a parent id is missing from
     * the tree, the book itself is returned. Each step resolves its parent again by id, and each
     * of those lookups rebuilds the map.
     */
    fun getLibraryItemForLibraryBookDeeplink(bookId: String): LibraryItem? {
        val libraryItem = getLibraryBookById(bookId)
        if (libraryItem is LibraryBook) {
            // A book in shelf > subShelf > subSubShelf opens its subSubShelf
            if (libraryItem.parentBox?.id != null) {
                val subSubShelfLibraryItem = getLibraryBookById(libraryItem.parentBox!!.id!!)
                if (subSubShelfLibraryItem?.parentBox?.id != null) {
                    val subShelfLibraryItem =
                        getLibraryBookById(subSubShelfLibraryItem.parentBox!!.id!!)
                    if (subShelfLibraryItem?.parentBox?.id != null
                        && subShelfLibraryItem.parentBox?.type == "shelf"
                    ) {
                        return subSubShelfLibraryItem
                    }
                }
            }
            return libraryItem
        } else if (libraryItem is LibraryBox) {
            return libraryItem
        }
        return null
    }

    /**
     * Compares with adamAppId, while switchBackToMainContent uses userFreeAdamAppId;
     * onFreeLibraryBookSelected sets both to the same id.
     */
    fun isCurrentLibraryBookDisplayedMainContent(): Boolean {
        return (this.sharedPreferencesUtils.currentLibraryBookDisplayed == null
                || this.sharedPreferencesUtils.adamAppId == this.sharedPreferencesUtils.currentLibraryBookDisplayed)
    }

    /**
     * Same rule as above, applied to a given id instead of the stored current one.
     */
    fun isMainContent(libraryBookId: String?): Boolean {
        return libraryBookId == null || this.sharedPreferencesUtils.adamAppId == libraryBookId
    }

    /**
     * With no stored current id, falls back to the free app id, which may itself be null.
     */
    fun getCurrentLibraryBookDisplayed(): String? {
        val currentLibraryBookDisplayed: String? =
            this.sharedPreferencesUtils.currentLibraryBookDisplayed
        return if (currentLibraryBookDisplayed != null) currentLibraryBookDisplayed else this.sharedPreferencesUtils.userFreeAdamAppId
    }

    fun getMainContentBookId(): String? {
        return this.sharedPreferencesUtils.adamAppId
    }

    /**
     * When a free app id is set, the book is returned only if that id resolves to a LibraryBook.
     * Otherwise adamAppId is used just for the title, the book stays null, and a null adamAppId
     * throws. An empty title falls back to the string resource. For example, a free id missing
     * from the tree gives (null, default text).
     */
    fun getMainContentBookInfo(): Pair<LibraryBook?, String> {

        var title: String? = ""
        var libraryBook: LibraryBook? = null

        if (!TextUtils.isEmpty(this.sharedPreferencesUtils.userFreeAdamAppId)) {
            val freeLibraryBookId: String? = this.sharedPreferencesUtils.userFreeAdamAppId
            val libraryBookItem = this.getLibraryBookById(freeLibraryBookId!!)
            if (libraryBookItem is LibraryBook) {
                libraryBook = libraryBookItem
                title = libraryBookItem.safeShortTitle ?: ""
            }
        } else {
            val appId = this.sharedPreferencesUtils.adamAppId
            val libraryBooktem: LibraryItem? = this.getLibraryBookById(appId!!)
            if (libraryBooktem is LibraryBook) {
                title =
                    libraryBooktem.safeShortTitle ?: this.context.getString(R.string.nomadplus_library_button_currentContent_text)
            }
        }
        if (TextUtils.isEmpty(title)) {
            title = this.context.getString(R.string.nomadplus_library_button_currentContent_text)
        }
        return Pair(libraryBook, title!!)
    }

    /**
     * Sums the lengths of top-level files in the media directory whose names equal the book's
     * media ids; subdirectories are skipped. An unreadable or missing directory gives 0, and media
     * shared with other books is counted in each of them.
     */
    fun getLibraryBookSize(bookId: String): Long {
        var size = 0L
        val mediasNames = HashSet(this.staticContentManager.getAllMediasIds(bookId))
        val mediaDir = File(FileContentStorage.getMediaFilesDir(this.context).path)
        val listFiles = mediaDir.listFiles()
        if (listFiles != null) {
            for (file in listFiles) {
                if (file.isFile && mediasNames.contains(file.name)) {
                    size += file.length()
                }
            }
        }
        return size
    }

    /**
     * A null configuration or an unmapped type gives null without walking the tree.
     */
    fun getLibraryBookForType(categoryLibraryType: CategoryLibraryType): LibraryItem? {
        val appId = this.contentDatasource.getAppConfigurations()?.libraryBooksIds()?.get(categoryLibraryType)

        if (appId != null) {
            return this.getLibraryBookById(appId)
        }

        return null
    }

    /**
     * Same lookup as above, but the empty string stands for "not configured".
     */
    fun getLibraryBookIdForType(categoryLibraryType: CategoryLibraryType): String {
        return this.contentDatasource.getAppConfigurations()?.libraryBooksIds()?.get(categoryLibraryType) ?: ""
    }

    /**
     * True only when the category's appId is one of the configured type ids. A null category,
     * appId or configuration gives false.
     */
    fun isInForceSyncedLibraryBook(category: Category?): Boolean {
        return category?.appId?.let { appId ->
            this.contentDatasource.getAppConfigurations()?.libraryBooksIds()?.values?.contains(appId)
        } == true
    }

    /**
     * Deletes all media files, then calls deleteAllLibraryBooks with the free-content ids. It then
     * clears the current id, the downloaded list and both zip timestamps. The last associated id
     * and the free-book mode flag are left unchanged.
     */
    fun onUserLogout() {
        // Delete all files
        this.staticContentManager.deleteAllMediaFiles()

        this.staticContentManager.deleteAllLibraryBooks(this.getFreeContentLibraryBooksIds())

        // Reset all sharedPref remaining informations
        this.sharedPreferencesUtils.currentLibraryBookDisplayed = null
        this.getSharedPreferencesInternal(this.context).edit().remove(this.DOWNLOADED_BOOKS_IDS).apply()
        this.sharedPreferencesUtils.lastLibraryBooksZipUpdatedAt = null
        this.sharedPreferencesUtils.freeLastLibraryBooksZipUpdatedAt = null
    }

    /**
     * The two ids can be equal, which puts the same id in the list twice.
     */
    private fun getFreeContentLibraryBooksIds(): MutableList<String> {
        var libraryBooksFromFreeContent: MutableList<String> = mutableListOf()
        if (!TextUtils.isEmpty(this.sharedPreferencesUtils.userFreeAdamAppId)) {
            libraryBooksFromFreeContent.add(this.sharedPreferencesUtils.userFreeAdamAppId!!)
        }
        if (!TextUtils.isEmpty(this.lastAssociatedLibraryBook)) {
            libraryBooksFromFreeContent.add(this.lastAssociatedLibraryBook!!)
        }
        return libraryBooksFromFreeContent;
    }

    /**
     * Runs only when the demo flag is off. It clears the downloaded list and the paid zip
     * timestamp but keeps the free zip timestamp and the book files on disk.
     */
    fun onNomadPlusAccessExpired() {
        if (!this.context.resources.getBoolean(R.bool.isNomadPlusLibraryBookDemoEnabled)) {
            // Reset downloaded library books
            this.getSharedPreferencesInternal(this.context).edit().remove(this.DOWNLOADED_BOOKS_IDS).apply()
            this.sharedPreferencesUtils.lastLibraryBooksZipUpdatedAt = null

            // Reset current library book if main content is not selected
            if (!this.isCurrentLibraryBookDisplayedMainContent()) {
                this.switchBackToMainContent()
            }
        }
    }

    /**
     * Only switches the display; no downloaded ids or timestamps are cleared, so access can resume
     * once the profile is refreshed.
     */
    fun onNomadPlusAccessExpiredDateButProfileNotRefreshed() {
        Timber.i("expiration date but we dont know yet it has been renewed or not yet, switch to main content for now")
        // Reset current library book if main content is not selected
        if (!this.isCurrentLibraryBookDisplayedMainContent()) {
            this.switchBackToMainContent()
        }
    }

    /**
     * Makes the chosen book both the main app and the free app and passes its cached API key to
     * the datasource. It also leaves free-book mode, which does not touch the current id.
     */
    fun onFreeLibraryBookSelected(libraryBook: LibraryBook) {
        this.sharedPreferencesUtils.adamApiKey = libraryBook.cachedApiKey
        this.sharedPreferencesUtils.adamAppId = libraryBook.id
        this.contentDatasource.setAdamApiKey(libraryBook.cachedApiKey)
        this.setNeedFreeLibraryBook(false)
        this.sharedPreferencesUtils.userFreeAdamAppId = libraryBook.id
    }

    fun needFreeLibraryBook(): Boolean {
        return this.isFreeLibraryBookMode
    }

    /**
     * Turning the mode on clears the current id so getCurrentLibraryBookDisplayed falls back to
     * the free app id; turning it off leaves the current id as it is.
     */
    fun setNeedFreeLibraryBook(needFreeContent: Boolean) {
        this.isFreeLibraryBookMode = needFreeContent
        if (needFreeContent) {
            sharedPreferencesUtils.currentLibraryBookDisplayed = null
        }
    }

    /**
     * Deletes the free book's local data but keeps userFreeAdamAppId, so that id keeps showing up
     * in getLibraryBookIdsAvailable.
     */
    fun removeOldFreeLibraryBook() {
        val userFreeAdamAppId: String? = this.sharedPreferencesUtils.userFreeAdamAppId
        if (!TextUtils.isEmpty(userFreeAdamAppId)) {
            this.removeOldFreeLibraryBook(userFreeAdamAppId!!)
        }
    }

    /**
     * Unlike deleteLibraryBook, this posts no event and never switches the displayed book.
     */
    fun removeOldFreeLibraryBook(freeLibraryBookId: String) {
        if (!TextUtils.isEmpty(freeLibraryBookId)) {
            this.doDeleteLibraryBookLocal(freeLibraryBookId)
        }
    }

    /**
     * A different non-empty previous book is fully deleted first, which may switch the display and
     * post a deleted event. The same id is simply stored again. The new book is then recorded as
     * downloaded.
     */
    fun addLastAssociatedLibraryBook(libraryBookId: String) {
        val lastAssociatedApp: String? = this.lastAssociatedLibraryBook
        if (!TextUtils.isEmpty(lastAssociatedApp) && !lastAssociatedApp.equals(
                libraryBookId
            )
        ) {
            Timber.w("There is already a lastAssociatedApp, delete if before adding new")
            this.removeLastAssociatedLibraryBook()
        }
        this.getSharedPreferencesInternal(this.context).edit().putString(this.LAST_ASSOCIATED_APP_ID, libraryBookId).apply()
        this.saveLibraryBookDownloaded(libraryBookId)
    }

    /**
     * Read from preferences on each access, so there is no cached copy to go stale.
     */
    val lastAssociatedLibraryBook: String?
        get() {
            return this.getSharedPreferencesInternal(this.context).getString(this.LAST_ASSOCIATED_APP_ID, null)
        }

    /**
     * commit() removes the key synchronously before the deletion runs. As a result, listeners of
     * the deleted event, or any switch it triggers, no longer see this book as associated.
     */
    fun removeLastAssociatedLibraryBook() {
        val lastAssociatedApp: String? = this.lastAssociatedLibraryBook
        this.getSharedPreferencesInternal(this.context).edit().remove(this.LAST_ASSOCIATED_APP_ID).commit()
        if (lastAssociatedApp != null) {
            Timber.i("Deleting lastAssociatedApp downloaded book =$lastAssociatedApp")
            this.deleteLibraryBook(lastAssociatedApp)
        }
    }

    fun setMenuLibraryName(name: String?) {
        this.tabLibraryTitle = name
    }

    fun getMenuLibraryName(): String? {
        return this.tabLibraryTitle
    }

    /**
     * With the demo flag off, every chapter is available; with it on, only demo categories are.
     */
    fun isChapterAlwaysAvailable(category: Category?): Boolean {
        return !this.context.resources.getBoolean(R.bool.isNomadPlusLibraryBookDemoEnabled) || (
                category != null && category.isDemo)
    }

    /**
     * True only when the demo flag is on and the category is a demo.
     */
    fun isAnnalEssentielFreeForDemo(category: Category?): Boolean {
        return this.context.resources.getBoolean(R.bool.isNomadPlusLibraryBookDemoEnabled) && category != null && category.isDemo
    }

    fun getProductVendorIdForChapterLocked(category: Category?): String? {
        return category?.appId?.let { this.getProductVendorIdForLibraryBook(it) }
    }

    /**
     * Returns the first product in unlockedByProducts. It returns null when the id is not a book
     * or the list is null or empty.
     */
    fun getProductVendorIdForLibraryBook(libraryBookId: String): String? {
        val libraryBook = this.getLibraryBookById(libraryBookId)
        if (libraryBook is LibraryBook) {
            if ((libraryBook as? LibraryBook)?.unlockedByProducts != null
                && (libraryBook as LibraryBook).unlockedByProducts!!.isNotEmpty()) {
                return (libraryBook as LibraryBook).unlockedByProducts?.get(0)
            }
        }
        return null
    }

    /**
     * A stored answer wins; the datasource is asked only when the stored value is null, and an
     * empty or null child list gives false.
     */
    fun hasLibraryRootBoxChildren(): Boolean {
        var hasLibraryRootBoxChildrenResult =
            sharedPreferencesUtils.hasLibraryRootBoxChildren()

        if (hasLibraryRootBoxChildrenResult == null) {
            val children = contentDatasource.getLibraryRootChildren()
            hasLibraryRootBoxChildrenResult = !children.isNullOrEmpty()
        }

        return hasLibraryRootBoxChildrenResult
    }

    /**
     * Only SWITCH_LIBRARY_BOOK_AFTER_FIRST_DOWNLOAD changes the switch flow above; the other
     * values are just passed on in LibraryBookSwitchedEvent.
     */
    companion object {
        const val SWITCH_LIBRARY_BOOK_AFTER_FIRST_DOWNLOAD = 0
        const val SWITCH_LIBRARY_BOOK_AFTER_OPEN_FROM_LIBRARY = 1
        const val SWITCH_LIBRARY_BOOK_FROM_SWITCHER = 2
        const val SWITCH_LIBRARY_BOOK_FREE_AFTER_PROFILING = 3

        private var sInstance: LibraryBookManager? = null

        /**
         * The first call builds the instance, and later calls ignore their arguments and return
         * that same instance. The check and the assignment are not synchronized.
         */
        fun getInstance(
            context: Context,
            sharedPreferencesUtils: SharedPreferencesUtils,
            contentDatasource: IContentDatasource,
            contentProgressionManager: IContentProgressionManager,
            staticContentManager: IStaticContentManager,
            dynamicContentManager: IDynamicContentManager,
            userSessionManager: UserSessionManager
        ): LibraryBookManager {
            if (sInstance == null) {
                sInstance = LibraryBookManager(
                    context.applicationContext,
                    sharedPreferencesUtils,
                    contentDatasource,
                    contentProgressionManager,
                    staticContentManager,
                    dynamicContentManager,
                    userSessionManager
                )
            }
            return sInstance!!
        }
    }

    /**
     * Uses the application context even if a caller passes an activity.
     */
    init {
        context = ctx.applicationContext
    }
}
