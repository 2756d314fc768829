/*
 * Keeps two kinds of data in an ObjectBox store: one progress row per member and chapter category,
 * and a cache of next-step chapters. Quiz results and recommendation scores update the member's
 * row for a category and mark it unsynced. getMemberAdaptiveValueListToSync hands those rows out
 * for upload, and onMemberAdaptiveValueListSynced marks them synced again.
 * storeMemberAdaptiveValues swaps the synced rows for server values and keeps unsynced local
 * edits. Member rows are scoped to the logged-in member id. While the store is null, every method
 * writes nothing and returns false, null or an empty list, so instances should come from
 * getInstance, which runs init.
 */
package com.jaldevan.balthazar.android.adaptive.database

import android.content.Context
import android.util.Log
import com.jaldevan.balthazar.android.adaptive.database.entities.DBAdaptiveNextCategory
import com.jaldevan.balthazar.android.adaptive.database.entities.DBAdaptiveNextCategory_
import com.jaldevan.balthazar.android.adaptive.database.entities.DBMemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.database.entities.DBMemberAdaptiveValue_
import com.jaldevan.balthazar.android.adaptive.database.mappers.DBChapterAdaptiveInverseMapper
import com.jaldevan.balthazar.android.adaptive.database.mappers.DBChapterAdaptiveMapper
import com.jaldevan.balthazar.android.adaptive.database.mappers.DBMemberAdaptiveValueInverseMapper
import com.jaldevan.balthazar.android.adaptive.database.mappers.DBMemberAdaptiveValueMapper
import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.squareup.moshi.Moshi
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder
import timber.log.Timber
import java.util.Date

class DBAdaptiveManager : IDBAdaptiveManager {

    /**
     * Stays null until init runs; each method reaches the store only through ?. on this field.
     */
    private var boxStore: BoxStore? = null
    /**
     * Supplies the member id that scopes every member-row query and write.
     */
    private var userSessionManager: UserSessionManager? = null
    /**
     * Shared Moshi instance handed to the chapter mappers; it is built on its first use.
     */
    private val moshi by lazy {
        Moshi.Builder().build()
    }

