package com.jaldevan.balthazar.android.ui.core;

/** Generated resource-identifier class holding the string resource ids. */
public final class R {

	public static final class string {

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_random_subject_7_text = 0x7f140906;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_random_subject_8_text = 0x7f140907;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_random_subject_9_text = 0x7f140908;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_reflection = 0x7f140909;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_reflection_subject_10_text = 0x7f14090a;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_reflection_subject_1_text = 0x7f14090b;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_reflection_subject_2_text = 0x7f14090c;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_reflection_subject_3_text = 0x7f14090d;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_reflection_subject_4_text = 0x7f14090e;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_reflection_subject_5_text = 0x7f14090f;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_reflection_subject_6_text = 0x7f140910;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_reflection_subject_7_text = 0x7f140911;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_reflection_subject_8_text = 0x7f140912;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_reflection_subject_9_text = 0x7f140913;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_substantive = 0x7f140914;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_substantive_subject_10_text = 0x7f140915;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_substantive_subject_1_text = 0x7f140916;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_substantive_subject_2_text = 0x7f140917;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_substantive_subject_3_text = 0x7f140918;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_substantive_subject_4_text = 0x7f140919;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_substantive_subject_5_text = 0x7f14091a;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_substantive_subject_6_text = 0x7f14091b;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_substantive_subject_7_text = 0x7f14091c;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_substantive_subject_8_text = 0x7f14091d;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_theme_substantive_subject_9_text = 0x7f14091e;

		public static final int nomadplus_oralTraining_videoRecorder_subjectPopin_title = 0x7f14091f;

		public static final int nomadplus_store_button_subscribe_text = 0x7f140920;

		public static final int nomadplus_store_error_message_text;

		public static final int nomadplus_voucher_confirm_text = 0x7f140922;

		public static final int nomadplus_voucher_intro_text = 0x7f140923;

		public static final int nomadplus_voucher_placeholder_text = 0x7f140924;

		public static final int notificationSettings_channel_default_description = 0x7f140926;

		public static final int notificationSettings_channel_default_name = 0x7f140927;

		public static final int parcoursup_formationAdd_averageGrade_message = 0x7f140934;

		public static final int parcoursup_formationAdd_averageGrade_skipButton = 0x7f140935;

		public static final int parcoursup_formationAdd_averageGrade_title = 0x7f140936;

		public static final int parcoursup_formationAdd_loading_message = 0x7f140937;

		public static final int parcoursup_formationAdd_loading_title = 0x7f140938;

		public static final int parcoursup_formationAdd_schoolAcceptance_message = 0x7f140939;

		public static final int parcoursup_formationAdd_schoolAcceptance_refusedMessage = 0x7f14093a;

		public static final int parcoursup_formationAdd_schoolAcceptance_title = 0x7f14093b;

		public static final int parcoursup_formationAdd_search_confirmButton = 0x7f14093c;

		public static final int parcoursup_formationAdd_search_maxReached = 0x7f14093d;

		public static final int parcoursup_formationAdd_search_message = 0x7f14093e;

		public static final int parcoursup_formationAdd_search_noResult = 0x7f14093f;

		public static final int parcoursup_formationAdd_search_placeholder = 0x7f140940;

		public static final int parcoursup_formationAdd_search_resultCount_plural = 0x7f140941;

		public static final int parcoursup_formationAdd_search_resultCount_singular = 0x7f140942;

		public static final int parcoursup_formationAdd_search_title = 0x7f140943;

		public static final int parcoursup_formationAdd_title = 0x7f140944;

		public static final int parcoursup_formationDeeplink_unavailable_parent_message = 0x7f140945;

		public static final int parcoursup_formationDeeplink_unavailable_parent_title = 0x7f140946;

		public static final int parcoursup_formationDeeplink_unavailable_student_message = 0x7f140947;

		public static final int parcoursup_formationList_cancelDeleteModeButton = 0x7f140948;

