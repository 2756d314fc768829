/*
 * Acts as the app's single shared instance that tracks which library book's content is displayed
 * and answers lookups about the user's content entries and about library books and boxes in the
 * local library database. Most lookups start from getUserContentToSync, which re-parses the
 * logged-in profile's userContent field on every call; the main content, the current book, titles
 * and product ids are derived from that list. The stored current-book id in SharedPreferencesUtils
 * is the shared selection state. Switching or deleting a book writes that id, resets content
 * caches and posts EventBus events in a fixed order. Changes to the user's added books are sent to
 * the network, then the profile is fetched again so later parses see them.
 */
package com.jaldevan.balthazar.android.library.service

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepDateManager
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepsProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.library.database.DBLibraryManager
import com.jaldevan.balthazar.android.library.events.LibraryBookBeforeSwitchEvent
import com.jaldevan.balthazar.android.library.events.LibraryBookChildrenContentSwitchedEvent
import com.jaldevan.balthazar.android.library.events.LibraryBookDeletedEvent
import com.jaldevan.balthazar.android.library.events.LibraryBookSwitchedEvent
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.library.network.LibraryNetworkService
import com.jaldevan.balthazar.android.library.synchronization.LibraryBooksSynchronizationStep
import com.jaldevan.balthazar.android.library.synchronization.LibraryBoxSynchronizationStep
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.user.model.AlgoliaGeoloc
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.android.user.storage.entities.DBUserSynchroContentManager
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import java.util.Date

/**
 * The constructor is private, so instances come only from getInstance. The first call's arguments
 * are kept for the life of the process.
 */
