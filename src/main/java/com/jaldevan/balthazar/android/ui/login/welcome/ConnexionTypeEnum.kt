/*
 * Lists the single sign-on providers offered at sign-in. Each entry ties together its logo lambda,
 * the feature flag that governs it, the string resource for its button text and the relative auth
 * path that starts its connection.
 */
package com.jaldevan.balthazar.android.ui.login.welcome

import androidx.compose.runtime.Composable

import com.jaldevan.balthazar.android.appConfiguration.network.service.AppConfigFeatureFlagType
import com.jaldevan.balthazar.android.ui.login.welcome.ComposableSingletonsConnexionTypeEnumKt.appleIcon
import com.jaldevan.balthazar.android.ui.login.welcome.ComposableSingletonsConnexionTypeEnumKt.facebookIcon
import com.jaldevan.balthazar.android.ui.login.welcome.ComposableSingletonsConnexionTypeEnumKt.googleIcon
import com.jaldevan.balthazar.android.ui.login.welcome.ComposableSingletonsConnexionTypeEnumKt.tiktokIcon
import com.jaldevan.jaldevan.R

/**
 * labelConnexionId is a string resource id. urlConnexion is a relative path with no host and no
 * leading slash.
 */
enum class ConnexionTypeEnum(val composableFun: @Composable () -> Unit, val featureFlag : AppConfigFeatureFlagType, val labelConnexionId: Int, val urlConnexion: String) {
    GOOGLE( googleIcon, AppConfigFeatureFlagType.GOOGLE_AUTH_KEY, R.string.signInScreen_google_button_text, "sso/auth/google"),
    /**
     * Facebook and TikTok carry the DISABLED flag, which no configuration enables.
     */
    FACEBOOK(facebookIcon, AppConfigFeatureFlagType.DISABLED, R.string.signInScreen_facebook_button_text, "sso/auth/facebook"),
    TIKTOK(tiktokIcon, AppConfigFeatureFlagType.DISABLED, R.string.signInScreen_tiktok_button_text, "sso/auth/tiktok"),
    APPLE(appleIcon, AppConfigFeatureFlagType.APPLE_AUTH_KEY, R.string.signInScreen_apple_button_text, "sso/auth/apple"),
}