		public static final int parcoursup_formationList_noFormation = 0x7f140949;

		public static final int parcoursup_formationList_profile_averageGrade = 0x7f14094a;

		public static final int parcoursup_formationList_profile_formationCount_plural = 0x7f14094b;

		public static final int parcoursup_formationList_profile_formationCount_singular = 0x7f14094c;

		public static final int parcoursup_formationList_profile_title = 0x7f14094d;

		public static final int parcoursup_formationList_title = 0x7f14094e;

		public static final int parcoursup_formation_acceptanceAverageGrades_item_message_plural = 0x7f14094f;

		public static final int parcoursup_formation_acceptanceAverageGrades_item_message_singular = 0x7f140950;

		public static final int parcoursup_formation_acceptanceAverageGrades_item_title_plural = 0x7f140951;

		public static final int parcoursup_formation_acceptanceAverageGrades_item_title_singular = 0x7f140952;

		public static final int parcoursup_formation_acceptanceAverageGrades_title = 0x7f140953;

		public static final int parcoursup_formation_acceptanceAverageGrades_yourGrade = 0x7f140954;

		public static final int parcoursup_formation_acceptanceSpecialties_subtitle = 0x7f140955;

		public static final int parcoursup_formation_acceptanceSpecialties_title = 0x7f140956;

		public static final int parcoursup_formation_admissionCriterias_evaluatedElements = 0x7f140957;

		public static final int parcoursup_formation_admissionCriterias_importance_complementary = 0x7f140958;

		public static final int parcoursup_formation_admissionCriterias_importance_essential = 0x7f140959;

		public static final int parcoursup_formation_admissionCriterias_importance_important = 0x7f14095a;

		public static final int parcoursup_formation_admissionCriterias_importance_veryImportant = 0x7f14095b;

		public static final int parcoursup_formation_admissionCriterias_title = 0x7f14095c;

		public static final int parcoursup_formation_degreeOfferRateBySpecialties_title = 0x7f14095d;

		public static final int parcoursup_formation_feedback_accessRateNotUnderstood = 0x7f14095e;

		public static final int parcoursup_formation_feedback_chartsNotUnderstood = 0x7f14095f;

		public static final int parcoursup_formation_feedback_contentNotFound = 0x7f140960;

		public static final int parcoursup_formation_feedback_informationMeaningNotClear = 0x7f140961;

		public static final int parcoursup_formation_feedback_other = 0x7f140962;

		public static final int parcoursup_formation_feedback_positioningNotClear = 0x7f140963;

		public static final int parcoursup_formation_feedback_text = 0x7f140964;

		public static final int parcoursup_formation_feedback_tooMuchInformation = 0x7f140965;

		public static final int parcoursup_formation_feedback_usageForChoicesNotClear = 0x7f140966;

		public static final int parcoursup_formation_offerDistributionBySeries_title = 0x7f140967;

		public static final int parcoursup_formation_title = 0x7f140968;

		public static final int parent_avatarAndDisplayNamePopin_intro_text = 0x7f140969;

		public static final int parent_sharingScreen_shareApplication_text;

		public static final int partnersOtherDomainsScreen_title = 0x7f14096b;

		public static final int partnersScreen_tab_events_title = 0x7f14096c;

		public static final int partnersScreen_tab_joblist_title = 0x7f14096d;

		public static final int partnersScreen_tab_myschools_title = 0x7f14096e;

		public static final int partnersScreen_tab_requests_title = 0x7f14096f;

		public static final int partnersScreen_tab_sponsors_title = 0x7f140970;

		public static final int podcastsScreen_emptyView_action_title = 0x7f1409f2;

		public static final int podcastsScreen_emptyView_description = 0x7f1409f3;

		public static final int podcastsScreen_emptyView_title = 0x7f1409f4;

		public static final int podcastsScreen_navBar_title = 0x7f1409f5;

		public static final int podcastsScreen_playAll_button_text = 0x7f1409f6;

