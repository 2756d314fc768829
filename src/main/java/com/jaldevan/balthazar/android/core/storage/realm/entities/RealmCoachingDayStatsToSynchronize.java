/*
 * A Realm-persisted record pairing a member id and a creation time with one RealmCoachingDayStats
 * object. That object is held as a Realm link, not as copied values, and the class is marked
 * deprecated.
 */
package com.jaldevan.balthazar.android.core.storage.realm.entities;

import io.realm.RealmObject;

import java.util.Date;

@Deprecated
public class RealmCoachingDayStatsToSynchronize extends RealmObject {

    public static final String FIELD_STATS = "realmCoachingDayStats";
    public static final String FIELD_MEMBER_ID = "memberId";
    public static final String FIELD_CREATED_AT = "createdAt";

    private String memberId;
    private RealmCoachingDayStats realmCoachingDayStats;
    private Date createdAt;

    public RealmCoachingDayStatsToSynchronize(){
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * The accessors say "RealmCoachingStat", but the field and FIELD_STATS use
     * "realmCoachingDayStats". Queries must use the field name.
     */
    public RealmCoachingDayStats getRealmCoachingStat() {
        return realmCoachingDayStats;
    }

    public void setRealmCoachingStat(RealmCoachingDayStats realmCoachingDayStats) {
        this.realmCoachingDayStats = realmCoachingDayStats;
    }

    public void setCreatedAt(Date date) {
        this.createdAt = date;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
