package com.jaldevan.balthazar.android.ui.core;

/** Application resource identifiers. */
public final class R {
    public static final class string {
        private string() {}

        public static final int alias_sharingScreen_shareApplication_text;
        public static final int alias_sharingScreen_shareChapter_text;
        public static final int alias_sharingScreen_shareCourse_text;
        public static final int alias_sharingScreen_shareCustomQuizResults_text;
        public static final int alias_sharingScreen_shareEvent_text;
        public static final int alias_sharingScreen_shareQuizOfDayResults_text;
        public static final int alias_sharingScreen_shareQuizResults_text;
        public static final int alias_sharingScreen_shareQuiz_text;
        /**  DEEP LINKS 
         */
        public static final int app_deeplink_annals_path_string_format;
        public static final int app_deeplink_application_path_string_format;
        public static final int app_deeplink_category_path_string_format;
        public static final int app_deeplink_course_path_string_format_compat;
        public static final int app_deeplink_event_path_string_format;
        public static final int app_deeplink_exercise_path_string_format;
        public static final int app_deeplink_host;
        public static final int app_deeplink_librarybook_path_string_format;
        public static final int app_deeplink_librarybox_path_string_format;
        public static final int app_deeplink_settings_path;
        /**  OneLink 
         */
        public static final int appsflyer_deeplink_host_onelink;
        public static final int appsflyer_deeplink_template;
        public static final int bbs_sharingScreen_shareQuizResults_childrenContentasParent_text;
        /**  ChallengeList 
         */
        public static final int challengeList_title;
        public static final int championship_currentDivision_text;
        public static final int championship_currentDivision_timeLeft_day;
        public static final int championship_currentDivision_timeLeft_days;
        public static final int championship_currentDivision_timeLeft_hour;
        public static final int championship_currentDivision_timeLeft_hours;
        public static final int championship_currentDivision_timeLeft_minute;
        public static final int championship_currentDivision_timeLeft_minutes;
        public static final int championship_currentDivision_timeLeft_second;
        public static final int championship_currentDivision_timeLeft_seconds;
        public static final int championship_divisionHelp_title_text;
        public static final int championship_noDivision_text;
        public static final int championship_ranking_text;
        public static final int championship_title;
        public static final int coachingScreen_disciplineAverageGradesCard_title_text;
        public static final int coachingScreen_goalsCard_startReviewing_text;
        public static final int coachingScreen_objectiveCard_title_text;
        /**  COMMON 
         */
        public static final int common_alert_OkButton_text;
        public static final int common_alert_cancelButton_text;
        public static final int common_alert_closeButton_text;
        public static final int common_alert_noButton_text;
        public static final int common_alert_retryButton_text;
        public static final int common_alert_yesButton_text;
        public static final int common_back;
        public static final int common_card_nomadPlusSubscribe_button;
        public static final int common_card_nomadPlus_button;
        public static final int common_duration_hour_separator;
        public static final int common_duration_minute_separator;
        public static final int common_errorView_title_text;
        public static final int common_later;
        public static final int common_memberCount_plural;
        public static final int common_memberCount_singular;
        public static final int common_noInternet_text;
        public static final int common_retry_action_title;
        public static final int common_save;
        public static final int common_save_succes_message;
        public static final int common_search;
        public static final int common_unit_time_min_short;
        public static final int common_validate;
        public static final int common_webserviceError_text;
        public static final int courseAndQuiz_contentScreen_locked_shareMessage;
        public static final int courseAndQuiz_exerciseResult_shareParents_bad_button;
        public static final int courseAndQuiz_exerciseResult_shareParents_good_button;
        public static final int family_addMemberButton_text;
        public static final int family_avatar_popup_chooseAvatar;
        public static final int family_avatar_popup_chooseCamera;
        public static final int family_avatar_popup_chooseLibrary;
        public static final int family_avatar_popup_title;
        public static final int family_childMember_card_login_button;
        public static final int family_childMember_card_login_description;
        public static final int family_childMember_loginAsChildButton_text;
        public static final int family_childMember_loginBackAsSelf_text;
        public static final int family_childMember_noResultsYet_text;
        public static final int family_childMember_noShareResultsWithFamily_noAverageGrade_text;
        public static final int family_childMember_noShareResultsWithFamily_noReady_text;
        public static final int family_childMember_noShareResultsWithFamily_noResults_text;
        public static final int family_childMember_switchNotShareResultsPopup_askShareButton;
        public static final int family_childMember_switchNotShareResultsPopup_message;
        public static final int family_childMember_switchNotShareResultsPopup_switchButton;
        public static final int family_childMember_switchNotShareResultsPopup_title;
        public static final int family_childrenContent_bottomBanner_loggedAsChild_button;
        public static final int family_childrenContent_bottomBanner_loggedAsChild_description;
        public static final int family_childrenContent_bottomBanner_noNomadPlus_description;
        public static final int family_childrenContent_bottomBanner_noShareResultsWithFamily_button;
        public static final int family_childrenContent_bottomBanner_noShareResultsWithFamily_description;
        public static final int family_childrenContent_bottomBanner_placeholder_button;
        public static final int family_childrenContent_bottomBanner_placeholder_description;
        public static final int family_childrenContent_sharingBanner_description;
        public static final int family_editMemberFirstname_button;
        public static final int welcomeScreen_play_and_learn_title_text = 2132020248;
        public static final int welcomeScreen_privacyPolicy_description_text = 2132020249;
        public static final int welcomeScreen_privacyPolicy_title_text = 2132020250;
        public static final int welcomeScreen_quiz_course_description_text = 2132020251;
        public static final int welcomeScreen_quiz_course_title_text = 2132020252;
        public static final int welcomeScreen_results_progression_description_text = 2132020253;
        public static final int welcomeScreen_results_progression_title_text = 2132020254;
        public static final int welcomeScreen_signin_button_text = 2132020255;
        public static final int welcomeScreen_signup_actionSheet_accessType_parent = 2132020256;
        public static final int welcomeScreen_signup_actionSheet_accessType_student = 2132020257;
        public static final int welcomeScreen_signup_actionSheet_title = 2132020258;
        public static final int welcomeScreen_signup_button_text = 2132020259;
        public static final int welcomeScreen_title_part1 = 2132020260;
        public static final int welcomeScreen_title_part2 = 2132020261;
        public static final int welcomeScreen_title_part3 = 2132020262;
        public static final int welcome_text = 2132020263;