class LibraryService private constructor(
    ctx: Context,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val exerciseProgressionsService: ExerciseProgressionsService,
    private val contentManager: IContentManager,
    val userSessionManager: UserSessionManager,
    private val networkManager: NetworkManager,
    private val nomadPlusManager: INomadPlusManager,
    private val appConfigurationService: IAppConfigurationService,
    private val isLibraryBookDemoEnabled: Boolean
) : IService, ISynchronizationStepsProvider, IDataProviderWithStorage {

    /**
     * Always the application context: init takes applicationContext from ctx. It is used for the
     * database singletons and the media directories in getLibraryBookSize.
     */
    @JvmField
    val context: Context

    /**
     * Kept only in memory. setMenuLibraryName and getMenuLibraryName use it, and it is lost when
     * the process ends.
     */
    private var tabLibraryTitle: String? = null
    /**
     * Kept only in memory. Null means no mode was chosen, and getLibrarySelectionMode reports that
     * as DEFAULT. The free-library selection callbacks reset it to null.
     */
    private var librarySelectionMode: LibrarySelectionMode? = null
    /**
     * Created on first use, so building the service does not touch the library database.
     * deleteStoredData is enough to create it.
     */
    private val dbLibraryManager: DBLibraryManager by lazy {
        DBLibraryManager.getInstance(context.applicationContext)
    }
    /**
     * The !! makes the first access throw if getInstance returns null.
     */
    private val dbUserSynchroContentManager: DBUserSynchroContentManager by lazy {
        DBUserSynchroContentManager.getInstance(context.applicationContext)!!
    }
    /**
     * One instance shared by both synchronization steps added in
     * addSynchronizationStepsForFeature.
     */
    private val libraryNetworkService: LibraryNetworkService by lazy {
        LibraryNetworkService(this.userSessionManager, this.networkManager)
    }

    init {
        context = ctx.applicationContext
    }

    /**
     * A null entry does nothing. Otherwise this behaves like a manual switch from the switcher and
     * can target a null libraryBookId.
     */
    fun switchToUserContent(userContent: UserSynchroContent?) {
        userContent?.let { switchToLibraryBook(it.libraryBookId, SWITCH_LIBRARY_BOOK_FROM_SWITCHER) }
    }

    /**
     * Allows to set a specific libraryBook of user (otherwise main content is displayed)
     */
    fun switchToLibraryBook(libraryBookId: String?, switchMode: Int) {
        // The previous id is read before it is overwritten, so the before-switch event can carry
        // both the old id and the new one.
        val previouslyDisplayedLibraryBookId = sharedPreferencesUtils.getCurrentLibraryBookDisplayed()
        sharedPreferencesUtils.setCurrentLibraryBookDisplayed(libraryBookId)
        // Records the opened date in the user synchro content database, keyed by book id. A null
        // id records nothing.
        setUserContentOpenedDate(libraryBookId)
        // A switch made right after the first download posts no LibraryBookBeforeSwitchEvent.
        // Every other mode, the from-switcher mode used by switchBackToMainContent included, posts
        // it.
        if (switchMode != SWITCH_LIBRARY_BOOK_AFTER_FIRST_DOWNLOAD) {
            EventBus.getDefault()
                .post(LibraryBookBeforeSwitchEvent(previouslyDisplayedLibraryBookId, libraryBookId))
        }
        // Cached progression results belong to the previous book, so they are dropped before the
        // content manager is set up for the new one.
        exerciseProgressionsService.invalidateCachedContentResults()
        contentManager.initContentForSwitchedLibraryBook(libraryBookId)
        // Posted last, so listeners see the stored id and the content manager already switched.
        EventBus.getDefault().post(LibraryBookSwitchedEvent(switchMode))
    }

    fun isLibraryBookContentAvailable(libraryBookId: String): Boolean {
        // A book counts as downloaded when the content database has a category with the book's id.
        return contentManager.isCategoryExists(libraryBookId)
    }

    fun getDownloadedUserContents(): List<UserSynchroContent> {
        // Keeps entries that are not undownloaded (the default of getUserContentToSync) and whose
        // content exists locally.
        return this.getUserContentToSync(false).filter { isLibraryBookContentAvailable(it.libraryBookId ?: "") }
    }

    /**
     * Allows to set members children content in libraryBooks switcher
     */
    fun switchToChildrenContent(userContent: UserSynchroContent?) {
        // Only the member id is stored. The current library book does not change, and only the
        // children-switch event is posted.
        if(userContent != null) {
            sharedPreferencesUtils.setCurrentLibraryBookMemberIdDisplayed(userContent.memberId)
            EventBus.getDefault().post(LibraryBookChildrenContentSwitchedEvent())
        }
    }

    fun getChildrenContentByMemberId(childMemberId: String): UserSynchroContent? {
        // Returns the first children-content entry in profile order whose member id matches.
        return this.getUserContentToSync().find { it.type == UserSynchroContentType.CHILDREN_CONTENT && it.memberId == childMemberId }
    }

    fun getChildrenContentByMemberName(childMemberName: String): UserSynchroContent? {
        // Matching is on memberName and uses exact string equality. Only children-content entries
        // are checked.
        return this.getUserContentToSync().find { it.type == UserSynchroContentType.CHILDREN_CONTENT && it.memberName == childMemberName }
    }

    fun getCurrentChildrenContentSelected(): UserSynchroContent? {
        // Null when no member has been selected. The stored id is read again inside the loop for
        // each entry compared.
        if(sharedPreferencesUtils.getCurrentLibraryBookMemberIdDisplayed() != null) {
            return this.getUserContentToSync().firstOrNull {
                it.memberId == sharedPreferencesUtils.getCurrentLibraryBookMemberIdDisplayed() && it.type == UserSynchroContentType.CHILDREN_CONTENT
            }
        }
        return null
    }

    fun getDefaultChildrenContent() : UserSynchroContent? {
        // Used when no member is selected. It returns the first children entry that has a member
        // id.
        return this.getUserContentToSync().firstOrNull { it.type == UserSynchroContentType.CHILDREN_CONTENT && it.memberId != null }
    }

    fun deleteLibraryBook(libraryBookId: String) {
        // The content is deleted before the current-book check. If the deleted book was displayed,
        // the switch back to main content runs on content that is already gone.
        doDeleteLibraryBookLocal(libraryBookId)
        // If the deleted book was displayed, switching back posts the before-switch and switched
        // events before LibraryBookDeletedEvent.
        this.checkDeleteLibraryBookWasCurrentLibraryBookDisplayed(libraryBookId)
        EventBus.getDefault().post(LibraryBookDeletedEvent())
    }

    private fun checkDeleteLibraryBookWasCurrentLibraryBookDisplayed(libraryBookId: String) {
        // Compares with the raw stored id, not with getCurrentLibraryBookDisplayed. When nothing
        // is stored, even deleting the main book does not trigger a switch.
        if (sharedPreferencesUtils.getCurrentLibraryBookDisplayed() == libraryBookId) {
            this.switchBackToMainContent()
        }
    }

    fun resetCurrentLibraryBookDisplayed() {
        // With the stored id cleared, getCurrentLibraryBookDisplayed falls back to the main
        // content id. Nothing is reinitialised and no event is posted.
        sharedPreferencesUtils.setCurrentLibraryBookDisplayed(null)
    }

    fun switchBackToMainContent() {
        // Runs the full switch sequence, with before and after events. If the profile has no main
        // or children entry, the target id is null.
        this.switchToLibraryBook(this.getMainContentLibraryBookId(), SWITCH_LIBRARY_BOOK_FROM_SWITCHER)
    }

    /**
     * Deletes the libraryBook content in database and its media files
     */
    private fun doDeleteLibraryBookLocal(libraryBookId: String) {
        // Removes the content first, then the media files, in that order.
        deleteLibraryBookContentAndMedias(libraryBookId)
    }

    private fun deleteLibraryBookContentAndMedias(libraryBookId: String) {
        contentManager.deleteLibraryBookContent(libraryBookId)
        deleteMediasForLibraryBook(libraryBookId)
    }

    fun deleteMediasForLibraryBook(libraryBookId: String) {
        // Which media files count as unused is decided by the content manager, using the book id
        // that was just deleted.
        this.contentManager.deleteUnusedMediaFilesAfterLibraryBookDelete(libraryBookId)
    }

    fun cleanOldLibraryBooksAndMedias() {
        try {
            // The books to keep are the switcher ids from the parsed profile. Every book in the
            // content database outside that list is deleted.
            val libraryBooksIdentifiersInApplication = getAllLibraryBooksIdsInApplicationFilterAdded(nomadPlusManager.isUserSubscribed())
            // Example: content database [a, b, c] and switcher ids [a, c] give [b] to delete.
            val libraryBooksToDelete = contentManager.getLibraryBookIdsInContentDatabase()
                .minus(libraryBooksIdentifiersInApplication)
                .filterNotNull()
            Timber.i("LibraryBooks not used by member anymore to delete :$libraryBooksToDelete ")
            for (libraryBookIdToDeleteIterator in libraryBooksToDelete) {
                Timber.i("Deleting unused library book $libraryBookIdToDeleteIterator...")
                // Uses the public delete path, so each removed book can switch back to main
                // content and posts its own LibraryBookDeletedEvent.
                deleteLibraryBook(libraryBookIdToDeleteIterator)
            }
        }
        catch (e: Exception) {
            // The exception is not logged, and books not yet processed stay.
            Timber.i("Error cleaning old library books...")
        }

        // A separate try block, so media cleanup still runs when the book cleanup fails.
        try {
            this.contentManager.deleteUnreferencedMediaFiles()
        }catch (e: Exception) {
            Timber.i("Error cleaning old media files...")
        }
    }

    fun onNomadPlusAccessExpired() {
        // In demo mode, losing access leaves the current book displayed.
        if(!isLibraryBookDemoEnabled) {
            // is not in demo mode, will switch back to main nomad book
            if (!isCurrentLibraryBookDisplayedMainContent()) {
                // another content is still displayed, switch back to main content
                switchBackToMainContent()
            }
        }
    }

    fun onNomadPlusAccessExpiredDateButProfileNotRefreshed() {
        Timber.i("expiration date but we dont know yet it has been renewed or not yet, switch to main content for now")
        // Unlike onNomadPlusAccessExpired, this switches even in demo mode. A later profile
        // refresh is needed to tell whether access was renewed.
        if (!isCurrentLibraryBookDisplayedMainContent()) {
            // another content is still displayed, switch back to main content
            switchBackToMainContent()
        }
    }

    fun getLibraryBookShortTitle(libraryBookId: String): String? {
        // The backend name is preferred. The library's short title is used only when no entry
        // exists or its name is null.
        val libraryBookInfosFromBackend = this.getUserContentToSync().firstOrNull { it.libraryBookId == libraryBookId }
        libraryBookInfosFromBackend?.let {
            if(it.name != null) return it.name
        }
        return getLibraryBookShortTitleFromLibrary(libraryBookId)
    }

    fun getMainContentLibraryBookShortTitle(): String? {
        // Uses only the backend name. Library data is not checked, so this returns null when the
        // main entry has no name.
        val libraryBookInfosFromBackend = this.getUserContentToSync().firstOrNull { it.libraryBookId == getMainContentLibraryBookId() }
        return libraryBookInfosFromBackend?.name
    }

    fun getLibraryBookTitle(libraryBookId: String): String? {
        // The reverse order of getLibraryBookShortTitle: the library title comes first, and the
        // backend name is the fallback.
        val title = getLibraryBookTitleFromLibrary(libraryBookId)
        title?.let {
            return it
        }
        val libraryBookInfosFromBackend = this.getUserContentToSync().firstOrNull { it.libraryBookId == libraryBookId }
        return libraryBookInfosFromBackend?.name
    }

    fun getLibraryBookShortTitleFromLibrary(libraryBookId: String): String? {
        val libaryBook = getLibraryBookById(libraryBookId)
        // Null when the book is not in the library database. Otherwise the result is whatever
        // safeShortTitle gives.
        return libaryBook?.safeShortTitle
    }

    private fun getLibraryBookTitleFromLibrary(libraryBookId: String): String? {
        val libaryBook = getLibraryBookById(libraryBookId)
        return libaryBook?.title
    }

    fun getLibraryBookById(id: String): LibraryBook? {
        // A direct read from the library database. There is no cache in this class.
        return dbLibraryManager.getLibraryBook(id)
    }

    fun getLibraryBoxById(id: String, preloadChildren: Boolean): LibraryBox? {
        return dbLibraryManager.getLibraryBox(id, preloadChildren)
    }

    fun getLibraryItemForDeeplink(id: String): LibraryItem? {
        // The id is tried as a book first and then as a box, so a book wins when both share an id.
        val libaryBook = getLibraryBookById(id)
        libaryBook?.let {
            return getLibraryItemToDisplayForLibraryBookDeeplink(it)
        }
        return getLibraryBoxById(id, false)
    }

    fun getLibraryItemToDisplayForLibraryBookDeeplink(libaryBook: LibraryBook): LibraryItem {
        // Walks up to three levels: the book's parent box P, P's parent L1 and L1's parent L2.
        // Each box is loaded without children and then has children set to null.
        val libraryBookParentBox = getLibraryBookParentBox(libaryBook.id, false)
        libraryBookParentBox?.let {
            it.children = null
            val libraryBoxParentBoxLevel1 = getLibraryBoxParentBox(it.id, false)
            libraryBoxParentBoxLevel1?.let { libraryBoxParentParentBoxLevel1 ->
                libraryBoxParentParentBoxLevel1.children = null
                val libraryBoxParentBoxLevel2 = getLibraryBoxParentBox(libraryBoxParentParentBoxLevel1.id, false)
                libraryBoxParentBoxLevel2?.let {
                    libraryBoxParentBoxLevel2.children = null
                }
                // Example: shelf > L1 > P > book returns P with parentBox set to L1. If L2 is
                // missing or of another type, the book itself is returned.
                if(libraryBoxParentBoxLevel2 != null && "shelf" == libraryBoxParentBoxLevel2.type) {
                    libraryBookParentBox.parentBox = libraryBoxParentParentBoxLevel1
                    return libraryBookParentBox
                }
            }
        }
        return libaryBook
    }

    fun getLibraryItemForDeeplinkByTitle(title: String): LibraryItem?{
        // Titles are trimmed before the database lookup. A book match is widened as in the
        // id-based deeplink, and a box match is returned as is.
        val libraryItem = getLibraryBookByTitle(title)
        if (libraryItem is LibraryBook) {
            return getLibraryItemToDisplayForLibraryBookDeeplink(libraryItem)
        }
        return getLibraryBoxByTitle(title)
    }

    private fun getLibraryBookByTitle(title: String): LibraryItem?{
        return dbLibraryManager.getLibraryBookByTitle(title.trim())
    }

    private fun getLibraryBoxByTitle(title: String): LibraryItem?{
        return dbLibraryManager.getLibraryBoxByTitle(title.trim(), false)
    }

    fun getLibraryBookParentBox(libraryBookId: String?, preloadChildren: Boolean): LibraryBox? {
        return dbLibraryManager.getLibraryBookFirstParent(libraryBookId, preloadChildren)
    }

    fun getLibraryBoxParentBox(libraryBoxId: String?, preloadChildren: Boolean): LibraryBox? {
        return dbLibraryManager.getLibraryBoxFirstParent(libraryBoxId, preloadChildren)
    }

    fun setMenuLibraryName(tabLibraryTitle: String?) {
        this.tabLibraryTitle = tabLibraryTitle
    }

    fun getMenuLibraryName(): String? {
        return this.tabLibraryTitle
    }

    fun hasLibraryRootBoxChildrenToDisplay(): Boolean{
        // False when there is no root box or its childList is null or empty. The box is loaded
        // with preloadChildren false.
        getLibraryRootBox(false)?.childList?.let { childList ->
            return childList.isNotEmpty()
        }
        return false
    }

    fun getLibraryRootBox(preloadChildren: Boolean): LibraryBox? {
        // Returns the first box with type rootBox, as the library manager orders them.
        return  dbLibraryManager.getFirstLibraryBoxForType("rootBox", preloadChildren)
    }

    fun getFreeLibraryRootBox(preloadChildren: Boolean): LibraryBox? {
        val libraryBox = dbLibraryManager.getFirstLibraryBoxForType("freeLibraryRootbox", preloadChildren)
        // Without a free-library root box, this falls back to the regular root box, so callers get
        // null only when neither exists.
        if(libraryBox == null) {
            return getLibraryRootBox(preloadChildren)
        }
        return libraryBox
    }

    fun onFreeLibraryBookForUserSelected(libraryBook: LibraryBook) {
        //save selected library book
        sharedPreferencesUtils.setAdamAppId(libraryBook.id)

        //Reset selection mode
        librarySelectionMode = null
    }

    fun onFreeLibraryBookForFamilyPlaceholderSelected(libraryBook: LibraryBook) {
        //Reset selection mode
        librarySelectionMode = null
    }

    fun inFreeLibrarySelectionMode(): Boolean {
        // True only for the two free-library modes. Null and DEFAULT both give false.
        return LibrarySelectionMode.FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER == librarySelectionMode
                || LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER == librarySelectionMode
    }

    fun getLibrarySelectionMode(): LibrarySelectionMode {
        return librarySelectionMode ?: LibrarySelectionMode.DEFAULT
    }

    fun setLibrarySelectionMode(librarySelectionMode: LibrarySelectionMode) {
        this.librarySelectionMode = librarySelectionMode
        // Choosing the member free-library mode clears the stored current book, so later reads
        // fall back to the main content id. No event is posted.
        if(librarySelectionMode == LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER) {
            sharedPreferencesUtils.setCurrentLibraryBookDisplayed(null)
        }
    }

    fun getProductVendorIdForCategory(category: Category?): String? {
        var productVendorId: String? = null
        // appId is tried first. fromLibraryBookId is used only when appId is empty or gives no
        // product.
        if (!category?.appId.isNullOrEmpty()) {
            category?.appId?.let {
                productVendorId = getProductVendorIdForLibraryBook(it)
            }
        }
        // Example: appId "x" with no product, and fromLibraryBookId "y" whose library book lists
        // ["p1", "p2"], returns "p1".
        if(productVendorId == null && category != null
            && !category.fromLibraryBookId.isNullOrEmpty()
        ) {
            return getProductVendorIdForLibraryBook(category.fromLibraryBookId!!)
        }
        return productVendorId
    }

    fun getProductVendorIdForLibraryBook(libraryBookId: String): String? {
        // The library database's unlockedByProducts comes first. The backend entry's product list
        // is used only when that is missing or empty.
        val productVendorFromLibary = getProductVendorIdFromLibrary(libraryBookId)
        if (!productVendorFromLibary.isNullOrEmpty()) {
            return productVendorFromLibary
        }
        val libraryBookInfosFromBackend = this.getUserContentToSync().firstOrNull { it.libraryBookId == libraryBookId }
        libraryBookInfosFromBackend?.let {
            // Returns the first product of the matching backend entry. An entry with an empty list
            // gives null, and the remaining entries are not searched.
            return it.unlockedByProductsListFromBackend.firstOrNull()
        }
        return null
    }

    private fun getProductVendorIdFromLibrary(libraryBookId: String): String? {
        val libaryBook = getLibraryBookById(libraryBookId)
        libaryBook?.let {
            if (!it.unlockedByProducts.isNullOrEmpty()) {
                return it.unlockedByProducts!![0]
            }
        }
        return null
    }

    private fun getAlgoliaGeoloc(algoliaGeoloc: Map<*, *>?): AlgoliaGeoloc {
        // A missing map, a missing key or a value that is not a Double, such as a boxed Integer,
        // all give 0.0.
        val lat = algoliaGeoloc?.get("lat") as? Double ?: 0.0
        val lng = algoliaGeoloc?.get("lng") as? Double ?: 0.0
        return AlgoliaGeoloc(lat, lng)
    }

    /**
     * Called when a Book (or children book) has been added or removed from library
     * Force refresh userContent
     */
    private fun onLibraryBookAddedOrRemovedSynced(parentCallback: NetworkCallback<Void?>?) {
        // Fetches the profile again after a change to the book list, so getUserContentToSync
        // parses fresh data. The parent callback gets onSuccess only after updatedUserProfile
        // runs.
        networkManager.getUserProfile(object : NetworkCallback<UserProfile?> {
            override fun onSuccess(response: UserProfile?) {
                userSessionManager.updatedUserProfile(response)
                parentCallback?.onSuccess(null)
            }

            override fun onError(error: Error) {
                parentCallback?.onError(error)
            }
        })
    }

    /**
     * Returns the list of id of the additional libraryBooks added by user
     */
    fun getAddedUserContentIds(): List<String> {
        // Only ADDED_CONTENT entries count. Undownloaded entries are already dropped by
        // getUserContentToSync.
        return this.getUserContentToSync().filter { it.type ==  UserSynchroContentType.ADDED_CONTENT }
            .mapNotNull { it.libraryBookId }
    }

    /**
     * Returns the list of id of the additional libraryBooks (free) added by user
     */
    @Deprecated("To Remove after v6")
    private fun getFreeAddedUserContentIds(): List<String> {
        // Merged with the added ids when updatedMemberAddedLibraryBooks rebuilds the list, so
        // free-added ids are kept when the list is sent back.
        return this.getUserContentToSync().filter { it.type ==  UserSynchroContentType.FREE_ADDED}
            .mapNotNull { it.libraryBookId }
    }

    /**
     * Adds or removes given libraryBook from userLibraryBookIds saved in back-end and calls userProfile to refresh data
     * If forDeletion, then it's removed from list
     */
    fun updatedMemberAddedLibraryBooks(libraryBookId: String?, forDeletion: Boolean, callback: NetworkCallback<Void?>) {
        // A null libraryBookId does nothing at all, and the callback is not called.
        libraryBookId?.let {
            // Starts from the ids in the current profile. Example: added [a], free-added [b] gives
            // [a, b]; adding c sends [a, b, c].
            val bookIdsSaved: MutableList<String> = this.getAddedUserContentIds().plus(this.getFreeAddedUserContentIds()).toMutableList()
            if (!forDeletion) {
                if (!bookIdsSaved.contains(it)) {
                    bookIdsSaved.add(it)
                    doUpdateMemberLibraryBookIds(bookIdsSaved, callback)
                } else {
                    // The id is already present, so nothing goes to the network and success is
                    // reported at once.
                    callback.onSuccess(null)
                }
            } else {
                if (bookIdsSaved.contains(it)) {
                    // remove drops only the first occurrence, and the list is made distinct before
                    // it is sent.
                    bookIdsSaved.remove(it)
                    doUpdateMemberLibraryBookIds(bookIdsSaved, callback)
                } else {
                    callback.onSuccess(null)
                }
            }
        }
    }

    private fun doUpdateMemberLibraryBookIds(
        bookIdsSaved: List<String>,
        callback: NetworkCallback<Void?>
    ) {
        // On success the profile is fetched again before the caller is told. An error at either
        // stage reaches the caller's onError.
        this.networkManager.updateMemberLibraryBookIds(
            bookIdsSaved.distinct(),
            object : NetworkCallback<Void?> {
                override fun onSuccess(response: Void?) {
                    this@LibraryService.onLibraryBookAddedOrRemovedSynced(callback)
                }

                override fun onError(error: Error) {
                    callback.onError(error)
                }
            })
    }

    fun getAllLibraryBooksByTitle(): Map<String, LibraryBook> {
        // Books with a null or empty title are skipped. When two books share a title, associateBy
        // keeps the later one.
        return dbLibraryManager.getAllLibraryBooks().filter { it.title.isNullOrEmpty().not() }.associateBy { it.title ?: "" }
    }

    /**
     * Returns all libraryBooks IDs in backend response
     */
    fun getAllLibraryBooksIdsInApplication(): List<String> {
        // Covers every entry type the parse keeps except undownloaded, with duplicate ids removed.
        return getUserContentToSync().mapNotNull { it.libraryBookId }.distinct()
    }

    /**
     * Returns the libraryBooks IDs shown in the libraryBooks switcher
     * Children contents are not included
     */
    fun getAllLibraryBooksIdsInApplicationFilterAdded(isUserSubcribedToNomadPlus: Boolean): List<String> {
        // The result is the switcher id list with nulls and duplicates removed. It is also the
        // keep-list used by cleanOldLibraryBooksAndMedias.
        val allLibraryBooksIdsInLibrary: MutableList<String?> = mutableListOf()
        allLibraryBooksIdsInLibrary.addAll(this.getUserLibraryBooksForSwitcherIds())
        return allLibraryBooksIdsInLibrary.filterNotNull().distinct()
    }

    fun getUserContentToSync(includeUndownloadedContent: Boolean = false): List<UserSynchroContent> {
        val listResults: MutableList<UserSynchroContent> =
            ArrayList()
        // The field is read from the logged-in user's profile on every call. Any value that is not
        // a List gives an empty result.
        val userContents = UserProfileUtils.getValueForField(
            userSessionManager.loggedUser,
            "userContent"
        )
        if (userContents is List<*>) {
            for (item in userContents) {
                // Items that are not maps are skipped. The cast that follows is unchecked, and
                // values are read with safe casts, so a value of the wrong type becomes null or a
                // default.
                if (item is Map<*, *>) {
                    val element = item as Map<String, Any>
                    val userSynchroContentType = element["type"] as? String
                    val libraryBookId = element["id"] as? String
                    val unlockedByProducts =
                        element["unlockedByProducts"] as? List<*>
                    val unlockedByProductsStrings = unlockedByProducts
                        ?.filterIsInstance(String::class.java)
                        ?: emptyList()
                    val name = element["name"] as? String
                    // Any Number is accepted and truncated by toInt. For example, 2 or 1.7 gives
                    // true, while 0, 0.5, a missing value or a non-number gives false.
                    val segmentedThemeNumber =
                        element["segmented"] as? Number ?: 0
                    val segmented = 0 < segmentedThemeNumber.toInt()

                    // An unknown or missing type string only matters through the filter below,
                    // which drops entries whose type is null.
                    val userContentType =
                        UserSynchroContentType.fromApiValue(userSynchroContentType)
                    val isExtraContent =
                        element["extraContent"] as? Boolean == true
                    // When the entry lists no products, this falls back to a library database
                    // lookup for each parsed entry, on every call.
                    val productVendorId = unlockedByProductsStrings.firstOrNull() ?: getProductVendorIdFromLibrary(libraryBookId ?: "")
                    val memberName = element["memberName"] as? String
                    val memberId = element["memberId"] as? String
                    val isPlaceholder = element["isPlaceholder"] as? Boolean == true
                    val algoliaGeoloc = getAlgoliaGeoloc(element["algoliaGeoloc"] as? Map<*, *>)

                    val userContentToSync = UserSynchroContent(
                        libraryBookId,
                        name,
                        userContentType,
                        segmented,
                        isExtraContent,
                        unlockedByProductsStrings,
                        productVendorId,
                        memberName,
                        memberId,
                        isPlaceholder,
                        algoliaGeoloc
                    )
                    // Keeps entries that have a type and a non-empty id. Undownloaded entries are
                    // kept only when includeUndownloadedContent is true; the second half of the
                    // check is the same as asking whether the type is not undownloaded.
                    if (userContentToSync.type != null && !TextUtils.isEmpty(userContentToSync.libraryBookId)
                        && (includeUndownloadedContent || (!includeUndownloadedContent && UserSynchroContentType.UNDOWNLOADED_CONTENT != userContentToSync.type))) {

                        listResults.add(userContentToSync)
                    }
                }
            }
        }
        // Entries of type CHILDREN_CONTENT are kept here, so the children lookups built on this
        // list can find them.
        return listResults

    }

    /**
     * If reorderWithCurrentlySelected is true : MAIN_CONTENT is ordered in first place, then the currently selected libraryBook,
     * then the remaining contents, undownloaded contents last
     */
    fun getUserLibraryBooksForSwitcher(reorderWithCurrentlySelected: Boolean, includeExtraContentLibraryBooks: Boolean = true, includeUndownloadedContent: Boolean = false): List<UserSynchroContent> {
        // With includeExtraContentLibraryBooks false, entries flagged as extra content are removed
        // before any reordering.
        var userContentResult: MutableList<UserSynchroContent> =
            if(includeExtraContentLibraryBooks) {
                getUserContentToSync(includeUndownloadedContent).toMutableList()
            }
            else {
                val filteredList = getUserContentToSync(includeUndownloadedContent).filter { it.isExtraContent.not() }
                filteredList.toMutableList()
            }

        if (reorderWithCurrentlySelected) {
            val reorderedUserContentResult: MutableList<UserSynchroContent> =
                mutableListOf()
            //Add Main content
            reorderedUserContentResult.addAll(userContentResult.filter { it.type ==  UserSynchroContentType.MAIN_CONTENT })
            //Add Current selected LibraryBook (if currently selected is not main content, but it's still a userContent : extra content)...
            userContentResult.firstOrNull { it.libraryBookId ==  getCurrentLibraryBookDisplayed() }?.let {
                // Example: [A, M main, U undownloaded, B] with B current gives [M, B, A, U].
                // Undownloaded entries appear only when includeUndownloadedContent is true.
                if(!reorderedUserContentResult.contains(it)) reorderedUserContentResult.add(it)
            }

            // Undownloaded then goes last
            val undownloadedContents = userContentResult.filter { it.type ==  UserSynchroContentType.UNDOWNLOADED_CONTENT }

            //Add remaining
            reorderedUserContentResult.addAll(userContentResult.minus(reorderedUserContentResult.toSet()).minus(undownloadedContents.toSet()))

            //Add Undownloaded at the end
            reorderedUserContentResult.addAll(undownloadedContents)

            // reassign user content
            userContentResult = reorderedUserContentResult
        }

        return userContentResult
    }

    /**
     * Returns the distinct libraryBooks IDs of the switcher, without reordering
     */
    fun getUserLibraryBooksForSwitcherIds(): List<String> {
        // Uses the defaults: profile order, extra content included, undownloaded excluded.
        // Children entries are included, since getUserContentToSync keeps them.
        val userContentResult: MutableList<String> = getUserLibraryBooksForSwitcher(false).mapNotNull { it.libraryBookId }.distinct().toMutableList()

        return userContentResult
    }

    fun isCurrentLibraryBookDisplayedMainContent(): Boolean {
        // True when nothing is stored, because getCurrentLibraryBookDisplayed then returns the
        // main id. It is also true when both ids are null.
        return getCurrentLibraryBookDisplayed() == getMainContentLibraryBookId()
    }

    fun isMainContent(libraryBookId: String?): Boolean {
        // Compares with the single main id. isLibraryBookMainContent also accepts every children
        // and previous-content entry.
        return getMainContentLibraryBookId() == libraryBookId
    }

    fun getMainContentLibraryBookId(): String? {
        // The first MAIN_CONTENT or CHILDREN_CONTENT entry in profile order wins. If a children
        // entry comes first, its id is taken as the main content.
        return getUserContentToSync().firstOrNull { it.type == UserSynchroContentType.MAIN_CONTENT || it.type == UserSynchroContentType.CHILDREN_CONTENT }?.libraryBookId
    }

    fun getMainContentAlgoliaGeoloc(): AlgoliaGeoloc? {
        // Uses the same entry choice as getMainContentLibraryBookId. Missing coordinates from the
        // profile come back as 0.0 rather than null.
        return getUserContentToSync().firstOrNull { it.type == UserSynchroContentType.MAIN_CONTENT || it.type == UserSynchroContentType.CHILDREN_CONTENT }?.algoliaGeoloc
    }

    fun getMainContentLibraryBookName(): String? {
        // Only MAIN_CONTENT entries count here, so a profile with only children entries gives
        // null, unlike getMainContentLibraryBookId.
        return getUserContentToSync().firstOrNull { it.type == UserSynchroContentType.MAIN_CONTENT }?.name
    }

    fun getMainContentLibraryBook(): LibraryBook? {
        // Null when there is no main id or the library database has no book for it.
        getMainContentLibraryBookId()?.let { libraryBookId ->
            getLibraryBookById(libraryBookId)?.let {
                return it
            }
        }
        return null
    }

    fun isChildrenContentLibraryBook(libraryBookId: String?): Boolean {
        // A null libraryBookId matches nothing, since every kept entry has a non-empty id.
        return getUserContentToSync().filter { it.type ==  UserSynchroContentType.CHILDREN_CONTENT }.find { it.libraryBookId == libraryBookId } != null
    }

    fun setUserContentOpenedDate(libraryBookId: String?) {
        libraryBookId?.let {
            // Stamps the current time. Each call overwrites the previous opened date for that id.
            dbUserSynchroContentManager.setLastOpenedDate(it, Date())
        }
    }

    fun setUserContentDownloadedDate(libraryBookId: String?) {
        libraryBookId?.let {
            // Stamps the current time as the last download date. A null id is ignored.
            dbUserSynchroContentManager.setLastDownloadDate(it, Date())
        }
    }

    fun getUserContentLastOpenedDate(libraryBookId: String?): Date? {
        // Returns null for a null id. Otherwise the stored date is returned as the manager gives
        // it.
        libraryBookId?.let {
            return dbUserSynchroContentManager.getLastOpenedDate(it)
        }
        return null
    }

    fun getUserContentLastDownloadDate(libraryBookId: String?): Date? {
        libraryBookId?.let {
            return dbUserSynchroContentManager.getLastDownloadDate(it)
        }
        return null
    }

    fun getCurrentContentLibraryBookName(): String? {
        // The current id is worked out again for every entry compared, and each time that can
        // re-parse the profile.
        return getUserContentToSync().firstOrNull { it.libraryBookId == getCurrentLibraryBookDisplayed() }?.name
    }

    fun getCurrentLibraryBookDisplayed(): String? {
        val display = sharedPreferencesUtils.getCurrentLibraryBookDisplayed()
        // The stored id wins. Without one, the main content id is used, so callers see a book even
        // before any switch.
        return display ?: getMainContentLibraryBookId()
    }

    fun getLibraryTitleForCategory(category: Category?): String? {
        // Starts as empty, not null. Only an empty result from fromLibraryBookId leads on to the
        // appId lookup.
        var title: String? = ""
        if (category != null) {
            if(category.fromLibraryBookId != null) {
                title = getLibraryBookTitleFromLibrary(category.fromLibraryBookId!!)
            }
            // When fromLibraryBookId was set but its book was not found, title is null, so appId
            // is not tried and the current book's name is used.
            if (title != null && title.isEmpty() && category.appId != null) {
                title = getLibraryBookTitleFromLibrary(category.appId!!)
            }
        }

        if (title.isNullOrEmpty()) {
            return getCurrentContentLibraryBookName()
        }
        else {
            return title
        }
    }

    fun getCurrentUserContent(): UserSynchroContent? {
        // The current id is the stored id or the main id. The result is null when that book is not
        // in the parsed entries.
        return getUserContentToSync().firstOrNull { it.libraryBookId == getCurrentLibraryBookDisplayed() }
    }

    fun isLibraryBookAlreadyInUserContent(libraryBookId: String, includeExtraContentLBs: Boolean): Boolean {
        // Undownloaded entries are never counted, because the default parse drops them.
        if(includeExtraContentLBs) {
            return getUserContentToSync().mapNotNull { it.libraryBookId }.contains(libraryBookId)
        }
        else {
            return getUserContentToSync().filter { it.isExtraContent.not() }.mapNotNull { it.libraryBookId }.contains(libraryBookId)
        }
    }

    fun isLibraryBookMainContent(libraryBookId: String?): Boolean {
        libraryBookId?.let {
            if (getUserContentToSync().filter {
                    // Main, children and previous-content entries all count as main content here.
                    it.type == UserSynchroContentType.MAIN_CONTENT ||
                    it.type == UserSynchroContentType.CHILDREN_CONTENT ||
                    it.type == UserSynchroContentType.PREVIOUS_CONTENT
                }.mapNotNull { it.libraryBookId }.contains(libraryBookId)) {

                return true
            }
        }
        return false
    }

    fun getLibraryBookSize(bookId: String): Long {
        // Adds up the files in the media and thumbnail directories whose names appear in the
        // book's media id list. Files shared with other books are counted in full.
        var size: Long = 0
        val medias = contentManager.getAllMediasIds(bookId)
        // listFiles returns null for a missing or unreadable directory, and that directory then
        // adds 0.
        for (file in FileContentStorage.getMediaFilesDir(context).listFiles() ?: emptyArray()) {
            if (file.isFile && medias.contains(file.name)) {
                size += file.length()
            }
        }
        for (file in FileContentStorage.getMediaThumbnailsFilesDir(context).listFiles() ?: emptyArray()) {
            if (file.isFile && medias.contains(file.name)) {
                size += file.length()
            }
        }
        return size
    }

    override fun addSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        mainUserContentId: String?,
        listener: SynchronizationStepListener?,
        inBackground: Boolean,
        stepIdsToInvalidate: List<String>?,
        sharedPreferences: SharedPreferences,
        lastSynchronizationDateStepsManager: ISynchronizationStepDateManager
    ) {
        // The LIBRARY feature flag goes only to the box step, as rootBoxEnabled.
        val rootBoxEnabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.LIBRARY)

        // The books step is added before the box step. A null list gets no steps.
        synchroStepList?.add(
            LibraryBooksSynchronizationStep(
                listener,
                libraryNetworkService,
                dbLibraryManager
            )
        )
        synchroStepList?.add(
            LibraryBoxSynchronizationStep(
                listener,
                libraryNetworkService,
                dbLibraryManager,
                rootBoxEnabled
            )
        )
    }

    override fun addMediasBackgroundSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?
    ) {

    }

    override fun deleteStoredData() {
        // Both the current book and the member selection are cleared, so reads fall back to the
        // main content and to no member.
        sharedPreferencesUtils.setCurrentLibraryBookDisplayed(null)
        sharedPreferencesUtils.setCurrentLibraryBookMemberIdDisplayed(null)
        // Reaching the lazy managers here creates them if they were not created yet.
        dbLibraryManager.deleteData()
        this.dbUserSynchroContentManager.deleteData()
    }

    companion object {

        /**
         * Passed as switchMode to switchToLibraryBook and carried by LibraryBookSwitchedEvent.
         * Only AFTER_FIRST_DOWNLOAD skips the before-switch event.
         */
        const val SWITCH_LIBRARY_BOOK_AFTER_FIRST_DOWNLOAD = 0
        const val SWITCH_LIBRARY_BOOK_AFTER_OPEN_FROM_LIBRARY = 1
        const val SWITCH_LIBRARY_BOOK_FROM_SWITCHER = 2
        const val SWITCH_LIBRARY_BOOK_AFTER_FREE_LIBRARY_PICKED = 4
        /**
         * Holds the single instance that getInstance creates and returns.
         */
        private var sInstance: LibraryService? = null

        fun getInstance(
            context: Context,
            sharedPreferencesUtils: SharedPreferencesUtils,
            exerciseProgressionsService: ExerciseProgressionsService,
            contentManager: IContentManager,
            userSessionManager: UserSessionManager,
            networkManager: NetworkManager,
            nomadPlusManager: INomadPlusManager,
            appConfigurationService: IAppConfigurationService,
            isLibraryBookDemoEnabled: Boolean
        ): LibraryService {
            // Only the first call builds the service. Later calls return that instance and ignore
            // every argument, isLibraryBookDemoEnabled included.
            if (sInstance == null) {
                sInstance = LibraryService(
                    context.applicationContext,
                    sharedPreferencesUtils,
                    exerciseProgressionsService,
                    contentManager,
                    userSessionManager,
                    networkManager,
                    nomadPlusManager,
                    appConfigurationService,
                    isLibraryBookDemoEnabled
                )
            }
            return sInstance as LibraryService
        }
    }
}
