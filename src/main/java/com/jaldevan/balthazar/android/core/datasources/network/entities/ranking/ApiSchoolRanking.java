package com.jaldevan.balthazar.android.core.datasources.network.entities.ranking;

/**
 * One school of the schools ranking, as the server sends it: its place (0-based), its name and how
 * many of its students are members.
 */
public class ApiSchoolRanking {
    public int index;
    public String name;
    /** Share of the school's students who are members, in percent. */
    public float percentMember;
    public int numberMember;
    public int numberStudent;
}
