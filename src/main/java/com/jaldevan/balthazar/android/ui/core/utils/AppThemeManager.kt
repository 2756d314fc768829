/*
 * Keeps the app's theme colours in one process-wide singleton and hands them out as colour ints,
 * hex strings, ColorStateLists, Compose colours and tinted drawables. init stores the application
 * context, services and configured colours, then calls resetDefaultColors to pick the default main
 * and light colours, where a staging or preprod colour replaces the configured resources. When a
 * user is logged in, initUserTheme may then override the defaults with the colour from the user's
 * profile theme. Most getters resolve in one order: a non-empty, parseable customColorCode of a
 * ColorableContext first, then the user colour, then the default. init must run before any getter
 * that resolves a config colour resource, since those IDs stay 0 until then.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceNamesForApp
import com.jaldevan.balthazar.android.memberData.preferences.service.UserPreferencesService
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import timber.log.Timber

/**
 * The lint warning is suppressed because the singleton keeps a Context; init stores only the
 * application context, never the caller's own context.
 */
@SuppressLint("StaticFieldLeak")
object AppThemeManager {

    /**
     * Replaces the configured main and light colours when staging colours are requested.
     */
    private const val STAGING_COLOR = "#90BA6B"
    /**
     * Replaces the configured main and light colours when preprod colours are requested, unless
     * staging colours are also requested.
     */
    private const val PREPROD_COLOR = "#6366F1"
    
    /**
     * This key and the next two are looked up in the profile's "theme" map by initUserTheme.
     */
    const val THEME_PROPERTY_COLOR = "appColor"
    const val THEME_PROPERTY_LOGO = "logoMedia"
    const val THEME_PROPERTY_LIBRARY_ROOT_DESCRIPTION = "libraryRootDescription"

    /**
     * Used by init and getAlternateColorCode when no alternate colour was configured.
     */
    private const val DEFAULT_ALTERNATE_COLOR = "#6048fd"
    private const val DEFAULT_ALTERNATE_LIGHT_COLOR = "#e2defa"
    
    private var userTheme: UserTheme? = null

    /**
     * 0 means "no user colour", so a theme colour that parses to 0 counts the same as no theme
     * colour.
     */
    private var userColor = 0
    private var userArgbColor: String? = null

    private var defaultColor = 0
    private var defaultLightColor = 0

    /**
     * Returned by getMainColorCode until resetDefaultColors replaces it.
     */
    private var defaultArgbColor: String? = "#F66929"

    private var appConfigRawMainColor: String? = null
    /**
     * Holds a colour resource ID, not a colour; resetDefaultColors resolves it through
     * ContextCompat.getColor.
     */
    private var appConfigMainColor: Int = 0
    private var appConfigMainLighterColor: Int = 0
    /**
     * Also a colour resource ID, resolved each time the discipline-icon getters run.
     */
    var appConfigDisciplineIconColor: Int = 0
    private var appConfigRawAlternateColor: String? = null
    private var appConfigRawAlternateLightColor: String? = null

    private var isUsingPreprodDefaultColors: Boolean = false
    private var isUsingStagingDefaultColors: Boolean = false

    /**
     * Parsed by the toolbar getter only when no staging, preprod or user colour is active.
     */
    private var toolbarColorCode: String = "#FF8C5A"

    private var mediaDatasource: IMediaService? = null
    private var userSessionManager: UserSessionManager? = null
    private var userPreferencesService: UserPreferencesService? = null
    private var appContext: Context? = null

    /**
     * The alternate colour codes fall back to the defaults here, so later getters see non-null
     * codes. The order matters: appContext is set before resetDefaultColors, which returns without
     * doing anything when there is no context.
     */
    fun init(context: Context, userSessionManager: UserSessionManager?, mediaService: IMediaService?, userPreferencesService: UserPreferencesService, appConfigRawMainColor: String?, appConfigMainColor: Int, appConfigMainLighterColor: Int, appConfigDisciplineIconColor: Int, appConfigRawAlternateColor: String?, appConfigRawAlternateLightColor: String?, applyStagingColors: Boolean, applyPreprodColors: Boolean, toolbarColorCode: String) {
        appContext = context.applicationContext
        AppThemeManager.userSessionManager = userSessionManager
        mediaDatasource = mediaService
        AppThemeManager.userPreferencesService = userPreferencesService
        AppThemeManager.appConfigRawMainColor = appConfigRawMainColor
        AppThemeManager.appConfigMainColor = appConfigMainColor
        AppThemeManager.appConfigMainLighterColor = appConfigMainLighterColor
        AppThemeManager.appConfigDisciplineIconColor = appConfigDisciplineIconColor
        AppThemeManager.appConfigRawAlternateColor = appConfigRawAlternateColor ?: DEFAULT_ALTERNATE_COLOR
        AppThemeManager.appConfigRawAlternateLightColor = appConfigRawAlternateLightColor ?: DEFAULT_ALTERNATE_LIGHT_COLOR
        AppThemeManager.toolbarColorCode = toolbarColorCode
        // The defaults must exist before initUserTheme, because getMainColor falls back to
        // defaultColor whenever the user colour stays 0.
        resetDefaultColors(applyStagingColors, applyPreprodColors)
        //already applied default static colors

        if (userSessionManager?.isLoggedIn == true) {
            initUserTheme()
        }
    }

