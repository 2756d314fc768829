/*
 * Stores and reads my-future content (boxes, sponsor infos, events, careers and sponsor stories)
 * in an ObjectBox store, converting between model objects and DB entities through mapper classes
 * wrapped in ListMapper. Each store method replaces one slice of data: it queries the old rows,
 * removes them, then puts the freshly mapped ones, so after it returns that slice holds only the
 * data just passed in. Sponsor infos from MYFUTURE_V2, SCHOOL_BASKET and STORY_BASKET share one
 * entity box and are told apart by their source column, and careers are split by source the same
 * way. Every operation goes through the boxStore set in init, so until init has run, writes do
 * nothing and reads return null, empty lists, zero or false. Instances come from getInstance,
 * which creates and initializes one shared manager.
 */
package com.jaldevan.balthazar.android.business.database

import android.content.Context

import com.jaldevan.balthazar.android.business.database.entities.DBCareer
import com.jaldevan.balthazar.android.business.database.entities.DBCareer_
import com.jaldevan.balthazar.android.business.database.entities.DBEvent
import com.jaldevan.balthazar.android.business.database.entities.DBEvent_
import com.jaldevan.balthazar.android.business.database.entities.DBMyFutureBox
import com.jaldevan.balthazar.android.business.database.entities.DBMyFutureBox_
import com.jaldevan.balthazar.android.business.database.entities.DBSponsorInfo
import com.jaldevan.balthazar.android.business.database.entities.DBSponsorInfo_
import com.jaldevan.balthazar.android.business.database.entities.DBSponsorStory
import com.jaldevan.balthazar.android.business.database.entities.DBSponsorStory_
import com.jaldevan.balthazar.android.business.database.mappers.DBCareerInverseMapper
import com.jaldevan.balthazar.android.business.database.mappers.DBCareerMapper
import com.jaldevan.balthazar.android.business.database.mappers.DBEventInverseMapper
import com.jaldevan.balthazar.android.business.database.mappers.DBEventMapper
import com.jaldevan.balthazar.android.business.database.mappers.DBMyFutureBoxInverseMapper
import com.jaldevan.balthazar.android.business.database.mappers.DBMyFutureBoxMapper
import com.jaldevan.balthazar.android.business.database.mappers.DBSponsorInfoInverseMapper
import com.jaldevan.balthazar.android.business.database.mappers.DBSponsorInfoMapper
import com.jaldevan.balthazar.android.business.database.mappers.DBSponsorStoryInverseMapper
import com.jaldevan.balthazar.android.business.database.mappers.DBSponsorStoryMapper
import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.model.myfuture.Career
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureItem
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBoxType
import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStory
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.squareup.moshi.Moshi

import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder

import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.concurrent.Callable

import timber.log.Timber

class DBMyFutureManager: IDBMyFutureManager {

    /**
     * Stays null until init runs, and every method reaches it through safe calls; that is why
     * reads fall back to null, empty or zero when it is missing.
     */
    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null
    /**
     * This one Moshi instance is handed to the sponsor info, event and story mappers; the box and
     * career mappers are built without it.
     */
    private var moshi: Moshi

    init {
        moshi = Moshi.Builder().build()
    }

