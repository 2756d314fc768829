package com.jaldevan.balthazar.android.ui.core;

/**
 * Resource identifier constants for arrays, attributes, booleans, colors, dimensions, drawables,
 * fonts, ids, layouts and strings.
 */
public final class R {
    private R() {}

    public static final class array {
        public static final int nomadplus_oralTraining_videoRecorder_fond=0x7f030001;
        public static final int nomadplus_oralTraining_videoRecorder_random=0x7f030002;
        public static final int nomadplus_oralTraining_videoRecorder_reflexion=0x7f030003;

        private array() {}
    }
    public static final class attr {
        public static final int isAlternate=0x7f04036e;
        public static final int radioImageHeight=0x7f040543;
        public static final int radioImageWidth=0x7f040544;
        public static final int radioTextImage=0x7f040545;
        public static final int showProgressIndeterminate=0x7f0405c6;
        public static final int tintLogo=0x7f0406d4;

        private attr() {}
    }

    public static final class bool {
        public static final int tablet_mode=0x7f050008;

        private bool() {}
    }

    public static final class color {
        public static final int aqua_marine=0x7f060024;
        public static final int black=0x7f060029;
        public static final int bluey_grey=0x7f06002a;
        public static final int bluey_grey_2=0x7f06002b;
        public static final int butterscotch=0x7f060036;
        public static final int charcoal=0x7f060040;
        public static final int charcoal_grey=0x7f060041;
        public static final int colorBackgroundEditText=0x7f060045;
        public static final int colorBottomBarActiveItem=0x7f06004a;
        public static final int colorBottomBarInactiveItem=0x7f06004b;
        public static final int colorCardBackgroundOpaque=0x7f06004c;
        public static final int colorDialogBackground=0x7f06004f;
        public static final int colorDisabled=0x7f060050;
        public static final int colorProgressCorrect=0x7f060067;
        public static final int colorProgressIncorrect=0x7f060068;
        public static final int colorProgressNeutral=0x7f060069;
        public static final int colorProgressRemaining=0x7f06006a;
        public static final int colorRedButton=0x7f060071;
        public static final int colorRedError=0x7f060072;
        public static final int colorTabletBackground=0x7f06007c;
        public static final int colorWindowBackground=0x7f060084;
        public static final int color_card_background_light_grey=0x7f060088;
        public static final int coral=0x7f0600a5;
        public static final int dark_grey=0x7f0600a6;
        public static final int dark_salmon=0x7f0600a7;
        public static final int defaultTextColor=0x7f0600a8;
        public static final int defaultTextColor_onLightBackground=0x7f0600a9;
        public static final int dodger_blue=0x7f0600d4;
        public static final int dusty_orange=0x7f0600d5;
        public static final int faded_orange=0x7f0600df;
        public static final int faded_orange_2=0x7f0600e0;
        public static final int greeny_blue=0x7f0600e4;
        public static final int grey_light=0x7f0600e5;
        public static final int grey_white=0x7f0600e6;
        public static final int greyish=0x7f0600e7;
        public static final int greyish_2=0x7f0600e8;
        public static final int greyish_3=0x7f0600e9;
        public static final int greyish_4=0x7f0600ea;
        public static final int greyish_5=0x7f0600eb;
        public static final int greyish_6=0x7f0600ec;
        public static final int greyish_brown=0x7f0600ed;
        public static final int greyish_brown_2=0x7f0600ee;
        public static final int light_cyan=0x7f06012b;
        public static final int light_gold=0x7f06012c;
        public static final int light_peach=0x7f06012d;
        public static final int light_salmon=0x7f06012e;
        public static final int nomad_blue=0x7f060468;
        public static final int nomad_orange=0x7f060469;
        public static final int orange_app=0x7f06046d;
        public static final int pale_grey=0x7f06046e;
        public static final int pastel_red=0x7f06046f;
        public static final int pinkish_grey=0x7f060470;
        public static final int reddish=0x7f060487;
        public static final int seafoam_blue=0x7f06048b;
        public static final int slate_grey=0x7f060493;
        public static final int steel=0x7f060498;
        public static final int steel_2=0x7f060499;
        public static final int tealish=0x7f0604a0;
        public static final int tomato=0x7f0604a1;
        public static final int violet_selection=0x7f0604bf;
        public static final int warm_grey=0x7f0604c0;
        public static final int warm_grey_2=0x7f0604c1;
        public static final int warm_grey_3=0x7f0604c2;
        public static final int warm_grey_4=0x7f0604c3;
        public static final int warm_grey_6=0x7f0604c4;
        public static final int warm_grey_7=0x7f0604c5;
        public static final int warm_grey_8=0x7f0604c6;
        public static final int warm_grey_9=0x7f0604c7;
        public static final int white_two=0x7f0604c8;
        public static final int yellow_orange=0x7f0604c9;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_discipline_appbarlayout_height=0x7f070051;
        public static final int activity_horizontal_margin=0x7f070052;
        public static final int activity_vertical_margin=0x7f070053;
        public static final int bottom_bar_icon_size=0x7f07005c;
        public static final int bottom_bar_min_height=0x7f07005d;
        public static final int bottom_button_height=0x7f07005e;
        public static final int button_radius=0x7f070062;
        public static final int card_border_width=0x7f070064;
        public static final int card_disicipline_min_height=0x7f070065;
        public static final int card_radius=0x7f070066;
        public static final int discipline_icon_size=0x7f0700b9;
        public static final int discipline_icon_size_big=0x7f0700ba;
        public static final int discipline_icon_size_secondary_menu=0x7f0700bb;
        public static final int discipline_icon_size_small=0x7f0700bc;
        public static final int fab_margin=0x7f0700e1;
        public static final int floating_button_elevation=0x7f0700e5;
        public static final int floating_button_padding=0x7f0700e6;
        public static final int font_large=0x7f0700e7;
        public static final int font_medium=0x7f0700e8;
        public static final int font_medium_intermediate=0x7f0700e9;
        public static final int font_small=0x7f0700ea;
        public static final int font_xlarge=0x7f0700eb;
        public static final int font_xlarge_intermediate=0x7f0700ec;
        public static final int font_xsmall=0x7f0700ed;
        public static final int font_xxlarge=0x7f0700ee;
        public static final int form_field_margin_end_notrequired=0x7f0700ef;
        public static final int form_field_margin_end_required=0x7f0700f0;
        public static final int form_field_select_image_size=0x7f0700f1;
        public static final int form_field_select_partner_logo_image_height=0x7f0700f2;
        public static final int form_field_select_partner_logo_image_width=0x7f0700f3;
        public static final int form_horizontal_margin=0x7f0700f4;
        public static final int form_password_end_margin=0x7f0700f5;
        public static final int form_signin_password_end_margin=0x7f0700f6;
        public static final int fragment_superdiscipline_list=0x7f0700f7;
        public static final int grey_vertical_separator_height=0x7f0700f8;
        public static final int image_header_logo_height=0x7f070100;
        public static final int item_course_chapter_header_paddingTop=0x7f070104;
        public static final int item_result_quiz_chapted_finished_marginend_score=0x7f070105;
        public static final int job_detail_horizontal_padding=0x7f070109;
        public static final int librarybox_icon_size=0x7f0701f8;
        public static final int login_button_height=0x7f0701f9;
        public static final int login_button_horizontal_padding=0x7f0701fa;
        public static final int login_button_margin_bottom=0x7f0701fb;
        public static final int login_button_width=0x7f0701fc;
        public static final int main_appbar_layout_paddingTop=0x7f070463;
        public static final int mainscreen_main_content_container_paddingBottom=0x7f070464;
        public static final int match_parent=0x7f070465;
        public static final int myfuture_button_agenda_marginTop=0x7f070552;
        public static final int myfuture_recyclerview_marginTop=0x7f070553;
        public static final int news_list_logo_height=0x7f070554;
        public static final int news_list_logo_width=0x7f070555;
        public static final int paddingVerticalBottomBar=0x7f070565;
        public static final int partner_detail_logo_height=0x7f070566;
        public static final int partner_detail_logo_width=0x7f070567;
        public static final int partner_list_logo_size=0x7f070568;
        public static final int playlist_item_button_size=0x7f07056e;
        public static final int question_group_bottom_padding_bottom=0x7f070570;
        public static final int quiz_padding_bottom=0x7f070571;
        public static final int quiz_question_progress_size=0x7f070572;
        public static final int quiz_question_progress_textsize_big=0x7f070573;
        public static final int quiz_question_progress_textsize_small=0x7f070574;
        public static final int quiz_question_webview_choices_marginTop=0x7f070575;
        public static final int quiz_result_correct_answer_circular_progressbar_size=0x7f070576;
        public static final int radius_button=0x7f070577;
        public static final int radius_button_big=0x7f070578;
        public static final int responsive_screen_bottom_margin=0x7f070579;
        public static final int responsive_screen_content_horizontal_margin=0x7f07057a;
        public static final int responsive_screen_width=0x7f07057b;
        public static final int responsive_screen_width_large=0x7f07057c;
        public static final int responsive_screen_width_xlarge=0x7f07057d;
        public static final int result_progress_size=0x7f07057e;
        public static final int result_radarchart_height=0x7f07057f;
        public static final int result_score_bar_view_height=0x7f070580;
        public static final int result_score_view_color_block_size=0x7f070581;
        public static final int result_total_progress_size=0x7f070582;
        public static final int signin_toolbar_height=0x7f070583;
        public static final int signup_logo_margin_top=0x7f070584;
        public static final int spacing_card_horizontal=0x7f070585;
        public static final int spacing_card_horizontal_half=0x7f070586;
        public static final int spacing_card_vertical=0x7f070587;
        public static final int spacing_card_vertical_half=0x7f070588;
        public static final int spacing_large=0x7f070589;
        public static final int spacing_large_intermediate=0x7f07058a;
        public static final int spacing_medium=0x7f07058b;
        public static final int spacing_medium_intermediate=0x7f07058c;
        public static final int spacing_small=0x7f07058d;
        public static final int spacing_small_medium=0x7f07058e;
        public static final int spacing_xlarge=0x7f07058f;
        public static final int spacing_xlarge_intermediate=0x7f070590;
        public static final int spacing_xsmall=0x7f070591;
        public static final int spacing_xxlarge=0x7f070592;
        public static final int spacing_xxsmall=0x7f070593;
        public static final int sponsor_image_radius=0x7f07059b;
        public static final int sponsor_section_image_height=0x7f07059c;
        public static final int sponsor_section_image_width=0x7f07059d;
        public static final int sponsor_top_image_height=0x7f07059e;
        public static final int sponsor_top_image_width=0x7f07059f;
        public static final int tab_height=0x7f0705a4;
        public static final int tab_indicator_height=0x7f0705a5;
        public static final int tab_radius=0x7f0705a6;
        public static final int tab_text_size=0x7f0705a7;
        public static final int toolbar_logo_padding=0x7f0705b0;
        public static final int toolbar_navigation_icon=0x7f0705b1;
        public static final int toolbar_navigation_icon_big=0x7f0705b2;
        public static final int viewpager_indicators_height=0x7f0705d3;
        public static final int viewpager_question_horizontal_padding=0x7f0705d4;
        public static final int viewpager_question_horizontal_page_margin=0x7f0705d5;
        public static final int viewpager_question_max_width=0x7f0705d6;
        public static final int welcome_bg_circle_size=0x7f0705d7;
        public static final int welcome_bottom_button_height=0x7f0705d8;
        public static final int welcome_logo_margin_top=0x7f0705d9;
        public static final int wrap_content=0x7f0705da;