    /**
     * If both flags are true, staging wins in all three choices. In staging or preprod mode, the
     * light colour equals the main colour rather than a lighter shade.
     */
    fun resetDefaultColors(shouldApplyStagingColor: Boolean, shouldApplyPreprodColor: Boolean) {
        val context = appContext ?: return

        isUsingStagingDefaultColors = shouldApplyStagingColor
        isUsingPreprodDefaultColors = shouldApplyPreprodColor

        defaultColor = when {
            shouldApplyStagingColor -> Color.parseColor(STAGING_COLOR)
            shouldApplyPreprodColor -> Color.parseColor(PREPROD_COLOR)
            else -> ContextCompat.getColor(context, appConfigMainColor)
        }

        defaultArgbColor = if (isUsingStagingDefaultColors) {
            STAGING_COLOR
        } else if (isUsingPreprodDefaultColors) {
            PREPROD_COLOR
        } else {
            appConfigRawMainColor
        }

        defaultLightColor = when {
            shouldApplyStagingColor -> Color.parseColor(STAGING_COLOR)
            shouldApplyPreprodColor -> Color.parseColor(PREPROD_COLOR)
            else -> ContextCompat.getColor(context, appConfigMainLighterColor)
        }
    }

    /**
     * Clearing userColor back to 0 makes every getter fall back to the default colours until
     * initUserTheme runs again.
     */
    fun resetUserTheme() {
        userTheme = null
        userColor = 0
        userArgbColor = null
    }

    fun getAppDefaultColor(): Int {
        return defaultColor
    }

    // The same colours in the property form some views read
    val mainColor: Int @JvmName("mainColorValue") get() = getMainColor()
    val lighterMainColor: Int @JvmName("lighterMainColorValue") get() = getLighterMainColor()
    val mainColorCode: String? @JvmName("mainColorCodeValue") get() = getMainColorCode()
    val mainColorStateList: ColorStateList @JvmName("mainColorStateListValue") get() = getMainColorStateList()
    val mainColorAsHex: String @JvmName("mainColorAsHexValue") get() = getMainColorAsHex()
    val mainComposeColor: ComposeColor @JvmName("mainComposeColorValue") get() = getMainComposeColor()
    val lightBackgroundComposeColor: ComposeColor @JvmName("lightBackgroundComposeColorValue") get() = getLightBackgroundComposeColor()
    val alternateComposeColor: ComposeColor @JvmName("alternateComposeColorValue") get() = getAlternateComposeColor()
    val alternateColorCode: String @JvmName("alternateColorCodeValue") get() = getAlternateColorCode()
    val alternateLightColor: Int @JvmName("alternateLightColorValue") get() = getAlternateLightColor()
    val alternateLightComposeColor: ComposeColor @JvmName("alternateLightComposeColorValue") get() = getAlternateLightComposeColor()

    fun getMainColor(): Int {
        return if (userColor != 0) userColor else defaultColor
    }

    fun getMainColorCode(): String? {
        return userArgbColor ?: defaultArgbColor
    }

    /**
     * A custom code that is null, empty or not parseable falls through to the main colour, because
     * toColorInt returns null in all three cases.
     */
    fun getColorForContext(context: Context): Int {
        if (context is ColorableContext) {
            return toColorInt(context.customColorCode) ?: getMainColor()
        }

        return getMainColor()
    }

    fun getAlternateColor(): Int {
        return toColorInt(getAlternateColorCode()) ?: getMainColor()
    }

