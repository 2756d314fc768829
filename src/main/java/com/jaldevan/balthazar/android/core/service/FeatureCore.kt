package com.jaldevan.balthazar.android.core.service

/**
 * Core features whose services the registered providers are expected to supply.
 * ServiceProvider.getCoreService throws when no provider has a service for one of them.
 */
enum class FeatureCore : Feature {
    DEBUG_MODE,
    APP_CONFIG,

    /**
     * Feature to have access via the [ServiceProvider] to the [UserSessionManager]
     */
    USER_SESSION,

    /**
     * Key used with ServiceProvider.getCoreService to reach the login service. A missing service
     * fails the caller instead of returning null.
     */
    USER_LOGIN,

    USER_PROFILING,
    LIBRARY,
    LIBRARY_BOOK_CONTENT,

    /**
     * Feature Nomad +
     */
    NOMAD_PLUS,

    ANALYTICS,

    /**
     * Features to retrieve the device data
     */
    DEVICE_DATA,

    /**
     * Feature to display ads
     */
    ADS,

    USER_PREFERENCES,

    FAVORITES,

    /**
     * Features linked to the COACHING domain (results & statistics).
     */
    COACHING_STATS,

    /**
     * Feature linked to the PLANNING domain.
     */
    PLANNING,

    /**
     * Feature linked to the FEEDS domain.
     */
    FEEDS,

    /**
     * Feature linked to the APP_EVENT domain
     */
    APP_EVENTS,

    /**
     * Feature linked to the PROGRESSION_EXERCISE domain
     */
    PROGRESSIONS_EXERCISE,

    /**
     * Feature linked to the PROGRESSION_QUIZ domain (the older quiz's progressions)
     */
    PROGRESSIONS_QUIZ,

    /**
     * Feature linked to the Feedback
     */
    FEEDBACK,

    /**
     * Feature linked to the SYNCHRONIZATION domain
     */
    SYNCHRONIZATION,

    /**
     * Feature linked to the Network domain
     */
    NETWORK,

    /**
     * Feature linked to the file storage (local file api)
     */
    FILE_STORAGE,

    /**
     * Feature linked to the local database
     */
    DATABASE_CONTENT_STORAGE,

    /**
     * Feature linked to the shared preferences local storage
     */
    SHARED_PREFS,

    /**
     * Feature to lock/unlock the premium content
     */
    CONTENT_LOCKED,

    /**
     * Feature to retrieve medias
     */
    MEDIAS,

    /**
     * Feature providing the Installation / device ID
     */
    DEVICE_INSTALLATION_ID,

    /**
     * Feature linked to the second version of the progressions
     */
    PROGRESSIONS_V2;
}