        private dimen() {}
    }

    public static final class drawable {
        public static final int backgroundCardLayout=0x7f08008b;
        public static final int backgroundWhiteCardLayout=0x7f08008c;
        public static final int background_card_white_8dp=0x7f08008d;
        public static final int background_grey_white_border_orange_radius_8dp=0x7f08008e;
        public static final int bg_color_bottomleft_radius_8dp=0x7f080095;
        public static final int bg_invalid_value_radius_8dp=0x7f080098;
        public static final int border_bottom_radius_pale_grey=0x7f0800a1;
        public static final int border_card_pale_grey_radius_22dp=0x7f0800a8;
        public static final int border_card_pale_grey_radius_8dp=0x7f0800a9;
        public static final int border_card_pale_grey_radius_white_always_8dp=0x7f0800aa;
        public static final int border_card_white_and_pale_grey_radius_8dp=0x7f0800ab;
        public static final int border_green_valid=0x7f0800af;
        public static final int border_left_and_right_and_bottom_and_top_pale_grey_radius_8dp=0x7f0800b1;
        public static final int border_left_and_right_and_bottom_pale_grey=0x7f0800b2;
        public static final int border_left_and_right_and_bottom_pale_grey_radius_8dp=0x7f0800b3;
        public static final int border_left_and_right_and_top_and_bottom_pale_grey_radius_8dp=0x7f0800b4;
        public static final int border_left_and_right_and_top_pale_grey=0x7f0800b5;
        public static final int border_left_and_right_and_top_pale_grey_radius_8dp=0x7f0800b6;
        public static final int border_left_and_right_pale_grey=0x7f0800b7;
        public static final int border_orange_radius_8dp=0x7f0800bb;
        public static final int border_orange_radius_8dp_thin=0x7f0800bc;
        public static final int btn_ads_cross=0x7f0800c5;
        public static final int button_foreground_radius=0x7f0800d2;
        public static final int check=0x7f0800e5;
        public static final int divider_grey_light=0x7f080128;
        public static final int grey_radius_8dp=0x7f080183;
        public static final int grey_white_radius_8dp=0x7f080184;
        public static final int ic_arrow_right=0x7f0801a1;
        public static final int ic_arrow_right_thicker=0x7f0801a2;
        public static final int ic_arrow_up=0x7f0801a3;
        public static final int ic_chevron_left_white_50dp=0x7f0801c2;
        public static final int ic_chevron_right_white_50dp=0x7f0801c3;
        public static final int ic_close_white_24dp=0x7f0801cb;
        public static final int ic_dismiss=0x7f0801d6;
        public static final int ic_error=0x7f0801e0;
        public static final int ic_error_field=0x7f0801e1;
        public static final int ic_eye_off=0x7f0801f1;
        public static final int ic_eye_on=0x7f0801f3;
        public static final int ic_family_heart=0x7f0801f9;
        public static final int ic_family_results=0x7f0801ff;
        public static final int ic_filters=0x7f08020a;
        public static final int ic_heart=0x7f080229;
        public static final int ic_info_24dp=0x7f080231;
        public static final int ic_info_filled=0x7f080232;
        public static final int ic_nomad_cup_parents_email=0x7f080263;
        public static final int ic_nomadplus_diamant=0x7f080266;
        public static final int ic_quiz_first_try=0x7f080290;
        public static final int ic_quiz_parent_1=0x7f080292;
        public static final int ic_quiz_parent_2=0x7f080293;
        public static final int ic_quiz_parent_3=0x7f080294;
        public static final int ic_refresh_24dp=0x7f0802a4;
        public static final int ic_search=0x7f0802ad;
        public static final int ic_searchbar=0x7f0802b1;
        public static final int ic_share_filled=0x7f0802b7;
        public static final int ic_user=0x7f0802ff;
        public static final int ic_video_sound_off=0x7f080305;
        public static final int ic_video_sound_on=0x7f080306;
        public static final int img_error=0x7f080315;
        public static final int nomad_loader=0x7f0803a9;
        public static final int orange_radius_22dp=0x7f0803bb;
        public static final int orange_radius_8dp=0x7f0803bd;
        public static final int pinkish_grey_radius_22dp=0x7f0803bf;
        public static final int progress_indeterminate_loader=0x7f0803d6;
        public static final int progressbar_horizontal_progress_orange=0x7f0803df;
        public static final int sad=0x7f0803eb;
        public static final int selector_button_enabled=0x7f0803f1;
        public static final int white_always_radius_22dp=0x7f080451;
        public static final int white_radius_16dp=0x7f080454;
        public static final int white_radius_6dp=0x7f080457;