    /**
     * Unlike getColorForContext, this returns the custom code without parsing it, so it only needs
     * to be non-empty.
     */
    fun getColorCodeForContext(context: Context): String? {
        if (context is ColorableContext) {
            return context.customColorCode?.takeIf { it.isNotEmpty() } ?: getMainColorCode()
        }

        return getMainColorCode()
    }

    fun getColorStateListForContext(context: Context): ColorStateList {
        val colorCode = if (context is ColorableContext) (context.customColorCode?.takeIf { it.isNotEmpty() } ?: getMainColorCode()) else getMainColorCode()

        return ColorStateList.valueOf(Color.parseColor(colorCode))
    }

    fun getAlternateColorStateList(): ColorStateList {
        return ColorStateList.valueOf(Color.parseColor(getAlternateColorCode()))
    }

    /**
     * The ColorableContext branch resolves through the colour int. Other contexts go through
     * getMainComposeColor, which parses the code string instead.
     */
    fun getComposeColorForContext(context: Context): ComposeColor {
        if (context is ColorableContext) {
            return ComposeColor(getColorForContext(context))
        }

        return getMainComposeColor()
    }

    fun getMainComposeColor(): ComposeColor {
        return ComposeColor(Color.parseColor(userArgbColor ?: defaultArgbColor))
    }

    fun getLightBackgroundComposeColor(): ComposeColor {
        return ComposeColor(0xFFFFF5EF)
    }

    /**
     * appConfigDisciplineIconColor is a resource ID, so it is resolved against the passed context
     * each call.
     */
    fun getColorStateListDisciplinesIcons(context: Context): ColorStateList {
        if (context is ColorableContext && !context.customColorCode.isNullOrEmpty()) {
            return ColorStateList.valueOf(Color.parseColor(context.customColorCode))
        }

        return ColorStateList.valueOf(ContextCompat.getColor(context, appConfigDisciplineIconColor))
    }

    fun getDisciplineIconDefaultTintColorCode(context: Context): String? {
        return if (context is ColorableContext && !context.customColorCode.isNullOrEmpty()) {
            context.customColorCode
        } else {
            toColorCode(ContextCompat.getColor(context, appConfigDisciplineIconColor))
        }
    }

    /**
     * getMainColorAsHex always yields six hex digits, so prefixing the alpha byte 48 gives an
     * #AARRGGBB code; for example, 0xFF336699 becomes "#336699" and then "#48336699".
     */
    fun getSemiTransparentMainColor(): Int {
        return Color.parseColor("#48" + getMainColorAsHex().replace("#", ""))
    }

    /**
     * A custom code that already carries alpha, such as "#80FF0000", becomes ten digits here
     * ("#4880FF0000"). That fails to parse, and the main colour's semi-transparent form is
     * returned instead.
     */
    fun getSemiTransparentColorForContext(context: Context): Int {
        if (context is ColorableContext && context.customColorCode?.isNotEmpty() == true) {
            val customTransparentColor = toColorInt("#48" + context.customColorCode?.replace("#", ""))
            customTransparentColor?.let { return it }
        }

        return getSemiTransparentMainColor()
    }

    /**
     * Without a user colour this uses the resource-based default light colour. With one, it
     * computes a 25% blend toward white.
     */
    fun getLighterMainColor(): Int {
        return if (userColor == 0) defaultLightColor else getLighterColor(getMainColor())
    }

    fun getLighterColorForContext(context: Context): Int {
        if (context is ColorableContext) {
            toColorInt(context.customColorCode)?.let {
                return getLighterColor(it)
            }

            getLighterMainColor()
        }

        return getLighterMainColor()
    }

    fun getDarkerMainColor(): Int {
        return getDarkerColor(getMainColor())
    }

    /**
     * blendARGB mixes each channel as original*(1-ratio)+white*ratio; a channel of 128 becomes
     * 128*0.75+255*0.25 = 159.75, truncated to 159.
     */
    fun getLighterColor(originalColor: Int): Int {
        return ColorUtils.blendARGB(originalColor, Color.WHITE, 0.25f)
    }

    /**
     * Halves each colour channel toward black; for example, a channel of 128 becomes 64.
     */
    fun getDarkerColor(originalColor: Int): Int {
        return ColorUtils.blendARGB(originalColor, Color.BLACK, 0.5f)
    }

    fun getMainColorStateList(): ColorStateList {
        return ColorStateList.valueOf(getMainColor())
    }

