package com.jaldevan.balthazar.android;

public final class R {
    private R() {}

    public static final class anim {
        public static final int fade_in_short = 0x7f0a0032;

        public static final int fade_out_short = 0x7f0a0033;

        public static final int no_slide = 0x7f0a0046;

        public static final int slide_down = 0x7f0a004d;

        public static final int slide_up = 0x7f0a004e;

        private anim() {}
    }

    public static final class attr {
        public static final int arcWidth = 0x7f04004b;

        public static final int big = 0x7f04009e;

        public static final int buttonColor = 0x7f0400c7;

        public static final int colorBackground = 0x7f040143;

        public static final int colorForProgress = 0x7f04014e;

        public static final int colorForProgressSecondary = 0x7f04014f;

        public static final int colorProgress = 0x7f040170;

        public static final int colorProgressSecondary = 0x7f040171;

        public static final int correctAnswersNumber = 0x7f0401d3;

        public static final int darkMode = 0x7f0401eb;

        public static final int drawable_hide = 0x7f04022a;

        public static final int drawable_show = 0x7f04022b;

        public static final int hideBottomBorder = 0x7f040327;

        public static final int horizontal_mode = 0x7f04033c;

        public static final int icon = 0x7f04033e;

        public static final int iconBackgroundColor = 0x7f04033f;

        public static final int incorrectAnswersNumber = 0x7f040359;

        public static final int indicatorDescription = 0x7f040360;

        public static final int indicatorIcon = 0x7f040363;

        public static final int layout = 0x7f0403a4;

        public static final int remainingAnswersNumber = 0x7f040553;

        public static final int showProgressIndeterminate = 0x7f0405c6;

        public static final int small = 0x7f0405e4;

        public static final int startAngle = 0x7f040604;

        public static final int styleTextLegend = 0x7f04061f;

        public static final int sweepAngle = 0x7f040635;

        public static final int textColorWhite = 0x7f04069a;

        public static final int textTitle = 0x7f0406ab;

        public static final int tintLogo = 0x7f0406d4;

        public static final int underlineValue = 0x7f040727;

        public static final int verticalMode = 0x7f040734;

        public static final int verticalModeChampionship = 0x7f040735;

        public static final int withProgress = 0x7f04075d;

        public static final int fontPath = 0x7f04075e;

        public static final int selectableItemBackground = 0x7f04075f;

        public static final int selectableItemBackgroundBorderless = 0x7f040760;

        private attr() {}
    }

    public static final class bool {
        public static final int isPerformanceMonitoringLoggingEnabled = 0x7f050005;

        public static final int isChapterListHideEmptyTabsEnabled = 0x7f050009;

        public static final int isCourseCheckEnabled = 0x7f05000a;

        public static final int isDisplayQuizzesFirst = 0x7f05000b;

        public static final int isFavoritesEnabled = 0x7f05000c;

        public static final int isMainContentIsSchoolYear = 0x7f05000d;

        public static final int isNomadPlusEnabled = 0x7f05000e;

        public static final int isNomadPlusLibraryBookDemoEnabled = 0x7f05000f;

        public static final int isNomadPlusSingleProductEnabled = 0x7f050010;

        public static final int isRankingEnabled = 0x7f050011;

        public static final int isRootAssociationCallAllowedForContentSync = 0x7f050012;

        public static final int isSchoolAcceptanceEnabled = 0x7f050013;

        public static final int tablet_mode = 0x7f050008;

        private bool() {}
    }

    public static final class color {
        public static final int appConfigAlternateColor = 0x7f06001d;

        public static final int appConfigIconHomeColor = 0x7f06001e;

        public static final int appConfigMainColor = 0x7f06001f;

        public static final int appConfigMainDarkColor = 0x7f060020;

        public static final int appConfigMainLighterColor = 0x7f060021;

        public static final int appConfigMainSemiTransparentColor = 0x7f060022;

        public static final int appConfigSecondaryColor = 0x7f060023;

        public static final int colorAccent = 0x7f060042;

        public static final int colorApp = 0x7f060043;

        public static final int colorAudioPlayerDark = 0x7f060044;

        public static final int colorBlack = 0x7f060046;

        public static final int colorBlue = 0x7f060047;

        public static final int colorBlueFamilyCard = 0x7f060048;

        public static final int colorBlueSchoolBasket = 0x7f060049;

        public static final int colorChapterChecked = 0x7f06004d;

        public static final int colorChapterQuizStatus = 0x7f06004e;

        public static final int colorFacebook = 0x7f060051;

        public static final int colorGoogle = 0x7f060052;

        public static final int colorGreen = 0x7f060053;

        public static final int colorGreenAdaptiveCurve = 0x7f060054;

        public static final int colorGreenDark = 0x7f060055;

        public static final int colorGreenLight = 0x7f060056;

        public static final int colorGrey = 0x7f060057;

        public static final int colorGreyDark = 0x7f060058;

        public static final int colorGreyLight = 0x7f060059;

        public static final int colorGreySeparator = 0x7f06005a;

        public static final int colorGreyUltraLight = 0x7f06005b;

        public static final int colorIconGradientGreenEnd = 0x7f06005c;

        public static final int colorIconGradientGreenStart = 0x7f06005d;

        public static final int colorIntederminate_background = 0x7f06005e;

        public static final int colorOrange = 0x7f06005f;

        public static final int colorOrangeAdaptiveCurve = 0x7f060060;

        public static final int colorOrangeDark = 0x7f060061;

        public static final int colorOrangeFamilyCard = 0x7f060062;

        public static final int colorOrangeSelected = 0x7f060063;

        public static final int colorPrimary = 0x7f060064;

        public static final int colorPrimaryDark = 0x7f060065;

        public static final int colorProfilingOptionSelected = 0x7f060066;

        public static final int colorRadarChartCircle = 0x7f06006b;

        public static final int colorRadarChartFill = 0x7f06006c;

        public static final int colorRadarChartScore = 0x7f06006d;

        public static final int colorRadarChartWeb = 0x7f06006e;

        public static final int colorRed = 0x7f06006f;

        public static final int colorRedAdaptiveCurve = 0x7f060070;

        public static final int colorSeafoam_blue = 0x7f060073;

        public static final int colorSnapchat = 0x7f060074;

        public static final int colorStatsAnimationEnd = 0x7f060075;

        public static final int colorStatsAnimationStart = 0x7f060076;

        public static final int colorTabBackground = 0x7f060077;

        public static final int colorTabDisabled = 0x7f060078;

        public static final int colorTabIndicatorSelected = 0x7f060079;

        public static final int colorTabNotSelected = 0x7f06007a;

        public static final int colorTabSelected = 0x7f06007b;

        public static final int colorText = 0x7f06007d;

        public static final int colorWelcome = 0x7f06007e;

        public static final int colorWelcomeTutorial = 0x7f06007f;

        public static final int colorWheat = 0x7f060080;

        public static final int colorWhite = 0x7f060081;

        public static final int colorWhiteNonOpaque = 0x7f060082;

        public static final int colorWhiteTranslucent = 0x7f060083;

        public static final int colorXP = 0x7f060085;

        public static final int colorXPCurrent = 0x7f060086;

        public static final int color_card_background_light_grey = 0x7f060088;

        public static final int greyish_four = 0x7f0600ef;

        public static final int ic_launcher_background = 0x7f0600f4;

        public static final int ic_launcher_summer_background = 0x7f0600f5;

        public static final int light_blue_grey = 0x7f06012a;

        public static final int orange_app = 0x7f06046d;

        public static final int progress_overlay = 0x7f060486;

        public static final int reddish_orange = 0x7f060488;

        public static final int selector_color_balthazar_select_text = 0x7f060491;

        public static final int selector_switcher_librarybook_textcolor = 0x7f060492;

        public static final int splashScreenColor = 0x7f060496;

        public static final int staging_env_color = 0x7f060497;

        public static final int topaz = 0x7f0604a4;

        public static final int colorProgressCorrect = 0x7f060067;

        public static final int colorProgressIncorrect = 0x7f060068;

        public static final int colorProgressNeutral = 0x7f060069;

        public static final int greyish_2 = 0x7f0600e8;

        public static final int greyish_4 = 0x7f0600ea;

        public static final int pale_grey = 0x7f06046e;

        public static final int searchIconColor = 0x7f0604ca;

        public static final int warm_grey_7 = 0x7f0604c5;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_discipline_appbarlayout_height = 0x7f070051;

        public static final int adventure_circle_drawable_padding = 0x7f070054;

        public static final int adventure_circle_stars_adjust_y = 0x7f070055;

        public static final int adventure_circle_stroke_width = 0x7f070056;

        public static final int adventure_circle_text_size = 0x7f070057;

        public static final int adventure_pointer_adjust_x = 0x7f070058;

        public static final int adventure_pointer_adjust_y = 0x7f070059;

        public static final int adventure_pointer_size = 0x7f07005a;

        public static final int bottom_bar_icon_size = 0x7f07005c;

        public static final int bottom_bar_min_height = 0x7f07005d;

        public static final int card_disicipline_min_height = 0x7f070065;

        public static final int dialog_radius = 0x7f0700b6;

        public static final int discipline_icon_size = 0x7f0700b9;

        public static final int discipline_icon_size_big = 0x7f0700ba;

        public static final int discipline_icon_size_secondary_menu = 0x7f0700bb;

        public static final int discipline_icon_size_small = 0x7f0700bc;

        public static final int floating_button_elevation = 0x7f0700e5;

        public static final int floating_button_padding = 0x7f0700e6;

        public static final int form_field_select_partner_logo_image_height = 0x7f0700f2;

        public static final int form_field_select_partner_logo_image_width = 0x7f0700f3;

        public static final int fragment_superdiscipline_list = 0x7f0700f7;

        public static final int grey_vertical_separator_height = 0x7f0700f8;

        public static final int item_course_chapter_header_paddingTop = 0x7f070104;

        public static final int item_result_quiz_chapted_finished_marginend_score = 0x7f070105;

        public static final int job_detail_horizontal_padding = 0x7f070109;

        public static final int librarybox_icon_size = 0x7f0701f8;

        public static final int login_button_height = 0x7f0701f9;

        public static final int login_button_horizontal_padding = 0x7f0701fa;

        public static final int login_button_margin_bottom = 0x7f0701fb;

        public static final int login_button_width = 0x7f0701fc;

        public static final int main_appbar_layout_paddingTop = 0x7f070463;

        public static final int mainscreen_main_content_container_paddingBottom = 0x7f070464;

        public static final int myfuture_button_agenda_marginTop = 0x7f070552;

        public static final int myfuture_recyclerview_marginTop = 0x7f070553;

        public static final int news_list_logo_height = 0x7f070554;

        public static final int news_list_logo_width = 0x7f070555;

        public static final int paddingVerticalBottomBar = 0x7f070565;

        public static final int partner_detail_logo_height = 0x7f070566;

        public static final int partner_detail_logo_width = 0x7f070567;

        public static final int partner_list_logo_size = 0x7f070568;

        public static final int playlist_item_button_size = 0x7f07056e;

        public static final int question_group_bottom_padding_bottom = 0x7f070570;

        public static final int quiz_padding_bottom = 0x7f070571;

        public static final int quiz_question_progress_size = 0x7f070572;

        public static final int quiz_question_progress_textsize_big = 0x7f070573;

        public static final int quiz_question_progress_textsize_small = 0x7f070574;

        public static final int quiz_question_webview_choices_marginTop = 0x7f070575;

        public static final int quiz_result_correct_answer_circular_progressbar_size = 0x7f070576;

        public static final int result_progress_size = 0x7f07057e;

        public static final int result_radarchart_height = 0x7f07057f;

        public static final int result_score_bar_view_height = 0x7f070580;

        public static final int result_score_view_color_block_size = 0x7f070581;

        public static final int result_total_progress_size = 0x7f070582;

        public static final int signin_toolbar_height = 0x7f070583;

        public static final int signup_logo_margin_top = 0x7f070584;

        public static final int sponsor_image_radius = 0x7f07059b;

        public static final int sponsor_section_image_height = 0x7f07059c;

        public static final int sponsor_section_image_width = 0x7f07059d;

        public static final int sponsor_top_image_height = 0x7f07059e;

        public static final int sponsor_top_image_width = 0x7f07059f;

        public static final int toolbar_back_width = 0x7f0705af;

        public static final int toolbar_logo_padding = 0x7f0705b0;

        public static final int viewpager_question_horizontal_padding = 0x7f0705d4;

        public static final int viewpager_question_horizontal_page_margin = 0x7f0705d5;

        public static final int viewpager_question_max_width = 0x7f0705d6;

        public static final int welcome_bg_circle_size = 0x7f0705d7;

        public static final int welcome_bottom_button_height = 0x7f0705d8;

        public static final int welcome_logo_margin_top = 0x7f0705d9;

        public static final int font_medium_intermediate = 0x7f0700e9;

        public static final int spacing_card_horizontal_half = 0x7f070586;

        public static final int spacing_large = 0x7f070589;

        private dimen() {}
    }

    public static final class drawable {
        public static final int adventure_1 = 0x7f08007b;

        public static final int adventure_2 = 0x7f08007c;

        public static final int adventure_3 = 0x7f08007d;

        public static final int adventure_4 = 0x7f08007e;

        public static final int adventure_5 = 0x7f08007f;

        public static final int adventure_quiz_stars_3 = 0x7f080080;

        public static final int alarm = 0x7f080081;

        public static final int alarm_clock = 0x7f080082;

        public static final int alias_adventure_intro_icon = 0x7f080083;

        public static final int alias_adventure_intro_mascot = 0x7f080084;

        public static final int alias_header_logo = 0x7f080085;

        public static final int alias_logo_splashscreen = 0x7f080086;

        public static final int alias_logo_welcome = 0x7f080087;

        public static final int alias_welcome_background = 0x7f080088;

        public static final int bg_adaptive_quiz_path = 0x7f080090;

        public static final int bg_ai_chapter_banner = 0x7f080091;

        public static final int bg_black_overlay_radius_6dp = 0x7f080092;

        public static final int bg_bottombar_selected = 0x7f080093;

        public static final int bg_button_snap_30dp = 0x7f080094;

        public static final int bg_color_left_radius_8dp = 0x7f080096;

        public static final int bg_form_field_text = 0x7f080097;

        public static final int bg_light_blue_gray_radius = 0x7f080099;

        public static final int bg_light_gray_radius = 0x7f08009a;

        public static final int bg_myfuture_shelf = 0x7f08009b;

        public static final int bg_ranking_shortcut = 0x7f08009c;

        public static final int bg_ranking_shortcut_bottom = 0x7f08009d;

        public static final int bg_splashscreen = 0x7f08009e;

        public static final int bg_thumbnail_radius_22dp = 0x7f08009f;

        public static final int bg_welcome = 0x7f0800a0;

        public static final int border_bristol_oxford = 0x7f0800a2;

        public static final int border_card_bluey_grey_radius_22dp = 0x7f0800a3;

        public static final int border_card_bluey_grey_radius_8dp = 0x7f0800a4;

        public static final int border_card_bluey_grey_radius_8dp_wide = 0x7f0800a5;

        public static final int border_card_grey_and_pale_grey_radius_8dp = 0x7f0800a6;

        public static final int border_card_grey_radius_16dp = 0x7f0800a7;

        public static final int border_card_white_and_pale_grey_radius_bottom_8dp = 0x7f0800ac;

        public static final int border_circle_pale_grey = 0x7f0800ad;

        public static final int border_green_and_white_radius_8dp = 0x7f0800ae;

        public static final int border_grey_and_pale_grey_radius_8dp = 0x7f0800b0;

        public static final int border_orange_and_red_radius_22dp = 0x7f0800b8;

        public static final int border_orange_and_white_radius_22dp = 0x7f0800b9;

        public static final int border_orange_and_white_radius_30dp = 0x7f0800ba;

        public static final int border_red_and_white_radius_22dp = 0x7f0800bd;

        public static final int border_red_error = 0x7f0800be;

        public static final int border_red_error_rounded = 0x7f0800bf;

        public static final int border_top_pale_grey = 0x7f0800c0;

        public static final int border_top_radius_pale_grey = 0x7f0800c1;

        public static final int border_white_radius_22dp = 0x7f0800c2;

        public static final int bottombar_selection = 0x7f0800c3;

        public static final int box_radius_8dp = 0x7f0800c4;

        public static final int btn_ads_cross = 0x7f0800c5;

        public static final int btn_chevron_expand = 0x7f0800ca;

        public static final int btn_chevron_next = 0x7f0800cb;

        public static final int btn_chevron_previous = 0x7f0800cc;

        public static final int btn_navigationbar_validate = 0x7f0800cd;

        public static final int button_foreground_radius = 0x7f0800d2;

        public static final int button_foreground_radius_22dp = 0x7f0800d3;

        public static final int button_foreground_radius_8dp = 0x7f0800d4;

        public static final int card_background_with_shadow_radius = 0x7f0800d5;

        public static final int card_background_with_shadow_radius_no_left = 0x7f0800d6;

        public static final int card_background_with_shadow_radius_no_top = 0x7f0800d7;

        public static final int card_background_with_shadow_radius_small = 0x7f0800d8;

        public static final int card_background_with_shadow_radius_smaller = 0x7f0800d9;

        public static final int card_foreground_inset_selectable = 0x7f0800da;

        public static final int card_foreground_nopadding = 0x7f0800db;

        public static final int card_foreground_radius = 0x7f0800dc;

        public static final int card_foreground_radius_nopadding = 0x7f0800dd;

        public static final int card_gradient_orange_radius = 0x7f0800de;

        public static final int card_overlay_radius = 0x7f0800df;

        public static final int check_white_rounded = 0x7f0800e6;

        public static final int checkbox = 0x7f0800e7;

        public static final int checkbox_checked = 0x7f0800e8;

        public static final int checked_4 = 0x7f0800e9;

        public static final int circle_foreground_radius = 0x7f0800ea;

        public static final int contract = 0x7f080117;

        public static final int divider_12dp = 0x7f080122;

        public static final int divider_20dp = 0x7f080123;

        public static final int divider_5dp = 0x7f080124;

        public static final int divider_8dp = 0x7f080125;

        public static final int divider_dotted = 0x7f080126;

        public static final int divider_grey = 0x7f080127;

        public static final int divider_small = 0x7f080129;

        public static final int gradient_green_radius = 0x7f08017d;

        public static final int gradient_orange = 0x7f08017e;

        public static final int gradient_orange_radius = 0x7f08017f;

        public static final int gradient_overlay = 0x7f080180;

        public static final int gradient_white_locked = 0x7f080181;

        public static final int green_radius_22dp = 0x7f080182;

        public static final int ic_activate_notif = 0x7f080186;

        public static final int ic_actu = 0x7f080187;

        public static final int ic_adaptive_button_restart = 0x7f080188;

        public static final int ic_adaptive_button_start = 0x7f080189;

        public static final int ic_adaptive_challenge = 0x7f08018a;

        public static final int ic_adaptive_chapter = 0x7f08018b;

        public static final int ic_adaptive_education_level_10 = 0x7f08018c;

        public static final int ic_adaptive_education_level_7 = 0x7f08018d;

        public static final int ic_adaptive_essential = 0x7f08018e;

        public static final int ic_adaptive_question = 0x7f08018f;

        public static final int ic_add_contact = 0x7f080190;

        public static final int ic_adventure_quiz_stars_1 = 0x7f080191;

        public static final int ic_adventure_quiz_stars_2 = 0x7f080192;

        public static final int ic_adventure_story = 0x7f080193;

        public static final int ic_adventure_story_circle = 0x7f080194;

