/*
 * Drives a screen of nested boxes and sponsor entries: loadRootBox shows the top-level boxes, and
 * loadDataForBox builds the contents of one chosen box. loadDataForBox resets mapItems, fills it
 * from processBoxChild, and runs on background dispatchers or asyncIO jobs. It then collects every
 * SponsorInfoWithMedias from that map. completeMissingMedias fetches the media those entries still
 * lack, and onDataReady flattens boxes and sponsors into one list for the view. That list is kept
 * in itemList, which later drives the visibility events in onItemsVisible and the sponsor index in
 * onSponsorClicked. Box, sponsor, agenda and contact clicks are turned into view navigation plus
 * analytics or app events.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import android.os.Parcelable
import android.view.View
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBoxType
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureItem
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.business.service.createMyFutureBoxClickedEvent
import com.jaldevan.balthazar.android.business.service.createSponsorInfoDisplayedAppEvents
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.mvp.asyncIO
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.list.NomadPlusUnlockBannerListItem
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.Collections

class MyFuturePresenter(private val analyticsManager: IAnalyticsManager,
                        private val businessDataSource: IBusinessService,
                        val libraryBookManager: LibraryService,
                        val appEventsManager: AppEventsService,
                        val nomadPlusManager: INomadPlusManager,
                        private val pushNotificationService: PushNotificationService?) : BaseCoroutinePresenter<MyFutureMvp.IView>(), MyFutureMvp.IPresenter, MyFutureScrollListener.MyFutureScrollListenerItemPresenter {

    /**
     * The flat list last passed to displayList by onDataReady; it stays null until a box has
     * loaded, so the visibility and click handlers do nothing before then.
     */
    private var itemList: List<Any>? = null
    /**
     * Copied from the loaded box at the start of each loadDataForBox and read in onDataReady to
     * choose between shuffling and keeping child order.
     */
    private var doNotShuffleBoxes: Boolean = false
    /**
     * Set only when every child of a loaded box is a SponsorInfo; onDataReady uses it as a
     * fallback when no MyFutureBox children can give an order.
     */
    private var placeholderParentBoxForOnlySponsors: MyFutureBox? = null

    // Keys : box, Values : SponsorInfoWithMedias
    private lateinit var mapItems: MutableMap<MyFutureBox, ArrayList<Parcelable>>
    /**
     * Section id taken from the loaded box; visibility app events are sent only while this is
     * non-empty.
     */
    private var appEventSectionId: String? = null
    /**
     * Sponsor ids already reported as displayed; the set is never cleared, so a sponsor is
     * reported at most once for the life of the presenter, even across box loads.
     */
    private val sponsorInfosAlreadySentForAppEvents = mutableSetOf<String>()
    /**
     * Sponsors whose media details are incomplete, rebuilt on each completeMissingMedias call
     * before their media are fetched.
     */
    private lateinit var missingSponsorInfos: MutableList<SponsorInfoWithMedias>

    /**
     * Runs both availability checks one after the other on the background dispatcher, then updates
     * both buttons in one call on the UI scope.
     */
    override fun checkAgendaAndRequestsAvailability() {
        uiScope?.launch {

            val eventsExists = withContext(dispatcherBackground) {
                businessDataSource.hasEvents()
            }

            val sponsorLeadsExists = withContext(dispatcherBackground) {
                // Requests is enabled only when at least one sponsor media with progressions comes
                // back for the false argument.
                businessDataSource.getSponsorMediasWithProgressions(false).isNotEmpty()
            }

            view?.refreshAgendaAndRequestsButtons(eventsExists, sponsorLeadsExists)
        }
    }

    override fun loadRootBox() {
        uiScope?.launch {
            view?.displayProgressBar()
            val myFuture = withContext(dispatcherBackground) {
                // Root children are loaded and their icon media resolved off the main thread, so
                // later apply blocks on the UI side see icons already attached.
                return@withContext businessDataSource.getMyFutureRootBoxChildren(false).orEmpty().toMutableList().apply {
                    forEach {
                        if (!TextUtils.isEmpty(it.icon)) {
                            it.iconMediaFile = businessDataSource.getMediaWithFile(it.icon)
                        }
                    }
                }
            }.apply {
                // Remove LibraryBook not available and LibraryBook if Nomad+ not configured
                if (!nomadPlusManager.isNomadPlusConfigured()) {
                    // Remove all LibraryBooks
                    this.removeAll { it.type?.apiValue == "libraryBook" }
                }
                else {
                    // Remove only LibraryBooks not available instead
                    this.removeAll {
                        // With Nomad+ configured, a library box is dropped only when it has an id
                        // that no longer resolves; a library box with a null or empty id is kept.
                        it.type?.apiValue == "libraryBook" && !it.libraryBookId.isNullOrEmpty()
                                && libraryBookManager.getLibraryBookById(it.libraryBookId!!) == null
                    }
                }
            }.apply {
                // Runs after the library filtering, so the flag is set only on boxes that remain
                // shown.
                this.forEach{
                    // Default boxes without sub boxes are displayed as boxes with boxes
                    if (it.type?.apiValue == "default" && !it.containsOtherBoxes()) {
                        // A default box with no child boxes is flagged to render like a box of
                        // boxes rather than as a sponsor list.
                        it.forceDisplayAsBoxWithBoxes = true
                    }
                }
            }
            // On the two flavors named here, a root with exactly one box skips the root list and
            // opens that box's contents directly through loadDataForBox.
            if (myFuture.size == 1 && (FlavorUtils.isAppConcoursAvenir() || FlavorUtils.isAppPuissanceAlpha())) {
                // loadDataForBox shows its own progress bar and hides it in onDataReady, so the
                // hide on the next lines can run before the box contents arrive.
                myFuture.firstOrNull()?.let {
                    loadDataForBox(it)
                    view?.hideProgressBar()
                }
            } else {
                // The boxes are copied into a List<Any> so a non-box banner item can sit after
                // them.
                val listItems: MutableList<Any> = myFuture.toMutableList()
                // The UNLOCK NOMAD+ banner is added at the end
                listItems.add(NomadPlusUnlockBannerListItem())
                view?.displayList(listItems)
                view?.hideProgressBar()
            }
            // Sent on both paths once the root has been handled; no call is made when the service
            // is null.
            pushNotificationService?.trackMyFutureViewedEvent()
        }
    }

    /**
     * The when takes the first matching branch in this order: library book, deeplink, non-empty
     * children, empty message. A box that matches none opens nothing, but the click event below is
     * still tracked.
     */
    override fun onMyFutureBoxClicked(box: MyFutureBox) {
        when {
            box.type?.apiValue == "libraryBook" -> {
                // Link to LibraryBook
                box.libraryBookId?.let { libraryBookId ->
                    libraryBookManager.getLibraryBookById(libraryBookId)?.let {
                        view?.openLibraryBook(it)
                    }
                }
            }
            // A box that is a deeplink box but has a null deeplink does nothing and does not fall
            // through to the child branches.
            box.isBoxWithDeeplink() -> {
                box.deeplink?.let {
                    view?.launchDeeplink(it)
                }
            }
            !box.safeChildren.isNullOrEmpty() -> {
                // Sponsor inside system box case
                val children = box.sponsorChildrenDescendants
                // A box whose sponsor descendants number exactly one opens that sponsor page
                // directly. The sponsor is shown as position 0, last, out of a count of 1, inside
                // a one-element list.
                if (children.size == 1) {
                    // When getSponsorInfoWithMedias returns null, nothing opens, and the box page
                    // is not used as a fallback.
                    businessDataSource.getSponsorInfoWithMedias(children.first().id)?.let { sponsorInfoWithMedias ->
                        val selectedSponsor = MyFutureSponsor(sponsorInfoWithMedias, 0, true, 1, box.title)
                        view?.launchSponsorInfoPage(selectedSponsor, listOf(selectedSponsor), 0)
                    }
                } else {
                    // Box Case
                    view?.openMyFutureBoxPage(box)
                }
            }
            !box.emptyMessage.isNullOrEmpty() -> {
                view?.displayEmptyBoxMessage(box.emptyMessage)
            }
        }
        // Built and sent after the navigation for every click, whichever branch ran or none.
        val trackEvent = appEventsManager.createMyFutureBoxClickedEvent(box)
        appEventsManager.trackAppEvent(trackEvent)
    }

    /**
     * Resets the shared map for each box, records the section id and shuffle flag, then moves on
     * to async child processing, media completion and onDataReady in that order.
     */
    override fun loadDataForBox(myFutureBox: MyFutureBox) {
        // The map is synchronized because the default path writes to it from several concurrent
        // jobs; LinkedHashMap keeps keys in insertion order.
        mapItems = Collections.synchronizedMap(LinkedHashMap())
        // Only a shelf parent lets processBoxChild turn leaf child boxes into inline sponsor
        // lists.
        val isParentBoxShelf = ("shelf" == myFutureBox.type?.apiValue)

        appEventSectionId = myFutureBox.appEventSectionId
        doNotShuffleBoxes = myFutureBox.doNotShuffleChildren ?: false

        uiScope?.launch {
            view?.displayProgressBar()

            // Special case: When we are in a box which contains only sponsors (with no further box), then we create a placeholder box, since a sponsor list is handled as a sub box
            createPlaceholderParentBoxIfOnlySponsors(myFutureBox)
            // When every child is a sponsor, the children are processed one by one in a single
            // background block. Otherwise each child gets its own job.
            if (placeholderParentBoxForOnlySponsors != null) {
                withContext(dispatcherBackground) {
                    myFutureBox.safeChildren?.forEach { processBoxChild(it, isParentBoxShelf, myFutureBox) }
                }
            } else {
                // Default case
                val boxJobs = mutableListOf<Deferred<Unit>>()
                // Each child is processed in its own asyncIO job, and all jobs write into
                // mapItems, which is a synchronized LinkedHashMap; the order of keys then follows job
                // completion rather than child order.
                myFutureBox.safeChildren?.forEach { item ->
                    uiScope?.asyncIO {
                        processBoxChild(item, isParentBoxShelf, myFutureBox)
                    }?.apply {
                        boxJobs.add(this)
                    }
                }
                // Suspends until every child job has finished, so the sponsor scan below sees all
                // entries in mapItems.
                boxJobs.toList().awaitAll()
            }

            // Load media for sponsors
            val mapSponsors: MutableMap<String, SponsorInfoWithMedias> = HashMap()
            // Each sponsor is keyed by id, with an empty string for a null id. A sponsor found in
            // two boxes is kept once, and the last one seen wins.
            mapItems.values.forEach {
                it.forEach {
                    if (it is SponsorInfoWithMedias) {
                        mapSponsors[it.sponsorInfo?.id().orEmpty()] = it
                    }
                }
            }
            // Only this de-duplicated sponsor list goes to onDataReady, while mapItems still holds
            // the per-box lists used for layout.
            completeMissingMedias(mapSponsors.values.toMutableList(), myFutureBox)
        }
    }

    /**
     * Example: three children that are all SponsorInfo give a count of 3, which equals the size of
     * 3, so a placeholder default box is made. An empty child list or a single box child makes no
     * placeholder.
     */
    private fun createPlaceholderParentBoxIfOnlySponsors(myFutureBox: MyFutureBox) {
        myFutureBox.safeChildren?.apply {
            if (isNotEmpty()) {
                val numberOfSponsors = count { it is SponsorInfo }
                if (numberOfSponsors == size) {
                    // The placeholder has empty id and title strings but copies the parent's
                    // ordering, deeplink, visibility, wished-domain flags and children.
                    val placeholderBox = MyFutureBox(
                        "",
                        "",
                        "",
                        "",
                        MyFutureBoxType.DEFAULT,
                        "",
                        myFutureBox.doNotShuffleChildren,
                        "",
                        myFutureBox.deeplink,
                        myFutureBox.hidden,
                        null, null, false, false, false, false,
                        matchMyWishedDomains = myFutureBox.matchMyWishedDomains,
                        matchOtherWishedDomains = myFutureBox.matchOtherWishedDomains,
                        matchMyWishedDomainsRootBox = myFutureBox.matchMyWishedDomainsRootBox).apply { children = myFutureBox.children }
                    placeholderBox.forceDisplayAsBoxWithBoxes = false
                    placeholderParentBoxForOnlySponsors = placeholderBox
                    // Registered in mapItems with an empty list; the sponsors are appended later
                    // by processBoxChild.
                    mapItems[placeholderBox] = ArrayList()
                }
            }
        }
    }

    /**
     * Splits the imported sponsors into ready and missing-media groups, fetches media for the
     * missing ones in parallel, adds them back, and then calls onDataReady from the UI scope.
     */
    private fun completeMissingMedias(sponsorInfosImported: MutableList<SponsorInfoWithMedias>, myFutureBox: MyFutureBox) {
        missingSponsorInfos = sponsorInfosImported
                .filter {
                    // distinctBy keeps the first entry for each sponsor id, so each missing
                    // sponsor is fetched at most once.
                    it.isMissingMediaDetails
                }
                .distinctBy {
                    it.sponsorInfo?.id()
                }.toMutableList()
        // The missing entries are removed here and come back later as new objects carrying the
        // fetched media, so none is passed on twice.
        sponsorInfosImported.removeAll(missingSponsorInfos)
        uiScope?.launch {
            val medias = missingSponsorInfos.map {
                async(dispatcherBackground) {
                    // Each fetch suspends until doFetchSponsorMedias hands its media list to the
                    // callback. The result replaces the original entry but keeps the same
                    // sponsorInfo.
                    val fetchedMedias: List<MediaWithFile> = awaitCallback { callback ->
                        doFetchSponsorMedias(it, callback)
                    }
                    return@async SponsorInfoWithMedias(it.sponsorInfo, fetchedMedias)
                }
            }
            // awaitAll waits for every fetch; fetched sponsors end up after the ready ones, and
            // onDataReady looks them up by id, so the order does not matter.
            sponsorInfosImported.addAll(medias.toList().awaitAll())
            onDataReady(sponsorInfosImported, myFutureBox)
        }
    }

    /**
     * Passes the media list from fetchMedias to the callback unchanged.
     */
    private fun doFetchSponsorMedias(sponsorInfo: SponsorInfoWithMedias, callback: ContentCallback<List<MediaWithFile>>) {
        businessDataSource.fetchMedias(sponsorInfo.sponsorInfo) { medias ->
            callback.onContentRetrieved(medias)
        }
    }

    /**
     * May run at the same time for several children, and its only effect is adding entries to
     * mapItems. A child box that matches no branch, such as a library box whose book cannot be
     * found, is left out of the display.
     */
    private fun processBoxChild(child: MyFutureItem, isParentBoxShelf: Boolean, myFutureBox: MyFutureBox) {
        if (child is MyFutureBox) {
            if (!TextUtils.isEmpty(child.icon)) {
                child.iconMediaFile = businessDataSource.getMediaWithFile(child.icon)
            }
            // Link to LibraryBook
            when {
                "libraryBook" == child.type?.apiValue -> {
                    // The book must have an id and resolve in libraryBookManager; otherwise the
                    // box is not added.
                    if (!TextUtils.isEmpty(child.libraryBookId) && libraryBookManager.getLibraryBookById(child.libraryBookId!!) != null) {
                        mapItems[child] = ArrayList()
                    }
                }
                // Custom deeplink to open a specific part of the app
                child.isBoxWithDeeplink() -> {
                    mapItems[child] = ArrayList()
                }
                // Sponsors case
                !child.containsOtherBoxes() && isParentBoxShelf -> {
                    child.forceDisplayAsBoxWithBoxes = false
                    val sponsorInfos = child.children
                            ?.filterIsInstance<SponsorInfo>()
                    val list = businessDataSource.toSponsorInfoWithMedias(sponsorInfos).toMutableList()
                    list.takeIf { it.isNotEmpty() }?.also {
                        mapItems[child] = ArrayList<Parcelable>().apply {
                            addAll(list)
                        }
                    }
                }
                // Link to LibraryBook
                "libraryBook" == child.type?.apiValue -> {
                    if (!TextUtils.isEmpty(child.libraryBookId) && libraryBookManager.getLibraryBookById(child.libraryBookId!!) != null) {
                        mapItems[child] = ArrayList()
                    }
                }
                // Custom deeplink to open a specific part of the app
                child.isBoxWithDeeplink() -> {
                    mapItems[child] = ArrayList()
                }
                // Sub box containing sponsors
                !child.safeChildren.isNullOrEmpty() || !child.emptyMessage.isNullOrEmpty() -> {
                    child.forceDisplayAsBoxWithBoxes = true
                    mapItems[child] = ArrayList()
                }
            }
        } else if (child is SponsorInfo) {
            // Special case where children of parent box are sponsors, a placeholder box is created
            val placeholderBox = MyFutureBox(
                "",
                "",
                "",
                "",
                MyFutureBoxType.DEFAULT,
                "",
                myFutureBox.doNotShuffleChildren,
                "",
                myFutureBox.deeplink,
                myFutureBox.hidden,
                null, null, false, false, false, false,
                matchMyWishedDomains = myFutureBox.matchMyWishedDomains,
                matchOtherWishedDomains = myFutureBox.matchOtherWishedDomains,
                matchMyWishedDomainsRootBox = myFutureBox.matchMyWishedDomainsRootBox).apply { children = myFutureBox.children }
            placeholderBox.forceDisplayAsBoxWithBoxes = false
            // The lookup, creation and append are done under the map's lock, so concurrent
            // children cannot replace one another's list between the check and the add.
            synchronized(mapItems) {
                if (mapItems[placeholderBox] == null) {
                    mapItems[placeholderBox] = ArrayList()
                }
                mapItems[placeholderBox]?.addAll(businessDataSource.toSponsorInfoWithMedias(
                        listOf(child)))
            }
        }
    }

    /**
     * Builds the final display list: it orders the boxes, then adds each box header and, for
     * default boxes, its ordered sponsors wrapped with their position data.
     */
    private fun onDataReady(sponsorInfoWithMedia: List<SponsorInfoWithMedias>, myFutureBox: MyFutureBox) {
        // The lookup by id uses the media-complete entries, so sponsors in mapItems are replaced
        // by their versions with fetched media.
        val map = sponsorInfoWithMedia.map {
            it.sponsorInfo?.id() to it
        }.toMap()

        val list = ArrayList<Any>()
        val sortedListBoxes = ArrayList<MyFutureBox>()

        // Boxes are shuffled unless the parent box asks to keep their order
        if (!doNotShuffleBoxes) {
             // Shuffling happens on every load, so the box order can differ between visits.
             sortedListBoxes.addAll(mapItems.keys)
             sortedListBoxes.shuffle()
        } else {
            // Keep the order of the parent box children
            myFutureBox.safeChildren?.filterIsInstance<MyFutureBox>()?.forEach { box ->
                mapItems[box]?.let {
                    sortedListBoxes.add(box)
                }
            }
            // In the all-sponsors case the children are SponsorInfo rather than MyFutureBox, so
            // nothing matches above, and the map keys, which hold the placeholder, are used
            // instead.
            if (sortedListBoxes.isEmpty() && placeholderParentBoxForOnlySponsors != null) {
                sortedListBoxes.addAll(mapItems.keys)
            }
        }

        sortedListBoxes.forEach { box ->
            mapItems[box]?.let { boxChildren ->

                if (!box.id.isNullOrEmpty()) {
                    // Placeholder boxes have an empty id, so only their sponsors appear, with no
                    // header row.
                    list.add(box)
                }

                val sponsorChildrenCount = box.sponsorChildrenCount

                // Only default boxes expand their children inline; other types, such as library,
                // deeplink or box-of-boxes entries, add just the box row.
                if ("default" == box.type?.apiValue) {

                    // Default sponsor box case
                    val withShuffle = !(box.doNotShuffleChildren ?: false)
                    // Children are ordered by SponsorsUtils, and shuffled unless the box forbids
                    // it; the returned list is what gets wrapped.
                    val doNotShuffleChildren = SponsorsUtils.orderSponsorListDisplayFirstAndShuffle(boxChildren, withShuffle)

                    val uiSponsorWithPositionList = ArrayList<Any>().apply {
                        doNotShuffleChildren.forEachIndexed { index, item ->
                            if (item is SponsorInfoWithMedias) {
                                item.sponsorInfo?.id()?.let {
                                    map[it]?.let {
                                        // The index counts every item in the ordered children, so
                                        // with a sponsor count of 3, the item at index 2 is marked
                                        // as last. A sponsor with no media-complete entry in the
                                        // map is skipped.
                                        add(MyFutureSponsor(it, index, index == sponsorChildrenCount - 1, sponsorChildrenCount, box.title))
                                    }
                                }
                            } else {
                                add(item)
                            }
                        }
                    }

                    list.addAll(uiSponsorWithPositionList)
                }
            }
        }

        view?.hideProgressBar()
        // Stored before display so visibility and click callbacks work on exactly the list the
        // view shows.
        itemList = list
        view?.displayList(list)
        AnalyticsUtils.trackSchoolMySchoolsDisplayedEvent(analyticsManager, list)
    }

    override fun onAgendaClicked() {
        analyticsManager.sendPage(AnalyticsPage.EVENT_LIST)
        view?.openAgendaPage()
    }

    override fun onSponsorContactedClicked() {
        analyticsManager.sendPage(AnalyticsPage.PARTNERS_CONTACTED)
        view?.openSponsorContactedPage()
    }

    /**
     * Reports sponsors newly seen in the visible range as one batch of displayed events, sent off
     * the main thread.
     */
    override fun onItemsVisible(firstVisiblePosition: Int, lastVisiblePosition: Int) {
        itemList?.let { list ->
            if (firstVisiblePosition >= 0 && lastVisiblePosition >= 0) {
                try {
                    // The range includes both ends: positions 2 to 4 give items 2, 3 and 4. A
                    // position past the end of the list throws, and the catch below logs the
                    // failure.
                    val items = list.subList(firstVisiblePosition, lastVisiblePosition + 1)
                    val sponsorInfosSent = mutableListOf<String>()
                    items.forEach {
                        if (it is MyFutureSponsor) {
                            val sponsorInfoId = it.sponsorInfo?.sponsorInfo?.id()
                            // A sponsor is added to the sent set before the event is actually
                            // sent, so a failed send is not retried.
                            if (sponsorInfoId != null && !sponsorInfosAlreadySentForAppEvents.contains(sponsorInfoId)) {
                                sponsorInfosSent.add(sponsorInfoId)
                                sponsorInfosAlreadySentForAppEvents.add(sponsorInfoId)
                            }
                        }
                    }
                    // Newly displayed sponsors are sent together in one aggregate of all values
                    if (sponsorInfosSent.isNotEmpty() && !appEventSectionId.isNullOrEmpty()) {
                        uiScope?.launch {
                            withContext(dispatcherBackground) {
                                // Runs on the background dispatcher; appEventSectionId was checked
                                // as non-empty just above.
                                appEventsManager.trackAppEvents(appEventsManager.createSponsorInfoDisplayedAppEvents(sponsorInfosSent, appEventSectionId!!))
                            }
                        }
                    }
                } catch (e: Exception) {
                    Timber.e("Could not sent SponsorInfos viewed events")
                }
            }
        }
    }

    /**
     * Gathers every sponsor with an id from the current list, so the detail page can page through
     * all sponsors shown, not only the ones from the clicked box.
     */
    override fun onSponsorClicked(item: MyFutureSponsor, position: Int, viewClicked: View) {
        item?.apply {
            val sponsorList = mutableListOf<MyFutureSponsor>()
            itemList?.forEach {
                if (it is MyFutureSponsor && it.sponsorInfo?.sponsorInfo?.id() != null) {
                    sponsorList.add(it)
                }
            }

            // Looking for position in list (this current sponsor might not be displayed in children of this box)
            var index = sponsorList.indexOfFirst { sponsor ->
                item.sponsorInfo?.sponsorInfo?.id == sponsor.sponsorInfo?.sponsorInfo?.id && item.parentBoxName == sponsor.parentBoxName
            }
            // If no match is found, the page opens at the first sponsor of the list.
            if (index < 0) {
                index = 0
            }
            view?.launchSponsorInfoPage(item, sponsorList, index)
            AnalyticsUtils.trackSchoolMySchoolsClickedEvent(analyticsManager, item.sponsorInfo?.sponsorInfo?.title)
        }
    }
}
