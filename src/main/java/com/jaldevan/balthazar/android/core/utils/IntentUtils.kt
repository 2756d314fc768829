/*
 * Stateless helpers that build Android intents for web links, maps, mail, sharing, calendar
 * entries, the store and app settings, and that read ids and parameters out of incoming deeplinks.
 * Deeplink parsing first unwraps a nested link carried in the af_dp or deep_link_value query
 * parameter, then reads path segments or query parameters from whichever URI results. launchUrl
 * ties these together: mail, app-scheme and file links open externally, onelinks are unwrapped and
 * relaunched, and ordinary pages show in WebviewDialogActivity. The support mail helpers share
 * getEmailSupportAddress, which queries the app configuration service on each call. Apart from the
 * constants and PLAY_STORE_URL, the object holds no state.
 */
package com.jaldevan.balthazar.android.core.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.CalendarContract
import android.provider.Settings
import android.util.Base64
import androidx.core.content.FileProvider
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.utils.file.FileUtils
import com.jaldevan.balthazar.android.ui.core.CoreUIModuleConfiguration
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.main.DeeplinkUtils
import com.jaldevan.balthazar.android.ui.main.webview.WebviewDialogActivity
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.jaldevan.R
import java.io.ByteArrayInputStream
import java.io.File
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.zip.GZIPInputStream
import kotlin.io.readText
import timber.log.Timber
import java.util.Date

object IntentUtils {

    var PLAY_STORE_URL = "https://play.google.com"

    const val DEFAULT_EMAIL_SUPPORT = "support@helpdesk.example"

    /**
     * Query parameter names read from onelink URLs: af_dp and deep_link_value can each carry a
     * whole nested deeplink, and source is read by getSourceParamFromDeeplinkUri.
     */
    const val ONELINK_DEEPLINK_AF_DP_PARAM = "af_dp"
    const val ONELINK_DEEPLINK_VALUE_PARAM = "deep_link_value"
    const val ONELINK_SOURCE_PARAM = "source"

    fun createGeolocationIntent(locationQueryString: String?): Intent {
        // The query is percent-encoded so spaces or ampersands in an address stay inside the q
        // parameter instead of splitting it.
        val encodedLocationQueryString = Uri.encode(locationQueryString)
        return Intent(Intent.ACTION_VIEW).setData(Uri.parse("geo:0,0?q=$encodedLocationQueryString"))
    }