		public static final int podcastsScreen_stopAll_button_text = 0x7f1409f7;

		public static final int popup_remoteNotificationAcceptance_message = 0x7f1409f8;

		public static final int popup_remoteNotificationAcceptance_negativeButton_title = 0x7f1409f9;

		public static final int popup_remoteNotificationAcceptance_positiveButton_title = 0x7f1409fa;

		public static final int popup_remoteNotificationAcceptance_question = 0x7f1409fb;

		public static final int popup_remoteNotificationAcceptance_title = 0x7f1409fc;

		public static final int profileUserScreen_logout_warning_popup_message;

		public static final int profileUserScreen_profiling_infos_edit_button_text = 0x7f1409fe;

		public static final int profileUserScreen_profiling_infos_edit_warning_popup_cancel_button = 0x7f1409ff;

		public static final int profileUserScreen_profiling_infos_edit_warning_popup_message = 0x7f140a00;

		public static final int profileUserScreen_profiling_infos_edit_warning_popup_title = 0x7f140a01;

		public static final int profileUserScreen_profiling_infos_edit_warning_popup_validate_button = 0x7f140a02;

		public static final int profileUserScreen_ranking_text = 0x7f140a03;

		public static final int profileUserScreen_title_text = 0x7f140a04;

		public static final int profilingSchoolBasket_empty = 0x7f140a05;

		public static final int profilingSchoolBasket_end_button = 0x7f140a06;

		public static final int profilingSchoolBasket_end_message = 0x7f140a07;

		public static final int profilingSchoolBasket_loading = 0x7f140a08;

		public static final int profilingSchoolBasket_subtitle = 0x7f140a09;

		public static final int profilingSchoolBasket_title = 0x7f140a0a;

		public static final int profilingScreen_list_autocomplete_noresult_text = 0x7f140a0b;

		public static final int profilingScreen_list_autocomplete_start_text = 0x7f140a0c;

		public static final int profilingScreen_list_multipleChoiceAvailable = 0x7f140a0d;

		public static final int profilingScreen_navbar_title = 0x7f140a0e;

		public static final int profilingScreen_nomadPlusCampaign_default_1_message = 0x7f140a0f;

		public static final int profilingScreen_nomadPlusCampaign_default_1_title = 0x7f140a10;

		public static final int profilingScreen_nomadPlusCampaign_default_2_message = 0x7f140a11;

		public static final int profilingScreen_nomadPlusCampaign_default_2_title = 0x7f140a12;

		public static final int profilingScreen_nomadPlusCampaign_default_3_message = 0x7f140a13;

		public static final int profilingScreen_nomadPlusCampaign_default_3_title = 0x7f140a14;

		public static final int profilingScreen_nomadPlusCampaign_default_4_message = 0x7f140a15;

		public static final int profilingScreen_nomadPlusCampaign_default_4_title = 0x7f140a16;

		public static final int profilingScreen_nomadPlusCampaign_default_5_message = 0x7f140a17;

		public static final int profilingScreen_nomadPlusCampaign_default_5_title = 0x7f140a18;

		public static final int profilingScreen_nomadPlusCampaign_default_subscribeButton = 0x7f140a19;

		public static final int profilingScreen_nomadPlusCampaign_nomadplus3eme_1_message = 0x7f140a1a;

		public static final int profilingScreen_nomadPlusCampaign_nomadplus3eme_1_title = 0x7f140a1b;

		public static final int profilingScreen_nomadPlusCampaign_nomadplus3eme_2_message = 0x7f140a1c;

		public static final int profilingScreen_nomadPlusCampaign_nomadplus3eme_2_title = 0x7f140a1d;

		public static final int profilingScreen_nomadPlusCampaign_nomadplus3eme_3_message = 0x7f140a1e;

		public static final int profilingScreen_nomadPlusCampaign_nomadplus3eme_3_title = 0x7f140a1f;

