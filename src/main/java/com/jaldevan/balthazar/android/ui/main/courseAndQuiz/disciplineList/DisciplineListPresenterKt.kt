/*
 * Holds two private key names for a fallback auto-promo banner URL and deeplink.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

private const val AD_FALLBACK_AUTO_PROMO_BANNER_URL = "bannerUrl"
private const val AD_FALLBACK_AUTO_PROMO_DEEPLINK = "deeplink"
