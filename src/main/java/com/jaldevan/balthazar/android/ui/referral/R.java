package com.jaldevan.balthazar.android.ui.referral;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int check_white_rounded = 2131230950;
        public static final int ic_check_error_small = 2131231161;
        public static final int ic_check_off_small = 2131231162;
        public static final int ic_check_on_small = 2131231163;
        public static final int ic_indicator_school_ranking = 2131231279;
        public static final int ic_user = 2131231487;

        private drawable() {
        }
    }

    public static final class id {
        public static final int txt_label = 2131428730;

        private id() {
        }
    }

    public static final class layout {
        public static final int view_form_field_referral_code = 2131624491;

        private layout() {
        }
    }
}
