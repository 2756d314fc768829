/*
 * A Realm-persisted record of one member's coaching stats for a date. It holds the minutes
 * studied, the streak, the scores, the goal and the running minute totals, tagged with a member id
 * and an app id. The FIELD_ constants hold the stored field names as strings for use in Realm
 * queries. Each getter and setter reads or writes a single field directly, with no checks or
 * derived values. The whole class is marked deprecated.
 */
package com.jaldevan.balthazar.android.core.storage.realm.entities;

import io.realm.RealmObject;

import java.util.Date;

@Deprecated
public class RealmCoachingDayStats extends RealmObject {

    public static final String FIELD_MEMBER_ID = "memberId";
    public static final String FIELD_TOTAL_IN_MINUTES_THIS_WEEK = "totalInMinutesThisWeek";
    public static final String FIELD_TOTAL_IN_MINUTES = "totalInMinutes";
    public static final String FIELD_IS_TOTAL = "isTotal";
    public static final String FIELD_APP_ID = "appId";
    /**
     * These constant names differ from their fields: FIELD_GOAL selects "objective" and
     * FIELD_STUDY_TIME selects "minutes", so match constants to fields by value, not by name.
     */
    public static final String FIELD_GOAL = "objective";
    public static final String FIELD_STREAK = "streak";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_STUDY_TIME = "minutes";
    public static final String FIELD_GLOBAL_SCORE = "globalScore";
    public static final String FIELD_AVERAGE_GRADE = "averageGrade";

    private String memberId;
    private Date date;
    private long minutes;
    private int streak;
    private float globalScore;
    private String objective;
    private String appId;
    /**
     * isTotal is public, unlike the other fields; its accessors are isTotal() and setTotal().
     */
    public boolean isTotal;
    private long totalInMinutesThisWeek;
    private long totalInMinutes;
    private float averageGrade;
    /**
     * The weekly goal in minutes, which queries name through FIELD_GOAL_MINUTES_PER_WEEK.
     */
    private int minutesPerWeek;

    /**
     * daysPerWeek and minutesPerDay are still persisted fields of the schema, but this class gives
     * them no getters or setters. Their query names stay available as the deprecated constants
     * below.
     */
    @Deprecated
    private int daysPerWeek;
    @Deprecated
    private int minutesPerDay;

    public static final String FIELD_GOAL_MINUTES_PER_WEEK = "minutesPerWeek";
    @Deprecated
    public static final String FIELD_GOAL_DAYS_PER_WEEK = "daysPerWeek";
    @Deprecated
    public static final String FIELD_GOAL_MINUTES_PER_DAY = "minutesPerDay";


    /**
     * Realm needs a public no-argument constructor to build instances. Until set, fields hold Java
     * defaults: null for the strings and the date, 0 for the numbers, and false for isTotal.
     */
    public RealmCoachingDayStats() {
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getMinutes() {
        return minutes;
    }

    public void setMinutes(long minutes) {
        this.minutes = minutes;
    }

    public int getStreak() {
        return streak;
    }

    public void setStreak(int streak) {
        this.streak = streak;
    }

    public float getGlobalScore() {
        return globalScore;
    }

    public void setGlobalScore(float globalScore) {
        this.globalScore = globalScore;
    }

    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getMinutesPerWeek() {
        return minutesPerWeek;
    }

    public void setMinutesPerWeek(int minutesPerWeek) {
        this.minutesPerWeek = minutesPerWeek;
    }

    public long getTotalInMinutes() {
        return totalInMinutes;
    }

    public void setTotalInMinutes(long totalInMinutes) {
        this.totalInMinutes = totalInMinutes;
    }

    public float getAverageGrade() {
        return averageGrade;
    }

    public void setAverageGrade(float averageGrade) {
        this.averageGrade = averageGrade;
    }

    public long getTotalInMinutesThisWeek() {
        return totalInMinutesThisWeek;
    }

    public void setTotalInMinutesThisWeek(long totalInMinutesThisWeek) {
        this.totalInMinutesThisWeek = totalInMinutesThisWeek;
    }

    public boolean isTotal() {
        return isTotal;
    }

    /**
     * Writes the public isTotal field, so setTotal(true) makes isTotal() return true.
     */
    public void setTotal(boolean total) {
        this.isTotal = total;
    }
}
