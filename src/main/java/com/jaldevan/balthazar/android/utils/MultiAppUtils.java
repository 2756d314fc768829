/*
 * Resolves multi-app settings from the datasource's AppConfigurations: which extra app a form or
 * user profile belongs to, which API key an app id maps to, and whether a request or package
 * qualifies for special handling. Both getMatchingAppId overloads turn fields into pairs of a
 * field code and a selected value id. They hand each pair to findInAppAssociations, which matches
 * it case-insensitively against the configured associations. No state is kept between calls, and
 * each configuration read goes back to the datasource.
 */
package com.jaldevan.balthazar.android.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.internal.LinkedTreeMap;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.others.AppAssociation;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.model.others.ExtraApp;
import com.jaldevan.balthazar.android.user.model.UserProfile;
import com.jaldevan.balthazar.android.user.model.UserProfileField;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
public final class MultiAppUtils {

    public static final List<String> FORBIDDEN_APP_IDS_FOR_LB_CONTENT_SYNC =
            Arrays.asList("5be55a106da808db22c5c3f0",
                    "5eaa82a8616f001b1239d5b0",
                    "5f8873a3ccb58613c2cc5ddd",
                    "5ea29831b041ec333b6a8a4a");

    private static final String APP_UNIQUE_PACKAGE_NAME = "com.jaldevan.jaldevan";

    /**
     * Only the first path segment of a request URL is checked against these names, and the check
     * is case-sensitive.
     */
    private static final List<String> FORCED_METHODS_WITH_CONTENT_APP_TOKEN = Arrays.asList("categories", "posts", "quizzes", "questions",
            "media");

    private MultiAppUtils() {
    }

