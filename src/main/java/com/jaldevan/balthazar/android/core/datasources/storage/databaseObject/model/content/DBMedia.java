/*
 * ObjectBox entity holding a media item's raw JSON, looked up through indexed id and libraryBookId
 * fields.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

@Entity
public class DBMedia {

    @Id
    public long objectId;
    @Index
    public String id;
    @Index
    public String libraryBookId;
    public String rawJson;
}