        static {
            alias_sharingScreen_shareApplication_text = 2132017278;
            alias_sharingScreen_shareChapter_text = 2132017279;
            alias_sharingScreen_shareCourse_text = 2132017280;
            alias_sharingScreen_shareCustomQuizResults_text = 2132017281;
            alias_sharingScreen_shareEvent_text = 2132017282;
            alias_sharingScreen_shareQuizOfDayResults_text = 2132017284;
            alias_sharingScreen_shareQuizResults_text = 2132017288;
            alias_sharingScreen_shareQuiz_text = 2132017289;
            app_deeplink_annals_path_string_format = 2132017319;
            app_deeplink_application_path_string_format = 2132017323;
            app_deeplink_category_path_string_format = 2132017335;
            app_deeplink_course_path_string_format_compat = 2132017344;
            app_deeplink_event_path_string_format = 2132017351;
            app_deeplink_exercise_path_string_format = 2132017356;
            app_deeplink_host = 2132017390;
            app_deeplink_librarybook_path_string_format = 2132017404;
            app_deeplink_librarybox_path_string_format = 2132017409;
            app_deeplink_settings_path = 2132017444;
            appsflyer_deeplink_host_onelink = 2132017473;
            appsflyer_deeplink_template = 2132017476;
            bbs_sharingScreen_shareQuizResults_childrenContentasParent_text = 2132017493;
            challengeList_title = 2132017597;
            championship_currentDivision_text = 2132017608;
            championship_currentDivision_timeLeft_day = 2132017609;
            championship_currentDivision_timeLeft_days = 2132017610;
            championship_currentDivision_timeLeft_hour = 2132017611;
            championship_currentDivision_timeLeft_hours = 2132017612;
            championship_currentDivision_timeLeft_minute = 2132017613;
            championship_currentDivision_timeLeft_minutes = 2132017614;
            championship_currentDivision_timeLeft_second = 2132017615;
            championship_currentDivision_timeLeft_seconds = 2132017616;
            championship_divisionHelp_title_text = 2132017617;
            championship_noDivision_text = 2132017618;
            championship_ranking_text = 2132017620;
            championship_title = 2132017621;
            coachingScreen_disciplineAverageGradesCard_title_text = 2132017632;
            coachingScreen_goalsCard_startReviewing_text = 2132017636;
            coachingScreen_objectiveCard_title_text = 2132017643;
            common_alert_OkButton_text = 2132017702;
            common_alert_cancelButton_text = 2132017704;
            common_alert_closeButton_text = 2132017705;
            common_alert_noButton_text = 2132017709;
            common_alert_retryButton_text = 2132017711;
            common_alert_yesButton_text = 2132017715;
            common_back = 2132017724;
            common_card_nomadPlusSubscribe_button = 2132017725;
            common_card_nomadPlus_button = 2132017726;
            common_duration_hour_separator = 2132017738;
            common_duration_minute_separator = 2132017739;
            common_errorView_title_text = 2132017743;
            common_later = 2132017771;
            common_memberCount_plural = 2132017774;
            common_memberCount_singular = 2132017775;
            common_noInternet_text = 2132017785;
            common_retry_action_title = 2132017806;
            common_save = 2132017808;
            common_save_succes_message = 2132017809;
            common_search = 2132017811;
            common_unit_time_min_short = 2132017826;
            common_validate = 2132017834;
            common_webserviceError_text = 2132017843;
            courseAndQuiz_contentScreen_locked_shareMessage = 2132017911;
            courseAndQuiz_exerciseResult_shareParents_bad_button = 2132017971;
            courseAndQuiz_exerciseResult_shareParents_good_button = 2132017972;
            family_addMemberButton_text = 2132018202;
            family_avatar_popup_chooseAvatar = 2132018206;
            family_avatar_popup_chooseCamera = 2132018207;
            family_avatar_popup_chooseLibrary = 2132018208;
            family_avatar_popup_title = 2132018209;
            family_childMember_card_login_button = 2132018211;
            family_childMember_card_login_description = 2132018212;
            family_childMember_loginAsChildButton_text = 2132018217;
            family_childMember_loginBackAsSelf_text = 2132018218;
            family_childMember_noResultsYet_text = 2132018219;
            family_childMember_noShareResultsWithFamily_noAverageGrade_text = 2132018220;
            family_childMember_noShareResultsWithFamily_noReady_text = 2132018221;
            family_childMember_noShareResultsWithFamily_noResults_text = 2132018222;
            family_childMember_switchNotShareResultsPopup_askShareButton = 2132018223;
            family_childMember_switchNotShareResultsPopup_message = 2132018224;
            family_childMember_switchNotShareResultsPopup_switchButton = 2132018225;
            family_childMember_switchNotShareResultsPopup_title = 2132018226;
            family_childrenContent_bottomBanner_loggedAsChild_button = 2132018241;
            family_childrenContent_bottomBanner_loggedAsChild_description = 2132018242;
            family_childrenContent_bottomBanner_noNomadPlus_description = 2132018243;
            family_childrenContent_bottomBanner_noShareResultsWithFamily_button = 2132018244;
            family_childrenContent_bottomBanner_noShareResultsWithFamily_description = 2132018245;
            family_childrenContent_bottomBanner_placeholder_button = 2132018246;
            family_childrenContent_bottomBanner_placeholder_description = 2132018247;
            family_childrenContent_sharingBanner_description = 2132018249;
            family_childrenContent_sharingBanner_title = 2132018250;
            family_editMemberFirstname_button = 2132018251;
            family_hello_memberName_text = 2132018254;
            family_invitationCode_button = 2132018255;
            family_invitationCode_message_parent = 2132018256;
            family_leaveFamilyConfirmPopup_message = 2132018257;
            family_manageFamilyButton_text = 2132018258;
            family_menu_popup_noShareResultsWithFamilyToSwitchAccount_description = 2132018259;
            family_objective_info_message = 2132018261;
            family_onboarding_createFamily_button = 2132018262;
            family_onboarding_joinFamily_button = 2132018263;
            family_onboarding_parent_title = 2132018280;
            family_onboarding_start_button = 2132018287;
            family_otherFamilyCode_button = 2132018288;
            family_parentJoinFamilyPopup_button_text = 2132018289;
            family_parentJoinFamilyPopup_text = 2132018290;
            family_parentMember_cardToLibrary_button = 2132018291;
            family_parentMember_cardToLibrary_description = 2132018292;
            family_parentMember_cardToLibrary_title = 2132018293;
            family_parentPresentationButton_frequent_questions = 2132018294;
            family_parentPresentation_question10_answer = 2132018295;
            family_parentPresentation_question10_title = 2132018296;
            family_parentPresentation_question11_answer = 2132018297;
            family_parentPresentation_question11_title = 2132018298;
            family_parentPresentation_question12_answer = 2132018299;
            family_parentPresentation_question12_title = 2132018300;
            family_parentPresentation_question13_answer = 2132018301;
            family_parentPresentation_question13_title = 2132018302;
            family_parentPresentation_question1_answer = 2132018303;
            family_parentPresentation_question1_title = 2132018304;
            family_parentPresentation_question2_answer = 2132018305;
            family_parentPresentation_question2_title = 2132018306;
            family_parentPresentation_question3_answer = 2132018307;
            family_parentPresentation_question3_title = 2132018308;
            family_parentPresentation_question4_answer = 2132018309;
            family_parentPresentation_question4_title = 2132018310;
            family_parentPresentation_question5_answer = 2132018311;
            family_parentPresentation_question5_title = 2132018312;
            family_parentPresentation_question6_answer = 2132018313;
            family_parentPresentation_question6_title = 2132018314;
            family_parentPresentation_question7_answer = 2132018315;
            family_parentPresentation_question7_title = 2132018316;
            family_parentPresentation_question8_answer = 2132018317;
            family_parentPresentation_question8_title = 2132018318;
            family_parentPresentation_question9_answer = 2132018319;
            family_parentPresentation_question9_title = 2132018320;
            family_parentShareCodePopup_button_text = 2132018321;
            family_parentShareCodePopup_shareMessage_no_nomadplus_text = 2132018322;
            family_parentShareCodePopup_shareMessage_text = 2132018323;
            family_parentShareCodePopup_shareSubject_text = 2132018324;
            family_parentShareCodePopup_text = 2132018325;
            family_placeholderNeedsInvitation_label = 2132018328;
            family_popin_quizAsParent_loginAsChild_title = 2132018334;
            family_popin_quizAsParent_noShareResultsWithFamily_button = 2132018337;
            family_popin_quizAsParent_placeholder_button = 2132018340;
            family_popin_quizAsParent_placeholder_description = 2132018341;
            family_popin_quizAsParent_placeholder_title = 2132018342;
            family_popin_sharedResultsWithFamilyEnabled_button = 2132018343;
            family_popin_sharedResultsWithFamilyEnabled_description = 2132018344;
            family_popin_sharedResultsWithFamilyEnabled_title = 2132018345;
            family_profileButton_myFamily = 2132018347;
            family_quizResults_banner_noNomadPlus_description = 2132018350;
            family_quizResults_banner_noNomadPlus_title = 2132018351;
            family_quizResults_banner_noShareResultsWithFamily_description = 2132018352;
            family_quizResults_banner_noShareResultsWithFamily_title = 2132018353;
            family_quizResults_banner_parentTest_description = 2132018354;
            family_quizResults_banner_parentTest_title = 2132018355;
            family_refreshProfilingNeeded_label = 2132018356;
            family_removeFromFamilyConfirmPopup_message = 2132018357;
            family_requestShareResultsWithFamily_sharing_text = 2132018358;
            family_status_parent_text = 2132018360;
            family_switchableFirstname_label = 2132018361;
            family_switchableFirstname_label_vowel = 2132018362;
            gaming_dataNotRefreshed_warning = 2132018955;
            gaming_gamingRoomScreen_bonusList_title = 2132018956;
            gaming_gamingRoomScreen_title = 2132018957;
            gaming_level = 2132018958;
            gaming_levelsScreen_freeBonus_column_title = 2132018959;
            gaming_levelsScreen_lastLevel_memberCountText = 2132018960;
            gaming_levelsScreen_levels_column_title = 2132018961;
            gaming_levelsScreen_premiumBanner_description = 2132018962;
            gaming_levelsScreen_premiumBanner_title = 2132018963;
            gaming_levelsScreen_premiumBonus_column_title = 2132018964;
            gaming_levelsScreen_specialLevel_memberCountText = 2132018965;
            gaming_levelsScreen_xpToNextLevel_button = 2132018966;
            gaming_levelsScreen_xpToNextLevel_text = 2132018967;
            gaming_newLevel_popin_description_lastLevel = 2132018969;
            gaming_newLevel_popin_description_level = 2132018970;
            gaming_newLevel_popin_description_xp_value = 2132018971;
            gaming_newStreak_button_close = 2132018973;
            gaming_newStreak_d100_message = 2132018976;
            gaming_newStreak_d100_title = 2132018977;
            gaming_newStreak_d10_message = 2132018978;
            gaming_newStreak_d10_title = 2132018979;
            gaming_newStreak_d12_message = 2132018980;
            gaming_newStreak_d12_title = 2132018981;
            gaming_newStreak_d15_message = 2132018982;
            gaming_newStreak_d15_title = 2132018983;
            gaming_newStreak_d1_message = 2132018984;
            gaming_newStreak_d1_title = 2132018985;
            gaming_newStreak_d20_message = 2132018986;
            gaming_newStreak_d20_title = 2132018987;
            gaming_newStreak_d2_message = 2132018988;
            gaming_newStreak_d2_title = 2132018989;
            gaming_newStreak_d30_message = 2132018990;
            gaming_newStreak_d30_title = 2132018991;
            gaming_newStreak_d3_message = 2132018992;
            gaming_newStreak_d3_title = 2132018993;
            gaming_newStreak_d50_message = 2132018994;
            gaming_newStreak_d50_title = 2132018995;
            gaming_newStreak_d5_message = 2132018996;
            gaming_newStreak_d5_title = 2132018997;
            gaming_newStreak_d7_message = 2132018998;
            gaming_newStreak_d7_title = 2132018999;
            gaming_newStreak_notificationsNotAuthorized_button_authorize = 2132019000;
            gaming_newStreak_notificationsNotAuthorized_button_cancel = 2132019001;
            gaming_newStreak_notificationsNotAuthorized_message = 2132019002;
            gaming_newStreak_shareMessage = 2132019007;
            gaming_streakScreen_premiumBanner_description = 2132019012;
            gaming_streakScreen_premiumBanner_title = 2132019013;
            gaming_streakScreen_start_quiz_button = 2132019014;
            gaming_streakScreen_start_quiz_description_text = 2132019015;
            gaming_streakScreen_title = 2132019016;
            gaming_streak_day_plural = 2132019017;
            gaming_streak_day_singular = 2132019018;
            gaming_xp = 2132019019;
            gradeSimulatorResults_retry_button_text = 2132019033;
            gradeSimulator_error_invalid_values = 2132019034;
            gradeSimulator_quit_confirm_message = 2132019035;
            gradeSimulator_title = 2132019036;
            menuScreen_referral_title = 2132019308;
            menuScreen_resync_title = 2132019312;
            nomadplus_library_affinity_premium_text = 2132019421;
            nomadplus_store_error_message_text = 2132019489;
            parent_sharingScreen_shareApplication_text = 2132019562;
            profileUserScreen_logout_warning_popup_message = 2132019709;
            ranking_title_text = 2132019808;
            referral_code_copied_confirmation_message = 2132019828;
            sharingScreen_librarybook_or_librarybox_text = 2132019947;
            sharingScreen_others_button_text = 2132019948;
            sharingScreen_shareAnnal_text = 2132019950;
            sharingScreen_shareEventNoSponsorInfo_text = 2132019958;
            sharingScreen_shareQuizAsParent_text = 2132019964;
            statsScreen_averageGrade = 2132020090;
            statsScreen_ranking = 2132020098;
            statsScreen_ready_default = 2132020100;
            statsScreen_studyTime = 2132020108;
            synchronizationScreen_popup_title = 2132020120;
            tab_family = 2132020124;
            tokenExpiredPopup_message_text = 2132020169;
            tokenExpiredPopup_title_text = 2132020170;
            trophyList_title = 2132020212;
        }
    }

