/*
 * ObjectBox entity for a post, with indexed id and libraryBookId, a title, content type and raw
 * JSON.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

@Entity
public class DBPost {

    @Id
    public long objectId;
    @Index
    public String id;
    @Index
    public String libraryBookId;
    public String title;
    public String contentType;
    public String rawJson;
}