        public static final int ic_affinitaire_left = 0x7f080195;

        public static final int ic_affinitaire_right = 0x7f080196;

        public static final int ic_agenda = 0x7f080197;

        public static final int ic_ai_chapter_banner = 0x7f080198;

        public static final int ic_ai_feedback_negative = 0x7f080199;

        public static final int ic_ai_feedback_negative_filled = 0x7f08019a;

        public static final int ic_ai_feedback_positive = 0x7f08019b;

        public static final int ic_app_logo = 0x7f08019c;

        public static final int ic_app_rating = 0x7f08019d;

        public static final int ic_arrow_back_white_24dp = 0x7f08019f;

        public static final int ic_arrow_down = 0x7f0801a0;

        public static final int ic_arrow_right = 0x7f0801a1;

        public static final int ic_arrow_up = 0x7f0801a3;

        public static final int ic_assessment_completed = 0x7f0801a4;

        public static final int ic_assessments = 0x7f0801a5;

        public static final int ic_audio_pause = 0x7f0801a6;

        public static final int ic_audio_play = 0x7f0801a7;

        public static final int ic_audio_stop = 0x7f0801a8;

        public static final int ic_back_to_school_popin = 0x7f0801a9;

        public static final int ic_calendar = 0x7f0801aa;

        public static final int ic_camera_avatar = 0x7f0801b1;

        public static final int ic_card_nomadplus_myfuture = 0x7f0801b2;

        public static final int ic_card_nomadplus_quiz_results = 0x7f0801b3;

        public static final int ic_careers = 0x7f0801b4;

        public static final int ic_chapter_ai = 0x7f0801b5;

        public static final int ic_chapter_nomad = 0x7f0801b6;

        public static final int ic_check_circle_white_24dp = 0x7f0801b8;

        public static final int ic_check_orange_24dp = 0x7f0801bc;

        public static final int ic_check_round_off = 0x7f0801bd;

        public static final int ic_check_round_on = 0x7f0801be;

        public static final int ic_check_white_18dp = 0x7f0801bf;

        public static final int ic_check_white_24dp = 0x7f0801c0;

        public static final int ic_check_yellow_round_on = 0x7f0801c1;

        public static final int ic_circle_orange_24dp = 0x7f0801c4;

        public static final int ic_circle_vector = 0x7f0801c5;

        public static final int ic_close_black_24dp = 0x7f0801c8;

        public static final int ic_close_button = 0x7f0801c9;

        public static final int ic_close_dialog = 0x7f0801ca;

        public static final int ic_close_white_24dp = 0x7f0801cb;

        public static final int ic_content_locked_dictation = 0x7f0801cc;

        public static final int ic_content_locked_generic = 0x7f0801cd;

        public static final int ic_content_locked_pairing = 0x7f0801ce;

        public static final int ic_course = 0x7f0801cf;

        public static final int ic_crop = 0x7f0801d0;

        public static final int ic_daily_quiz = 0x7f0801d1;

        public static final int ic_daily_quiz_main_content = 0x7f0801d2;

        public static final int ic_debug = 0x7f0801d3;

        public static final int ic_delete_white_18 = 0x7f0801d4;

        public static final int ic_dislike = 0x7f0801d5;

        public static final int ic_download_pdf = 0x7f0801d8;

        public static final int ic_edit = 0x7f0801d9;

        public static final int ic_edit_black = 0x7f0801da;

        public static final int ic_edit_outlined = 0x7f0801db;

        public static final int ic_edit_pencil = 0x7f0801dc;

        public static final int ic_edit_pencil_white = 0x7f0801dd;

        public static final int ic_empty_test = 0x7f0801de;

        public static final int ic_enigma_cards = 0x7f0801df;

        public static final int ic_error_outline_red_700_24dp = 0x7f0801e2;

        public static final int ic_events_count = 0x7f0801e3;

        public static final int ic_exercice_button_mark_correct = 0x7f0801e4;

        public static final int ic_exercice_button_mark_incorrect = 0x7f0801e5;

        public static final int ic_exercise_correction = 0x7f0801e6;

        public static final int ic_exercise_more_options = 0x7f0801e7;

        public static final int ic_exercise_result_timer = 0x7f0801e8;

        public static final int ic_exercise_score_bad = 0x7f0801e9;

        public static final int ic_exercise_score_good = 0x7f0801ea;

        public static final int ic_exercise_tuto = 0x7f0801eb;

        public static final int ic_explanation_flip = 0x7f0801ee;

        public static final int ic_eye = 0x7f0801ef;

        public static final int ic_eye_24dp = 0x7f0801f0;

        public static final int ic_eye_off_24dp = 0x7f0801f2;

        public static final int ic_family_email = 0x7f0801f6;

        public static final int ic_fave_off = 0x7f080203;

        public static final int ic_fave_on = 0x7f080204;

        public static final int ic_favorites = 0x7f080205;

        public static final int ic_file = 0x7f080206;

        public static final int ic_file_download_white_24dp = 0x7f080207;

        public static final int ic_files_add = 0x7f080208;

        public static final int ic_filter = 0x7f080209;

        public static final int ic_first_try_free = 0x7f08020b;

        public static final int ic_flash = 0x7f08020c;

        public static final int ic_flashcard_tap = 0x7f08020d;

        public static final int ic_flashchard_tap = 0x7f08020e;

        public static final int ic_flop = 0x7f08020f;

        public static final int ic_foryou_gaming_level = 0x7f080210;

        public static final int ic_foryou_gaming_streak = 0x7f080211;

        public static final int ic_friends_contacts = 0x7f080212;

        public static final int ic_friends_home_popin = 0x7f080213;

        public static final int ic_friends_qr_code = 0x7f080214;

        public static final int ic_friends_ranking = 0x7f080215;

        public static final int ic_friends_trophy = 0x7f080216;

        public static final int ic_fullscreen_white_24dp = 0x7f080217;

        public static final int ic_gaming_level = 0x7f08021e;

        public static final int ic_gaming_streak = 0x7f080221;

        public static final int ic_gaming_xp = 0x7f080223;

        public static final int ic_gaming_xp_big = 0x7f080224;

        public static final int ic_goal = 0x7f080225;

        public static final int ic_grade_simulator_home = 0x7f080226;

        public static final int ic_graduation_cap = 0x7f080227;

        public static final int ic_hashtag = 0x7f080228;

        public static final int ic_hint = 0x7f08022a;

        public static final int ic_home_black_24dp = 0x7f08022b;

        public static final int ic_home_grade_simulator = 0x7f08022c;

        public static final int ic_home_profile = 0x7f08022d;

        public static final int ic_indicator_minutes = 0x7f08022e;

        public static final int ic_indicator_school_ranking = 0x7f08022f;

        public static final int ic_indicator_score_global = 0x7f080230;

        public static final int ic_konfettis = 0x7f080234;

        public static final int ic_level = 0x7f080235;

        public static final int ic_like_white_24dp = 0x7f080237;

        public static final int ic_location = 0x7f080238;

        public static final int ic_location_outlined = 0x7f080239;

        public static final int ic_locked = 0x7f08023a;

        public static final int ic_locked_small = 0x7f08023b;

        public static final int ic_locker = 0x7f08023c;

        public static final int ic_lockpackbac_header = 0x7f08023d;

        public static final int ic_lockpackbac_header_rating = 0x7f08023e;

        public static final int ic_mail = 0x7f080242;

        public static final int ic_mail_love = 0x7f080243;

        public static final int ic_menu_delete_account = 0x7f080244;

        public static final int ic_menu_family = 0x7f080245;

        public static final int ic_menu_faq = 0x7f080246;

        public static final int ic_menu_favorite_off = 0x7f080247;

        public static final int ic_menu_favorite_on = 0x7f080248;

        public static final int ic_menu_favorites = 0x7f080249;

        public static final int ic_menu_friends = 0x7f08024a;

        public static final int ic_menu_logout = 0x7f08024b;

        public static final int ic_menu_more_24dp = 0x7f08024c;

        public static final int ic_menu_rating = 0x7f08024d;

        public static final int ic_menu_referral = 0x7f08024e;

        public static final int ic_menu_reset = 0x7f08024f;

        public static final int ic_menu_settings = 0x7f080250;

        public static final int ic_menu_stats = 0x7f080251;

        public static final int ic_menu_support = 0x7f080252;

        public static final int ic_menu_surveys = 0x7f080253;

        public static final int ic_menu_sync = 0x7f080254;

        public static final int ic_message_send = 0x7f080255;

        public static final int ic_myfuture_careers = 0x7f08025b;

        public static final int ic_myfuture_events = 0x7f08025c;

        public static final int ic_myfuture_requests = 0x7f08025d;

        public static final int ic_myfuture_schoolbasket = 0x7f08025e;

        public static final int ic_n_plus = 0x7f08025f;

        public static final int ic_n_plus_orange = 0x7f080260;

        public static final int ic_next_dialog = 0x7f080261;

        public static final int ic_no_children_content_yet = 0x7f080262;

        public static final int ic_nomad_small = 0x7f080264;

        public static final int ic_nomadplus = 0x7f080265;

        public static final int ic_nono_ai = 0x7f080267;

        public static final int ic_note = 0x7f080268;

        public static final int ic_note_corrected = 0x7f080269;

        public static final int ic_notes = 0x7f08026a;

        public static final int ic_notification = 0x7f08026b;

        public static final int ic_notificationcenter = 0x7f08026c;

        public static final int ic_open_24dp = 0x7f08026d;

        public static final int ic_open_book = 0x7f08026e;

        public static final int ic_parcousup_acceptance_criterias = 0x7f080270;

        public static final int ic_parent_emails_sent_success = 0x7f080271;

        public static final int ic_parent_section1_title_icon = 0x7f080272;

        public static final int ic_parent_section2_title_icon = 0x7f080273;

        public static final int ic_parent_videolink = 0x7f080274;

        public static final int ic_password_forgotten = 0x7f080277;

        public static final int ic_pause = 0x7f080278;

        public static final int ic_pause_no_circle = 0x7f080279;

        public static final int ic_pdf = 0x7f08027a;

        public static final int ic_pdf_available_inapp = 0x7f08027b;

        public static final int ic_pdf_download_inapp = 0x7f08027c;

        public static final int ic_pencil = 0x7f08027d;

        public static final int ic_planning_card = 0x7f08027e;

        public static final int ic_planning_empty = 0x7f08027f;

        public static final int ic_planning_unsub = 0x7f080280;

        public static final int ic_play = 0x7f080281;

        public static final int ic_play_no_circle = 0x7f080282;

        public static final int ic_player_pause = 0x7f080283;

        public static final int ic_player_play = 0x7f080284;

        public static final int ic_plus = 0x7f080285;

        public static final int ic_plus_orange = 0x7f080286;

        public static final int ic_plus_white_on_orange = 0x7f080287;

        public static final int ic_podcast_start = 0x7f080288;

        public static final int ic_podcast_stop = 0x7f080289;

        public static final int ic_power_settings_new_white_24dp = 0x7f08028a;

        public static final int ic_pratice = 0x7f08028b;

        public static final int ic_profile_trophy = 0x7f08028c;

        public static final int ic_profiling_pacte_finished = 0x7f08028d;

        public static final int ic_profiling_pacte_initial = 0x7f08028e;

        public static final int ic_progression = 0x7f08028f;

        public static final int ic_quiz_next = 0x7f080291;

        public static final int ic_quiz_random_disabled = 0x7f080295;

        public static final int ic_quiz_results_single_question_bad = 0x7f080296;

        public static final int ic_quiz_results_single_question_good = 0x7f080297;

        public static final int ic_quiz_retry = 0x7f080298;

        public static final int ic_quiz_share = 0x7f080299;

        public static final int ic_quiz_sound_off = 0x7f08029a;

        public static final int ic_quiz_sound_on = 0x7f08029b;

        public static final int ic_radio_button_off = 0x7f08029c;

        public static final int ic_radio_button_on = 0x7f08029d;

        public static final int ic_ranking_1 = 0x7f08029e;

        public static final int ic_ranking_2 = 0x7f08029f;

        public static final int ic_ranking_3 = 0x7f0802a0;

        public static final int ic_ranking_medal_1 = 0x7f0802a1;

        public static final int ic_ranking_star = 0x7f0802a2;

        public static final int ic_rankink_flash = 0x7f0802a3;

        public static final int ic_report_error = 0x7f0802a5;

        public static final int ic_requests_check = 0x7f0802a6;

        public static final int ic_resync_content = 0x7f0802a7;

        public static final int ic_rgpd = 0x7f0802a8;

        public static final int ic_rocket = 0x7f0802a9;

        public static final int ic_ruler_pen = 0x7f0802aa;

        public static final int ic_save_white_24dp = 0x7f0802ab;

        public static final int ic_schools = 0x7f0802ac;

        public static final int ic_search_white_24 = 0x7f0802af;

        public static final int ic_search_white_36dp = 0x7f0802b0;

        public static final int ic_settings_24dp = 0x7f0802b2;

        public static final int ic_settings_white_24dp = 0x7f0802b3;

        public static final int ic_share = 0x7f0802b4;

        public static final int ic_share_action = 0x7f0802b5;

        public static final int ic_share_arrow = 0x7f0802b6;

        public static final int ic_share_locked = 0x7f0802b8;

        public static final int ic_share_quiz_classmates = 0x7f0802b9;

        public static final int ic_share_sponsorinfo = 0x7f0802ba;

        public static final int ic_share_white_24dp = 0x7f0802bb;

        public static final int ic_signin_apple = 0x7f0802bc;

        public static final int ic_signin_facebook = 0x7f0802bd;

        public static final int ic_signin_google = 0x7f0802be;

        public static final int ic_signin_insta = 0x7f0802bf;

        public static final int ic_signin_tiktok = 0x7f0802c0;

        public static final int ic_slider_brevet = 0x7f0802c1;

        public static final int ic_slider_nomadia = 0x7f0802c2;

        public static final int ic_snapchat_sticker_0_9 = 0x7f0802c3;

        public static final int ic_snapchat_sticker_10_13 = 0x7f0802c4;

        public static final int ic_snapchat_sticker_14_16 = 0x7f0802c5;

        public static final int ic_snapchat_sticker_17_20 = 0x7f0802c6;

        public static final int ic_snapchat_sticker_ranking_1 = 0x7f0802c7;

        public static final int ic_snapchat_sticker_ranking_2 = 0x7f0802c8;

        public static final int ic_snapchat_sticker_ranking_3 = 0x7f0802c9;

        public static final int ic_snapchat_sticker_ranking_high = 0x7f0802ca;

        public static final int ic_snapchat_sticker_ranking_low = 0x7f0802cb;

        public static final int ic_snapchat_sticker_ranking_medium = 0x7f0802cc;

        public static final int ic_sound_off = 0x7f0802cd;

        public static final int ic_sound_on = 0x7f0802ce;

        public static final int ic_sponsor_brochure = 0x7f0802cf;

        public static final int ic_sponsor_card_events = 0x7f0802d0;

        public static final int ic_sponsor_figure_alumni = 0x7f0802d1;

        public static final int ic_sponsor_figure_apprenticeship_students = 0x7f0802d2;

        public static final int ic_sponsor_figure_campus = 0x7f0802d3;

        public static final int ic_sponsor_figure_creation_date = 0x7f0802d4;

        public static final int ic_sponsor_figure_nationalities = 0x7f0802d5;

        public static final int ic_sponsor_figure_other = 0x7f0802d6;

        public static final int ic_sponsor_figure_partner_companies = 0x7f0802d7;

        public static final int ic_sponsor_figure_ranking = 0x7f0802d8;

        public static final int ic_sponsor_figure_student = 0x7f0802d9;

        public static final int ic_sponsor_figure_student_by_promo = 0x7f0802da;

        public static final int ic_sponsor_figure_success_rate = 0x7f0802db;

        public static final int ic_sponsor_figure_teachers = 0x7f0802dc;

        public static final int ic_sponsor_tel = 0x7f0802dd;

        public static final int ic_sponsor_website = 0x7f0802de;

        public static final int ic_sponsor_whatsapp = 0x7f0802df;

        public static final int ic_sponsors_count = 0x7f0802e0;

        public static final int ic_star_outlined = 0x7f0802e1;

        public static final int ic_statement = 0x7f0802e2;

        public static final int ic_stats = 0x7f0802e3;

        public static final int ic_stepper_checked = 0x7f0802e4;

        public static final int ic_stepper_in_progress = 0x7f0802e5;

        public static final int ic_stepper_unknown = 0x7f0802e6;

        public static final int ic_stop_no_circle = 0x7f0802e7;

        public static final int ic_stop_white_24dp = 0x7f0802e8;

        public static final int ic_story = 0x7f0802e9;

        public static final int ic_survey_quiz_finished = 0x7f0802ea;

        public static final int ic_target = 0x7f0802eb;

        public static final int ic_test_results = 0x7f0802ec;

        public static final int ic_timer = 0x7f0802ed;

        public static final int ic_tipkit_dailyquiz_discipline = 0x7f0802ee;

        public static final int ic_tipkit_dailyquiz_maincontent = 0x7f0802ef;

        public static final int ic_tipkit_essentials = 0x7f0802f0;

        public static final int ic_tipkit_gaming_streak = 0x7f0802f1;

        public static final int ic_tipkit_gaming_xp = 0x7f0802f2;

        public static final int ic_tipkit_gradesimulator = 0x7f0802f3;

        public static final int ic_tipkit_myfuture = 0x7f0802f4;

        public static final int ic_tipkit_search = 0x7f0802f5;

        public static final int ic_tipkit_stats = 0x7f0802f6;

        public static final int ic_top = 0x7f0802f7;

        public static final int ic_top_flop = 0x7f0802f8;

        public static final int ic_trash = 0x7f0802f9;

        public static final int ic_trophies = 0x7f0802fa;

        public static final int ic_trophy = 0x7f0802fb;

        public static final int ic_trophy_white = 0x7f0802fc;

        public static final int ic_tts_playback_button_d = 0x7f0802fd;

        public static final int ic_unchecked = 0x7f0802fe;

        public static final int ic_user = 0x7f0802ff;

        public static final int ic_validate = 0x7f080300;

        public static final int ic_video_close = 0x7f080301;

        public static final int ic_video_pause = 0x7f080302;

        public static final int ic_video_play = 0x7f080303;

        public static final int ic_video_reset = 0x7f080304;

        public static final int ic_video_stop = 0x7f080307;

        public static final int ic_visualize_arrows = 0x7f080308;

        public static final int ic_volume_mute_white_36dp = 0x7f080309;

        public static final int ic_volume_up_white_36dp = 0x7f08030a;

        public static final int ic_welcome_parent_1 = 0x7f08030b;

        public static final int ic_welcome_parent_2 = 0x7f08030c;

        public static final int ic_welcome_parent_3 = 0x7f08030d;

        public static final int ic_welcome_parent_4 = 0x7f08030e;

        public static final int icon_adventure_level_locked_dialog = 0x7f08030f;

        public static final int icon_quiz_sound_off = 0x7f080311;

        public static final int icon_quiz_sound_on = 0x7f080312;

        public static final int icon_reset = 0x7f080313;

        public static final int icon_snap = 0x7f080314;

        public static final int img_infoview = 0x7f080316;

        public static final int img_revision_sheet = 0x7f080317;

        public static final int inset_required = 0x7f080318;

        public static final int logo = 0x7f08034c;

        public static final int logo_nomad_baseline_blanc = 0x7f08034d;

        public static final int logo_nomadplus_big = 0x7f08034e;

        public static final int menu_championship = 0x7f080365;

        public static final int menu_coaching = 0x7f080366;

