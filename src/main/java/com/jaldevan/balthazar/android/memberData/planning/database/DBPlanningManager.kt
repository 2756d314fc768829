/*
 * Keeps planning assessments for the logged-in member in an ObjectBox box, and filters every query
 * by the member id from UserSessionManager. Each row carries a toSyncType flag: "ADD", "DELETE" or
 * null. Callers flag local changes, read them with getPlanningAssessmentsToSynchronize, then clear
 * the flag or remove the rows. storePlanningAssessments replaces the unflagged rows with a fresh
 * list but keeps the flagged ones. init must run first, which getInstance does; until then
 * boxStore is null and calls do nothing or return empty or null results.
 */
package com.jaldevan.balthazar.android.memberData.planning.database

import android.content.Context

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.memberData.planning.database.entities.DBPlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.database.entities.DBPlanningAssessment_
import com.jaldevan.balthazar.android.memberData.planning.database.mappers.DBPlanningAssessmentInverseMapper
import com.jaldevan.balthazar.android.memberData.planning.database.mappers.DBPlanningAssessmentMapper
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder

import timber.log.Timber

class DBPlanningManager : IDBPlanningManager {

    /**
     * Shared store, null until init runs.
     */
    private var boxStore: BoxStore? = null
    private var userSessionManager: UserSessionManager? = null

