/*
 * Drives the detail screen for one library item, which is either a single book or a box of books,
 * from the item passed to loadData. Loading records the item, sends page and screen analytics,
 * then initButtons publishes a UI state to dataState: a book view, or a shelf view with the ids of
 * books already downloaded. A book click branches on the library selection mode and either saves a
 * profiling field, hands the book to a family placeholder, opens a book already present, or adds
 * the book to the member and starts a foreground synchronization. That synchronization reports
 * back through the ISynchronizationCallback overrides, which update postDownloadLibraryBookState
 * and post navigation destinations. nextBook and previousBookId carry the pending and prior book
 * across these asynchronous steps.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.item

import android.os.Handler
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.library.events.LibraryBookBeforeSwitchEvent
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.BaseNomadPlusNotSusbcribedViewModel
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber

class LibraryItemLeafViewModel constructor(libraryService: LibraryService,
                                           nomadPlusService: INomadPlusManager,
                                           analyticsService: IAnalyticsManager,
                                           private val synchronizationService: SynchronizationService,
                                           private val profilingService: IProfilingService) :
    BaseNomadPlusNotSusbcribedViewModel(nomadPlusService, analyticsService, libraryService), ISynchronizationCallback {

    /**
     * Holds the latest screen content, written only by initButtons and by the family placeholder
     * branch of onLibraryBookClicked.
     */
    private val _dataState = MutableLiveData<LibraryItemLeafUIState>()
    val dataState: MutableLiveData<LibraryItemLeafUIState>
        get() = _dataState

    /**
     * Download outcome: null when reset, Loading while syncing, then Success(true) or
     * Failure(error) from the synchronization callbacks.
     */
    private val _postDownloadLibraryBookState = MutableLiveData<RemoteDataState<Boolean>>()
    val postDownloadLibraryBookState: MutableLiveData<RemoteDataState<Boolean>>
        get() = _postDownloadLibraryBookState

    /**
     * Book shown before a download started, reused when reporting a failure so listeners can
     * return to it.
     */
    private var previousBookId: String? = null
    /**
     * Last book sent through the add-and-download path; read by the completion callback and by
     * retryLastLibraryBookSynchro.
     */
    private var nextBook: LibraryBook? = null

    /**
     * Set from the add-to-member callback only; nothing in this class reads it back.
     */
    private var errorAddingLibraryBookToMember = false
    /**
     * Item most recently passed to a load method; the share, subscribe and subscription-event
     * handlers branch on its type.
     */
    private var currentLibraryItem: LibraryItem? = null
    private var currentProductVendorId:String? = null

    /**
     * Screen last tracked by a load method, passed along when tracking the add-book click.
     */
    private var currentAnalyticsScreen: AnalyticsScreen? = null

    /**
     * Any other LibraryItem subtype, or null, is ignored and no state is published.
     */
    fun loadData(libraryItem: LibraryItem?) {
        if (libraryItem is LibraryBox) {
            loadShelfLibraryBoxDetails(libraryItem)
        }
        else if (libraryItem is LibraryBook) {
            loadLibraryBookDetails(libraryItem)
        }
    }

    /**
     * The box is reloaded by id in the background instead of using the passed instance, so its
     * children come from the service.
     */
    private fun loadShelfLibraryBoxDetails(libraryBox: LibraryBox?)
    {
        currentLibraryItem = libraryBox
        viewModelScope.launch {
            val boxLoaded = inBackground {
                libraryService.getLibraryBoxById(libraryBox?.id ?: "", true)
            }
            // If the lookup returns null, no analytics are sent and no UI state is published.
            boxLoaded?.let { box ->
                analyticsService.sendPage(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX, box.title ?: "")
                val screen = AnalyticsScreen.LIBRARY_BOX_INFO.apply { contentValue =
                    box.title
                }
                currentAnalyticsScreen = screen
                analyticsService.trackScreenViewed(screen)
                initButtons(box)
            }
        }
    }

    /**
     * Unlike the box path, the book is used as passed, with no reload; a null title skips
     * analytics but still publishes buttons.
     */
    private fun loadLibraryBookDetails(libraryBook: LibraryBook?) {
        currentLibraryItem = libraryBook
        viewModelScope.launch {
            if (libraryBook != null) {
                val title = libraryBook.title

                title?.let {
                    analyticsService.sendPage(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOOK, it)
                    val screen = AnalyticsScreen.LIBRARY_BOOK_INFO.apply { contentValue = it }
                    currentAnalyticsScreen = screen
                    analyticsService.trackScreenViewed(screen)
                }
                initButtons(libraryBook)
            }
        }
    }

    /**
     * Publishes exactly one UI state per call; a box holding exactly one book is shown as that
     * book rather than as a shelf.
     */
    private suspend fun initButtons(libraryItem: LibraryItem)
    {
        val librarySelectionMode = libraryService.getLibrarySelectionMode()

        if (libraryItem is LibraryBook) {
            // True only outside free selection mode, when a single product is configured, the user
            // is not subscribed, and isGift is exactly false.
            val displayPaywallIfNotSubscribed = !libraryService.inFreeLibrarySelectionMode() && showNomadPlusPaywallOnClicked() && libraryItem.isGift == false
            _dataState.value = LibraryItemLeafUIState.LibraryBookInfoUIData(libraryItem,
                isLibraryBookAvailable(libraryItem),
                librarySelectionMode,
                displayPaywallIfNotSubscribed)
        }
        else if (libraryItem is LibraryBox) {
            // Non-book children are dropped: a box with one sub-box and one book counts one book
            // and takes the single-book branch.
            val libraryBooks = libraryItem.children?.filterIsInstance<LibraryBook>() ?: emptyList()

            if (libraryBooks.size == 1) {
                val libraryBook = libraryBooks.first()
                val displayPaywallIfNotSubscribed = !libraryService.inFreeLibrarySelectionMode() && showNomadPlusPaywallOnClicked() && libraryBook.isGift == false
                _dataState.value = LibraryItemLeafUIState.LibraryBookInfoUIData(libraryBook,
                    isLibraryBookAvailable(libraryBook),
                    librarySelectionMode,
                    displayPaywallIfNotSubscribed)
            }
            else {
                // The shelf shows a paywall only if no book is a gift; with books A (gift) and B,
                // it is false even when unsubscribed.
                val displayPaywallIfAtLeastOneBookNotSubscribed = !libraryService.inFreeLibrarySelectionMode() && showNomadPlusPaywallOnClicked() && libraryBooks.none { it.isGift == true }
                // Content checks run off the main thread; books with a null id are dropped from
                // the result by mapNotNull.
                val downloadedBooks = inBackground {
                    libraryBooks.filter { libraryService.isLibraryBookContentAvailable(it.id ?: "" )}.mapNotNull { it.id }.toList()
                }
                _dataState.value = LibraryItemLeafUIState.LibraryBooksInShelfInfoUIData(libraryItem, libraryBooks, downloadedBooks, librarySelectionMode, displayPaywallIfAtLeastOneBookNotSubscribed)
            }
        }
    }

    /**
     * True only for a LibraryBook whose content the service reports as available; any other item
     * gives false.
     */
    private fun isLibraryBookAvailable(libraryBook: LibraryItem): Boolean {
        val id = (libraryBook as? LibraryBook)?.id
        return if (libraryBook is LibraryBook && libraryService.isLibraryBookContentAvailable(id ?: "" )) true else false
    }


    fun onLibraryBookClicked(selectedLibraryBook: LibraryBook) {
        // Clears any earlier Success or Failure so observers only see outcomes from this click.
        _postDownloadLibraryBookState.value = null

        when (libraryService.getLibrarySelectionMode()) {
            // Saves the chosen book id to the user's profiling fields; navigation happens only
            // after the update succeeds.
            LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER -> {
                libraryService.onFreeLibraryBookForUserSelected(selectedLibraryBook)
                // Store the selected book in the user's profiling fields
                val mapFields: MutableMap<String, FormFieldValue<*>> = HashMap()
                mapFields["userAssociatedAppId"] = FormFieldValueString(selectedLibraryBook.id)
                viewModelScope.launch {
                    // Only GenericError and Success are handled; any other result leaves the
                    // screen unchanged.
                    when (val result = profilingService.updateProfilingFields(mapFields)) {
                        is NetworkResult.GenericError -> onSynchronizationError(result.error)
                        is NetworkResult.Success -> {
                            // The last synchronization is invalidated before navigating, and only
                            // on success.
                            synchronizationService.invalidateLastSynchronization()
                            postNavigationDestination(NavigableDestination.MainAfterFreeLibraryBookSelected)
                        }
                    }
                }
            }
            // No network call here: the book goes to the service and the screen state switches; a
            // null book id throws.
            LibrarySelectionMode.FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER -> {
                libraryService.onFreeLibraryBookForFamilyPlaceholderSelected(selectedLibraryBook)
                _dataState.value = LibraryItemLeafUIState.AfterFreeLibraryBookForFamilyPlaceholderSelected(selectedLibraryBook.id!!)
            }
            else -> {
                // Downloaded books either open directly or go to the extra content home; missing
                // ones start the add-and-download path.
                if (libraryService.isLibraryBookContentAvailable(selectedLibraryBook.id ?: "" )) {
                    // A null id throws here if the availability check passed.
                    if (libraryService.isLibraryBookAlreadyInUserContent(selectedLibraryBook.id!!, false)) {
                        libraryService.switchToLibraryBook(selectedLibraryBook.id, 1)
                    }
                    else {
                        postNavigationDestination(NavigableDestination.LibraryBookExtraContentHome(
                            selectedLibraryBook
                        ))
                    }
                }
                else {
                    doAddAndDownloadLibraryBook(selectedLibraryBook)
                    // Tracked right after the add request is sent, before its result arrives.
                    analyticsService.trackButtonClickedEvent("add_library_book", currentAnalyticsScreen, selectedLibraryBook.shortTitle)
                }
            }
        }
    }

    /**
     * Records the book in nextBook first, so a retry or the completion callback can find it even
     * if the add request fails.
     */
    private fun doAddAndDownloadLibraryBook(libraryBook: LibraryBook) {
        nextBook = libraryBook
        libraryService.updatedMemberAddedLibraryBooks(
            libraryBook.id,
            false,
            object : NetworkCallback<Void?> {
                override fun onSuccess(response: Void?) {
                    errorAddingLibraryBookToMember = false
                    // Download starts only after the member's book list is updated.
                    doDownloadLibraryBook(libraryBook)
                }

                override fun onError(error: Error) {
                    // Failure goes through the same handler as a failed synchronization, hiding
                    // the dialog and posting Failure.
                    errorAddingLibraryBookToMember = true
                    onSynchronizationError(error)
                }
            })
    }

    private fun doDownloadLibraryBook(libraryBook: LibraryBook) {
        // Captured before the switch event so a later failure can announce a return to this book.
        previousBookId = libraryService.getCurrentLibraryBookDisplayed()
        EventBus.getDefault().post(LibraryBookBeforeSwitchEvent(previousBookId, libraryBook.id))
        var timeToWait: Long = 0
        // If a synchronization was running and had to be stopped, the new one starts after 2000
        // ms; otherwise it is queued with a 0 ms delay.
        if (synchronizationService.stopCurrentSynchronizationBeforeNewSynchronization()) {
            timeToWait = 2000
        }
        // A Handler built without a Looper uses the calling thread's Looper, so doStartSynchro
        // runs on that thread.
        Handler().postDelayed({ doStartSynchro(libraryBook) }, timeToWait)

        AnalyticsUtils.trackLibraryBookAction(
            analyticsService,
            AnalyticsAction.NOMAD_PLUS_DOWNLOAD_LIBRARY_BOOK,
            libraryBook
        )
    }

    /** Adds and downloads again the last selected library book */
    fun retryLastLibraryBookSynchro() {
        // Resets the outcome, then repeats add and download for nextBook; does nothing if no book
        // was ever sent down that path.
        _postDownloadLibraryBookState.value = null

        nextBook?.let { doAddAndDownloadLibraryBook(it) }
    }

    /** Show loader, foreground synchronization dialog and give synchronization callbacks via onSynchronizationXXX */
    private fun doStartSynchro(libraryBook: LibraryBook?) {
        // Loading is set before the dialog is shown and the sync starts; this instance is passed
        // as the callback receiving progress, completion and failure.
        _postDownloadLibraryBookState.value = RemoteDataState.Loading
        postNavigationDestination(NavigableDestination.SynchronizationDialog(true))
        synchronizationService.startSynchronizationForegroundForLibraryBook(
            (libraryBook?.id ?: null),
            this,
            libraryService.getProductVendorIdForLibraryBook(libraryBook?.id ?: "" )
        )
    }

    /** ISynchronizationCallback and navigation / special display */
    override fun onSynchronizationCompleted() {
        // Hides the dialog and reports success before navigating.
        postNavigationDestination(NavigableDestination.SynchronizationDialog(false))
        _postDownloadLibraryBookState.value = RemoteDataState.Success(true)
        val freeLibrarySelectedForUser = libraryService.getLibrarySelectionMode() == LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER
        // Extra content books open their own home without switching the current book.
        if (nextBook?.isExtraContent == true) {
            postNavigationDestination(NavigableDestination.LibraryBookExtraContentHome(nextBook!!))
        }
        else {
            // The second argument is 4 in free-for-member mode and 0 otherwise.
            libraryService.switchToLibraryBook(
                nextBook?.id ?: null,
                if (freeLibrarySelectedForUser) 4 else 0
            )
            postNavigationDestination(NavigableDestination.MainAfterLibraryBookDownloaded)
        }
        // In free-for-member mode this destination is posted after either of the branches above,
        // so two destinations follow in a row.
        if (freeLibrarySelectedForUser) {
            postNavigationDestination(NavigableDestination.MainAfterFreeLibraryBookSelected)
        }
    }


    override fun onSynchronizationProgressChanged(progressPercentage: Int) {
        // Each progress update re-posts the dialog destination with the percentage.
        postNavigationDestination(NavigableDestination.SynchronizationDialog(true, progressPercentage) )
    }

    override fun onSynchronizationFailed(error: Error?) {
        onSynchronizationError(error)
    }

    /**
     * Shared by failed add requests, failed profiling updates and failed synchronizations.
     */
    private fun onSynchronizationError(error: Error?) {
        postNavigationDestination(NavigableDestination.SynchronizationDialog(false))
        _postDownloadLibraryBookState.value = RemoteDataState.Failure(error)
        // Announces a switch from the previous book to itself, so listeners told about the aborted
        // switch stay on that book.
        EventBus.getDefault().post(LibraryBookBeforeSwitchEvent(previousBookId, previousBookId))
    }

    /**
     * Shares the current item with a one-element title list, or an empty one when the title is
     * null; a null item shares nothing.
     */
    fun onShareButtonClicked() {
        if (currentLibraryItem is LibraryBook) {
            val sharingType = SharingType.LIBRARYBOOK
            val id = (currentLibraryItem as LibraryBook?)?.id ?: ""
            val title = listOfNotNull(currentLibraryItem?.title())

            postNavigationDestination(NavigableDestination.Sharing(sharingType, id, null, title))
        }
        else if (currentLibraryItem is LibraryBox) {
            val sharingType = SharingType.LIBRARYBOX
            val id = (currentLibraryItem as LibraryBox?)?.id ?: ""
            val title = listOfNotNull(currentLibraryItem?.title())

            postNavigationDestination(NavigableDestination.Sharing(sharingType, id, null, title))
        }
    }

    /**
     * Picks the analytics page from the current item's type; with no item loaded nothing happens.
     */
    fun onSubscribeButtonClicked() {
        if (currentLibraryItem is LibraryBook) {
            super.onSubscribeButtonClicked(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOOK, currentLibraryItem?.title() ?: "")
        }
        else if (currentLibraryItem is LibraryBox) {
            super.onSubscribeButtonClicked(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX, currentLibraryItem?.title() ?: "")
        }
    }

    /**
     * Called by EventBus only while this instance is registered; that registration is not made in
     * this class.
     */
    @Subscribe
    fun onNomadPlusProductSubscriptionChanged(event: NomadPlusSubcriptionStatusChangedEvent) {
        // Reacts only to a confirmed subscription, when no single product is configured, a vendor
        // id is set and a book is shown.
        if (currentProductVendorId != null && event.subscribed == BooleanThreeState.TRUE && !nomadPlusService.isSingleProductConfigured() && currentLibraryItem is LibraryBook) {
            if (currentLibraryItem is LibraryBook) {
                val id = (currentLibraryItem as LibraryBook).id

                if (id != null) {

                    // Already downloaded books are left alone; otherwise the normal click flow
                    // restarts to download it.
                    if (!libraryService.isLibraryBookContentAvailable(id)) {
                        Timber.i("Purchased product to unlock  library book = ${nextBook?.id}, download it")
                        onLibraryBookClicked(currentLibraryItem as LibraryBook)
                    }
                }
            }

        }
    }

    /**
     * True only when a single product is configured, Nomad Plus can be purchased, and the user is
     * not subscribed.
     */
    fun shouldDisplayPaywallForUndownloadedContent(): Boolean {
        return nomadPlusService.isSingleProductConfigured() && nomadPlusService.isNomadPlusPurchasable() && !nomadPlusService.isUserSubscribed()
    }

    fun onDownloadButtonClickedForUndownloadedContentLibraryBook(libraryBook: LibraryBook) {
        onDownloadButtonClickedWithoutNomadPlus(libraryBook)
    }

    /**
     * Unlike shouldDisplayPaywallForUndownloadedContent, this does not check whether Nomad Plus is
     * purchasable.
     */
    private fun showNomadPlusPaywallOnClicked(): Boolean {
        return nomadPlusService.isSingleProductConfigured() && !nomadPlusService.isUserSubscribed()
    }

    fun onDownloadButtonClickedWithoutNomadPlus(libraryBook: LibraryBook) {
        val libraryBookFentenoPlacementId = libraryBook.fentenoPlacementId
        val libraryBookId = libraryBook.id
        // A null or blank placement id falls back to the generic library placement; otherwise the
        // book's own placement id opens the paywall.
        if (libraryBookFentenoPlacementId.isNullOrBlank()) {
            postNavigationDestination(NavigableDestination.NomadPlusPaywallForPlacement(
                PurchasePlacement.NOMAD_PLUS_LIBRARY, null, libraryBookId))
        }
        else {
            postNavigationDestination(NavigableDestination.NomadPlusPaywallForPlacementId(libraryBookFentenoPlacementId, null, libraryBookId))
        }
    }
}