        private drawable() {}
    }

    public static final class font {
        public static final int font_500=0x7f090000;
        public static final int font_black=0x7f090001;
        public static final int font_bold=0x7f090002;
        public static final int font_bold_italic=0x7f090003;
        public static final int font_italic=0x7f090004;
        public static final int font_light=0x7f090005;
        public static final int font_medium=0x7f090006;
        public static final int font_regular=0x7f090007;
        public static final int font_semi_bold=0x7f090008;
        public static final int fonts=0x7f090009;
        public static final int open_dyslexic_regular=0x7f09000a;

        private font() {}
    }

    public static final class id {
        public static final int activity_toolbar=0x7f0b0058;
        public static final int activity_toolbar_title=0x7f0b0059;
        public static final int app_bar_layout=0x7f0b0076;
        public static final int btn_cancel=0x7f0b00c2;
        public static final int btn_close=0x7f0b00c4;
        public static final int btn_dontask=0x7f0b00cb;
        public static final int btn_ok=0x7f0b00dd;
        public static final int btn_support=0x7f0b00f7;
        public static final int btn_validate=0x7f0b00fc;
        public static final int compose_view_toolbar_bottom_rounded=0x7f0b0182;
        public static final int divider=0x7f0b01ea;
        public static final int divider2=0x7f0b01ed;
        public static final int error_description_textview=0x7f0b020e;
        public static final int error_icon_imageview=0x7f0b0210;
        public static final int error_retry_button=0x7f0b0211;
        public static final int error_title_textview=0x7f0b0212;
        public static final int form_field_text_edittext=0x7f0b027e;
        public static final int fragment_container=0x7f0b028b;
        public static final int group=0x7f0b029f;
        public static final int guideline_bottom=0x7f0b02dd;
        public static final int guideline_top=0x7f0b02de;
        public static final int icon=0x7f0b02f3;
        public static final int image=0x7f0b0304;
        public static final int layout_progressBar=0x7f0b0356;
        public static final int linearLayout5=0x7f0b0382;
        public static final int loader_view=0x7f0b038c;
        public static final int main_compose_view=0x7f0b039b;
        public static final int progress_bar_horizontal=0x7f0b045b;
        public static final int progress_circular=0x7f0b045d;
        public static final int txt_message=0x7f0b0585;
        public static final int txt_message1=0x7f0b0586;
        public static final int txt_message3=0x7f0b0587;
        public static final int txt_subtitle=0x7f0b059f;
        public static final int txt_title=0x7f0b05a3;