    fun getMainColorAsHex(): String {
        return toColorCode(getMainColor())
    }

    /**
     * The mask drops the alpha byte, and the checks pad up to six digits. For example, 0xFF0000FF
     * masks to 0xFF, giving "ff", which becomes "#0000ff".
     */
    fun toColorCode(@ColorInt colorInt: Int): String {
        var colorCode = Integer.toHexString(colorInt and 0xffffff)
        if (colorCode.length == 5) {
            colorCode = "0$colorCode"
        }
        if (colorCode.length == 4) {
            colorCode = "00$colorCode"
        }
        if (colorCode.length == 3) {
            colorCode = "000$colorCode"
        }
        if (colorCode.length == 2) {
            colorCode = "0000$colorCode"
        }
        if (colorCode.length == 1) {
            colorCode = "00000$colorCode"
        }

        return "#${colorCode}"
    }

    /**
     * Falls back to the main Compose colour when the configured alternate code does not parse.
     */
    fun getAlternateComposeColor(): ComposeColor {
        return try {
            ComposeColor(Color.parseColor(appConfigRawAlternateColor))
        } catch (ex: Exception) {
            Timber.e("Could not get alternateColor for Compose")
            getMainComposeColor()
        }
    }

    fun getAlternateColorCode(): String {
        return appConfigRawAlternateColor ?: DEFAULT_ALTERNATE_COLOR
    }

    /**
     * On a parse failure this falls back to the alternate colour, which in turn falls back to the
     * main colour.
     */
    fun getAlternateLightColor(): Int {
        return try {
            Color.parseColor(appConfigRawAlternateLightColor)
        } catch (ex: Exception) {
            Timber.e("Could not get alternateColor for Compose")
            getAlternateColor()
        }
    }

    fun getAlternateLightComposeColor(): ComposeColor {
        return try {
            ComposeColor(Color.parseColor(appConfigRawAlternateLightColor))
        } catch (ex: Exception) {
            Timber.e("Could not get alternateColor for Compose")
            getLightBackgroundComposeColor()
        }
    }

    fun getStatusBarColor(): Int {
        return getMainColor()
    }

    fun getTabLayoutBackgroundColor(): Int {
        return getDarkerMainColor()
    }

    /**
     * A ColorableContext with a parseable custom code takes that code as is. Otherwise the lighter
     * main colour is used whenever a staging, preprod or user colour is active, and the configured
     * toolbar code is used otherwise.
     */
    fun getToolbarBackgroundColorForContext(context: Context): Int {
        fun getDefaultToolbarColor(): Int {
            return if (isUsingStagingDefaultColors || isUsingPreprodDefaultColors || userColor != 0) {
                getLighterMainColor()
            } else {
                Color.parseColor(toolbarColorCode)
            }
        }

        return if (context is ColorableContext) {
            toColorInt(context.customColorCode) ?: getDefaultToolbarColor()
        } else {
            getDefaultToolbarColor()
        }
    }

    fun getToolbarBackgroundColorStateListForContext(context: Context): ColorStateList {
        return ColorStateList.valueOf(getToolbarBackgroundColorForContext(context))
    }

    fun getToolbarBackgroundComposeColorForContext(context: Context): ComposeColor {
        return ComposeColor(getToolbarBackgroundColorForContext(context))
    }

    /**
     * Without a usable custom code, the background is the light-grey card colour in dark mode and
     * white otherwise.
     */
    fun getQuizBackgroundColorForContext(context: Context): Int {
        return if (context is ColorableContext) {
            toColorInt(context.customColorCode) ?: if (isInDarkMode()) ContextCompat.getColor(context, R.color.color_card_background_light_grey) else Color.WHITE
        } else {
            if (isInDarkMode()) ContextCompat.getColor(context, R.color.color_card_background_light_grey) else Color.WHITE
        }
    }

    fun getQuizBackgroundColorCodeForContext(context: Context): String {
        return toColorCode(getQuizBackgroundColorForContext(context))
    }

    /**
     * Goes through toColorCode, so any alpha in the resolved colour is dropped before the Compose
     * colour is built.
     */
    fun getQuizBackgroundComposeColorForContext(context: Context): ComposeColor {
        return ComposeColor.parseColor(getQuizBackgroundColorCodeForContext(context))
    }

    fun getStatsAnimationEndColor(): Int {
        return getMainColor()
    }