        public static final int menu_coursequiz = 0x7f080367;

        public static final int menu_family = 0x7f080368;

        public static final int menu_favorite = 0x7f080369;

        public static final int menu_foryou = 0x7f08036a;

        public static final int menu_home = 0x7f08036b;

        public static final int menu_library = 0x7f08036c;

        public static final int menu_nomadplus = 0x7f08036d;

        public static final int menu_partners = 0x7f08036e;

        public static final int menu_result = 0x7f08036f;

        public static final int menu_secondarymenu = 0x7f080370;

        public static final int menu_training = 0x7f080371;

        public static final int mini_tuto_annals = 0x7f08037b;

        public static final int mini_tuto_coursevideo = 0x7f08037c;

        public static final int mini_tuto_essential = 0x7f08037d;

        public static final int mini_tuto_exerciseflashcard_heads = 0x7f08037e;

        public static final int mini_tuto_exerciseflashcard_tails = 0x7f08037f;

        public static final int mini_tuto_exercisepairing = 0x7f080380;

        public static final int mini_tuto_exercisequiz = 0x7f080381;

        public static final int mini_tuto_practice = 0x7f080382;

        public static final int nomad_tente = 0x7f0803aa;

        public static final int orange_border_radius_8dp = 0x7f0803ba;

        public static final int orange_radius_30dp = 0x7f0803bc;

        public static final int orange_top_radius_8dp = 0x7f0803be;

        public static final int placeholder = 0x7f0803c0;

        public static final int plume = 0x7f0803c3;

        public static final int podium = 0x7f0803d5;

        public static final int progressbar_chapter = 0x7f0803d7;

        public static final int progressbar_chapter_completion = 0x7f0803d8;

        public static final int progressbar_circular_result = 0x7f0803d9;

        public static final int progressbar_coaching_home_indicator = 0x7f0803da;

        public static final int progressbar_horizontal_course_and_quiz_progress_over_50 = 0x7f0803db;

        public static final int progressbar_horizontal_course_and_quiz_progress_under_50 = 0x7f0803dc;

        public static final int progressbar_horizontal_neutral = 0x7f0803dd;

        public static final int progressbar_horizontal_profiling = 0x7f0803de;

        public static final int progressbar_horizontal_progress_yellow_rounded = 0x7f0803e0;

        public static final int quiz_result_ratingbar = 0x7f0803e1;

        public static final int quiz_result_ratingbar_small = 0x7f0803e2;

        public static final int quiz_result_ratingbar_small_grey = 0x7f0803e3;

        public static final int rating_star_empty_smaller = 0x7f0803e4;

        public static final int rating_star_fill_smaller = 0x7f0803e5;

        public static final int rating_star_grey_smaller = 0x7f0803e6;

        public static final int ratingstarempty = 0x7f0803e7;

        public static final int ratingstarfill = 0x7f0803e8;

        public static final int required = 0x7f0803e9;

        public static final int sad = 0x7f0803eb;

        public static final int selector_balthazar_select_background = 0x7f0803ed;

        public static final int selector_bottom_button_background = 0x7f0803ee;

        public static final int selector_bottom_button_green_background = 0x7f0803ef;

        public static final int selector_button_circle = 0x7f0803f0;

        public static final int selector_button_enabled_big = 0x7f0803f2;

        public static final int selector_checkbox = 0x7f0803f3;

        public static final int selector_checked_round = 0x7f0803f4;

        public static final int selector_checkedtextview = 0x7f0803f5;

        public static final int selector_checkedtextview_enabled = 0x7f0803f6;

        public static final int selector_chip_textcolor = 0x7f0803f7;

        public static final int selector_fave_button = 0x7f0803f8;

        public static final int selector_librarybook_radio_background = 0x7f0803f9;

        public static final int selector_librarybook_radio_textcolor = 0x7f0803fa;

        public static final int selector_radio = 0x7f0803fb;

        public static final int selector_small_button_selected_background = 0x7f0803fc;

        public static final int selector_small_button_selected_textcolor = 0x7f0803fd;

        public static final int selector_switcher_librarybook_background = 0x7f0803fe;

        public static final int selector_training_tablayout_tab_background = 0x7f0803ff;

        public static final int shadow_bottombar = 0x7f080400;

        public static final int shadow_topbar = 0x7f080401;

        public static final int shape_circle_80dp = 0x7f080402;

        public static final int shape_circle_adventure = 0x7f080403;

        public static final int shape_circle_adventure_larger = 0x7f080404;

        public static final int shape_circle_adventure_story = 0x7f080405;

        public static final int shape_circle_adventure_story_larger = 0x7f080406;

        public static final int shape_circle_audio_thumb = 0x7f080407;

        public static final int shape_circle_audio_thumb_dark = 0x7f080408;

        public static final int shape_circle_background = 0x7f080409;

        public static final int shape_circle_grey_10dp = 0x7f08040a;

        public static final int shape_circle_greyish_10dp = 0x7f08040b;

        public static final int shape_circle_light_grey = 0x7f08040c;

        public static final int shape_circle_nomad_blue = 0x7f08040d;

        public static final int shape_circle_orange_10dp = 0x7f08040e;

        public static final int shape_circle_orange_28dp = 0x7f08040f;

        public static final int shape_circle_red_4dp = 0x7f080410;

        public static final int shape_circle_solid_grey_10dp = 0x7f080411;

        public static final int shape_circle_stats = 0x7f080412;

        public static final int shape_circle_stroke_grey_10dp = 0x7f080413;

        public static final int shape_circle_video_thumb = 0x7f080414;

        public static final int shape_circle_white_10dp = 0x7f080415;

        public static final int shape_circle_white_40dp = 0x7f080416;

        public static final int shape_circle_white_5dp = 0x7f080417;

        public static final int shape_circle_yellow_with_white_border_40dp = 0x7f080418;

        public static final int shape_dashed_line = 0x7f080419;

        public static final int shape_greylight_circle = 0x7f08041b;

        public static final int shape_rounded_corners = 0x7f08041c;

        public static final int shape_rounded_grey_3dp = 0x7f08041d;

        public static final int shape_square_small = 0x7f08041e;

        public static final int shape_welcome_circle_background = 0x7f08041f;

        public static final int shape_white_rounded_top = 0x7f080420;

        public static final int snapchat_bg_sticker_rectangle_border = 0x7f080421;

        public static final int snapchat_bg_sticker_rectangle_colored = 0x7f080422;

        public static final int snapchat_logo_sticker = 0x7f080423;

        public static final int splashscreen_logo = 0x7f080424;

        public static final int story_1 = 0x7f080425;

        public static final int story_10 = 0x7f080426;

        public static final int story_11 = 0x7f080427;

        public static final int story_12 = 0x7f080428;

        public static final int story_13 = 0x7f080429;

        public static final int story_14 = 0x7f08042a;

        public static final int story_15 = 0x7f08042b;

        public static final int story_16 = 0x7f08042c;

        public static final int story_2 = 0x7f08042d;

        public static final int story_3 = 0x7f08042e;

        public static final int story_4 = 0x7f08042f;

        public static final int story_5 = 0x7f080430;

        public static final int story_6 = 0x7f080431;

        public static final int story_7 = 0x7f080432;

        public static final int story_8 = 0x7f080433;

        public static final int story_9 = 0x7f080434;

        public static final int tab_background = 0x7f080435;

        public static final int tab_background_selected = 0x7f080436;

        public static final int tab_background_selector = 0x7f080437;

        public static final int tab_background_unselected = 0x7f080438;

        public static final int white_bottom_radius_22dp = 0x7f080452;

        public static final int white_radius_22dp = 0x7f080455;

        public static final int white_radius_30dp = 0x7f080456;

        public static final int white_radius_gray_bordered_22dp = 0x7f080458;

        public static final int backgroundCardLayout = 0x7f08008b;

        public static final int border_bottom_radius_pale_grey = 0x7f0800a1;

        public static final int border_card_pale_grey_radius_8dp = 0x7f0800a9;

        public static final int border_left_and_right_and_bottom_and_top_pale_grey_radius_8dp = 0x7f0800b1;

        public static final int border_left_and_right_and_bottom_pale_grey = 0x7f0800b2;

        public static final int border_left_and_right_and_bottom_pale_grey_radius_8dp = 0x7f0800b3;

        public static final int border_left_and_right_and_top_pale_grey_radius_8dp = 0x7f0800b6;

        public static final int border_left_and_right_pale_grey = 0x7f0800b7;

        public static final int divider_grey_light = 0x7f080128;

        public static final int help_pos = 0x7f080459;

        public static final int ic_add_more_formations = 0x7f08045a;

        public static final int ic_btn_family_member_details_go_my_progress = 0x7f08045b;

        public static final int ic_chevron_right_white_50dp = 0x7f0801c3;

        public static final int ic_close = 0x7f08045c;

        public static final int ic_cross = 0x7f08045d;

        public static final int ic_delete = 0x7f08045e;

        public static final int ic_games_controller = 0x7f08045f;

        public static final int ic_parent_24 = 0x7f080460;

        public static final int ic_refresh = 0x7f080461;

        public static final int ic_sponsor_call = 0x7f080462;

        public static final int ic_sponsor_contact_whatsapp = 0x7f080463;

        public static final int ic_student_24 = 0x7f080464;

        public static final int ic_validation = 0x7f080465;

        public static final int nomad_leave_exit = 0x7f080466;

        public static final int orange_radius_8dp = 0x7f0803bd;

        private drawable() {}
    }

    public static final class id {
        public static final int action_becalled = 0x7f0b0042;

        public static final int action_logout = 0x7f0b004a;

        public static final int action_open_browser = 0x7f0b0050;

        public static final int action_request_appointment = 0x7f0b0051;

        public static final int action_search = 0x7f0b0052;

        public static final int action_settings = 0x7f0b0053;

        public static final int activity_toolbar = 0x7f0b0058;

        public static final int activity_toolbar_title = 0x7f0b0059;

        public static final int activity_toolbar_title_textview = 0x7f0b005a;

        public static final int ad_imageview = 0x7f0b005b;

        public static final int ad_progress = 0x7f0b005c;

        public static final int adaptive_levels_tabs = 0x7f0b005d;

        public static final int adaptive_score_curved = 0x7f0b005e;

        public static final int annals_correction_grade_dialog_grade_seekbar = 0x7f0b0071;

        public static final int annals_correction_grade_dialog_grade_textview = 0x7f0b0072;

        public static final int app_bar_container = 0x7f0b0075;

        public static final int app_bar_layout = 0x7f0b0076;

        public static final int app_screen_coordinatorlayout = 0x7f0b0077;

        public static final int autoComplete_librarybook = 0x7f0b0082;

        public static final int autoComplete_sponsorinfo = 0x7f0b0083;

        public static final int back_to_chapter = 0x7f0b008a;

        public static final int backgound_image = 0x7f0b008b;

        public static final int background_image = 0x7f0b008e;

        public static final int background_image_border = 0x7f0b008f;

        public static final int badge_icon_user = 0x7f0b0094;

        public static final int barchart = 0x7f0b009f;

        public static final int btn_back = 0x7f0b00be;

        public static final int btn_batch = 0x7f0b00bf;

        public static final int btn_brochure = 0x7f0b00c0;

        public static final int btn_call = 0x7f0b00c1;

        public static final int btn_cancel = 0x7f0b00c2;

        public static final int btn_challenges = 0x7f0b00c3;

        public static final int btn_close = 0x7f0b00c4;

        public static final int btn_confirm = 0x7f0b00c5;

        public static final int btn_continue = 0x7f0b00c6;

        public static final int btn_day = 0x7f0b00c7;

        public static final int btn_debug = 0x7f0b00c8;

        public static final int btn_debug_adaptive = 0x7f0b00c9;

        public static final int btn_dismiss = 0x7f0b00ca;

        public static final int btn_download = 0x7f0b00cc;

        public static final int btn_download_librarybook = 0x7f0b00cd;

        public static final int btn_edit_name = 0x7f0b00ce;

        public static final int btn_events = 0x7f0b00cf;

        public static final int btn_favorite = 0x7f0b00d0;

        public static final int btn_forgotten_password = 0x7f0b00d1;

        public static final int btn_high = 0x7f0b00d2;

        public static final int btn_logout = 0x7f0b00d3;

        public static final int btn_logs = 0x7f0b00d4;

        public static final int btn_low = 0x7f0b00d5;

        public static final int btn_mid = 0x7f0b00d6;

        public static final int btn_mixed_form = 0x7f0b00d7;

        public static final int btn_month = 0x7f0b00d8;

        public static final int btn_more = 0x7f0b00d9;

        public static final int btn_more_contact_buttons = 0x7f0b00da;

        public static final int btn_next_quiz = 0x7f0b00db;

        public static final int btn_nomadplus = 0x7f0b00dc;

        public static final int btn_ok = 0x7f0b00dd;

        public static final int btn_open = 0x7f0b00de;

        public static final int btn_open_sponsorinfo = 0x7f0b00df;

        public static final int btn_open_website = 0x7f0b00e0;

        public static final int btn_ply_placement = 0x7f0b00e1;

        public static final int btn_profiling = 0x7f0b00e2;

        public static final int btn_progression = 0x7f0b00e3;

        public static final int btn_quit = 0x7f0b00e4;

        public static final int btn_quiz = 0x7f0b00e5;

        public static final int btn_related_course = 0x7f0b00e6;

        public static final int btn_reset = 0x7f0b00e7;

        public static final int btn_reset_force_nomad_plus = 0x7f0b00e8;

        public static final int btn_retry = 0x7f0b00e9;

        public static final int btn_school_basket = 0x7f0b00ea;

        public static final int btn_school_basket_profiling = 0x7f0b00eb;

        public static final int btn_settings = 0x7f0b00ec;

        public static final int btn_share = 0x7f0b00ed;

        public static final int btn_share_all = 0x7f0b00ee;

        public static final int btn_share_classmates = 0x7f0b00ef;

        public static final int btn_share_friends = 0x7f0b00f0;

        public static final int btn_share_parents = 0x7f0b00f1;

        public static final int btn_share_snap = 0x7f0b00f2;

        public static final int btn_start = 0x7f0b00f3;

        public static final int btn_stop = 0x7f0b00f4;

        public static final int btn_story = 0x7f0b00f5;

        public static final int btn_subscribe = 0x7f0b00f6;

        public static final int btn_support = 0x7f0b00f7;

        public static final int btn_sync = 0x7f0b00f8;

        public static final int btn_trophy = 0x7f0b00f9;

        public static final int btn_trophy_title = 0x7f0b00fa;

        public static final int btn_update = 0x7f0b00fb;

        public static final int btn_validate = 0x7f0b00fc;

        public static final int btn_video = 0x7f0b00fd;

        public static final int btn_week = 0x7f0b00fe;

        public static final int btn_whatsapp = 0x7f0b00ff;

        public static final int button = 0x7f0b0100;

        public static final int camera_button = 0x7f0b010e;

        public static final int card_coaching_stats = 0x7f0b0113;

        public static final int card_completion = 0x7f0b0114;

        public static final int card_delete_account = 0x7f0b0115;

        public static final int card_flop = 0x7f0b0116;

        public static final int card_gamecenter = 0x7f0b0117;

        public static final int card_logout = 0x7f0b0118;

        public static final int card_rate_app = 0x7f0b0119;

        public static final int card_restore_subscription = 0x7f0b011a;

        public static final int card_share = 0x7f0b011b;

        public static final int card_share_app = 0x7f0b011c;

        public static final int card_subscription_code = 0x7f0b011d;

        public static final int card_support = 0x7f0b011e;

        public static final int card_top = 0x7f0b011f;

        public static final int checkbox = 0x7f0b0129;

        public static final int checkbox_adaptive = 0x7f0b012a;

        public static final int checkbox_cheat_mode = 0x7f0b012b;

        public static final int checkbox_coaching_multiplier = 0x7f0b012c;

        public static final int checkbox_disable_ads = 0x7f0b012d;

        public static final int checkbox_force_background_sync = 0x7f0b012e;

        public static final int checkbox_leads = 0x7f0b012f;

        public static final int checkbox_parcoursup_without_rgpd = 0x7f0b0130;

        public static final int checkbox_quiz_read_only = 0x7f0b0131;

        public static final int checkbox_screenshot_mode = 0x7f0b0132;

        public static final int checkbox_staging_indicator = 0x7f0b0133;

        public static final int checkbox_sync_apps_events = 0x7f0b0134;

        public static final int circle_progress = 0x7f0b0139;

        public static final int combined_chart = 0x7f0b0174;

        public static final int common_add_favorite = 0x7f0b0175;

        public static final int common_close_action = 0x7f0b0176;

        public static final int common_delete_action = 0x7f0b0177;

        public static final int common_remove_favorite = 0x7f0b0178;

        public static final int common_report_content = 0x7f0b0179;

        public static final int common_share_action = 0x7f0b017b;

        public static final int compose_view = 0x7f0b017d;

        public static final int compose_view_bottom = 0x7f0b017e;

        public static final int compose_view_report_content = 0x7f0b017f;

        public static final int compose_view_toolbar = 0x7f0b0181;

        public static final int compose_view_top = 0x7f0b0183;

        public static final int constraintlayout = 0x7f0b0188;

        public static final int container = 0x7f0b018a;

        public static final int container_1 = 0x7f0b018b;

        public static final int container_fragment_coaching_indicators = 0x7f0b018c;

        public static final int container_fragment_details = 0x7f0b018d;

        public static final int container_fragment_display_home_discipline = 0x7f0b018e;

        public static final int container_fragment_lb_list = 0x7f0b018f;

        public static final int container_fragment_list = 0x7f0b0190;

        public static final int container_fragment_stats = 0x7f0b0191;

        public static final int container_fragment_switcher_librarybooks = 0x7f0b0192;

        public static final int container_paywall = 0x7f0b0194;

        public static final int container_result_analysis = 0x7f0b0195;

        public static final int container_results_domains = 0x7f0b0196;

        public static final int container_results_skills = 0x7f0b0197;

        public static final int container_title = 0x7f0b0198;

        public static final int container_view = 0x7f0b0199;

        public static final int content = 0x7f0b019a;

        public static final int content_container = 0x7f0b019d;

        public static final int content_error_view = 0x7f0b019e;

        public static final int content_form = 0x7f0b019f;

        public static final int content_list = 0x7f0b01a2;

        public static final int content_locked_compose_view = 0x7f0b01a3;

        public static final int content_web_view = 0x7f0b01a5;

        public static final int course_chapter_list_recyclerview = 0x7f0b01b2;

        public static final int course_discipline_list_errorview = 0x7f0b01b3;

        public static final int course_empty_errorview = 0x7f0b01b4;

        public static final int course_main_content_viewpager = 0x7f0b01b5;

        public static final int course_tablayout = 0x7f0b01b6;

        public static final int course_toolbar = 0x7f0b01b7;

        public static final int course_toolbar_title_textview = 0x7f0b01b8;

        public static final int curve = 0x7f0b01be;

        public static final int debug_skip_quiz = 0x7f0b01c4;

        public static final int debug_skip_quiz_adaptive = 0x7f0b01c5;

        public static final int dialog_fragment_container = 0x7f0b01e0;

        public static final int discipline_icon = 0x7f0b01e7;

        public static final int divider = 0x7f0b01ea;

        public static final int divider0 = 0x7f0b01eb;

        public static final int divider1 = 0x7f0b01ec;

        public static final int edit_email = 0x7f0b01ff;

        public static final int empty_view = 0x7f0b0207;

        public static final int event_details_errorview = 0x7f0b0214;

