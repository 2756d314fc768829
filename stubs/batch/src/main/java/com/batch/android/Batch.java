// Stand-in for the Batch push SDK (com.batch.android, not served by any registry here). Push can't be had
// here: the stand-in keeps what the app configures (API key, profile, events, push settings) in this process
// and delivers no push; nothing leaves the device.
package com.batch.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class Batch {
    private static volatile Config config;
    private static volatile boolean findMyInstallationEnabled = true;
    private static volatile Activity currentActivity;

    private Batch() {
    }

    public static void start(@NonNull String apiKey) {
        setConfig(new Config(apiKey));
    }

    public static void setConfig(@NonNull Config config) {
        Batch.config = config;
    }

    public static void setFindMyInstallationEnabled(boolean enabled) {
        findMyInstallationEnabled = enabled;
    }

    /** The permission that guards the SDK's broadcasts to this app. */
    @NonNull
    public static String getBroadcastPermissionName(@NonNull Context context) {
        return context.getPackageName() + ".batch.permission.INTERNAL_BROADCAST";
    }

    public static void onStart(@NonNull Activity activity) {
        currentActivity = activity;
    }

    public static void onStop(@NonNull Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public static void onDestroy(@NonNull Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public static void onNewIntent(@NonNull Activity activity, @Nullable Intent intent) {
        currentActivity = activity;
    }

    public static final class Actions {
        private static volatile BatchDeeplinkInterceptor deeplinkInterceptor;

        private Actions() {
        }

        public static void setDeeplinkInterceptor(@Nullable BatchDeeplinkInterceptor interceptor) {
            deeplinkInterceptor = interceptor;
        }

        /**
         * The intent that a tap on a push carrying [deeplink] starts, as the SDK builds it: the app's
         * interceptor's intent, else its fallback, else the launcher's.
         */
        @Nullable
        public static Intent intentForPushTap(@NonNull Context context, @NonNull String deeplink) {
            BatchDeeplinkInterceptor interceptor = deeplinkInterceptor;
            Intent intent = interceptor != null ? interceptor.getIntent(context, deeplink) : null;
            if (intent == null && interceptor != null) {
                intent = interceptor.getFallbackIntent(context);
            }
            return intent != null ? intent : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
    }

    public static final class Push {
        private static volatile int notificationsColor;
        private static volatile int smallIconResourceId;
        private static final ChannelsManager CHANNELS_MANAGER = new ChannelsManager();

        private Push() {
        }

        public static void setNotificationsColor(int color) {
            notificationsColor = color;
        }

        public static void setSmallIconResourceId(int resourceId) {
            smallIconResourceId = resourceId;
        }

        @NonNull
        public static ChannelsManager getChannelsManager() {
            return CHANNELS_MANAGER;
        }

        /** Asks the system for the notification permission (Android 13 and later), from an activity. */
        public static void requestNotificationPermission(@NonNull Context context) {
            if (android.os.Build.VERSION.SDK_INT >= 33 && context instanceof Activity) {
                ((Activity) context).requestPermissions(new String[] {"android.permission.POST_NOTIFICATIONS"}, 0);
            }
        }
    }

    public static final class ChannelsManager {
        private volatile String channelIdOverride;

        public void setChannelIdOverride(@Nullable String channelId) {
            channelIdOverride = channelId;
        }
    }

    public static final class User {
        private static final String INSTALLATION_ID = UUID.randomUUID().toString();

        private User() {
        }

        /** This installation's id (one per process here). */
        @NonNull
        public static String getInstallationID() {
            return INSTALLATION_ID;
        }
    }

    public static final class Profile {
        private static volatile String customUserId;
        private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

        private Profile() {
        }

        public static void identify(@Nullable String userId) {
            customUserId = userId;
        }

        public static void trackEvent(@NonNull String event) {
            EVENTS.add(event);
        }
    }
}