    /**
     * Must run before any other call. BusinessObjectBox.init is called only while the shared store
     * is still null, so later calls just take the existing store.
     */
    fun init(context: Context, userSessionManager: UserSessionManager) {
        if (BusinessObjectBox.boxStore == null) {
            BusinessObjectBox.init(context)
        }

        this.boxStore = BusinessObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    /**
     * Replaces the my-future data in three steps (boxes, then sponsor infos, then events), each as
     * remove-old then put-new. Boxes and events are cleared entirely, but sponsor infos are
     * cleared only for the MYFUTURE_V2 source, so school-basket and story-basket infos in the same
     * box survive this call. Entries the mappers turn into null are dropped by filterNotNull and
     * never stored.
     */
    override fun storeMyFuture(boxes: List<MyFutureBox>, sponsorInfos: List<SponsorInfo>, events:List<Event>) {
        // Map Boxes and store them
        boxStore?.let { store ->
            val boxMapper = DBMyFutureBoxMapper(SynchroSource.MYFUTURE_V2.value)
            val boxBox = store.boxFor(DBMyFutureBox::class.java)

            // Delete previously stored data
            val deleteQuery = boxBox.query().build()
            // A query with no conditions finds every row, so the remove below empties the box; the
            // query is then closed to release its native resources.
            val oldData = deleteQuery?.find()
            boxBox.remove(oldData)
            deleteQuery.close()

            boxBox.put(ListMapper(boxMapper).map(boxes).filterNotNull())


            // Map Sponsor Infos and store them
            val sponsorInfoMapper = DBSponsorInfoMapper(moshi, SynchroSource.MYFUTURE_V2.value)
            val infoBox = store.boxFor(DBSponsorInfo::class.java)

            // Delete previously stored data
            val deleteInfoQuery = infoBox.query().equal(DBSponsorInfo_.source, SynchroSource.MYFUTURE_V2.value).build()
            // Only rows tagged MYFUTURE_V2 are selected, and the mapper above is built with that
            // same value, so the next call removes exactly this set again.
            val oldInfoData = deleteInfoQuery?.find()
            infoBox.remove(oldInfoData)
            deleteInfoQuery.close()

            infoBox.put(ListMapper(sponsorInfoMapper).map(sponsorInfos).filterNotNull())


            // Map Events and store them
            val eventMapper = DBEventMapper(moshi)
            // Events carry no source column here, so the whole event box is cleared below.
            val eventBox = store.boxFor(DBEvent::class.java)

            // Delete previously stored data
            val deleteEventQuery = eventBox.query().build()
            val oldEventData = deleteEventQuery?.find()
            eventBox.remove(oldEventData)
            deleteEventQuery.close()

            eventBox.put(ListMapper(eventMapper).map(events).filterNotNull())
        }

    }

    /**
     * Looks a box up by id; a blank id returns null without a query. With preloadChildren the
     * children are filled in only one level deep, because they are fetched with preloadChildren
     * set to false.
     */
    override fun getMyFutureBox(boxId: String, preloadChildren: Boolean): MyFutureBox? {
        val boxMapper = DBMyFutureBoxInverseMapper()

        var myFuturBox: MyFutureBox? = null
        if (boxId.isNotBlank()) {
            val box = boxStore?.boxFor(DBMyFutureBox::class.java)
            val boxQuery = box?.query()?.equal(DBMyFutureBox_.id, boxId)?.build()
            myFuturBox = boxQuery?.findFirst()?.let { boxMapper.map(it) }
            boxQuery?.close()
        }

        if (myFuturBox != null && preloadChildren) {
            doLoadMyFutureBoxChildren(myFuturBox)
        }

        return myFuturBox
    }

    override fun getMyFutureRootBox(preloadChildren: Boolean): MyFutureBox? {
        val boxMapper = DBMyFutureBoxInverseMapper()

        val box = boxStore?.boxFor(DBMyFutureBox::class.java)
        // A root is either a box flagged isRoot or one whose type equals the ROOT api value. If
        // several match, only the first mapped result is returned; since filterNotNull runs before
        // firstOrNull, a row mapped to null is skipped in favour of the next one.
        val boxQuery = box?.query()?.equal(DBMyFutureBox_.isRoot, true)?.or()?.equal(DBMyFutureBox_.type, MyFutureBoxType.ROOT.apiValue)?.build()
        val myFutureBoxes = boxQuery?.find()?.let {
            ListMapper(boxMapper).map(it).filterNotNull()
        }
        boxQuery?.close()

        return myFutureBoxes?.firstOrNull()?.also { myFutureBox ->
            if (preloadChildren) {
                doLoadMyFutureBoxChildren(myFutureBox)
            }
        }
    }

    /**
     * Uses the same first-match rule as the root lookup but on the type column alone, so when
     * several boxes share a type, only one is returned.
     */
    override fun getFirstMyFutureBoxForType(type: MyFutureBoxType, preloadChildren: Boolean): MyFutureBox? {
        val boxMapper = DBMyFutureBoxInverseMapper()

        val box = boxStore?.boxFor(DBMyFutureBox::class.java)
        val boxQuery = box?.query()?.equal(DBMyFutureBox_.type, type.apiValue)?.build()
        val myFutureBoxes = boxQuery?.find()?.let {
            ListMapper(boxMapper).map(it).filterNotNull()
        }
        boxQuery?.close()

        return myFutureBoxes?.firstOrNull()?.also { myFutureBox ->
            if (preloadChildren) {
                doLoadMyFutureBoxChildren(myFutureBox)
            }
        }
    }

    /**
     * Resolves each childList entry into a model object, keeping childList order. Entries typed
     * SPONSORINFO or SPONSORINFO_IN_BOX are read as sponsor infos and all other types as boxes,
     * and each child box gets parentBox pointed back at this box. A null id becomes an empty
     * string, which both lookups treat as blank and answer with null, so such entries, like ids
     * with no stored row, are left out without error.
     */
    private fun doLoadMyFutureBoxChildren(myFutureBox: MyFutureBox) {
        val childrenList = arrayListOf<MyFutureItem>()
        myFutureBox.childList.forEach { child ->
            if (ContentChildType.SPONSORINFO == child.type || ContentChildType.SPONSORINFO_IN_BOX == child.type) {
                getSponsorInfo(child.id ?: "")?.let {
                    childrenList.add(it)
                }
            } else {
                getMyFutureBox(child.id ?: "", false)?.let {
                    it.parentBox = myFutureBox
                    childrenList.add(it)
                }
            }
        }
        // The previous children value is replaced, not appended to.
        myFutureBox.children = childrenList
    }

    /**
     * Returns only MYFUTURE_V2 infos; infos stored for the school or story baskets are excluded.
     */
    override val allSponsorInfos: List<SponsorInfo> get() {
        val boxMapper = DBSponsorInfoInverseMapper(moshi)
        val box = boxStore?.boxFor(DBSponsorInfo::class.java)
        val boxQuery = box?.query()?.equal(DBSponsorInfo_.source, SynchroSource.MYFUTURE_V2.value)?.build()
        val infoBoxes = boxQuery?.find()
        boxQuery?.close()
        return infoBoxes?.let {
            ListMapper(boxMapper).map(it).filterNotNull()
        } ?: return emptyList()
    }


    /**
     * Counts the same MYFUTURE_V2 rows as allSponsorInfos without mapping them; the Long count is
     * narrowed to Int.
     */
    override val sponsorInfosCount: Int get() {
        val box = boxStore?.boxFor(DBSponsorInfo::class.java)
        val boxQuery = box?.query()?.equal(DBSponsorInfo_.source, SynchroSource.MYFUTURE_V2.value)?.build()
        val count = boxQuery?.count()
        boxQuery?.close()
        return count?.toInt() ?: 0
    }

    /**
     * Matches ids case-insensitively across every source, so an id stored under both MYFUTURE_V2
     * and a basket comes back once per stored row. No ordering is applied, so the result need not
     * follow the order of sponsorInfoIds.
     */
    override fun getSponsorInfos(sponsorInfoIds: List<String>): List<SponsorInfo> {
        val boxMapper = DBSponsorInfoInverseMapper(moshi)
        val box = boxStore?.boxFor(DBSponsorInfo::class.java)
        val boxQuery = box?.query()?.`in`(DBSponsorInfo_.id, sponsorInfoIds.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE)?.build()
        val infoBoxes = boxQuery?.find()
        boxQuery?.close()
        return infoBoxes?.let {
            ListMapper(boxMapper).map(it).filterNotNull()
        } ?: return emptyList()
    }

    /**
     * No source filter applies here: the first row with this id from any source is returned, and a
     * blank id returns null without a query.
     */
    override fun getSponsorInfo(id: String): SponsorInfo? {
        val boxMapper = DBSponsorInfoInverseMapper(moshi)
        var sponsorInfo: SponsorInfo? = null
        if (id.isNotBlank()) {
            val box = boxStore?.boxFor(DBSponsorInfo::class.java)
            val boxQuery = box?.query()?.equal(DBSponsorInfo_.id, id)?.build()
            sponsorInfo = boxQuery?.findFirst()?.let { boxMapper.map(it) }
            boxQuery?.close()
        }
        return sponsorInfo
    }

    /**
     * A null or blank title falls back to allSponsorInfos, which holds MYFUTURE_V2 only; a real
     * title searches rows from every source.
     */
    override fun getSponsorInfosForTitle(title: String?): List<SponsorInfo> {
        if (title.isNullOrBlank()) {
            return allSponsorInfos
        }

        val boxMapper = DBSponsorInfoInverseMapper(moshi)
        // A missing store is handled once here, so the queries below can use plain calls instead
        // of safe calls.
        val store = boxStore ?: return emptyList()

        // Exact title matches first, then partial matches
        val equalQuery = store.boxFor(DBSponsorInfo::class.java).query().equal(DBSponsorInfo_.title, title, QueryBuilder.StringOrder.CASE_INSENSITIVE).build()
        val equalInfos = ListMapper(boxMapper).map(equalQuery.find()).filterNotNull()
        equalQuery.close()

        // Every exact match also satisfies contains, so this second list repeats them; the loops
        // below remove the repeats.
        val containsQuery = store.boxFor(DBSponsorInfo::class.java).query().contains(DBSponsorInfo_.title, title, QueryBuilder.StringOrder.CASE_INSENSITIVE).build()
        val containsInfos = ListMapper(boxMapper).map(containsQuery.find()).filterNotNull()
        containsQuery.close()

        // Keep each sponsor info once, in order of first appearance
        val sponsorInfos = ArrayList<SponsorInfo>()
        // The set's add returns false for an id already seen, which removes duplicates and keeps
        // first-appearance order. Example: for the title "art", an info titled "Art" comes from
        // the exact query and one titled "Martial arts" from the contains query, giving [Art,
        // Martial arts] with Art listed once. Infos whose id is null are dropped entirely.
        val knownIds = LinkedHashSet<String>()
        for (info in equalInfos) {
            val infoId = info.id
            if (infoId != null && knownIds.add(infoId)) {
                sponsorInfos.add(info)
            }
        }
        for (info in containsInfos) {
            val infoId = info.id
            if (infoId != null && knownIds.add(infoId)) {
                sponsorInfos.add(info)
            }
        }
        return sponsorInfos
    }

    /**
     * An empty list falls back to the MYFUTURE_V2 infos; otherwise rows from every source are
     * searched.
     */
    override fun getSponsorInfosForDomains(domainIds: List<String>): List<SponsorInfo> {
        if (domainIds.isEmpty()) {
            return allSponsorInfos
        }

        val boxMapper = DBSponsorInfoInverseMapper(moshi)
        val box = boxStore?.boxFor(DBSponsorInfo::class.java)
        val boxQueryBuilder = box?.query()
        // Builds c1 OR c2 OR ... by placing or() before every condition after the first. Each
        // condition is a case-insensitive substring test on the stored domainIds string, so the
        // domain "4" also matches a stored value containing "14".
        domainIds.forEachIndexed { index, domainId ->
            if (index > 0) {
                boxQueryBuilder?.or()
            }
            boxQueryBuilder?.contains(DBSponsorInfo_.domainIds, domainId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
        }
        val boxQuery = boxQueryBuilder?.build()
        val infoBoxes = boxQuery?.find()
        boxQuery?.close()
        return infoBoxes?.let {
            ListMapper(boxMapper).map(it).filterNotNull()
        } ?: return emptyList()
    }

    /**
     * Replaces only the SCHOOL_BASKET-tagged sponsor infos and leaves MYFUTURE_V2 and STORY_BASKET
     * rows untouched.
     */
    override fun storeSchoolBasket(sponsorInfos: List<SponsorInfo>) {
        boxStore?.let { store ->
            // Map Sponsor Infos and store them
            val sponsorInfoMapper = DBSponsorInfoMapper(moshi, SynchroSource.SCHOOL_BASKET.value)
            val infoBox = store.boxFor(DBSponsorInfo::class.java)

            // Delete previously stored data
            val deleteInfoQuery = infoBox.query().equal(DBSponsorInfo_.source, SynchroSource.SCHOOL_BASKET.value).build()
            val oldInfoData = deleteInfoQuery?.find()
            infoBox.remove(oldInfoData)
            deleteInfoQuery.close()

            infoBox.put(ListMapper(sponsorInfoMapper).map(sponsorInfos).filterNotNull())
        }
    }

    /**
     * Reads back the rows written by storeSchoolBasket.
     */
    override val schoolBasketSponsorInfos: List<SponsorInfo> get() {
        val boxMapper = DBSponsorInfoInverseMapper(moshi)
        val box = boxStore?.boxFor(DBSponsorInfo::class.java)
        val boxQuery = box?.query()?.equal(DBSponsorInfo_.source, SynchroSource.SCHOOL_BASKET.value)?.build()
        val infoBoxes = boxQuery?.find()
        boxQuery?.close()
        return infoBoxes?.let {
            ListMapper(boxMapper).map(it).filterNotNull()
        } ?: return emptyList()
    }

    /**
     * Events have no source filter, so this returns every stored event.
     */
    override val allEvents: List<Event> get() {
        val eventMapper = DBEventInverseMapper(moshi)
        val box = boxStore?.boxFor(DBEvent::class.java)
        val boxQuery = box?.query()?.build()
        val eventsBoxes = boxQuery?.find()
        boxQuery?.close()
        return eventsBoxes?.let {
            ListMapper(eventMapper).map(it).filterNotNull()
        } ?: return emptyList()
    }

    override val eventsCount: Int get() {
        val box = boxStore?.boxFor(DBEvent::class.java)
        val boxQuery = box?.query()?.build()
        val count = boxQuery?.count()
        boxQuery?.close()
        return count?.toInt() ?: 0
    }

    /**
     * A blank id returns null without a query.
     */
    override fun getEvent(eventId: String): Event? {
        val eventMapper = DBEventInverseMapper(moshi)
        var event: Event? = null
        if (eventId.isNotBlank()) {
            val box = boxStore?.boxFor(DBEvent::class.java)
            val boxQuery = box?.query()?.equal(DBEvent_.id, eventId)?.build()
            event = boxQuery?.findFirst()?.let { eventMapper.map(it) }
            boxQuery?.close()
        }
        return event
    }

    /**
     * Returns events whose sponsorIds hold any of this info's sponsor ids. A null info, or null or
     * empty sponsorIds, returns an empty list early, which is what keeps the !! below from
     * failing.
     */
    override fun getEventsForSponsorInfo(sponsorInfo: SponsorInfo?): List<Event> {
        if (sponsorInfo?.sponsorIds.isNullOrEmpty()) {
            return emptyList()
        }

        val sponsorIds = sponsorInfo!!.sponsorsIdsList()
        val box = boxStore?.boxFor(DBEvent::class.java)
        if (box == null) {
            return emptyList()
        }

        val boxQueryBuilder = box.query()
        // or() is appended after every condition except the last, so ids [a, b, c] give a OR b OR
        // c. containsElement compares whole list elements, ignoring case, rather than substrings.
        sponsorIds.forEachIndexed { index, sponsorId ->
            if (index < sponsorIds.lastIndex) {
                boxQueryBuilder?.containsElement(DBEvent_.sponsorIds, sponsorId, QueryBuilder.StringOrder.CASE_INSENSITIVE)?.or()
            } else {
                boxQueryBuilder?.containsElement(DBEvent_.sponsorIds, sponsorId, QueryBuilder.StringOrder.CASE_INSENSITIVE)
            }
        }
        val boxQuery = boxQueryBuilder?.build()

        val eventsBoxes = boxQuery?.find()
        boxQuery?.close()

        val eventMapper = DBEventInverseMapper(moshi)
        return eventsBoxes?.let {
            ListMapper(eventMapper).map(it).filterNotNull()
        } ?: return emptyList()
    }

    /**
     * Returns true only when at least one career tagged CAREERS_BASKET exists; a missing store
     * yields false.
     */
    override fun hasCareersForBasket(): Boolean {
        val box = boxStore?.boxFor(DBCareer::class.java)
        val boxQuery = box?.query()?.equal(DBCareer_.source, SynchroSource.CAREERS_BASKET.value)?.build()
        val count = boxQuery?.count()
        boxQuery?.close()
        return (count != null) && count > 0L
    }

    /**
     * Replaces only the careers of the given source, because the mapper gets the same source value
     * that the delete query filters on.
     */
    override fun storeCareers(careers: List<Career>, source: SynchroSource) {
        boxStore?.let { store ->
            // Map Careers  and store them
            val careerMapper = DBCareerMapper(source.value)
            val careerBox = store.boxFor(DBCareer::class.java)

            // Remove previously stored data
            val deleteQuery = careerBox.query().equal(DBCareer_.source, source.value).build()
            val oldData = deleteQuery?.find()
            careerBox.remove(oldData)
            deleteQuery.close()

            careerBox.put(ListMapper(careerMapper).map(careers).filterNotNull())
        }
    }

    override fun getCareersForSource(source: SynchroSource): List<Career> {
        val boxMapper = DBCareerInverseMapper()
        val box = boxStore?.boxFor(DBCareer::class.java)
        val boxQuery = box?.query()?.equal(DBCareer_.source, source.value)?.build()
        val careersBoxes = boxQuery?.find()
        boxQuery?.close()

        return careersBoxes?.let { box ->
            ListMapper(boxMapper).map(box).filterNotNull()
        } ?: emptyList()
    }

    /**
     * Returns the first box flagged displayCareerBasket; its children are never preloaded here.
     */
    override val careersBox: MyFutureBox? get() {
        val boxMapper = DBMyFutureBoxInverseMapper()
        val box = boxStore?.boxFor(DBMyFutureBox::class.java)
        val boxQuery = box?.query()?.equal(DBMyFutureBox_.displayCareerBasket, true)?.build()
        val boxes = boxQuery?.find()?.let {
            ListMapper(boxMapper).map(it).filterNotNull()
        }
        boxQuery?.close()

        return boxes?.firstOrNull()
    }

    /**
     * Sponsor infos are replaced only for STORY_BASKET, whereas every stored story is removed
     * before the new ones are put.
     */
    override fun storeStories(stories: List<SponsorStory>, sponsorInfos: List<SponsorInfo>) {
        boxStore?.let { store ->

            // Map Sponsor Infos and store them
            val sponsorInfoMapper = DBSponsorInfoMapper(moshi, SynchroSource.STORY_BASKET.value)
            val infoBox = store.boxFor(DBSponsorInfo::class.java)

            // Delete previously stored data
            val deleteInfoQuery = infoBox.query().equal(DBSponsorInfo_.source, SynchroSource.STORY_BASKET.value).build()
            val oldInfoData = deleteInfoQuery?.find()
            infoBox.remove(oldInfoData)
            deleteInfoQuery.close()

            infoBox.put(ListMapper(sponsorInfoMapper).map(sponsorInfos).filterNotNull())


            // Map Stories and store them
            val storyMapper = DBSponsorStoryMapper(moshi)
            val storyBox = store.boxFor(DBSponsorStory::class.java)

            // Remove previously stored data
            val deleteQuery = storyBox.query().build()
            val oldData = deleteQuery?.find()
            storyBox.remove(oldData)
            deleteQuery.close()

            storyBox.put(ListMapper(storyMapper).map(stories).filterNotNull())
        }
    }

    override fun getStories(): List<SponsorStory> {
        val storyMapper = DBSponsorStoryInverseMapper(moshi)
        val box = boxStore?.boxFor(DBSponsorStory::class.java)
        val boxQuery = box?.query()?.build()
        val stories = boxQuery?.find()
        boxQuery?.close()
        return stories?.let {
            ListMapper(storyMapper).map(it).filterNotNull()
        } ?: emptyList()
    }

    /**
     * A blank id returns null without a query.
     */
    override fun getStory(id: String): SponsorStory? {
        val storyMapper = DBSponsorStoryInverseMapper(moshi)
        var story: SponsorStory? = null
        if (id.isNotBlank()) {
            val box = boxStore?.boxFor(DBSponsorStory::class.java)
            val boxQuery = box?.query()?.equal(DBSponsorStory_.id, id)?.build()
            story = boxQuery?.findFirst()?.let { storyMapper.map(it) }
            boxQuery?.close()
        }
        return story
    }

    /**
     * Counts every stored story; a missing store yields false.
     */
    override fun hasStories(): Boolean {
        val box = boxStore?.boxFor(DBSponsorStory::class.java)
        val boxQuery = box?.query()?.build()
        val count = boxQuery?.count()
        boxQuery?.close()
        return (count != null) && count > 0L
    }

    /**
     * Clears all five entity boxes, every source included, inside one transaction that
     * callInTxAsync runs on a background thread. The method returns before the removal finishes,
     * so reads issued right after may still see old data. The callback is null, so failures inside
     * the transaction never reach this catch, which only sees errors raised while submitting the
     * work.
     */
    override fun deleteData() {
        try {
            boxStore?.callInTxAsync(
                    Callable {
                        boxStore?.boxFor(DBMyFutureBox::class.java)?.let {
                            it.removeAll()
                        }
                        boxStore?.boxFor(DBSponsorInfo::class.java)?.let {
                            it.removeAll()
                        }
                        boxStore?.boxFor(DBEvent::class.java)?.let {
                            it.removeAll()
                        }
                        boxStore?.boxFor(DBCareer::class.java)?.let {
                            it.removeAll()
                        }
                        boxStore?.boxFor(DBSponsorStory::class.java)?.let {
                            it.removeAll()
                        }
                    },
                    null)
        } catch (e: Exception) {
            // Only the message is logged; the caught exception is not passed to Timber.
            Timber.e("Error reseting data")
        }
    }

    companion object {
        @Volatile
        private var sInstance: DBMyFutureManager? = null

        /**
         * Get singleton instance
         */
        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager): IDBMyFutureManager {
            // Because creation is synchronized, only the first caller's context and session
            // manager are used and later arguments are ignored. The application context is used in
            // place of the context passed in.
            if (sInstance == null) {
                sInstance = DBMyFutureManager()
                sInstance!!.init(context.applicationContext, userSessionManager)
            }

            return sInstance!!
        }
    }
}
