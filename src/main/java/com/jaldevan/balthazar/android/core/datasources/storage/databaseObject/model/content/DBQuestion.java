/*
 * ObjectBox entity holding one question as JSON, indexed by string id, library book id and quiz
 * id.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

@Entity
public class DBQuestion {
    /**
     * ObjectBox assigns this key on put while it is 0.
     */
    @Id
    public long objectId;

    @Index
    public String id;

    @Index
    public String libraryBookId;

    @Index
    public String quizId;

    public String rawJson; //real data as json
}