        private id() {}
    }

    public static final class layout {
        public static final int activity_dialog_compose=0x7f0e0024;
        public static final int activity_single_compose=0x7f0e003f;
        public static final int activity_single_compose_toolbar_white=0x7f0e0040;
        public static final int activity_single_fragment=0x7f0e0041;
        public static final int dialog_big=0x7f0e0082;
        public static final int dialog_big_3options=0x7f0e0083;
        public static final int dialog_edit_value=0x7f0e008a;
        public static final int dialog_rgpd=0x7f0e0096;
        public static final int dialog_simple=0x7f0e0097;
        public static final int dialog_synchronization_loader=0x7f0e0098;
        public static final int dialog_with_progress=0x7f0e009c;
        public static final int dialog_with_support_button=0x7f0e009d;
        public static final int fragment_single_child_fragment=0x7f0e00e0;
        public static final int include_toolbar_extension=0x7f0e0100;
        public static final int item_code_edittext_small=0x7f0e010d;
        public static final int item_code_readonly_text_small=0x7f0e010e;
        public static final int item_family_code_edittext=0x7f0e0117;
        public static final int layout_tipkit=0x7f0e0163;
        public static final int view_error=0x7f0e0229;
        public static final int view_loader=0x7f0e0239;
        public static final int view_videostream=0x7f0e0242;