    /**
     * Returns true only when the id exactly equals one of the four listed ids, with case counted;
     * a null id gives false.
     */
    public static boolean isLibraryBookIdNotAllowedForContentSync(String libraryBookId) {
        try {
            return MultiAppUtils.FORBIDDEN_APP_IDS_FOR_LB_CONTENT_SYNC.contains(libraryBookId);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The package name is compared ignoring case, and a null context gives false instead of
     * throwing.
     */
    public static boolean isAppUnique(Context context) {
        return context != null && APP_UNIQUE_PACKAGE_NAME.equalsIgnoreCase(context.getPackageName());
    }

    /**
     * For example, a URL with path /posts/42 has segments [posts, 42] and returns true, while
     * /api/posts has api as its first segment and returns false.
     */
    public static boolean shouldForceRequestWithContentAppToken(HttpUrl httpUrl) {
        return httpUrl != null
                && httpUrl.pathSegments() != null
                && !httpUrl.pathSegments().isEmpty()
                && FORCED_METHODS_WITH_CONTENT_APP_TOKEN.contains(httpUrl.pathSegments().get(0));
    }

    @Deprecated
    public static boolean hasMultipApps(@NonNull IContentDatasource contentDatasource) {
        // True only when the configurations exist and hold at least one extra app; the getter is
        // called again for each check rather than cached.
        return contentDatasource.getAppConfigurations() != null && contentDatasource.getAppConfigurations().extraApps() != null && !contentDatasource
                .getAppConfigurations().extraApps().isEmpty();
    }

    @SuppressWarnings("unchecked")
    @Deprecated
    public static @Nullable String getAppApiKey(String appId, @NonNull IContentDatasource contentDatasource) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        String apiKey = null;
        AppConfigurations appConfigurations = contentDatasource.getAppConfigurations();
        if (appConfigurations != null && appConfigurations.extraApps() != null) {
            // The first extra app whose id equals appId ignoring case wins; with no match, or no
            // configurations, null is returned.
            for (ExtraApp app : appConfigurations.extraApps()) {
                if (appId.equalsIgnoreCase(app.id())) {
                    apiKey = app.apiKey();
                    Timber.d("Found api key =  %s for app  %s", apiKey, app.name());
                    break;
                }
            }
        }

        return apiKey;
    }

    @SuppressWarnings("unchecked")
    @Deprecated
    public static @Nullable String getMatchingAppId(@NonNull IContentDatasource contentDatasource,
                                                    List<Map<String, FormFieldValue>> values) {
        String appId = null;
        AppConfigurations appConfigurations = contentDatasource.getAppConfigurations();
        // Without any associations there is nothing to match, so null is returned without reading
        // the values.
        if (appConfigurations != null && appConfigurations.appAssociations() != null && !appConfigurations.appAssociations().isEmpty()) {
            // Merges each form page's map into one; when two maps share a field code, the later
            // map's value replaces the earlier one.
            Map<String, FormFieldValue> all_values = new HashMap<>() ;
            for (Map<String, FormFieldValue> value : values){
                all_values.putAll(value) ;
            }
            Set<Map.Entry<String, FormFieldValue>> selectedFieldEntrySet = all_values.entrySet();
            // HashMap iteration order is unspecified, so when several fields match different
            // associations, which app id comes back does not follow the form's order.
            for (Map.Entry<String, FormFieldValue> entry : selectedFieldEntrySet) {
                if (entry.getValue() != null && entry.getValue().getValue() != null) {
                    String fieldSelectionValueId = entry.getValue().getValue().toString();
                    String fieldSelectionCode = entry.getKey();
                    appId = findInAppAssociations(appId, appConfigurations.appAssociations(), fieldSelectionCode, fieldSelectionValueId);
                    // Stops at the first field that yields a non-empty app id; fields with a null
                    // value or a null inner value are skipped.
                    if (!TextUtils.isEmpty(appId)) {
                        break;
                    }
                }
            }
        }
        Timber.d("App Id = " + appId);
        return appId;
    }


    @SuppressWarnings("unchecked")
    public static String getMatchingAppId(IContentDatasource contentDatasource, UserProfile profile) {
        String appId = null;

        if (profile != null && profile.getProfileItemList() != null) {
            AppConfigurations appConfigurations = contentDatasource.getAppConfigurations();
            if (appConfigurations != null && appConfigurations.appAssociations() != null && !appConfigurations.appAssociations()
                    .isEmpty()) {
                // There is no break here: findInAppAssociations returns the current appId
                // unchanged on no match, so the last matching field wins. If field A matches app x
                // and a later field B matches app y, the result is y; if B matches nothing, it
                // stays x.
                for (UserProfileField field : profile.getProfileItemList()) {
                    try {
                        // The field value_id is a String
                        if (field.getName() != null && field.getValueId() instanceof String) {
                            String fieldSelectionValueId = field.getValueId().toString();
                            String fieldSelectionCode = field.getName();
                            appId = findInAppAssociations(appId, appConfigurations.appAssociations(), fieldSelectionCode, fieldSelectionValueId);

                            // multi values field : The value_id is a list of LinkedTreeMap, only the first one is used
                        } else if (field.getName() != null
                                && field.getValueId() instanceof ArrayList
                                && !((ArrayList) field.getValueId()).isEmpty()
                                && ((ArrayList) field.getValueId()).get(0) instanceof LinkedTreeMap) {
                            // Only the id entry of the first map is used; if that entry is absent,
                            // toString() throws, and the catch below logs it and moves on to the
                            // next field.
                            String fieldSelectionValueId = ((LinkedTreeMap) ((ArrayList) field.getValueId()).get(0)).get("id").toString();
                            String fieldSelectionCode = field.getName();
                            appId = findInAppAssociations(appId, appConfigurations.appAssociations(), fieldSelectionCode, fieldSelectionValueId);
                        }
                    } catch (Exception e) {
                        Timber.d("Error parsing multi-valued field");
                    }
                }
            }
            Timber.d("App Id from /profile = " + appId);
        }
        return appId;
    }

    /**
     * Returns the app id of the first association whose value and type both equal the given pair
     * ignoring case, or the appId passed in when none match.
     */
    private static String findInAppAssociations(String appId, List<AppAssociation> appAssociations, String fieldSelectionCode,
                                                String fieldSelectionValueId) {
        for (AppAssociation appAssociation : appAssociations) {
            if (fieldSelectionValueId.equalsIgnoreCase(appAssociation.value()) && fieldSelectionCode.equalsIgnoreCase(appAssociation.type())) {
                appId = appAssociation.appId();
                break;
            }
        }
        return appId;
    }
}