		public static final int profilingScreen_nomadPlusCampaign_nomadplus3eme_4_message = 0x7f140a20;

		public static final int profilingScreen_nomadPlusCampaign_nomadplus3eme_4_title = 0x7f140a21;

		public static final int profilingScreen_nomadPlusCampaign_nomadplus3eme_5_message = 0x7f140a22;

		public static final int profilingScreen_nomadPlusCampaign_nomadplus3eme_5_title = 0x7f140a23;

		public static final int profilingScreen_nomadPlusCampaign_nomadplus3eme_subscribeButton = 0x7f140a24;

		public static final int profilingScreen_options_maxNumberReached = 0x7f140a25;

		public static final int profilingScreen_options_placeholder = 0x7f140a26;

		public static final int profilingScreen_options_show_more = 0x7f140a27;

		public static final int profilingScreen_password_field_hide_label = 0x7f140a28;

		public static final int profilingScreen_password_field_show_label = 0x7f140a29;

		public static final int profilingScreen_phone_field_country_indicator_label = 0x7f140a2a;

		public static final int profilingScreen_phone_field_country_indicator_value_text = 0x7f140a2b;

		public static final int profilingScreen_summary_schoolacceptance_title_text = 0x7f140a2c;

		public static final int profilingScreen_summary_title_text = 0x7f140a2d;

		public static final int progressionScreen_tab_resultats_title = 0x7f140a2e;

		public static final int progressionScreen_tab_stats_title = 0x7f140a2f;

		public static final int progressionScreen_tab_userLevel_title = 0x7f140a30;

		public static final int puissanceAlpha_cnil_text = 0x7f140a32;

		public static final int puissanceAlpha_common_alert_support_text = 0x7f140a33;

		public static final int puissanceAlpha_common_course = 0x7f140a34;

		public static final int puissanceAlpha_examScreen_instructions_global_text = 0x7f140a35;

		public static final int puissanceAlpha_partnersScreen_tab_myschools_title = 0x7f140a36;

		public static final int puissanceAlpha_sharingScreen_shareApplication_text = 0x7f140a37;

		public static final int puissanceAlpha_tab_partners_title = 0x7f140a38;

		public static final int quizMention_0_25_percent = 0x7f140a3d;

		public static final int quizMention_0_stars = 0x7f140a3e;

		public static final int quizMention_100_percent = 0x7f140a3f;

		public static final int quizMention_1_stars = 0x7f140a40;

		public static final int quizMention_25_50_percent = 0x7f140a41;

		public static final int quizMention_2_stars = 0x7f140a42;

		public static final int quizMention_3_stars = 0x7f140a43;

		public static final int quizMention_4_stars = 0x7f140a44;

		public static final int quizMention_50_60_percent = 0x7f140a45;

		public static final int quizMention_5_stars = 0x7f140a46;

		public static final int quizMention_60_80_percent = 0x7f140a47;

		public static final int quizMention_80_100_percent = 0x7f140a48;

		public static final int quizScreen_pausePopupCancelButton_title = 0x7f140a49;

		public static final int quizScreen_pausePopupValidateButton_title = 0x7f140a4a;

		public static final int quizScreen_pausePopup_message = 0x7f140a4b;

		public static final int quizScreen_pausePopup_title = 0x7f140a4c;

		public static final int quizScreen_timerPopupContinueButton_title = 0x7f140a4d;

		public static final int quizScreen_timerPopupFinishButton_title = 0x7f140a4e;

		public static final int quizScreen_timerPopup_message = 0x7f140a4f;

		public static final int quizScreen_validatePopupCancelButton_title = 0x7f140a50;

		public static final int quizScreen_validatePopupValidateButton_title = 0x7f140a51;

		public static final int quizScreen_validatePopup_message = 0x7f140a52;

		public static final int quizScreen_validatePopup_title = 0x7f140a53;

		public static final int quizScreen_validate_exam_button_title = 0x7f140a54;

		public static final int quizWordingScreen_continueButton_title = 0x7f140a55;

