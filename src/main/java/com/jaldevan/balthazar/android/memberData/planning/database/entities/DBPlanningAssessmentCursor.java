/*
 * Writes DBPlanningAssessment objects into the ObjectBox store in three collect calls that must
 * run in order. The first call, with flag 1, opens the put with the chaptersIds string list. The
 * middle call adds four strings. The final call, with flag 2, adds assessmentDate, toSyncType and
 * the key, and returns the stored ID, which put sets back on the entity. A null value is sent with
 * ID 0 and so is skipped. Property IDs and the key getter come from DBPlanningAssessment_.
 */
package com.jaldevan.balthazar.android.memberData.planning.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

/**
 * Cursor implementation for {@link DBPlanningAssessment}.
 */
public final class DBPlanningAssessmentCursor extends Cursor<DBPlanningAssessment> {
    /**
     * Property IDs are read once from DBPlanningAssessment_ and passed beside each value in put.
     */
    private static final int __ID_uuid = DBPlanningAssessment_.uuid.id;
    private static final int __ID_member = DBPlanningAssessment_.member.id;
    private static final int __ID_disciplineId = DBPlanningAssessment_.disciplineId.id;
    private static final int __ID_libraryBookId = DBPlanningAssessment_.libraryBookId.id;
    private static final int __ID_chaptersIds = DBPlanningAssessment_.chaptersIds.id;
    private static final int __ID_assessmentDate = DBPlanningAssessment_.assessmentDate.id;
    private static final int __ID_toSyncType = DBPlanningAssessment_.toSyncType.id;
    private static final DBPlanningAssessment_.DBPlanningAssessmentIdGetter ID_GETTER = DBPlanningAssessment_.__ID_GETTER;

    public DBPlanningAssessmentCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBPlanningAssessment_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBPlanningAssessment entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the given DBPlanningAssessment in the database and gives it an ID, if the put DBPlanningAssessment does not have an ID (ID property is zero).
     * <p>
     * When an ID is assigned, updates the ID property on the entity Object.
     */
    @Override
    public long put(DBPlanningAssessment entity) {
        List<String> chaptersIds = entity.getChaptersIds();
        // A null list gets ID 0 and is not stored. An empty list still carries its ID.
        int __chaptersIds = chaptersIds != null ? __ID_chaptersIds : 0;

        // This call carries flag 1, so it opens the put and must come first. The two calls after
        // it add to the same object.
        collectStringList(cursor, 0, 1, __chaptersIds, chaptersIds);

        String uuid = entity.getUuid();
        int __uuid = uuid != null ? __ID_uuid : 0;
        String member = entity.getMember();
        int __member = member != null ? __ID_member : 0;
        String disciplineId = entity.getDisciplineId();
        int __disciplineId = disciplineId != null ? __ID_disciplineId : 0;
        String libraryBookId = entity.getLibraryBookId();
        int __libraryBookId = libraryBookId != null ? __ID_libraryBookId : 0;

        // Flag 0 marks a middle call. It adds uuid, member, disciplineId and libraryBookId without
        // starting or finishing the put.
        collect400000(cursor, 0, 0,
                __uuid, uuid, __member, member, __disciplineId, disciplineId,
                __libraryBookId, libraryBookId);

        String assessmentDate = entity.getAssessmentDate();
        int __assessmentDate = assessmentDate != null ? __ID_assessmentDate : 0;
        // toSyncType is read from the field directly, while the other values come through getters.
        String toSyncType = entity.toSyncType;
        int __toSyncType = toSyncType != null ? __ID_toSyncType : 0;

        // Flag 2 finishes the put, with assessmentDate and toSyncType in the first two string
        // slots. Every other slot gets ID 0 and is ignored. A key of 0 from getObjectId makes the
        // store assign and return a new ID.
        long pk = collect313311(cursor, entity.getObjectId(), 2,
                __assessmentDate, assessmentDate,
                __toSyncType, toSyncType,
                0, null, 0, null, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0);

        // Setting the returned key lets a later put of the same object update it instead of
        // inserting it again.
        entity.setObjectId(pk);

        return pk;
    }

    static final class Factory implements CursorFactory<DBPlanningAssessment> {
        @Override
        public Cursor<DBPlanningAssessment> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBPlanningAssessmentCursor(tx, cursor, boxStore);
        }
    }
}
