/*
 * Builds the list state for the "my future" screen and publishes it through dataState as Loading,
 * then Completed. loadRootBox fetches the box tree, drops library-book boxes that cannot be
 * opened, and either shows the root list or opens the single remaining box. loadDataForBox fills
 * the shared mapItems (box to its sponsor items) from the box's children, possibly concurrently.
 * It then hands the deduplicated sponsors to completeMissingMedias, which fetches absent medias
 * before onDataReady turns mapItems into display items. The click handlers only track events and
 * post navigation destinations.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureItem
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.business.service.createMyFutureBoxClickedEvent
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvp.asyncIO
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.list.NomadPlusUnlockBannerListItem
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections

/**
 * The service and manager dependencies are supplied by the caller; pushNotificationService may be
 * null, and then viewed-event tracking is skipped.
 */
class MyFutureViewModel(
    private val analyticsManager: IAnalyticsManager,
    private val businessService: IBusinessService,
    val libraryBookManager: LibraryService,
    val appEventsManager: AppEventsService,
    val nomadPlusManager: INomadPlusManager,
    private val pushNotificationService: PushNotificationService?
) : BaseViewModel() {

    /**
     * Holds a Completed state only after loadRootBox or onDataReady finishes;
     * checkAgendaAndRequestsAvailability patches it only in that case.
     */
    private val _dataState = MutableLiveData<DataState<MyFutureUIState>>()
    val dataState: MutableLiveData<DataState<MyFutureUIState>>
        get() = _dataState

    private val sponsorInfosAlreadySentForAppEvents = mutableSetOf<String>()
    private var appEventSectionId: String? = null
    /**
     * Copied from the opened box in loadDataForBox and read later by onDataReady, so it describes
     * the most recently opened box.
     */
    private var doNotShuffleBoxes = false

    /**
     * Reassigned to a fresh synchronized map at the start of every loadDataForBox call; it must be
     * set before processBoxChild, createPlaceholderParentBoxIfOnlySponsors or onDataReady touch
     * it.
     */
    private lateinit var mapItems: MutableMap<MyFutureBox, ArrayList<Parcelable>>
    /**
     * Set only when every child of an opened box is a sponsor;
     * createPlaceholderParentBoxIfOnlySponsors never clears it.
     */
    private var placeholderParentBoxForOnlySponsors: MyFutureBox? = null
    private var itemList: List<*>? = null
    /**
     * Sponsors that still lacked media details when completeMissingMedias was last called,
     * deduplicated by sponsor id.
     */
    private lateinit var missingSponsorInfos: MutableList<SponsorInfoWithMedias>

    /**
     * Runs two queries in order, one for events and one for sponsor progressions. It merges both
     * flags into the current result with copy. If the state is Loading or unset when they finish,
     * the answers are discarded.
     */
    fun checkAgendaAndRequestsAvailability() {
        viewModelScope.launch {
            val isEventExistsForAgenda: Boolean = inBackground {
                businessService.hasEvents()
            }
            val isSponsorProgressionExistsForRequests = inBackground {
                // The false argument is passed through as is; only whether the returned list is
                // non-empty matters here.
                val items = businessService.getSponsorMediasWithProgressions(false)
                return@inBackground items.isNotEmpty()
            }
            val result = (_dataState.value as? DataState.Completed<MyFutureUIState>)?.result
            if (result != null) {
                _dataState.value = DataState.Completed(
                    result.copy(
                        hasEventsForAgenda = isEventExistsForAgenda,
                        hasSponsorProgressionsForRequests = isSponsorProgressionExistsForRequests
                    )
                )
            }
        }
    }

    /**
     * Publishes Loading, loads the tree and resolves each icon into a media file before filtering.
     * Example with Nomad Plus configured: [A default, B libraryBook with id whose book is missing,
     * C libraryBook with empty id] loses B and keeps C. Two boxes remain, so the root list becomes
     * [A, C, banner].
     */
    fun loadRootBox() {
        viewModelScope.launch {
            _dataState.value = DataState.Loading
            val rootMyFutureBoxes = inBackground {
                val rootMyFutureBoxes = businessService.getMyFutureTree().toMutableList()
                rootMyFutureBoxes.forEach { box ->
                    if (!TextUtils.isEmpty(box.icon)) {
                        box.iconMediaFile = businessService.getMediaWithFile(box.icon)
                    }
                }
                rootMyFutureBoxes
            }
            // Without Nomad Plus every library-book box goes; with it, only boxes whose non-empty
            // id resolves to no book are removed.
            if (!nomadPlusManager.isNomadPlusConfigured()) {
                rootMyFutureBoxes.removeAll { it.type == "libraryBook" }
            } else {
                rootMyFutureBoxes.removeAll {
                    it.type == "libraryBook" && !TextUtils.isEmpty(it.libraryBookId)
                            && libraryBookManager.getLibraryBookById(it.libraryBookId!!) == null
                }
            }
            // A default box holding no sub-boxes is still forced to render as a box of boxes at
            // root level.
            rootMyFutureBoxes.forEach { box ->
                if (box.type == "default" && !box.containsOtherBoxes()) {
                    box.setForceDisplayAsBoxWithBoxes(true)
                }
            }
            // A lone remaining box is opened directly on these two flavors, so loadDataForBox
            // replaces the state with a non-root one and no banner is added.
            if (rootMyFutureBoxes.size == 1 && (FlavorUtils.isAppConcoursAvenir() || FlavorUtils.isAppPuissanceAlpha())) {
                rootMyFutureBoxes.firstOrNull()?.let { box ->
                    loadDataForBox(box)
                }
            } else {
                _dataState.value = DataState.Completed(
                    MyFutureUIState(items = rootMyFutureBoxes + NomadPlusUnlockBannerListItem(), isRootBox = true)
                )
            }
            pushNotificationService?.trackMyFutureViewedEvent()
        }
    }

    /**
     * Chooses one action by priority: library book, then deeplink, then children. A library book
     * that cannot be found or a box with a null deeplink navigates nowhere. The click event is
     * tracked in every branch.
     */
    fun onMyFutureBoxClicked(box: MyFutureBox) {
        if (box.type == "libraryBook") {
            box.libraryBookId?.let { libraryBookId ->
                libraryBookManager.getLibraryBookById(libraryBookId)?.let { libraryBook ->
                    postNavigationDestination(NavigableDestination.LibraryBookFromOutsideOfLibrary(libraryBook))
                }
            }
        } else if (box.isBoxWithDeeplink()) {
            box.deeplink?.let { deeplink ->
                postNavigationDestination(NavigableDestination.Deeplink(deeplink))
            }
        } else {
            val children = box.safeChildren
            if (children.isNullOrEmpty()) {
                TextUtils.isEmpty(box.emptyMessage)
            } else {
                // When exactly one sponsor exists among all descendants, the box page is skipped
                // and that sponsor's page opens. If the service returns no sponsor for that id,
                // nothing navigates.
                val sponsorChildren = box.sponsorChildrenDescendants
                if (sponsorChildren.size == 1) {
                    businessService.getSponsorInfoWithMedias(sponsorChildren.first().id)?.let { sponsorInfoWithMedias ->
                        val myFutureSponsor = MyFutureSponsor(
                            sponsorInfoWithMedias = sponsorInfoWithMedias,
                            index = 0,
                            isLastItem = true,
                            sponsorChildrenCount = 1,
                            containingBoxTitle = box.title
                        )
                        postNavigationDestination(
                            NavigableDestination.SponsorInfoPage(
                                myFutureSponsor.sponsorInfo?.sponsorInfo?.id,
                                myFutureSponsor.sponsorInfo
                            )
                        )
                    }
                } else {
                    // Boxes with several sponsor descendants, or none at all, open their own
                    // content page.
                    postNavigationDestination(NavigableDestination.MyFutureBoxContent(box))
                }
            }
        }
        appEventsManager.trackAppEvent(appEventsManager.createMyFutureBoxClickedEvent(box))
    }

    /**
     * Resets mapItems and the shuffle flag, then publishes Loading and fills the map from the
     * children. Sponsors found across all boxes are collected and passed to completeMissingMedias,
     * which produces the Completed state.
     */
    fun loadDataForBox(myFutureBox: MyFutureBox) {
        mapItems = Collections.synchronizedMap(mutableMapOf())
        val isParentBoxShelf = myFutureBox.type == "shelf"
        appEventSectionId = myFutureBox.appEventSectionId
        doNotShuffleBoxes = myFutureBox.doNotShuffleChildren ?: false

        viewModelScope.launch {
            _dataState.value = DataState.Loading
            createPlaceholderParentBoxIfOnlySponsors(myFutureBox)
            if (placeholderParentBoxForOnlySponsors != null) {
                // When every child is a sponsor, they are processed one after another on
                // dispatcherBackground instead of as concurrent tasks.
                withContext(dispatcherBackground) {
                    myFutureBox.safeChildren?.forEach { child ->
                        processBoxChild(child, isParentBoxShelf, myFutureBox)
                    }
                }
            } else {
                // Each child is processed concurrently on the IO dispatcher, and every one writes
                // into the same synchronized map; shared sponsor lists are updated under its lock.
                val deferreds = myFutureBox.safeChildren?.map {
                    viewModelScope.asyncIO {
                        processBoxChild(it, isParentBoxShelf, myFutureBox)
                    }
                } ?: emptyList()
                // Waits for every child task so that mapItems is complete before it is read below.
                deferreds.awaitAll()
            }
            // Deduplicates sponsors by id across all box lists, so a later occurrence replaces an
            // earlier one. Every sponsor whose id is null shares the "" key and only one of them
            // survives.
            val mapSponsors = hashMapOf<String, SponsorInfoWithMedias>()
            mapItems.values.forEach { sponsorInfos ->
                sponsorInfos.forEach { sponsorInfo ->
                    if (sponsorInfo is SponsorInfoWithMedias) {
                        val idSponsor = sponsorInfo.sponsorInfo?.id() ?: ""
                        mapSponsors[idSponsor] = sponsorInfo
                    }
                }
            }
            completeMissingMedias(mapSponsors.values.toMutableList(), myFutureBox)
        }
    }

    /**
     * A null or empty child list returns without touching the placeholder field or mapItems.
     */
    private fun createPlaceholderParentBoxIfOnlySponsors(myFutureBox: MyFutureBox) {
        val children = myFutureBox.safeChildren
        if (children.isNullOrEmpty()) {
            return
        }
        val countSponsors = children.count { it is SponsorInfo }
        if (countSponsors == children.size) {
            // The placeholder has a blank id, title and icon and the default type. It copies the
            // opened box's domain matching, deeplink, children and hidden flag.
            val placeHolderParentBox = MyFutureBox(
                id = "",
                title = "",
                icon = "",
                emptyMessage = "",
                type = "default",
                subTitle = "",
                doNotShuffleChildren = myFutureBox.doNotShuffleChildren,
                appEventSectionId = "",
                children = null,
                wishedDomainIds = myFutureBox.matchMyWishedDomains,
                incompatibleDomainIds = myFutureBox.matchOtherWishedDomains,
                deeplink = myFutureBox.deeplink,
                matchRootWishedDomain = myFutureBox.matchMyWishedDomainsRootBox,
                rawChildren = myFutureBox.children,
                hidden = myFutureBox.hidden
            )
            placeHolderParentBox.setForceDisplayAsBoxWithBoxes(false)
            placeholderParentBoxForOnlySponsors = placeHolderParentBox
            // Registered with an empty list so the placeholder is a key in mapItems even before
            // sponsors are added.
            mapItems[placeHolderParentBox] = arrayListOf()
        }
    }

    /**
     * Splits the sponsors into complete ones and ones missing media details, then refetches medias
     * for the latter in parallel. The results are appended after the complete ones. Example: three
     * sponsors with one missing become two kept plus one rebuilt, and the rebuilt one comes last
     * in the list given to onDataReady.
     */
    private fun completeMissingMedias(
        sponsorInfos: MutableList<SponsorInfoWithMedias>,
        myFutureBox: MyFutureBox
    ) {
        missingSponsorInfos = sponsorInfos
            .filter { it.isMissingMediaDetails }
            .distinctBy { it.sponsorInfo?.id() }
            .toMutableList()
        // Removes every element equal to one in missingSponsorInfos, so duplicates of a missing
        // sponsor are dropped and only the one fetched copy returns.
        sponsorInfos.removeAll(missingSponsorInfos)
        viewModelScope.launch {
            val deferred = missingSponsorInfos.map { sponsorInfoWithMedias ->
                async(dispatcherBackground) {
                    SponsorInfoWithMedias(
                        sponsorInfo = sponsorInfoWithMedias.sponsorInfo,
                        mediaFiles = awaitCallback<List<MediaWithFile>> { callback ->
                            doFetchSponsorMedias(sponsorInfoWithMedias, callback)
                        }
                    )
                }
            }
            sponsorInfos += deferred.awaitAll()
            onDataReady(sponsorInfos, myFutureBox)
        }
    }

    /**
     * The wrapped sponsor must be a non-null ContentWithMedia or the cast throws. The fetched
     * medias are forwarded unchanged to the callback.
     */
    internal fun doFetchSponsorMedias(
        sponsorInfo: SponsorInfoWithMedias,
        callback: ContentCallback<List<MediaWithFile>>
    ) {
        businessService.fetchMedias(sponsorInfo.sponsorInfo as ContentWithMedia) { sponsors -> callback.onContentRetrieved(sponsors) }
    }

    /**
     * Turns one child into a mapItems entry, or into nothing. It may run on several coroutines at
     * once, so every write goes through the synchronized map. Box children get their icon resolved
     * first. Sponsor children are added to a container box built like the placeholder.
     */
    internal fun processBoxChild(
        child: MyFutureItem,
        isParentBoxShelf: Boolean,
        myFutureBox: MyFutureBox
    ) {
        if (child is MyFutureBox) {
            if (!TextUtils.isEmpty(child.icon)) {
                child.iconMediaFile = businessService.getMediaWithFile(child.icon)
            }
            if (child.type == "libraryBook") {
                if (!TextUtils.isEmpty(child.libraryBookId) && libraryBookManager.getLibraryBookById(child.libraryBookId!!) != null) {
                    mapItems[child] = arrayListOf()
                }
            } else if (child.isBoxWithDeeplink()) {
                mapItems[child] = arrayListOf()
            } else if (!child.containsOtherBoxes() && isParentBoxShelf) {
                child.setForceDisplayAsBoxWithBoxes(false)
                val sponsorInfos = child.children?.filterIsInstance<SponsorInfo>()
                val sponsorInfoWithMedias = businessService.toSponsorInfoWithMedias(sponsorInfos).toMutableList()
                if (sponsorInfoWithMedias.isNotEmpty()) {
                    mapItems[child] = arrayListOf<Parcelable>().apply { addAll(sponsorInfoWithMedias) }
                }
            } else if (child.type == "libraryBook") {
                if (!TextUtils.isEmpty(child.libraryBookId) && libraryBookManager.getLibraryBookById(child.libraryBookId!!) != null) {
                    mapItems[child] = arrayListOf()
                }
            } else if (child.isBoxWithDeeplink()) {
                mapItems[child] = arrayListOf()
            } else {
                // Example: a box with no children and a null or empty emptyMessage is dropped. The
                // same box with an emptyMessage is kept and shows that message.
                if (child.safeChildren.isNullOrEmpty() && (child.emptyMessage == null || child.emptyMessage!!.isEmpty())) {
                    return
                }
                child.setForceDisplayAsBoxWithBoxes(true)
                mapItems[child] = arrayListOf()
            }
        } else if (child is SponsorInfo) {
            val sponsorInfoContainerBox = MyFutureBox(
                id = "",
                title = "",
                icon = "",
                emptyMessage = "",
                type = "default",
                subTitle = "",
                doNotShuffleChildren = myFutureBox.doNotShuffleChildren,
                appEventSectionId = "",
                children = null,
                wishedDomainIds = myFutureBox.matchMyWishedDomains,
                incompatibleDomainIds = myFutureBox.matchOtherWishedDomains,
                deeplink = myFutureBox.deeplink,
                matchRootWishedDomain = myFutureBox.matchMyWishedDomainsRootBox,
                rawChildren = myFutureBox.children,
                hidden = myFutureBox.hidden
            )
            sponsorInfoContainerBox.setForceDisplayAsBoxWithBoxes(false)
            val childSponsorInfoWithMedias = businessService.toSponsorInfoWithMedias(listOf(child))
            // The null check, insert and addAll happen under one lock so that concurrent children
            // cannot overwrite each other's list. Sponsors merge into one list only when the new
            // container equals an existing key.
            synchronized(mapItems) {
                if (mapItems[sponsorInfoContainerBox] == null) {
                    mapItems[sponsorInfoContainerBox] = arrayListOf()
                }
                mapItems[sponsorInfoContainerBox]?.addAll(childSponsorInfoWithMedias)
            }
        }
    }

    /**
     * Orders the boxes, then replaces each sponsor of a default box with a MyFutureSponsor built
     * from the media-complete copy matched by id. Other items pass through unchanged. It stores
     * the result, publishes it as a non-root Completed state and sends the displayed-schools
     * analytics event.
     */
    private fun onDataReady(
        sponsorInfoWithMedia: List<SponsorInfoWithMedias>,
        myFutureBox: MyFutureBox
    ) {
        val mapSponsorsWithMedia: Map<String?, SponsorInfoWithMedias> =
            sponsorInfoWithMedia.map { it.sponsorInfo?.id() to it }.toMap()

        val itemList = ArrayList<Any>()
        var boxList = mutableListOf<MyFutureBox>()

        // By default the box order is random. With doNotShuffleBoxes it follows the parent's child
        // order, keeping only boxes that received an entry in mapItems.
        if (!doNotShuffleBoxes) {
            boxList.addAll(mapItems.keys)
            boxList.shuffle()
        } else {
            myFutureBox.safeChildren?.forEach { child ->
                if (child is MyFutureBox) {
                    if (mapItems[child] != null) {
                        boxList.add(child)
                    }
                }
            }
            // Sponsor containers are never among the parent's MyFutureBox children, so an
            // all-sponsor box would otherwise show nothing; it falls back to every key instead.
            if (boxList.isEmpty() && placeholderParentBoxForOnlySponsors != null) {
                boxList = mapItems.keys.toMutableList()
            }
        }

        boxList.forEach { box ->
            mapItems[box]?.also {
                val areEventsRegistered = !TextUtils.isEmpty(box.id)
                // isLastItem compares against the box's sponsorChildrenCount, not the list length.
                // With a count of 3 only index 2 is last, even if a sponsor without a match was
                // skipped.
                val nbMyFutureSponsors = box.sponsorChildrenCount
                if (box.type == "default") {
                    val orderedSponsorWithMedias: List<Parcelable> = SponsorsUtils.orderSponsorListDisplayFirstAndShuffle(it, !(box.doNotShuffleChildren ?: false))
                    val myFutureSponsors = mutableListOf<Parcelable>()
                    orderedSponsorWithMedias.forEachIndexed { index, item ->
                        if (item is SponsorInfoWithMedias) {
                            val sponsorId = item.sponsorInfo?.id()
                            if (sponsorId != null) {
                                val sponsorWithMedia = mapSponsorsWithMedia[sponsorId]
                                // A sponsor with no media-complete match is left out of the box.
                                if (sponsorWithMedia != null) {
                                    val myFutureSponsor = MyFutureSponsor(
                                        sponsorInfoWithMedias = sponsorWithMedia,
                                        index = index,
                                        isLastItem = index == nbMyFutureSponsors - 1,
                                        sponsorChildrenCount = nbMyFutureSponsors,
                                        containingBoxTitle = box.title
                                    )
                                    myFutureSponsors.add(myFutureSponsor)
                                }
                            }
                        } else {
                            myFutureSponsors.add(item)
                        }
                    }
                    itemList.add(MyFutureBoxWithSponsors(box, myFutureSponsors))
                } else {
                    itemList.add(box)
                }
            }
        }
        this.itemList = itemList
        _dataState.value = DataState.Completed(MyFutureUIState(items = itemList, isRootBox = false))
        AnalyticsUtils.trackSchoolMySchoolsDisplayedEvent(analyticsManager, itemList)
    }

    fun onAgendaClicked() {
        analyticsManager.sendPage(AnalyticsPage.EVENT_LIST)
        postNavigationDestination(NavigableDestination.EventsAgenda)
    }

    fun onSponsorContactedClicked() {
        analyticsManager.sendPage(AnalyticsPage.PARTNERS_CONTACTED)
        postNavigationDestination(NavigableDestination.SponsorInfoContactedList)
    }

    /**
     * A null sponsor still navigates, passing a null id and null data to the sponsor page and a
     * null title to analytics.
     */
    fun onSponsorClicked(sponsorInfo: SponsorInfoWithMedias?) {
        postNavigationDestination(NavigableDestination.SponsorInfoPage(sponsorInfo?.sponsorInfo?.id, sponsorInfo))
        AnalyticsUtils.trackSchoolMySchoolsClickedEvent(analyticsManager, sponsorInfo?.sponsorInfo?.title)
    }
}
