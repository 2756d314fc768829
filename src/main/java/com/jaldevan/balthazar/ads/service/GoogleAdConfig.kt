/*
 * Maps each ad placement in the app to an ad unit path and two template ids, one for phones and
 * one for tablets. Every entry passes the same id for both, so device type never changes the
 * template that is chosen. Some placements share a template: INTERSTITIAL and QUIZ use one id, and
 * the list and chapter banner constants hold the same value. The constants are private to this
 * file, so the enum is the only way other code reaches them.
 */
package com.jaldevan.balthazar.ads.service

private const val dfp_interstitial_ad_unit_id = "/140722748/CustomNativeInterstitial"
private const val dfp_interstitial_quiz_phone_template_id = "10073788"
private const val dfp_native_list_course_quiz_ad_unit_id = "/140722748/CustomNativeCourseQuizList"
private const val dfp_list_phone_template_id = "10073908"

private const val dfp_native_autopromo_ad_unit_id = "/140722748/CustomNativeAutopromo"
private const val dfp_autopromo_template_id = "11867619"
private const val dfp_native_autopromo_nomadplus_ad_unit_id = "/140722748/CustomNativeAutopromoNomadPlus"
private const val dfp_autopromo_nomadplus_template_id = "11906123"
private const val dfp_native_quiz_ad_unit_id = "/140722748/CustomNativeQuiz"
private const val dfp_native_course_banner = "/140722748/CourseBannerAdUnit"
private const val dfp_native_chapter_banner = "/140722748/ChapterBannerAdUnit"

private const val dfp_course_banner_template_id = "12471902"
/**
 * Holds the same value as dfp_list_phone_template_id, so CHAPTER_BANNER and QUIZ_QUESTION_BANNER
 * request one template through different ad units.
 */
private const val dfp_chapter_banner_template_id = "10073908"

private const val dfp_native_home_autopromo_ad_unit_id = "/140722748/CustomNativeAutopromoNomadPlusHomePage"
private const val dfp_home_autopromo_template_id = "11957304"
/**
 * Despite its home prefix, the only entry that uses this id is AUTO_PROMO_SALON_VIRTUEL.
 */
private const val dfp_home_salon_virtuel_template_id = "11969866"

private const val dfp_native_salon_virtuel_ad_unit_id = "/140722748/CustomAutoPromoSalonVirtuel"

/**
 * Callers pick a constant and read adUnitId together with the template id that matches the device.
 */
enum class GoogleAdConfig(val adUnitId: String, val phoneTemplateId: String, val tabletTemplateId: String) {

    INTERSTITIAL(dfp_interstitial_ad_unit_id, dfp_interstitial_quiz_phone_template_id, dfp_interstitial_quiz_phone_template_id),
    QUIZ_QUESTION_BANNER(dfp_native_list_course_quiz_ad_unit_id, dfp_list_phone_template_id, dfp_list_phone_template_id),
    /**
     * Reuses the interstitial template id, so quiz ads share the interstitial template.
     */
    QUIZ(dfp_native_quiz_ad_unit_id, dfp_interstitial_quiz_phone_template_id, dfp_interstitial_quiz_phone_template_id),
    COURSE_BANNER(dfp_native_course_banner, dfp_course_banner_template_id, dfp_course_banner_template_id),
    CHAPTER_BANNER(dfp_native_chapter_banner, dfp_chapter_banner_template_id, dfp_chapter_banner_template_id),
    AUTO_PROMO(dfp_native_autopromo_ad_unit_id, dfp_autopromo_template_id, dfp_autopromo_template_id),
    AUTO_PROMO_NOMAD_PLUS(dfp_native_autopromo_nomadplus_ad_unit_id, dfp_autopromo_nomadplus_template_id, dfp_autopromo_nomadplus_template_id),
    HOME_AUTO_PROMO(dfp_native_home_autopromo_ad_unit_id, dfp_home_autopromo_template_id, dfp_home_autopromo_template_id)
    ,AUTO_PROMO_SALON_VIRTUEL(dfp_native_salon_virtuel_ad_unit_id, dfp_home_salon_virtuel_template_id, dfp_home_salon_virtuel_template_id)
}