        public static final int event_details_fragment_container = 0x7f0b0215;

        public static final int event_toolbar = 0x7f0b0216;

        public static final int event_toolbar_event_date_textview = 0x7f0b0217;

        public static final int event_toolbar_event_title_textview = 0x7f0b0218;

        public static final int exo_duration = 0x7f0b0226;

        public static final int exo_pause = 0x7f0b0237;

        public static final int exo_play = 0x7f0b0238;

        public static final int exo_progress = 0x7f0b023d;

        public static final int exo_stop = 0x7f0b0246;

        public static final int exoplayer_controls_play_stop = 0x7f0b024f;

        public static final int exoplayer_controls_seek = 0x7f0b0250;

        public static final int family_newspaper = 0x7f0b0258;

        public static final int family_profile_ImageView = 0x7f0b0259;

        public static final int family_profile_family = 0x7f0b025a;

        public static final int family_profile_info = 0x7f0b025b;

        public static final int family_user = 0x7f0b025c;

        public static final int field_value = 0x7f0b025d;

        public static final int flow = 0x7f0b026e;

        public static final int flow_layout = 0x7f0b0270;

        public static final int form_field_checkbox_checkbox = 0x7f0b0274;

        public static final int form_field_checkbox_label_textview = 0x7f0b0275;

        public static final int form_field_password_edittext = 0x7f0b0276;

        public static final int form_field_phone_country_indicator_edittext = 0x7f0b0277;

        public static final int form_field_phone_edittext = 0x7f0b0278;

        public static final int form_field_phone_label_textview = 0x7f0b0279;

        public static final int form_field_select_imageview = 0x7f0b027a;

        public static final int form_field_select_subfields_textview = 0x7f0b027b;

        public static final int form_field_select_textview = 0x7f0b027c;

        public static final int form_field_statictext_textview = 0x7f0b027d;

        public static final int form_field_text_edittext = 0x7f0b027e;

        public static final int form_field_text_error = 0x7f0b027f;

        public static final int form_field_text_input_layout = 0x7f0b0280;

        public static final int form_field_text_label = 0x7f0b0281;

        public static final int form_fragment_container = 0x7f0b0282;

        public static final int form_select_list_picker_recycler_view = 0x7f0b0283;

        public static final int form_select_list_picker_search_edittext = 0x7f0b0284;

        public static final int form_select_list_picker_toolbar = 0x7f0b0285;

        public static final int form_subfield_options_recyclerview = 0x7f0b0286;

        public static final int form_subfield_title_textview = 0x7f0b0287;

        public static final int form_subfield_validate_button = 0x7f0b0288;

        public static final int foryou_toolbar_title_textview = 0x7f0b0289;

        public static final int fragment_container = 0x7f0b028b;

        public static final int fragment_container_2 = 0x7f0b028c;

        public static final int fragment_container_course_quiz = 0x7f0b028d;

        public static final int fragment_container_quiz = 0x7f0b028e;

        public static final int fragment_container_training = 0x7f0b028f;

        public static final int fragment_container_video = 0x7f0b0290;

        public static final int fragment_container_view = 0x7f0b0291;

        public static final int gallery_button = 0x7f0b0295;

        public static final int gameCenter_imageView = 0x7f0b0296;

        public static final int gameCenter_text = 0x7f0b0297;

        public static final int gridlayout_sponsor_contents = 0x7f0b029e;

        public static final int group = 0x7f0b029f;

        public static final int group_audio = 0x7f0b02a0;

        public static final int group_best = 0x7f0b02a1;

        public static final int group_buttons = 0x7f0b02a2;

        public static final int group_choices = 0x7f0b02a3;

        public static final int group_circles = 0x7f0b02a4;

        public static final int group_contact = 0x7f0b02a5;

        public static final int group_division = 0x7f0b02a7;

        public static final int group_dynamic_entries = 0x7f0b02a8;

        public static final int group_favorite = 0x7f0b02a9;

        public static final int group_field = 0x7f0b02aa;

        public static final int group_files = 0x7f0b02ab;

        public static final int group_history = 0x7f0b02ac;

        public static final int group_level = 0x7f0b02ad;

        public static final int group_lines = 0x7f0b02ae;

        public static final int group_lines_top = 0x7f0b02af;

        public static final int group_multi = 0x7f0b02b0;

        public static final int group_nomadplus = 0x7f0b02b1;

        public static final int group_notification_center = 0x7f0b02b2;

        public static final int group_popular = 0x7f0b02b3;

        public static final int group_progression = 0x7f0b02b4;

        public static final int group_purchase_pages = 0x7f0b02b5;

        public static final int group_quiz = 0x7f0b02b6;

        public static final int group_score = 0x7f0b02b7;

        public static final int group_secondary_quizzes = 0x7f0b02b8;

        public static final int group_streak = 0x7f0b02b9;

        public static final int group_subject = 0x7f0b02ba;

        public static final int group_thumbnails = 0x7f0b02bb;

        public static final int group_topflop = 0x7f0b02bc;

        public static final int guideline = 0x7f0b02d8;

        public static final int guideline_02 = 0x7f0b02d9;

        public static final int guideline_03 = 0x7f0b02da;

        public static final int guideline_05 = 0x7f0b02db;

        public static final int guideline_08 = 0x7f0b02dc;

        public static final int guideline_vertical = 0x7f0b02df;

        public static final int header_logo = 0x7f0b02e1;

        public static final int ic_badge = 0x7f0b02ee;

        public static final int ic_close = 0x7f0b02ef;

        public static final int ic_gaming_room_badge = 0x7f0b02f0;

        public static final int ic_levels = 0x7f0b02f1;

        public static final int ic_stars = 0x7f0b02f2;

        public static final int icon = 0x7f0b02f3;

        public static final int icon_arrow = 0x7f0b02f4;

        public static final int icon_background = 0x7f0b02f5;

        public static final int icon_discipline = 0x7f0b02f6;

        public static final int icon_edit = 0x7f0b02f7;

        public static final int icon_favorite = 0x7f0b02f8;

        public static final int icon_locked = 0x7f0b02fa;

        public static final int icon_share = 0x7f0b02fc;

        public static final int icon_sound = 0x7f0b02fd;

        public static final int icon_streak = 0x7f0b02fe;

        public static final int icon_user = 0x7f0b02ff;

        public static final int icon_user_family = 0x7f0b0300;

        public static final int image = 0x7f0b0304;

        public static final int imagePicker = 0x7f0b0305;

        public static final int image_background = 0x7f0b0308;

        public static final int image_blurred = 0x7f0b0309;

        public static final int img_background_1 = 0x7f0b0310;

        public static final int img_background_2 = 0x7f0b0311;

        public static final int img_background_3 = 0x7f0b0312;

        public static final int img_background_4 = 0x7f0b0313;

        public static final int img_background_5 = 0x7f0b0314;

        public static final int img_logo = 0x7f0b0315;

        public static final int img_notification_center = 0x7f0b0316;

        public static final int img_red_recording_indicator = 0x7f0b0317;

        public static final int include_challenge_view = 0x7f0b0319;

        public static final int include_library_title = 0x7f0b031a;

        public static final int included_controls = 0x7f0b031c;

        public static final int interstitial_ad_close_button = 0x7f0b0327;

        public static final int interstitial_ad_imageview = 0x7f0b0328;

        public static final int item_course_chapter_label_textview = 0x7f0b032d;

        public static final int item_course_discipline_icon_imageview = 0x7f0b032e;

        public static final int item_course_discipline_layout = 0x7f0b032f;

        public static final int item_course_discipline_title_textview = 0x7f0b0330;

        public static final int item_form_select_list_picker_title_textview = 0x7f0b0331;

        public static final int item_form_subfield_title_textview = 0x7f0b0332;

        public static final int item_header = 0x7f0b0333;

        public static final int item_header_home_in_progress_textview = 0x7f0b0334;

        public static final int item_header_my_favorite_textview = 0x7f0b0335;

        public static final int item_header_textview = 0x7f0b0336;

        public static final int item_list_ad_imageview = 0x7f0b0337;

        public static final int item_news_list_excerpt_textview = 0x7f0b0338;

        public static final int item_news_list_logo_imageview = 0x7f0b0339;

        public static final int item_news_list_title_textview = 0x7f0b033a;

        public static final int item_result_card_top_flop = 0x7f0b033b;

        public static final int item_training_annals_correction_header_grade_textview = 0x7f0b033d;

        public static final int item_training_annals_correction_header_nograde_explanation_textview = 0x7f0b033e;

        public static final int item_training_annals_correction_title_textview = 0x7f0b033f;

        public static final int item_training_annals_exam_button = 0x7f0b0340;

        public static final int item_training_annals_revision_button = 0x7f0b0341;

        public static final int item_training_annals_subtitle_textview = 0x7f0b0342;

        public static final int item_training_annals_title_textview = 0x7f0b0343;

        public static final int item_training_testing_discipline_icon_imageview = 0x7f0b0344;

        public static final int item_training_testing_discipline_progression_textview = 0x7f0b0345;

        public static final int item_training_testing_discipline_title_textview = 0x7f0b0346;

        public static final int iv_photo = 0x7f0b0347;

        public static final int layout_ad = 0x7f0b0353;

        public static final int layout_buttons = 0x7f0b0355;

        public static final int library_list = 0x7f0b037c;

        public static final int line_vertical = 0x7f0b0380;

        public static final int linearLayout6 = 0x7f0b0383;

        public static final int list_error_view = 0x7f0b0385;

        public static final int list_errorview = 0x7f0b0386;

        public static final int list_progress_bar = 0x7f0b0388;

        public static final int list_progressbar = 0x7f0b0389;

        public static final int list_recyclerview = 0x7f0b038a;

        public static final int list_view_pager = 0x7f0b038b;

        public static final int loader_view = 0x7f0b038c;

        public static final int login_appbar = 0x7f0b038e;

        public static final int login_button_icon_imageview = 0x7f0b038f;

        public static final int login_button_textview = 0x7f0b0390;

        public static final int login_fragment_container = 0x7f0b0391;

        public static final int login_toolbar = 0x7f0b0392;

        public static final int login_validate_button = 0x7f0b0393;

        public static final int logo = 0x7f0b0394;

        public static final int logo_nomad_tente = 0x7f0b0395;

        public static final int main_synchronization_errorview = 0x7f0b039e;

        public static final int main_synchronization_logout_textview = 0x7f0b039f;

        public static final int mainscreen_bottombar = 0x7f0b03a0;

        public static final int mainscreen_main_content_container = 0x7f0b03a1;

        public static final int mainscreen_toolbar = 0x7f0b03a2;

        public static final int mainscreen_toolbar_title_textview = 0x7f0b03a3;

        public static final int option_1 = 0x7f0b0423;

        public static final int option_2 = 0x7f0b0424;

        public static final int option_3 = 0x7f0b0425;

        public static final int overlay = 0x7f0b0428;

        public static final int overlay_block_clicks = 0x7f0b0429;

        public static final int overlay_countdown = 0x7f0b042a;

        public static final int overlay_locked = 0x7f0b042b;

        public static final int pager_indicator = 0x7f0b0431;

        public static final int partner_details_fragment_container = 0x7f0b0437;

        public static final int path_left = 0x7f0b043b;

        public static final int path_right = 0x7f0b043c;

        public static final int picked_image = 0x7f0b0440;

        public static final int pie_chart = 0x7f0b0442;

        public static final int placeholder = 0x7f0b0444;

        public static final int player_view = 0x7f0b0449;

        public static final int plume = 0x7f0b044b;

        public static final int pointer = 0x7f0b0451;

        public static final int progress = 0x7f0b0457;

        public static final int progressBar = 0x7f0b0458;

        public static final int progress_bar = 0x7f0b0459;

        public static final int progress_bar_goal = 0x7f0b045a;

        public static final int progress_bar_objective = 0x7f0b045c;

        public static final int progress_circular = 0x7f0b045d;

        public static final int progress_list_recyclerview = 0x7f0b045f;

        public static final int progress_overlay = 0x7f0b0460;

        public static final int question_quiz_progression_current_textview = 0x7f0b0462;

        public static final int question_quiz_progression_progressbar = 0x7f0b0463;

        public static final int question_quiz_progression_total_textview = 0x7f0b0464;

        public static final int quiz_results_mention = 0x7f0b0465;

        public static final int quiz_results_score_correct_answer_percent_textview = 0x7f0b0466;

        public static final int quiz_screen_container = 0x7f0b0467;

        public static final int radar_chart_view = 0x7f0b0468;

        public static final int radio_group = 0x7f0b046a;

        public static final int radio_group_ply = 0x7f0b046b;

        public static final int radio_no = 0x7f0b046c;

        public static final int radio_ply_prod = 0x7f0b046d;

        public static final int radio_ply_staging = 0x7f0b046e;

        public static final int radio_yes = 0x7f0b046f;

        public static final int rate_app_text = 0x7f0b0470;

        public static final int rate_imageView = 0x7f0b0471;

        public static final int recycler_view = 0x7f0b047c;

        public static final int recycler_view_adaptive_recommendations = 0x7f0b047d;

        public static final int recycler_view_books = 0x7f0b047e;

        public static final int recycler_view_charts = 0x7f0b047f;

        public static final int recycler_view_trophies = 0x7f0b0481;

        public static final int restore_imageView = 0x7f0b0484;

        public static final int restore_text = 0x7f0b0485;

        public static final int results_viewpager = 0x7f0b0486;

        public static final int school_imageview = 0x7f0b049c;

        public static final int school_view = 0x7f0b049d;

        public static final int score_view = 0x7f0b049e;

        public static final int scroll_view = 0x7f0b04a5;

        public static final int scrollview = 0x7f0b04a7;

        public static final int search_sub_title = 0x7f0b04b2;

        public static final int search_title = 0x7f0b04b3;

        public static final int search_view = 0x7f0b04b4;

        public static final int share_app_text = 0x7f0b04bc;

        public static final int share_imageView = 0x7f0b04bd;

        public static final int sharing_view = 0x7f0b04c0;

        public static final int show_more_button = 0x7f0b04c5;

        public static final int signin_email_edittext = 0x7f0b04c6;

        public static final int signin_password_edittext = 0x7f0b04c7;

        public static final int single_post_progressbar = 0x7f0b04c9;

        public static final int single_post_toolbar = 0x7f0b04ca;

        public static final int single_post_toolbar_title_textview = 0x7f0b04cb;

        public static final int single_post_webview = 0x7f0b04cc;

        public static final int snackbar_action = 0x7f0b04d1;

        public static final int snackbar_text = 0x7f0b04d2;

        public static final int spinner_url = 0x7f0b04da;

        public static final int sponsor_contents_last_row_odd = 0x7f0b04de;

        public static final int stub_family = 0x7f0b04f4;

        public static final int subscription_imageView = 0x7f0b04fc;

        public static final int subscription_text = 0x7f0b04fd;

        public static final int support_imageView = 0x7f0b04ff;

        public static final int support_text = 0x7f0b0500;

        public static final int switch_dark_mode = 0x7f0b0502;

        public static final int switch_nomad_plus = 0x7f0b0503;

        public static final int tablayout = 0x7f0b0506;

        public static final int tablayout_placeholder = 0x7f0b0507;

        public static final int textView = 0x7f0b051e;

        public static final int texture_view = 0x7f0b052b;

        public static final int toast = 0x7f0b0535;

        public static final int toolbar = 0x7f0b0537;

        public static final int toolbar_title_textview = 0x7f0b0539;

        public static final int training_annals_correction_container = 0x7f0b0540;

        public static final int training_annals_correction_details_fragment_container = 0x7f0b0541;

        public static final int training_annals_correction_details_title_textview = 0x7f0b0542;

        public static final int training_annals_correction_details_toolbar = 0x7f0b0543;

        public static final int training_annals_correction_details_webview = 0x7f0b0544;

        public static final int training_annals_correction_recyclerview = 0x7f0b0545;

        public static final int training_annals_errorview = 0x7f0b0546;

        public static final int training_annals_list_errorview = 0x7f0b0547;

        public static final int training_annals_list_recyclerview = 0x7f0b0548;

        public static final int training_annals_main_content_viewpager = 0x7f0b0549;

        public static final int training_annals_subject_download_button = 0x7f0b054a;

        public static final int training_annals_subject_page_counter_textview = 0x7f0b054b;

        public static final int training_annals_subject_pdfView = 0x7f0b054c;

        public static final int training_annals_subject_share_button = 0x7f0b054d;

        public static final int training_annals_tablayout = 0x7f0b054e;

        public static final int training_discipline_list_recyclerview = 0x7f0b054f;

        public static final int training_viewpager = 0x7f0b0550;

        public static final int txt_adaptive_intro = 0x7f0b055e;

        public static final int txt_appsflyer_install_data = 0x7f0b055f;

        public static final int txt_best = 0x7f0b0560;

        public static final int txt_build = 0x7f0b0561;

        public static final int txt_change_email = 0x7f0b0562;

        public static final int txt_chapter = 0x7f0b0563;

        public static final int txt_chapter_title = 0x7f0b0564;

        public static final int txt_corner_tag = 0x7f0b0567;

        public static final int txt_correct_answers = 0x7f0b0568;

        public static final int txt_countdown = 0x7f0b0569;

        public static final int txt_days = 0x7f0b056a;

        public static final int txt_debug = 0x7f0b056b;

        public static final int txt_description = 0x7f0b056c;

        public static final int txt_description_coaching_stats = 0x7f0b056d;

        public static final int txt_discipline_name = 0x7f0b056e;

        public static final int txt_edit = 0x7f0b0570;

        public static final int txt_email = 0x7f0b0571;

        public static final int txt_empty = 0x7f0b0572;

        public static final int txt_error = 0x7f0b0573;

        public static final int txt_excerpt = 0x7f0b0574;

        public static final int txt_help = 0x7f0b0577;

        public static final int txt_history = 0x7f0b0578;

        public static final int txt_intro = 0x7f0b0579;

        public static final int txt_label = 0x7f0b057a;

        public static final int txt_label1 = 0x7f0b057b;

        public static final int txt_label_levels = 0x7f0b057c;

        public static final int txt_label_stars = 0x7f0b057d;

        public static final int txt_last_name = 0x7f0b057e;

        public static final int txt_legend = 0x7f0b057f;

        public static final int txt_level_value = 0x7f0b0580;

        public static final int txt_levels = 0x7f0b0581;

        public static final int txt_library_header_title = 0x7f0b0582;

        public static final int txt_mention = 0x7f0b0584;

        public static final int txt_message = 0x7f0b0585;

        public static final int txt_message_bottom = 0x7f0b0588;

        public static final int txt_name = 0x7f0b0589;

        public static final int txt_new_tag = 0x7f0b058a;

        public static final int txt_notification_center_value = 0x7f0b058b;

        public static final int txt_objective_reached = 0x7f0b058c;

        public static final int txt_objective_value = 0x7f0b058d;

        public static final int txt_placeholder = 0x7f0b058f;

        public static final int txt_progress = 0x7f0b0590;

        public static final int txt_results_type = 0x7f0b0591;

        public static final int txt_score = 0x7f0b0592;

        public static final int txt_secondary_quizzes = 0x7f0b0593;

        public static final int txt_section_coaching_stats = 0x7f0b0594;

        public static final int txt_section_title = 0x7f0b0595;

        public static final int txt_short_title = 0x7f0b0598;

        public static final int txt_stars = 0x7f0b0599;

        public static final int txt_stars_score = 0x7f0b059a;

        public static final int txt_status = 0x7f0b059b;

        public static final int txt_streak_value = 0x7f0b059c;

        public static final int txt_subject = 0x7f0b059d;