    fun init(context: Context, userSessionManager: UserSessionManager) {
        // Reuses the process-wide MemberDataObjectBox store and opens it only when no other caller
        // has opened it yet.
        if (MemberDataObjectBox.boxStore == null) {
            MemberDataObjectBox.init(context)
        }
        boxStore = MemberDataObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    private fun getMemberId(): String {
        // Falls back to an empty string when there is no session manager or no logged member id.
        return this.userSessionManager?.getLoggedMemberId() ?: ""
    }

    override fun addPlanningAssessmentToSync(planningAssessment: PlanningAssessment?) {
        planningAssessment?.let {
            val dbPlanningAssessmentBox = boxStore?.boxFor(DBPlanningAssessment::class.java)
            val dbPlanningAssessment = DBPlanningAssessmentInverseMapper(getMemberId()).map(it)
            dbPlanningAssessment?.let { assessment ->
                assessment.member = getMemberId()
                assessment.toSyncType = "ADD"
                dbPlanningAssessmentBox?.put(assessment)
            }
        }
    }

    /**
     * Called after a sync step: clears the given flag on all of this member's rows that carry it,
     * so those rows count as plain stored data again.
     */
    override fun removeToSyncTypeInPlanningAssessment(toSyncType: String) {
        val dbPlanningAssessmentBox = boxStore?.boxFor(DBPlanningAssessment::class.java)
        val query = dbPlanningAssessmentBox?.query()
            ?.equal(DBPlanningAssessment_.member, getMemberId())?.and()
            ?.equal(DBPlanningAssessment_.toSyncType, toSyncType)
            ?.build()
        val answers = query?.find()
        if(answers?.isNotEmpty() == true) {
            answers.forEach {
                it.toSyncType = null
            }
            // Writes all cleared rows back in one batch; nothing is written when no row matches.
            dbPlanningAssessmentBox?.put(answers)
        }
        // ObjectBox queries hold native resources, so each one is closed once its results are
        // read.
        query?.close()
    }

    /**
     * Deletes matching rows outright, unlike addDeletePlanningAssessmentToSync; a null uuid is a
     * no-op.
     */
    override fun removePlanningAssessment(uuid: String?) {
        if (uuid != null) {
            val dbPlanningAssessmentBox = boxStore?.boxFor(DBPlanningAssessment::class.java)
            val query = dbPlanningAssessmentBox?.query()
                ?.equal(DBPlanningAssessment_.member, getMemberId())?.and()
                ?.equal(DBPlanningAssessment_.uuid, uuid)?.build()
            val dbPlanningAssessments: List<DBPlanningAssessment>? = query?.find()
            if (dbPlanningAssessments?.isNotEmpty() == true) {
                dbPlanningAssessmentBox?.remove(dbPlanningAssessments)
            }
            query?.close()
        }
    }

    /**
     * Flags rows as "DELETE" instead of removing them, so getPlanningAssessments hides them while
     * sync can still find them.
     */
    override fun addDeletePlanningAssessmentToSync(uuid: String?) {
        if(uuid != null){
            val dbPlanningAssessmentBox = boxStore?.boxFor(DBPlanningAssessment::class.java)
            val query = dbPlanningAssessmentBox?.query()
                ?.equal(DBPlanningAssessment_.member, getMemberId())?.and()
                ?.equal(DBPlanningAssessment_.uuid, uuid)?.build()
            val dbPlanningAssessments: List<DBPlanningAssessment>? = query?.find()
            if(dbPlanningAssessments?.isNotEmpty() == true){
                dbPlanningAssessments.forEach {
                    it.toSyncType = "DELETE"
                }
                dbPlanningAssessmentBox?.put(dbPlanningAssessments)
            }
            query?.close()
        }
    }

    override fun storePlanningAssessments(evaluationsList: List<PlanningAssessment>): List<PlanningAssessment> {
        val dbPlanningAssessmentBox = boxStore?.boxFor(DBPlanningAssessment::class.java)
        val query = dbPlanningAssessmentBox?.query()?.apply {
            equal(DBPlanningAssessment_.member, getMemberId())
        }?.build()
        // The snapshot is read before the delete below, so the flags of kept rows can be copied
        // onto the incoming list.
        val dbPlanningAssessmentList = query?.find()
        query?.close()

        // Removes only this member's unflagged rows; rows with a pending flag stay in the box.
        dbPlanningAssessmentBox?.query()
                ?.equal(DBPlanningAssessment_.member, getMemberId())?.and()
                ?.isNull(DBPlanningAssessment_.toSyncType)
                ?.build()?.apply {
            remove()
            close()
        }

        // With an empty incoming list this returns empty, and the box keeps only the flagged rows,
        // because the unflagged ones were already removed.
        if(dbPlanningAssessmentBox != null && evaluationsList.isNotEmpty()) {
            var evaluationListToStore = ListMapper(DBPlanningAssessmentInverseMapper(getMemberId())).map(
                evaluationsList
            )
            // Each incoming row inherits the flag of the snapshot row with the same uuid. Example:
            // a stored A("DELETE") and an incoming A give a stored A still flagged "DELETE".
            evaluationListToStore = evaluationListToStore.map {
                it?.toSyncType =
                    dbPlanningAssessmentList?.filter { item -> it?.uuid == item.uuid }?.firstOrNull()
                        ?.toSyncType
                it
            }

            // Flagged snapshot rows with no incoming match are appended again. Example: stored A("ADD")
            // and B(null), incoming B and C, gives stored B, C, A("ADD").
            val evaluationNewEvaluationListToStore =
                dbPlanningAssessmentList?.filter { item -> item.toSyncType != null && evaluationListToStore.all { it?.uuid != item.uuid } }

            evaluationNewEvaluationListToStore?.let { evaluationListToStore = evaluationListToStore.plus(it)}

            dbPlanningAssessmentBox.put(evaluationListToStore.filterNotNull())
            // Rows flagged "DELETE" are stored but left out of the returned list, so callers never
            // see pending deletions.
            return ListMapper<DBPlanningAssessment?, PlanningAssessment>(DBPlanningAssessmentMapper()).map(
                evaluationListToStore.filter { it?.toSyncType != "DELETE" }
            ).filterNotNull()
        } else {
            return emptyList()
        }
    }

    /**
     * Looks up by uuid with no flag filter, so a row flagged "DELETE" is still returned.
     */
    override fun getPlanningAssessment(assessmentId: String): PlanningAssessment? {
        val dbPlanningAssessmentBox = boxStore?.boxFor(DBPlanningAssessment::class.java)
        val planningAssessmentQuery = dbPlanningAssessmentBox?.query()
                ?.equal(DBPlanningAssessment_.member, getMemberId())?.and()
                ?.equal(DBPlanningAssessment_.uuid, assessmentId)?.build()
        val planningAssessment = planningAssessmentQuery?.findFirst()
        planningAssessmentQuery?.close()
        if (planningAssessment != null) {
            return DBPlanningAssessmentMapper().map(planningAssessment)
        }
        return null
    }

    override fun getPlanningAssessments(): List<PlanningAssessment> {
        val dbPlanningAssessmentBox = boxStore?.boxFor(DBPlanningAssessment::class.java)
        // The or() joins only the two toSyncType conditions, so the list shows rows flagged "ADD"
        // or unflagged and hides rows waiting for deletion.
        val query = dbPlanningAssessmentBox?.query()
                ?.equal(DBPlanningAssessment_.member, getMemberId())
                ?.equal(DBPlanningAssessment_.toSyncType, "ADD")?.or()
                ?.isNull(DBPlanningAssessment_.toSyncType)?.build()
        val plannings = query?.find()
        query?.close()
        if(plannings?.isNotEmpty() == true) {
            return plannings.mapNotNull { item ->
                DBPlanningAssessmentMapper().map(item)
            }
        }
        return emptyList()
    }

    /**
     * Returns only rows whose flag equals toSyncType exactly.
     */
    override fun getPlanningAssessmentsToSynchronize(toSyncType: String): List<PlanningAssessment> {
        val dbPlanningAssessmentBox = boxStore?.boxFor(DBPlanningAssessment::class.java)
        val query = dbPlanningAssessmentBox?.query()
                ?.equal(DBPlanningAssessment_.member, getMemberId())?.and()
                ?.equal(DBPlanningAssessment_.toSyncType, toSyncType)
                ?.build()
        val plannings = query?.find()
        query?.close()
        if(plannings?.isNotEmpty() == true) {
            return plannings.mapNotNull { item ->
                DBPlanningAssessmentMapper().map(item)
            }
        }
        return emptyList()
    }

    override fun updatePlanningAssessment(evaluation: PlanningAssessment) {
        val evaluationBox = boxStore?.boxFor(DBPlanningAssessment::class.java)
        // A uuid identifies the rows directly. Without one, rows are matched by discipline,
        // assessment date and a chaptersIds value found among the evaluation's chapter ids,
        // compared case-insensitively.
        if(!evaluation.uuid.isNullOrEmpty()) {
            val query = evaluationBox?.query()
                ?.equal(DBPlanningAssessment_.uuid, evaluation.uuid ?: "")?.and()
                ?.equal(DBPlanningAssessment_.member, getMemberId())?.build()
            query?.find()?.let {
                    replaceWithEvaluation(evaluationBox, it, evaluation)
                }
            query?.close()
        } else {
            val query = evaluationBox?.query()
                ?.equal(DBPlanningAssessment_.member, getMemberId())?.and()
                ?.equal(DBPlanningAssessment_.disciplineId, evaluation.disciplineId)?.and()
                ?.`in`(
                    DBPlanningAssessment_.chaptersIds,
                    evaluation.chaptersIds.toTypedArray(),
                    QueryBuilder.StringOrder.CASE_INSENSITIVE
                )?.and()
                ?.equal(DBPlanningAssessment_.assessmentDate, evaluation.assessmentDate)
                ?.build()
            query?.find()?.let {
                    replaceWithEvaluation(evaluationBox, it, evaluation)
                }
            query?.close()
        }
    }

    /**
     * Maps the same evaluation once per matched row, so two matched rows become two rows with the
     * evaluation's data. Each one keeps its own uuid when the evaluation has none, and its own
     * sync flag.
     */
    private fun replaceWithEvaluation(box: Box<DBPlanningAssessment>?, rows: List<DBPlanningAssessment>, evaluation: PlanningAssessment) {
        val updated = rows.mapNotNull { row ->
            DBPlanningAssessmentInverseMapper(getMemberId()).map(evaluation)?.apply {
                member = getMemberId()
                // A row matched without a uuid keeps its own.
                if (uuid.isNullOrEmpty()) uuid = row.uuid
                // Keeps any pending "ADD" or "DELETE" flag, so editing a row does not lose a
                // change that has not been synced yet.
                toSyncType = row.toSyncType
            }
        }
        if (updated.isNotEmpty()) {
            // Old rows are removed before the replacements are put; when nothing maps, the matched
            // rows are left untouched.
            box?.remove(rows)
            box?.put(updated)
        }
    }

    /**
     * Delete all planning assessment data that has been stored
     */
    override fun deleteData() {
        try {
            // Runs asynchronously with no completion callback, so the method returns before the
            // rows are gone. The catch only covers scheduling the transaction, and removeAll
            // clears the rows of every member, not just the logged one.
            boxStore?.callInTxAsync({
                boxStore?.boxFor(DBPlanningAssessment::class.java)?.removeAll()
            }, null)
        } catch (e: Exception) {
            Timber.e("Error reseting data")
        }
    }

    companion object {
        @Volatile
        private var sInstance: DBPlanningManager? = null

        @Synchronized
        fun getInstance(context: Context, userSessionManager: UserSessionManager): DBPlanningManager {
            if (null == sInstance) {
                sInstance = DBPlanningManager()
                sInstance?.init(
                    context.applicationContext,
                    userSessionManager
                )
            }
            return sInstance!!
        }
    }
}
