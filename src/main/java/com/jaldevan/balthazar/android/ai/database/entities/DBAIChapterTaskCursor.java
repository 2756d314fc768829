/*
 * Writes DBAIChapterTask entities into ObjectBox through a native cursor. The store creates one
 * cursor per transaction through the nested Factory. getId reads the key through the shared id
 * getter from DBAIChapterTask_. put splits the entity's fields over two native collect calls and
 * finishes with the id the store assigned.
 */
package com.jaldevan.balthazar.android.ai.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for {@link DBAIChapterTask}. Generated code.
 */
public final class DBAIChapterTaskCursor extends Cursor<DBAIChapterTask> {
    static final class Factory implements CursorFactory<DBAIChapterTask> {
        @Override
        @SuppressWarnings("unchecked")
        public Cursor<DBAIChapterTask> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBAIChapterTaskCursor(tx, cursor, boxStore);
        }
    }

    private static final DBAIChapterTask_.DBAIChapterTaskIdGetter ID_GETTER = DBAIChapterTask_.__ID_GETTER;

    /**
     * Property ids are read from DBAIChapterTask_ so they match the model ids declared in
     * MyObjectBox; for example, startDate resolves to 7.
     */
    private final static int __ID_taskId = DBAIChapterTask_.taskId.id;
    private final static int __ID_libraryBookId = DBAIChapterTask_.libraryBookId.id;
    private final static int __ID_startDate = DBAIChapterTask_.startDate.id;
    private final static int __ID_progressPercentage = DBAIChapterTask_.progressPercentage.id;
    private final static int __ID_chapterId = DBAIChapterTask_.chapterId.id;
    private final static int __ID_status = DBAIChapterTask_.status.id;
    private final static int __ID_taskGenerationCompleted = DBAIChapterTask_.taskGenerationCompleted.id;


    public DBAIChapterTaskCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBAIChapterTask_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBAIChapterTask entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @noinspection UnusedAssignment
     */
    @Override
    public long put(DBAIChapterTask entity) {
        String taskId = entity.getTaskId();
        // A null string passes id 0 instead of its property id, which leaves that slot unused, so
        // no value is written for the field.
        int __id1 = taskId != null ? __ID_taskId : 0;
        String libraryBookId = entity.getLibraryBookId();
        int __id2 = libraryBookId != null ? __ID_libraryBookId : 0;
        String startDate = entity.getStartDate();
        int __id7 = startDate != null ? __ID_startDate : 0;
        String progressPercentage = entity.getProgressPercentage();
        int __id8 = progressPercentage != null ? __ID_progressPercentage : 0;

        // PUT_FLAG_FIRST opens a put that spans several calls, and the record is only finished by
        // the later call with PUT_FLAG_COMPLETE, so these two calls must keep this order.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, taskId, __id2, libraryBookId, __id7, startDate, __id8, progressPercentage
        );

        String chapterId = entity.getChapterId();
        int __id4 = chapterId != null ? __ID_chapterId : 0;
        String status = entity.getStatus();
        int __id5 = status != null ? __ID_status : 0;

        // An objectId of 0 asks the store for a new id; otherwise the stored record with that id
        // is replaced. The boolean is sent as 1 or 0, and the trailing zero pairs fill unused
        // slots.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE,
                __id4, chapterId, __id5, status, 0, null, 0, null,
                __ID_taskGenerationCompleted, entity.getTaskGenerationCompleted() ? 1 : 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the assigned id back means a second put of the same object replaces that record
        // instead of creating another.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }
}