        public static final int txt_subtitle = 0x7f0b059f;

        public static final int txt_tags = 0x7f0b05a0;

        public static final int txt_time = 0x7f0b05a1;

        public static final int txt_timer = 0x7f0b05a2;

        public static final int txt_title = 0x7f0b05a3;

        public static final int txt_title_best = 0x7f0b05a4;

        public static final int txt_title_debug = 0x7f0b05a5;

        public static final int txt_title_edito = 0x7f0b05a6;

        public static final int txt_title_myfuture = 0x7f0b05a7;

        public static final int txt_title_objective = 0x7f0b05a8;

        public static final int txt_title_popular = 0x7f0b05a9;

        public static final int txt_title_purchase = 0x7f0b05aa;

        public static final int txt_toolbar_title = 0x7f0b05ab;

        public static final int txt_user_family = 0x7f0b05ac;

        public static final int txt_value = 0x7f0b05ad;

        public static final int txt_value1 = 0x7f0b05ae;

        public static final int txt_value2 = 0x7f0b05af;

        public static final int txt_version = 0x7f0b05b0;

        public static final int txt_video_copy = 0x7f0b05b1;

        public static final int txt_video_uri = 0x7f0b05b2;

        public static final int user_name = 0x7f0b05be;

        public static final int user_profile_field_label_textview = 0x7f0b05bf;

        public static final int user_profile_field_value_textview = 0x7f0b05c0;

        public static final int user_profile_infos_name_container = 0x7f0b05c1;

        public static final int user_ranking = 0x7f0b05c2;

        public static final int user_school = 0x7f0b05c3;

        public static final int user_view = 0x7f0b05c4;

        public static final int validate_button = 0x7f0b05c5;

        public static final int video_view = 0x7f0b05cc;

        public static final int viewPager = 0x7f0b05cd;

        public static final int view_bottom_bar_badge = 0x7f0b05ce;

        public static final int view_bottom_bar_item_icon = 0x7f0b05cf;

        public static final int view_bottom_bar_item_title = 0x7f0b05d0;

        public static final int view_score_color_block_view = 0x7f0b05d5;

        public static final int view_score_label_textview = 0x7f0b05d6;

        public static final int view_score_value_textview = 0x7f0b05d7;

        public static final int view_toolbar_with_gaming = 0x7f0b05d8;

        public static final int viewpager_bar_charts = 0x7f0b05df;

        public static final int webView = 0x7f0b05e2;

        public static final int webView_content = 0x7f0b05e3;

        public static final int webview = 0x7f0b05e9;

        public static final int webview_content = 0x7f0b05ea;

        public static final int webview_header = 0x7f0b05eb;

        public static final int welcome_buttons_container = 0x7f0b05ec;

        public static final int welcome_compose_container = 0x7f0b05ed;

        public static final int welcome_sign_in_button = 0x7f0b05ee;

        public static final int welcome_sign_up_button = 0x7f0b05ef;

        public static final int action_more = 0x7f0b05f0;

        public static final int ad_progress_bar = 0x7f0b05f1;

        public static final int application_catalog_icon_imageview = 0x7f0b05f2;

        public static final int application_catalog_install_button_textview = 0x7f0b05f3;

        public static final int application_catalog_title_textview = 0x7f0b05f4;

        public static final int barrier = 0x7f0b05f5;

        public static final int barrier_footer = 0x7f0b05f6;

        public static final int border = 0x7f0b05f7;

        public static final int bottom_overlay = 0x7f0b05f8;

        public static final int btn_adaptive = 0x7f0b05f9;

        public static final int btn_add = 0x7f0b05fa;

        public static final int btn_demo = 0x7f0b05fb;

        public static final int btn_download_pdf = 0x7f0b05fc;

        public static final int btn_edit = 0x7f0b05fd;

        public static final int btn_explanation = 0x7f0b05fe;

        public static final int btn_footer = 0x7f0b05ff;

        public static final int btn_next = 0x7f0b0600;

        public static final int btn_open_course_quiz = 0x7f0b0601;

        public static final int btn_pause = 0x7f0b0602;

        public static final int btn_previous = 0x7f0b0603;

        public static final int btn_quiz_weekly = 0x7f0b0604;

        public static final int btn_scrollto_essentials = 0x7f0b0605;

        public static final int btn_snapchat_kit = 0x7f0b0606;

        public static final int btn_snapchat_text = 0x7f0b0607;

        public static final int btn_status = 0x7f0b0608;

        public static final int btn_stop_exam = 0x7f0b0609;

        public static final int btn_underline_bottom = 0x7f0b060a;

        public static final int btn_validate_signup = 0x7f0b060b;

        public static final int card = 0x7f0b060c;

        public static final int card_container = 0x7f0b060d;

        public static final int card_footer = 0x7f0b060e;

        public static final int card_objective = 0x7f0b060f;

        public static final int card_ranking = 0x7f0b0610;

        public static final int card_stats = 0x7f0b0611;

        public static final int card_stats_values = 0x7f0b0612;

        public static final int click_overlay = 0x7f0b0613;

        public static final int compose_view_family_banner = 0x7f0b0614;

        public static final int compose_view_nomadplus_banner = 0x7f0b0615;

        public static final int compose_view_parent_start_quiz = 0x7f0b0616;

        public static final int compose_view_search_view = 0x7f0b0617;

        public static final int compose_view_single_question = 0x7f0b0618;

        public static final int compose_view_top_before_disciplines = 0x7f0b0619;

        public static final int compose_view_top_before_switcher = 0x7f0b061a;

        public static final int container_fragment_compose_dialog = 0x7f0b061b;

        public static final int course_discipline_list_recyclerview = 0x7f0b061c;

        public static final int course_discipline_list_recyclerview_nomadplus = 0x7f0b061d;

        public static final int customer_banner_view = 0x7f0b061e;

        public static final int customer_ranking = 0x7f0b061f;

        public static final int debug_right_answers = 0x7f0b0620;

        public static final int divider_consignes = 0x7f0b0621;

        public static final int error_view = 0x7f0b0622;

        public static final int footer_compose_view = 0x7f0b0623;

        public static final int form_view = 0x7f0b0624;

        public static final int formview = 0x7f0b0625;

        public static final int fragment_adaptive_container = 0x7f0b0626;

        public static final int fragment_container_answers_list = 0x7f0b0627;

        public static final int group_ad = 0x7f0b0628;

        public static final int group_ad_top = 0x7f0b0629;

        public static final int group_adaptive_failure = 0x7f0b062a;

        public static final int group_annals = 0x7f0b062b;

        public static final int group_bottom = 0x7f0b062c;

        public static final int group_counter = 0x7f0b062d;

        public static final int group_essentials = 0x7f0b062e;

        public static final int group_info = 0x7f0b062f;

        public static final int group_lines_books = 0x7f0b0630;

        public static final int group_score_and_buttons = 0x7f0b0631;

        public static final int group_summary = 0x7f0b0632;

        public static final int group_tabs = 0x7f0b0633;

        public static final int group_togofurther = 0x7f0b0634;

        public static final int group_toreview = 0x7f0b0635;

        public static final int guideline_033 = 0x7f0b0636;

        public static final int guideline_66 = 0x7f0b0637;

        public static final int header_compose_view = 0x7f0b0638;

        public static final int icon_delete = 0x7f0b0639;

        public static final int icon_ranking = 0x7f0b063a;

        public static final int icon_score_left = 0x7f0b063b;

        public static final int icon_scroll_down_to_user = 0x7f0b063c;

        public static final int icon_scroll_to_first = 0x7f0b063d;

        public static final int icon_scroll_up_to_user = 0x7f0b063e;

        public static final int img_content = 0x7f0b063f;

        public static final int img_content_1 = 0x7f0b0640;

        public static final int img_content_2 = 0x7f0b0641;

        public static final int img_next = 0x7f0b0642;

        public static final int img_previous = 0x7f0b0643;

        public static final int img_sponsor_logo = 0x7f0b0644;

        public static final int include_quiz_results_back_button = 0x7f0b0645;

        public static final int include_quiz_results_buttons = 0x7f0b0646;

        public static final int include_score_view = 0x7f0b0647;

        public static final int inflated_training_viewpager = 0x7f0b0648;

        public static final int item_course_chapter_checkbox_status = 0x7f0b0649;

        public static final int item_course_chapter_fav_button = 0x7f0b064a;

        public static final int item_course_chapter_progression_textview = 0x7f0b064b;

        public static final int item_events_list_event_logo_imageview = 0x7f0b064c;

        public static final int item_events_list_event_time_textview = 0x7f0b064d;

        public static final int item_events_list_event_title_textview = 0x7f0b064e;

        public static final int item_menu_header_title = 0x7f0b064f;

        public static final int item_partners_list_excerpt_textview = 0x7f0b0650;

        public static final int item_partners_list_image1_imageview = 0x7f0b0651;

        public static final int item_partners_list_logo_imageview = 0x7f0b0652;

        public static final int item_partners_list_tags_textview = 0x7f0b0653;

        public static final int item_partners_list_title_textview = 0x7f0b0654;

        public static final int item_quiz_chapter_icon = 0x7f0b0655;

        public static final int item_secondary_menu_category_icon_imageview = 0x7f0b0656;

        public static final int item_secondary_menu_category_title_textview = 0x7f0b0657;

        public static final int login_appbar_title_textview = 0x7f0b0658;

        public static final int nested_scroll_view = 0x7f0b0659;

        public static final int partners_details_content_webview = 0x7f0b065a;

        public static final int path_bottom = 0x7f0b065b;

        public static final int path_top = 0x7f0b065c;

        public static final int profiling_errorview = 0x7f0b065d;

        public static final int profiling_formview = 0x7f0b065e;

        public static final int profiling_linear_progress_bar = 0x7f0b065f;

        public static final int profiling_progress_bar = 0x7f0b0660;

        public static final int profiling_progressbar = 0x7f0b0661;

        public static final int progress_download_pdf = 0x7f0b0662;

        public static final int progress_week = 0x7f0b0663;

        public static final int progressbar_linear_top = 0x7f0b0664;

        public static final int question_choices_mathjaxwebview = 0x7f0b0665;

        public static final int question_explanation = 0x7f0b0666;

        public static final int question_quiz_progression_container = 0x7f0b0667;

        public static final int question_webview = 0x7f0b0668;

        public static final int question_wording_container = 0x7f0b0669;

        public static final int question_wording_exercise_button_textview = 0x7f0b066a;

        public static final int question_wording_webview = 0x7f0b066b;

        public static final int quiz_ad_imageview = 0x7f0b066c;

        public static final int quiz_content_errorview = 0x7f0b066d;

        public static final int quiz_questions_viewpager = 0x7f0b066e;

        public static final int quiz_toolbar = 0x7f0b066f;

        public static final int quiz_toolbar_duration_textview = 0x7f0b0670;

        public static final int quiz_toolbar_title_textview = 0x7f0b0671;

        public static final int quiz_validate_current_question_textview = 0x7f0b0672;

        public static final int quiz_wording_close_button = 0x7f0b0673;

        public static final int quiz_wording_mathjaxwebview = 0x7f0b0674;

        public static final int rating_question_stars = 0x7f0b0675;

        public static final int rating_stars = 0x7f0b0676;

        public static final int recycler_view_domains = 0x7f0b0677;

        public static final int recycler_view_domains_background = 0x7f0b0678;

        public static final int recycler_view_posts = 0x7f0b0679;

        public static final int recycler_view_posts_videos = 0x7f0b067a;

        public static final int recycler_view_quizzes = 0x7f0b067b;

        public static final int recycler_view_ranking = 0x7f0b067c;

        public static final int recycler_view_sub_chapters = 0x7f0b067d;

        public static final int sb__text = 0x7f0b067e;

        public static final int score_stars = 0x7f0b067f;

        public static final int scroll_content = 0x7f0b0680;

        public static final int scroll_view2 = 0x7f0b0681;

        public static final int scrollview_essentials = 0x7f0b0682;

        public static final int secondary_menu_category_list_recyclerview = 0x7f0b0683;

        public static final int signup_errorview = 0x7f0b0684;

        public static final int signup_formview = 0x7f0b0685;

        public static final int signup_progressbar = 0x7f0b0686;

        public static final int single_course_content_webview = 0x7f0b0687;

        public static final int snapchat_view = 0x7f0b0688;

        public static final int space = 0x7f0b0689;

        public static final int training_testing_discipline_list_errorview = 0x7f0b068a;

        public static final int training_testing_discipline_list_recyclerview = 0x7f0b068b;

        public static final int tts_button = 0x7f0b068c;

        public static final int tts_progressbar = 0x7f0b068d;

        public static final int txt_already_selected = 0x7f0b068e;

        public static final int txt_annals = 0x7f0b068f;

        public static final int txt_answers = 0x7f0b0690;

        public static final int txt_appreciation = 0x7f0b0691;

        public static final int txt_challenge_tag = 0x7f0b0692;

        public static final int txt_consignes_title = 0x7f0b0693;

        public static final int txt_content_title = 0x7f0b0694;

        public static final int txt_content_title_1 = 0x7f0b0695;

        public static final int txt_content_title_2 = 0x7f0b0696;

        public static final int txt_duration = 0x7f0b0697;

        public static final int txt_error_missing_avatar = 0x7f0b0698;

        public static final int txt_essentials = 0x7f0b0699;

        public static final int txt_events_count = 0x7f0b069a;

        public static final int txt_exercice_index = 0x7f0b069b;

        public static final int txt_extra = 0x7f0b069c;

        public static final int txt_intro_adaptive = 0x7f0b069d;

        public static final int txt_invisible = 0x7f0b069e;

        public static final int txt_line1 = 0x7f0b069f;

        public static final int txt_line2 = 0x7f0b06a0;

        public static final int txt_missing_phone_error = 0x7f0b06a1;

        public static final int txt_month = 0x7f0b06a2;

        public static final int txt_notions = 0x7f0b06a3;

        public static final int txt_objective_remaining = 0x7f0b06a4;

        public static final int txt_popular = 0x7f0b06a5;

        public static final int txt_premium = 0x7f0b06a6;

        public static final int txt_quizzes_header = 0x7f0b06a7;

        public static final int txt_size = 0x7f0b06a8;

        public static final int txt_sponsors_count = 0x7f0b06a9;

        public static final int txt_timer_duration = 0x7f0b06aa;

        public static final int txt_timer_title = 0x7f0b06ab;

        public static final int txt_title_category = 0x7f0b06ac;

        public static final int txt_title_programme = 0x7f0b06ad;

        public static final int txt_togofurther = 0x7f0b06ae;

        public static final int txt_toreview = 0x7f0b06af;

        public static final int txt_type = 0x7f0b06b0;

        public static final int txt_warning_parent_quiz = 0x7f0b06b1;

        public static final int user_surname = 0x7f0b06b2;

        public static final int view_challenge = 0x7f0b06b3;

        public static final int view_confetti_foreground = 0x7f0b05d1;

        public static final int view_stub_training_viewpager = 0x7f0b06b4;

        public static final int webview_footer = 0x7f0b06b5;

        private id() {}
    }

    public static final class layout {
        public static final int activity_ai_crop_image = 0x7f0e001c;

        public static final int activity_coaching_stats_details = 0x7f0e001d;

        public static final int activity_course = 0x7f0e001e;

        public static final int activity_course_video_vertical = 0x7f0e001f;

        public static final int activity_debug_file_content = 0x7f0e0020;

        public static final int activity_debug_librarybook_mediafile = 0x7f0e0021;

        public static final int activity_debug_options = 0x7f0e0022;

        public static final int activity_dialog = 0x7f0e0023;

        public static final int activity_dialog_family_create_placeholder = 0x7f0e0025;

        public static final int activity_discipline = 0x7f0e0026;

        public static final int activity_event = 0x7f0e0027;

        public static final int activity_external_app_form = 0x7f0e0028;

        public static final int activity_force_refresh_profiling_by_step = 0x7f0e0029;

        public static final int activity_fullscreen_single_fragment = 0x7f0e002a;

        public static final int activity_imagepicker = 0x7f0e002d;

        public static final int activity_interstitial_ad = 0x7f0e002e;

        public static final int activity_interstitial_video = 0x7f0e002f;

        public static final int activity_interstitial_video_portrait = 0x7f0e0030;

        public static final int activity_library = 0x7f0e0031;

        public static final int activity_login = 0x7f0e0032;

        public static final int activity_main = 0x7f0e0033;

        public static final int activity_oral_video_auto_review = 0x7f0e0034;

        public static final int activity_partner_details = 0x7f0e0035;

        public static final int activity_photo_viewer = 0x7f0e0036;

        public static final int activity_fenteno = 0x7f0e0037;

        public static final int activity_school_basket = 0x7f0e0038;

        public static final int activity_search = 0x7f0e0039;

        public static final int activity_simple_list = 0x7f0e003a;

        public static final int activity_single_fragment_centered = 0x7f0e003e;

        public static final int activity_single_fragment_centered_with_bottom_button = 0x7f0e003f;

        public static final int activity_single_fragment_in_dialog = 0x7f0e0040;

        public static final int activity_single_fragment_linearlayout = 0x7f0e0041;

        public static final int activity_single_fragment_no_toolbar = 0x7f0e0042;

        public static final int activity_single_fragment_tab_layout = 0x7f0e0043;

        public static final int activity_single_fragment_with_loader_and_error = 0x7f0e0044;

        public static final int activity_single_post = 0x7f0e0045;

        public static final int activity_tablayout_and_viewpager = 0x7f0e0046;

        public static final int activity_timebomb = 0x7f0e0047;

        public static final int activity_training_annals = 0x7f0e0048;

        public static final int activity_training_annals_correction_details = 0x7f0e0049;

        public static final int activity_trophy_or_challenge_list = 0x7f0e004a;

        public static final int activity_video_recording = 0x7f0e004c;

        public static final int activity_voucher_dialog = 0x7f0e004d;

        public static final int activity_webview_dialog = 0x7f0e004e;

        public static final int activity_webview_fullscreen = 0x7f0e004f;

        public static final int activity_webview_with_toolbar = 0x7f0e0050;

        public static final int activity_welcome = 0x7f0e0051;

        public static final int debug_fragment_adaptive_results = 0x7f0e006a;

        public static final int dialog_adventure_progression = 0x7f0e007a;

        public static final int dialog_adventure_quiz_locked = 0x7f0e007b;

        public static final int dialog_adventure_story = 0x7f0e007c;

        public static final int dialog_annals_correction_grade = 0x7f0e007d;

        public static final int dialog_cgu = 0x7f0e0080;

        public static final int dialog_challenge_unlocked = 0x7f0e0081;

        public static final int dialog_championship_divisions = 0x7f0e0082;

        public static final int dialog_chapter_path_leave = 0x7f0e0083;

        public static final int dialog_confirm_email = 0x7f0e0084;

        public static final int dialog_content_locked_fullscreen = 0x7f0e0085;

        public static final int dialog_icon_title = 0x7f0e008a;

        public static final int dialog_loader = 0x7f0e008b;

        public static final int dialog_modal = 0x7f0e008c;

        public static final int dialog_options = 0x7f0e008d;

        public static final int dialog_oral_subject = 0x7f0e008e;

        public static final int dialog_post = 0x7f0e008f;

        public static final int dialog_quiz_as_modal = 0x7f0e0090;

        public static final int dialog_refresh_profiling_intro = 0x7f0e0091;

        public static final int dialog_trophy_details = 0x7f0e0095;

        public static final int dialog_vertical_orange_border_button = 0x7f0e0096;

        public static final int dialog_webview = 0x7f0e0097;

