/*
 * ObjectBox entity for one quiz, with title and content type as plain columns beside the JSON,
 * indexed by id and library book.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

@Entity
public class DBQuiz {
    @Id
    public long objectId;
    @Index
    public String id;
    @Index
    public String libraryBookId;

    public String title;
    public String contentType;

    public String rawJson; //real data as json
}
