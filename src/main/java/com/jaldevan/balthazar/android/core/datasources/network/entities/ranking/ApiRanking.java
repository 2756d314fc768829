package com.jaldevan.balthazar.android.core.datasources.network.entities.ranking;

/**
 * The logged member's place in its school's ranking of study time, as the server sends it.
 */
public class ApiRanking {

    public static class ApiRankingPosition {
        public Integer rank;
    }

    public ApiRankingPosition studiedMinutes;
    /** How many members the ranking counts. */
    public Integer total;
}
