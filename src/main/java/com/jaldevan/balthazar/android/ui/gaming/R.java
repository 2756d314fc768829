package com.jaldevan.balthazar.android.ui.gaming;

public final class R {

    private R() {}

    public static final class drawable {
        public static final int championship_promoted = 0x7f0800e1;

        public static final int championship_relegated = 0x7f0800e2;

        public static final int ic_arrow_right = 0x7f0801a1;

        public static final int ic_gaming_bonus_unlocked = 0x7f080218;

        public static final int ic_gaming_button_challenge = 0x7f080219;

        public static final int ic_gaming_button_ranking = 0x7f08021a;

        public static final int ic_gaming_button_trophy = 0x7f08021b;

        public static final int ic_gaming_edit = 0x7f08021c;

        public static final int ic_gaming_flamme_big = 0x7f08021d;

        public static final int ic_gaming_level = 0x7f08021e;

        public static final int ic_gaming_level_max = 0x7f08021f;

        public static final int ic_gaming_level_special = 0x7f080220;

        public static final int ic_gaming_streak = 0x7f080221;

        public static final int ic_gaming_streak_flamme_small = 0x7f080222;

        public static final int ic_gaming_xp = 0x7f080223;

        public static final int ic_level_unlocked = 0x7f080236;

        public static final int ic_nomadplus_diamant = 0x7f080266;

        public static final int ic_user = 0x7f0802ff;

        public static final int menu_championship = 0x7f080365;

        public static final int ic_gaming_bonus_streak = 0x7f08046b;

        private drawable() {}
    }

    public static final class id {
        public static final int activity_toolbar = 0x7f0b0058;

        public static final int activity_toolbar_title = 0x7f0b0059;

        public static final int btn_close = 0x7f0b00c4;

        public static final int btn_ok = 0x7f0b00dd;

        public static final int container = 0x7f0b018a;

        public static final int fragment_container = 0x7f0b028b;

        public static final int icon = 0x7f0b02f3;

        public static final int loader_view = 0x7f0b038c;

        public static final int main_compose_view = 0x7f0b039b;

        public static final int scrollView = 0x7f0b04a4;

        public static final int txt_description = 0x7f0b056c;

        public static final int txt_subtitle = 0x7f0b059f;

        public static final int txt_title = 0x7f0b05a3;

        public static final int view_confetti_foreground = 0x7f0b05d1;

        public static final int view_pager = 0x7f0b05d4;

        private id() {}
    }

    public static final class layout {
        public static final int activity_gaming_room_hybrid = 0x7f0e002b;

        public static final int dialog_gaming_automatic_bonus_activated_hybrid = 0x7f0e0088;

        public static final int dialog_gaming_level_changed = 0x7f0e0089;

        public static final int fragment_gaming_room_hybrid = 0x7f0e00c0;

        private layout() {}
    }

    public static final class raw {
        public static final int lottie_gaming_streak = 0x7f1301f2;

        private raw() {}
    }

    public static final class string {
        public static final int championship_loading_title = 0x7f140cca;

    }
}