        private layout() {}
    }

    public static final class string {
        public static final int accountKitScreen_header_title=0x7f14001b;
        public static final int accountKitScreen_sending_code_title=0x7f14001c;
        public static final int achievements_bestWeekCard_title=0x7f14002b;
        public static final int achievements_goalCard_title=0x7f14002c;
        public static final int achievements_weekCard_title=0x7f14002d;
        public static final int adaptive_history_help=0x7f140030;
        public static final int adaptive_history_title=0x7f140031;
        public static final int adaptive_irtGroupSwitch_high=0x7f140032;
        public static final int adaptive_irtGroupSwitch_low=0x7f140033;
        public static final int adaptive_irtGroupSwitch_mid=0x7f140034;
        public static final int adaptive_otherquizzes_title=0x7f140035;
        public static final int adaptive_popularChapter_tag=0x7f140036;
        public static final int adaptive_popularChapters_title=0x7f140037;
        public static final int adaptive_summary_commentary_failure=0x7f140038;
        public static final int adaptive_summary_commentary_high=0x7f140039;
        public static final int adaptive_summary_commentary_low=0x7f14003a;
        public static final int adaptive_summary_commentary_mid=0x7f14003b;
        public static final int adaptive_title=0x7f14003c;
        public static final int ads_button_contact=0x7f14003d;
        public static final int ads_button_more=0x7f14003e;
        public static final int adventure_introScreen_button_text=0x7f14003f;
        public static final int adventure_introScreen_text=0x7f140040;
        public static final int aiChapters_addScreen_locked_label=0x7f140041;
        public static final int aiChapters_addScreen_locked_message=0x7f140042;
        public static final int aiChapters_add_closeDuringGenerationPopup_leaveButton=0x7f140043;
        public static final int aiChapters_add_closeDuringGenerationPopup_message=0x7f140044;
        public static final int aiChapters_add_closeDuringGenerationPopup_stayButton=0x7f140045;
    }
}
