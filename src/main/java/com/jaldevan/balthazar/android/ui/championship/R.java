package com.jaldevan.balthazar.android.ui.championship;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int championship_first = 2131230944;
        public static final int championship_promoted = 2131230945;
        public static final int championship_relegated = 2131230946;
        public static final int championship_second = 2131230947;
        public static final int championship_third = 2131230948;
        public static final int ic_daily_quiz = 2131231185;
        public static final int ic_ranking_1 = 2131231390;
        public static final int ic_ranking_2 = 2131231391;
        public static final int ic_ranking_3 = 2131231392;

        private drawable() {
        }
    }
}