    /**
     * Creates the shared AdaptiveObjectBox store only when there is none yet, so every manager
     * instance reuses one BoxStore.
     */
    private fun init(context: Context, userSessionManager: UserSessionManager) {
        if (AdaptiveObjectBox.boxStore == null) {
            AdaptiveObjectBox.init(context)
        }
        boxStore = AdaptiveObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    companion object {

        /**
         * Volatile and Synchronized together mean that only the first caller creates and
         * initialises the instance; later callers get it back, and the context and session manager
         * they pass are ignored.
         */
        @Volatile
        private var sInstance: DBAdaptiveManager? = null

        @Synchronized
        fun getInstance(
            context: Context, userSessionManager: UserSessionManager): DBAdaptiveManager {
            var instance = sInstance
            if (instance == null) {
                instance = DBAdaptiveManager()
                // Uses the application context, so the long-lived singleton never holds on to a
                // shorter-lived context.
                instance.init(context.applicationContext, userSessionManager)
                sInstance = instance
            }
            return instance
        }
    }

    /**
     * Falls back to an empty string when there is no session manager or it returns null.
     */
    private fun getMemberId(): String {
        return userSessionManager?.getLoggedMemberId() ?: ""
    }

    /**
     * Quiz path: finds or creates the member's row for the category, then overwrites completion
     * and average grade, even with null. It leaves the ranking score alone and marks the row
     * unsynced, so the next getMemberAdaptiveValueListToSync includes it.
     */
    override fun updateMemberAdaptiveValueForChapter(categoryId: String, chapterNewCompletion: Float?, chapterNewAverageScore: Float?, lastQuizFinishedDate: Date?) {
        boxStore?.boxFor(DBMemberAdaptiveValue::class.java)?.let { box ->
            var adaptiveValue = box.query()
                .equal(DBMemberAdaptiveValue_.chapterCategoryId, categoryId).and()
                .equal(DBMemberAdaptiveValue_.member, getMemberId())
                .build()
                .findFirst()

            Timber.d("MemberAdaptiveValue : before = %s", adaptiveValue?.toString())

            // A new row stores the same id the lookup used, including the empty-string fallback,
            // so a later lookup finds it.
            if (adaptiveValue == null) {
                adaptiveValue = DBMemberAdaptiveValue()
                adaptiveValue.member = getMemberId()
                adaptiveValue.chapterCategoryId = categoryId
            }

            adaptiveValue.chapterAverageGrade = chapterNewAverageScore
            adaptiveValue.chapterCompletion = chapterNewCompletion
            // A null date keeps the stored quiz date instead of clearing it.
            lastQuizFinishedDate?.let {
                adaptiveValue.lastAppEventQuizDate = ISO8601DateFormatter.formatDate(it)
            }
            adaptiveValue.isSynced = false
            box.put(adaptiveValue)
        }
    }

    // Returns true when no value was stored yet for this chapter and a new one was created
    override fun updateMemberAdaptiveValueForChapter(categoryId: String,
                                                     recommendationRankingScore: Float?,
                                                     lastRecommendationDate: Date?): Boolean {
        var adaptiveValue: DBMemberAdaptiveValue? = null
        var isCreated = false
        // With no store this returns false and writes nothing.
        boxStore?.boxFor(DBMemberAdaptiveValue::class.java)?.let { box ->
            adaptiveValue = box.query()
                .equal(DBMemberAdaptiveValue_.chapterCategoryId, categoryId).and()
                .equal(DBMemberAdaptiveValue_.member, getMemberId())
                .build()
                .findFirst()

            Timber.d("MemberAdaptiveValue : before = %s", adaptiveValue?.toString())

            if (adaptiveValue == null) {
                adaptiveValue = DBMemberAdaptiveValue()
                adaptiveValue!!.member = getMemberId()
                adaptiveValue!!.chapterCategoryId = categoryId
                isCreated = true
            }

            // Overwrites the ranking score, even with null, and leaves completion and average
            // grade as they were.
            adaptiveValue!!.chapterRankingScore = recommendationRankingScore
            lastRecommendationDate?.let {
                adaptiveValue!!.lastRecommendationDate = ISO8601DateFormatter.formatDate(it)
            }
            adaptiveValue!!.isSynced = false

            Log.w("TEST", "MemberAdaptiveValue update for recommendation : after = $adaptiveValue")

            box.put(adaptiveValue)
        }
        return isCreated
    }

    /**
     * Returns the mapped domain model, or null when there is no store or no row for this member
     * and category.
     */
    override fun getMemberAdaptiveValueForChapter(categoryId: String): MemberAdaptiveValue? {
        boxStore?.boxFor(DBMemberAdaptiveValue::class.java)?.let { box ->
            val memberId = getMemberId()
            val member = box.query()
                .equal(DBMemberAdaptiveValue_.chapterCategoryId, categoryId).and()
                .equal(DBMemberAdaptiveValue_.member, memberId)
                .build()
                .findFirst()
            return if (member!=null) DBMemberAdaptiveValueInverseMapper().map(member) else null
        }
        return null
    }

    /**
     * Returns only the current member's unsynced rows; for example, two chapters updated offline
     * give two items.
     */
    override fun getMemberAdaptiveValueListToSync(): List<MemberAdaptiveValue> {
        boxStore?.boxFor(DBMemberAdaptiveValue::class.java)?.let { box ->
            val adaptiveValueList = box.query()
                .equal(DBMemberAdaptiveValue_.isSynced, false).and()
                .equal(DBMemberAdaptiveValue_.member, getMemberId())
                .build()
                .find()

            if (adaptiveValueList.isNotEmpty()) {
                // The elvis fallback turns a null result from ListMapper into an empty list.
                return ListMapper(DBMemberAdaptiveValueInverseMapper()).map(adaptiveValueList.filterNotNull()) ?: emptyList()
            }
        }
        return emptyList()
    }

    /**
     * Matches rows by category id, case-insensitively, and not by object id. Values with a null
     * category id are dropped before the query.
     */
    override fun onMemberAdaptiveValueListSynced(valuesSynced: List<MemberAdaptiveValue>) {
        val idList = valuesSynced.mapNotNull { it.chapterCategoryId }.toList()
        boxStore?.boxFor(DBMemberAdaptiveValue::class.java)?.let { box ->
            val memberAdaptiveValueList = box.query()
                .`in`(DBMemberAdaptiveValue_.chapterCategoryId, idList.toTypedArray(), QueryBuilder.StringOrder.CASE_INSENSITIVE).and()
                .equal(DBMemberAdaptiveValue_.member, getMemberId())
                .build()
                .find()

            if (memberAdaptiveValueList.isNotEmpty()) {
                memberAdaptiveValueList.forEach {
                    it.isSynced = true
                }
                // Writes all the flagged rows in a single put.
                box.put(memberAdaptiveValueList)
            }
        }
    }

    /**
     * Unsynced rows survive the removal below, so local edits not yet uploaded are kept. Every
     * incoming value is stored as synced and belongs to the current member, whatever it carried
     * before.
     */
    override fun storeMemberAdaptiveValues(values: List<MemberAdaptiveValue>) {
        val memberId = getMemberId()
        boxStore?.boxFor(DBMemberAdaptiveValue::class.java)?.let { box ->
            // Drop the member's already synced values before storing the new ones
            box.query()
                ?.equal(DBMemberAdaptiveValue_.member, memberId)?.and()
                ?.equal(DBMemberAdaptiveValue_.isSynced, true)
                ?.build()
                ?.let { query ->
                    query.remove()
                    // Closes the query once its matching rows have been removed.
                    query.close()
                }

            if (values.isNotEmpty()) {
                val mappableList = ListMapper(DBMemberAdaptiveValueMapper()).map(values).filterNotNull()
                mappableList.forEach {
                    it.isSynced = true
                    it.member = memberId
                }
                box.put(mappableList)
            }
        }
    }

    override fun storeAdaptiveNextStepsList(adaptiveList: List<ApiAdaptiveChapter>?) {
        // A null or empty list clears the stored next steps; a mapping or storing failure keeps
        // the old ones.
        val box = boxStore?.boxFor(DBAdaptiveNextCategory::class.java)
        if (adaptiveList != null && adaptiveList.isNotEmpty()) {
            // Mapping runs before the transaction, so a mapping exception never reaches removeAll.
            val mapper = ListMapper(DBChapterAdaptiveMapper(moshi))
            try {
                val rankingList = mapper.map(adaptiveList)
                boxStore?.runInTx {
                    box?.removeAll()
                    // The batch size equals the list size, so all rows are written in one batch
                    // inside the same transaction as the removal.
                    box?.putBatched(rankingList, rankingList.size)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            box?.removeAll()
        }
    }

    override fun getAdaptiveNextForCategory(categoryId: String?): ApiAdaptiveChapter? {
        // Null or empty ids return here, which is why the !! below cannot throw.
        if (TextUtils.isEmpty(categoryId)) return null
        boxStore?.boxFor(DBAdaptiveNextCategory::class.java)?.let { box ->
            val query = box.query()
                    .equal(DBAdaptiveNextCategory_.categoryId, categoryId!!)
                    .build()
            val categoryStored = query.findFirst()
                    ?: return null
            // Turns the stored entity back into an ApiAdaptiveChapter with the Moshi-backed
            // inverse mapper.
            return DBChapterAdaptiveInverseMapper(moshi).map(categoryStored)
        }
        return null
    }

    override fun getAdaptiveNextCategoryIdsList(): List<String> {
        boxStore?.boxFor(DBAdaptiveNextCategory::class.java)?.let { box ->
            val query = box.query().build()
            // Reads only the categoryId property across all stored next steps, then drops nulls
            // and duplicates.
            return query.property(DBAdaptiveNextCategory_.categoryId).findStrings()?.filterNotNull()?.distinct()
                    ?: emptyList()
        }
        return emptyList()
    }

    override fun deleteStoredData() {
        try {
            // The async transaction lets the method return before the rows are gone; with a null
            // callback, the catch below sees only exceptions thrown while the transaction is being
            // scheduled.
            this.boxStore?.callInTxAsync({
                this.boxStore?.boxFor(DBAdaptiveNextCategory::class.java)?.removeAll()
                this.boxStore?.boxFor(DBMemberAdaptiveValue::class.java)?.removeAll()
            }, null)
        } catch (ec: Exception) {
            Timber.e("Error deleting all content")
        }
    }
}