        public static final int exo_playback_control_view_seek = 0x7f0e009c;

        public static final int exo_playback_control_view_seek_full_dark = 0x7f0e009d;

        public static final int exo_playback_control_view_seek_full_white = 0x7f0e009e;

        public static final int exo_playback_control_view_seek_inversed = 0x7f0e009f;

        public static final int exo_playback_control_view_stop = 0x7f0e00a0;

        public static final int exo_playback_control_view_stop_pause_small = 0x7f0e00a1;

        public static final int exo_playback_control_view_stop_pause_small_dark = 0x7f0e00a2;

        public static final int form_field_image = 0x7f0e00ab;

        public static final int form_field_image_small = 0x7f0e00ac;

        public static final int fragment_about = 0x7f0e00ad;

        public static final int fragment_adaptive = 0x7f0e00ae;

        public static final int fragment_adventures = 0x7f0e00af;

        public static final int fragment_annal_or_essential_locked = 0x7f0e00b0;

        public static final int fragment_avatar_picker = 0x7f0e00b1;

        public static final int fragment_camera2_recording = 0x7f0e00b2;

        public static final int fragment_child_send_email_parent = 0x7f0e00b3;

        public static final int fragment_coaching_stats_charts = 0x7f0e00b4;

        public static final int fragment_coaching_stats_details_per_lb = 0x7f0e00b5;

        public static final int fragment_course_chapter_list = 0x7f0e00b6;

        public static final int fragment_debug_light = 0x7f0e00b8;

        public static final int fragment_debug_more_options = 0x7f0e00b9;

        public static final int fragment_discipline = 0x7f0e00ba;

        public static final int fragment_error_no_app_content = 0x7f0e00bb;

        public static final int fragment_exoplayer = 0x7f0e00bc;

        public static final int fragment_forgotten_password = 0x7f0e00bd;

        public static final int fragment_form_select_list_picker = 0x7f0e00be;

        public static final int fragment_form_subfield = 0x7f0e00bf;

        public static final int fragment_home_favorites = 0x7f0e00c2;

        public static final int fragment_home_hybrid = 0x7f0e00c3;

        public static final int fragment_intro_adventure = 0x7f0e00c4;

        public static final int fragment_item_adventure_story = 0x7f0e00c5;

        public static final int fragment_job_content = 0x7f0e00c6;

        public static final int fragment_job_list = 0x7f0e00c7;

        public static final int fragment_list_only = 0x7f0e00c8;

        public static final int fragment_main_synchronization_error = 0x7f0e00c9;

        public static final int fragment_nomadplus_library = 0x7f0e00ca;

        public static final int fragment_nomadplus_library_box = 0x7f0e00cb;

        public static final int fragment_nomadplus_library_box_shelf = 0x7f0e00cc;

        public static final int fragment_pager = 0x7f0e00cd;

        public static final int fragment_profile_and_secondary_menu = 0x7f0e00ce;

        public static final int fragment_recyclerview = 0x7f0e00cf;

        public static final int fragment_results = 0x7f0e00d0;

        public static final int fragment_results_analysis = 0x7f0e00d1;

        public static final int fragment_results_dimensions_test = 0x7f0e00d2;

        public static final int fragment_results_domains = 0x7f0e00d3;

        public static final int fragment_results_skills = 0x7f0e00d4;

        public static final int fragment_results_skills_radar = 0x7f0e00d5;

        public static final int fragment_signin = 0x7f0e00d6;

        public static final int fragment_simple_list = 0x7f0e00d7;

        public static final int fragment_simple_list_match_parent = 0x7f0e00d8;

        public static final int fragment_simple_list_match_parent_with_header_logo = 0x7f0e00d9;

        public static final int fragment_simple_list_responsive = 0x7f0e00da;

        public static final int fragment_simple_viewpager = 0x7f0e00db;

        public static final int fragment_single_test = 0x7f0e00dd;

        public static final int fragment_sponsor_details = 0x7f0e00de;

        public static final int fragment_sponsorinfo_content = 0x7f0e00df;

        public static final int fragment_superdiscipline_list = 0x7f0e00e0;

        public static final int fragment_testing_or_exam_results = 0x7f0e00e1;

        public static final int fragment_training_annals_correction_container = 0x7f0e00e2;

        public static final int fragment_training_annals_correction_details = 0x7f0e00e3;

        public static final int fragment_training_annals_correction_list = 0x7f0e00e4;

        public static final int fragment_training_annals_list = 0x7f0e00e5;

        public static final int fragment_training_annals_subject = 0x7f0e00e6;

        public static final int fragment_training_discipline_list = 0x7f0e00e7;

        public static final int fragment_video_results = 0x7f0e00e9;

        public static final int fragment_welcome_new = 0x7f0e00ea;

        public static final int fragment_welcome_simple = 0x7f0e00eb;

        public static final int fragment_welcome_video = 0x7f0e00ec;

        public static final int icon_family_user_toolbar = 0x7f0e00ed;

        public static final int include_challenge_result_with_trophy = 0x7f0e00f0;

        public static final int include_child_invite_parents_family = 0x7f0e00f1;

        public static final int include_child_invite_parents_solo = 0x7f0e00f2;

        public static final int include_compose_view = 0x7f0e00f3;

        public static final int include_fragment_chaptercontent = 0x7f0e00f4;

        public static final int include_fragment_disciplinelist_for_compose = 0x7f0e00f5;

        public static final int include_image_header_logo = 0x7f0e00f6;

        public static final int include_image_header_logo_home = 0x7f0e00f7;

        public static final int include_layout_quiz_single_results_score = 0x7f0e00f8;

        public static final int include_nomadplus_libraryt_title = 0x7f0e00f9;

        public static final int include_quiz_results_back_button = 0x7f0e00fa;

        public static final int include_quiz_results_buttons = 0x7f0e00fb;

        public static final int item_annals = 0x7f0e00fd;

        public static final int item_avatar = 0x7f0e00fe;

        public static final int item_avatar_header = 0x7f0e00ff;

        public static final int item_card_stats_horizontal = 0x7f0e0100;

        public static final int item_challenge = 0x7f0e0101;

        public static final int item_challenge_with_circle_progress = 0x7f0e0102;

        public static final int item_circle_discipline = 0x7f0e0103;

        public static final int item_coaching_details_per_lb = 0x7f0e0104;

        public static final int item_coaching_goal_radio = 0x7f0e0105;

        public static final int item_coaching_home_indicator = 0x7f0e0106;

        public static final int item_coaching_home_indicator_progress = 0x7f0e0107;

        public static final int item_coaching_radar_results = 0x7f0e0108;

        public static final int item_course_and_quiz_result_progress = 0x7f0e010b;

        public static final int item_course_discipline = 0x7f0e010c;

        public static final int item_course_discipline_missing_content = 0x7f0e010d;

        public static final int item_course_post_list = 0x7f0e010e;

        public static final int item_dialog_confirm_contact_field = 0x7f0e010f;

        public static final int item_dialog_header = 0x7f0e0110;

        public static final int item_dialog_single_choice = 0x7f0e0111;

        public static final int item_domain_tag = 0x7f0e0112;

        public static final int item_family_parent_faq = 0x7f0e0114;

        public static final int item_form_select_list_picker_option = 0x7f0e0115;

        public static final int item_form_subfield_option = 0x7f0e0116;

        public static final int item_header_home_in_progress = 0x7f0e011e;

        public static final int item_header_jobs = 0x7f0e011f;

        public static final int item_header_my_favorite = 0x7f0e0120;

        public static final int item_header_search = 0x7f0e0121;

        public static final int item_home_ad = 0x7f0e0122;

        public static final int item_instructions_footer = 0x7f0e0123;

        public static final int item_interdiscipline = 0x7f0e0124;

        public static final int item_interdiscipline_banner = 0x7f0e0125;

        public static final int item_layout_multiquiz_score = 0x7f0e0126;

        public static final int item_library_shelf_box = 0x7f0e0127;

        public static final int item_library_shelf_horizontal_child_box = 0x7f0e0128;

        public static final int item_list_ad = 0x7f0e0129;

        public static final int item_list_button_tertiary_color = 0x7f0e012a;

        public static final int item_list_footer = 0x7f0e012b;

        public static final int item_multi_detailed_result = 0x7f0e012c;

        public static final int item_multi_detailed_result_line = 0x7f0e012d;

        public static final int item_myfuture_box_banner = 0x7f0e012e;

        public static final int item_myfuture_box_default = 0x7f0e012f;

        public static final int item_myfuture_box_librarybook = 0x7f0e0130;

        public static final int item_myfuture_box_shelf = 0x7f0e0131;

        public static final int item_news_list = 0x7f0e0132;

        public static final int item_nomadplus_library_book = 0x7f0e0133;

        public static final int item_nomadplus_library_box = 0x7f0e0134;

        public static final int item_nomadplus_library_box_header = 0x7f0e0135;

        public static final int item_nomadplus_library_box_media = 0x7f0e0136;

        public static final int item_nomadplus_library_header = 0x7f0e0137;

        public static final int item_pager_bar_charts = 0x7f0e0138;

        public static final int item_pager_combined_charts = 0x7f0e0139;

        public static final int item_parent_presentation_bullet = 0x7f0e013a;

        public static final int item_result_analysis = 0x7f0e013b;

        public static final int item_result_analysis_job = 0x7f0e013c;

        public static final int item_result_card_top_flop = 0x7f0e013d;

        public static final int item_results_radarchart = 0x7f0e013e;

        public static final int item_search_list = 0x7f0e013f;

        public static final int item_secondary_menu_horizontal = 0x7f0e0140;

        public static final int item_shelf_details_book_choice = 0x7f0e0141;

        public static final int item_simple_result = 0x7f0e0142;

        public static final int item_simple_result_line = 0x7f0e0143;

        public static final int item_simple_textview = 0x7f0e0144;

        public static final int item_single_choice = 0x7f0e0145;

        public static final int item_sponsor_logo = 0x7f0e0146;

        public static final int item_superdiscipline = 0x7f0e0147;

        public static final int item_training_annals = 0x7f0e0148;

        public static final int item_training_annals_correction = 0x7f0e0149;

        public static final int item_training_annals_correction_header = 0x7f0e014a;

        public static final int item_training_testing_discipline = 0x7f0e014b;

        public static final int item_trophies_group = 0x7f0e014c;

        public static final int item_trophy = 0x7f0e014d;

        public static final int item_trophy_big = 0x7f0e014e;

        public static final int item_trophy_big_with_progress = 0x7f0e014f;

        public static final int item_trophy_header_list = 0x7f0e0150;

        public static final int item_trophy_with_progress = 0x7f0e0151;

        public static final int item_video_results_answer = 0x7f0e0152;

        public static final int item_view_form_field_autocomplete = 0x7f0e0153;

        public static final int layout_adventures_background = 0x7f0e0154;

        public static final int layout_challenge_details = 0x7f0e0155;

        public static final int layout_icon_notificationcenter = 0x7f0e0156;

        public static final int layout_main_activity_toolbar_foryou = 0x7f0e0157;

        public static final int layout_main_activity_toolbar_gaming = 0x7f0e0158;

        public static final int layout_main_activity_toolbar_title = 0x7f0e0159;

        public static final int layout_piechart_with_value = 0x7f0e015a;

        public static final int layout_piechart_with_value_small = 0x7f0e015b;

        public static final int layout_quiz_questions_counter = 0x7f0e015c;

        public static final int layout_share_card = 0x7f0e015d;

        public static final int layout_snackbar = 0x7f0e015e;

        public static final int progress_overlay = 0x7f0e0201;

        public static final int progress_quiz_item = 0x7f0e0202;

        public static final int sheet_coaching_goal = 0x7f0e0206;

        public static final int sheet_sharing = 0x7f0e0207;

        public static final int sheet_sponsorinfo_content_contact_buttons = 0x7f0e0208;

        public static final int tab_fragment_course_and_quiz = 0x7f0e020b;

        public static final int toast_training_planning = 0x7f0e020d;

        public static final int view_adaptive_tabs_irt_level = 0x7f0e0216;

        public static final int view_audio_player = 0x7f0e0217;

        public static final int view_audio_player_dark = 0x7f0e0218;

        public static final int view_bottom_bar_item = 0x7f0e0219;

        public static final int view_button_and_left_icon = 0x7f0e021a;

        public static final int view_button_and_top_icon = 0x7f0e021b;

        public static final int view_challenge_level = 0x7f0e021c;

        public static final int view_chapter_section_with_thumbnails = 0x7f0e021d;

        public static final int view_chart_marker = 0x7f0e021e;

        public static final int view_coaching_objective_completion_bar = 0x7f0e021f;

        public static final int view_coaching_piechart_with_value_and_subtitle = 0x7f0e0220;

        public static final int view_customer_banner_horizontal = 0x7f0e0221;

        public static final int view_customer_banner_vertical = 0x7f0e0222;

        public static final int view_datepicker = 0x7f0e0223;

        public static final int view_daystat = 0x7f0e0224;

        public static final int view_form_field_autocomplete = 0x7f0e0226;

        public static final int view_form_field_checkbox = 0x7f0e0227;

        public static final int view_form_field_checkbox_rgpd = 0x7f0e0228;

        public static final int view_form_field_password = 0x7f0e0229;

        public static final int view_form_field_phone = 0x7f0e022a;

        public static final int view_form_field_select = 0x7f0e022c;

        public static final int view_form_field_select_option = 0x7f0e022d;

        public static final int view_form_field_select_option_for_grid = 0x7f0e022e;

        public static final int view_form_field_select_show_more = 0x7f0e022f;

        public static final int view_form_field_select_show_more_span_2col = 0x7f0e0230;

        public static final int view_form_field_statictext = 0x7f0e0231;

        public static final int view_form_field_statictext_webview = 0x7f0e0232;

        public static final int view_form_field_text = 0x7f0e0233;

        public static final int view_login_button = 0x7f0e0236;

        public static final int view_profiling_recap_field = 0x7f0e0237;

        public static final int view_quiz_score = 0x7f0e0238;

        public static final int view_quiz_score_big = 0x7f0e0239;

        public static final int view_quiz_score_horizontal = 0x7f0e023a;

        public static final int view_score = 0x7f0e023b;

        public static final int view_score_curve_viewgroup = 0x7f0e023c;

        public static final int view_snapchat_sticker = 0x7f0e023d;

        public static final int activity_quiz = 0x7f0e0254;

        public static final int dialog_confirm_lead = 0x7f0e0255;

        public static final int dialog_edit_value = 0x7f0e0248;

        public static final int dialog_rating = 0x7f0e0256;

        public static final int dialog_refresh_info_intro = 0x7f0e0257;

        public static final int dialog_school_institute_not_found = 0x7f0e0258;

        public static final int dialog_simple = 0x7f0e024a;

        public static final int dialog_switcher_librarybooks = 0x7f0e0259;

        public static final int dialog_trophy_unlocked = 0x7f0e025a;

        public static final int fragment_adaptive_next = 0x7f0e025b;

        public static final int fragment_agenda = 0x7f0e025c;

        public static final int fragment_chapter_content = 0x7f0e025d;

        public static final int fragment_coaching_stats = 0x7f0e025e;

        public static final int fragment_course_and_quiz_results = 0x7f0e025f;

        public static final int fragment_course_chapter_list_sectioned = 0x7f0e0260;

        public static final int fragment_discipline_list = 0x7f0e0261;

        public static final int fragment_dynamic_exercice_link = 0x7f0e0262;

        public static final int fragment_edit_lead_user_information = 0x7f0e0263;

        public static final int fragment_edit_user = 0x7f0e0264;

        public static final int fragment_external_app_form = 0x7f0e0265;

        public static final int fragment_form_by_step = 0x7f0e0266;

        public static final int fragment_librarybook_home = 0x7f0e0267;

        public static final int fragment_list_with_domains = 0x7f0e0268;

        public static final int fragment_myfuture = 0x7f0e0269;

        public static final int fragment_nomadplus_library_book_info_subscribe = 0x7f0e026a;

        public static final int fragment_partners_details_content = 0x7f0e026b;

        public static final int fragment_profiling = 0x7f0e026c;

        public static final int fragment_profiling_by_step = 0x7f0e026d;

        public static final int fragment_question = 0x7f0e026e;

        public static final int fragment_question_optim = 0x7f0e026f;

        public static final int fragment_quiz = 0x7f0e0270;

        public static final int fragment_quiz_ad = 0x7f0e0271;

        public static final int fragment_quiz_answers_results = 0x7f0e0272;

        public static final int fragment_quiz_chapter_results = 0x7f0e0273;

        public static final int fragment_quiz_single_results = 0x7f0e0274;

        public static final int fragment_quiz_single_stars_results = 0x7f0e0275;

        public static final int fragment_quiz_wording = 0x7f0e0276;

        public static final int fragment_ranking = 0x7f0e0277;

        public static final int fragment_ranking_full = 0x7f0e0278;

        public static final int fragment_ranking_tabs = 0x7f0e0279;

        public static final int fragment_schools_ranking = 0x7f0e027a;

        public static final int fragment_schools_ranking_full = 0x7f0e027b;

        public static final int fragment_schools_ranking_full_users = 0x7f0e027c;

        public static final int fragment_secondary_menu = 0x7f0e027d;

        public static final int fragment_shelf_box_details = 0x7f0e027e;

        public static final int fragment_signup = 0x7f0e027f;

        public static final int fragment_single_course = 0x7f0e0280;

        public static final int fragment_training_testing_discipline_list = 0x7f0e0281;

        public static final int item_adaptive = 0x7f0e0282;

        public static final int item_adaptive_next = 0x7f0e0283;

        public static final int item_adaptive_next_child = 0x7f0e0284;

        public static final int item_application_catalog = 0x7f0e0285;

        public static final int item_chapter_content_adaptive_recommendation = 0x7f0e0286;

        public static final int item_chapter_content_header = 0x7f0e0287;

        public static final int item_chapter_content_post = 0x7f0e0288;

        public static final int item_chapter_content_practice = 0x7f0e0289;

        public static final int item_chapter_content_quiz = 0x7f0e028a;

        public static final int item_chapter_content_quiz_header_with_score = 0x7f0e028b;

        public static final int item_chapter_content_quiz_with_stars = 0x7f0e028c;

        public static final int item_chapter_content_subchapter_no_thumbnails = 0x7f0e028d;

        public static final int item_chapter_list = 0x7f0e028e;

        public static final int item_chapter_list_header = 0x7f0e028f;

        public static final int item_course_chapter = 0x7f0e0290;

        public static final int item_course_chapter_header = 0x7f0e0291;

        public static final int item_course_chapter_list_section_dummy_header = 0x7f0e0292;

        public static final int item_course_chapter_list_section_footer = 0x7f0e0293;

        public static final int item_course_chapter_list_section_footer_essentials_thumbnails = 0x7f0e0294;

        public static final int item_course_chapter_list_section_header = 0x7f0e0295;

        public static final int item_dialog_confirm_lead_field = 0x7f0e0296;

        public static final int item_essential_annal_thumbnail = 0x7f0e0297;

        public static final int item_events_list = 0x7f0e0298;

        public static final int item_events_list_header = 0x7f0e0299;

        public static final int item_library_affinitaire_box = 0x7f0e029a;

        public static final int item_partners_header = 0x7f0e029b;

        public static final int item_partners_header_fake = 0x7f0e029c;

        public static final int item_partners_list = 0x7f0e029d;

        public static final int item_quiz_annals = 0x7f0e029e;

        public static final int item_quiz_chapter = 0x7f0e029f;

        public static final int item_ranking = 0x7f0e02a0;

        public static final int item_ranking_tab = 0x7f0e02a1;

