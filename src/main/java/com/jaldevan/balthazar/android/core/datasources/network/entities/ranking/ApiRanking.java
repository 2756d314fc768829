package com.jaldevan.balthazar.android.core.datasources.network.entities.ranking;

/**
 * The logged member's place in its school's ranking of study time, as the server sends it.
 */
public class ApiRanking {

    public static class ApiRankingPosition {
        public Integer rank;
    }

    /** The ranking's wording as the server sends it (rank: the label shown beside the member's rank). */
    public static class ApiRankingLabels {
        public String rank;
    }

    public ApiRankingPosition studiedMinutes;
    public ApiRankingLabels labels;
    /** How many members the ranking counts. */
    public Integer total;
}
