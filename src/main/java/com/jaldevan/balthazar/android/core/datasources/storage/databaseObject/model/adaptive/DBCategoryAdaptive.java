/*
 * ObjectBox entity keeping a category's raw JSON under an indexed categoryId, with objectId as the
 * store-assigned primary key.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.adaptive;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

@Entity
public class DBCategoryAdaptive {

    @Id
    public long objectId;
    @Index
    public String categoryId;
    public String rawJson;
}