		public static final int quizWordingScreen_resultsButton_title = 0x7f140a56;

		public static final int quizWordingScreen_startButton_title = 0x7f140a57;

		public static final int ranking_customerInfo_backButton = 0x7f140a5a;

		public static final int ranking_individual_pointsTitle = 0x7f140a5b;

		public static final int ranking_individual_rankingStudentCount_plural = 0x7f140a5c;

		public static final int ranking_individual_rankingStudentCount_singular = 0x7f140a5d;

		public static final int ranking_individual_rankingTitle = 0x7f140a5e;

		public static final int ranking_region_title = 0x7f140a5f;

		public static final int ranking_title_text;

		public static final int ratingPopup_main_message_text = 0x7f140a61;

		public static final int ratingPopup_main_negativeButton_text = 0x7f140a62;

		public static final int ratingPopup_main_positiveButton_text = 0x7f140a63;

		public static final int ratingPopup_main_title_text = 0x7f140a64;

		public static final int ratingPopup_negativeOpinion_email_content_application_name = 0x7f140a65;

		public static final int ratingPopup_negativeOpinion_email_content_application_version = 0x7f140a66;

		public static final int ratingPopup_negativeOpinion_email_content_comment_title = 0x7f140a67;

		public static final int ratingPopup_negativeOpinion_email_content_infos_title = 0x7f140a68;

		public static final int ratingPopup_negativeOpinion_email_content_os_version = 0x7f140a69;

		public static final int ratingPopup_negativeOpinion_email_subject = 0x7f140a6a;

		public static final int ratingPopup_negativeOpinion_message_text = 0x7f140a6b;

		public static final int ratingPopup_negativeOpinion_negativeButton_text = 0x7f140a6c;

		public static final int ratingPopup_negativeOpinion_positiveButton_text = 0x7f140a6d;

		public static final int ratingPopup_negativeOpinion_title_text = 0x7f140a6e;

		public static final int ratingPopup_positiveOpinion_message_text_android = 0x7f140a6f;

		public static final int ratingPopup_positiveOpinion_message_text_ios = 0x7f140a70;

		public static final int ratingPopup_positiveOpinion_negativeButton_text = 0x7f140a71;

		public static final int ratingPopup_positiveOpinion_positiveButton_text = 0x7f140a72;

		public static final int ratingPopup_positiveOpinion_title_text = 0x7f140a73;

		public static final int referral_code_copied_confirmation_message;

		public static final int referral_error_from_deeplink_member_already_exists = 0x7f140a75;

		public static final int refreshProfiling_start_button_text = 0x7f140a76;

		public static final int remoteNotification_title = 0x7f140a77;

		public static final int resultsScreen_annals_correction_button_text = 0x7f140a78;

		public static final int resultsScreen_annals_grade_button_text = 0x7f140a79;

		public static final int resultsScreen_annals_grade_label_text = 0x7f140a7a;

		public static final int resultsScreen_annals_noResults_button_text = 0x7f140a7b;

		public static final int resultsScreen_annals_noResults_description_text = 0x7f140a7c;

		public static final int resultsScreen_annals_noResults_title_text = 0x7f140a7d;

		public static final int resultsScreen_courseAndQuiz_charts_card_description_text = 0x7f140a7e;

		public static final int resultsScreen_courseAndQuiz_charts_card_title_text = 0x7f140a7f;

		public static final int resultsScreen_courseAndQuiz_flop_card_subtitle_text = 0x7f140a80;

		public static final int resultsScreen_courseAndQuiz_flop_card_title_text = 0x7f140a81;

		public static final int resultsScreen_courseAndQuiz_progress_card_description_text = 0x7f140a82;

		public static final int resultsScreen_courseAndQuiz_progress_card_title_text = 0x7f140a83;

		public static final int resultsScreen_courseAndQuiz_top_and_flop_card_title_text = 0x7f140a84;

