/*
 * Holds fixed ad unit paths and custom format template IDs and pairs them into one enum entry per
 * ad placement. Each entry carries an ad unit ID plus separate phone and tablet template IDs, but
 * every entry here passes the same constant for both, so device size never changes the template
 * chosen. GoogleAdRequestWrapper maps each AdType onto one of these entries in
 * getFallbackGoogleAdConfigForType.
 */
package com.jaldevan.balthazar.ads.service

private const val dfp_native_autopromo_ad_unit_id = "/140722748/CustomNativeAutopromo"
private const val dfp_native_autopromo_nomadplus_ad_unit_id =
    "/140722748/CustomNativeAutopromoNomadPlus"
private const val dfp_native_home_autopromo_ad_unit_id =
    "/140722748/CustomNativeAutopromoNomadPlusHomePage"
private const val dfp_autopromo_nomadplus_template_id = "11906123"
private const val dfp_native_salon_virtuel_ad_unit_id = "/140722748/CustomAutoPromoSalonVirtuel"
private const val dfp_home_salon_virtuel_template_id = "11969866"
/**
 * Holds the same value as dfp_chapter_banner_template_id, so QUIZ_QUESTION_BANNER and
 * CHAPTER_BANNER request the same custom format under different ad units.
 */
private const val dfp_list_phone_template_id = "10073908"
private const val dfp_native_list_course_quiz_ad_unit_id = "/140722748/CustomNativeCourseQuizList"
private const val dfp_native_course_banner = "/140722748/CourseBannerAdUnit"
private const val dfp_course_banner_template_id = "12471902"
private const val dfp_native_chapter_banner = "/140722748/ChapterBannerAdUnit"
private const val dfp_chapter_banner_template_id = "10073908"
private const val dfp_native_quiz_ad_unit_id = "/140722748/CustomNativeQuiz"
private const val dfp_interstitial_ad_unit_id = "/140722748/CustomNativeInterstitial"
/**
 * INTERSTITIAL and QUIZ below both still use this constant, so removing it means picking a new
 * template for both entries.
 */
@Deprecated("To be replaced with interstitital video")
private const val dfp_interstitial_quiz_phone_template_id = "10073788"
private const val dfp_interstitial_video_template_id = "12450424"


/**
 * Named arguments keep the phone and tablet slots visible in each entry; a new AdType needs a
 * branch in getFallbackGoogleAdConfigForType, which may reuse an existing entry as
 * AUTO_PROMO_LOCKED_CONTENT_PREVIEW does.
 */
enum class GoogleAdFallbackConfig(val adUnitId: String, val phoneTemplateId: String, val tabletTemplateId: String) {
    INTERSTITIAL(
        adUnitId = dfp_interstitial_ad_unit_id,
        phoneTemplateId = dfp_interstitial_quiz_phone_template_id,
        tabletTemplateId = dfp_interstitial_quiz_phone_template_id
    ),
    QUIZ_QUESTION_BANNER(
        adUnitId = dfp_native_list_course_quiz_ad_unit_id,
        phoneTemplateId = dfp_list_phone_template_id,
        tabletTemplateId = dfp_list_phone_template_id
    ),
    QUIZ(
        adUnitId = dfp_native_quiz_ad_unit_id,
        phoneTemplateId = dfp_interstitial_quiz_phone_template_id,
        tabletTemplateId = dfp_interstitial_quiz_phone_template_id
    ),
    COURSE_BANNER(
        adUnitId = dfp_native_course_banner,
        phoneTemplateId = dfp_course_banner_template_id,
        tabletTemplateId = dfp_course_banner_template_id
    ),
    CHAPTER_BANNER(
        adUnitId = dfp_native_chapter_banner,
        phoneTemplateId = dfp_chapter_banner_template_id,
        tabletTemplateId = dfp_chapter_banner_template_id
    ),
    AUTO_PROMO_NOMAD_PLUS(
        adUnitId = dfp_native_autopromo_nomadplus_ad_unit_id,
        phoneTemplateId = dfp_autopromo_nomadplus_template_id,
        tabletTemplateId = dfp_autopromo_nomadplus_template_id
    ),
    AUTO_PROMO_SALON_VIRTUEL(
        adUnitId = dfp_native_salon_virtuel_ad_unit_id,
        phoneTemplateId = dfp_home_salon_virtuel_template_id,
        tabletTemplateId = dfp_home_salon_virtuel_template_id
    )
}
