/*
 * ObjectBox entity for a category tied to a libraryBookId. It keeps indexed IDs, title, content
 * type, raw JSON, nullable post and quiz flags, and descendant category IDs packed into one
 * comma-joined string.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content;

import android.text.TextUtils;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Entity
public class DBCategory {

    private static final String DELIMITER = ",";

    @Id
    public long objectId;
    @Index
    public String id;
    @Index
    public String libraryBookId;
    public String title;
    public String contentType;
    public String rawJson;
    public Boolean hasPost;
    public Boolean hasQuiz;
    public String categoriesDescendants;

    public DBCategory() {
    }

    /**
     * Joins with commas, so [a, b] becomes "a,b" and an empty list becomes "". An ID containing a
     * comma would not split back the same.
     */
    public void setCategoriesDescendants(List<String> categories){
        this.categoriesDescendants = TextUtils.join(DELIMITER, categories);
    }

    /**
     * A null or empty string gives an empty list; otherwise "a,b" splits back into [a, b].
     */
    public List<String> getCategoriesDescendantsIds(){
        if(!TextUtils.isEmpty(categoriesDescendants)){
            return Arrays.asList(TextUtils.split(categoriesDescendants, DELIMITER));
        }
        return Collections.emptyList();
    }
}
