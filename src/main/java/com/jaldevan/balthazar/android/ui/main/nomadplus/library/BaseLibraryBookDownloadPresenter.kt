package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource
import com.jaldevan.balthazar.android.core.datasources.IStaticContentSynchronizationDatasource
import com.jaldevan.balthazar.android.core.datasources.events.SynchronizationCompletedEvent
import com.jaldevan.balthazar.android.core.events.SynchronizationProgressChangedEvent
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.user.model.UserProperties
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** What the v5 book info and shelf details screens show while a library book is picked or downloaded. */
interface BaseLibraryBookDownloadMvp {

    interface IView : BaseNomadPlusNotSubscribedMvp.IView {
        fun setSynchronizationDialogProgress(progressPercentage: Int)
        fun toggleSynchronizationDialog(show: Boolean)
        fun displaySynchroError(error: Error?)
        fun closeAfterFreeLibraryBookSelected()
    }

    interface IPresenter {
        fun onSubscribeButtonClicked(page: AnalyticsPage?, vararg pageNameParams: String?)
        fun retryLastBookSynchro()
    }
}

/**
 * The v5 (core.nomadplus, core.datasources) path of a library book picked on its info page or in a
 * shelf: the free book of a member in free selection mode, the opening of a book already on the
 * device, or its download through the static content synchronisation, which only a subscribed
 * member (or the app's demo mode) reaches.
 */
abstract class BaseLibraryBookDownloadPresenter<V : BaseLibraryBookDownloadMvp.IView>(
    protected val nomadPlusManager: INomadPlusManager,
    protected val staticContentSynchronizationDatasource: IStaticContentSynchronizationDatasource,
    protected val libraryBookManager: LibraryBookManager,
    protected val contentDatasource: IContentDatasource,
    protected val analyticsManager: IAnalyticsManager,
    protected val loginDatasource: ILoginDatasource
) : BaseCoroutinePresenter<V>(), BaseLibraryBookDownloadMvp.IPresenter {

    /** The book whose download was last started; a retry downloads it again. */
    private var bookDownloading: LibraryBook? = null
    private var downloadInProgress = false
    protected var isDemoEnabled = false

    override fun attachView(view: V) {
        super.attachView(view)
        // The synchronisation datasource answers on the default bus too: one registration serves both.
        staticContentSynchronizationDatasource.register(this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        view.toggleSubscribeButton(isSubscribeButtonDisplayed())
    }

    override fun detachView() {
        staticContentSynchronizationDatasource.unregister(this)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.detachView()
    }

    protected fun isSubscribeButtonDisplayed() =
        nomadPlusManager.isSingleProductConfigured() && !nomadPlusManager.isUserSubscribed() && !libraryBookManager.needFreeLibraryBook()

    /** A member may take a book when picking the free one, or when subscribed to a product that unlocks it. */
    protected fun canTakeLibraryBook(libraryBook: LibraryBook) = libraryBookManager.needFreeLibraryBook()
            || nomadPlusManager.isUserSubscribed()
            || nomadPlusManager.isUserSubscribedToProduct(libraryBook.id?.let { libraryBookManager.getProductVendorIdForLibraryBook(it) })

    /** A book whose id is one of the app's configured library books comes with the app's content. */
    protected fun isForceSyncedLibraryBook(libraryBook: LibraryBook) =
        contentDatasource.getAppConfigurations()?.libraryBooksIds()?.values?.contains(libraryBook.id) == true

    protected fun isLibraryBookDownloaded(libraryBook: LibraryBook) =
        libraryBook.id?.let { libraryBookManager.isLibraryBookAlreadyDownloaded(it) } ?: false

    protected fun productVendorIdFor(libraryBook: LibraryBook?) =
        libraryBook?.id?.let { libraryBookManager.getProductVendorIdForLibraryBook(it) }

    override fun onSubscribeButtonClicked(page: AnalyticsPage?, vararg pageNameParams: String?) {
        view?.displayNomadPlusStorePage(subscribedProductVendorId())
        if (page != null) {
            AnalyticsUtils.trackNomadPlusSubscriptionButton(analyticsManager, String.format(page.pageName(), *pageNameParams))
        }
    }

    /** The product that the store page preselects; null for the global offer. */
    protected open fun subscribedProductVendorId(): String? = null

    /**
     * Picks, opens or downloads the book. Outside the free selection, a book that the member may
     * not take opens the store page instead.
     */
    protected fun onLibraryBookTaken(libraryBook: LibraryBook) {
        val libraryBookId = libraryBook.id ?: return
        when {
            libraryBookManager.needFreeLibraryBook() -> {
                libraryBookManager.onFreeLibraryBookSelected(libraryBook)
                loginDatasource.updateMemberFields(mapOf(UserProperties.MEMBER_FIELD_USER_ASSOCIATED_APP_ID to libraryBookId))
                staticContentSynchronizationDatasource.invalidateFirstSynchronization()
                view?.closeAfterFreeLibraryBookSelected()
            }
            isLibraryBookDownloaded(libraryBook) -> {
                libraryBookManager.switchToLibraryBook(libraryBookId, LibraryBookManager.SWITCH_LIBRARY_BOOK_AFTER_OPEN_FROM_LIBRARY)
                AnalyticsUtils.trackLibraryBookAction(analyticsManager, AnalyticsAction.NOMAD_PLUS_SWITCH_BOOK, libraryBook)
            }
            // In the app's demo mode a book is downloaded for its demo chapters only (LibraryBookManager.isChapterAlwaysAvailable).
            !canTakeLibraryBook(libraryBook) && !isDemoEnabled ->
                view?.displayNomadPlusStorePage(productVendorIdFor(libraryBook))
            else -> startDownload(libraryBook)
        }
    }

    private fun startDownload(libraryBook: LibraryBook) {
        bookDownloading = libraryBook
        downloadInProgress = true
        view?.toggleSynchronizationDialog(true)
        staticContentSynchronizationDatasource.stopCurrentSynchronizationBeforeNewSynchronization()
        staticContentSynchronizationDatasource.startStaticContentSynchronizationForLibraryBook(libraryBook.id, true)
        AnalyticsUtils.trackLibraryBookAction(analyticsManager, AnalyticsAction.NOMAD_PLUS_DOWNLOAD_LIBRARY_BOOK, libraryBook)
    }

    override fun retryLastBookSynchro() {
        bookDownloading?.let { startDownload(it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSynchronizationProgressChanged(event: SynchronizationProgressChangedEvent) {
        if (downloadInProgress) {
            view?.setSynchronizationDialogProgress(event.progressPercentage())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSynchronizationCompleted(event: SynchronizationCompletedEvent) {
        if (!downloadInProgress) {
            return
        }
        downloadInProgress = false
        view?.toggleSynchronizationDialog(false)
        val libraryBook = bookDownloading
        if (event.isSuccessful && libraryBook?.id != null) {
            // The book is recorded as downloaded, then shown as the current content.
            libraryBookManager.saveLibraryBookDownloaded(libraryBook.id)
            libraryBookManager.switchToLibraryBook(libraryBook.id, LibraryBookManager.SWITCH_LIBRARY_BOOK_AFTER_OPEN_FROM_LIBRARY)
        } else {
            view?.displaySynchroError(null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onNomadPlusSubscriptionChanged(event: NomadPlusSubcriptionStatusChangedEvent) {
        view?.toggleSubscribeButton(nomadPlusManager.isSingleProductConfigured() && BooleanThreeState.TRUE != event.subscribed)
    }
}
