package com.jaldevan.balthazar.android.ui.family;

public final class R {

    private R() {}

    public static final class drawable {
        public static final int ic_arrow_down = 0x7f0801a0;

        public static final int ic_camera_avatar = 0x7f0801b1;

        public static final int ic_check = 0x7f0801b7;

        public static final int ic_error_outline_red_700_24dp = 0x7f0801e2;

        public static final int ic_fake_results = 0x7f0801f4;

        public static final int ic_family_avatar_default = 0x7f0801f5;

        public static final int ic_family_faq = 0x7f0801f7;

        public static final int ic_family_group = 0x7f0801f8;

        public static final int ic_family_joined = 0x7f0801fa;

        public static final int ic_family_leave = 0x7f0801fb;

        public static final int ic_family_misc_content = 0x7f0801fc;

        public static final int ic_family_parent_onboarding_1 = 0x7f0801fd;

        public static final int ic_family_placeholder_profiling_infos = 0x7f0801fe;

        public static final int ic_family_results_boost = 0x7f080200;

        public static final int ic_family_sharing_parents = 0x7f080201;

        public static final int ic_family_test_quiz = 0x7f080202;

        public static final int ic_gaming_xp = 0x7f080223;

        public static final int ic_indicator_minutes = 0x7f08022e;

        public static final int ic_indicator_score_global = 0x7f080230;

        public static final int ic_pencil = 0x7f08027d;

        public static final int ic_power_settings_new_white_24dp = 0x7f08028a;

        public static final int ic_share_white_24dp = 0x7f0802bb;

        public static final int ic_stats = 0x7f0802e3;

        public static final int ic_trash = 0x7f0802f9;

        public static final int ic_user = 0x7f0802ff;

        public static final int ic_manage_family_mode_black_24dp = 0x7f08046a;

        private drawable() {}
    }

    public static final class id {
        public static final int btn_close = 0x7f0b00c4;

        public static final int btn_ok = 0x7f0b00dd;

        public static final int container = 0x7f0b018a;

        public static final int icon = 0x7f0b02f3;

        public static final int txt_subtitle = 0x7f0b059f;

        public static final int txt_title = 0x7f0b05a3;

        public static final int view_confetti_foreground = 0x7f0b05d1;

        private id() {}
    }

    public static final class layout {
        public static final int dialog_family_joined = 0x7f0e0087;

        private layout() {}
    }
}
