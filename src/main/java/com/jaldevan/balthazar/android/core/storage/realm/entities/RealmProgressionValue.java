/*
 * A Realm-persisted key/value entry belonging to a progression. It exposes key, value and id
 * through the ProgressionValue interface, while userId and all setters are specific to this class.
 * Both key and value are plain strings, stored and returned without parsing.
 */
package com.jaldevan.balthazar.android.core.storage.realm.entities;

import com.jaldevan.balthazar.android.progressions.model.ProgressionValue;

import io.realm.RealmObject;

@Deprecated
public class RealmProgressionValue extends RealmObject implements ProgressionValue{

    public static final String FIELD_USER_ID = "userId";
    public static final String FIELD_KEY = "key";
    public static final String FIELD_VALUE = "value";
    public static final String FIELD_ID = "id";

    private String userId;
    private String key;
    private String value;
    private String id;

    public RealmProgressionValue() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * getKey, getValue and getId implement ProgressionValue, so code that holds the interface type
     * reads these fields.
     */
    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Prints key, value and id but leaves out userId. For example, key "a", value "b" and id "c"
     * give RealmProgressionValue{key='a', value='b', id='c'}, and null fields print as null.
     */
    @Override
    public String toString() {
        return "RealmProgressionValue{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

}