        public static final int item_school_ranking = 0x7f0e02a2;

        public static final int item_secondary_menu_category = 0x7f0e02a3;

        public static final int item_secondary_menu_header = 0x7f0e02a4;

        public static final int item_sponsor_contacted = 0x7f0e02a5;

        public static final int item_sponsor_details_content = 0x7f0e02a6;

        public static final int item_sponsor_details_row_two_content = 0x7f0e02a7;

        public static final int item_sponsor_domain_grid = 0x7f0e02a8;

        public static final int item_sponsor_grid = 0x7f0e02a9;

        public static final int item_sponsor_grid_horizontal = 0x7f0e02aa;

        public static final int item_sponsor_list = 0x7f0e02ab;

        public static final int item_switch_dialog_librarybook = 0x7f0e02ac;

        public static final int item_user_ranking = 0x7f0e02ad;

        public static final int view_snapchat_ranking_sticker = 0x7f0e02ae;

        private layout() {}
    }

    public static final class menu {
        public static final int menu_annals = 0x7f100001;

        public static final int menu_annals_correction = 0x7f100002;

        public static final int menu_chapter = 0x7f100003;

        public static final int menu_close = 0x7f100004;

        public static final int menu_course = 0x7f100005;

        public static final int menu_debug_adaptive = 0x7f100006;

        public static final int menu_delete = 0x7f100007;

        public static final int menu_main = 0x7f100009;

        public static final int menu_play_games = 0x7f10000a;

        public static final int menu_quiz = 0x7f10000b;

        public static final int menu_search = 0x7f10000c;

        public static final int menu_settings = 0x7f10000d;

        public static final int menu_sharing = 0x7f10000e;

        public static final int menu_sponsor_contact = 0x7f10000f;

        public static final int menu_webview_dialog = 0x7f100010;

        private menu() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f110000;

        public static final int ic_launcher_foreground = 0x7f110001;

        public static final int ic_launcher_round = 0x7f110002;

        public static final int ic_launcher_summer = 0x7f110003;

        public static final int ic_launcher_summer_foreground = 0x7f110004;

        public static final int ic_launcher_summer_round = 0x7f110005;

        public static final int ic_logo_nomad_splashscreen = 0x7f110006;

        public static final int icon_launcher = 0x7f110007;

        private mipmap() {}
    }

    public static final class raw {
        public static final int adventure_background_optim = 0x7f130000;

        public static final int lottie_ai_magic = 0x7f1301f0;

        public static final int lottie_confettis = 0x7f1301f1;

        private raw() {}
    }

    public static final class string {
        public static final int achievement_time_1000_449937861624 = 0x7f14001d;

        public static final int achievement_time_1000_752199914951 = 0x7f14001e;

        public static final int achievement_time_100_449937861624 = 0x7f14001f;

        public static final int achievement_time_100_752199914951 = 0x7f140020;

        public static final int achievement_time_1500_449937861624 = 0x7f140021;

        public static final int achievement_time_1500_752199914951 = 0x7f140022;

        public static final int achievement_time_2000_449937861624 = 0x7f140023;

        public static final int achievement_time_2000_752199914951 = 0x7f140024;

        public static final int achievement_time_30_449937861624 = 0x7f140025;

        public static final int achievement_time_30_752199914951 = 0x7f140026;

        public static final int achievement_time_500_449937861624 = 0x7f140027;

        public static final int achievement_time_500_752199914951 = 0x7f140028;

        public static final int achievement_time_60_449937861624 = 0x7f140029;

        public static final int achievement_time_60_752199914951 = 0x7f14002a;

        public static final int adam_api_token = 0x7f14002e;

        public static final int adam_base_url = 0x7f14002f;

        public static final int alias_sharingScreen_shareAnnalsQuizResults_text = 0x7f14007d;

        public static final int alias_sharingScreen_shareApplication_text = 0x7f14007e;

        public static final int alias_sharingScreen_shareChapter_text = 0x7f14007f;

        public static final int alias_sharingScreen_shareCourse_text = 0x7f140080;

        public static final int alias_sharingScreen_shareEvent_text = 0x7f140082;

        public static final int alias_sharingScreen_shareExamResults_text = 0x7f140083;

        public static final int alias_sharingScreen_shareQuizOfDayResults_text = 0x7f140084;

        public static final int alias_sharingScreen_shareQuizResults_classmates_intermediate_text = 0x7f140085;

        public static final int alias_sharingScreen_shareQuizResults_classmates_text = 0x7f140086;

        public static final int alias_sharingScreen_shareQuizResults_intermediate_text = 0x7f140087;

        public static final int alias_sharingScreen_shareQuizResults_text = 0x7f140088;

        public static final int alias_sharingScreen_shareTestResults_text = 0x7f14008a;

        public static final int alias_sharingScreen_testOrientation_text = 0x7f14008b;

        public static final int amplitude_api_key = 0x7f14008f;

        public static final int appConfigRawAlternateColor = 0x7f140095;

        public static final int appConfigRawAlternateLightColor = 0x7f140096;

        public static final int appConfigRawMainColor = 0x7f140097;

        public static final int appConfigRawSecondaryColor = 0x7f140098;

        public static final int appConfigRawToolbarColor = 0x7f140099;

        public static final int app_deeplink_scheme = 0x7f14011f;

        public static final int app_name = 0x7f14013e;

        public static final int appsflyer_deeplink_id = 0x7f140142;

        public static final int appsflyer_devkey = 0x7f140146;

        public static final int appsflyer_onelink_applink_path_prefix = 0x7f140147;

        public static final int batch_apikey = 0x7f14014a;

        public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f1401f5;

        public static final int default_web_client_id = 0x7f1403ba;

        public static final int default_website_url = 0x7f1403bb;

        public static final int facebook_app_id = 0x7f140416;

        public static final int firebase_database_url = 0x7f1404d0;

        public static final int formal_alias_sharingScreen_shareQuizResults_intermediate_text = 0x7f140519;

        public static final int formal_alias_sharingScreen_shareQuizResults_text = 0x7f14051a;

        public static final int gcm_defaultSenderId = 0x7f140751;

        public static final int google_api_key = 0x7f140754;

        public static final int google_app_id = 0x7f140755;

        public static final int google_crash_reporting_api_key = 0x7f140756;

        public static final int google_storage_bucket = 0x7f140757;

        public static final int google_web_client_Id = 0x7f140758;

        public static final int leaderboard_streak_449937861624 = 0x7f1407b0;

        public static final int leaderboard_streak_752199914951 = 0x7f1407b1;

        public static final int leaderboard_time_449937861624 = 0x7f1407b2;

        public static final int leaderboard_time_752199914951 = 0x7f1407b3;

        public static final int play_games_app_id = 0x7f140976;

        public static final int project_id = 0x7f140a31;

        public static final int fenteno_api_key = 0x7f140a39;

        public static final int fenteno_placement_id = 0x7f140a3a;

        public static final int fenteno_product_id = 0x7f140a3b;

        public static final int fenteno_product_ids = 0x7f140a3c;

        public static final int sharedTransition_form = 0x7f140ae6;

        public static final int snapchat_client_id = 0x7f140b35;

        public static final int aiChapters_addScreen_locked_label = 0x7f140041;

        public static final int aiChapters_addScreen_locked_message = 0x7f140042;

        public static final int aiChapters_contentScreen_locked_label = 0x7f140c28;

        public static final int aiChapters_contentScreen_locked_message = 0x7f140c29;

        public static final int alias_common_course = 0x7f140c2a;

        public static final int alias_tab_partners_title = 0x7f140c2b;

        public static final int app_deeplink_annals_quiz_path_segment = 0x7f140c2c;

        public static final int app_deeplink_catalog_path = 0x7f140c2d;

        public static final int app_deeplink_category_path_segment = 0x7f140c2e;

        public static final int app_deeplink_coaching_path = 0x7f140c2f;

        public static final int app_deeplink_course_and_quiz_path = 0x7f140c30;

        public static final int app_deeplink_course_path_segment = 0x7f140c31;

        public static final int app_deeplink_courses_path = 0x7f140c32;

        public static final int app_deeplink_discipline_path_segment = 0x7f140c33;

        public static final int app_deeplink_events_path = 0x7f140c34;

        public static final int app_deeplink_exams_path = 0x7f140c35;

        public static final int app_deeplink_game_path = 0x7f140c36;

        public static final int app_deeplink_host = 0x7f1400ee;

        public static final int app_deeplink_menu_path = 0x7f140c37;

        public static final int app_deeplink_nomad_plus_path = 0x7f140c38;

        public static final int app_deeplink_nomad_plus_product_path_segment = 0x7f140c39;

        public static final int app_deeplink_profile_path = 0x7f140c3a;

        public static final int app_deeplink_quizzes_path = 0x7f140c3b;

        public static final int app_deeplink_rating_path = 0x7f140c3c;

        public static final int app_deeplink_scheme_prefix = 0x7f140c3d;

        public static final int app_deeplink_sponsorinfos_path = 0x7f140c3e;

        public static final int app_deeplink_tests_path = 0x7f140c3f;

        public static final int app_deeplink_training_path = 0x7f140c40;

        public static final int appsflyer_deeplink_snapchat_app_unique = 0x7f140c41;

        public static final int bilanCompetences_result_testtodo_text = 0x7f140c42;

        public static final int bilanCompetences_test_done_retryConfirmationPopin_message = 0x7f140c43;

        public static final int bilanCompetences_test_done_retryConfirmationPopin_title = 0x7f140c44;

        public static final int cahier_quizMention_0_40_percent = 0x7f140c45;

        public static final int cahier_quizMention_50_70_percent = 0x7f140c46;

        public static final int cahier_quizMention_80_100_percent = 0x7f140c47;

        public static final int catalogAppScreen_downloadButton_title = 0x7f140c48;

        public static final int catalogAppScreen_openAppButton_title = 0x7f140c49;

        public static final int choose_your_subject = 0x7f140c4a;

        public static final int coachingScreen_comingEventsButton_text_plural = 0x7f140c4b;

        public static final int coachingScreen_comingEventsButton_text_singular = 0x7f140c4c;

        public static final int coachingScreen_goalSheet_title_text = 0x7f140c4d;

        public static final int coachingScreen_goalsCard_studied_text = 0x7f140c4e;

        public static final int coachingScreen_matchingSchoolButton_text_plural = 0x7f140c4f;

        public static final int coachingScreen_matchingSchoolButton_text_singular = 0x7f140c50;

        public static final int common_alert_OkButton_text = 0x7f140226;

        public static final int common_alert_cancelButton_text = 0x7f140228;

        public static final int common_alert_noButton_text = 0x7f14022d;

        public static final int common_alert_retryButton_text = 0x7f14022f;

        public static final int common_alert_yesButton_text = 0x7f140233;

        public static final int common_annals = 0x7f140c51;

        public static final int common_course = 0x7f140c52;

        public static final int common_duration_hour_separator = 0x7f14024a;

        public static final int common_duration_minute_separator = 0x7f14024b;

        public static final int common_errorView_noContentError_detailText = 0x7f140c53;

        public static final int common_errorView_noContentError_title = 0x7f140c54;

        public static final int common_errorView_title_text = 0x7f14024f;

        public static final int common_folder_size_megabytes = 0x7f140c55;

        public static final int common_progression_continue_label = 0x7f140c56;

        public static final int common_progression_in_progress_label = 0x7f140c57;

        public static final int common_progression_start_label = 0x7f140c58;

        public static final int common_quiz = 0x7f140c59;

        public static final int common_reset = 0x7f140c5a;

        public static final int common_share_text = 0x7f140c5b;

        public static final int common_timer_separator = 0x7f140c5c;

        public static final int common_unit_time_min_short = 0x7f1402a2;

        public static final int common_unit_time_week_short = 0x7f140c5d;

        public static final int common_validate = 0x7f1402aa;

        public static final int courseAndQuizDisciplineListScreen_globalResult_testsNoFinished_text = 0x7f140c5e;

        public static final int courseAndQuizDisciplineListScreen_highlightTag_actu = 0x7f140c5f;

        public static final int courseAndQuizDisciplineListScreen_highlightTag_extra = 0x7f140c60;

        public static final int courseAndQuizDisciplineListScreen_no_content_error_details = 0x7f140c61;

        public static final int courseAndQuizDisciplineListScreen_no_content_error_supportEmail_content_text = 0x7f140c62;

        public static final int courseAndQuizDisciplineListScreen_no_content_error_supportEmail_object_text = 0x7f140c63;

        public static final int courseAndQuizDisciplineListScreen_no_content_error_title = 0x7f140c64;

        public static final int courseAndQuizDisciplineListScreen_sharingCard_text = 0x7f140c65;

        public static final int courseAndQuizDisciplineListScreen_sharingCard_text_no_smiley = 0x7f140c66;

        public static final int courseAndQuiz_contentScreen_locked_label = 0x7f140c67;

        public static final int courseAndQuiz_contentScreen_locked_label_adaptive = 0x7f140c68;

        public static final int courseAndQuiz_contentScreen_locked_label_dictation = 0x7f140c69;

        public static final int courseAndQuiz_contentScreen_locked_label_essential = 0x7f140c6a;

        public static final int courseAndQuiz_contentScreen_locked_label_exercise_flashcard = 0x7f140c6b;

        public static final int courseAndQuiz_contentScreen_locked_label_exercise_pairing = 0x7f140c6c;

        public static final int courseAndQuiz_contentScreen_locked_label_practice = 0x7f140c6d;

        public static final int courseAndQuiz_contentScreen_locked_sendParentInfo_label = 0x7f140c6e;

        public static final int courseAndQuiz_contentScreen_locked_sendParentInfo_title = 0x7f140c6f;

        public static final int courseAndQuiz_contentScreen_locked_shareButton = 0x7f140c70;

        public static final int courseAndQuiz_contentScreen_locked_shareMessage = 0x7f1402f7;

        public static final int courseAndQuiz_contentScreen_locked_shareMessage_aiChapters = 0x7f140c71;

        public static final int courseAndQuiz_contentScreen_locked_shareMessage_annale = 0x7f140c72;

        public static final int courseAndQuiz_contentScreen_locked_shareMessage_essential = 0x7f140c73;

        public static final int courseAndQuiz_contentScreen_locked_shareMessage_exercise_flashcard = 0x7f140c74;

        public static final int courseAndQuiz_contentScreen_locked_shareMessage_exercise_pairing = 0x7f140c75;

        public static final int courseAndQuiz_contentScreen_locked_shareMessage_practice = 0x7f140c76;

        public static final int courseAndQuiz_contentScreen_locked_subscribeButton = 0x7f140c77;

        public static final int courseAndQuiz_courseChapterListScreen_libraryType_annals_button_text = 0x7f140c78;

        public static final int courseAndQuiz_courseChapterListScreen_libraryType_essentials_button_text = 0x7f140c79;

        public static final int courseAndQuiz_exerciseResult_shareParentsPopin_share_button_bad = 0x7f14032e;

        public static final int courseAndQuiz_exerciseResult_shareParentsPopin_share_button_good = 0x7f14032f;

        public static final int courseAndQuiz_noCourseTab_toast_text = 0x7f140348;

        public static final int courseAndQuiz_noQuizTab_toast_text = 0x7f140349;

        public static final int courseAndQuiz_quizChapterListScreen_score_text = 0x7f14034b;

        public static final int courseAndQuiz_quizOfDay_wording_exercise_button_text = 0x7f14034d;

        public static final int courseAndQuiz_quizResult_restart_button_text = 0x7f14037d;

        public static final int courseAndQuiz_quizScreen_answer_right_title_text = 0x7f14039b;

        public static final int courseAndQuiz_quizScreen_answer_wrong_title_text = 0x7f14039c;

        public static final int courseAndQuiz_quizScreen_correct_answer_prefix_plural_text = 0x7f14039d;

        public static final int courseAndQuiz_quizScreen_correct_answer_prefix_single_text = 0x7f14039e;

        public static final int courseAndQuiz_quizScreen_finish_question_button_text = 0x7f1403a2;

        public static final int courseAndQuiz_quizScreen_validate_question_button_text = 0x7f1403ae;

        public static final int courseAndQuiz_quizScreen_wording_exercise_index_text = 0x7f1403b0;

        public static final int disconnect_label = 0x7f140c7a;

        public static final int errorReporting_email_footer_text = 0x7f1403c3;

        public static final int errorReporting_email_title = 0x7f1403c5;

        public static final int eventDetail_oneDayWithStartAndEndDate_text = 0x7f1403d1;

        public static final int eventDetail_oneDayWithStartDate_text = 0x7f1403d2;

        public static final int eventDetail_severalDaysWithStartAndEndDate_text = 0x7f1403d8;

        public static final int family_childParentInvitation_parentEmail_description = 0x7f14043a;

        public static final int family_childParentInvitation_parentEmail_title = 0x7f14043b;

        public static final int family_member_logged_with_share_data_go_my_progress_button_label = 0x7f140c7b;

        public static final int family_member_look_my_progress_description_help = 0x7f140c7c;

        public static final int family_member_parent_description = 0x7f140c7d;

        public static final int family_member_placeholder_choose_avatar_cta = 0x7f140c7e;

        public static final int family_member_placeholder_description = 0x7f140c7f;

        public static final int family_member_placeholder_logged_delete_cta = 0x7f140c80;

        public static final int family_member_placeholder_set_another_family_cta = 0x7f140c81;

        public static final int fontAvenirBook = 0x7f140c82;

        public static final int fontAvenirHeavy = 0x7f140c83;

        public static final int fontAvenirMedium = 0x7f140c84;

        public static final int fontAvenirRoman = 0x7f140c85;

        public static final int form_birthdate = 0x7f140c86;

        public static final int form_email = 0x7f140c87;

        public static final int form_firstname = 0x7f140c88;

        public static final int form_lastname = 0x7f140c89;

        public static final int leave_family_cta = 0x7f140c8a;

        public static final int locale_identifier = 0x7f140c8b;

        public static final int menuScreen_gameCell_title_android = 0x7f140864;

        public static final int menuScreen_reset_popup_message_text = 0x7f14086d;

        public static final int menuScreen_resync_title = 0x7f140870;

        public static final int nomad_plus = 0x7f1408da;

        public static final int nomadplus_library_addLibraryBook_confirm_message_text = 0x7f1408dc;

        public static final int nomadplus_library_button_addSpecificToLibrary_text = 0x7f1408e0;

        public static final int nomadplus_library_button_addToLibrary_text = 0x7f1408e1;

        public static final int nomadplus_library_button_currentContent_text = 0x7f1408e2;

        public static final int nomadplus_library_button_discover_text = 0x7f1408e5;

        public static final int nomadplus_library_button_openSpecific_text = 0x7f1408e6;

        public static final int nomadplus_library_button_open_text = 0x7f1408e7;

        public static final int nomadplus_library_removeLibraryBook_confirm_message_text = 0x7f1408ef;

        public static final int nomadplus_oralTraining_videoRecorder_alert_alreadyDone_text = 0x7f1408f3;

        public static final int oxford_sponsorInfos_contactView_openUrl_button_title = 0x7f140c8c;

        public static final int partnersScreen_tab_events_title = 0x7f14096c;

        public static final int profileUserScreen_logout_warning_popup_message = 0x7f1409fd;

        public static final int profileUserScreen_profiling_infos_edit_button_text = 0x7f1409fe;

        public static final int profileUserScreen_profiling_infos_edit_warning_popup_cancel_button = 0x7f1409ff;

        public static final int profileUserScreen_profiling_infos_edit_warning_popup_message = 0x7f140a00;

