/*
 * Builds implicit and explicit intents for maps, web pages, email, sharing, calendar entries and
 * the Play Store, and parses incoming deeplink URIs. A deeplink may arrive wrapped in a link whose
 * af_dp query parameter holds the real target. getIdFromDeeplinkUri unwraps it and returns the
 * path segment after a given marker, while getContentTypeFromDeeplinkUri matches the whole URI
 * string against path resources. launchUrl decides whether a URL leaves the app through a view
 * intent or opens in WebviewDialogActivity. Path fragments, schemes and hosts all come from string
 * resources, so they can differ between builds.
 */
package com.jaldevan.balthazar.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.user.model.User;
import com.jaldevan.balthazar.android.user.service.UserSessionManager;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.main.DeeplinkUtils;
import com.jaldevan.balthazar.android.ui.main.webview.WebviewDialogActivity;

import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class IntentUtils {

    /**
     * Query parameter whose value is a full nested deeplink; getDeeplinkParamFromOnelink reads it.
     */
    public static final String ONELINK_DEEPLINK_PARAM = "af_dp";
    /**
     * Recipient of the empty-content, generic support and content-report emails built below.
     */
    private static final String EMAIL_SUPPORT = "support@company.example";

    public static String INTENT_URL = "intent://";
    public static String INTENT__URL_PLAY_STORE_MARKET = "market://";
    public static String PLAY_STORE_URL = "https://play.google.com";

    private IntentUtils() {
    }


    /**
     * Uses geo:0,0 with a q search so the maps app looks up the text. Uri.encode escapes spaces,
     * commas and ampersands that would otherwise break the query.
     */
    @NonNull
    public static Intent createGeolocationIntent(String to) {

        String address = Uri.encode(to);
        return new Intent(Intent.ACTION_VIEW).setData(Uri.parse("geo:0,0?q=" + address));
    }


    /**
     * Does not check that any app can handle the URI; launchUrl wraps its startActivity in a
     * catch.
     */
    @NonNull
    public static Intent createUrlIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Falls back to "?" for both email and member id when nobody is logged in, so the template
     * always gets two arguments. The subject is the localized prefix, a space, then the app name.
     */
    public static Intent createEmailEmptyContentSupportIntent(Context context, UserSessionManager sessionManager) {

        User user = sessionManager.getLoggedUser();
        String userEmail = "?";
        String userId = "?";

        if (user != null) {
            userEmail = user.email();
            userId = user.memberId();
        }

        String mailObject = context.getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_supportEmail_object_text)
                + " " + context.getString(R.string.app_name);

        String mailContent = context.getString(R.string.courseAndQuizDisciplineListScreen_no_content_error_supportEmail_content_text, userEmail, userId);

        return createEmailIntent(EMAIL_SUPPORT, mailObject, mailContent);
    }

    /**
     * Only a mailto view with no subject or body, unlike createEmailIntent.
     */
    public static Intent createEmailSupportIntent() {

        return new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + EMAIL_SUPPORT));
    }


    /**
     * FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open a content URI it could not
     * otherwise read.
     */
    @NonNull
    public static Intent createFileShareIntent(Uri fileUri, String mimeType) {

        return new Intent()
                .setAction(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, fileUri)
                .setType(mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * Title and location are always set. Begin and end times go in only when given, as epoch
     * milliseconds, and the all-day extra is added only when true, so false leaves the calendar
     * app's default.
     */
    @NonNull
    public static Intent createInsertCalendarIntent(String title, @Nullable Date startDate, @Nullable Date endDate, String location, boolean allDayEvent) {

        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, location);

        if (startDate != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate.getTime());
        }

        if (endDate != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTime());
        }

        if (allDayEvent) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
        }

        return intent;
    }


    /**
     * Prefers the market scheme. When no activity resolves it, falls back to the web store listing
     * for the same package id.
     */
    @NonNull
    public static Intent createStoreIntent(Context context, String packageName) {

        String appUrl = "market://details?id=" + packageName;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));

        if (!isIntentAvailable(context, i)) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        else {
            return i;
        }
    }


    /**
     * Null when the package is not installed or has no launcher activity.
     */
    public static Intent createIntentForPackageName(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }


    /**
     * MATCH_DEFAULT_ONLY keeps only activities with CATEGORY_DEFAULT, which are the ones an
     * implicit startActivity can reach.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {

        PackageManager packageManager = context.getPackageManager();
        @SuppressWarnings("deprecation")
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return resolveInfoList.size() > 0;
    }

    public static Intent createShareIntent(String content) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, content);
        return share;
    }

    /**
     * Body layout: the given content, a blank line, the localized footer, a newline, then
     * extraInfos.
     */
    public static Intent createReportContentEmailIntent(Context context, String content, String extraInfos) {
        StringBuilder bodyBuilder = new StringBuilder(content);
        bodyBuilder.append("\n\n");
        bodyBuilder.append(context.getString(R.string.errorReporting_email_footer_text));
        bodyBuilder.append("\n");
        bodyBuilder.append(extraInfos);

        return createEmailIntent(EMAIL_SUPPORT, context.getString(R.string.errorReporting_email_title), bodyBuilder.toString());
    }

    /**
     * SENDTO with a mailto URI limits handlers to email apps. The address also goes in
     * EXTRA_EMAIL, and NEW_TASK allows starting from a non-activity context.
     */
    public static Intent createShareByEmailIntent(String address, String subject, String body) {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("mailto:" + address));
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return sendIntent;
    }

    /**
     * Sets no URI, so recipient, subject and body travel only as extras, with message/rfc822 as
     * the type.
     */
    public static Intent createEmailIntent(String address, String subject, String body) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        return emailIntent;
    }

    /**
     * Puts everything in the mailto URI. Newlines in the body become CRLF first, then subject and
     * body are percent-encoded; the address is inserted unencoded.
     */
    public static Intent createGmailIntent(String address, String subject, String body) {
        String uriText = "mailto:" + address +
                "?subject=" + Uri.encode(subject) +
                "&body=" + Uri.encode(body.replaceAll("\n", "\r\n"));
        Uri uri = Uri.parse(uriText);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(uri);
        return emailIntent;
    }

    /**
     * If the URI carries af_dp, that nested link replaces it entirely. The path segments are
     * scanned, and the one right after the first match of deeplinkPathSegment is returned:
     * segments [app, category, 42] with marker category give 42. A marker in last position has
     * nothing after it, so scanning goes on, and null is returned if no later match exists.
     */
    public static @Nullable String getIdFromDeeplinkUri(@Nullable Uri uri, String deeplinkPathSegment) {

        if (uri == null) {
            return null;
        }

        Uri targetUri = uri;
        String onelinkDeeplink = getDeeplinkParamFromOnelink(uri);
        if (onelinkDeeplink != null) {
            targetUri = Uri.parse(onelinkDeeplink);
        }

        if (targetUri != null) {

            List<String> segmentsList = targetUri.getPathSegments();
            int segmentsListListSize = segmentsList.size();

            for (int i = 0; i < segmentsListListSize; i++) {

                String segment = segmentsList.get(i);

                if (deeplinkPathSegment.equals(segment) && (i+1) < segmentsListListSize) {
                    return segmentsList.get(i+1);
                }
            }
        }

        return null;
    }

    /**
     * Returns the raw af_dp value, or null when the URI or the parameter is absent.
     */
    public static @Nullable String getDeeplinkParamFromOnelink(@Nullable Uri uri) {

        String deeplinkParam = null;

        if (uri != null) {

            String targetUrlStr = uri.getQueryParameter(ONELINK_DEEPLINK_PARAM);

            if (targetUrlStr != null) {
                deeplinkParam = targetUrlStr;
            }
        }

        return deeplinkParam;
    }

    /**
     * Looks for the annals path fragment anywhere in the full URI string, then requires exactly
     * three path segments and returns the third. [a, b, 17] gives 17, while two or four segments
     * give null. The af_dp wrapper is not unwrapped here.
     */
    public static String getAnnalsQuizIdFromDeeplinkUri(Context context, Uri uri) {

        if (uri != null &&
            uri.toString().contains(context.getString(R.string.app_deeplink_annals_quiz_path_segment))) {

            final List<String> segments = uri.getPathSegments();
            if (segments.size() == 3) {
                return segments.get(2);
            }
        }

        return null;

    }

    /**
     * These four helpers differ only in which string resource supplies the marker segment.
     */
    public static String getCategoryIdFromDeeplinkUri(Context context, Uri deeplinkUri) {

        return getIdFromDeeplinkUri(deeplinkUri, context.getString(R.string.app_deeplink_category_path_segment));
    }

    public static String getCourseIdFromDeeplinkUri(Context context, Uri deeplinkUri) {

        return getIdFromDeeplinkUri(deeplinkUri, context.getString(R.string.app_deeplink_course_path_segment));
    }

    public static String getDisciplineNameFromDeeplinkUri(Context context, Uri deeplinkUri) {

        return getIdFromDeeplinkUri(deeplinkUri, context.getString(R.string.app_deeplink_discipline_path_segment));
    }

    public static String getNomadPlusProductIdFromDeeplinkUri(Context context, Uri deeplinkUri) {

        return getIdFromDeeplinkUri(deeplinkUri, context.getString(R.string.app_deeplink_nomad_plus_product_path_segment));
    }

    /**
     * Checks fragments in a fixed order and keeps the first match. A URI containing both the
     * courses fragment and the profile fragment yields COURSE_AND_QUIZ, so reordering branches
     * changes results. Null or unmatched URIs give UNKNOWN, and the coaching fragment maps to
     * HOME.
     */
    public static ContentType getContentTypeFromDeeplinkUri(Context context, Uri deeplinkUri) {

        ContentType contentType = ContentType.UNKNOWN;

        if (deeplinkUri != null) {

            String deeplinkPath = deeplinkUri.toString();

            if (deeplinkPath.contains(context.getString(R.string.app_deeplink_course_and_quiz_path))
                || deeplinkPath.contains(context.getString(R.string.app_deeplink_courses_path))
                || deeplinkPath.contains(context.getString(R.string.app_deeplink_quizzes_path))) {

                contentType = ContentType.COURSE_AND_QUIZ;
            }
            else if (deeplinkPath.contains(context.getString(R.string.app_deeplink_sponsorinfos_path))) {

                contentType = ContentType.PARTNERS;
            }
            else if (deeplinkPath.contains(context.getString(R.string.app_deeplink_profile_path))) {

                contentType = ContentType.PROFILE;
            }
            else if (deeplinkPath.contains(context.getString(R.string.app_deeplink_nomad_plus_path))) {

                contentType = ContentType.NOMAD_PLUS;
            }
            else if (deeplinkPath.contains(context.getString(R.string.app_deeplink_events_path))) {

                contentType = ContentType.AGENDA;
            }
            else if (deeplinkPath.contains(context.getString(R.string.app_deeplink_exams_path))) {

                contentType = ContentType.EXAM;
            }
            else if (deeplinkPath.contains(context.getString(R.string.app_deeplink_tests_path))) {

                contentType = ContentType.TESTING;
            }
            else if (deeplinkPath.contains(context.getString(R.string.app_deeplink_training_path))) {

                contentType = ContentType.TRAINING;
            }
            else if (deeplinkPath.contains(context.getString(R.string.app_deeplink_menu_path))) {

                contentType = ContentType.SECONDARY_MENU;
            }
            else if (deeplinkPath.contains(context.getString(R.string.app_deeplink_rating_path))) {

                contentType = ContentType.APPLICATION_RATING;
            }
            else if (deeplinkPath.contains(context.getString(R.string.app_deeplink_catalog_path))) {

                contentType = ContentType.APPLICATION_CATALOG;
            }
            else if (deeplinkPath.contains(context.getString(R.string.app_deeplink_game_path))) {

                contentType = ContentType.GAME;
            }
            else if (deeplinkPath.contains(context.getString(R.string.app_deeplink_coaching_path))) {

                contentType = ContentType.HOME;
            }
        }

        return contentType;
    }


    /**
     * Installed here means a launch intent exists, so an installed package with no launcher
     * activity reports false.
     */
    public static boolean isAppInstalled(String packageName, Context context) {

        boolean isAppInstalled;

        Intent intent = createIntentForPackageName(context, packageName);

        if (intent != null) {
            isAppInstalled = true;
        }
        else {
            isAppInstalled = false;
        }

        return isAppInstalled;
    }

    /**
     * URLs empty by TextUtils.isEmpty do nothing. mailto, app-scheme-prefixed and host-prefixed
     * URLs leave through a view intent, and anything else opens in WebviewDialogActivity.
     */
    public static void launchUrl(Context context, String url) {

        if (!TextUtils.isEmpty(url)) {

            try {

                if (url.startsWith("mailto:")
                    || url.startsWith(context.getString(R.string.app_deeplink_scheme_prefix))
                    || url.startsWith(context.getString(R.string.app_deeplink_host))) {

                    // The host test comes first. A bare host gets the app scheme and ://
                    // prepended, a URL with the app scheme prefix is passed through DeeplinkUtils,
                    // and mailto passes unchanged.
                    if (url.startsWith(context.getString(R.string.app_deeplink_host))) {

                        url = context.getString(R.string.app_deeplink_scheme) + "://" + url;
                    }
                    else if (url.startsWith(context.getString(R.string.app_deeplink_scheme_prefix))) {

                        url = DeeplinkUtils.INSTANCE.transformNomadSchemeDeeplinkToCurrentAppScheme(context, url);
                    }

                    Intent uriIntent = createUrlIntent(url);
                    context.startActivity(uriIntent);
                }
                else {

                    WebviewDialogActivity.Companion.start(context, url);
                }
            }
            catch (Exception e) {

                // Any exception from either path is logged with the URL and not rethrown.
                Timber.e("Could not open url from webview " + url);
            }
        }
    }

}
