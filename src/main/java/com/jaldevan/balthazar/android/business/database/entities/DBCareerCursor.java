/*
 * Writes a DBCareer into ObjectBox through two native collect calls, reading each field from the
 * entity's getters and the property ids from DBCareer_. Null strings are sent with property id 0
 * so they are skipped. The first call (flag 1) carries id, source, title and mediaId; the second
 * (flag 2) carries the remaining three strings with the objectId, completes the record and returns
 * the id, which is written back with setObjectId.
 */
package com.jaldevan.balthazar.android.business.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for DBCareer.
 */
@SuppressWarnings("unused")
public final class DBCareerCursor extends Cursor<DBCareer> {
    @Override
    public long getId(DBCareer entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBCareer entity) {
        String id = entity.getId();
        int __id = id != null ? __ID_id : 0;
        String source = entity.getSource();
        int __id2 = source != null ? __ID_source : 0;

        String title = entity.getTitle();
        int __id3 = title != null ? __ID_title : 0;
        String mediaId = entity.getMediaId();
        int __id5 = mediaId != null ? __ID_mediaId : 0;

        // Key 0 here because the object id is passed only on the completing call.
        collect400000(cursor, 0, 1, __id, id, __id2, source, __id3, title, __id5, mediaId);

        String sectionId = entity.getSectionId();
        int __id6 = sectionId != null ? __ID_sectionId : 0;

        String sponsorId = entity.getSponsorId();
        int __id7 = sponsorId != null ? __ID_sponsorId : 0;

        String sponsorInfoId = entity.getSponsorInfoId();
        int __id8 = sponsorInfoId != null ? __ID_sponsorInfoId : 0;


        // Only the three string slots are used; the byte array, long, int, float and double slots
        // are zeroed. An objectId of 0 makes ObjectBox assign a new id.
        long __insertedId = collect313311(cursor, entity.getObjectId(), 2, __id6, sectionId, __id7, sponsorId, __id8, sponsorInfoId,
        0, null, 0, 0, 0, 0, 0, 0, 0, 0,0, 0, 0, 0, 0, 0, 0, 0);


        entity.setObjectId(__insertedId);
        return __insertedId;
    }

    // Finish initialization of FlatBuffers IDs
    private static final DBCareer_.DBCareerIdGetter ID_GETTER = DBCareer_.__ID_GETTER;

    /**
     * Property ids from DBCareer_, e.g. mediaId resolves to 5.
     */
    private final static int __ID_id = DBCareer_.id.id;
    private final static int __ID_source = DBCareer_.source.id;
    private final static int __ID_title = DBCareer_.title.id;
    private final static int __ID_mediaId = DBCareer_.mediaId.id;
    private final static int __ID_sectionId = DBCareer_.sectionId.id;
    private final static int __ID_sponsorId = DBCareer_.sponsorId.id;
    private final static int __ID_sponsorInfoId = DBCareer_.sponsorInfoId.id;

    /**
     * Ties the native cursor handle to the DBCareer entity description.
     */
    public DBCareerCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBCareer_.__INSTANCE, boxStore);
    }

    static final class Factory implements CursorFactory<DBCareer> {
        @Override
        public Cursor<DBCareer> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBCareerCursor(tx, cursor, boxStore);
        }
    }
}