    public static final class style {
        private style() {}

        public static final int AppBarLayout = 2132082705;
        public static final int DialogFullTransparent;
        /**  Dialog 
         */
        public static final int Dialog_Button = 2132083044;
        public static final int Dialog_TextMessage = 2132083045;
        public static final int Dialog_TextTitle = 2132083046;
        /**  EmptyView 
         */
        public static final int EmptyView_TextDescription = 2132083053;
        public static final int ForYouToolbarTitle = 2132083094;
        public static final int FormFieldTextError = 2132083097;
        /**  FormField 
         */
        public static final int FormField_EditText = 2132083098;
        public static final int FormField_Text = 2132083103;
        /**  Loader 
         */
        public static final int Loader_Image = 2132083119;
        public static final int RaisedButton = 2132083196;
        public static final int Toolbar = 2132083777;
        public static final int ToolbarTitle = 2132083784;
        public static final int ToolbarWhite = 2132083785;

        static {
            DialogFullTransparent = 2132083042;
        }
    }

    public static final class styleable {
        private styleable() {}

        public static final int LoaderView_showProgressIndeterminate;
        public static final int LoaderView_tintLogo;
        public static final int ThemedBorderButtonView_isAlternate;
        public static final int ThemedButtonView_isAlternate;
        /**  ThemedCenteredImageRadioButton attributes 
         */
        public static final int ThemedCenteredImageRadioButton_radioImageHeight;
        public static final int ThemedCenteredImageRadioButton_radioImageWidth;
        public static final int ThemedCenteredImageRadioButton_radioTextImage;
        /**  Attributes that can be used with a LoaderView.
         */
        public static final int[] LoaderView;
        /**  Attributes that can be used with a ThemedBorderButtonView.
         */
        public static final int[] ThemedBorderButtonView;
        /**  Attributes that can be used with a ThemedButtonView.
         */
        public static final int[] ThemedButtonView;
        public static final int[] ThemedCenteredImageRadioButton;

        static {
            LoaderView_showProgressIndeterminate = 0;
            LoaderView_tintLogo = 1;
            ThemedBorderButtonView_isAlternate = 0;
            ThemedButtonView_isAlternate = 0;
            ThemedCenteredImageRadioButton_radioImageHeight = 0;
            ThemedCenteredImageRadioButton_radioImageWidth = 1;
            ThemedCenteredImageRadioButton_radioTextImage = 2;
            LoaderView = new int[]{2130970054, 2130970324};
            ThemedBorderButtonView = new int[]{2130969454};
            ThemedButtonView = new int[]{2130969454};
            ThemedCenteredImageRadioButton = new int[]{2130969923, 2130969924, 2130969925};
        }
    }
}