		public static final int resultsScreen_courseAndQuiz_top_card_subtitle_text = 0x7f140a85;

		public static final int resultsScreen_courseAndQuiz_top_card_title_text = 0x7f140a86;

		public static final int resultsScreen_exam_noResults_button_text = 0x7f140a87;

		public static final int resultsScreen_exam_noResults_description_text = 0x7f140a88;

		public static final int resultsScreen_exam_noResults_title_text = 0x7f140a89;

		public static final int resultsScreen_exam_not_finished_title_text = 0x7f140a8a;

		public static final int resultsScreen_info_text = 0x7f140a8b;

		public static final int resultsScreen_quiz_discipline_not_started_title_text = 0x7f140a8c;

		public static final int resultsScreen_quiz_global_result_title_text = 0x7f140a8d;

		public static final int resultsScreen_quiz_noResults_button_text = 0x7f140a8e;

		public static final int resultsScreen_quiz_noResults_description_text = 0x7f140a8f;

		public static final int resultsScreen_quiz_noResults_title_text = 0x7f140a90;

		public static final int resultsScreen_quiz_open_discipline_details_button_text = 0x7f140a91;

		public static final int resultsScreen_testing_noResults_button_text = 0x7f140a92;

		public static final int resultsScreen_testing_noResults_description_text = 0x7f140a93;

		public static final int resultsScreen_testing_noResults_title_text = 0x7f140a94;

		public static final int resultsScreen_training_correct_text = 0x7f140a95;

		public static final int resultsScreen_training_incorrect_text = 0x7f140a96;

		public static final int resultsScreen_training_remaining_text = 0x7f140a97;

		public static final int resultsScreen_training_time_text = 0x7f140a98;

		public static final int reviewPack_popup_confirm = 0x7f140a99;

		public static final int rgpdHomeDialog_message1_text = 0x7f140a9a;

		public static final int rgpdHomeDialog_message2_text = 0x7f140a9b;

		public static final int rgpdHomeDialog_message3_text = 0x7f140a9c;

		public static final int rgpdHomeDialog_ok_button_text = 0x7f140a9d;

		public static final int rgpdHomeDialog_title_text = 0x7f140a9e;

		public static final int rgpdProfilingDialog_cancel_button_text = 0x7f140a9f;

		public static final int rgpdProfilingDialog_message_text = 0x7f140aa0;

		public static final int rgpdProfilingDialog_message_text_college = 0x7f140aa1;

		public static final int rgpdProfilingDialog_message_text_notschool = 0x7f140aa2;

		public static final int rgpdProfilingDialog_ok_button_text = 0x7f140aa3;

		public static final int rgpdProfilingDialog_title_text = 0x7f140aa4;

		public static final int rgpdProfilingDialog_title_text_college = 0x7f140aa5;

		public static final int rgpdProfilingDialog_title_text_notschool = 0x7f140aa6;

		public static final int schoolBasketScreen_campusPicker_label_text = 0x7f140aae;

		public static final int schoolBasketScreen_close_button_text = 0x7f140aaf;

		public static final int schoolBasketScreen_dislike_button = 0x7f140ab0;

		public static final int schoolBasketScreen_empty = 0x7f140ab1;

		public static final int schoolBasketScreen_formationPicker_label_text = 0x7f140ab2;

		public static final int schoolBasketScreen_header_label_text = 0x7f140ab3;

		public static final int schoolBasketScreen_like_button = 0x7f140ab4;

		public static final int schoolBasketScreen_result_label_text = 0x7f140ab5;

		public static final int schoolBasketScreen_result_openSponsorInfoButton_text = 0x7f140ab6;

		public static final int schoolBasketScreen_sponsorInfo_already_selected = 0x7f140ab7;

		public static final int schoolBasketScreen_sponsorInfo_campus_already_selected = 0x7f140ab8;

		public static final int schoolBasketScreen_sponsorInfo_campus_count = 0x7f140ab9;
	}
}
