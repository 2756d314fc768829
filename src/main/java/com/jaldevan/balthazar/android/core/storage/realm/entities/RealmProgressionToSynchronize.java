/*
 * A Realm-persisted record linking a user id and a creation time to one RealmProgression object.
 * It has the same shape as the coaching stats record, and the class is marked deprecated.
 */
package com.jaldevan.balthazar.android.core.storage.realm.entities;

import io.realm.RealmObject;

import java.util.Date;

@Deprecated
public class RealmProgressionToSynchronize extends RealmObject {

    public static final String FIELD_USER_ID = "userId";
    public static final String CREATED_AT_FIELD_NAME = "createdAt";
    /**
     * The constant's value "progression" equals the field name, though the constant's own name
     * says REALM_PROGRESSION.
     */
    public static final String REALM_PROGRESSION_FIELD_NAME = "progression";

    private String userId;
    private RealmProgression progression;
    private Date createdAt;

    public RealmProgressionToSynchronize() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public RealmProgression getProgression() {
        return progression;
    }

    public void setProgression(RealmProgression progression) {
        this.progression = progression;
    }

    public void setCreatedAt(Date date) {
        this.createdAt = date;
    }

}
