/*
 * Stores business content as Moshi JSON files through FileContentStorage and keeps in-memory
 * caches that are built lazily from those files. Each store method writes its file and then clears
 * the matching cache, so the next read rebuilds that cache from disk. The sponsor map is not read
 * from a file of its own: it is derived by walking the MyFuture tree that readMyFuture parses.
 * School basket sponsor infos have no cache and are read from their own file on every call. A
 * single shared instance is handed out by getInstance.
 */
package com.jaldevan.balthazar.android.business.storage

import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.network.entities.ApiEvent
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFuture
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfo
import com.jaldevan.balthazar.android.business.network.mappers.events.ApiEventMapper
import com.jaldevan.balthazar.android.business.network.mappers.events.ApiEventMapperInverse
import com.jaldevan.balthazar.android.business.network.mappers.myfuture.ApiMyFutureBoxMapper
import com.jaldevan.balthazar.android.business.network.mappers.sponsors.ApiSponsorInfoMapper
import com.jaldevan.balthazar.android.business.service.MOSHI_MYFUTURE_ADAPTERS
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.squareup.moshi.Moshi

/**
 * The constructor is private, so instances can only come from getInstance.
 */
class FileBusinessManager private constructor(
    private val contentStorage: FileContentStorage
) : IDBBusinessManager {

    /**
     * MyFuture real tree hierarchy from json data. It contains sponsor information in children.
     */
    private var myFutureRootBox: MyFutureBox? = null
    /**
     * School basket is located as child of MyFuture object, but it is separated of myFutureRootBox from parsed json data.
     */
    @Deprecated(message = "Use schoolBasketSponsorInfos for v6.11+")
    private var schoolBasketRootBox: MyFutureBox? = null
    /**
     * Sponsors keyed by id. Null means the map has not been built yet, and it is filled only from
     * myFutureRootBox.
     */
    private var sponsors: MutableMap<String, SponsorInfo>? = null
    /**
     * Events keyed by id, in file order. Null means the events file has not been loaded yet.
     */
    private var events: Map<String, Event>? = null

    /**
     * Built once on first use with every adapter in MOSHI_MYFUTURE_ADAPTERS. All reads and writes
     * below go through it.
     */
    private val moshi: Moshi by lazy {
        Moshi.Builder().apply {
            MOSHI_MYFUTURE_ADAPTERS.forEach { adapter ->
                add(adapter)
            }
        }.build()
    }

    /**
     * Builds the map only when it is null. After deleteStoredContent the map is empty but not
     * null, so lookups return null until getSponsorsMap refills it. A null id matches nothing,
     * because no key is null.
     */
    override fun getSponsor(sponsorId: String?): SponsorInfo? {
        if (sponsors == null) {
            getSponsorsMap()
        }
        return sponsors?.get(sponsorId)
    }

    override fun getSponsorsMap(): Map<String, SponsorInfo> {
        // Rebuilds when the map is null or empty, which includes after deleteStoredContent.
        if(sponsors.isNullOrEmpty()) {
            if(myFutureRootBox == null) {
                readMyFuture()
            }
            // With no MyFuture file or no root children, the cache is left as it was and an empty
            // map is returned.
            if (myFutureRootBox?.children != null) {
                sponsors = HashMap()
                addSponsorInfoChildrenToMap(myFutureRootBox!!, sponsors!!)
            }
        }
        return sponsors ?: emptyMap()
    }

    /**
     * Recurses depth first. SponsorInfo items with a non-empty id are added, nested boxes are
     * descended into, and any other items are skipped. For example, root [box[s1], s2] yields keys
     * s1 and s2. When two items share an id, the later one wins.
     */
    private fun addSponsorInfoChildrenToMap(box: MyFutureBox, mapSponsors: MutableMap<String, SponsorInfo>) {
        if (!box.children.isNullOrEmpty()) {
            for (item in box.children!!) {
                if (item is SponsorInfo && !item.id.isNullOrEmpty()) {
                    mapSponsors.put(item.id() ?: "", item)
                } else if (item is MyFutureBox) {
                    this.addSponsorInfoChildrenToMap(item, mapSponsors)
                }
            }
        }
    }

    /**
     * Events are mapped back to API entities and written, with null results dropped. The map
     * filled first is then discarded, so the next read reloads it from the file.
     */
    override fun storeEventList(eventList: List<Event>?) {
        writeEventListIntoMap(eventList)
        val apiEventList = ListMapper(ApiEventMapperInverse()).map(eventList).filterNotNull()
        writeEventContentToFile(apiEventList)

        // lazy loading
        events = null
    }

    /**
     * Loads only when events is null, while getEventsMap also reloads when the map is empty.
     */
    override fun getEvent(eventId: String?): Event? {
        if (events == null) {
            readEventByIdContentFromFile().also { eventList ->
                // dispatch into Map
                writeEventListIntoMap(eventList)
            }
        }
        return events?.get(eventId)
    }

    override fun getEventsMap(): Map<String, Event> {
        if (events.isNullOrEmpty()) {
            readEventByIdContentFromFile().also { eventList ->
                // dispatch into Map
                writeEventListIntoMap(eventList)
            }
        }
        return events ?: emptyMap()
    }

    private fun writeEventListIntoMap(eventList: List<Event>?) {
        // LinkedHashMap keeps the list order. An event with a null id is stored under "", and
        // duplicate keys keep the last event.
        events = eventList?.filterNotNull()?.associateByTo(LinkedHashMap()) { it.id ?: "" }
    }

    override fun storeMyFuture(myFutureResponse: ApiMyFuture?) {
        // Writes first, then clears every cache derived from the old file, so the next read
        // re-parses it.
        writeMyFuture(myFutureResponse)
        myFutureRootBox = null
        schoolBasketRootBox = null
        sponsors = null
    }

    override fun readMyFuture(): MyFutureBox? {
        if(myFutureRootBox == null) {
            // Both root boxes are mapped from the same parsed ApiMyFuture. If myFuture is absent,
            // the root box stays null and the file is parsed again on the next call.
            doReadMyFuture()?.also { apiMyFuture ->
                if (apiMyFuture.myFuture != null) {
                    myFutureRootBox = ApiMyFutureBoxMapper().map(apiMyFuture.myFuture)
                }
                if (apiMyFuture.schoolBasket != null) {
                    schoolBasketRootBox = ApiMyFutureBoxMapper().map(apiMyFuture.schoolBasket)
                }
            }
        }
        return myFutureRootBox
    }

    /**
     * Goes through readMyFuture. Once myFutureRootBox is set, that call does not re-parse the
     * file, so a missing schoolBasket keeps returning null.
     */
    override fun readSchoolBasketRootBox(): MyFutureBox? {
        if(schoolBasketRootBox == null) {
            readMyFuture()
        }
        return schoolBasketRootBox
    }

    /**
     * Re-reads and maps the file on each call, dropping entries that map to null.
     */
    override fun getSchoolBasketSponsorInfos(): List<SponsorInfo> {
        return contentStorage.readContentFromFileWithMoshi(
            BusinessFileContentStorageModel.SCHOOL_BASKET,
            ApiSponsorInfoMapper(),
            moshi
        ).filterNotNull()
    }

    override fun storeSchoolBasketSponsorInfos(apiSchoolBasketSponsorsInfosList: List<ApiSponsorInfo>) {
        contentStorage.writeContentToFileWithMoshi(
            apiSchoolBasketSponsorsInfosList,
            BusinessFileContentStorageModel.SCHOOL_BASKET,
            moshi,
            true
        )
    }

    /**
     * Each call parses the events file again, and the callers cache the result.
     */
    private fun readEventByIdContentFromFile(): List<Event> {
        return contentStorage.readContentFromFileWithMoshi(
            BusinessFileContentStorageModel.EVENT,
            ApiEventMapper(),
            moshi
        ).filterNotNull()
    }

    private fun writeEventContentToFile(apiEventList: List<ApiEvent>) {
        contentStorage.writeContentToFileWithMoshi(
            apiEventList,
            BusinessFileContentStorageModel.EVENT,
            moshi,
            true
        )
    }

    /**
     * The file holds a one-element list, as written by writeMyFuture. An empty result yields null.
     */
    private fun doReadMyFuture(): ApiMyFuture? {
        return contentStorage.readRawContentFromFileWithMoshi<ApiMyFuture>(
            BusinessFileContentStorageModel.MY_FUTURE,
            moshi
        ).firstOrNull()
    }

    /**
     * Wraps the single possibly null response in a list so the list-based writer can store it.
     */
    private fun writeMyFuture(myFutureResponse: ApiMyFuture?) {
        contentStorage.writeContentToFileWithMoshi(
            listOf(myFutureResponse),
            BusinessFileContentStorageModel.MY_FUTURE,
            moshi,
            true
        )
    }

    override fun deleteStoredContent() {
        // Deletes every file listed in BusinessFileContentStorageModel, including the school
        // basket file.
        BusinessFileContentStorageModel.values().forEach { model ->
            contentStorage.deleteContentCacheFile(model)
        }
        // Cleared in place rather than set to null. getSponsorsMap still rebuilds it because it
        // also checks for emptiness.
        sponsors?.clear()

        // reset caches
        myFutureRootBox = null
        schoolBasketRootBox = null
        events = null
    }

    companion object {
        /**
         * Volatile, so an instance published by one thread is visible to others that skip the
         * lock.
         */
        @Volatile
        private var instance: FileBusinessManager? = null

        @JvmStatic
        fun getInstance(contentStorage: FileContentStorage): FileBusinessManager {
            // Double-checked locking. Once an instance exists, the contentStorage passed to later
            // calls is ignored.
            return instance ?: synchronized(FileBusinessManager::class.java) {
                instance ?: FileBusinessManager(contentStorage).also { instance = it }
            }
        }
    }
}
