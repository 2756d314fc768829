/*
 * Backs a library-book switcher screen. It loads the user's library contents, keeps either only
 * children content or everything except children content, and publishes the list, the per-book
 * sizes, the delete status, the sync status and download confirmations through LiveData. A click
 * either switches the current content, opens the book details, asks for confirmation or starts a
 * foreground synchronization. The synchronization callbacks on this same object then finish the
 * switch. loadData should run first, because the EventBus reload handlers and the delete flow
 * reuse the mode and flag it stores.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.core.utils.file.FileUtils
import com.jaldevan.balthazar.android.library.events.LibraryBookDeletedEvent
import com.jaldevan.balthazar.android.library.events.LibraryBookSwitchedEvent
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own ISynchronizationCallback, so the sync started in onDownloadLibraryBookConfirmed
 * reports back to the overrides at the bottom of this class.
 */
class LibraryBookSwitcherViewModel(
    private val nomadPlusManager: INomadPlusManager,
    private val libraryService: LibraryService,
    private val synchronizationService: SynchronizationService,
    private val analyticsService: IAnalyticsManager,
    private val debugModeManager: DebugModeManager
) : BaseViewModel(), IViewModelWithRemoteDataState, ISynchronizationCallback {

    private val _dataState = MutableLiveData<LibraryBookSwitchUIData>()
    private val _detailsDataState = MutableLiveData<LibraryBookSwitchDetailsUIData>()
    private val _postDeleteLibraryBookState = MutableLiveData<RemoteDataState<Boolean>>()
    private val _syncNewLibraryBookContentState = MutableLiveData<RemoteDataState<Boolean>>()
    private val _confirmDownloadLibraryBookState = MutableLiveData<UserSynchroContent>()

    /**
     * The content whose download is in progress. onSynchronizationCompleted consumes it and
     * onSynchronizationFailed drops it. Only one is held, so starting a second download before the
     * first ends replaces it.
     */
    private var userContentToSync: UserSynchroContent? = null
    /**
     * Mode from the last loadData call. Every check compares it with CHILDREN_CONTENT_ONLY, so
     * null behaves like the non-children mode.
     */
    private var switcherDisplayMode: LibraryBookSwitcherMode? = null
    private var includeUndownloadedContent: Boolean = false

    /**
     * Set only by loadLibraryBooksSize, which publishes the sizes through the details state.
     */
    private var mapBookSize: MutableMap<String, Double>? = null

    /**
     * Exposes the MutableLiveData itself rather than a read-only LiveData, so observers hold a
     * writable reference.
     */
    val dataState: MutableLiveData<LibraryBookSwitchUIData>
        get() = _dataState

    val detailsDataState: MutableLiveData<LibraryBookSwitchDetailsUIData>
        get() = _detailsDataState

    val postDeleteLibraryBookState: MutableLiveData<RemoteDataState<Boolean>>
        get() = _postDeleteLibraryBookState

    val syncNewLibraryBookContentState: MutableLiveData<RemoteDataState<Boolean>>
        get() = _syncNewLibraryBookContentState

    val confirmDownloadLibraryBookState: MutableLiveData<UserSynchroContent>
        get() = _confirmDownloadLibraryBookState

    init {
        // Registration is guarded so that building the object never registers the same subscriber
        // twice. onCleared undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }

    /**
     * MAIN thread mode keeps the LiveData value assignments inside loadData on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLibraryBookContentSwitched(event: LibraryBookSwitchedEvent) {
        if (event.isSuccessful) {
            // Let's update the UI with the new user content
            loadData(switcherDisplayMode, includeUndownloadedContent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLibraryBookDeleted(event: LibraryBookDeletedEvent) {
        if (event.isSuccessful) {
            // Let's update the UI with the new data
            loadData(switcherDisplayMode, includeUndownloadedContent)
        }
    }

    /**
     * Stores the mode and flag first so that event-driven reloads, and the delete success path,
     * repeat this same query.
     */
    fun loadData(displayMode: LibraryBookSwitcherMode?, includeUndownloadedContent: Boolean) {
        switcherDisplayMode = displayMode
        this.includeUndownloadedContent = includeUndownloadedContent
        val debugModeAllowed: Boolean = debugModeManager.isDebugModeAllowed()

        // Without Nomad Plus configured, an empty list with no selection is published right away,
        // and no library query is made.
        if (!nomadPlusManager.isNomadPlusConfigured()) {
            _dataState.value = LibraryBookSwitchUIData(
                    emptyList(),
                    null,
                    displayDeleteButton = false,
                    nomadPlusPurchasable = nomadPlusManager.isNomadPlusPurchasable(),
                    displayDebugReSyncButton = debugModeAllowed
            )
            return
        }

        viewModelScope.launch {

            // The fetched list is reordered with the current selection first and filtered by mode.
            // CHILDREN_CONTENT_ONLY keeps only CHILDREN_CONTENT items, and any other mode,
            // including null, removes them.
            val lbList: List<UserSynchroContent> = inBackground {

                val originalList: List<UserSynchroContent> = libraryService
                        .getUserLibraryBooksForSwitcher(reorderWithCurrentlySelected = true, includeExtraContentLibraryBooks = false, includeUndownloadedContent = includeUndownloadedContent)

                if (LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY == displayMode) {
                    // Keep only children content
                    originalList.filter {
                        UserSynchroContentType.CHILDREN_CONTENT == it.type
                    }
                } else {
                    // Remove children content
                    originalList.filter {
                        UserSynchroContentType.CHILDREN_CONTENT != it.type
                    }
                }

            }

            // The selection is read from a different source per mode. When it is null, the first
            // item of the filtered list is used.
            val currentLibraryBookSelected = if (LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY == displayMode) {
                libraryService.getCurrentChildrenContentSelected()
            } else {
                libraryService.getCurrentUserContent()
            }

            // If not already selected, sets the current library book content as the first one in the list
            val currentLibraryBook = currentLibraryBookSelected
                    ?: lbList.firstOrNull()

            // For example, a single item with no root box children publishes the empty state. The
            // details state is not touched in this case, so it keeps whatever it held before.
            if (lbList.size <= 1 && !libraryService.hasLibraryRootBoxChildrenToDisplay()) {

                // Only one item in the list (the current selected), tabs should not be displayed on Library page
                _dataState.value = LibraryBookSwitchUIData(
                        emptyList(),
                        null,
                        displayDeleteButton = false,
                        nomadPlusPurchasable = nomadPlusManager.isNomadPlusPurchasable(),
                        displayDebugReSyncButton = debugModeAllowed
                )

            } else {

                // The delete button appears from four items upward. With three items it shows only
                // when debug mode is allowed.
                _dataState.value = LibraryBookSwitchUIData(
                        lbList,
                        currentLibraryBook,
                        displayDeleteButton = lbList.size >= 4 || debugModeAllowed,
                        nomadPlusPurchasable = nomadPlusManager.isNomadPlusPurchasable(),
                        displayDebugReSyncButton = debugModeAllowed
                )

                // Carries the previous size map forward, so a reload does not wipe sizes already
                // computed. If there was no previous details value, the map is null.
                _detailsDataState.value = LibraryBookSwitchDetailsUIData(
                        lbList,
                        _detailsDataState.value?.lbSizeMap
                )
            }

            // If current display mode is "Children" and no children content selected previously
            // Let's select the first children content
            if (LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY == displayMode) {

                // No children content selected previously
                if (currentLibraryBook == null) {
                    // In children mode with nothing selected, the default children content is
                    // clicked. An unavailable selection is clicked too. A missing id is checked as
                    // an empty string. In this mode the click downloads without asking for
                    // confirmation.
                    libraryService.getDefaultChildrenContent()?.let { childrenContent ->
                        onLibraryBookClicked(childrenContent)
                    }

                } else if (!libraryService.isLibraryBookContentAvailable(currentLibraryBook.libraryBookId ?: "")) {
                    // The current selected content associated to this SUC is not downloaded
                    // Let's download its content now
                    onLibraryBookClicked(currentLibraryBook)
                }
            }

        }

    }

    /**
     * Each case is checked in order: no content or id, undownloaded type, content available
     * locally, then the three not-yet-downloaded cases.
     */
    fun onLibraryBookClicked(userSynchroContent: UserSynchroContent?) {

        if (userSynchroContent == null) {
            return
        }
        val libraryBookId = userSynchroContent.libraryBookId ?: return

        // Whatever the library book content availability is on local or so,
        // if the SUC is of UNDOWNLOADED_CONTENT type
        // Let's navigate to the LB details page
        if (UserSynchroContentType.UNDOWNLOADED_CONTENT == userSynchroContent.type) {
            // UNDOWNLOADED_CONTENT always opens the details page with the extra true flag, even if
            // the content happens to be available. Nothing happens if the book is not found.
            libraryService.getLibraryBookById(libraryBookId)?.let {
                postNavigationDestination(NavigableDestination.LibraryItemDetails(it, true))
            }
            return
        }

        // The library book content is well availabled and synchronized
        if (libraryService.isLibraryBookContentAvailable(libraryBookId)) {

            // Sets the new current content to App
            if (LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY != switcherDisplayMode) {
                // The non-children switch also applies when the mode is still null.
                libraryService.switchToUserContent(userSynchroContent)
            } else {
                libraryService.switchToChildrenContent(userSynchroContent)
            }

            // We update the dataState with the new user content
            // so that the UI is correctly updated
            _dataState.value = _dataState.value?.copy(currentUserContentSelected = userSynchroContent)
            // Returning here leaves the branches below to content that is not available locally.
            // Children mode downloads at once. A single product without a subscription, on
            // ADDED_CONTENT, opens the details page. Every other case sets the confirmation state
            // so the view can ask first.
            return
        }

        // The library book content is not synchronized
        if (LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY == switcherDisplayMode) {

            // Launch the downloading directly without requesting an user confirmation
            onDownloadLibraryBookConfirmed(userSynchroContent)

        } else if (nomadPlusManager.isSingleProductConfigured() && !nomadPlusManager.isUserSubscribed() && UserSynchroContentType.ADDED_CONTENT == userSynchroContent.type) {
            // Single product without subscription: show the book details instead of downloading
            libraryService.getLibraryBookById(libraryBookId)?.let {
                postNavigationDestination(NavigableDestination.LibraryItemDetails(it))
            }

        } else {

            // Request a user confirmation (dialog) before starting the download
            _confirmDownloadLibraryBookState.value = userSynchroContent
        }
    }


    /**
     * A null argument does nothing.
     */
    fun onDownloadLibraryBookConfirmed(userSynchroContent: UserSynchroContent?) {

        userSynchroContent?.let {

            // Clearing the confirmation first keeps the dialog from reappearing when the LiveData
            // is observed again.
            _confirmDownloadLibraryBookState.value = null
            userContentToSync = it

            postNavigationDestination(NavigableDestination.SynchronizationDialog(true))

            // This object is passed as the callback. The vendor id is looked up only when the
            // library book id is non-null; otherwise null is passed for both.
            synchronizationService.startSynchronizationForegroundForLibraryBook(userSynchroContent.libraryBookId, this, userSynchroContent.libraryBookId?.let { lbId -> libraryService.getProductVendorIdForLibraryBook(lbId) })
        }
    }

    /**
     * Clearing the confirmation value is enough for the view to drop the dialog. No other state
     * changes.
     */
    fun cancelDownloadLibraryBook() {
        _confirmDownloadLibraryBookState.value = null
    }

    fun onManageLibraryBooksButtonClicked() {
        AnalyticsUtils.trackLibraryBookAction(
                analyticsService,
                AnalyticsAction.NOMAD_PLUS_SWITCH_MORE_CLICKED,
                null
        )

        // Before any data state exists, sizes are computed for an empty list, which publishes an
        // empty map.
        val lbList = _dataState.value?.lbList ?: emptyList()

        loadLibraryBooksSize(lbList)
    }

    private fun loadLibraryBooksSize(booksList: List<UserSynchroContent>) {
        // LinkedHashMap keeps the sizes in the same order as the list.
        val bookSizes: MutableMap<String, Double> = LinkedHashMap()

        viewModelScope.launch {
            inBackground {

                booksList.forEach {
                    if (it.libraryBookId != null) {
                        // Entries with a null id are skipped. Each size goes through
                        // FileUtils.bytesToMeg before it is stored.
                        val size = libraryService.getLibraryBookSize(it.libraryBookId!!)
                        bookSizes[it.libraryBookId!!] = FileUtils.bytesToMeg(size)
                    }
                }
            }
            mapBookSize = bookSizes
            // Updates only an existing details value. If loadData took the single-item branch, no
            // details value may exist, and then the sizes are not published.
            _detailsDataState.value = _detailsDataState.value?.copy(lbSizeMap = mapBookSize)
        }
    }

    /**
     * Nothing happens for a null id or for a book that cannot be found. The details page opens
     * without the extra flag used for undownloaded content.
     */
    fun onLibraryBookInfoClicked(libraryBookId: String?) {
        if (libraryBookId == null) {
            return
        }

        libraryService.getLibraryBookById(libraryBookId)?.let {
            postNavigationDestination(NavigableDestination.LibraryItemDetails(it))
        }
    }

    /**
     * Read from the service on every access; the value is not cached.
     */
    val libraryBookTabTitle: String?
        get() = libraryService.getMenuLibraryName()

    fun deleteLibraryBook(libraryBookId: String?) {
        // Reset to null first so an observer does not see the previous result. A null id stops
        // here with no Loading state.
        _postDeleteLibraryBookState.value = null

        if (libraryBookId == null) {
            return
        }

        _postDeleteLibraryBookState.value = RemoteDataState.Loading
        // The server update runs first. Only its success deletes the book locally, posts Success
        // and reloads. On error the local book stays and a Failure is posted.
        libraryService.updatedMemberAddedLibraryBooks(libraryBookId, true, object : NetworkCallback<Void?> {
            override fun onSuccess(response: Void?) {
                libraryService.deleteLibraryBook(libraryBookId)
                _postDeleteLibraryBookState.value = RemoteDataState.Success(true)
                loadData(switcherDisplayMode, includeUndownloadedContent)
            }

            override fun onError(error: Error) {
                _postDeleteLibraryBookState.value = RemoteDataState.Failure(error)
            }
        })
    }

    /**
     * Hides the dialog, then switches using the mode current at completion time, which may differ
     * from the mode when the download started.
     */
    override fun onSynchronizationCompleted() {
        postNavigationDestination(NavigableDestination.SynchronizationDialog(false))
        userContentToSync?.let {

            // Sets the new current content to App
            if (LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY != switcherDisplayMode) {
                libraryService.switchToUserContent(it)
            } else {
                libraryService.switchToChildrenContent(it)
            }

            userContentToSync = null
        }
    }

    override fun onSynchronizationProgressChanged(progressPercentage: Int) {
        // Re-posts the dialog destination for every progress change, carrying the new percentage.
        postNavigationDestination(NavigableDestination.SynchronizationDialog(true, progressPercentage))
    }

    override fun onSynchronizationFailed(error: Error?) {
        postNavigationDestination(NavigableDestination.SynchronizationDialog(false))
        // The error may be null and is passed along in the Failure as it is.
        _syncNewLibraryBookContentState.value = RemoteDataState.Failure(error)
        userContentToSync = null
    }

    /**
     * Clears both result states so a dismissed error dialog is not shown again when the LiveData
     * is re-observed.
     */
    override fun onPostDataErrorDialogDismissed() {
        _postDeleteLibraryBookState.value = null
        _syncNewLibraryBookContentState.value = null
    }
}
