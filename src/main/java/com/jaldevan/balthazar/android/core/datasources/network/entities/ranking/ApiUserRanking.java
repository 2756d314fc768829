package com.jaldevan.balthazar.android.core.datasources.network.entities.ranking;

/**
 * One member of a school's ranking, as the server sends it: its place (0-based), its name, level
 * and study time.
 */
public class ApiUserRanking {
    public int index;
    public String displayName;
    public String levelOfEducation;
    /** Study time in minutes. */
    public int minutes;
    public String avatarId;
}