    @JvmStatic
    fun createUrlIntent(redirectUrl: String?): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl))
    }

    fun createEmailEmptyContentSupportIntent(
        context: Context,
        userSessionManager: UserSessionManager
    ): Intent {
        // With no logged user, both format arguments become "?" so the body template is still
        // filled.
        val user = userSessionManager.loggedUser
        val email: String?
        val memberId: String?
        if (user != null) {
            email = user.email
            memberId = user.memberId
        } else {
            email = "?"
            memberId = "?"
        }
        // The subject is the support-mail object text and the app name joined by one space.
        val subject =
            context.getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_supportEmail_object_text) + " " + context.getString(
                com.jaldevan.balthazar.android.R.string.app_name
            )
        val body = context.getString(
            R.string.courseAndQuizDisciplineListScreen_no_content_error_supportEmail_content_text,
            email,
            memberId
        )
        // Built by createEmailIntent, so this is an ACTION_SEND of type message/rfc822 with the
        // address in EXTRA_EMAIL, not a mailto link.
        return createEmailIntent(getEmailSupportAddress(context), subject, body)
    }

    fun getEmailSupportAddress(context: Context): String? {
        val configurationService =
            ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService
        // A missing app configuration is treated like an empty support address.
        var emailSupportAddress =
            if (configurationService.getAppConfiguration() != null) configurationService.getAppConfiguration()!!.emailSupport else ""
        // Whenever TextUtils.isEmpty reports the configured value empty, DEFAULT_EMAIL_SUPPORT
        // takes its place.
        if (TextUtils.isEmpty(emailSupportAddress)) {
            emailSupportAddress = DEFAULT_EMAIL_SUPPORT
        }
        return emailSupportAddress
    }

    fun createEmailSupportIntent(context: Context): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + getEmailSupportAddress(context)))
    }

    fun createFileShareIntent(fileUri: Uri?, fileMimeType: String?): Intent {
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read a content URI such as the
        // FileProvider one built in launchFileShareIntent.
        return Intent()
            .setAction(Intent.ACTION_SEND)
            .putExtra(Intent.EXTRA_STREAM, fileUri)
            .setType(fileMimeType)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    fun createInsertCalendarIntent(
        title: String?,
        startDate: Date?,
        endDate: Date?,
        address: String?,
        entireDays: Boolean
    ): Intent {
        // Title and location are always put, even when null; begin time, end time and the all-day
        // flag are added only when given.
        val intent = Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, title)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, address)
        if (startDate != null) {
            // Date.time is milliseconds since the epoch, the unit CalendarContract uses for event
            // times.
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate.time)
        }
        if (endDate != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.time)
        }
        if (entireDays) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
        }
        return intent
    }

    @JvmStatic
    fun createStoreIntent(context: Context, playStoreAppId: String): Intent {
        // A market: link needs an installed store app, which isIntentAvailable checks for.
        val googleStoreIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$playStoreAppId"))
        // if no app handles the market intent, fall back to the web store page
        return if (!isIntentAvailable(context, googleStoreIntent)) {
            Intent(
                Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id="
                            + playStoreAppId
                )
            )
        } else googleStoreIntent
    }

    @JvmStatic
    fun createIntentForPackageName(context: Context, packageName: String?): Intent? {
        // Returns null when the package is not installed or has no launcher activity;
        // isAppInstalled relies on that.
        return context.packageManager.getLaunchIntentForPackage(packageName!!)
    }

    fun isIntentAvailable(context: Context, intent: Intent?): Boolean {
        val packageManager = context.packageManager
        // MATCH_DEFAULT_ONLY keeps only activities accepting CATEGORY_DEFAULT, the ones an
        // implicit startActivity can reach, so a non-empty list means the intent has a handler.
        val list =
            packageManager.queryIntentActivities(intent!!, PackageManager.MATCH_DEFAULT_ONLY)
        return list.size > 0
    }

    fun createShareIntent(shareText: String?): Intent {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, shareText)
        return intent
    }

    fun createReportContentEmailIntent(
        context: Context,
        contentText: String?,
        userInfoText: String?
    ): Intent {
        // The body is built as: content, a blank line, the footer, userInfoText on its own line,
        // then a platform line.
        var emailText = contentText
        emailText += "\n\n"
        emailText += context.getString(R.string.errorReporting_email_footer_text)
        // trimIndent drops the blank first and last lines of the raw string, leaving a newline
        // followed by userInfoText.
        emailText += """
             
             $userInfoText
             """.trimIndent()
        // Appends the Android release followed by a package id and version string, for example
        // "Android/14 com.jaldevan.jaldevan/9.17.0".
        emailText += String.format(
            Locale.US,
            "\nAndroid/%s %s/%s",
            Build.VERSION.RELEASE,
            "com.jaldevan.jaldevan",
            "9.17.0"
        )
        // Sent through createGmailIntent, so subject and body travel encoded inside the mailto
        // URI; a null address or text becomes an empty string.
        return createGmailIntent(
            getEmailSupportAddress(context) ?: "",
            context.getString(R.string.errorReporting_email_title),
            emailText ?: ""
        )
    }

    fun createShareByEmailIntent(recipient: String?, subject: String?, emailText: String?): Intent {
        // ACTION_SENDTO with a mailto data URI limits handlers to mail apps; the recipient is also
        // put in EXTRA_EMAIL.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:$recipient")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String?>(recipient))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, emailText)
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    fun createEmailIntent(recipient: String?, subject: String?, emailText: String?): Intent {
        // No data URI is set, so recipient, subject and text travel only as extras of the
        // ACTION_SEND.
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "message/rfc822"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String?>(recipient))
        intent.putExtra(Intent.EXTRA_TEXT, emailText)
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        return intent
    }

    fun createGmailIntent(recipient: String, subject: String, emailText: String): Intent {
        // Subject and body are percent-encoded into the mailto string; line breaks are sent as
        // CRLF (%0D%0A), so the mail client keeps the paragraph breaks of the report.
        val mailto =
            "mailto:" + recipient + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(emailText.replace(
                "\n".toRegex(),
                "\r\n"
            ))
        // Example: subject "Bug" and body "a\nb" give
        // mailto:<recipient>?subject=Bug&body=a%0D%0Ab; the recipient itself is placed unencoded.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse(mailto)
        return intent
    }

    fun redirectToAppSettings(context: Context?) {
        try {
            val intent = Intent()
            // ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI opens this app's system info
            // page.
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.parse("package:" + context?.packageName)
            // With a null context nothing is started; any exception from startActivity is logged
            // and swallowed.
            context?.startActivity(intent)
        } catch (exception: Exception) {
            // the settings screen may not be openable
            Timber.e("Could not redirect to App settings")
        }
    }

    /**
     * Returns the path segment right after modelPathSegment. Example: path /app/category/42 with
     * modelPathSegment "category" gives "42"; if "category" is the last segment or absent, the
     * result is null.
     */
    fun getIdFromDeeplinkUri(deeplink: Uri?, modelPathSegment: String): String? {
        if (deeplink != null) {
            var uri: Uri? = deeplink
            // A nested link in af_dp wins over deep_link_value; af_dp is used as getQueryParameter
            // returns it, while deep_link_value also passes through decodeUrl. With neither, the
            // original link's path is searched.
            val deeplinkAfDpParam = deeplink.getQueryParameter(ONELINK_DEEPLINK_AF_DP_PARAM)
            if (deeplinkAfDpParam != null) {
                uri = Uri.parse(deeplinkAfDpParam)
            } else {
                val deeplinkValueParam = getDeeplinkValueParamFromOnelink(deeplink)
                if (deeplinkValueParam != null) {
                    uri = Uri.parse(deeplinkValueParam)
                }
            }
            if (uri != null) {
                val pathSegments = uri.pathSegments
                val segmentCount = pathSegments.size
                var segmentIndex = 0
                while (segmentIndex < segmentCount) {
                    val pathSegment = pathSegments[segmentIndex]
                    // segmentIndex is advanced before the comparison, so after a match it already
                    // points at the following segment.
                    segmentIndex++
                    if (modelPathSegment == pathSegment) {
                        if (segmentIndex < segmentCount) {
                            return pathSegments[segmentIndex]
                        }
                        // Only the first occurrence counts; a later repeat of the same segment is
                        // never examined.
                        break
                    }
                }
            }
        }
        return null
    }

    fun getSourceParamFromDeeplinkUri(deeplink: Uri?): String? {
        return getQueryParamFromDeeplinkUri(deeplink, ONELINK_SOURCE_PARAM)
    }

    fun getQueryParamFromDeeplinkUri(deeplink: Uri?, queryParamName: String): String? {
        if (deeplink != null) {
            // Same unwrapping order as getIdFromDeeplinkUri (af_dp, then deep_link_value, then the
            // link itself), so the parameter is read from the nested link whenever one exists, not
            // from the outer one.
            val deeplinkAfDpParam = deeplink.getQueryParameter(ONELINK_DEEPLINK_AF_DP_PARAM)
            val uri: Uri?
            if (deeplinkAfDpParam != null) {
                uri = Uri.parse(deeplinkAfDpParam)
            } else {
                val deeplinkValueParam = getDeeplinkValueParamFromOnelink(deeplink)
                uri = if (deeplinkValueParam != null) {
                    Uri.parse(deeplinkValueParam)
                } else {
                    deeplink
                }
            }
            if (uri != null) {
                return uri.getQueryParameter(queryParamName)
            }
        }
        return null
    }

    fun getDecodedBase64ParamFromDeeplinkUri(
        deeplinkUri: Uri?,
        modelPathSegment: String
    ): String? {
        // The encoded text is the path segment after modelPathSegment, not a query parameter.
        val encodedBase64 = getIdFromDeeplinkUri(deeplinkUri, modelPathSegment)
        return if (encodedBase64 != null) {
            try {
                // Invalid Base64 makes decode throw IllegalArgumentException, caught below and
                // turned into null; decoded bytes are read as UTF-8.
                val decodedBytes = Base64.decode(encodedBase64, Base64.DEFAULT)
                decodedBytes?.let { String(it, StandardCharsets.UTF_8) }
            } catch (exception: Exception) {
                Timber.e("Error decoding Base64 Title")
                null
            }
        } else {
            null
        }
    }

    fun getDecompressedParamFromDeeplinkUri(deeplinkUri: Uri?, queryParamName: String): String? {
        val encodedBase64Param = getQueryParamFromDeeplinkUri(deeplinkUri, queryParamName)
        if (encodedBase64Param != null) {
            try {
                // A Base64 '+' that arrives as a space after query decoding is put back before
                // decoding.
                val decodedBytes = Base64.decode(encodedBase64Param.replace(" ", "+"), Base64.DEFAULT)
                val byteStream = ByteArrayInputStream(decodedBytes)
                // The decoded bytes must form a gzip stream; anything else throws, and the method
                // logs and returns null.
                return GZIPInputStream(byteStream).bufferedReader(StandardCharsets.UTF_8).readText()
            } catch (exception: Exception) {
                Timber.e("Error decoding GZipped param ")
            }
        }
        return null
    }

    fun getDeeplinkParamFromOnelink(deeplinkUri: Uri?): String? {
        return if (deeplinkUri != null) {
            // af_dp is preferred; deep_link_value is read only when af_dp is absent.
            getDeeplinkAfDpFromOnelink(deeplinkUri) ?: getDeeplinkValueParamFromOnelink(deeplinkUri)
        } else null
    }

    fun getDeeplinkAfDpFromOnelink(deeplinkUri: Uri?): String? {
        // getQueryParameter already decodes once and decodeUrl decodes the result again, so a
        // nested link that was percent-encoded twice comes out readable.
        return decodeUrl(deeplinkUri?.getQueryParameter(ONELINK_DEEPLINK_AF_DP_PARAM))
    }

    fun getDeeplinkValueParamFromOnelink(deeplinkUri: Uri?): String? {
        return decodeUrl(deeplinkUri?.getQueryParameter(ONELINK_DEEPLINK_VALUE_PARAM))
    }

    /**
     * URLDecoder also turns '+' into a space. Any failure, such as a broken % escape or null
     * input, is logged and the raw value returned unchanged, so null stays null.
     */
    fun decodeUrl(rawParameter: String?): String? {
        try {
            return URLDecoder.decode(rawParameter, "UTF-8")
        } catch (exception: Exception) {
            Timber.w("Failed to decode parameter '$rawParameter'. Returning original value.")
        }
        return rawParameter
    }

    fun isOnelinkForCurrentApp(context: Context, url: String?): Boolean {
        return if (url != null) {
            // The onelink prefix comes from a string resource formatted with
            // CoreUIModuleConfiguration.appsflyerDeeplinkId; only a prefix match counts.
            url.startsWith(context.getString(R.string.appsflyer_deeplink_template_store, CoreUIModuleConfiguration.appsflyerDeeplinkId))
        } else {
            false
        }
    }

    fun getCategoryIdFromDeeplinkUri(context: Context, deeplinkUri: Uri?): String? {
        return getIdFromDeeplinkUri(
            deeplinkUri,
            context.getString(R.string.app_deeplink_category_path_segment)
        )
    }

    fun getDisciplineTitleFromDeeplinkUri(context: Context, deeplinkUri: Uri?): String? {
        // The discipline title travels Base64-encoded in the segment after the discipline path
        // segment.
        return getDecodedBase64ParamFromDeeplinkUri(
            deeplinkUri,
            context.getString(R.string.app_deeplink_discipline_path_segment)
        )
    }

    fun getNomadPlusProductIdFromDeeplinkUri(context: Context, deeplinkUri: Uri?): String? {
        return getIdFromDeeplinkUri(
            deeplinkUri,
            context.getString(R.string.app_deeplink_nomad_plus_product_path_segment)
        )
    }

    /**
     * Checks are substring matches on the whole link, in this order, and the first hit wins, so if
     * one configured path contains another the earlier entry decides. Coaching and
     * family-add-member links both give HOME; no match or a null link gives UNKNOWN.
     */
    fun getContentTypeFromDeeplinkUri(context: Context, deeplinkUri: Uri?): ContentType {
        var contentType = ContentType.UNKNOWN
        if (deeplinkUri != null) {
            val uri = deeplinkUri.toString()
            when {
                uri.contains(context.getString(R.string.app_deeplink_course_and_quiz_path)) ->
                    contentType = ContentType.COURSE_AND_QUIZ
                uri.contains(context.getString(R.string.app_deeplink_sponsorinfos_path)) ->
                    contentType = ContentType.PARTNERS
                uri.contains(context.getString(R.string.app_deeplink_profile_path)) ->
                    contentType = ContentType.PROFILE
                uri.contains(context.getString(R.string.app_deeplink_nomad_plus_path)) ->
                    contentType = ContentType.NOMAD_PLUS
                uri.contains(context.getString(R.string.app_deeplink_exams_path)) ->
                    contentType = ContentType.EXAM
                uri.contains(context.getString(R.string.app_deeplink_tests_path)) ->
                    contentType = ContentType.TESTING
                uri.contains(context.getString(R.string.app_deeplink_menu_path)) ->
                    contentType = ContentType.SECONDARY_MENU
                uri.contains(context.getString(R.string.app_deeplink_rating_path)) ->
                    contentType = ContentType.APPLICATION_RATING
                uri.contains(context.getString(R.string.app_deeplink_coaching_path)) ->
                    contentType = ContentType.HOME
                uri.contains(context.getString(R.string.app_deeplink_for_you_path)) ->
                    contentType = ContentType.FOR_YOU
                uri.contains(context.getString(R.string.app_deeplink_family_add_member_path)) ->
                    contentType = ContentType.HOME
            }
        }
        return contentType
    }

    fun isAppInstalled(packageName: String?, context: Context): Boolean {
        return createIntentForPackageName(context, packageName) != null
    }

    fun launchUrl(
        context: Context,
        url: String?,
        openInExternalWebBrowser: Boolean = false
    ) {
        // An empty or null url does nothing.
        if (!TextUtils.isEmpty(url)) {
            try {
                // Mail links, app-scheme or app-host links and file links go straight to an
                // ACTION_VIEW intent for the system to resolve.
                if (url!!.startsWith("mailto:")
                    || url.startsWith(context.getString(R.string.app_deeplink_scheme_prefix))
                    || url.startsWith(context.getString(R.string.app_deeplink_host))
                    || url.startsWith(context.getString(com.jaldevan.balthazar.android.R.string.app_deeplink_scheme))
                    || isUrlToFile(url)
                ) { // case 1 : open externally
                    var deeplink = url
                    // A link starting with the bare host gets the app scheme prepended: host/path
                    // becomes <scheme>://host/path.
                    if (url.startsWith(context.getString(R.string.app_deeplink_host))) {
                        deeplink =
                            "${context.getString(com.jaldevan.balthazar.android.R.string.app_deeplink_scheme)}://${url}"
                    } else if(url.startsWith(context.getString(R.string.app_deeplink_scheme_prefix))) {
                        // Links with the scheme prefix are rewritten to this app's scheme by
                        // DeeplinkUtils.
                        deeplink = DeeplinkUtils.transformNomadSchemeDeeplinkToCurrentAppScheme(context, deeplink)
                    }
                    context.startActivity(createUrlIntent(deeplink))
                } else if (isOnelinkForCurrentApp(context, url)) { // case 2 : extract deeplink from AppsFlyer URL
                    val uri = Uri.parse(url)
                    // The nested link goes back through launchUrl with the same flag and is sorted
                    // again; with no nested link the onelink itself opens externally.
                    val deeplink = getDeeplinkParamFromOnelink(uri)
                    if (deeplink != null && deeplink.isNotEmpty()) {
                        Timber.d("Extracted deeplink = $deeplink from Onelink $url")
                        launchUrl(context, deeplink, openInExternalWebBrowser)
                    } else {
                        context.startActivity(createUrlIntent(url))
                    }
                } else { // case 3 : open in webview
                    // Ordinary pages open in WebviewDialogActivity unless the caller asks for an
                    // external browser or the url starts with the appsflyer_deeplink_base
                    // resource, which always opens externally.
                    if (!openInExternalWebBrowser
                        && !url.startsWith(context.getString(R.string.appsflyer_deeplink_base))) {
                        WebviewDialogActivity.start(context, url)
                    } else {
                        context.startActivity(createUrlIntent(url))
                    }
                }
            } catch (e: Exception) {
                // Any failure, for example no activity able to handle the intent, is logged and
                // not rethrown.
                Timber.e("Could not open url from webview $url")
            }
        }
    }

    fun isUrlToFile(url: String?): Boolean {
        return url?.let {
            // Compared in lower case, so ".PDF" matches; the extension must end the string, so a
            // url with a query or fragment after it is not treated as a file.
            with(url.lowercase(Locale.getDefault())) {
                this.endsWith(".pdf")
                    || this.endsWith(".zip")
                    || this.endsWith(".mp4")
                    || this.endsWith(".docx")
                    || this.endsWith(".ppt")
            }
        } ?: false
    }

    /**
     * @return the intent to proceed this URL or null if it cannot be processed
     */
    fun getIntentForUrl(context: Context, url: String?): Intent? {
        if (TextUtils.isEmpty(url)) return null
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // resolveActivity returns null when no installed activity handles the view intent, and the
        // caller then gets null.
        return if (intent.resolveActivity(context.packageManager) != null) {
            intent
        } else null
    }

    fun launchFileShareIntent(context: Context, filePublicName: String, mimeType: String?, pdfFile: File) {
        try {
            // The file is copied into the temporary media directory under filePublicName so
            // receivers see that name rather than the stored one.
            val pdfFileToShare = File(FileContentStorage.getTemporaryMediaFilesDir(context), filePublicName)
            FileUtils.copy(pdfFile, pdfFileToShare)
            // The authority packageName + ".fileprovider" must match a FileProvider the app
            // declares; if the copy is missing or empty the original file is shared instead. A
            // file outside the provider's configured paths makes getUriForFile throw, which the
            // catch logs.
            val fileToShareUri = FileProvider.getUriForFile(context,
                context.packageName + ".fileprovider",
                if (!pdfFileToShare.exists() || pdfFileToShare.length() <= 0) pdfFile
                else pdfFileToShare)
            context.startActivity(
                Intent.createChooser(
                    createFileShareIntent(fileToShareUri, mimeType),
                    context.getLabel(R.string.sharingScreen_others_button_text)
                )
            )
        } catch (exception: Exception) {
            // the share chooser may not be openable
            Timber.e("Could not share file $filePublicName")
        }
    }
}