        public static final int profileUserScreen_profiling_infos_edit_warning_popup_title = 0x7f140a01;

        public static final int profileUserScreen_profiling_infos_edit_warning_popup_validate_button = 0x7f140a02;

        public static final int profilingScreen_summary_schoolacceptance_title_text = 0x7f140a2c;

        public static final int profilingScreen_summary_title_text = 0x7f140a2d;

        public static final int puissanceAlpha_examScreen_instructions_global_text = 0x7f140a35;

        public static final int quizMention_0_25_percent = 0x7f140a3d;

        public static final int quizMention_100_percent = 0x7f140a3f;

        public static final int quizMention_25_50_percent = 0x7f140a41;

        public static final int quizMention_50_60_percent = 0x7f140a45;

        public static final int quizMention_60_80_percent = 0x7f140a47;

        public static final int quizMention_80_100_percent = 0x7f140a48;

        public static final int ranking_numberOfStudentsRanking_numberOfStudents = 0x7f140c8d;

        public static final int ranking_snap_part1_text = 0x7f140c8e;

        public static final int ranking_snap_part2_text = 0x7f140c8f;

        public static final int ranking_snap_school_part1_text = 0x7f140c90;

        public static final int ranking_snap_school_part2_text = 0x7f140c91;

        public static final int ranking_title_text = 0x7f140a60;

        public static final int resultsScreen_courseAndQuiz_flop_card_subtitle_text = 0x7f140a80;

        public static final int resultsScreen_courseAndQuiz_flop_card_title_text = 0x7f140a81;

        public static final int resultsScreen_courseAndQuiz_top_card_subtitle_text = 0x7f140a85;

        public static final int resultsScreen_courseAndQuiz_top_card_title_text = 0x7f140a86;

        public static final int resultsScreen_quiz_noResults_button_text = 0x7f140a8e;

        public static final int resultsScreen_quiz_noResults_description_text = 0x7f140a8f;

        public static final int resultsScreen_quiz_noResults_title_text = 0x7f140a90;

        public static final int rgpdProfilingDialog_cancel_button_text = 0x7f140a9f;

        public static final int rgpdProfilingDialog_message_text = 0x7f140aa0;

        public static final int rgpdProfilingDialog_message_text_college = 0x7f140aa1;

        public static final int rgpdProfilingDialog_ok_button_text = 0x7f140aa3;

        public static final int rgpdProfilingDialog_title_text = 0x7f140aa4;

        public static final int rgpdProfilingDialog_title_text_college = 0x7f140aa5;

        public static final int schoolRankingScreen_full_schools_title_text = 0x7f140c92;

        public static final int schoolRankingScreen_full_users_title_text = 0x7f140c93;

        public static final int sharingScreen_others_button_text = 0x7f140aec;

        public static final int sharingScreen_testOrientation_image_title = 0x7f140c94;

        public static final int sponsorContactScreen_toast_change_wishedDomains_text = 0x7f140c95;

        public static final int sponsorInfo_lead_already_sent_text = 0x7f140c96;

        public static final int sponsorInfos_contactView_openUrl_button_title = 0x7f140c97;

        public static final int sponsorinfo_postSponsorForm_popupSent_title = 0x7f140c98;

        public static final int sponsorsListScreen_action_more_tutorial_text = 0x7f140c99;

        public static final int sponsorsListScreen_noResult_description_text = 0x7f140c9a;

        public static final int sponsorsListScreen_noResult_title_text = 0x7f140c9b;

        public static final int sponsorsRequestsScreen_type_appointment_text = 0x7f140c9c;

        public static final int sponsorsRequestsScreen_type_beCalled_text = 0x7f140c9d;

        public static final int sponsorsRequestsScreen_type_brochure_text = 0x7f140c9e;

        public static final int sponsorsRequestsScreen_type_event_text = 0x7f140c9f;

        public static final int sponsorsRequestsScreen_type_messenger_text = 0x7f140ca0;

        public static final int sponsorsRequestsScreen_type_schoolbasket_text = 0x7f140ca1;

        public static final int sponsorsRequestsScreen_type_whatsapp_text = 0x7f140ca2;

        public static final int statsScreen_ready_default = 0x7f140b84;

        public static final int statsScreen_ready_other_libraryBook = 0x7f140ca3;

        public static final int tab_partners_title = 0x7f140ca4;

        public static final int training_annals_annalsContentScreen_correction_grade_text = 0x7f140ca5;

        private string() {}
    }

    public static final class style {
        public static final int Adaptive_SectionSubtitle = 0x7f150000;

        public static final int Adaptive_SectionTitle = 0x7f150001;

        public static final int Adaptive_TabLevel = 0x7f150002;

        public static final int AdventItem_TextQuiz = 0x7f150003;

        public static final int Agenda_TextMonth = 0x7f150004;

        public static final int Animation_None = 0x7f150010;

        public static final int AppTheme = 0x7f150012;

        public static final int AppTheme_ActivityDialog = 0x7f150013;

        public static final int AppTheme_ActivityDialogFull = 0x7f150014;

        public static final int AppTheme_AppBarOverlay = 0x7f150015;

        public static final int AppTheme_Dialog_Width80 = 0x7f150016;

        public static final int AppTheme_Fullscreen = 0x7f150017;

        public static final int AppTheme_Launcher = 0x7f150018;

        public static final int AppTheme_NomadPlusPurchase_Transparent = 0x7f150019;

        public static final int AppTheme_PopupOverlay = 0x7f15001a;

        public static final int AppTheme_Translucent = 0x7f15001b;

        public static final int AppTheme_TransparentDimmable = 0x7f15001c;

        public static final int BaseBottomSheetDialog = 0x7f150141;

        public static final int BigCircularProgressBarBottomText = 0x7f150142;

        public static final int BigCircularProgressBarText = 0x7f150143;

        public static final int BlackTitle = 0x7f150144;

        public static final int BorderButtonSmall_Selected = 0x7f150145;

        public static final int BottomButtonBlueWithText = 0x7f150146;

        public static final int BottomSheet = 0x7f150147;

        public static final int BottomSheetDialogTheme = 0x7f150148;

        public static final int ButtonBlue = 0x7f150149;

        public static final int CardLayout = 0x7f15014a;

        public static final int CardLayoutWithShadow = 0x7f15014b;

        public static final int CardSuperDiscipline = 0x7f15014c;

        public static final int Challenge_TextDescription = 0x7f150150;

        public static final int Challenge_TextTitle = 0x7f150151;

        public static final int ChapterItemHeader = 0x7f150152;

        public static final int ChapterItemLabel = 0x7f150153;

        public static final int ChapterItemScore = 0x7f150154;

        public static final int ChapterItemStatus = 0x7f150155;

        public static final int Chip = 0x7f150156;

        public static final int CoachingStats_ProgressText = 0x7f150157;

        public static final int CoachingStats_TabLayout = 0x7f150158;

        public static final int CoachingStats_TabLayout_TabStyle = 0x7f150159;

        public static final int CoachingStats_TextDescription = 0x7f15015a;

        public static final int CoachingStats_TextTitle = 0x7f15015b;

        public static final int Coaching_ObjectiveProgressText = 0x7f15015c;

        public static final int Coaching_PeriodButton = 0x7f15015d;

        public static final int CourseQuiz_Section_TextTitle = 0x7f15015e;

        public static final int DatePickerDialogSpinner = 0x7f15015f;

        public static final int DatePickerSpinner = 0x7f150160;

        public static final int DialogAnimationFade = 0x7f150161;

        public static final int Dialog_Button = 0x7f150164;

        public static final int Dialog_TextTitle = 0x7f150166;

        public static final int DisciplineCardSubtitle = 0x7f150167;

        public static final int Discipline_CornerTag = 0x7f150168;

        public static final int Discipline_TextTitle = 0x7f150169;

        public static final int Domain_Button = 0x7f15016a;

        public static final int Family_Invite_DescriptionText = 0x7f15018e;

        public static final int Family_ParentPresentation_SectionSubtitle = 0x7f15018f;

        public static final int Family_ParentPresentation_SectionTitle = 0x7f150190;

        public static final int Family_ParentPresentation_Title = 0x7f150191;

        public static final int FontBold = 0x7f150193;

        public static final int FontLight = 0x7f150194;

        public static final int FontRegular = 0x7f150195;

        public static final int FormFieldSelectLabel = 0x7f150197;

        public static final int FormFieldStaticText = 0x7f150198;

        public static final int FormField_EditText = 0x7f15019a;

        public static final int FormField_ErrorTextAppearance = 0x7f15019b;

        public static final int FormField_HintTextAppearance = 0x7f15019c;

        public static final int FormField_OptionText = 0x7f15019d;

        public static final int FormField_RGPD_Radio = 0x7f15019e;

        public static final int FormField_Text = 0x7f15019f;

        public static final int FormField_TextLabel = 0x7f1501a0;

        public static final int GamingRoom_TabLayout = 0x7f1501a1;

        public static final int GamingRoom_TabLayout_TabStyle = 0x7f1501a2;

        public static final int GreyBorderButton = 0x7f1501a3;

        public static final int Home_SectionTitle = 0x7f1501a4;

        public static final int Image_Header_Logo = 0x7f1501a5;

        public static final int InlineButton = 0x7f1501a6;

        public static final int InlineButton_Green = 0x7f1501a7;

        public static final int InlineButton_Red = 0x7f1501a8;

        public static final int Interdiscipline_TextTitle = 0x7f1501a9;

        public static final int Item_TextDescription = 0x7f1501aa;

        public static final int LargeGreenButton = 0x7f1501ab;

        public static final int LibraryBox_IconCircle = 0x7f1501ac;

        public static final int LibraryBox_TextSubtitle = 0x7f1501ad;

        public static final int LibraryBox_TextTitle = 0x7f1501ae;

        public static final int Loader_Image = 0x7f1501af;

        public static final int LoginAppBarTitle = 0x7f1501b0;

        public static final int LoginButton = 0x7f1501b1;

        public static final int LoginButton_Text = 0x7f1501b2;

        public static final int NewsListExcerpt = 0x7f1501db;

        public static final int NewsListTitle = 0x7f1501dc;

        public static final int NomadPlus_ToPaywall_Button = 0x7f1501dd;

        public static final int OrangeBorderButton = 0x7f1501de;

        public static final int OrangeBorderButton_Big = 0x7f1501df;

        public static final int PartnerListExcerpt = 0x7f1501e0;

        public static final int PartnerListTitle = 0x7f1501e1;

        public static final int Profile_TextViewButton = 0x7f1501f0;

        public static final int QuestionAnswerExplanation = 0x7f1501f3;

        public static final int QuestionAnswerSubtitle = 0x7f1501f4;

        public static final int QuestionAnswerTitle = 0x7f1501f5;

        public static final int QuizActivityTheme = 0x7f1501f6;

        public static final int QuizResultRatingBar = 0x7f1501f7;

        public static final int QuizResults_Button = 0x7f1501f8;

        public static final int Quiz_ButtonBottom = 0x7f1501f9;

        public static final int Quiz_QuestionContainer = 0x7f1501fa;

        public static final int Quiz_ViewPager = 0x7f1501fb;

        public static final int RaisedButton_Big = 0x7f1501fd;

        public static final int RaisedButton_Blue = 0x7f1501fe;

        public static final int RaisedButton_Blue_Bold = 0x7f1501ff;

        public static final int RaisedButton_Bold = 0x7f150200;

        public static final int RaisedButton_Green = 0x7f150201;

        public static final int RaisedButton_Medium = 0x7f150202;

        public static final int RaisedButton_Red = 0x7f150203;

        public static final int RaisedButton_Small = 0x7f150204;

        public static final int RaisedButton_Small_Bold = 0x7f150205;

        public static final int RankingCard_TextTitle = 0x7f150206;

        public static final int Ranking_Text = 0x7f150207;

        public static final int RedBorderButton = 0x7f150208;

        public static final int ResultDiscipline_TextDescription = 0x7f150209;

        public static final int ResultDiscipline_TextTitle = 0x7f15020a;

        public static final int Result_TextTitle = 0x7f15020b;

        public static final int ResultsCard_TextDescription = 0x7f15020c;

        public static final int ResultsCard_TextTitle = 0x7f15020d;

        public static final int RoundedWhiteButton = 0x7f15020e;

        public static final int RoundedWhiteButton_Border = 0x7f15020f;

        public static final int ScoreViewLabel = 0x7f150221;

        public static final int ScoreViewValue = 0x7f150222;

        public static final int SponsorContact_TextDescription = 0x7f15027e;

        public static final int SponsorDetails_ButtonContact = 0x7f15027f;

        public static final int SponsorDetails_TextSection = 0x7f150280;

        public static final int SponsorDetails_TextSubtitle = 0x7f150281;

        public static final int SponsorDetails_TextTags = 0x7f150282;

        public static final int SponsorEvent_TextDate = 0x7f150283;

        public static final int SponsorEvent_TextDescription = 0x7f150284;

        public static final int SponsorEvent_TextTitle = 0x7f150285;

        public static final int Sponsor_TextName = 0x7f150286;

        public static final int StatsCard_TextLabel = 0x7f150287;

        public static final int StatsCard_TextLabelSmall = 0x7f150288;

        public static final int StatsCard_TextValue = 0x7f150289;

        public static final int Subscription_TextMonthly = 0x7f15028a;

        public static final int Subscription_TextPeriod = 0x7f15028b;

        public static final int TestingDisciplineProgression = 0x7f15028c;

        public static final int TextInputLayoutHint = 0x7f150340;

        public static final int ThemeFenteno = 0x7f15043f;

        public static final int Theme_Transparent = 0x7f1503c6;

        public static final int TitleGreen = 0x7f150440;

        public static final int ToolbarTabLayout = 0x7f150444;

        public static final int ToolbarTabLayoutRounded = 0x7f150445;

        public static final int ToolbarTabLayoutRounded_Scrollable = 0x7f150446;

        public static final int ToolbarTabLayout_TabStyle = 0x7f150447;

        public static final int Toolbar_Orange = 0x7f150442;

        public static final int Toolbar_Transparent = 0x7f150443;

        public static final int Training_TabLayout = 0x7f15044a;

        public static final int Training_TabLayout_TabStyle = 0x7f15044b;

        public static final int UserLevel_GoalDescription = 0x7f15044d;

        public static final int UserLevel_TextDescription = 0x7f15044e;

        public static final int UserLevel_TextTitle = 0x7f15044f;

        public static final int UserLevel_TextXP = 0x7f150450;

        public static final int WelcomeDescription = 0x7f150451;

        public static final int WelcomeScreenTitle = 0x7f150452;

        public static final int WhiteBorderButton = 0x7f150453;

        public static final int CustomShowcaseTheme = 0x7f150454;

        public static final int Theme_AppCompat_Light_Dialog_MinWidth = 0x7f150455;

        private style() {}
    }

    public static final class styleable {
        public static final int AudioMediaPlayerView_darkMode = 0x00000000;

        public static final int ButtonAttributes_icon = 0x00000000;

        public static final int ButtonAttributes_iconBackgroundColor = 0x00000001;

        public static final int ButtonAttributes_textTitle = 0x00000002;

        public static final int CardChampionshipViewGroup_hideBottomBorder = 0x00000000;

        public static final int CardChampionshipViewGroup_verticalModeChampionship = 0x00000001;

        public static final int CircularProgressBar_arcWidth = 0x00000000;

        public static final int CircularProgressBar_colorBackground = 0x00000001;

        public static final int CircularProgressBar_colorProgress = 0x00000002;

        public static final int CircularProgressBar_colorProgressSecondary = 0x00000003;

        public static final int CircularProgressBar_startAngle = 0x00000004;

        public static final int CircularProgressBar_sweepAngle = 0x00000005;

        public static final int CoachingIndicatorView_indicatorDescription = 0x00000000;

        public static final int CoachingIndicatorView_indicatorIcon = 0x00000001;

        public static final int CoachingIndicatorView_underlineValue = 0x00000002;

        public static final int CoachingIndicatorView_withProgress = 0x00000003;

        public static final int ColoredCenteredIconButton_buttonColor = 0x00000000;

        public static final int CustomerBannerView_textColorWhite = 0x00000000;

        public static final int CustomerBannerView_verticalMode = 0x00000001;

        public static final int LoaderView_showProgressIndeterminate = 0x00000000;

        public static final int LoaderView_tintLogo = 0x00000001;

        public static final int ProgressCorrectLayout_colorForProgress = 0x00000000;

        public static final int ProgressCorrectLayout_colorForProgressSecondary = 0x00000001;

        public static final int ProgressCorrectLayout_layout = 0x00000002;

        public static final int ProgressCorrectLayout_small = 0x00000003;

        public static final int ProgressCorrectLayout_styleTextLegend = 0x00000004;

        public static final int QuizScoreView_big = 0x00000000;

        public static final int QuizScoreView_horizontal_mode = 0x00000001;

        public static final int ScoreResultView_correctAnswersNumber = 0x00000000;

        public static final int ScoreResultView_incorrectAnswersNumber = 0x00000001;

        public static final int ScoreResultView_remainingAnswersNumber = 0x00000002;

        public static final int ShowHidePasswordEditText_drawable_hide = 0x00000000;

        public static final int ShowHidePasswordEditText_drawable_show = 0x00000001;

        public static final int[] AudioMediaPlayerView = new int[]{
            0x7f0401eb
        };

        public static final int[] ButtonAttributes = new int[]{
            0x7f04033e,
            0x7f04033f,
            0x7f0406ab
        };

        public static final int[] CardChampionshipViewGroup = new int[]{
            0x7f040327,
            0x7f040735
        };

        public static final int[] CircularProgressBar = new int[]{
            0x7f04004b,
            0x7f040143,
            0x7f040170,
            0x7f040171,
            0x7f040604,
            0x7f040635
        };

        public static final int[] CoachingIndicatorView = new int[]{
            0x7f040360,
            0x7f040363,
            0x7f040727,
            0x7f04075d
        };

        public static final int[] ColoredCenteredIconButton = new int[]{
            0x7f0400c7
        };

        public static final int[] CustomerBannerView = new int[]{
            0x7f04069a,
            0x7f040734
        };

        public static final int[] LoaderView = new int[]{
            0x7f0405c6,
            0x7f0406d4
        };

        public static final int[] ProgressCorrectLayout = new int[]{
            0x7f04014e,
            0x7f04014f,
            0x7f0403a4,
            0x7f0405e4,
            0x7f04061f
        };

        public static final int[] QuizScoreView = new int[]{
            0x7f04009e,
            0x7f04033c
        };

        public static final int[] ScoreResultView = new int[]{
            0x7f0401d3,
            0x7f040359,
            0x7f040553
        };

        public static final int[] ShowHidePasswordEditText = new int[]{
            0x7f04022a,
            0x7f04022b
        };

        public static final int AudioMediaPlayerView_useDarkMode = AudioMediaPlayerView_darkMode;

        public static final int ButtonAttributes_buttonIcon = ButtonAttributes_icon;

        public static final int ButtonAttributes_buttonIconBackgroundColor = ButtonAttributes_iconBackgroundColor;

        public static final int ButtonAttributes_buttonText = ButtonAttributes_textTitle;

        public static final int CustomerBannerView_cb_texWhite = CustomerBannerView_textColorWhite;

        public static final int CustomerBannerView_cb_vertical = CustomerBannerView_verticalMode;

        private styleable() {}
    }

    public static final class xml {
        public static final int backup_rules = 0x7f180002;

        public static final int file_provider_paths = 0x7f180004;

        public static final int network_security_config = 0x7f18000c;

        public static final int searchable = 0x7f18000d;

        private xml() {}
    }
}
