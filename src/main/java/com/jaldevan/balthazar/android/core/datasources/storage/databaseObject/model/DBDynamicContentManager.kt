/*
 * Keeps each member's app events, favorites, coaching day stats and quiz retry settings in an
 * ObjectBox store, along with local notifications, and hands them back as domain models. init must
 * run first: it sets the shared BoxStore and session manager, and until then every method that
 * uses the store quietly does nothing and returns an empty list, null or false. Most of the event,
 * favorite, coaching and quiz queries filter on the logged member id read at call time, so results
 * follow whoever is logged in. Local writes set sync markers (isSynced, toSyncType); the
 * ...ToSynchronize readers return marked rows and the matching methods clear the marks. The bulk
 * store methods replace the member's rows with the list they are given.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model

import android.content.Context
import android.text.TextUtils

import com.jaldevan.balthazar.android.memberData.favorites.network.entities.ApiFavorite
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.ObjectBox
import com.jaldevan.balthazar.android.appEvents.database.mappers.DBAppEventInverseMapper
import com.jaldevan.balthazar.android.appEvents.database.mappers.DBAppEventMapper
import com.jaldevan.balthazar.android.memberData.coaching.database.mappers.DBCoachingStatsInverseMapper
import com.jaldevan.balthazar.android.memberData.coaching.database.mappers.DBCoachingStatsMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.DBEventMapperInverse
import com.jaldevan.balthazar.android.memberData.favorites.database.mappers.DBFavoriteMapper
import com.jaldevan.balthazar.android.memberData.favorites.database.mappers.DBFavoriteMapperInverse
import com.jaldevan.balthazar.android.notifications.local.database.mappers.DBLocalNotificationMapper
import com.jaldevan.balthazar.android.notifications.local.database.mappers.DBLocalNotificationMapperInverse
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEvent
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEventAssociatedModel
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.core.model.content.favorite.FavoriteToSynchronize
import com.jaldevan.balthazar.android.content.model.QuizRetryMode
import com.jaldevan.balthazar.android.notifications.local.model.LocalNotification
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

import com.jaldevan.balthazar.android.appEvents.database.entities.DBAppEvent
import com.jaldevan.balthazar.android.appEvents.database.entities.DBAppEvent_
import com.jaldevan.balthazar.android.content.database.entities.DBQuizRetry
import com.jaldevan.balthazar.android.content.database.entities.DBQuizRetry_
import com.jaldevan.balthazar.android.memberData.coaching.database.entities.DBCoachingStats
import com.jaldevan.balthazar.android.memberData.coaching.database.entities.DBCoachingStats_
import com.jaldevan.balthazar.android.memberData.favorites.database.entities.DBFavorite
import com.jaldevan.balthazar.android.memberData.favorites.database.entities.DBFavorite_
import com.jaldevan.balthazar.android.notifications.local.database.entities.DBLocalNotification
import com.jaldevan.balthazar.android.notifications.local.database.entities.DBLocalNotification_
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder

object DBDynamicContentManager {

    /**
     * Null until init runs, and the same store object as ObjectBox.boxStore afterwards; each
     * method opens its Box from it on every call.
     */
    private var boxStore: BoxStore? = null
    /**
     * Queried for the logged member id on each call, so rows written under one member are not seen
     * by member-filtered queries after another member logs in.
     */
    private var userSessionManager: UserSessionManager? = null

    /**
     * If ObjectBox already holds a store, it is reused rather than opened again, so calling init
     * more than once keeps one store; each call replaces the session manager.
     */
    fun init(context: Context, userSessionManager: UserSessionManager) {
        if (ObjectBox.boxStore == null) {
            ObjectBox.init(context)
        }
        this.boxStore = ObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    /* APP EVENTS */

    // The store keeps the current app events; the v5 callers give and take the v5 ones (same fields).
    fun toStored(e: AppEvent) = com.jaldevan.balthazar.android.appEvents.model.AppEvent(e.appId, e.appVersion, e.libraryBookId,
        e.associatedModel?.let { m -> com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel.values().firstOrNull { it.apiValue == m.apiValue } },
        e.member, e.contentId, e.eventType, e.eventData ?: mutableMapOf(), e.eventDate)

    /**
     * Reverse of toStored, used on every read path below; a null input gives null, which the list
     * readers drop with mapNotNull. The associated model is matched by apiValue in both
     * directions, and toStored turns an apiValue with no match into null and a null eventData into
     * an empty map, so a round trip can change those two fields.
     */
    private fun toV5(e: com.jaldevan.balthazar.android.appEvents.model.AppEvent?) = e?.let {
        AppEvent(it.appId, it.appVersion, it.libraryBookId,
            it.associatedModel?.let { m -> AppEventAssociatedModel.fromApiValue(m.apiValue) },
            it.member, it.contentId, it.eventType, it.eventData, it.eventDate)
    }

    /**
     * Replaces only the member's rows already marked synced; rows with isSynced false are not
     * removed, so local events still waiting to be sent survive a refresh. The new rows keep
     * whatever isSynced value DBAppEventMapper gives them.
     */
    fun storeAppsEvents(appEvents: List<AppEvent>) {
        val appEventBox = boxStore?.boxFor(DBAppEvent::class.java)

        appEventBox?.let {
            val existingAppEvents = appEventBox.query()
                .equal(DBAppEvent_.isSynced, true)
                .and()
                .equal(DBAppEvent_.member, userSessionManager?.getLoggedMemberId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find()

            // The removal is done before mapping, so if the ListMapper returns null the old synced
            // rows are gone and nothing is put in their place.
            it.remove(existingAppEvents)
            ListMapper(DBAppEventMapper())
                .map(appEvents.map { toStored(it) })
                ?.let { it1 -> appEventBox.put(it1) }

        }
    }


    /**
     * A single event is stored with isSynced false, so getAppEventsToSynchronize returns it until
     * onAppEventsSynchronized marks it. When the store is not initialised, the event is still
     * mapped but nothing is saved.
     */
    fun addAppEvent(appEvent: AppEvent) {
        val backendEventMapperInverse = ListMapper(DBEventMapperInverse())
        val appEventBox = boxStore?.boxFor(DBAppEvent::class.java)


        val dbAppEvent = DBAppEventMapper().map(toStored(appEvent))
        dbAppEvent?.let {
            dbAppEvent.isSynced = false
            appEventBox?.put(it)
        }

    }

    /**
     * The list is first reduced by AppEvent.getDistinctAppEvents, then every row is marked
     * unsynced and written in one put; a null result from that step or from the mapper stores
     * nothing.
     */
    fun addAppEvents(appEvents: List<AppEvent>) {
        val appEventBox = boxStore?.boxFor(DBAppEvent::class.java)

        val distinctAppEvents = AppEvent.getDistinctAppEvents(appEvents)
        val apiEvents = distinctAppEvents?.let {
            ListMapper(DBAppEventMapper()).map(
                it.map { event -> toStored(event) }
            )
        }
        apiEvents?.let {it1->
            for (apiEvent in it1){
                apiEvent.isSynced = false
            }
            appEventBox?.put(it1)
        }

    }

    /**
     * Keys are ObjectBox objectIds, which the caller passes back to onAppEventsSynchronized once
     * the events are sent. A value can be null when the inverse mapping yields nothing, and the
     * result is an empty map when nothing is pending.
     */
    fun getAppEventsToSynchronize(): Map<Long, AppEvent?> {
        val appEventBox = boxStore?.boxFor(DBAppEvent::class.java)

        appEventBox?.let {
            val dbAppEvents = appEventBox.query()
                .equal(DBAppEvent_.isSynced, false)
                .and()
                .equal(DBAppEvent_.member, userSessionManager?.getLoggedMemberId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find()

            if (dbAppEvents.isNotEmpty()) {
                return dbAppEvents.map { Pair(it.objectId, toV5(DBAppEventInverseMapper().map(it))) }.toMap()
            }

        }

        return emptyMap()
    }

    /**
     * Marks as synced only the ids that are still unsynced and belong to the logged member; ids
     * that are unknown, already synced or owned by another member are skipped. For ids [4, 7]
     * where 7 is already synced, only row 4 is rewritten.
     */
    fun onAppEventsSynchronized(appEventsIds: List<Long>) {
        val appEventBox = boxStore?.boxFor(DBAppEvent::class.java)

        appEventBox?.let {
            val appEventsToUpdate = it.query()
                .`in`(DBAppEvent_.objectId, appEventsIds.toLongArray())
                .and()
                .equal(DBAppEvent_.isSynced, false)
                .and()
                .equal(DBAppEvent_.member, userSessionManager?.getLoggedMemberId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find()

            if (appEventsToUpdate.isNotEmpty()) {
                for (appEventToUpdate in appEventsToUpdate) {
                    appEventToUpdate.isSynced = true
                }
                appEventBox.put(appEventsToUpdate)
            }

        }

    }

    /**
     * A null type or content id returns an empty list without querying. The results are events of
     * the member matching both values, sorted newest first by eventDate.
     */
    fun getAppEventsByTypeAndContentId(eventType: String?, contentId: String?): List<AppEvent> {
        if (eventType == null || contentId == null) {
            return emptyList()
        }

        val appEventBox = boxStore?.boxFor(DBAppEvent::class.java)
        appEventBox?.let {
            val dbAppEvents = appEventBox.query()
                .equal(DBAppEvent_.member, userSessionManager?.getLoggedMemberId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .and()
                .equal(DBAppEvent_.contentId, contentId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .and()
                .equal(DBAppEvent_.eventType, eventType, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(DBAppEvent_.eventDate, QueryBuilder.DESCENDING)
                .build()
                .find()

            if (dbAppEvents.isNotEmpty()) {
                // Rows whose conversion gives null are dropped, so the list can be shorter than
                // the number of rows found.
                return ListMapper(DBAppEventInverseMapper()).map(dbAppEvents).mapNotNull { toV5(it) }
            }
        }

        return emptyList()
    }


    /**
     * Unlike the method above, any event type counts; the row with the latest eventDate for that
     * content is returned, or null when there is none.
     */
    fun getLastAppEventForContentId(contentId: String?): AppEvent? {
        if (contentId == null) {
            return null
        }

        val appEventBox = boxStore?.boxFor(DBAppEvent::class.java)
        appEventBox?.let {
            val dbAppEvent = appEventBox.query()
                .equal(DBAppEvent_.member, userSessionManager?.getLoggedMemberId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .and()
                .equal(DBAppEvent_.contentId, contentId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(DBAppEvent_.eventDate, QueryBuilder.DESCENDING)
                .build()
                .findFirst()

            if (dbAppEvent != null) {
                return toV5(DBAppEventInverseMapper().map(dbAppEvent))
            }
        }

        return null
    }
    /* FAVORITE */

    fun storeFavorites(favoriteList: List<Favorite>?) {
        // Deletes every favorite row of the member before writing the new list, whatever its
        // toSyncType, so local ADD or DELETE marks that were not yet sent are lost. Each new row
        // is stamped with the logged member id.
        val favoriteMapper = ListMapper(DBFavoriteMapperInverse())
        val favoritesBox = boxStore?.boxFor(DBFavorite::class.java)

        favoritesBox?.let {
            val existingFavorites = favoritesBox.query()
                .equal(DBFavorite_.member, userSessionManager?.getLoggedMemberId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find()

            favoritesBox.remove(existingFavorites)
        }


        // The old rows are removed outside this block, so an exception while mapping or putting is
        // caught here with the member left with no favorite rows.
        try {
            val newFavorites = favoriteMapper.map(favoriteList)
            for (favorite in newFavorites) {
                favorite.member = userSessionManager?.getLoggedMemberId()
            }
            favoritesBox?.put(newFavorites)
        } catch (ex: Exception) {
        }

    }

    /**
     * Setting toSyncType to "ADD" makes the row pending, because getFavoritesToSynchronize selects
     * rows with any non-null toSyncType. A null favorite, or a mapper result of null, stores
     * nothing.
     */
    fun addFavorite(favorite: Favorite?) {
        favorite?.let {
            val favoritesBox = boxStore?.boxFor(DBFavorite::class.java)

            val dbFavorite = DBFavoriteMapperInverse().map(favorite)
            dbFavorite?.let {
                dbFavorite.member =  userSessionManager?.getLoggedMemberId()
                dbFavorite.toSyncType = "ADD"
                favoritesBox?.put(dbFavorite)
            }
        }

    }

    /**
     * Returns true as soon as one row matches both contentType and contextId; returns false when
     * the store is not initialised.
     */
    fun isFavorite(contextId: String?, contentType: String?): Boolean {
        val favoritesBox = boxStore?.boxFor(DBFavorite::class.java)

        favoritesBox?.let {  box->
            return box.query()
                .equal(DBFavorite_.contentType, contentType, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .and()
                .equal(DBFavorite_.contextId, contextId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .findFirst() != null
        }

        return false
    }

    /**
     * The matching rows are not deleted but flagged "DELETE" for the sync step, so they still come
     * back from getFavorites and isFavorite until a later storeFavorites replaces the member's
     * set.
     */
    fun removeFavorite(favorite: Favorite?) {
        favorite?.let {
            val favoritesBox = boxStore?.boxFor(DBFavorite::class.java)

            favoritesBox?.let { box ->
                val dbFavorites = box.query()
                    .equal(DBFavorite_.contentType, favorite.contentType, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(DBFavorite_.contextId, favorite.contextId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .and()
                    .equal(DBFavorite_.member, userSessionManager?.getLoggedMemberId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .find()

                if (dbFavorites.isNotEmpty()) {
                    for (dbFavorite in dbFavorites) {
                        dbFavorite.toSyncType = "DELETE"
                    }
                    box.put(dbFavorites)
                }

            }
        }

    }

    /**
     * Each pending row becomes a FavoriteToSynchronize holding its id, contentType and contextId;
     * whether the row was flagged ADD or DELETE is not part of the result.
     */
    fun getFavoritesToSynchronize(): List<FavoriteToSynchronize?> {
        val favoritesBox = boxStore?.boxFor(DBFavorite::class.java)

        favoritesBox?.let { box ->
            val favoritesToSynchronize = box.query().notNull(DBFavorite_.toSyncType)
                .and()
                .equal(DBFavorite_.member, userSessionManager?.getLoggedMemberId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find()

            if (favoritesToSynchronize.isNotEmpty()) {
                return favoritesToSynchronize.map {
                    FavoriteToSynchronize(
                        it.id, it.contentType,
                        it.contextId
                    )
                }.toMutableList()
            }
        }

        return emptyList()
    }

    /**
     * Clearing toSyncType takes the matching rows out of getFavoritesToSynchronize while keeping
     * them stored; rows that match nothing are left unchanged.
     */
    fun removeFavoriteToSynchronize(contextId: String?, contentType: String?) {
        val favoritesBox = boxStore?.boxFor(DBFavorite::class.java)

        favoritesBox?.let { box ->

            val favoritesToUpdate = box.query()
                .equal(DBFavorite_.contentType, contentType, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .and()
                .equal(DBFavorite_.contextId, contextId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .and()
                .equal(DBFavorite_.member, userSessionManager?.getLoggedMemberId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find()

            if (favoritesToUpdate.isNotEmpty()) {
                for (favToUpdate in favoritesToUpdate) {
                    favToUpdate.toSyncType = null
                }

                box.put(favoritesToUpdate)
            }
        }
    }

    /**
     * Copies the id from the API favorite onto the first local row of the member with the same
     * contentType and contextId; when no row matches, nothing changes, and exceptions from the
     * query or put are caught here.
     */
    fun updateFavoriteId(apiFavorite: ApiFavorite?) {
        if (apiFavorite == null) {
            return
        }
        try {
            val favoritesBox = boxStore?.boxFor(DBFavorite::class.java)

            favoritesBox?.let { box ->
                val favoriteDb = box.query()
                    .equal(DBFavorite_.contentType, apiFavorite.contentType, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .and()
                    .equal(DBFavorite_.contextId, apiFavorite.contextId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .and()
                    .equal(DBFavorite_.member, userSessionManager?.getLoggedMemberId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .findFirst()

                if (favoriteDb != null) {
                    favoriteDb.id = apiFavorite.id
                    box.put(favoriteDb)
                }
            }
        } catch (ex: Exception) {
        }

    }

    /**
     * Returns every favorite row of the member, including rows flagged for sync; rows that
     * DBFavoriteMapper maps to null are left out.
     */
    fun getFavorites(): List<Favorite> {
        val favoritesBox = boxStore?.boxFor(DBFavorite::class.java)

        favoritesBox?.let { box->
            val favorites = box.query()
                .equal(DBFavorite_.member, userSessionManager?.getLoggedMemberId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find()

            if (favorites.isNotEmpty()) {

                return favorites.mapNotNull { DBFavoriteMapper().map(it) }.toMutableList()
            }
        }

        return emptyList()
    }
    /* COACHING STATS */

    fun addCoachingStat(dayStats: CoachingDayStats?) {
        // Keeps one row per day, appId and member: the day is formatted with
        // ISO8601DateFormatter.formatDate and compared as a string with historyDate, any matching
        // rows are removed, and the new row is put as unsynced. Two calls for the same day and app
        // leave one row holding the second call's values.
        dayStats?.let {
            val coachingStatsBox = boxStore?.boxFor(DBCoachingStats::class.java)

            coachingStatsBox?.let { box->
                val dbCoachingStats = box.query()
                    .equal(DBCoachingStats_.historyDate, ISO8601DateFormatter.formatDate(dayStats.day), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .and()
                    .equal(DBCoachingStats_.appId, dayStats.appId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .and()
                    .equal(DBCoachingStats_.member, userSessionManager?.getLoggedMemberId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .find()

                //On enlève l'ancien historique
                box.remove(dbCoachingStats)

                //On rajoute le nouveau
                val newDBCoachingStat = DBCoachingStatsInverseMapper().map(dayStats)
                newDBCoachingStat?.let { newDBCoachingStat1->
                    newDBCoachingStat1.member = userSessionManager?.getLoggedMemberId()
                    newDBCoachingStat1.isSynced = false
                    box.put(newDBCoachingStat1)
                }

            }
        }
    }

    /**
     * A null appId returns an empty list at once; the rows come back in ascending order of the
     * stored historyDate string, with rows that map to null dropped.
     */
    fun getCoachingStats(appId: String?): List<CoachingDayStats> {
        if (appId == null) {
            return emptyList()
        }

        val coachingStatsBox = boxStore?.boxFor(DBCoachingStats::class.java)

        coachingStatsBox?.let { box->

            val dbCoachingStats = box.query()
                .equal(DBCoachingStats_.member, userSessionManager?.getLoggedMemberId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .and()
                .equal(DBCoachingStats_.appId, appId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(DBCoachingStats_.historyDate)
                .build()
                .find()

            if (dbCoachingStats.isNotEmpty()) {

                return dbCoachingStats.map { DBCoachingStatsMapper().map(it) }.filterNotNull().toMutableList()
            }
        }

        return emptyList()
    }


    /**
     * Removes all the member's stats rows, synced or not, then stores the given list marked
     * synced, so getCoachingStatsToSynchronizeList does not return them; stats added by
     * addCoachingStat that were not yet sent are lost.
     */
    fun storeCoachingStats(statsList: List<CoachingDayStats>) {
        val coachingStatsMapper = ListMapper(DBCoachingStatsInverseMapper())
        val coachingStatsBox = boxStore?.boxFor(DBCoachingStats::class.java)

        coachingStatsBox?.let { box->

            val existingStats = box.query()
                .equal(DBCoachingStats_.member, userSessionManager?.getLoggedMemberId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find()

            box.remove(existingStats)
        }

        // As in storeFavorites, the removal has already happened when a mapping or put failure is
        // caught here.
        try {
            val newFavorites = coachingStatsMapper.map(statsList)
            for (dbStats in newFavorites) {
                dbStats.member = userSessionManager?.getLoggedMemberId()
                dbStats.isSynced = true
            }
            coachingStatsBox?.put(newFavorites)
        } catch (ex: Exception) {
        }

    }


   /**
    * Returns the member's rows still marked unsynced, which addCoachingStat creates, with rows
    * that map to null dropped.
    */
   fun getCoachingStatsToSynchronizeList(): List<CoachingDayStats> {
        val coachingStatsBox = boxStore?.boxFor(DBCoachingStats::class.java)

        coachingStatsBox?.let { box->

            val statsToSynchronize = box.query()
                .equal(DBCoachingStats_.isSynced, false)
                .and()
                .equal(DBCoachingStats_.member, userSessionManager?.getLoggedMemberId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find()

            if (statsToSynchronize.isNotEmpty()) {
                return statsToSynchronize.map{ DBCoachingStatsMapper().map(it)}.filterNotNull().toMutableList()
            }
        }

        return emptyList()
    }


   /**
    * A null stats object or a null day returns without any change. With an appId, only that app's
    * row for the day is marked synced; without one, the rows of every app for that day are marked,
    * so for day D with rows of apps A and B, both become synced.
    */
   fun removeCoachingStatsToSynchronize(coachingDayStats: CoachingDayStats?) {
        val coachingStatsBox = boxStore?.boxFor(DBCoachingStats::class.java)

        coachingStatsBox?.let { box->
            if (coachingDayStats?.day == null) {
                return
            }


            var statsToUpdate: List<DBCoachingStats?>

            if (coachingDayStats.appId != null) {
                statsToUpdate = box.query()
                    .equal(DBCoachingStats_.historyDate, ISO8601DateFormatter.formatDate(coachingDayStats.day), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .and()
                    .equal(DBCoachingStats_.appId, coachingDayStats.appId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .and()
                    .equal(DBCoachingStats_.member, userSessionManager?.getLoggedMemberId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .find()

            } else {
                statsToUpdate = box.query()
                    .equal(DBCoachingStats_.historyDate, ISO8601DateFormatter.formatDate(coachingDayStats.day), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .and()
                    .equal(DBCoachingStats_.member, userSessionManager?.getLoggedMemberId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .find()
            }

            if (statsToUpdate.isNotEmpty()) {
                for (statsToUpdate1 in statsToUpdate) {
                    statsToUpdate1?.isSynced = true
                }

                box.put(statsToUpdate)
            }
        }
    }

    /**
     * Creates or updates one retry row per quiz and member, storing the mode by its enum name and
     * the question ids joined with commas, so ["q1", "q2"] is stored as "q1,q2". The ids must not
     * contain commas, because getIncorrectIdsForQuizRetry splits the stored text on ",". A null
     * quizId stores nothing.
     */
    fun updateQuizRetryModeForQuiz(quizId: String?, quizRetryMode: QuizRetryMode, incorrectQuestionIdsForRetry: List<String>?) {
        val dbQuizRetryBox = boxStore?.boxFor(DBQuizRetry::class.java)

        dbQuizRetryBox?.let { box->

            if (quizId == null) {
                return
            }

            val dbQuizRetry = box.query()
                .equal(DBQuizRetry_.quizId, quizId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .and()
                .equal(DBQuizRetry_.member, userSessionManager?.getLoggedMemberId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .findFirst()

            if (dbQuizRetry != null) {
                dbQuizRetry.retryMode = quizRetryMode.name
                // A null or empty list leaves the stored ids as they were, so ids saved for an
                // earlier retry remain after the mode changes.
                if (incorrectQuestionIdsForRetry != null && incorrectQuestionIdsForRetry.isNotEmpty()) {
                    dbQuizRetry.questionIdsToRetryArray = TextUtils.join(",", incorrectQuestionIdsForRetry)
                }
                box.put(dbQuizRetry)
            } else {
                val newQuizRetry = DBQuizRetry()
                newQuizRetry.quizId = quizId
                newQuizRetry.retryMode = quizRetryMode.name
                newQuizRetry.member = userSessionManager?.getLoggedMemberId()

                if (incorrectQuestionIdsForRetry != null && incorrectQuestionIdsForRetry.isNotEmpty()) {
                    newQuizRetry.questionIdsToRetryArray = TextUtils.join(",", incorrectQuestionIdsForRetry)
                }

                box.put(newQuizRetry)
            }
        }
    }

    /**
     * Returns null for a null quizId, a missing row or a null stored mode; QuizRetryMode.valueOf
     * throws IllegalArgumentException if the stored name is not one of the enum constants.
     */
    fun getQuizRetryMode(quizId: String?): QuizRetryMode? {
        val dbQuizRetryBox = boxStore?.boxFor(DBQuizRetry::class.java)

        dbQuizRetryBox?.let { box->
            if (quizId == null) {
                return null
            }

            val dbQuizRetry = box.query()
                .equal(DBQuizRetry_.quizId, quizId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .and()
                .equal(DBQuizRetry_.member, userSessionManager?.getLoggedMemberId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .findFirst()

            if (dbQuizRetry != null) {
                if (dbQuizRetry.retryMode != null) {
                    return QuizRetryMode.valueOf(dbQuizRetry.retryMode!!)
                }
            }
        }

        return null
    }

    /**
     * Ids are returned only when the stored mode is INCORRECT_ANSWERS_ONLY and the stored text is
     * not empty; in every other case the result is null. A stored "q1,q2" is split back into
     * ["q1", "q2"].
     */
    fun getIncorrectIdsForQuizRetry(quizId: String?): List<String>? {
        val dbQuizRetryBox = boxStore?.boxFor(DBQuizRetry::class.java)

        dbQuizRetryBox?.let { box->
            if (quizId == null) {
                return null
            }
            val dbQuizRetry = box.query()
                .equal(DBQuizRetry_.quizId, quizId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .and()
                .equal(DBQuizRetry_.member, userSessionManager?.getLoggedMemberId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .findFirst()

            val retryMode = dbQuizRetry?.retryMode
            if (dbQuizRetry != null && retryMode != null) {
                val quizRetryMode = QuizRetryMode.valueOf(retryMode)
                if (QuizRetryMode.INCORRECT_ANSWERS_ONLY == quizRetryMode) {
                    val questionIdsToRetryArray = dbQuizRetry.questionIdsToRetryArray
                    return if (questionIdsToRetryArray != null && questionIdsToRetryArray.isNotEmpty()) {
                        TextUtils.split(questionIdsToRetryArray, ",").toMutableList()
                    } else {
                        null
                    }
                }
            }
        }

        return null
    }

    /* NOTIFICATIONS LOCALES */

    fun storeLocalNotiication(localNotification: LocalNotification?) {
        // Replaces by id: any rows with the same id are removed, then the mapped notification is
        // put. A null notification or a null mapper result writes nothing, and these rows are not
        // tied to a member.
        val dbLocalNotificationBox = boxStore?.boxFor(DBLocalNotification::class.java)

        dbLocalNotificationBox?.let { box->

            localNotification?.let {
                val dbLocalNotifications = box
                    .query()
                    .equal(DBLocalNotification_.id, it.id, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .find()

                if (dbLocalNotifications.isNotEmpty()) {
                    box.remove(dbLocalNotifications)
                }

                DBLocalNotificationMapperInverse()
                    .map(localNotification)
                    ?.let {
                        dbLocalNotificationBox.put(it)
                    }
            }
        }
    }

    /**
     * A LocalNotification is built from the type identifier as a string, the trigger time and
     * isUniquePerHour only to obtain its id, so the lookup key depends on all three. When
     * descriptionLabelParam is null the first row with that id is taken, whatever its
     * descriptionLabelParameter.
     */
    fun getLocalNotification(
        typeIdentifier: Int,
        triggerTime: Long,
        isUniquePerHour: Boolean,
        descriptionLabelParam: String?
    ): LocalNotification? {
        val dbLocalNotificationBox = boxStore?.boxFor(DBLocalNotification::class.java)

        dbLocalNotificationBox?.let { box->

            val localNotif = LocalNotification(typeIdentifier.toString(), triggerTime)
            localNotif.isUniquePerHour = isUniquePerHour

            val dbLocalNotification: DBLocalNotification?

            if (null == descriptionLabelParam) {
                dbLocalNotification = box
                    .query()
                    .equal(DBLocalNotification_.id, localNotif.id, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .findFirst()
            } else {
                dbLocalNotification = box
                    .query()
                    .equal(DBLocalNotification_.id, localNotif.id, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .and()
                    .equal(DBLocalNotification_.descriptionLabelParameter, descriptionLabelParam, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .findFirst()
            }

            return if (null != dbLocalNotification) DBLocalNotificationMapper()
                .map(dbLocalNotification) else null
        }

        return null
    }


    /**
     * Returns the notifications of every member, sorted by id, with rows that map to null left
     * out; an empty list is returned rather than null when there are none.
     */
    fun getLocalNotificationList(): List<LocalNotification>? {
        val dbLocalNotificationBox = boxStore?.boxFor(DBLocalNotification::class.java)

        dbLocalNotificationBox?.let { box->

            val localNotifications = box
                .query()
                .order(DBLocalNotification_.id)
                .build()
                .find()

            if (localNotifications.isNotEmpty()) {
                return localNotifications
                    .map {
                        DBLocalNotificationMapper().map(it)
                    }
                    .filterNotNull()
                    .toMutableList()
            }
        }

        return emptyList()
    }

    /**
     * Removes every notification whose triggerTime in milliseconds is earlier than the current
     * time; one due exactly now is kept.
     */
    fun deleteOldNotifications() {
        val dbLocalNotificationBox = boxStore?.boxFor(DBLocalNotification::class.java)

        dbLocalNotificationBox?.let { box->

            val localNotifications = box
                .query()
                .less(DBLocalNotification_.triggerTime, System.currentTimeMillis()).build()
                .find()
            if (localNotifications.isNotEmpty()) {
                box.remove(localNotifications)
            }
        }
    }

    /**
     * The id is derived the same way as in getLocalNotification. With a null paramName, all rows
     * with that id are removed; otherwise only those whose descriptionLabelParameter also matches.
     */
    fun deleteLocalNotification(
        typeIdentifier: Int,
        triggerTime: Long,
        isHourly: Boolean,
        paramName: String?
    ) {
        val dbLocalNotificationBox = boxStore?.boxFor(DBLocalNotification::class.java)

        dbLocalNotificationBox?.let { box->

            val localNotif = LocalNotification(typeIdentifier.toString(), triggerTime)
            localNotif.isUniquePerHour = isHourly

            val localNotifications: List<DBLocalNotification>

            localNotifications = if (null == paramName) {
                box
                    .query()
                    .equal(DBLocalNotification_.id, localNotif.id, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .find()
            } else {
                box
                    .query()
                    .equal(DBLocalNotification_.id, localNotif.id, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .and()
                    .equal(DBLocalNotification_.descriptionLabelParameter, paramName, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .find()
            }

            if (localNotifications.isNotEmpty()) {
                box.remove(localNotifications)
            }
        }
    }
}
