/*
 * Presenter for the school basket screen: it reads a root box, processes each child box off the
 * main thread into mapItems, and gathers the sponsors found there. It refetches media for sponsors
 * flagged as missing media details, then builds one flat list of box headers and MyFutureSponsor
 * rows and passes it to the view. When a selection is validated, the lead ids are sent at once if
 * school contact is already accepted. Otherwise they are kept as pending until the user accepts or
 * cancels. Sponsor rows that become visible are reported as app events once per presenter
 * instance, using listItems, which holds content only after onDataReady has run.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import android.os.Parcelable
import android.util.SparseArray
import android.view.View

import com.jaldevan.balthazar.android.core.counter.SchoolBasketCounterManager
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.datasources.IBusinessDatasource
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource
import com.jaldevan.balthazar.android.analytics.model.AnalyticsConstants
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadProgressionV1Status as SponsorLeadProgressionStatus
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureItem
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorId
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.mvp.asyncIO
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureSponsor
import com.jaldevan.balthazar.android.utils.AppEventsManager
import com.jaldevan.balthazar.android.utils.SponsorUtils
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils

import io.reactivex.disposables.Disposable

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

import java.util.Collections

class SchoolBasketPresenter(private val analyticsManager: IAnalyticsManager,
                            private val businessDatasource: IBusinessDatasource,
                            val appEventsManager: AppEventsManager,
                            val loginDatasource: ILoginDatasource,
                            private val schoolBasketCounterManager: SchoolBasketCounterManager)
    : BaseCoroutinePresenter<SchoolBasketMvp.IView>(), SchoolBasketMvp.IPresenter {

    /**
     * Flat list last given to the view; onItemsVisible indexes it by list position, so it must
     * keep the same order as the list passed to displayList.
     */
    private var listItems: List<Any>? = null
    /**
     * Selection saved while the contact confirmation dialog is shown; both pending fields are
     * cleared on accept or cancel.
     */
    private var pendingSponsorIds: Map<String, SponsorId>? = null
    private var pendingSponsorInfos: SparseArray<SponsorWithMedias>? = null
    private var subscription: Disposable? = null
    /**
     * Box to its sponsor items, filled concurrently by processBoxChild and therefore created as a
     * synchronized map in loadDataForBox; reading it before that throws because it is lateinit.
     */
    private lateinit var mapItems: MutableMap<MyFutureBox, ArrayList<Parcelable>>
    private lateinit var missingSponsors: MutableList<SponsorWithMedias>
    /**
     * Copied from the root box once every child is processed and read by onDataReady to decide box
     * order.
     */
    private var doNotShuffleBoxes = false

    // Store in memory sponsor infos ids already sent to avoid sending multiple times in the same session
    // Strings are ids from sponsorInfos
    private var sponsorInfosAlreadySentForAppEvents = HashSet<String>()

    init {
        // Sent once per presenter instance, at construction.
        this.analyticsManager.sendPage(AnalyticsPage.SCHOOL_BASKET)
    }

    /**
     * The result arrives asynchronously through displayList, or through closeScreen when the root
     * box has no children.
     */
    override fun loadData() {
        listItems = ArrayList()

        doLoadSchoolBasketBoxes()
    }

    /**
     * The work is launched in a coroutine, so the list returned here is the fresh empty one;
     * onDataReady replaces it later. With no root box, nothing is displayed.
     */
    private fun doLoadSchoolBasketBoxes() : List<Any>? {
        listItems = ArrayList()
        businessDatasource.getSchoolBasketRootBox()?.let { myFutureRootBox ->
            loadDataForBox(myFutureRootBox)
        }

        return listItems
    }

    private fun loadDataForBox(myFutureBox: MyFutureBox) {
        mapItems = Collections.synchronizedMap(mutableMapOf())
        // Only a non-null empty child list closes the screen; a null list takes the else branch,
        // processes nothing and ends with an empty displayList.
        if ((myFutureBox.getSafeChildren()?.isEmpty() == true)) {
            view?.closeScreen()
        } else {
            uiScope?.launch {
                val myFutureItems = mutableListOf<Deferred<*>>()
                myFutureBox.getSafeChildren()?.forEach { child ->
                    uiScope?.let { it.asyncIO { processBoxChild(child) }?.let { deferred -> myFutureItems.add(deferred) } }
                }
                // Waits for every child so mapItems is complete before it is read below.
                myFutureItems.toList().awaitAll()
                doNotShuffleBoxes = myFutureBox.doNotShuffleChildren ?: false
                val sponsors = hashMapOf<String, SponsorWithMedias>()
                val values = mapItems.values.asIterable()
                values.forEach { myFutureItems ->
                    myFutureItems.forEach { myFutureChild ->
                        if (myFutureChild is SponsorWithMedias) {

                            // Sponsors are keyed by id, so a sponsor listed in several boxes is
                            // kept once (the last one seen); a null sponsor or id throws here.
                            val sponsorId = myFutureChild.sponsor()!!.id()!!
                            sponsors[sponsorId] = myFutureChild


                        }
                    }
                }
                completeMissingMedias(sponsors.values.toMutableList(), myFutureBox)
            }
        }

    }

    /**
     * Example: input [A complete, B missing] gives missingSponsors [B] and leaves [A]; after the
     * fetch the list passed to onDataReady is [A, refetched B].
     */
    fun completeMissingMedias(sponsors: MutableList<SponsorWithMedias>, myFutureBox: MyFutureBox) {
        // Keeps sponsors whose media details are missing (isMissingMediaDetails true), one
        // per sponsor id. These are taken out of the input list and refetched below, so the list
        // passed on holds both the untouched sponsors and the refetched ones.
        missingSponsors = sponsors.filter {it.isMissingMediaDetails}.distinctBy{it.sponsor()?.id()}.toMutableList()
        sponsors.removeAll(missingSponsors)

        // One IO task per missing sponsor runs in parallel, and onDataReady waits for all of them.
        uiScope?.launch {

            val completeMediasOperations = ArrayList<Deferred<SponsorWithMedias>>()
            for (medias in missingSponsors) {
                completeMediasOperations.add(async(Dispatchers.IO) {
                    try {
                        val mediasFetched = awaitCallback<List<MediaWithFile>> { cb -> doFetchSponsorMedias(medias, cb) }
                        SponsorWithMedias.create(medias.sponsor(), mediasFetched)
                    } catch (e: Exception) {
                        // A failed fetch keeps the sponsor with its existing medias, so no sponsor
                        // is dropped from the result.
                        SponsorWithMedias.create(medias.sponsor(), medias.medias())
                    }
                })
            }

            val result =  completeMediasOperations.toList().awaitAll()
            sponsors.addAll(result)
            onDataReady(sponsors, myFutureBox)
        }
    }

    /**
     * Relays the medias retrieved by the datasource to the caller's callback.
     */
    fun doFetchSponsorMedias(sponsor: SponsorWithMedias, callback: ContentCallback<List<MediaWithFile>>) {
        businessDatasource.fetchMedias(sponsor.sponsor(), object: ContentCallback<List<MediaWithFile>>{
            override fun onContentRetrieved(content: List<MediaWithFile>?) {
                callback.onContentRetrieved(content)
            }
        })
    }

    /**
     * Children that are not boxes are ignored. A box of type "default" gets an entry only if it
     * yields at least one sponsor; any other type gets an empty entry, so it can appear as a
     * header with no sponsor rows.
     */
    fun processBoxChild(child: MyFutureItem) {

        if (child is MyFutureBox) {
            // Fetch icon file info
            if (!TextUtils.isEmpty(child.icon)) {
                // Resolves the icon reference into its media file so the view has file info for
                // it.
                child.iconMediaFile = businessDatasource.getMediaWithFile(child.icon)
            }

            if (child.type == "default") {
                val sponsors = child.children?.filterIsInstance<Sponsor>()
                val sponsorsWithMedias = businessDatasource.toSponsorWithMedias(sponsors).toMutableList()
                if (sponsorsWithMedias.isNotEmpty()) {
                    val mFutureItemList = ArrayList<Parcelable>()
                    mFutureItemList.addAll(sponsorsWithMedias)
                    mapItems[child] = mFutureItemList
                }
            } else {
                mapItems[child] = ArrayList()
            }
        }
    }



    fun onDataReady(sponsorWithMedias: List<SponsorWithMedias>, myFutureBox: MyFutureBox) {
        // Lookup of the final, possibly refetched, version of each sponsor by id; a null sponsor
        // or id throws.
        val sponsorWithMediasById = sponsorWithMedias.associateBy({it.sponsor()!!.id()}, {it})
        val mutableItems = mutableListOf<Any>()
        // Boxes are either shuffled at random, or kept in the root's child order, keeping only
        // boxes that got an entry in mapItems.
        val boxesOrdered = if (!doNotShuffleBoxes) {
            val mutableBoxes = mapItems.keys.toMutableList()
            mutableBoxes.shuffle()
            mutableBoxes
        } else {
            val sponsorsOrderedByDbOrder = mutableListOf<MyFutureBox>()
            myFutureBox.getSafeChildren()?.filterIsInstance<MyFutureBox>()?.forEach { child ->
                if (mapItems[child] != null) {
                    sponsorsOrderedByDbOrder.add(child)
                }
            }
            sponsorsOrderedByDbOrder
        }

        boxesOrdered.forEach { child ->

            mapItems[child]?.let {sponsors ->
                if (!TextUtils.isEmpty(child.id)) {
                    mutableItems.add(child)
                }
                val sponsorsItems = ArrayList<Any>()

                // The row count comes from the box's sponsor child count rather than from the list
                // length. For example, with size 3, the row at index 2 gets isLast true and count
                // 3.
                val size = child.getSponsorChildrenCount()
                if (child.type == "default") {
                    val doNotShuffle = child.doNotShuffleChildren ?: false
                    // Shuffling inside the box is requested unless the box sets
                    // doNotShuffleChildren.
                    val sponsorWithMediasList = SponsorsUtils.orderSponsorListDisplayFirstAndShuffle(sponsors, !doNotShuffle)
                    sponsorWithMediasList.forEachIndexed {index, sponsor ->
                        if (sponsor is SponsorWithMedias) {
                            val sponsorId = sponsor.sponsor()?.id()
                            if (sponsorId != null) {
                                // Uses the version from completeMissingMedias so refetched medias
                                // are shown. A sponsor missing from that map is skipped but still
                                // uses up its index.
                                val sponsorWithMedias = sponsorWithMediasById[sponsorId]
                                if (sponsorWithMedias != null) {
                                    sponsorsItems.add(MyFutureSponsor(sponsor = sponsorWithMedias, position = index, isLast = index == size - 1,
                                            count = size))
                                }
                            }
                        } else {
                            // Items that are not SponsorWithMedias are passed through unchanged.
                            sponsorsItems.add(sponsor)
                        }
                    }
                }

                mutableItems.addAll(sponsorsItems)
            }
        }
        listItems = mutableItems
        view?.displayList(mutableItems)
    }

    override fun onSponsorClicked(myFutureSponsor: MyFutureSponsor, position: Int, viewClicked: View) {
        val item = myFutureSponsor.sponsor
        var sponsorLeadId: SponsorId? = null
        // With more than one lead id, the view offers a choice. With exactly one, that id is used.
        // With none, the sponsor's own sponsorId() is used.
        if (item?.sponsor()?.sponsorsIds()?.isNotEmpty() == true && item.sponsor()!!.sponsorsIds()!!.size > 1) {
            view?.showSponsorIdsOptions(item, position, viewClicked)
        } else {
            if (item?.sponsor()?.sponsorsIds()?.isNotEmpty() == true) {
                sponsorLeadId = item.sponsor()!!.sponsorsIds()!!.first()
            } else {
                sponsorLeadId = item?.sponsor()?.sponsorId()
            }
            view?.setSponsorSelected(position, item, sponsorLeadId)
        }
    }

    override fun onSelectionValidated(selectedSponsorIds: Map<String, SponsorId>?,
                                      selectedSponsors: SparseArray<SponsorWithMedias>?) {
        // Nothing happens, not even analytics, unless both selections are non-null.
        if (selectedSponsorIds != null && selectedSponsors != null) {
            AnalyticsUtils.trackSchoolBasketClickValidate(analyticsManager, selectedSponsors.size())

            // Leads are sent only once school contact is accepted; otherwise the selection waits
            // for onSchoolContactAccepted.
            if (SponsorUtils.isSchoolContactAccepted(loginDatasource)) {
                sendIds(selectedSponsorIds, selectedSponsors)
                view?.onSponsorSelectionSent()
            } else {
                pendingSponsorIds = selectedSponsorIds
                pendingSponsorInfos = selectedSponsors
                view?.showConfirmContactDialog()
            }
        }
    }

    /**
     * Example: selected sponsors {A, B} with ids holding only A gives a submission of {A: lead id
     * of A}. Progression is recorded only for A, but both contact and click analytics fire for A
     * and B.
     */
    private fun sendIds(ids: Map<String, SponsorId>,
                        selectedSponsors: SparseArray<SponsorWithMedias>) {
        if (ids.isNotEmpty()) {
            AnalyticsUtils.trackSchoolBasketLeadValidate(analyticsManager, ids.size)
            val sponsorIdsToSubmit = hashMapOf<String, String>()
            for (i in 0 until selectedSponsors.size()) {
                // SparseArray keys are not contiguous, so the loop walks by index and reads each
                // key with keyAt.
                val key = selectedSponsors.keyAt(i)
                val sponsor = selectedSponsors[key]
                sponsor?.let {
                    // We prepare the ids to submit. Replace sponsor id with the sponsor's lead id.
                    ids[sponsor.sponsor()?.id()]?.id?.let {
                        businessDatasource.setNewSponsorFormProgression(it, SponsorLeadEngagmentType.SCHOOL_BASKET, sponsor.sponsor()!!.id(), SponsorLeadProgressionStatus.COMPLETED)
                        sponsorIdsToSubmit[sponsor.sponsor()!!.id()!!] = it
                    }
                    AnalyticsUtils.trackSchoolContactLeadEvent(analyticsManager, sponsor.sponsor()!!.title(), AnalyticsConstants.CONTACT_METHOD.CALL)
                    AnalyticsUtils.trackSchoolBasketClickSchoolEvent(analyticsManager, sponsor.sponsor()!!.title())
                }
            }

            if (sponsorIdsToSubmit.isNotEmpty()) {
                // A selection where no sponsor resolves to a lead id submits nothing, but the
                // counter is still reset.
                businessDatasource.submitMultiSponsorLead(sponsorIdsToSubmit, SponsorLeadEngagmentType.SCHOOL_BASKET)
            }

            // Reset counter
            schoolBasketCounterManager.consumeCounterAsBasketValidated()
        }
    }

    override fun onConfirmSchoolContactButtonClicked() {
        AnalyticsUtils.trackRGPDPopinSchoolContactAccept(analyticsManager)
        view?.showProgressSchoolContactAcceptance()
        // The pending selection is sent later, in onSchoolContactAccepted.
        SponsorUtils.acceptSchoolContact(loginDatasource)
    }

    override fun onSchoolContactAccepted() {
        // Sends only when both pending parts exist; the view is told the selection was sent in
        // every case.
        pendingSponsorIds?.let {
            pendingSponsorInfos?.let {
                sendIds(pendingSponsorIds!!, pendingSponsorInfos!!)
            }
        }
        pendingSponsorIds = null
        pendingSponsorInfos = null

        view?.onSponsorSelectionSent()
    }

    override fun onConfirmSchoolContactCanceled() {
        // Drops the pending selection, so nothing is submitted.
        pendingSponsorIds = null
        pendingSponsorInfos = null
        AnalyticsUtils.trackRGPDPopinSchoolContactRefuse(analyticsManager)
    }

    override fun onItemsVisible(firstVisiblePosition: Int, lastVisiblePosition: Int) {
        listItems?.let {
            if (firstVisiblePosition >= 0 && lastVisiblePosition >= 0) {
                try {
                    // Positions are inclusive and subList's end is exclusive, hence the +1. For
                    // example, 2 and 5 give items 2 to 5. Positions outside listItems throw and
                    // are caught below.
                    val visibleItems = it.subList(firstVisiblePosition, lastVisiblePosition + 1)
                    val sponsorInfosIdsDisplayed = mutableListOf<String>()
                    for (visibleItem in visibleItems) {
                        if (visibleItem is MyFutureSponsor) {
                            visibleItem.sponsor?.sponsor()?.id()?.let { sponsorId ->
                                if (!sponsorInfosAlreadySentForAppEvents.contains(sponsorId)) {
                                    sponsorInfosIdsDisplayed.add(sponsorId)
                                    // The id is marked as sent before the event is created, so
                                    // each sponsor is reported at most once, even if tracking
                                    // later fails.
                                    sponsorInfosAlreadySentForAppEvents.add(sponsorId)
                                }
                            }
                        }
                    }

                    if (sponsorInfosIdsDisplayed.isNotEmpty()) {
                        uiScope?.launch {
                            withContext(Dispatchers.IO) {
                                val appEvents = appEventsManager.createSponsorInfoSchoolBasketDisplayedAppEvents(sponsorInfosIdsDisplayed)
                                appEventsManager.trackAppEvents(appEvents)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Timber.e("Could not sent School Basket viewed events")
                }
            }
        }
    }

    override fun onCloseClicked() {
        // The close is tracked before the screen is closed.
        AnalyticsUtils.trackSchoolBasketClosed(analyticsManager)
        view?.closeScreen()
    }

    override fun onMyFutureBoxClicked(box: com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox) {

    }
}