    /**
     * Uses the main colour even when the context is a ColorableContext;
     * getTintedDrawableForContext applies the custom colour instead.
     */
    fun getThemeTintedDrawable(context: Context, @DrawableRes drawableRes: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(context, drawableRes)
        if (drawable != null) {
            DrawableCompat.setTint(drawable, getMainColor())
        }

        return drawable
    }
    fun getTintedDrawableForContext(context: Context, @DrawableRes drawableRes: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(context, drawableRes)
        if (drawable != null) {
            DrawableCompat.setTint(drawable, getColorForContext(context))
        }

        return drawable
    }

    fun getThemeTintedDrawable(context: Context, drawable: Drawable?): Drawable? {
        if (drawable != null) {
            DrawableCompat.setTint(drawable, getMainColor())
        }

        return drawable
    }

    /**
     * Does nothing when no session manager, user or profile exists, or when the "theme" field is
     * not a Map. In those cases any earlier userTheme and colours stay as they were.
     */
    fun initUserTheme() {
        val userProfile = userSessionManager?.loggedUser?.userProfile ?: return

        val theme = UserProfileUtils.getValueForField(userProfile, "theme") as? Map<*, *>

        theme?.let {
            // Each theme value is kept as its toString form, so non-string map entries become
            // strings and missing keys become null.
            userTheme = UserTheme(
                    appColor = theme[THEME_PROPERTY_COLOR]?.toString(),
                    logoMediaId = theme[THEME_PROPERTY_LOGO]?.toString(),
                    libraryRootDescription = theme[THEME_PROPERTY_LIBRARY_ROOT_DESCRIPTION]?.toString()
            )

            userTheme?.let {userTheme ->
                val userThemeColor = userTheme.appColor
                // A missing or malformed theme colour leaves userColor and userArgbColor unchanged,
                // so the default colours stay.
                val userThemeColorInt = toColorInt(userThemeColor)
                if (userThemeColorInt != null) {
                    userColor = userThemeColorInt
                    userArgbColor = userThemeColor
                }
            }
        }
    }

    /**
     * Returns null until initUserTheme has stored a theme.
     */
    fun getUserThemeRootLibraryDescription(): String? {
        return userTheme?.libraryRootDescription
    }

    /**
     * The property is copied to a local so the null check and the lookup read the same theme. The
     * result is null when there is no theme, no logo ID or no media service.
     */
    fun getUserThemeLogoMedia(): MediaWithFile? {
        val userTheme = userTheme

        val logoMediaId = userTheme?.logoMediaId
        return if (logoMediaId != null) {
            mediaDatasource?.getMediaWithFile(logoMediaId)
        } else {
            null
        }
    }

    /**
     * Only views whose background is a GradientDrawable get a stroke. Its width is 1 converted by
     * getAsPx, and its colour comes from the view's own context. Any exception is logged, and the
     * view is left as it was.
     */
    fun applyThemedBorderColor(view: View?) {
        try {
            if (view?.background is GradientDrawable) {
                val roundedRectangle = view.background as GradientDrawable

                roundedRectangle.setStroke(1.getAsPx(), getColorForContext(view.context))
            }
        } catch (ex: Exception) {
            Timber.e("Error applying theme color for view border")
        }
    }

    /**
     * Null and empty codes return null without logging. Only codes that fail to parse are logged.
     */
    fun toColorInt(colorCode: String?): Int? {
        return if (colorCode?.isNotEmpty() == true) {
            try {
                Color.parseColor(colorCode)
            } catch (ex: Exception) {
                Timber.e("Could not parse color code")
                null
            }
        } else {
            null
        }
    }

    fun shouldApplyDyslexicFont(): Boolean {
        // Only a stored value equal to Boolean true enables the font. A missing service or any
        // other value gives false.
        return userPreferencesService?.getPreferenceValue(UserPreferenceNamesForApp.TEXT_DYSLEXIC_MODE.preferenceName) == true
    }

    /**
     * Compares only the app-wide default night mode, so MODE_NIGHT_FOLLOW_SYSTEM reads as not dark
     * even when the system is dark.
     */
    fun isInDarkMode(): Boolean {
        return AppCompatDelegate.MODE_NIGHT_YES == AppCompatDelegate.getDefaultNightMode()
    }

    /**
     * Holds the string forms of the three theme entries read from the user profile.
     */
    data class UserTheme(
            val appColor: String?,
            val logoMediaId: String?,
            val libraryRootDescription: String?
    )
}
